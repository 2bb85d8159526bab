/*
 * Keeps at most one loading ProgressDialog in a static field: startDialog closes any open one
 * before showing a new one, and stopDialog does nothing when none is open.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoadingDialog {

    private static ProgressDialog mDialog;

    public static void startDialog(Activity activity) {
        stopDialog();
        mDialog = new ProgressDialog(activity);
        mDialog.setMessage(ResourceUtils.getStringByString(activity, "yyj_sdk_loading"));
        mDialog.show();
    }

    public static void stopDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}

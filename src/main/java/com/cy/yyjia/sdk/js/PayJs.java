/*
 * Bridges the pay WebView's JavaScript to the SDK. payCompletion closes the pay dialog, then
 * reports to SdkCenter's PayListener. Only the exact status "success" counts as paid; any other
 * value, null included, goes to onError, and msg is not passed on.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.PayWayDialog;

public class PayJs {
    private Activity mActivity;
    private PayWayDialog mPayWayDialog;

    public PayJs(Activity activity, PayWayDialog payWayDialog) {
        this.mActivity = activity;
        this.mPayWayDialog = payWayDialog;
    }

    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg) {
        // JavascriptInterface calls arrive on a WebView background thread, so the dialog and
        // listener work is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPayWayDialog.dismissDialog();
                if ("success".equals(status)) {
                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderId);
                } else {
                    SdkCenter.getInstance().getPayListener().onError();
                }
            }
        });
    }
}

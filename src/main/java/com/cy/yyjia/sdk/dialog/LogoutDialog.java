/*
 * Shows a three-button dialog that either logs out through the SDK manager, simply closes, or
 * hands off to a registered listener to switch account. Buttons are looked up by resource name in
 * initView and share one click handler that matches view ids against the same names, so the layout
 * ids must match those strings.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private Button btnOK;
    private Button btnCancel;
    private Button btnChange;

    /**
     * Set through setChangeAccountListener, and it must be set before the change button is tapped
     * because onClick calls it directly.
     */
    private ChangeAccountListener changeAccountListener;
    @Override
    protected void initView(View v) {
        btnOK = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        btnCancel = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnChange = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_logout";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdById(mActivity, "btn_ok")) {
            dismissDialog();
            SdkManager.getInstance().logout();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_cancel")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_change")) {
            // The dialog is dismissed before the listener runs, and the global change flag is set
            // only after the listener returns.
            dismissDialog();
            changeAccountListener.changeSmallAccount();
            Globals.changeStatus = true;
        }
    }

    public void setChangeAccountListener(ChangeAccountListener listener) {
        changeAccountListener = listener;
    }
}

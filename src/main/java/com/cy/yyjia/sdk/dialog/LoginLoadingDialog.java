/*
 * Shows a user name and a switch-account button. The button closes the dialog and then calls the
 * listener given to setSwitchAccountListener, which must be set before the button is pressed.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoginLoadingDialog extends BaseDialog {

    private String mUserName;
    private SwitchAccountListener switchAccountListener;

    /**
     * The no-arg constructor leaves mUserName null, which TextView shows as empty text.
     */
    public LoginLoadingDialog() {
    }

    public LoginLoadingDialog(String userName) {
        mUserName = userName;
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    protected void initView(View view) {
        TextView tvUserName = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_user_name"));
        Button btnSwitch = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_switch_account"));

        tvUserName.setText(mUserName);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the switch flow starts with this dialog already gone.
                dismissDialog();
                switchAccountListener.switchAccount();
            }
        });
    }

    public void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public interface SwitchAccountListener {
        void switchAccount();
    }
}

/*
 * Dialog for binding a phone number to the current user. One button asks the server to send a code
 * to the typed number, and the other sends the number and the typed code to bind. Both requests go
 * through HttpModel with a fixed "86" argument. Every result is shown as a toast, and only a
 * successful bind records it and closes the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class BindPhoneDialog extends BaseDialog {

    private EditText etTel;
    private EditText etIdentifyingCode;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }

    @Override
    protected void initView(View view) {
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etTel = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etIdentifyingCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        Button btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        Button btnBind = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_bind"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without sending any request.
                dismissDialog();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is sent exactly as typed, even empty; any rejection returns through
                // onError and is shown only as a toast, leaving the dialog open.
                HttpModel.sendPhoneCode(mActivity, "86", etTel.getText().toString(), "bind", new CodeMsgResult() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtils.showShortToast(mActivity, msg);
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpModel.bindPhone(mActivity, "86", etTel.getText().toString(), etIdentifyingCode.getText().toString(),
                        new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        // The bound flag is saved under the current stored user name, so it
                        // belongs to that user only; it is written before the toast and the
                        // dismiss.
                        SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_bind_phone_success"));
                        dismissDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
    }
}

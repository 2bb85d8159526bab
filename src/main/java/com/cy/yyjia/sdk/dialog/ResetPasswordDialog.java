/*
 * Resets a password by phone. The user requests a verification code, which locks the send button
 * for a 60-second countdown, then submits phone, code and new password. The back icon returns to
 * login, and the close icon finishes the host activity. A successful reset finishes the activity
 * and starts the SDK login again. The timer is cancelled in onDestroy so it stops updating the
 * button once the dialog is gone.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class ResetPasswordDialog extends BaseDialog {
    private int pos = 0;
    private Button btnSave;
    private Button btnSendCode;
    private EditText etTel;
    private EditText etIdentifyingCode;
    private EditText etPassword;
    /**
     * Counts down 60 s in 1 s ticks. Each tick shows whole seconds left (59500 ms remaining shows
     * "59s") and keeps the button disabled. onFinish re-enables the button and restores its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            btnSendCode.setText(millisUntilFinished / 1000 + "s");
            btnSendCode.setEnabled(false);
        }
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    protected void initView(View v) {
        ImageView ivBack = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ImageView ivDismiss = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etIdentifyingCode = v.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = v.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etTel = v.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        btnSave = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_save"));
        btnSendCode = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new LoginDialog(mActivity);
            }
        });

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                mActivity.finish();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIdentifyingCode();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone, code, non-empty password, then password format. The
                // first failure toasts and stops, and an empty password gets its own message
                // before the format check.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
                    return;
                }

                if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
                    return;
                }

                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_new_password"));
                    return;
                }

                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                LoadingDialog.startDialog(mActivity);
                // The phone number is trimmed here, but the code and password are sent as typed.
                HttpModel.resetPassword(mActivity, "86", etTel.getText().toString().trim(), etPassword.getText().toString(),
                        etIdentifyingCode.getText().toString(), new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the dialog closes and the activity finishes before login
                        // restarts. The loading dialog and success toast come afterwards.
                        dismissDialog();
                        mActivity.finish();
                        SdkCenter.getInstance().login();
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_reset_password_success"));
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from touching btnSendCode after the dialog is
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }

    private void sendIdentifyingCode() {
        if (TextUtils.isEmpty(etTel.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }

        LoadingDialog.startDialog(mActivity);
        // The countdown starts when the request is sent, so it runs whether or not the send
        // succeeds.
        countDownTimer.start();
        HttpModel.sendPhoneCode(mActivity, "86", etTel.getText().toString(), "lostPasswd", new CodeMsgResult() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_send_identifying_code_success"));
                LoadingDialog.stopDialog();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // On error the server message is shown and loading stops, while the countdown
                // keeps the send button locked until it finishes.
                ToastUtils.showShortToast(mActivity, msg);
                LoadingDialog.stopDialog();
            }
        });
    }
}

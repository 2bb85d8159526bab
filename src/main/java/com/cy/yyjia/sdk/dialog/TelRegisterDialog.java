/*
 * Registers a new account by phone number, SMS code and password, then returns the user to the
 * login dialog. The agreement checkbox state is read from and written to SPModel, so the choice
 * carries across dialogs. Sending a code starts a 60-second countdown on the send button and
 * requests a registration code for country code 86. Registering checks the inputs in a fixed
 * order, calls HttpModel.register with Constants.REGISTER_PHONE, saves the returned user name and
 * the entered password, constructs LoginDialog and logs a "register" analytics event. onDestroy
 * cancels the countdown so it stops updating the button once the dialog is gone.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TelRegisterDialog extends BaseDialog {

    private ImageView ivBack;
    private ImageView ivDismiss;
    private TextView tvTitle;
    private EditText etTel;
    private EditText etIdentifyingCode;
    private EditText etPassword;
    private Button btnSendCode;
    private Button btnRegister;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvChangeCommon;
    private int pos = 0;
    /**
     * Mirrors the persisted agreement choice; registration is refused while it is false.
     */
    private boolean isChecked;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }

    @Override
    protected void initView(View view) {
        ivBack = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        tvTitle = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        etTel = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etIdentifyingCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnRegister = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        ivAgree = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvChangeCommon = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_common_register"));
        isChecked = SPModel.getAgreeStatus(mActivity);

        // The icon is set from the stored state so the checkbox matches it when the dialog opens.
        if (isChecked) {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        } else {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog and then constructs a LoginDialog with the activity; no
                // showDialog call is made here.
                dismissDialog();
                new LoginDialog(mActivity);
            }
        });

        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag and icon are flipped together and saved at once, so the choice persists
                // even if registration is never completed.
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
                SPModel.setAgreeStatus(mActivity, isChecked);
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page opens in WebViewActivity with a title from string resources
                // and the URL from the config held by SdkManager.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        tvChangeCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the common registration form closes this dialog first, so only one
                // registration dialog is shown.
                dismissDialog();
                new CommonRegisterDialog().showDialog(mActivity);
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; no format check is made before the code request.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
                    return;
                }

                LoadingDialog.startDialog(mActivity);
                // The countdown starts before the request returns and keeps running whether it
                // succeeds or fails, so the button stays disabled for the full minute either way.
                countDownTimer.start();
                // "86" is the country code and "reg" marks the code as being for registration;
                // both callbacks show the server message and stop the loading dialog.
                HttpModel.sendPhoneCode(mActivity, "86", etTel.getText().toString(), "reg", new CodeMsgResult() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, code, password rule, agreement; the first failure
                // shows its toast and returns, so each tap shows at most one message.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
                    return;
                }

                if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
                    return;
                }

                // The password must satisfy Utils.validatePass; otherwise the input-rule tip is
                // shown.
                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }

                LoadingDialog.startDialog(mActivity);
                // The phone number is sent as the account, followed by password, code, the phone
                // registration type and two empty strings.
                HttpModel.register(mActivity, etTel.getText().toString(), etPassword.getText().toString(), etIdentifyingCode
                        .getText().toString(), Constants.REGISTER_PHONE, "", "", new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // data must hold a "userInfo" field whose value is itself a JSON
                            // string, parsed a second time, containing "userName"; a missing field
                            // throws JSONException and lands in the outer catch.
                            JSONObject object = new JSONObject(data);
                            String userInfo = object.getString("userInfo");
                            JSONObject userObj = new JSONObject(userInfo);
                            String name = userObj.getString("userName");
                            // The user name chosen by the server and the password typed here are
                            // stored through SPModel before LoginDialog is constructed.
                            SPModel.setUserName(mActivity, name);
                            SPModel.setPassword(mActivity, etPassword.getText().toString());
                            new LoginDialog(mActivity);
                            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                            // Builds
                            // {"eventType":"register","data":{"data":"register","eventName":"android"}};
                            // a JSONException here is swallowed so it cannot undo a registration
                            // that already succeeded.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eventType", "register");
                                JSONObject eventData = new JSONObject();
                                eventData.put("data", "register");
                                eventData.put("eventName", "android");
                                jsonObject.put("data", eventData);
                                AnalysisLogUtils.customEvent(jsonObject, mActivity, mActivity);
                            } catch (JSONException e) {

                            }
                            // This dialog closes and the loading indicator stops only after
                            // everything above has run.
                            dismissDialog();
                            LoadingDialog.stopDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadingDialog.stopDialog();
                            ToastUtils.showShortToast(mActivity, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // Server errors show the server's message as-is and leave the form
                        // untouched for another try.
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        etTel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing Enter toggles the soft keyboard with HIDE_NOT_ALWAYS and returns true
                // so the key is consumed; the Enter press-down and every other key return false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Runs for 60 000 ms with a tick every 1000 ms; it is created with the instance but touches
     * btnSendCode only after start() is called from the send button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42 500 ms left shows "42s"; the button is
            // disabled again on each tick.
            btnSendCode.setText(millisUntilFinished / 1000 + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When the minute is up the button is re-enabled and its original label restored.
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops a pending tick or finish from updating the button of a
        // destroyed dialog.
        countDownTimer.cancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}

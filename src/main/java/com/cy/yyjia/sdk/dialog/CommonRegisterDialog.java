/*
 * Runs an account-and-password registration dialog: initView wires the layout's views, the back
 * and dismiss icons go through this class's onClick, and the other controls use inline listeners.
 * Pressing register checks agreement consent and the three text fields in order, then either asks
 * for the external storage write permission or calls onHttpRegister directly. onHttpRegister saves
 * a snapshot of the registration panel to the gallery, then sends the request behind a loading
 * dialog. On success it stores the credentials, constructs a LoginDialog and logs a register
 * event. The isChecked flag is shared by the consent icon, the register button and the saved
 * agreement status.
 */
package com.cy.yyjia.sdk.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRegisterDialog extends BaseDialog implements View.OnClickListener {

    private Button btnRegister, btnSaveScreen;
    private EditText etUsername, etPassword, etConfirmPassword;
    private ImageView ivBack, ivDismiss, ivAgree;
    private TextView tvTitle, tvChangeTel, tvAgreement;
    private LinearLayout llPanel;
    /**
     * Consent state, loaded from SPModel in initView and written back on each toggle; registration
     * is refused while it is false.
     */
    private boolean isChecked;

    /**
     * Tags the write-storage permission request so onRequestPermissionsResult can tell its answer
     * apart from other requests.
     */
    private int REQUEST_CODE_PERMISSIONS = 6666; // 请求码，可以自定义

    @Override
    protected String inflateLayoutName() {
        // Layout resource name; the views inside it are then found by id name through
        // ResourceUtils.
        return "yyj_sdk_dialog_common_register";
    }

    @Override
    protected void initView(View contentView) {
        ivBack = contentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = contentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etUsername = contentView.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = contentView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etConfirmPassword = contentView.findViewById(ResourceUtils.getIdById(mActivity, "et_repeat_password"));
        btnRegister = contentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = contentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = contentView.findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_tel_register"));

        // Both icons share this class's onClick, which tells them apart by their resolved ids.
        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);

        ivAgree = contentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        // Restores the last consent choice so the icon matches isChecked before any click.
        isChecked = SPModel.getAgreeStatus(mActivity);
        if (isChecked) {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        } else {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        }

        tvAgreement = contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));

        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before opening the phone-number registration dialog, so only
                // one of them is shown.
                dismissDialog();

                TelRegisterDialog dialog = new TelRegisterDialog();
                dialog.showDialog(mActivity);
            }
        });

        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }

                // Persists every toggle, so the next dialog that reads the agreement status starts
                // from this choice.
                SPModel.setAgreeStatus(mActivity, isChecked);
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                // The agreement URL comes from the config held by SdkManager; title and url are
                // passed to WebViewActivity as intent extras.
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, each showing one
                // toast: consent, username, empty password, password format, empty confirmation,
                // confirmation format, then equality. For example, a valid password with a blank
                // confirmation field shows only the confirm-password tip.
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }

                if (!Utils.validateUsername(etUsername.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }

                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));
                    return;
                }

                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_confirm_new_password"));
                    return;
                }
                if (!Utils.validatePass(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_different"));
                    return;
                }

                // When write permission is missing, the request is only started here; registration
                // then continues from onRequestPermissionsResult, not from this click.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
                } else {
                    onHttpRegister();
                }
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 截图获取bitmap
                Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity, bitmap);

                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });
    }

    /**
     * Public so the permission callback can call it; it reads the fields at call time, so any text
     * edited between the click and the permission answer is what gets sent.
     */
    public void onHttpRegister() {
        // The snapshot is saved before the network call, so it is stored even if registration then
        // fails.
        Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
        Utils.saveImageToGallery(mActivity, bitmap);

        LoadingDialog.startDialog(mActivity);
        // Sends the username and password with Constants.REGISTER_ACCOUNT and empty strings in the
        // other slots; the callback runs onSuccess or onError, and each of them stops the loading
        // dialog started above.
        HttpModel.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(),
                "", Constants.REGISTER_ACCOUNT, "", "", new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        // Saved credentials are read back from the fields, not from data, which
                        // this callback does not use.
                        SPModel.setUserName(mActivity, etUsername.getText().toString());
                        SPModel.setPassword(mActivity, etPassword.getText().toString());
                        new LoginDialog(mActivity);
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));

                        // Builds the payload {eventType: register, data: {data: register,
                        // eventName: android}}; a JSONException skips only the event, and the
                        // dialog still closes below.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eventType", "register");
                            JSONObject eventData = new JSONObject();
                            eventData.put("data", "register");
                            eventData.put("eventName", "android");
                            jsonObject.put("data", eventData);
                            AnalysisLogUtils.customEvent(jsonObject, mActivity, mActivity);
                        } catch (JSONException jsonException) {
                            // ignore
                        }

                        dismissDialog();

                        // Stopped last, after dismissal; both callbacks must reach stopDialog or
                        // the loading dialog stays open.
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // Shows the message as given and leaves this dialog open, so the user can
                        // correct the input and try again.
                        ToastUtils.showShortToast(mActivity, msg);

                        LoadingDialog.stopDialog();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is handled only by the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Registration proceeds for this request code without reading grantResults.
            onHttpRegister();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared with the view's id; a view that
        // matches neither does nothing.
        int id = view.getId();
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();

            // Back constructs a new LoginDialog after closing, while dismiss only closes.
            new LoginDialog(mActivity);
        }
    }
}

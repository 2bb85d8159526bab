/*
 * Runs a one-tap registration screen. On open it fetches SDK init data to prefill a user name,
 * fills the password from config, and restores the agreement checkbox from stored preferences.
 * Registering first requires the agreement, a non-empty name and a valid password, then checks
 * write-storage permission. Both the direct path and the permission callback end in
 * onHttpRegister, which can save a screenshot of the panel to the gallery before the network call.
 * On success the credentials are stored, an analytics event is sent, the host activity is finished
 * and the SDK login flow starts.
 */
package com.cy.yyjia.sdk.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OneRegisterDialog extends BaseDialog {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etPassword;
    private Button btnRegister;
    private Button btnSaveScreen;
    private LinearLayout llPanel;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private SdkInitInfo mSdkInitInfo;
    /**
     * Mirrors the agreement checkbox. It is loaded from SPModel in initView and written back on
     * every toggle, so its state carries over to later opens.
     */
    private boolean isChecked;

    @Override
    protected void initView(View v) {
        ivBack = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        tvTitle = v.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        etUserName = v.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etPassword = v.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnRegister = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        btnSaveScreen = v.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = v.findViewById(ResourceUtils.getIdById(mActivity, "ll_onekey_panel"));
        ivAgree = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = v.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));

        // The loading dialog is stopped in both callbacks. On error the user name field is left as
        // it was.
        LoadingDialog.startDialog(mActivity);
        HttpModel.initSDK(mActivity, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                // mSdkInitInfo is assigned only here. setSelection puts the cursor at the end of
                // the filled name, so a 10-character name gives position 10.
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(data);
                etUserName.setText(mSdkInitInfo.getBaseInfo().getQuickName());
                etUserName.setSelection(etUserName.getText().length());
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
            }
        });

        // Only the exact config value "yes" fills the password field with a fixed value. Any other
        // value leaves it empty for the user to type.
        String autoPass = SdkManager.getInstance().getConfigInfo().getAutoPass();
        if (autoPass.equals("yes")) {
            etPassword.setText("123456");
        } else {
            etPassword.setText("");
        }

        isChecked = SPModel.getAgreeStatus(mActivity);
        if (isChecked) {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        } else {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new LoginDialog(mActivity);
            }
        });

        //用户协议
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both the icon and the flag, then stores the new value so the next
                // open of this dialog reads it back.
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
                // Opens the agreement in WebViewActivity, passing the title and URL as extras
                // named "title" and "url".
                Intent webview = new Intent(mActivity, WebViewActivity.class);
                webview.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                webview.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(webview);
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the ll_onekey_panel view as a bitmap and writes it to the gallery on
                // demand, without the permission check used by the register button.
                Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity, bitmap);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement, user name, then password format. The first
                // failure shows its toast and returns, so each tap shows only one message.
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }

                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
                    return;
                }

                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                // On API 23 and above the permission request is made, and its result arrives in
                // onRequestPermissionsResult under REQUEST_CODE_PERMISSIONS.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
                    }
                } else {
                    onHttpRegister(true);
                }
            }
        });
    }

    /**
     * isCanSave only decides whether the panel screenshot is saved first. Registration is sent
     * either way, so a denied permission still registers, just without the image.
     */
    public void onHttpRegister(boolean isCanSave) {
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();

        if (isCanSave) {
            Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
            Utils.saveImageToGallery(mActivity, bitmap);
        }

        LoadingDialog.startDialog(mActivity);
        // Registers with the typed name and password under Constants.REGISTER_TRY. The empty
        // strings fill the remaining parameters.
        HttpModel.register(mActivity, userName, password, "", Constants.REGISTER_TRY, "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                try {
                    LoadingDialog.stopDialog();

                    JSONObject jsonObject = new JSONObject(data);
                    // The response must hold a "userInfo" string that is itself JSON containing
                    // "userName". A missing key throws JSONException, caught below with a toast,
                    // and then none of the later steps run: nothing is saved and the dialog stays
                    // open.
                    String userInfo = jsonObject.getString("userInfo");

                    JSONObject userObject = new JSONObject(userInfo);
                    final String userName = userObject.getString("userName");
                    // The userName stored is the one returned by the server, while the password is
                    // taken from the field as typed.
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setPassword(mActivity, etPassword.getText().toString());

                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));

                    //数据分析
                    JSONObject jsonObj = new JSONObject();
                    // A JSONException while building the analytics event is ignored, so the rest
                    // of the success path still runs.
                    try {
                        jsonObj.put("eventType", "register");
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("data", "register");
                        jsonData.put("eventName", "android");
                        jsonObj.put("data", jsonData);

                        AnalysisLogUtils.customEvent(jsonObj, mActivity, mActivity);
                    } catch (JSONException e) {
                    }

                    // Login is triggered last, after the name, password and status flags are
                    // stored, the dialog is dismissed and the host activity is finished.
                    SPModel.setOneRegisterStatus(mActivity, true);

                    dismissDialog();
                    SPModel.setThirdLogin(mActivity, false);
                    mActivity.finish();
                    SdkCenter.getInstance().login();
                } catch (JSONException e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(mActivity, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, msg);
            }
        });
    }

    /**
     * Matches the storage permission result to this request. As an instance field it is set at
     * construction, before any lifecycle callback uses it.
     */
    private int REQUEST_CODE_PERMISSIONS = 6666;
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] perms,int[] grantResults){
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if(requestCode == REQUEST_CODE_PERMISSIONS) {
            // Counts as granted only if the first result is PERMISSION_GRANTED. An empty array
            // counts as denied, and registration still proceeds with false.
            boolean permissionResult = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            onHttpRegister(permissionResult);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_one_key_register";
    }
}

/*
 * Presents an account-and-password login dialog for the SDK, fills it from values kept in SPModel,
 * and sends the credentials to the server through HttpModel.login. The constructor may log in at
 * once when stored flags allow auto-login. Otherwise initView wires the widgets and
 * onActivityCreated fills the fields and the saved-account drop-down. Every login path (the
 * button, a picked saved account, or the one-click-register flag seen when the dialog shows) goes
 * through login(). That method checks the input, shows a LoginLoadingDialog, and on success stores
 * the cookies, session id and user details before finishing the host activity two seconds later.
 * Other buttons swap this dialog for the reset-password, register or one-click-register dialogs.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.cy.yyjia.sdk.view.CyProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View ids are resolved by name through ResourceUtils, so onClick compares each clicked id against
 * a fresh lookup of every name it handles.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener{
    private ImageView ivShowPassword;
    private TextView tvForgetPassword;
    private Button llTouristLogin;
    /**
     * Created anew on each login() call; the error callback dismisses the most recently created
     * one.
     */
    private LoginLoadingDialog loginLoadingDialog;
    private EditText etAccount;
    /**
     * Time of the last back-key press that onKeyDown accepted, in milliseconds from
     * System.currentTimeMillis.
     */
    private long mLastPressTime = 0;
    private EditText etPassword;
    private ImageView ivAutoLogin;
    private ListView lvAccountList;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvPrivacy;
    private LinearLayout lv_account_list_box;
    private ImageView iv_account_list;
    private LinearLayout lv_clear_account_btn_box;
    private static Dialog mDialog;
    /**
     * Mirrors the persisted agreement state. The login button refuses to go on while it is false,
     * and the tick listener writes every change back to SPModel.
     */
    private boolean isChecked = false;
    /**
     * Saved user names shown in the drop-down, in the iteration order of the map from SPModel.
     * Positions in this list are the positions the adapter and both list listeners use.
     */
    private List<String> loginUserList;

    public LoginDialog() {
    }

    /**
     * Decides on auto-login before the dialog is shown. It calls login with the saved name and
     * password only when the stored login status and auto-login flag are both set and the last
     * login was not third-party. In every other case the stored login status is cleared, so later
     * checks see the user as logged out. The dialog is shown either way, after any login request
     * has already started.
     */
    public LoginDialog(Activity activity) {
        this.mActivity = activity;
        if(SPModel.getLoginStatus(mActivity) && SPModel.getAutoLoginStatus(mActivity) && !SPModel.isThirdLogin(mActivity)){
            login(SPModel.getUserName(mActivity),SPModel.getPassword(mActivity));
        }else {
            SPModel.setLoginStatus(mActivity, false);
        }
        showDialog(activity);

    }

    /**
     * Binds the widgets by name, restores the agreement tick, and records which registration types
     * the server config offers. The loop over the login-type list sets the static Constants flags
     * that onClick later uses to pick a register dialog. It only ever sets them to true, and it
     * ignores any type that matches none of "phone", "account" or "try" (compared
     * case-insensitively).
     */
    @Override
    protected void initView(View decorView) {

        etAccount = decorView.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        lv_account_list_box = decorView.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list_box"));
        iv_account_list = decorView.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));
        lv_clear_account_btn_box = decorView.findViewById(ResourceUtils.getIdById(mActivity, "lv_clear_account_btn_box"));
        etPassword = decorView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = decorView.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        Button btnLogin = decorView.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        tvForgetPassword = decorView.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        Button tvRegisterNow = decorView.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        ivAutoLogin = decorView.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));
        llTouristLogin = decorView.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        lvAccountList = decorView.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));
        ivAgree = decorView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = decorView.findViewById(ResourceUtils.getIdById(mActivity, "tv_useragreement"));
        tvPrivacy = decorView.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));
        isChecked = SPModel.getAgreeStatus(mActivity);
        if(isChecked){
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        }else {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        }
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        llTouristLogin.setOnClickListener(this);
        lv_account_list_box.setOnClickListener(this);
        iv_account_list.setOnClickListener(this);
        lv_clear_account_btn_box.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);
        if(SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null){
            for(int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size();i++){
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")){
                    Constants.REGISTER_PHONE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanPhoneRegister = true;
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")){
                    Constants.REGISTER_ACCOUNT = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanAccountRegister = true;
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")){
                    Constants.REGISTER_TRY = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
            }
        }
        // Toggles the tick image and the flag together and persists the new value at once, so the
        // choice survives the dialog being closed and reopened.
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChecked){
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                }else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
                SPModel.setAgreeStatus(mActivity, isChecked);
            }
        });
        // Both links open WebViewActivity with a localized title and the URL taken from the server
        // config.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_useragreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        // 根据配置显示一键登录按钮
        if(SdkManager.getInstance().getConfigInfo() != null && SdkManager.getInstance().getConfigInfo().getQuickRes() != null && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")){
            // Reached only when quickRes equals "yes" exactly, case-sensitively; otherwise the
            // button keeps whatever visibility the layout gives it.
            llTouristLogin.setVisibility(View.VISIBLE);
        }

        // After a one-click registration, a flag in SPModel asks for an immediate login with the
        // credentials stored by that flow. Clearing the flag before calling login keeps a later
        // show of this dialog from logging in again.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("setOnShowListener", "onShow: "+SPModel.getOneRegisterStatus(mActivity));
                if(SPModel.getOneRegisterStatus(mActivity)){
                    SPModel.setOneRegisterStatus(mActivity, false);
                    login(SPModel.getUserName(mActivity),SPModel.getPassword(mActivity));
                }
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after initView, so the fields already exist. The saved name and password are filled
        // in only when they are non-empty and the last login was not a third-party one.
        super.onActivityCreated(savedInstanceState);
        if(!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)){

            etAccount.setText(SPModel.getUserName(mActivity));
        }
        if(!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)){
            etPassword.setText(SPModel.getPassword(mActivity));

        }
        // The map read here is kept (final) for the item-click listener, which looks up passwords
        // by the names copied into loginUserList.
        loginUserList = new ArrayList<>();

        final Map<String,String> map = SPModel.getLoginUserList(mActivity);
        for (Map.Entry<String,String> l : map.entrySet()){
            loginUserList.add(l.getKey());
        }

        final SpinnerListAdapter adapter = new SpinnerListAdapter(mActivity, loginUserList);
        // More than three saved accounts cap the list at 90 dp. With a density of 2.0 that is
        // (int)(2.0 * 90) = 180 px. Three or fewer leave the layout height unchanged.
        if(loginUserList.size() > 3){
            final float scale = getResources().getDisplayMetrics().density;
            int height = (int) (scale * 90);
            ViewGroup.LayoutParams linearParams = lvAccountList.getLayoutParams();
            linearParams.height = height;
            lvAccountList.setLayoutParams(linearParams);
        }
        lvAccountList.setAdapter(adapter);
        // Deletes the entry from storage first. If the removed name is the one in the account
        // field, it also clears both fields and the stored current credentials. The in-memory
        // entry is removed last because the earlier steps read it by position.
        adapter.setDeleteListener(new SpinnerListAdapter.MyItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                SPModel.removeUserByUserName(mActivity, loginUserList.get(position));
                if(loginUserList.get(position).equals(etAccount.getText().toString())){
                    etAccount.setText("");
                    etPassword.setText("");
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                }
                loginUserList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        // Picking a saved account logs in at once, using the password from the map read when the
        // list was built and ignoring the password field.
        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                login(loginUserList.get(position),map.get(loginUserList.get(position)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Most branches that open another dialog dismiss this
        // one right after showing it.
        int id = v.getId();
        if (id == ResourceUtils.getIdById(mActivity, "btn_login")) {
            // The agreement check guards only this button; the auto-login, saved-account and
            // on-show paths call login() without it.
            if(!isChecked){
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                return;
            }
            login(etAccount.getText().toString(),etPassword.getText().toString());
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            new ResetPasswordDialog().showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_register_now")) {
            // With both phone and account registration enabled, the phone dialog opens; with
            // account only, the common dialog opens; in every other case, including when neither
            // flag is set, the phone dialog opens.
            if (Constants.isCanPhoneRegister && Constants.isCanAccountRegister) {
                new TelRegisterDialog().showDialog(mActivity);
                dismissDialog();
            }else if(Constants.isCanAccountRegister){
                new CommonRegisterDialog().showDialog(mActivity);
                dismissDialog();
            }else {
                new TelRegisterDialog().showDialog(mActivity);
                dismissDialog();
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            // Reads the persisted auto-login flag instead of keeping a field, shows the icon for
            // the opposite state and stores the negation. For example, a stored true shows the
            // unchecked icon and stores false.
            boolean autoStatus = SPModel.getAutoLoginStatus(mActivity);
            if(autoStatus){
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
            }else {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
            }
            SPModel.setAutoLoginStatus(mActivity, !autoStatus);
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            // The hidden state is recognised only by the exact combination of text class and
            // password variation. Any other input type counts as visible and is switched back to
            // hidden.
            if(etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));
            }else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));
            }
        }else if(id == ResourceUtils.getIdById(mActivity, "ll_tourist_login")){
            new OneRegisterDialog().showDialog(mActivity);
            dismissDialog();
        }else if(id == ResourceUtils.getIdById(mActivity, "iv_account_list")){
            if(lv_account_list_box.getVisibility() == View.VISIBLE){
                lv_account_list_box.setVisibility(View.GONE);
                iv_account_list.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropdown"));
            }else {
                lv_account_list_box.setVisibility(View.VISIBLE);
                iv_account_list.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropup"));
            }
        }else if(id == ResourceUtils.getIdById(mActivity, "lv_clear_account_btn_box")){
            // Wipes every saved account plus the current stored name and password, then empties
            // the in-memory list and refreshes the adapter so the drop-down shows nothing.
            lv_account_list_box.setVisibility(View.GONE);
            SPModel.removeAllUserName(mActivity);
            SPModel.removeUserName(mActivity);
            SPModel.removeUserPassword(mActivity);
            etAccount.setText("");
            etPassword.setText("");
            loginUserList.clear();
            ((SpinnerListAdapter) lvAccountList.getAdapter()).notifyDataSetChanged();
            iv_account_list.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropdown"));
        }
    }

    private void login(String username,String password){
        // Utils.checkUserName returns a non-empty message for a bad name, and validatePass must
        // accept the password. Either failure shows a toast and returns before any dialog is shown
        // or request is sent.
        if(!TextUtils.isEmpty(Utils.checkUserName(mActivity,username))){
            //账号有误
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
            return;
        }
        if(!Utils.validatePass(password)){
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }

        loginLoadingDialog = new LoginLoadingDialog(username);
        // Switching account from the loading dialog closes this dialog, finishes the host activity
        // and logs out through SdkManager.
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                dismissDialog();
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // Sends the request as login type "account" with the six remaining arguments left as empty
        // strings.
        HttpModel.login(mActivity, username, password,"account","","","","","", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // 解析下cookies
                    String cookies = jsonObject.getString("cookies");
                    List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                    String stringCookie = "";
                    // Appends each cookie as name=value followed by ";&". For example, cookies a=1
                    // and auth_t=2 give "a=1;&auth_t=2;&". Any cookie whose name contains "auth"
                    // becomes the session id, and if several match, the last one wins.
                    for(CookiesInfo c : list){
                        if(c.getName().contains("auth")){
                            // 设置session
                            SPModel.setSessionId(mActivity, c.getValue());
                        }
                        stringCookie += c.getName()+"="+c.getValue()+";&";
                    }
                    SPModel.setCookies(mActivity, stringCookie);
                    // 解析下userinfo
                    String userInfo = jsonObject.getString("userInfo");
                    JSONObject userObject = new JSONObject(userInfo);
                    // getString throws JSONException when a key is absent, so a response missing
                    // any of these six fields goes to the catch below instead of storing partial
                    // user data.
                    String uid = userObject.getString("uid");
                    String realName = userObject.getString("realName");
                    String IDCard = userObject.getString("idCard");
                    String age = userObject.getString("age");
                    String telphone = userObject.getString("telphone");
                    String name = userObject.getString("userName");
                    SPModel.setUid(mActivity, uid);
                    SPModel.setUserName(mActivity, name);
                    // The password the caller passed, not one from the response, is stored both as
                    // the current password and in the saved-account map under the returned user
                    // name. That map feeds the drop-down next time.
                    SPModel.setPassword(mActivity, password);
                    SPModel.setLoginStatus(mActivity,true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, name,password);
                    // Phone binding and real-name authentication are derived from whether telphone
                    // and idCard are empty. They are stored per user, keyed by the name just
                    // written to SPModel.
                    if(TextUtils.isEmpty(telphone)){
                        SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                    }else {
                        SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                    }
                    if(TextUtils.isEmpty(IDCard)){
                        SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                    }else {
                        SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                    }
                    SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                    SPModel.setIDCard(mActivity, IDCard, SPModel.getUserName(mActivity));
                    SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));
                    JSONObject eventObject = new JSONObject();
                    // The analytics event is built in its own try, and a JSONException there is
                    // ignored so it cannot abort a login that already succeeded.
                    try {
                        eventObject.put("eventType", "custom");
                        JSONObject eventData = new JSONObject();
                        eventData.put("eventName","login");
                        JSONObject params = new JSONObject();
                        params.put("isSuccess", true);
                        eventData.put("eventParams", params);
                        eventObject.put("data", eventData);
                        AnalysisLogUtils.customEvent(eventObject, mActivity, mActivity);
                    } catch (JSONException e) {
                    }
                    // Set true only here on success; the error callback sets it back to false.
                    SdkCenter.getInstance().isInit = true;

                    // Dismissed now and again in the delayed task. The 2 * 1000 = 2000 ms delay
                    // comes before the host activity finishes and the subsidiary view is shown.
                    dismissDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            mActivity.finish();
                            SdkCenter.getInstance().showSubsidiaryView();
                        }
                    },2 * 1000);
                } catch (JSONException e) {
                    // Any parse failure closes the dialog, finishes the host activity and passes
                    // the exception text to the login listener.
                    e.printStackTrace();
                    dismissDialog();
                    mActivity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }

            }

            @Override
            public void onError(int code, String msg,Exception e) {
                // Reports the server message to the login listener and as a toast, then clears the
                // session state: cookies removed, login status false, float view hidden, stored
                // cookies and session id blanked, and isInit false.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                ToastUtils.showShortToast(mActivity, msg);
                loginLoadingDialog.dismissDialog();
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity,false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
            }
        });

    }

    /**
     * If the package named by Config.MEDIATOR_SDK_PACKAGE_NAME is installed, starts its
     * MainActivity for a result with request code 1000, passing an MD5 string as "sign" and the
     * requested way as "way". Otherwise it copies a bundled APK from the classpath path
     * /assets/MediatorSDK.apk into the app's files directory and passes it to installApk.
     */
    private void thirdPartyLogin(String loginWay){
        LoadingDialog.stopDialog();
        if(Utils.isInstallApp(mActivity, Config.MEDIATOR_SDK_PACKAGE_NAME)){
            String activity = Config.MEDIATOR_SDK_PACKAGE_NAME+".MainActivity";
            ComponentName name=new ComponentName(Config.MEDIATOR_SDK_PACKAGE_NAME,activity);
            Intent i =new Intent();
            i.setComponent(name);
            // 传入密文
            i.putExtra("sign",MD5Util.toMD5("yyjiasdk"));
            i.putExtra("way",loginWay);
            LoadingDialog.startDialog(mActivity);
            mActivity.startActivityForResult(i,1000);
            dismissDialog();
        }else {
            //创建读取apk的输入流
            InputStream inputStream = null;
            try {
                //apk文件在assets文件夹中
                inputStream = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                // 创建读取到本应用的文件
                FileOutputStream fos;
                // Uses a private file from Android 7.0 (N) on, where installApk shares it through
                // a content URI. Below 7.0 it uses a world-readable file, because installApk gives
                // the installer a plain file URI there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                inputStream.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Points at the same file openFileOutput wrote, since both resolve inside the app's
            // files directory.
            File mediatorApk = new File(mActivity.getFilesDir().getPath()+"/MediatorSDK.apk");
            installApk(mediatorApk,mActivity.getPackageName());
        }

    }

    /**
     * 安装apk
     */
    private void installApk(File file,String authority) {
        // From 7.0 on, builds a content URI from CyProvider using the authority package name plus
        // ".cy.fileprovider". It grants read and write both through intent flags and explicitly to
        // each activity the query returns. Below 7.0 it uses a file URI. Any exception is printed
        // and swallowed, so the install screen simply does not appear.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            //判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = CyProvider.getUriForFile(mActivity, authority + ".cy.fileprovider", file);//在AndroidManifest中的android:authorities值
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mActivity.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    //设置一个最后单击的时间
    @Override
    public void onKeyDown() {
        super.onKeyDown();
        // Updates the recorded time only when more than 100 ms have passed since the last recorded
        // press; nothing else depends on it in this class.
        if ((System.currentTimeMillis() - mLastPressTime) > 100) {
            mLastPressTime = System.currentTimeMillis();

        }
    }

    /**
     * The layout is looked up by this name, so every view id that initView looks up by name must
     * exist in it.
     */
    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login";
    }

}

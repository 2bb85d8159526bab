/*
 * Keeps the SDK's shared state in one process-wide instance: the current game activity, the login
 * host, the configuration from init, the floating view and one listener of each kind. init sends
 * the init request and, on success, stores the configuration and game id before calling the init
 * listener. login opens LoginActivity, which registers itself back through setLoginActivity. The
 * game's lifecycle calls keep mActivity current and show, hide or remove the floating view. Most
 * getters read SPModel through mActivity, so init or onCreate has to run first.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.PayWayDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryMgrDialog;
import com.cy.yyjia.sdk.floatball.FloatView;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebView;

/**
 * Holds all SDK state: the game activity, the server's configuration, the listeners and the floating view.
 */
public class SdkCenter {

    /**
     * showSubsidiaryView opens its dialog only while this is true; logout sets it false, and
     * nothing in this class sets it true.
     */
    public boolean isInit = false;
    /**
     * Context for every dialog, request and SPModel read here. It is replaced by init, onCreate
     * and onResume and read at call time, so calls follow the latest game activity.
     */
    private Activity mActivity;
    private Activity mLoginActivity;
    private ConfigInfo configInfo;
    /**
     * At most one floating view at a time, bound to the activity it was created with;
     * showFloatView, hideFloatView and onDestroy compare its getContext() with the activity passed
     * in.
     */
    private FloatView floatView;
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private ExtraListener extraListener;
    private ExitGameListener exitGameListener;
    private PayListener payListener;
    private ChangePasswordListener changePasswordListener;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class. The JVM's class
     * initialisation makes that happen once, even across threads.
     */
    private static final class SingletonHolder {
        private static final SdkCenter INSTANCE = new SdkCenter();
    }

    public static SdkCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        // The cast means the context must be an Activity; it becomes mActivity for everything that
        // follows.
        mActivity = (Activity) context;
        HttpModel.initSDK(context, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                SdkInitInfo info = HttpResultModel.parseSdkInitResult(data);
                configInfo = info.getConfig();
                // Globals.GAME_ID is set before initListener.onSuccess, so a listener that calls
                // getGameId, as the example's does, already sees the server's value.
                Globals.GAME_ID = info.getBaseInfo().getGameId();
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LogUtils.E("init error: " + code + " " + msg);
                if (initListener != null) {
                    initListener.onError(msg);
                }
            }
        });
    }

    /**
     * Opens the SDK's own host activity, which shows the login dialog.
     */
    public void login() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

    public void logout() {
        // Cookies, the stored session and the login status are cleared before the listener runs.
        // That way onResume won't bring the floating view back, and the listener sees a logged-out
        // state.
        Utils.removeAllCookie(mActivity);
        SPModel.setCookies(mActivity, "");
        SPModel.setSessionId(mActivity, "");
        SPModel.setLoginStatus(mActivity, false);
        isInit = false;
        hideFloatView(mActivity);
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    public void showSubsidiaryView() {
        if (isInit) {
            new SubsidiaryMgrDialog().showDialog(mActivity);
        }
    }

    public void realNameAuthentication() {
        new RealNameDialog().showDialog(mActivity);
    }

    public void showFloatView(Activity activity) {
        // Rebuilt when there is none or it belongs to another activity: the old view is detached
        // and a new one is added to that activity's content view. Example: shown on activity A,
        // then showFloatView(B) moves it to B, and a later onResume(A) moves it back.
        if (floatView == null || floatView.getContext() != activity) {
            removeFloatView();
            floatView = new FloatView(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView);
        }
        floatView.setVisibility(FloatView.VISIBLE);
    }

    public void hideFloatView(Activity activity) {
        // Only hides the view of the given activity and keeps it attached, so a later
        // showFloatView on the same activity just makes it visible again.
        if (floatView != null && floatView.getContext() == activity) {
            floatView.setVisibility(FloatView.GONE);
        }
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so the next showFloatView always builds a
        // fresh one.
        floatView = null;
    }

    public void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId,
                    String ext) {
        new PayWayDialog(mActivity, server, role, goodsId, goodsName, money, cpOrderId, ext).showDialog(mActivity);
    }

    public void uploadRole(String roleId, String roleName, String roleLevel, String server) {
        HttpModel.uploadRole(mActivity, roleId, roleName, roleLevel, server, new CodeMsgResult() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.D("uploadRole: " + msg);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LogUtils.E("uploadRole error: " + code + " " + msg);
            }
        });
    }

    public String getGameUrl() {
        // Appends with "&", so URL_GET_GAME_URL must already carry a query string; the game id is
        // whatever Globals.GAME_ID holds when this runs.
        return HttpConstants.URL_GET_GAME_URL + "&" + Constants.KeyParams.GAME_ID + "=" + Globals.GAME_ID;
    }

    public void exitDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(ResourceUtils.getStringByString(mActivity, "yyj_sdk_exit_game_tip"))
                .setPositiveButton(ResourceUtils.getStringByString(mActivity, "yyj_sdk_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mActivity is read when the button is pressed, not when the dialog was
                        // built. The negative button has no listener and just closes the dialog.
                        exitGame(mActivity);
                    }
                })
                .setNegativeButton(ResourceUtils.getStringByString(mActivity, "yyj_sdk_cancel"), null)
                .show();
    }

    public void exitGame(Activity activity) {
        if (exitGameListener != null) {
            exitGameListener.onExit();
        }
        activity.finish();
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void onResume(Activity activity) {
        mActivity = activity;
        // Relies on the stored login status, so the floating view comes back after a resume only
        // while that status is true.
        if (SPModel.getLoginStatus(activity)) {
            showFloatView(activity);
        }
    }

    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    public void onDestroy(Activity activity) {
        // Only the destroyed activity's own view is removed, so the field stops holding a view of
        // an activity that is gone.
        if (floatView != null && floatView.getContext() == activity) {
            removeFloatView();
        }
    }

    /**
     * The login host activity registers itself here, so that permission results reach its dialogs.
     */
    public void setLoginActivity(Activity activity) {
        mLoginActivity = activity;
    }

    /**
     * Hands a permission result to the SDK dialogs of the login host and of the game activity; each one checks
     * its own request code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Activity activity : new Activity[]{mLoginActivity, mActivity}) {
            // Null or finishing activities are skipped; the login host is tried before the game
            // activity.
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void setDebug(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    public void test() {
        LogUtils.D("SDK " + Config.SDKVERSION + " gameId=" + Globals.GAME_ID + " init=" + (configInfo != null)
                + " login=" + isInit + " uid=" + getUid() + " userName=" + getUserName()
                + " accountId=" + SPModel.getAccountId(mActivity));
    }

    public void addJavaScript(WebView webView) {
        // Uses the same "SDK" name as WebViewActivity, and binds SdkJs to the game activity
        // current at this call.
        webView.addJavascriptInterface(new SdkJs(mActivity), "SDK");
    }

    public String getUid() {
        return SPModel.getUid(mActivity);
    }

    public String getUserName() {
        return SPModel.getUserName(mActivity);
    }

    public String getSessionId() {
        return SPModel.getSessionId(mActivity);
    }

    public String getCookies(Context context) {
        return SPModel.getCookies(context);
    }

    public int getGameId() {
        return Globals.GAME_ID;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public String getMyUrl() {
        return SPModel.getMyUrl(mActivity);
    }

    public boolean getAuthentication() {
        // These four are keyed by the stored user name, so they answer for whichever user is saved
        // when called.
        return SPModel.isAuthentication(mActivity, getUserName());
    }

    public String getRealName() {
        return SPModel.getRealName(mActivity, getUserName());
    }

    public String getIDCard() {
        return SPModel.getIDCard(mActivity, getUserName());
    }

    public String getAge() {
        return SPModel.getAge(mActivity, getUserName());
    }

    public void setInitListener(InitListener listener) {
        // Each setter replaces the one listener of its kind; the init, logout, exit and login
        // listeners are null-checked where they are called.
        initListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void setExtraListener(ExtraListener listener) {
        extraListener = listener;
    }

    public ExtraListener getExtraListener() {
        return extraListener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        exitGameListener = listener;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public void setChangePasswordListener(ChangePasswordListener listener) {
        changePasswordListener = listener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return changePasswordListener;
    }
}

/*
 * Declares the calls an SDK implementation offers a game: forwarding Activity lifecycle and
 * permission results, init, login, logout and exit, float view display, payment, role upload,
 * listener registration and read access to session and config data. Results come back through the
 * listeners passed to the setters.
 */
package com.cy.yyjia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.tencent.smtt.sdk.WebView;

public interface SdkListener {


    // ------------   Activity生命周期      ----------------
    void test();
    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
    /**
     * Forwards a permission result along with the request code it answers.
     */
    void requestPermission(int requestCode, String[] permissions, int[] grantResults);

    // ------------   SDK基础方法      ----------------
    void init(Context context);
    void login();
    void realNameAuthentication();
    void logout();
    void exitGame(Activity activity);
    void exitDialog();
    void setDebug(boolean openDebug);
    void showFloatView(Activity activity);
    void hideFloatView(Activity activity);

    /**
     * Every payment field is passed as a string, money included.
     */
    void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext);

    // ------------   上传角色数据      ----------------
    void uploadRole(String roleId, String roleName, String roleLevel, String server);

    // ------------   设置监听器      ----------------
    void setInitListener(InitListener listener);
    void setLoginListener(LoginListener listener);
    void setLogoutListener(LogoutListener listener);
    void setPayListener(PayListener listener);
    void setExitGameListener(ExitGameListener listener);
    void setChangePasswordListener(ChangePasswordListener listener);

    // ------------   扩展功能监听器      ----------------
    void setExtraListener(ExtraListener listener);

    // ------------   游戏信息获取      ----------------
    String getGameUrl();
    int getGameId();
    String getUid();
    String getUserName();
    String getSessionId();
    /**
     * Unlike the other getters, this one needs a Context to read cookies.
     */
    String getCookies(Context context);

    ConfigInfo getConfigInfo();

    /**
     * Takes Tencent's X5 WebView from com.tencent.smtt.sdk, not android.webkit.WebView.
     */
    void addJavaScript(WebView wv);

}

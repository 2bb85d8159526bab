/*
 * Acts as the single public entry point of the SDK: a lazily created singleton that implements
 * SdkListener and hands every call, unchanged, to the SdkCenter singleton, which holds the real
 * state and logic. The only extra work is in init, which first starts analysis logging and then
 * initializes SdkCenter. Listener setters, lifecycle hooks, account getters and payment all pass
 * straight through, so their behaviour and call-order rules are those of SdkCenter. The getters at
 * the end carry no @Override and also just read from SdkCenter.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.tencent.smtt.sdk.WebView;

public class SdkManager implements SdkListener {

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches SingletonHolder, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    /**
     * Always returns the same instance; SdkManager keeps no fields of its own, so all of its state
     * lives in SdkCenter.
     */
    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Requires context to be an Activity: the cast throws ClassCastException for any other
     * Context, and then SdkCenter.init is never reached. Analysis logging is started first, with
     * null as its first argument, and SdkCenter.init runs second.
     */
    @Override
    public void init(Context context) {
        AnalysisLogUtils.initSdk(null, context, (Activity) context);
        SdkCenter.getInstance().init(context);
    }

    @Override
    public void login() {
        SdkCenter.getInstance().login();
    }

    @Override
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    @Override
    public String getGameUrl() {
        return SdkCenter.getInstance().getGameUrl();
    }

    @Override
    public void test() {
        SdkCenter.getInstance().test();
    }

    @Override
    public void exitGame(Activity activity) {
        SdkCenter.getInstance().exitGame(activity);
    }

    @Override
    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String server) {
        SdkCenter.getInstance().uploadRole(roleId, roleName, roleLevel, server);
    }

    /**
     * Passes the seven order fields through in the same order; money and every other value stay
     * strings, and no parsing or validation is done here.
     */
    @Override
    public void pay(String server, String role, String goodsId, String goodsName,
                    String money, String cpOrderId, String ext) {
        SdkCenter.getInstance().pay(server, role, goodsId, goodsName, money, cpOrderId, ext);
    }

    @Override
    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    @Override
    public void showFloatView(Activity activity) {
        SdkCenter.getInstance().showFloatView(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        SdkCenter.getInstance().hideFloatView(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        SdkCenter.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SdkCenter.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCenter.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkCenter.getInstance().onDestroy(activity);
    }

    @Override
    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    @Override
    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    @Override
    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    @Override
    public String getCookies(Context context) {
        return SdkCenter.getInstance().getCookies(context);
    }

    @Override
    public int getGameId() {
        return SdkCenter.getInstance().getGameId();
    }

    @Override
    public void setInitListener(InitListener listener) {
        SdkCenter.getInstance().setInitListener(listener);
    }

    @Override
    public void setLoginListener(LoginListener listener) {
        SdkCenter.getInstance().setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        SdkCenter.getInstance().setLogoutListener(listener);
    }

    @Override
    public void setExtraListener(ExtraListener listener) {
        SdkCenter.getInstance().setExtraListener(listener);
    }

    @Override
    public void setExitGameListener(ExitGameListener listener) {
        SdkCenter.getInstance().setExitGameListener(listener);
    }

    @Override
    public void setPayListener(PayListener listener) {
        SdkCenter.getInstance().setPayListener(listener);
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener listener) {
        SdkCenter.getInstance().setChangePasswordListener(listener);
    }


    /**
     * Takes the imported com.tencent.smtt.sdk.WebView, not android.webkit.WebView, so a platform
     * WebView cannot be passed to this method.
     */
    @Override
    public void addJavaScript(WebView webView) {
        SdkCenter.getInstance().addJavaScript(webView);
    }

    /**
     * The forwarding name differs: requestCode, permissions and grantResults arrive here and reach
     * SdkCenter unchanged as onRequestPermissionsResult.
     */
    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return SdkCenter.getInstance().getConfigInfo();
    }

    @Override
    public void setDebug(boolean isDebug) {
        SdkCenter.getInstance().setDebug(isDebug);
    }


    public boolean isAuthentication() {
        return SdkCenter.getInstance().getAuthentication();
    }

    public String getRealName() {
        return SdkCenter.getInstance().getRealName();
    }

    public String getIDCard() {
        return SdkCenter.getInstance().getIDCard();
    }

    public String getAge() {
        return SdkCenter.getInstance().getAge();
    }

    public String getMyUrl() {
        return SdkCenter.getInstance().getMyUrl();
    }
}

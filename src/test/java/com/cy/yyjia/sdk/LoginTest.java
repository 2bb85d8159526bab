/*
 * Robolectric tests of the login screen. They cover how LoginDialog reacts to the config and its
 * toggles, and account login through LoginLoadingDialog to the sub-account dialog on the game
 * activity. They also cover input rejection, remembered accounts with auto login, and logout.
 * Views are found by resource name, and results are read from SPModel preferences, sdk session
 * getters, toasts and the ordered events list the game receives. later(2) is called wherever the
 * loading dialog's delayed hand-off to the game must have taken place.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryMgrDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginDialogFollowsConfigAndControls() {
        LoginActivity host = openLogin();
        LoginDialog login = dialog(host, LoginDialog.class);
        // With the default config the tourist login entry must be visible.
        assertEquals(View.VISIBLE, view(login, "ll_tourist_login").getVisibility());

        EditText password = view(login, "et_password");
        // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), which is masked input.
        // The eye icon switches to the visible-password variation (1 | 144 = 145) and back again.
        assertEquals(129, password.getInputType());
        click(login, "iv_show_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, "iv_show_password");
        assertEquals(129, password.getInputType());

        // Each tap flips a stored preference: auto login goes from off to on, and the agreement
        // tick goes from its starting value of on to off.
        click(login, "iv_auto_login");
        assertTrue(SPModel.getAutoLoginStatus(host));
        click(login, "iv_read_agreement");
        assertFalse(SPModel.getAgreeStatus(host));

        // The policy and agreement links open WebViewActivity with the configured url in the "url"
        // extra.
        click(login, "tv_privacy");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(sdk.getConfigInfo().getPrivacyPolicy(), page.getStringExtra("url"));
        click(login, "tv_useragreement");
        assertEquals(sdk.getConfigInfo().getAgreement(), shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void accountLoginSavesSessionAndOpensSubAccounts() {
        String name = newName();
        register(name, "secret1");
        LoginActivity host = submitLogin(name, "secret1");

        // Right after a successful login, the loading dialog shows the name and the sub-account
        // dialog is not yet open. Only after the delay does LoginActivity finish and the game
        // activity get that dialog.
        LoginLoadingDialog loading = dialog(host, LoginLoadingDialog.class);
        assertTrue(((TextView) view(loading, "tv_user_name")).getText().toString().contains(name));
        assertNull(dialog(game, SubsidiaryMgrDialog.class));
        later(2);
        assertTrue(host.isFinishing());
        assertNotNull(dialog(game, SubsidiaryMgrDialog.class));
        assertEquals(name, sdk.getUserName());
        assertFalse(sdk.getUid().isEmpty());
        assertFalse(sdk.getSessionId().isEmpty());
        // The saved cookies begin with the auth cookie holding the session id, in the
        // "name=value;&" form that Utils.synCookies splits.
        assertTrue(sdk.getCookies(game).startsWith("auth=" + sdk.getSessionId() + ";&"));
        // The name joins the remembered-account list that the dropdown shows later.
        assertTrue(SPModel.getLoginUserList(game).containsKey(name));
    }

    @Test
    public void switchAccountWhileLoadingOpensNoSubAccounts() {
        String name = newName();
        register(name, "secret1");
        LoginActivity host = submitLogin(name, "secret1");
        // Switching account during the loading delay still finishes the activity. The game then
        // gets logout instead of login, and events holds only init and logout.
        click(dialog(host, LoginLoadingDialog.class), "btn_switch_account");
        later(2);
        assertTrue(host.isFinishing());
        assertNull(dialog(game, SubsidiaryMgrDialog.class));
        assertEquals(Arrays.asList("init", "logout"), events);
    }

    @Test
    public void refusedLoginsTellTheGame() {
        String name = newName();
        register(name, "secret1");
        LoginActivity host = openLogin();
        LoginDialog login = dialog(host, LoginDialog.class);

        // Local rules run before any request: an empty account, then a 5-character password, are
        // stopped with toasts from string resources.
        type(login, "et_account", "");
        click(login, "btn_login");
        assertEquals(string("yyj_sdk_user_name_is_empty"), ShadowToast.getTextOfLatestToast());
        type(login, "et_account", name);
        type(login, "et_password", "12345");
        click(login, "btn_login");
        assertEquals(string("yyj_sdk_password_input_tip"), ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server. Its message is both sent to the game as
        // loginError and shown as a toast, and the login flag stays off.
        type(login, "et_password", "wrong12");
        click(login, "btn_login");
        waitFor("loginError:密码错误");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SPModel.getLoginStatus(game));

        // Unticking the agreement blocks even the correct password before sending, so events still
        // holds only init and the one loginError.
        click(login, "iv_read_agreement");
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("init", "loginError:密码错误"), events);
    }

    @Test
    public void rememberedAccountsAndAutoLogin() {
        String first = newName();
        String second = newName();
        register(first, "secret1");
        register(second, "secret2");
        // Two logins leave two remembered names in the dropdown.
        loginAs(first, "secret1");
        loginAs(second, "secret2");

        LoginDialog login = dialog(openLogin(), LoginDialog.class);
        ListView accounts = view(login, "lv_account_list");
        SpinnerListAdapter adapter = (SpinnerListAdapter) accounts.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, accounts);
        // Deleting a row removes it from the adapter, and reopening the dialog shows it was
        // removed from storage as well.
        view(row, "iv_delete").performClick();
        assertEquals(1, adapter.getCount());

        login = dialog(openLogin(), LoginDialog.class);
        accounts = view(login, "lv_account_list");
        assertEquals(1, accounts.getAdapter().getCount());
        // The entry that remains is the second account.
        assertEquals(second, accounts.getAdapter().getItem(0));
        // After logout, tapping the remembered row must log that name in again without typing.
        sdk.logout();
        accounts.performItemClick(null, 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return SPModel.getLoginStatus(game); }
        });
        assertEquals(second, sdk.getUserName());
        // Lets the loading hand-off finish before the next LoginActivity is opened.
        later(2);

        // With auto login stored, opening LoginActivity skips the form and goes straight to the
        // loading dialog and then to sub-accounts.
        SPModel.setAutoLoginStatus(game, true);
        LoginActivity host = openLogin();
        assertNotNull(dialog(host, LoginLoadingDialog.class));
        later(2);
        assertTrue(host.isFinishing());
        assertNotNull(dialog(game, SubsidiaryMgrDialog.class));

        SPModel.setAutoLoginStatus(game, false);
        login = dialog(openLogin(), LoginDialog.class);
        // The clear-all control empties the remembered list, the account field and the dropdown.
        click(login, "lv_clear_account_btn_box");
        assertTrue(SPModel.getLoginUserList(game).isEmpty());
        assertEquals("", text(login, "et_account"));
        assertEquals(0, ((ListView) view(login, "lv_account_list")).getCount());
    }

    @Test
    public void logoutClearsTheSession() {
        String name = newName();
        register(name, "secret1");
        loginAs(name, "secret1");
        // Logout must hide the float ball and clear the session id and cookies. A later onResume
        // must keep the ball hidden because nobody is logged in.
        sdk.showFloatView(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        sdk.logout();
        assertTrue(events.contains("logout"));
        assertEquals("", sdk.getSessionId());
        assertEquals("", sdk.getCookies(game));
        assertFalse(SPModel.getLoginStatus(game));
        assertEquals(View.GONE, ball.getVisibility());
        sdk.onResume(game);
        assertEquals(View.GONE, ball.getVisibility());
    }

    /**
     * Finds a child by id name for plain Views such as adapter rows, resolving the id at run time
     * through ResourceUtils.
     */
    private static <V extends View> V view(View parent, String id) {
        return parent.findViewById(ResourceUtils.getIdById(parent.getContext(), id));
    }
}

/*
 * Robolectric tests of the registration flows reached from LoginDialog. These are
 * name-and-password registration, its input rules, phone registration with a code and resend
 * cooldown, one-key registration that logs itself in, and password reset by phone. Flows that
 * register after valid input first ask for storage permission. The test answers by passing a
 * granted result to sdk.requestPermission, and only then do the success toasts arrive.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.dialog.CommonRegisterDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.dialog.OneRegisterDialog;
import com.cy.yyjia.sdk.dialog.ResetPasswordDialog;
import com.cy.yyjia.sdk.dialog.TelRegisterDialog;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class RegisterTest extends SdkTestBase {

    /**
     * The result arrays passed to sdk.requestPermission as if the user had allowed writing to
     * storage.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void accountRegistrationSavesPictureAndFillsLogin() {
        final LoginActivity host = openLogin();
        click(dialog(host, LoginDialog.class), "tv_register_now");
        // Registration opens on the phone form; this switches to the name-and-password form.
        click(dialog(host, TelRegisterDialog.class), "tv_change_common_register");
        CommonRegisterDialog register = dialog(host, CommonRegisterDialog.class);
        String name = newName();
        type(register, "et_account", name);
        type(register, "et_password", "secret1");
        type(register, "et_repeat_password", "secret1");
        click(register, "btn_enter_game");
        // Valid input asks for storage permission first, and registration goes no further until
        // the result is delivered.
        assertNotNull(shadowOf(host).getLastRequestedPermission());

        // Once storage is granted, registration succeeds and at least one file must appear in the
        // folder that Utils.saveImageToGallery writes to.
        sdk.requestPermission(6666, STORAGE, GRANTED);
        waitForToast(string("yyj_sdk_register_success"));
        File[] pictures = new File(Config.ROOT_DIR + "DCIM/yyj_sdk/").listFiles();
        assertTrue(pictures != null && pictures.length > 0);
        waitUntil(new Callable<Boolean>() {
            // The login dialog comes back already filled with the new name and password.
            public Boolean call() { return dialog(host, LoginDialog.class) != null; }
        });
        LoginDialog login = dialog(host, LoginDialog.class);
        assertEquals(name, text(login, "et_account"));
        assertEquals("secret1", text(login, "et_password"));
    }

    @Test
    public void registrationRulesStopBadInput() {
        LoginActivity host = openLogin();
        click(dialog(host, LoginDialog.class), "tv_register_now");
        click(dialog(host, TelRegisterDialog.class), "tv_change_common_register");
        CommonRegisterDialog register = dialog(host, CommonRegisterDialog.class);
        // "ab_1" fails validateUsername because it is too short and contains an underscore, so the
        // account tip toast shows.
        type(register, "et_account", "ab_1");
        click(register, "btn_enter_game");
        assertEquals(string("yyj_sdk_common_account_input_tip"), ShadowToast.getTextOfLatestToast());
        type(register, "et_account", newName());
        type(register, "et_password", "secret1");
        // A mismatched repeat password is rejected locally, and no permission request has been
        // made yet because both rejections come before it.
        type(register, "et_repeat_password", "secret2");
        click(register, "btn_enter_game");
        assertEquals(string("yyj_sdk_password_different"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getLastRequestedPermission());

        String taken = newName();
        register(taken, "secret1");
        type(register, "et_account", taken);
        type(register, "et_repeat_password", "secret1");
        // The agreement tick is checked after the field rules. Once it is ticked again the request
        // goes out and the server refuses the name already taken.
        click(register, "iv_read_agreement");
        click(register, "btn_enter_game");
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), ShadowToast.getTextOfLatestToast());
        click(register, "iv_read_agreement");
        click(register, "btn_enter_game");
        sdk.requestPermission(6666, STORAGE, GRANTED);
        waitForToast("该账号已被注册");
    }

    @Test
    public void phoneRegistrationChecksTheCode() {
        final LoginActivity host = openLogin();
        click(dialog(host, LoginDialog.class), "tv_register_now");
        TelRegisterDialog register = dialog(host, TelRegisterDialog.class);
        String phone = newPhone();
        type(register, "et_tel", phone);
        click(register, "btn_send_code");
        // The send button is disabled at once and is enabled again only after later(60).
        Button send = view(register, "btn_send_code");
        assertFalse(send.isEnabled());
        waitForToast("验证码已发送");
        String code = server.lastCode(phone);
        later(60);
        assertTrue(send.isEnabled());

        type(register, "et_password", "secret1");
        // Uses the same trick of picking a code that is sure to be wrong before typing the real
        // one.
        type(register, "et_identifying_code", code.equals("000000") ? "111111" : "000000");
        click(register, "btn_register");
        waitForToast("验证码错误");
        type(register, "et_identifying_code", code);
        click(register, "btn_register");
        waitForToast(string("yyj_sdk_register_success"));
        // Phone registration returns to the login dialog with the phone number as the account.
        LoginDialog login = dialog(host, LoginDialog.class);
        assertEquals(phone, text(login, "et_account"));
    }

    @Test
    public void oneKeyRegistrationLogsInByItself() {
        LoginActivity host = openLogin();
        click(dialog(host, LoginDialog.class), "ll_tourist_login");
        final OneRegisterDialog register = dialog(host, OneRegisterDialog.class);
        waitUntil(new Callable<Boolean>() {
            // The one-key form is filled with a name beginning "yyj" only after a server reply, so
            // the test polls for it; the password is fixed at 123456.
            public Boolean call() { return text(register, "et_user_name").startsWith("yyj"); }
        });
        String name = text(register, "et_user_name");
        assertEquals("123456", text(register, "et_password"));
        click(register, "btn_register");
        sdk.requestPermission(6666, STORAGE, GRANTED);
        waitForToast(string("yyj_sdk_register_success"));
        // On success LoginActivity finishes and the game starts it again. Building that intent's
        // activity must show the loading dialog and log the new name in without any typing.
        assertTrue(host.isFinishing());

        Intent again = shadowOf(game).getNextStartedActivity();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        idle();
        assertNotNull(dialog(second, LoginLoadingDialog.class));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return SPModel.getLoginStatus(game); }
        });
        assertEquals(name, sdk.getUserName());
    }

    @Test
    public void passwordResetByPhone() {
        String phone = newPhone();
        // The player is registered with the phone number as account, so the reset flow can look it
        // up by that phone.
        String code = phoneCode(phone, "reg");
        register(phone, "secret1", code, "phone");

        LoginActivity host = openLogin();
        click(dialog(host, LoginDialog.class), "tv_forget_password");
        ResetPasswordDialog reset = dialog(host, ResetPasswordDialog.class);
        type(reset, "et_tel", phone);
        click(reset, "btn_send_code");
        waitForToast(string("yyj_sdk_send_identifying_code_success"));
        type(reset, "et_identifying_code", server.lastCode(phone));
        type(reset, "et_password", "newpass1");
        // Saving finishes LoginActivity and starts it again, and logging in with newpass1
        // afterwards confirms the change.
        click(reset, "btn_save");
        waitForToast(string("yyj_sdk_reset_password_success"));
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        loginAs(phone, "newpass1");
    }
}

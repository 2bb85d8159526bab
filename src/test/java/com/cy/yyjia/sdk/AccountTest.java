/*
 * Robolectric tests of the sub-account dialog that appears after login and of the screens that
 * follow a choice. These include adding a sub-account, switching account, binding a phone and
 * real-name checks. Each test registers a fresh player, logs in through the SdkTestBase helpers,
 * and drives dialogs by resource-id names. It then checks the events list the game receives,
 * SPModel preferences, sdk getters and the test server.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.dialog.NoticeDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryMgrDialog;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class AccountTest extends SdkTestBase {

    /**
     * Registers a fresh name with password secret1 and returns it; callers still log in themselves
     * through loginAs.
     */
    private String loginNewPlayer() {
        String name = newName();
        register(name, "secret1");
        return name;
    }

    @Test
    public void addAndChooseSubAccountEntersGame() {
        final SubsidiaryMgrDialog accounts = loginAs(loginNewPlayer(), "secret1");
        final ListView list = accountList(accounts);
        // A newly registered player starts with exactly one sub-account, whose url matches
        // sdk.getMyUrl().
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(((SubsidiaryInfo) list.getAdapter().getItem(0)).getMyUrl(), sdk.getMyUrl());

        click(accounts, "tv_add_account");
        ModifySubsidiaryDialog add = dialog(game, ModifySubsidiaryDialog.class);
        type(add, "et_nick_name", "second");
        click(add, "btn_confirm");
        // Adding a sub-account waits on a server round trip, so the test polls until the list
        // shows a second row instead of asserting at once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getCount() == 2; }
        });
        SubsidiaryInfo chosen = (SubsidiaryInfo) list.getAdapter().getItem(1);
        assertEquals("second", chosen.getNickName());

        // The player has neither a bound phone nor real-name data, and notice is on. So choosing
        // the new row must report login with its id, store that id and close the account dialog.
        // It must then open the bind-phone, real-name and notice dialogs.
        choose(accounts, 1);
        assertTrue(events.contains("login:" + chosen.getId()));
        assertEquals(chosen.getId(), SPModel.getAccountId(game));
        assertNull(dialog(game, SubsidiaryMgrDialog.class));
        assertNotNull(dialog(game, BindPhoneDialog.class));
        assertNotNull(dialog(game, RealNameDialog.class));
        NoticeDialog notice = dialog(game, NoticeDialog.class);
        WebView page = view(notice, "web_view");
        // The notice dialog's WebView must have loaded the notice url from the config.
        assertEquals(sdk.getConfigInfo().getNoticeUrl(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void playerWithoutSubAccountsSeesAnEmptyList() {
        String name = loginNewPlayer();
        // Clearing the player's sub-accounts on the server before login must give an empty
        // adapter, not a missing one.
        server.removeAccounts(name);
        assertEquals(0, accountList(loginAs(name, "secret1")).getAdapter().getCount());
    }

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        SubsidiaryMgrDialog accounts = loginAs(loginNewPlayer(), "secret1");
        // Switching account sends logout to the game, clears the stored login flag and starts
        // LoginActivity.
        click(accounts, "tv_switch_account");
        assertTrue(events.contains("logout"));
        assertFalse(SPModel.getLoginStatus(game));
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindPhoneChecksTheCode() {
        choose(loginAs(loginNewPlayer(), "secret1"), 0);
        BindPhoneDialog bind = dialog(game, BindPhoneDialog.class);
        String phone = newPhone();
        type(bind, "et_tel", phone);
        click(bind, "btn_send_code");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return server.lastCode(phone) != null; }
        });
        // Picks a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(bind, "et_identifying_code", server.lastCode(phone).equals("000000") ? "111111" : "000000");
        click(bind, "btn_bind");
        // The server's error text is shown as a toast and the phone stays unbound; retyping the
        // real code then binds it.
        waitForToast("验证码错误");
        assertFalse(SPModel.isBindingPhone(game, sdk.getUserName()));

        type(bind, "et_identifying_code", server.lastCode(phone));
        click(bind, "btn_bind");
        waitForToast(string("yyj_sdk_bind_phone_success"));
        assertTrue(SPModel.isBindingPhone(game, sdk.getUserName()));
    }

    @Test
    public void realNameAuthentication() {
        loginAs(loginNewPlayer(), "secret1");
        sdk.realNameAuthentication();
        RealNameDialog realName = dialog(game, RealNameDialog.class);
        type(realName, "et_real_name", "张三");
        // Its date part 19900230 is not a real day, so the dialog must reject the number on format
        // and leave the player unauthenticated.
        type(realName, "et_id_card", "11010119900230123X");
        click(realName, "btn_submit");
        waitForToast("身份证号码格式不正确");
        assertFalse(sdk.isAuthentication());

        // The number carries a birth date of 1 January exactly 30 years before the current year.
        // Its holder is therefore 30 on any day of this year, which the age and realName:30 checks
        // rely on.
        String idCard = "110101" + (java.time.LocalDate.now().getYear() - 30) + "0101123X";
        type(realName, "et_id_card", idCard);
        click(realName, "btn_submit");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return sdk.isAuthentication(); }
        });
        assertEquals("张三", sdk.getRealName());
        assertEquals(idCard, sdk.getIDCard());
        // The age comes back as a string, not a number.
        assertEquals("30", sdk.getAge());
        assertTrue(events.contains("realName:30"));
    }

    @Test
    public void configAndPlayerStateDecideScreensAfterChoosing() throws Exception {
        String name = loginNewPlayer();
        SubsidiaryMgrDialog accounts = loginAs(name, "secret1");
        // With the phone marked bound, identity marked verified and notice set to "no", none of
        // the three follow-up dialogs may open.
        SPModel.setBindingPhone(game, true, name);
        SPModel.setAuthentication(game, true, name);
        set(sdk.getConfigInfo(), "notice", "no");
        // finally restores notice to "yes" even if choosing throws.
        try {
            choose(accounts, 0);
        } finally {
            set(sdk.getConfigInfo(), "notice", "yes");
        }
        assertNull(dialog(game, BindPhoneDialog.class));
        assertNull(dialog(game, RealNameDialog.class));
        assertNull(dialog(game, NoticeDialog.class));
    }

    /**
     * Writes a field declared on ConfigInfo itself by reflection, bypassing access checks; an
     * unknown name throws NoSuchFieldException.
     */
    private static void set(ConfigInfo config, String field, String value) throws Exception {
        Field f = ConfigInfo.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(config, value);
    }
}

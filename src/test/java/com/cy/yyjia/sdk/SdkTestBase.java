/*
 * Sets up Robolectric tests that drive the SDK through its own screens against a local StubServer.
 * The server starts at most once per run, and Config.API_URL is pointed at it. Before each test a
 * fresh plain Activity acts as the game, and every SDK listener appends a short string to events.
 * Tests then assert on that list, or wait for entries with waitUntil, which pumps the main looper
 * while the HTTP answers arrive. The helpers build on each other: openLogin starts the login host,
 * submitLogin fills in the login dialog, and loginAs goes on until the sub-account list is loaded.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryMgrDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Starts the stand-in server once, plays a game activity that has called init, and drives the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static and created only when null, so one server and its in-memory users, codes and orders
     * last across tests and test classes; this is why tests register random names.
     */
    protected static StubServer server;
    protected final SdkManager sdk = SdkManager.getInstance();
    /**
     * One entry per callback, in a fixed format such as "login:<accountId>", "pay:success:o2" or
     * "realName:<age>". JUnit makes a new instance for each test, so the list starts empty every
     * time.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity game;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(Config.SIGN_KEY);
            Config.API_URL = server.url();
        }
    }

    @Before
    public void initSdk() {
        // setup() takes the activity through create, start and resume, so it can host the SDK's
        // dialog fragments.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setInitListener(new InitListener() {
            public void onSuccess() { events.add("init"); }
            public void onError(String msg) { events.add("initError:" + msg); }
        });
        sdk.setLoginListener(new LoginListener() {
            public void onSuccess(String accountId) { events.add("login:" + accountId); }
            public void onError(String msg) { events.add("loginError:" + msg); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            public void onSuccess() { events.add("logout"); }
        });
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String status, String orderId) { events.add("pay:" + status + ":" + orderId); }
            public void onError() { events.add("payError"); }
        });
        sdk.setExitGameListener(new ExitGameListener() {
            public void onExit() { events.add("exit"); }
        });
        sdk.setChangePasswordListener(new ChangePasswordListener() {
            public void onSuccess() { events.add("passwordChanged"); }
        });
        sdk.setExtraListener(new ExtraListener() {
            // Only the age is recorded; the name and ID number are dropped.
            public void onRealNameSuccess(String realName, String idCard, String age) { events.add("realName:" + age); }
        });
        sdk.onCreate(game);
        sdk.init(game);
        // An "initError:..." entry does not match, so a failed init makes this wait time out, and
        // the message lists the events.
        waitFor("init");
    }

    /**
     * Matches any earlier entry too, so callers that wait for the same event twice remove it after
     * waiting.
     */
    protected void waitFor(final String event) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return events.contains(event); }
        });
    }

    /**
     * Only the latest toast is compared, and the text must match exactly.
     */
    protected void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    /** Runs the main looper until the condition holds; the HTTP answers arrive there from other threads. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so the catch below
                    // lets it through unchanged.
                    fail("timed out, events: " + events + ", toast: " + ShadowToast.getTextOfLatestToast());
                }
                // idle() runs the tasks already posted to the main looper; the 5 ms sleep gives
                // the HTTP threads time to post their answers.
                idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Wraps checked exceptions, such as InterruptedException from sleep or one thrown by
            // the condition, so the test fails with them.
            throw new AssertionError(e);
        }
    }

    /**
     * True when any message logged under tag contains text as a substring.
     */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock, so tasks posted with a delay of up to seconds run
     * now.
     */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static <T extends Fragment> T dialog(Activity activity, Class<T> cls) {
        // Pending fragment transactions are committed first, so a dialog that was just shown or
        // dismissed is seen in its new state.
        idle();
        T found = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Fragments that are no longer added are skipped, so a dismissed dialog gives null. If
            // several match, the last one in the list wins.
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                found = cls.cast(fragment);
            }
        }
        return found;
    }

    protected static <V extends View> V view(Fragment dialog, String id) {
        // The id is looked up by resource name; an unknown name fails the assertion below, with
        // the name as the message. The fragment's view must already exist.
        V v = dialog.getView().findViewById(ResourceUtils.getIdById(dialog.getActivity(), id));
        assertNotNull(id, v);
        return v;
    }

    protected static void type(Fragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    protected static void click(Fragment dialog, String id) {
        view(dialog, id).performClick();
        // Runs whatever the click posted to the main looper before returning.
        idle();
    }

    protected static String text(Fragment dialog, String id) {
        return ((EditText) view(dialog, id)).getText().toString();
    }

    protected static String string(String name) {
        return ResourceUtils.getStringByString(org.robolectric.RuntimeEnvironment.getApplication(), name);
    }

    protected static String newName() {
        // 100000 + nextInt(900000) gives 100000 to 999999, so every name has 12 characters, for
        // example "player482913"; that fits the server's 6 to 16 letters-or-digits rule.
        return "player" + (100000 + new Random().nextInt(900000));
    }

    protected static String newPhone() {
        // 10000000 + nextInt(90000000) gives an 8-digit number, so the result always has 11
        // digits.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Opens the SDK's login host activity as login() asks Android to. */
    protected LoginActivity openLogin() {
        SPModel.setAgreeStatus(game, true);
        sdk.login();
        // Takes, and removes from the shadow's queue, the intent that login() started; it is null
        // if nothing was started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Lets the host activity's dialog fragments commit before callers look them up.
        idle();
        return host;
    }

    protected void register(String name, String password) {
        // No phone code, and the plain account registration type.
        register(name, password, "", "account");
    }

    /** Registers an account through the SDK's HTTP model. */
    protected void register(String name, String password, String code, String regType) {
        HttpModel.register(game, name, password, code, regType, "", "", new CodeDataResult() {
            public void onSuccess(String data) { events.add("registered"); }
            public void onError(int code, String msg, Exception e) { events.add("registerError:" + msg); }
        });
        // A refusal adds "registerError:<msg>" instead, so this wait times out and shows the
        // server's message.
        waitFor("registered");
        // ArrayList.remove(Object) drops the first match, so the next register call waits for its
        // own answer.
        events.remove("registered");
    }

    /** Asks the server for a phone code and returns it. */
    protected String phoneCode(String phone, String codeType) {
        HttpModel.sendPhoneCode(game, "86", phone, codeType, new CodeMsgResult() {
            public void onSuccess(String msg) { events.add("code"); }
            public void onError(int code, String msg, Exception e) { events.add("codeError:" + msg); }
        });
        waitFor("code");
        events.remove("code");
        // The server keeps the newest code per phone, so a second request for the same phone
        // replaces the first code.
        return server.lastCode(phone);
    }

    /** Logs in through the login dialog and waits for the server's answer; the loading screen still shows. */
    protected LoginActivity submitLogin(String name, String password) {
        LoginActivity host = openLogin();
        LoginDialog login = dialog(host, LoginDialog.class);
        type(login, "et_account", name);
        type(login, "et_password", password);
        click(login, "btn_login");
        waitUntil(new Callable<Boolean>() {
            // The loop ends as soon as the SDK stores the logged-in flag, before any screens that
            // follow are shown.
            public Boolean call() { return SPModel.getLoginStatus(game); }
        });
        return host;
    }

    /** Logs in through the login dialog and waits for the sub-account list on the game activity. */
    protected SubsidiaryMgrDialog loginAs(String name, String password) {
        submitLogin(name, password);
        // Moves the clock two seconds, so that delayed work posted after login runs; the account
        // list is then expected on the game activity, not on the login host.
        later(2);
        final SubsidiaryMgrDialog accounts = dialog(game, SubsidiaryMgrDialog.class);
        assertNotNull(accounts);
        waitUntil(new Callable<Boolean>() {
            // The adapter is only set once the sub-account list has come back, so the rows are not
            // read before that.
            public Boolean call() { return accountList(accounts).getAdapter() != null; }
        });
        return accounts;
    }

    protected static ListView accountList(SubsidiaryMgrDialog accounts) {
        return view(accounts, "listView");
    }

    /** Chooses a sub-account as the player's tap on its row does. */
    protected static void choose(SubsidiaryMgrDialog accounts, int position) {
        ListView list = accountList(accounts);
        // getView with a null convertView builds a new row. performClick on it runs only that
        // row's own click listener, not the ListView's item-click listener.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }
}

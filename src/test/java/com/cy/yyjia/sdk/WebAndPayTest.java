/*
 * Tests what a logged-in player reaches in the SDK: the float-ball menu and its logout dialog, web
 * pages shown as an activity or a landscape dialog, the pay dialog and the JavaScript bridge added
 * to a game's WebView. Each test first calls enterGame, which registers a new name, logs in and
 * picks the first sub-account. The assertions read started intents and WebView shadows (last
 * loaded URL, JavaScript interfaces), cookies, and the events the base class's listeners record.
 * The purchase test posts a real order to the server, and it sees the purchase logged only after
 * calling markPaid.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.PayWayDialog;
import com.cy.yyjia.sdk.dialog.SubsidiaryMgrDialog;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.floatball.FloatView;
import com.cy.yyjia.sdk.floatball.FloatViewBar;
import com.cy.yyjia.sdk.js.PayJs;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAndPayTest extends SdkTestBase {

    private void enterGame() {
        // A new random name for every test, because the server keeps users from earlier tests and
        // refuses a name twice.
        String name = newName();
        register(name, "secret1");
        // The server gives each new user one sub-account, so row 0 is that one.
        choose(loginAs(name, "secret1"), 0);
    }

    private FloatViewBar openFloatMenu() {
        sdk.showFloatView(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // Assumes the float ball is the last view added to the content frame. Inside it, child 0
        // is the menu bar and child 1 is the button that opens it.
        FloatView ball = (FloatView) content.getChildAt(content.getChildCount() - 1);
        ball.getChildAt(1).performClick();
        FloatViewBar bar = (FloatViewBar) ball.getChildAt(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        return bar;
    }

    @Test
    public void floatMenuOpensPagesAndLogout() {
        enterGame();
        FloatViewBar bar = openFloatMenu();
        // Six entries; index 0 opens the gift page, 4 opens the player's page and 5 opens the
        // logout dialog.
        assertEquals(6, bar.getChildCount());
        bar.getChildAt(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Takes the intent off the shadow's queue, so a later call would not see it again.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(sdk.getConfigInfo().getFloatBall().getGiftUrl(), page.getStringExtra("url"));

        bar.getChildAt(5).performClick();
        // Cancel only closes the dialog; "change" closes it and shows the sub-account list; "ok"
        // logs out.
        click(dialog(game, LogoutDialog.class), "btn_cancel");
        assertNull(dialog(game, LogoutDialog.class));
        bar.getChildAt(5).performClick();
        click(dialog(game, LogoutDialog.class), "btn_change");
        assertNotNull(dialog(game, SubsidiaryMgrDialog.class));
        bar.getChildAt(5).performClick();
        click(dialog(game, LogoutDialog.class), "btn_ok");
        assertTrue(events.contains("logout"));
        // The bar's parent is the FloatView itself, which logging out hides.
        assertEquals(View.GONE, ((View) bar.getParent()).getVisibility());
    }

    @Test
    public void landscapeMenuPageIsADialogThatCanLogOut() {
        enterGame();
        // Changes the running configuration to landscape; after this, entry 4 opens a
        // WebViewDialog on the game activity instead of starting an activity.
        RuntimeEnvironment.setQualifiers("+land");
        openFloatMenu().getChildAt(4).performClick();
        WebViewDialog dialog = dialog(game, WebViewDialog.class);
        WebView web = view(dialog, "web_view");
        String url = sdk.getConfigInfo().getFloatBall().getMyUrl();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The session cookie has to be stored for this URL; otherwise the check fails.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("auth=" + sdk.getSessionId()));
        assertTrue(shadowOf(web).getJavascriptInterface("SDK") instanceof SdkJs);

        // Calls the WebView client directly, as a page navigating to that address would. The
        // "&op=logout" URL leads to both a logout and a password-changed callback, and to the
        // dialog closing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&op=logout");
        idle();
        assertTrue(events.contains("logout"));
        assertTrue(events.contains("passwordChanged"));
        assertNull(dialog(game, WebViewDialog.class));
    }

    @Test
    public void webViewActivityShowsPageWithBridge() {
        enterGame();
        // The shadow WebView only records the URL, so this address needs no server behind it.
        Intent intent = new Intent(game, WebViewActivity.class).putExtra("title", "礼包").putExtra("url", "http://127.0.0.1/gift.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(id("web_view"));
        assertEquals("http://127.0.0.1/gift.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("礼包", ((TextView) page.findViewById(id("tv_title"))).getText().toString());
        // Only checks that an auth cookie is present, not its value.
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1/gift.html").contains("auth="));
        assertTrue(shadowOf(web).getJavascriptInterface("SDK") instanceof SdkJs);
        page.findViewById(id("iv_back")).performClick();
        // The back icon finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageReportsTheResult() {
        enterGame();
        // A different CP order id from the second pay call below, so the two orders stay apart.
        sdk.pay("s1", "hero", "g1", "gems", "6", "cp1", "x");
        PayWayDialog pay = dialog(game, PayWayDialog.class);
        WebView web = view(pay, "web_view");
        // The pay dialog registers its bridge under "SDK"; calling payCompletion on it directly
        // imitates the page.
        PayJs js = (PayJs) shadowOf(web).getJavascriptInterface("SDK");
        assertTrue(CookieManager.getInstance().getCookie(HttpConstants.URL_PAY).contains("auth=" + sdk.getSessionId()));
        // "fail" gives a payError event and closes the dialog; "success" below gives
        // "pay:success:<orderId>" and also closes it.
        js.payCompletion("fail", "o1", "取消");
        idle();
        assertTrue(events.contains("payError"));
        assertNull(dialog(game, PayWayDialog.class));

        sdk.pay("s1", "hero", "g1", "gems", "6", "cp2", "x");
        web = view(dialog(game, PayWayDialog.class), "web_view");
        js = (PayJs) shadowOf(web).getJavascriptInterface("SDK");
        js.payCompletion("success", "o2", "");
        idle();
        assertTrue(events.contains("pay:success:o2"));
        assertNull(dialog(game, PayWayDialog.class));
    }

    @Test
    public void gameWebViewBridgeReportsPurchase() throws Exception {
        enterGame();
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(game);
        sdk.addJavaScript(x5);
        // The interface is read from the android WebView that x5.getView() returns, where
        // addJavaScript registered it.
        SdkJs js = (SdkJs) shadowOf((WebView) x5.getView()).getJavascriptInterface("SDK");

        String orderId = order();
        js.payCompletion("success", orderId, "");
        // The pay callback fires at once, while the order on the server is still unpaid.
        assertTrue(events.contains("pay:success:" + orderId));
        // Gives the SDK's background order check time to answer; after that, no purchase may have
        // been logged for the unpaid order.
        Thread.sleep(300);
        idle();
        assertFalse(logged("AnalysisLog", "purchase"));

        // Only after this does the server report payStatus "success" for this order, so the second
        // report logs a purchase of amount "6".
        server.markPaid(orderId);
        js.payCompletion("success", orderId, "");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return logged("AnalysisLog", "\"amount\":\"6\",\"isSuccess\":true"); }
        });
        // A cancel report gives payError and finishes the game activity.
        js.payCompletion("cancel", orderId, "取消");
        assertTrue(events.contains("payError"));
        assertTrue(game.isFinishing());
    }

    /** Posts an order as the pay page's WebView would and reads its id from the page. */
    private String order() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpConstants.URL_PAY).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        conn.setDoOutput(true);
        conn.getOutputStream().write(HttpModel.getPayParams(game, "1001", sdk.getUid(), "0", "s1", "hero",
                "g1", "gems", "6", "cp3", "x").getBytes("UTF-8"));
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            page.write(b);
        }
        // The server's pay page puts the order id as the second argument of payCompletion in its
        // button; group 1 captures it, and the assertion fails if the page has no such call.
        Matcher m = Pattern.compile("payCompletion\\('success', '([^']+)'").matcher(page.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private int id(String name) {
        // Resolves a resource id by name through the game activity.
        return com.cy.yyjia.sdk.utils.ResourceUtils.getIdById(game, name);
    }
}

/*
 * Robolectric tests of SDK-wide behaviour. They cover the config kept from init, init and network
 * failures reaching the game, debug-only logging, the analytics log line written at login, the
 * exit dialog, and the float ball through the lifecycle callbacks.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.floatball.FloatView;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

public class SdkManagerTest extends SdkTestBase {

    @Test
    public void initKeepsTheServersConfig() {
        // The init reply from the test server gives three login types, quick registration "yes",
        // game id 1001, and the game url with that id appended.
        assertEquals(3, sdk.getConfigInfo().getLoginTypeList().size());
        assertEquals("yes", sdk.getConfigInfo().getQuickRes());
        assertEquals(1001, sdk.getGameId());
        assertEquals(HttpConstants.URL_GET_GAME_URL + "&gameId=1001", sdk.getGameUrl());
    }

    @Test
    public void initFailsWhenServerRefusesOrIsUnreachable() {
        String key = Config.SIGN_KEY;
        // With a different SIGN_KEY, init must report initError:参数错误. finally puts the static key
        // back so that later tests sign their requests correctly.
        Config.SIGN_KEY = "another key";
        try {
            sdk.init(game);
            waitFor("initError:参数错误");
        } finally {
            Config.SIGN_KEY = key;
        }

        // Nothing answers on port 1 of the loopback address, so the post fails to connect and
        // onError must receive code -1.
        HttpClient.getInstance().post("http://127.0.0.1:1/", new HttpRequest().getParams(), new CodeMsgResult() {
            public void onSuccess(String msg) { events.add("reached"); }
            public void onError(int code, String msg, Exception e) { events.add("unreachable:" + code); }
        });
        waitFor("unreachable:-1");
    }

    @Test
    public void roleUploadAndStateAreLoggedInDebug() {
        String name = newName();
        register(name, "secret1");
        choose(loginAs(name, "secret1"), 0);
        // Debug is switched on after login. uploadRole then logs "uploadRole: ok" once its request
        // returns, and test() logs state lines including gameId and userName.
        sdk.setDebug(true);
        sdk.uploadRole("r1", "hero", "10", "s1");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return logged("YYJ_SDK", "uploadRole: ok"); }
        });
        sdk.test();
        assertTrue(logged("YYJ_SDK", "gameId=1001"));
        assertTrue(logged("YYJ_SDK", "userName=" + name));

        // Clearing the shadow log leaves only output written with debug off, and that output must
        // hold no state lines.
        ShadowLog.clear();
        sdk.setDebug(false);
        sdk.test();
        assertFalse(logged("YYJ_SDK", "gameId"));
    }

    @Test
    public void loginAndRegistrationReachAnalytics() throws Exception {
        String name = newName();
        register(name, "secret1");
        loginAs(name, "secret1");
        // Analytics events are logged as JSON under the AnalysisLog tag. The first login event
        // must carry gameId 1001 and the session uid, and the test fails if there is none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalysisLog")) {
            if (item.msg.contains("\"eventName\":\"login\"")) {
                JSONObject event = new JSONObject(item.msg);
                assertEquals(1001, event.getInt("gameId"));
                assertEquals(sdk.getUid(), event.getString("uid"));
                return;
            }
        }
        throw new AssertionError("no login event");
    }

    @Test
    public void exitDialogConfirmEndsTheGame() {
        sdk.exitDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Confirming the exit dialog must send exit to the game and finish the game activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(events.contains("exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleShowsFloatViewOnlyWhenLoggedIn() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Before login, onResume adds nothing to the content view.
        sdk.onResume(game);
        assertEquals(0, content.getChildCount());

        String name = newName();
        register(name, "secret1");
        loginAs(name, "secret1");
        sdk.onResume(game);
        // After login, onResume appends a FloatView as the last child. onPause hides it, onResume
        // shows it, hideFloatView hides it, and onDestroy detaches it from its parent.
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ball instanceof FloatView);
        assertEquals(View.VISIBLE, ball.getVisibility());
        sdk.onPause(game);
        assertEquals(View.GONE, ball.getVisibility());
        sdk.onResume(game);
        assertEquals(View.VISIBLE, ball.getVisibility());
        sdk.hideFloatView(game);
        assertEquals(View.GONE, ball.getVisibility());
        sdk.onDestroy(game);
        assertEquals(null, ball.getParent());
    }
}

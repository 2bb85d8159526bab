/*
 * Drives the SDK the way a game activity would and prints every callback. onCreate registers the
 * init, login, logout, pay and exit listeners, then calls sdk.onCreate and sdk.init. A successful
 * init starts login from its callback, and a successful login shows the floating view on this
 * activity. The resume, pause, destroy and permission-result callbacks are each handed on to
 * SdkManager, so it sees the activity's lifecycle.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

/** A game's activity, doing with SdkManager what a game does, and logging each callback. */
public class ExampleGameActivity extends Activity {

    /**
     * Obtained once at construction, before onCreate, so every method below talks to the same
     * SdkManager instance.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All listeners are set before sdk.init at the end of onCreate, so the result of that call
        // already has a listener waiting.
        sdk.setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                log("init success, game " + sdk.getGameId() + ", login types " + sdk.getConfigInfo().getLoginTypeList().size());
                // Login is chained from the init success callback, so it only starts once init has
                // reported success.
                sdk.login();
            }

            @Override
            public void onError(String msg) {
                log("init error: " + msg);
            }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(String accountId) {
                log("login success: " + sdk.getUserName() + ", sub-account " + accountId);
                // Passes this activity as the one the floating view is shown on.
                sdk.showFloatView(ExampleGameActivity.this);
            }

            @Override
            public void onError(String msg) {
                log("login error: " + msg);
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                log("logout");
            }
        });
        sdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(String status, String orderId) {
                log("pay " + status + ": " + orderId);
            }

            @Override
            public void onError() {
                log("pay error");
            }
        });
        sdk.setExitGameListener(new ExitGameListener() {
            @Override
            public void onExit() {
                log("exit");
            }
        });
        sdk.onCreate(this);
        sdk.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.requestPermission(requestCode, permissions, grantResults);
    }

    static void log(String msg) {
        System.out.println("[game] " + msg);
    }
}

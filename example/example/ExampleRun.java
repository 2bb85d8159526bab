/*
 * Runs the example under Robolectric. It starts the StubServer with the SDK's sign key and points
 * Config.API_URL at it, then builds the game activity and waits for the SDK to start another
 * activity. It then builds that activity and logs each fragment it holds and whether it is
 * visible.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.constants.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** Android's part for the example: starts the stand-in server, runs the game activity and shows what the SDK opened. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Config.SIGN_KEY);
        Config.API_URL = server.url();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Intent next = null;
        // Polls at most 1000 times with a 10 ms sleep, about ten seconds in all. idle() runs
        // whatever has been posted to the main looper, and the sleep gives work on other threads
        // time to post its results.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(game).getNextStartedActivity();
        }
        ExampleGameActivity.log("the SDK started " + next.getComponent().getClassName());
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment screen : host.getFragmentManager().getFragments()) {
            ExampleGameActivity.log("it shows " + screen.getClass().getSimpleName() + ", showing: " + screen.isVisible());
        }
        server.stop();
    }
}

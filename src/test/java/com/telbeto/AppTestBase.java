package com.telbeto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Constants.ConstantsUrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts a fresh stand-in server for each test, points the app's SERVER_URL at it and the code's
 * fixed picture hosts through it (as a proxy), and offers the waits that the app's tasks need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/data.txt"));
        ConstantsUrl.SERVER_URL = server.serverUrl();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Stores the member's record in the "data" preferences as LoginActivity does. */
    static SharedPreferences signIn(StubServer server, String id) {
        SharedPreferences.Editor editor = prefs().edit();
        Map<String, String> member = server.member(id);
        for (String key : LoginActivity.KEYS) {
            editor.putString(key, member.getOrDefault(key, ""));
        }
        editor.putString("isFirstTime", "1").commit();
        return prefs();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the app's tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the server has received the given number of calls, then for their replies. */
    void waitForCalls(int count) throws InterruptedException {
        waitFor(() -> server.requests.size() >= count);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}

package com.quadazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.Splash;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the backend stand-in runs with fresh data for each test, and the helpers
 * let the main looper run while the app talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MOBILE = "09121234567";

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static Intent nextStartedActivity() throws Exception {
        waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent intent = nextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Stores the login as LoginActivity does after a right code. */
    static void logIn() throws Exception {
        JSONObject student = Backend.student();
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("mobile", MOBILE)
                .putString("password", student.getString("password"))
                .putString("firstName", student.getString("FirstName"))
                .putString("lastName", student.getString("LastName"))
                .putBoolean("isLogin", true)
                .commit();
    }

    /** A stored login whose password the server no longer takes: it answers each request with its error. */
    static void logInWithAnOldPassword() throws Exception {
        logIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("password", "old").commit();
    }

    /** Waits for the toast that a failed request shows, and checks that the screen's loading ended. */
    static void waitForServerError(Activity screen) throws Exception {
        String error = screen.getString(R.string.server_error);
        waitFor("the server error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        ShadowToast.reset();
    }

    /** A logged-in start: Splash loads the home and magazine data and opens MainActivity. */
    static MainActivity startLoggedIn() throws Exception {
        logIn();
        launch(Splash.class, null);
        MainActivity main = follow(MainActivity.class);
        idle();
        return main;
    }

    /** Selects the bottom navigation's tab and answers the fragment's view. */
    static View tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
        return main.findViewById(R.id.frame_container);
    }

    /** Fails when the view starts above the bottom edge of the activity's action bar in the window. */
    static void assertBelowActionBar(Activity activity, View view) {
        View bar = activity.findViewById(R.id.action_bar_container);
        int[] barAt = new int[2];
        int[] viewAt = new int[2];
        bar.getLocationInWindow(barAt);
        view.getLocationInWindow(viewAt);
        assertTrue("starts at " + viewAt[1] + ", under the bar's bottom " + (barAt[1] + bar.getHeight()),
                bar.getHeight() > 0 && viewAt[1] >= barAt[1] + bar.getHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The first view under root of the given type, showing the text when one is given. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}

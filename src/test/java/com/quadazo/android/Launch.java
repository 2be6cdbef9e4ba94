package com.quadazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quadazo.android.activities.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher would, with the backend stand-in running: Splash, through the app's
 * manifest and Application class, then each screen that the app opens, until none opens for five
 * seconds. Prints the screen reached and its texts, and saves target/screenshot.png.
 * Run with: mvn -B test -Dtest=Launch (add -Dlogin=true to start as the logged-in student).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        if (Boolean.getBoolean("login")) {
            logIn();
        }
        Activity screen = launch(Splash.class, null);
        while (true) {
            long until = System.currentTimeMillis() + 5000;
            waitFor("the app to settle", () -> System.currentTimeMillis() > until
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        View shown = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown = dialog.getWindow().getDecorView();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(shown)) {
            System.out.println("  " + text);
        }
        Bitmap screenshot = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(screenshot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}

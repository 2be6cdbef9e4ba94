/*
 * Covers the start of the app: the splash screen's route to the tutorial and login, the update
 * dialog, the SMS code login and its failure paths, the logged-in start, and that every layout
 * inflates. The login tests share `askCode`, which enters the student's mobile in Persian digits
 * and waits for the server to issue a code, and `lastCode`, which reads the newest code the
 * backend issued. A success leads through a welcome dialog to the main screen with credentials
 * saved; each failure must hide the loading and leave the user logged out.
 */
package com.quadazo.android;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chaos.view.PinView;
import com.quadazo.android.activities.BadgeActivity;
import com.quadazo.android.activities.LoginActivity;
import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.Splash;
import com.quadazo.android.activities.TutorialActivity;
import com.quadazo.android.application.AppController;
import com.quadazo.android.application.SessionManager;
import com.quadazo.android.fragments.MagazineFragment;
import com.quadazo.android.models.Requests;
import com.sinarostami.sweetalert.SweetAlertDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void newUserStartReachesTutorialWhoseFinishOpensLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Splash splash = launch(Splash.class, null);
        assertNotNull(splash.findViewById(R.id.app_name));
        TutorialActivity tutorial = follow(TutorialActivity.class);
        // The splash screen finishes itself once it hands over to the tutorial.
        assertTrue(splash.isFinishing());
        View decor = tutorial.getWindow().getDecorView();
        // The third page holds the last tutorial text, and its start button opens login.
        find(decor, ViewPager.class, null).setCurrentItem(2);
        assertTrue(texts(decor).contains("اخبار و آموزش"));
        find(decor, Button.class, "شروع").performClick();
        follow(LoginActivity.class);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndLaterGoesOnUnlessForced() throws Exception {
        JSONObject data = Backend.data();
        // A server version of 2 is newer than the installed app, so the splash shows the update
        // dialog with one title per download.
        JSONObject app = data.getJSONObject("app").put("version", 2);
        Backend.save(data);
        launch(Splash.class, null);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getJSONArray("downloads").getJSONObject(0).getString("title"), text(dialog.getWindow().getDecorView(), R.id.title_1));
        assertEquals(app.getJSONArray("downloads").getJSONObject(1).getString("title"), text(dialog.getWindow().getDecorView(), R.id.title_2));
        // The third title is the option to continue without updating, shown only while the update
        // is optional.
        View later = dialog.findViewById(R.id.title_3);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        follow(TutorialActivity.class);

        // Raising the minimum version to 2 makes the update forced, so the continue option is
        // hidden.
        app.put("minimumVersion", 2);
        Backend.save(data);
        launch(Splash.class, null);
        // Waiting for a different dialog than the first ensures the forced one is being checked.
        waitFor("the forced update dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title_3).getVisibility());
    }

    @Test
    public void aFailedUpdateCheckStillLeadsOn() throws Exception {
        // Without app data the version check fails, and the splash still goes on to the tutorial.
        Backend.without("app");
        launch(Splash.class, null);
        follow(TutorialActivity.class);
    }

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        // A launched activity supplies the theme that the layouts' attributes need when inflated.
        BadgeActivity themed = launch(BadgeActivity.class, null);
        // The path is relative to the module's working directory; the count check guards against
        // reading an empty or wrong folder.
        File[] layouts = new File("src/main/res/layout").listFiles();
        assertTrue(layouts.length > 40);
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            // Each file name without its extension is looked up as a layout resource of the app's
            // package.
            int id = themed.getResources().getIdentifier(name, "layout", themed.getPackageName());
            assertNotNull(name, LayoutInflater.from(themed).inflate(id, null));
        }
    }

    /** Login asks a code for the student's mobile, typed in Persian digits, and shows step two. */
    private static LoginActivity askCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.mobile_number)).setText(persianDigits(MOBILE));
        // The code count before the click lets the wait tell a newly issued code from earlier
        // ones.
        int sent = Backend.codes(MOBILE).size();
        login.findViewById(R.id.login).performClick();
        // Step two counts as shown only once it is visible and the backend has issued a new code.
        waitFor("step two", () -> login.step_two.getVisibility() == View.VISIBLE && Backend.codes(MOBILE).size() > sent);
        return login;
    }

    private static String lastCode() {
        List<String> codes = Backend.codes(MOBILE);
        // The newest code is the one the server currently accepts; an empty list throws.
        return codes.get(codes.size() - 1);
    }

    @Test
    public void loginWithTheSmsCodeReachesMainThroughTheWelcomeDialog() throws Exception {
        LoginActivity login = askCode();
        assertTrue(text(login.getWindow().getDecorView(), R.id.send_code_description).contains(persianDigits(MOBILE)));

        // resend: the server replaces the code, and the newest one logs in
        int sent = Backend.codes(MOBILE).size();
        login.help.performClick();
        waitFor("a new code", () -> Backend.codes(MOBILE).size() > sent);

        PinView pin = login.findViewById(R.id.pinview);
        pin.setText(persianDigits(lastCode()));
        login.findViewById(R.id.continue_btn).performClick();
        waitFor("the welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog welcome = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The welcome dialog greets the student by first name, and its button leads to the main
        // screen.
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("سارا عزیز! خوش آمدی"));
        find(welcome.getWindow().getDecorView(), Button.class, null).performClick();
        follow(MainActivity.class);

        SharedPreferences prefs = login.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isLogin", false));
        // Login saves the server's password and the mobile in the login preferences, and also
        // loads the magazine.
        String password = Backend.student().getString("password");
        assertEquals(password, prefs.getString("password", null));
        assertEquals(MOBILE, prefs.getString("mobile", null));
        assertNotNull(Requests.magazine);
        // No log line may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + " logs the password", item.msg.contains(password));
        }
    }

    @Test
    public void unknownNumberWrongCodeAndFailedDataEndTheLoadingWithTheirMessage() throws Exception {
        LoginActivity stranger = launch(LoginActivity.class, null);
        ((EditText) stranger.findViewById(R.id.mobile_number)).setText("09350000000");
        stranger.findViewById(R.id.login).performClick();
        waitFor("the server's error", () -> "شماره ثبت نشده است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, stranger.loading.getVisibility());
        assertEquals(View.GONE, stranger.step_two.getVisibility());

        LoginActivity login = askCode();
        // Adding one modulo 10000 always gives a different four-digit code: "0042" becomes "0043",
        // "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(lastCode()) + 1) % 10000);
        ((PinView) login.findViewById(R.id.pinview)).setText(wrong);
        login.findViewById(R.id.continue_btn).performClick();
        waitFor("the server's error", () -> "کد وارد شده صحیح نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.loading.getVisibility());
        // A wrong code must not greet, start any screen or save a login in either the preferences
        // or the session.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        assertFalse(new SessionManager(login).isLoggedIn());

        // the right code, but the home data fails
        Backend.without("homepage");
        ((PinView) login.findViewById(R.id.pinview)).setText(lastCode());
        login.findViewById(R.id.continue_btn).performClick();
        waitForServerError(login);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void loggedInStartLoadsHomeAndMagazineAndMagazineNotificationOpensItsTab() throws Exception {
        MainActivity main = startLoggedIn();
        // The logged-in start loads course details, two home headers and the magazine before the
        // main screen shows.
        assertEquals("12", Requests.curentCourseDetails.getID());
        assertEquals(2, Requests.homepageHeaders.size());
        assertEquals("آخرین اخبار", Requests.magazine.getFirsListTitle());
        assertEquals(R.id.navigation_1, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals("سارا ! ", text(main.findViewById(R.id.frame_container), R.id.user_name));

        // The `magNotification` extra makes the splash open the main screen on the magazine tab.
        launch(Splash.class, new Intent().putExtra("magNotification", true));
        MainActivity magazine = follow(MainActivity.class);
        assertEquals(R.id.navigation_2, ((BottomNavigationView) magazine.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(magazine.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MagazineFragment);
    }

    private static String persianDigits(String digits) {
        StringBuilder persian = new StringBuilder();
        for (char c : digits.toCharArray()) {
            // Shifts each ASCII digit to the Persian digit with the same value, so '7' becomes
            // '۷'; characters other than 0 to 9 are shifted too and do not come out as digits.
            persian.append((char) ('۰' + (c - '0')));
        }
        return persian.toString();
    }
}

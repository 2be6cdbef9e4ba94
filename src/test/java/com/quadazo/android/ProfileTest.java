/*
 * Exercises the profile tab and the screens it opens against the test backend: the student's
 * figures, the picture flow of choosing, cropping, uploading and deleting, the schedule grouped by
 * Persian month, the level timeline, the score screen and how each list screen ends its loading
 * when data is missing or the server fails. Each test reads the expected values from `Backend`
 * first, then drives the real activities and compares what they render. Tests that change backend
 * data call `Backend.save` before launching the screen, so the screen's request sees the edited
 * data.
 */
package com.quadazo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadazo.android.activities.BadgeActivity;
import com.quadazo.android.activities.DegreeActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.activities.SendMessage;
import com.quadazo.android.activities.TimeLineActivity;
import com.quadazo.android.models.DateConverter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Profile tab, profile picture, schedule, level timeline, scores and badges. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsTheStudentsFiguresAndEachButtonOpensItsScreen() throws Exception {
        // The student record is read before login so the expected name and package come from the
        // same data the app is served.
        JSONObject student = Backend.student();
        View profile = tab(startLoggedIn(), R.id.navigation_3);
        assertEquals(student.getString("FirstName") + " " + student.getString("LastName"), text(profile, R.id.st_name));
        assertEquals(student.getJSONObject("course").getString("package"), text(profile, R.id.student_package));
        assertEquals("Level 4", text(profile, R.id.student_level));
        assertEquals("12 جلسه ", text(profile, R.id.student_remaining_sessions));
        assertEquals("از 20 جلسه مانده ", text(profile, R.id.student_sessions));
        // The bar's 8 equals the 20 sessions less the 12 remaining shown above.
        assertEquals(8, ((ProgressBar) profile.findViewById(R.id.progress)).getProgress());

        // `buttons` and `screens` are parallel arrays: the button at index i must start the
        // activity at index i, so both must change together.
        int[] buttons = {R.id.schedule, R.id.level, R.id.degree, R.id.about_us, R.id.inbox_button, R.id.badge_button};
        Class<?>[] screens = {ScheduleActivity.class, TimeLineActivity.class, DegreeActivity.class, SendMessage.class,
                InboxActivity.class, BadgeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            profile.findViewById(buttons[i]).performClick();
            // `nextStartedActivity` consumes each started intent, so every click is checked
            // against its own intent and not an earlier one.
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
        // The badge button is clicked again because the loop already consumed its intent; `follow`
        // needs a fresh one to start the badge screen and check its title.
        profile.findViewById(R.id.badge_button).performClick();
        assertEquals("نشان‌ها", follow(BadgeActivity.class).getTitle().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newPictureIsCroppedUploadedAndShownAndDeleteRemovesIt() throws Exception {
        MainActivity main = startLoggedIn();
        View profile = tab(main, R.id.navigation_3);
        profile.findViewById(R.id.st_profile_image).performClick();
        // The picture dialog offers a new image; its click must start a chooser for a result, not
        // a plain activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.new_image).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        Uri picked = Uri.parse("content://media/picked/1");
        // A 200 by 100 image is used so the crop's 1:1 result can be told apart from the source:
        // the shorter side, 100, becomes both width and height.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are registered under the picked URI so the app's content resolver can read
        // the chosen picture.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        // Delivering the picked URI makes the app start the crop screen for a result; that request
        // intent is built into a real crop activity below.
        Intent cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        find(crop.getWindow().getDecorView(), Button.class, "برش").performClick();
        // The crop screen's own result code and intent are handed back to the main activity, as
        // the system would do after the crop screen finishes.
        shadowOf(main).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        File stored = new File(Backend.uploads(), MOBILE + ".jpg");
        String url = com.quadazo.android.models.Requests.url + "/uploads/" + MOBILE + ".jpg";
        // The stored preference URL changing is the signal that the upload finished, so the file
        // and server checks below run only after it.
        waitFor("the upload", () -> url.equals(prefs(main).getString("imageUrl", null)));
        Bitmap uploaded = BitmapFactory.decodeFile(stored.getPath());
        assertEquals("cropped 1:1", uploaded.getWidth(), uploaded.getHeight());
        assertEquals(100, uploaded.getHeight());
        assertEquals("/uploads/" + MOBILE + ".jpg", Backend.student().getString("image"));

        profile.findViewById(R.id.st_profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_image).performClick();
        // Deleting clears `imageUrl` to an empty string rather than removing it, and the uploaded
        // file must be gone from the uploads folder.
        waitFor("the delete", () -> "".equals(prefs(main).getString("imageUrl", null)));
        assertFalse(stored.exists());

        // an upload that the server fails ends its progress dialog
        main.upload("data:image/jpeg;base64,a");
        waitFor("the server error", () -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scheduleHasOneSectionPerPersianMonthInDateOrderWithTheFirstUpcomingMarkedNew() throws Exception {
        JSONObject course = Backend.student().getJSONObject("course");
        List<JSONObject> sessions = new ArrayList<>();
        // Regular and make-up sessions are merged because the schedule shows both in one
        // date-ordered list.
        for (String list : new String[]{"sessions", "makeupSessions"}) {
            JSONArray items = course.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                sessions.add(items.getJSONObject(i));
            }
        }
        // Dates are yyyy-mm-dd strings, so comparing them as text gives date order; `optString`
        // keeps a session without a date at the front instead of throwing.
        sessions.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        JSONObject upcoming = null;
        for (JSONObject s : sessions) {
            // The null check keeps only the first session in date order whose status is 0; later
            // ones are skipped even though the loop does not break.
            if (upcoming == null && s.getInt("status") == 0) {
                upcoming = s;
            }
        }

        tab(startLoggedIn(), R.id.navigation_3).findViewById(R.id.schedule).performClick();
        ScheduleActivity schedule = follow(ScheduleActivity.class);
        RecyclerView sections = schedule.findViewById(R.id.schedule_list);
        waitFor("the sessions", () -> sections.getAdapter() != null);
        // The test data spans three Persian months, one section each, in calendar order.
        String[] months = {"فروردین", "اردیبهشت", "خرداد"};
        assertEquals(months.length, sections.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int m = 0; m < months.length; m++) {
            // Each section is scrolled into view and laid out before its view holder is read,
            // since off-screen positions have no holder.
            sections.scrollToPosition(m);
            idle();
            View section = sections.findViewHolderForAdapterPosition(m).itemView;
            assertEquals("کلاس های " + months[m] + " ماه ", text(section, R.id.section_text));
            RecyclerView rows = section.findViewById(R.id.schedule_section);
            for (int r = 0; r < rows.getChildCount(); r++) {
                View row = rows.getChildAt(r);
                shown.add(text(row, R.id.date_text));
                boolean isNew = row.findViewById(R.id.card_shadow).getVisibility() == View.VISIBLE;
                boolean strip = row.findViewById(R.id.class_status).getVisibility() == View.VISIBLE;
                // Rows are matched to sessions by how many dates were read so far, which holds
                // only while every row of a section is a laid-out child of its inner list.
                JSONObject session = sessions.get(shown.size() - 1);
                assertEquals(session == upcoming, isNew);
                // Any status other than 0 shows the status strip; -1 additionally shows the
                // cancelled text.
                assertEquals(session.getInt("status") != 0, strip);
                if (session.getInt("status") == -1) {
                    assertEquals("کنسل شد", text(row, R.id.class_status_text));
                }
            }
        }
        List<String> expected = new ArrayList<>();
        for (JSONObject s : sessions) {
            DateConverter date = new DateConverter();
            String[] ymd = s.getString("date").split("-");
            date.GregorianToPersian(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            // The expected date is the Persian year's last two digits, then month and day without
            // zero padding: year 1398, month 1, day 5 gives "98/1/5".
            expected.add(String.valueOf(date.getYear()).substring(2) + "/" + date.getMonth() + "/" + date.getDay());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void scheduleSpansTheYearsEndAndEndsItsLoadingWithoutMakeUpsOrOnAnError() throws Exception {
        JSONObject data = Backend.data();
        JSONObject course = data.getJSONArray("students").getJSONObject(0).getJSONObject("course");
        JSONArray sessions = course.getJSONArray("sessions");
        // The first session falls before the Persian new year in late March and every other
        // session after it, so the schedule must split across Esfand and Farvardin.
        sessions.getJSONObject(0).put("date", "2019-03-10");
        // The loop stops before index 0 so the first session keeps its earlier date.
        for (int i = sessions.length() - 1; i > 0; i--) {
            sessions.getJSONObject(i).put("date", "2019-03-25");
        }
        // Make-up sessions are a JSON null, which the screen must accept and still end its
        // loading.
        course.put("makeupSessions", JSONObject.NULL);
        Backend.save(data);
        startLoggedIn();
        ScheduleActivity schedule = launch(ScheduleActivity.class, null);
        RecyclerView sections = schedule.findViewById(R.id.schedule_list);
        waitFor("the sessions", () -> sections.getAdapter() != null);
        idle();
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("کلاس های اسفند ماه ", text(sections.getChildAt(0), R.id.section_text));
        assertEquals("کلاس های فروردین ماه ", text(sections.getChildAt(1), R.id.section_text));
        // The second section holds every session but the first.
        assertEquals(sessions.length() - 1, ((RecyclerView) sections.getChildAt(1).findViewById(R.id.schedule_section)).getAdapter().getItemCount());
        assertEquals(View.GONE, schedule.findViewById(R.id.loading).getVisibility());

        // Without a sessions list the answer is unusable, and the screen must report a server
        // error.
        course.remove("sessions");
        Backend.save(data);
        waitForServerError(launch(ScheduleActivity.class, null));
    }

    @Test
    public void timelineShowsLevelsBeforeTheCurrentOneTheCurrentOneAndTheRest() throws Exception {
        JSONArray levels = Backend.data().getJSONArray("levels");
        tab(startLoggedIn(), R.id.navigation_3).findViewById(R.id.level).performClick();
        TimeLineActivity timeline = follow(TimeLineActivity.class);
        RecyclerView rows = timeline.findViewById(R.id.recyclerView);
        waitFor("the levels", () -> rows.getAdapter() != null);
        // Besides one row per level the list has a header row first and an end row last.
        assertEquals(levels.length() + 2, rows.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) rows.getLayoutManager();
        // The list starts scrolled so the current level, 4, is in view.
        assertTrue("scrolled to the current level", layout.findLastVisibleItemPosition() >= 4);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (i == 0) {
                assertEquals("English Adults", text(row, R.id.header_text));
                assertEquals(View.GONE, row.findViewById(R.id.time_marker).getVisibility());
            } else if (i <= levels.length()) {
                JSONObject level = levels.getJSONObject(i - 1);
                // Each level's name is its number; comparing it with the current level 4 picks the
                // past, current or later card and book fields.
                int status = Integer.compare(Integer.parseInt(level.getString("Name")), 4);
                int card = status < 0 ? R.id.timeline_card : status == 0 ? R.id.current_level_card : R.id.inactive_level_card;
                // Exactly one of the three cards is visible in each level row.
                for (int id : new int[]{R.id.timeline_card, R.id.current_level_card, R.id.inactive_level_card}) {
                    assertEquals("row " + i, id == card, row.findViewById(id).getVisibility() == View.VISIBLE);
                }
                int book = status < 0 ? R.id.timeline_book : status == 0 ? R.id.my_level_book : R.id.inactive_level_book;
                assertEquals("Book: " + level.getString("book"), text(row, book));
            } else {
                assertEquals("End", text(row, R.id.inactive_level_unit));
            }
        }
    }

    @Test
    public void scoreWordsColourAndProgressFollowTheStatus() throws Exception {
        startLoggedIn();
        String[] words = {"Fail", "Conditional Pass", "Pass", "Top"};
        String[] persian = {"مردود", "قبول", "قبول", "قبول"};
        // Fail, conditional pass, pass and top, indexed by score status 0 to 3, each with its own
        // text colour and progress drawable.
        int[] colours = {0xfff76073, 0xffffb60f, 0xff00bc77, 0xff465fff};
        int[] bars = {R.drawable.degree_progressbar_fail, R.drawable.degree_progressbar_conditional,
                R.drawable.degree_progressbar, R.drawable.degree_progressbar_top};
        for (int status = 0; status < 4; status++) {
            JSONObject data = Backend.data();
            // Each pass sets the status and a score of "85.5" and relaunches the screen, so every
            // status is checked on a fresh activity.
            data.getJSONArray("students").getJSONObject(0).getJSONObject("score").put("status", status).put("score", "85.5");
            Backend.save(data);
            DegreeActivity scores = launch(DegreeActivity.class, null);
            RecyclerView others = scores.findViewById(R.id.degree_recycler);
            waitFor("the scores", () -> others.getAdapter() != null);
            View screen = scores.getWindow().getDecorView();
            assertEquals("85.5", text(screen, R.id.my_score));
            assertEquals(words[status], text(screen, R.id.score_status));
            assertEquals(persian[status], text(screen, R.id.score_status_fa));
            assertEquals(colours[status], ((TextView) screen.findViewById(R.id.my_score)).getCurrentTextColor());
            // The 85.5 score fills the bar to 85, the fraction dropped.
            assertEquals(85, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
            assertEquals(bars[status], shadowOf(((ProgressBar) screen.findViewById(R.id.progress)).getProgressDrawable()).getCreatedFromResId());
            // The other list holds the three classmates in the test data.
            assertEquals(3, others.getAdapter().getItemCount());
        }
    }

    @Test
    public void timelineAndScoresEndTheirLoadingOnAnErrorOrAnAnswerWithoutTheirList() throws Exception {
        startLoggedIn();
        // With an old password the server answers without the level and classmate lists; both
        // screens must still show their fixed rows and hide loading.
        logInWithAnOldPassword();
        TimeLineActivity timeline = launch(TimeLineActivity.class, null);
        RecyclerView levels = timeline.findViewById(R.id.recyclerView);
        waitFor("the answer", () -> levels.getAdapter() != null);
        // Only the header and end rows remain when no levels arrive.
        assertEquals("header and end only", 2, levels.getAdapter().getItemCount());
        DegreeActivity scores = launch(DegreeActivity.class, null);
        RecyclerView others = scores.findViewById(R.id.degree_recycler);
        waitFor("the answer", () -> others.getAdapter() != null);
        assertEquals(0, others.getAdapter().getItemCount());
        assertEquals(View.GONE, scores.findViewById(R.id.loading).getVisibility());

        logIn();
        // After logging in again, a missing levels list and then a missing classmates list must
        // each end in a server error.
        Backend.without("levels");
        waitForServerError(launch(TimeLineActivity.class, null));
        JSONObject data = Backend.data();
        data.getJSONArray("students").getJSONObject(0).remove("classmates");
        Backend.save(data);
        waitForServerError(launch(DegreeActivity.class, null));
    }

    /**
     * The same preferences file the login flow writes, where the profile image URL is kept.
     */
    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
    }
}

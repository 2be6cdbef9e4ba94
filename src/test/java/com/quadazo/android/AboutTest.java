/*
 * Runs the about area end to end against the test backend. Each test logs in, launches a screen,
 * waits until its data has arrived, and then checks the views against Backend.data() or the
 * intents the screen starts. nextStartedActivity returns the next intent a screen started, so each
 * test reads those intents in the order its clicks produced them. Two tests first change the
 * backend's data, through Backend.save or Backend.without, to reach the no-numbers and
 * server-error cases.
 */
package com.quadazo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelneto.zgallery.activities.ZGalleryActivity;
import com.pelneto.zgallery.entities.ImageModel;
import com.pelneto.zgallery.entities.ZColor;
import com.quadazo.android.activities.AboutHistoryActivity;
import com.quadazo.android.activities.AboutUsActivity;
import com.quadazo.android.activities.EducationHelpActivity;
import com.quadazo.android.activities.HelpDetailActivity;
import com.quadazo.android.activities.SafirBranches;
import com.quadazo.android.activities.SafirPhonNumber;
import com.quadazo.android.models.Requests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** About, gallery, branch phones, branches page, education help and history. */
public class AboutTest extends AppTest {

    /**
     * Shared start for the about tests: it logs in, opens AboutUsActivity and waits until the
     * thumbnail list has an adapter, which the tests take as the sign that the about data arrived.
     * The final idle lets the list lay out its rows before callers look for them.
     */
    private static AboutUsActivity about() throws Exception {
        logIn();
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        RecyclerView thumbnails = about.findViewById(R.id.safir_images);
        waitFor("the about data", () -> thumbnails.getAdapter() != null);
        idle();
        return about;
    }

    @Test
    public void aboutShowsItsTextsAndSixThumbnailsTheLastShowingMoreAndItsRowsOpenTheirScreens() throws Exception {
        JSONObject data = Backend.data().getJSONObject("about");
        // The gallery must hold more than six pictures, or the cap of six thumbnails and the
        // show-more tile could not be seen.
        assertTrue(data.getJSONArray("gallery").length() > 6);
        AboutUsActivity about = about();
        View screen = about.getWindow().getDecorView();
        assertEquals(data.getString("title"), text(screen, R.id.about_us_title));
        assertEquals("آموزشگاه زبان کمپوس با ۱۲ شعبه در تهران.", text(screen, R.id.about_description).trim());
        RecyclerView thumbnails = about.findViewById(R.id.safir_images);
        assertEquals(6, thumbnails.getAdapter().getItemCount());
        // Scrolling and idling bind the sixth row; findViewHolderForAdapterPosition returns null
        // for a row that has not been laid out.
        thumbnails.scrollToPosition(5);
        idle();
        assertEquals(View.VISIBLE, thumbnails.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.show_more).getVisibility());
        assertEquals(View.GONE, thumbnails.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.show_more).getVisibility());

        // rows and screens pair up by index, so clicking rows[i] must start screens[i], and each
        // click's intent is read before the next click.
        int[] rows = {R.id.phone_number, R.id.branches, R.id.edu_help, R.id.about_description_layout};
        Class<?>[] screens = {SafirPhonNumber.class, SafirBranches.class, EducationHelpActivity.class, AboutHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void galleryOpensAtTheTappedPictureAndAThumbnailSwitchesIt() throws Exception {
        JSONArray pictures = Backend.data().getJSONObject("about").getJSONArray("gallery");
        RecyclerView thumbnails = about().findViewById(R.id.safir_images);
        // Tapping the third thumbnail opens the gallery at that picture. The intent must carry
        // every picture, not only the six shown, and each URL must be Requests.url in front of the
        // backend's path.
        thumbnails.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = nextStartedActivity();
        ArrayList<ImageModel> images = intent.getParcelableArrayListExtra("images");
        assertEquals(pictures.length(), images.size());
        assertEquals(Requests.url + pictures.getString(2), images.get(2).getUrl());
        assertEquals("گالری", intent.getStringExtra("title"));
        assertEquals(ZColor.WHITE, intent.getSerializableExtra("toolbarTitleColor"));

        // The gallery is launched with the captured intent itself, so it reads exactly the extras
        // the about screen wrote.
        ZGalleryActivity gallery = launch(ZGalleryActivity.class, intent);
        // The screen has no support action bar, yet its own toolbar view must be visible and carry
        // the title in white.
        assertNull(gallery.getSupportActionBar());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.toolbar).getVisibility());
        TextView title = gallery.findViewById(R.id.toolbar_title);
        assertEquals("گالری", title.getText().toString());
        assertEquals(ZColor.WHITE.getColor(), title.getCurrentTextColor());
        RecyclerView strip = gallery.findViewById(R.id.thumbnails);
        idle();
        assertEquals(pictures.length(), strip.getAdapter().getItemCount());
        assertSelected(strip, 2);
        // Position 4 is scrolled into view first, so that its holder exists before its image is
        // clicked.
        strip.scrollToPosition(4);
        idle();
        strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.image).performClick();
        idle();
        assertSelected(strip, 4);
    }

    /**
     * Checks only the rows the strip currently has attached: the selected position must be fully
     * opaque and every other one at half alpha, compared with zero tolerance.
     */
    private static void assertSelected(RecyclerView strip, int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View thumbnail = strip.getChildAt(i).findViewById(R.id.image);
            int position = strip.getChildAdapterPosition(strip.getChildAt(i));
            assertEquals("thumbnail " + position, position == selected ? 1f : 0.5f, thumbnail.getAlpha(), 0);
        }
    }

    @Test
    public void branchPhonesListEveryNumberAndOpenTheDialerAndMaps() throws Exception {
        JSONObject data = Backend.data();
        // Empties the second branch's telephones and saves the data, so the screen has one branch
        // with nothing to dial.
        data.getJSONArray("branches").getJSONObject(1).put("telephones", new JSONArray());
        Backend.save(data);
        JSONObject branch = data.getJSONArray("branches").getJSONObject(0);
        JSONArray phones = branch.getJSONArray("telephones");
        logIn();
        SafirPhonNumber screen = launch(SafirPhonNumber.class, null);
        RecyclerView rows = screen.findViewById(R.id.phone_number_recycler);
        waitFor("the branches", () -> rows.getAdapter() != null);
        idle();
        assertEquals(Backend.data().getJSONArray("branches").length(), rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals(branch.getString("title"), text(row, R.id.branch_title));
        assertEquals(branch.getString("address"), text(row, R.id.branch_address));
        // The expected time is the last telephone's time, and the expected phone text is built
        // from the first two numbers, each followed by a line break.
        assertEquals(phones.getJSONObject(phones.length() - 1).getString("time"), text(row, R.id.branch_time));
        assertEquals(phones.getJSONObject(0).getString("number") + "\n" + phones.getJSONObject(1).getString("number") + "\n",
                text(row, R.id.branch_phone));

        row.findViewById(R.id.phone_call).performClick();
        // The dial intent is taken before the second call click, so the null check below sees only
        // what that click started; dialling must be ACTION_VIEW on a tel: URI of the first number.
        Intent dial = nextStartedActivity();
        rows.getChildAt(1).findViewById(R.id.phone_call).performClick();
        assertNull("a branch without numbers dials none", shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + phones.getJSONObject(0).getString("number"), dial.getDataString());
        row.findViewById(R.id.direction).performClick();
        Intent maps = nextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // Locale.ENGLISH keeps a dot as the decimal mark, and %f gives six decimals, so a latitude
        // of 35.7 becomes 35.700000; startsWith leaves room for more query text after the
        // coordinates.
        assertTrue(maps.getDataString().startsWith(String.format(java.util.Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f",
                branch.getDouble("latitude"), branch.getDouble("longitude"))));
    }

    @Test
    public void aboutBranchHelpAndHistoryScreensEndTheirLoadingOnServerErrors() throws Exception {
        // First failure case: after logInWithAnOldPassword the about screen must reach the
        // server-error state, and the branches screen must still get an adapter, empty, with its
        // loading view gone.
        logInWithAnOldPassword();
        waitForServerError(launch(AboutUsActivity.class, null));
        SafirPhonNumber branches = launch(SafirPhonNumber.class, null);
        RecyclerView rows = branches.findViewById(R.id.phone_number_recycler);
        waitFor("the answer", () -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, branches.findViewById(R.id.loading).getVisibility());

        logIn();
        // Second failure case: a normal login, but with the about, branches, helps and pages data
        // removed. Each screen, including help detail opened with a help id, must end in the
        // server-error state.
        Backend.without("about", "branches", "helps", "pages");
        waitForServerError(launch(AboutUsActivity.class, null));
        waitForServerError(launch(SafirPhonNumber.class, null));
        waitForServerError(launch(EducationHelpActivity.class, null));
        waitForServerError(launch(HelpDetailActivity.class, new Intent().putExtra("helpId", "helpGrammar")));
        waitForServerError(launch(AboutHistoryActivity.class, null));
    }

    @Test
    public void branchesHelpAndHistoryPagesLoadTheirUrls() throws Exception {
        logIn();
        WebView branches = launch(SafirBranches.class, null).findViewById(R.id.safir_branches);
        // The branches page URL is compared with a literal host, so this check holds only while
        // Requests.url keeps its default.
        assertEquals("https://www.school-app.example/v1/branch/view/0", shadowOf(branches).getLastLoadedUrl());

        EducationHelpActivity helps = launch(EducationHelpActivity.class, null);
        RecyclerView rows = helps.findViewById(R.id.help_recycler);
        waitFor("the helps", () -> rows.getAdapter() != null);
        idle();
        // The help list must show exactly two rows, and the first row's title comes from the
        // backend's first help.
        assertEquals(2, rows.getAdapter().getItemCount());
        JSONObject help = Backend.data().getJSONArray("helps").getJSONObject(0);
        assertEquals(help.getString("title"), text(rows.getChildAt(0), R.id.help_title));
        rows.getChildAt(0).performClick();
        WebView helpPage = follow(HelpDetailActivity.class).findViewById(R.id.help_detail);
        // The WebView's URL may be loaded after launch returns, so the test waits for it before
        // comparing.
        waitFor("the help page", () -> shadowOf(helpPage).getLastLoadedUrl() != null);
        assertEquals(Requests.url + "/pages/" + help.getString("mono_parameter"), shadowOf(helpPage).getLastLoadedUrl());

        WebView history = launch(AboutHistoryActivity.class, null).findViewById(R.id.about_history);
        waitFor("the history page", () -> shadowOf(history).getLastLoadedUrl() != null);
        assertEquals(Requests.url + "/pages/about", shadowOf(history).getLastLoadedUrl());
    }
}

/*
 * Exercises the home and magazine tabs, the all-news list and news detail against the test
 * backend, comparing shown items, counts and started intents with what Backend.data() holds. Most
 * tests start through startLoggedIn, so Splash has loaded the data and MainActivity is up. The
 * all-news tests read the app's loaded list through the static Requests.news, where a null entry
 * stands for the loading row, and compare its ids with newsIn, which works out the expected order
 * from the data file. Error cases drop data entries or fields, or spoil the password, and expect
 * the loading view to end.
 */
package com.quadazo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quadazo.android.activities.AllNewsActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.models.NewsModel;
import com.quadazo.android.models.Requests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home tab, magazine tab, all news and news detail. */
public class MagazineTest extends AppTest {

    @Test
    public void homeTabShowsTheCourseFiguresAndSlidesAndOpensItsScreens() throws Exception {
        JSONObject course = Backend.student().getJSONObject("course");
        MainActivity main = startLoggedIn();
        View home = main.findViewById(R.id.frame_container);
        assertEquals(course.getString("package"), text(home, R.id.package_name));
        // The level is checked against a literal, so it follows the seed's student rather than the
        // JSON read above.
        assertEquals("Level: 4 | ", text(home, R.id.level_number));
        int held = 0;
        JSONArray sessions = course.getJSONArray("sessions");
        // A session counts as held only when its status is 1; with a sessionQty of 12 and 4 such
        // sessions, the text shows 8 remaining and the bar stands at 4 of 12.
        for (int i = 0; i < sessions.length(); i++) {
            held += sessions.getJSONObject(i).getInt("status") == 1 ? 1 : 0;
        }
        assertEquals((course.getInt("sessionQty") - held) + " جلسه باقیمانده", text(home, R.id.remaining_qty));
        ProgressBar progress = home.findViewById(R.id.progress);
        assertEquals(course.getInt("sessionQty"), progress.getMax());
        assertEquals(held, progress.getProgress());

        JSONObject slides = Backend.data().getJSONObject("homepage");
        RecyclerView header = home.findViewById(R.id.header_recycler);
        assertEquals(slides.getJSONArray("topSlides").length(), header.getAdapter().getItemCount());
        assertEquals(slides.getJSONArray("bottomSlides").length(),
                ((RecyclerView) home.findViewById(R.id.footer_recycler)).getAdapter().getItemCount());
        JSONObject newsSlide = slides.getJSONArray("topSlides").getJSONObject(0);
        assertEquals(newsSlide.getString("title"), text(header.getChildAt(0), R.id.header_title));
        // trim lets whitespace around the shown description pass.
        assertEquals("تا پایان اردیبهشت", text(header.getChildAt(0), R.id.header_description).trim());

        // unread messages shake the inbox icon
        View inbox = home.findViewById(R.id.inbox_icon);
        // The icon must sit fully below the action bar, not behind it.
        assertBelowActionBar(main, inbox);
        // A one-slot array lets the listener lambda record the largest horizontal offset seen over
        // the pre-draw passes; any positive offset counts as a shake.
        float[] shake = {0};
        inbox.getViewTreeObserver().addOnPreDrawListener(() -> {
            shake[0] = Math.max(shake[0], inbox.getTranslationX());
            return true;
        });
        waitFor("the inbox icon to shake", () -> shake[0] > 0);

        // Scrolling first and idling lays out the slide, so findViewHolderForAdapterPosition has a
        // holder to click.
        header.scrollToPosition(1);
        idle();
        header.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Null here also relies on startLoggedIn having taken MainActivity's start off the queue.
        assertNull("only a news slide opens a screen", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        header.scrollToPosition(0);
        idle();
        header.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // model_id travels as a double extra; the -1 default makes a missing extra fail, and delta
        // 0 demands an exact match.
        assertEquals(newsSlide.getDouble("model_id"), detail.getDoubleExtra("newsId", -1), 0);
        assertEquals(newsSlide.getString("title"), detail.getStringExtra("newsTitle"));

        inbox.performClick();
        // follow fails unless the inbox click started InboxActivity.
        follow(InboxActivity.class);
        home.findViewById(R.id.schedule_layout).performClick();
        assertEquals(ScheduleActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void magazineTabShowsItsListsAndEachAllButtonOpensItsNews() throws Exception {
        JSONObject data = Backend.data();
        // bottomSlides is emptied in the data file before Splash loads it.
        data.getJSONObject("magazine").put("bottomSlides", new JSONArray());
        Backend.save(data);
        MainActivity main = startLoggedIn();
        View magazine = tab(main, R.id.navigation_2);
        assertEquals(0, ((RecyclerView) magazine.findViewById(R.id.footer_recycler)).getAdapter().getItemCount());
        assertEquals("no title over no slides", View.GONE, magazine.findViewById(R.id.footer_title).getVisibility());
        JSONArray lists = Backend.data().getJSONObject("magazine").getJSONArray("lists");
        assertEquals(lists.getJSONObject(0).getString("title"), text(magazine, R.id.first_title));
        assertEquals(lists.getJSONObject(1).getString("title"), text(magazine, R.id.second_title));
        assertEquals(lists.getJSONObject(2).getString("title"), text(magazine, R.id.third_title));
        // The latest-news and header counts are fixed by the seed; educations and videos are
        // counted from the data by categories 20 and 30, of either video kind.
        assertEquals(6, ((RecyclerView) magazine.findViewById(R.id.last_news)).getAdapter().getItemCount());
        assertEquals(newsIn("20", null).size(), ((RecyclerView) magazine.findViewById(R.id.last_educations)).getAdapter().getItemCount());
        assertEquals(newsIn("30", null).size(), ((RecyclerView) magazine.findViewById(R.id.last_videos)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) magazine.findViewById(R.id.magazine_header_recycler)).getAdapter().getItemCount());

        magazine.findViewById(R.id.all_videos).performClick();
        Intent all = nextStartedActivity();
        assertEquals(AllNewsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("videos", all.getStringExtra("newsCategory"));
        // The -1 defaults make a missing isVideo or categoryId extra fail.
        assertEquals(1, all.getIntExtra("isVideo", -1));
        assertEquals(30, all.getIntExtra("categoryId", -1));
    }

    @Test
    public void allNewsLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        AllNewsActivity all = allNews();
        // Non-video news of category 10, newest first; a page holds five, as the subList(0, 5)
        // check in the error test shows.
        List<String> expected = newsIn("10", "0");
        assertTrue("two pages of news", expected.size() > 5);
        // ids maps the loading row's null to "loading", so equality also proves that no loading
        // row remains once both pages are in.
        waitFor("both pages", () -> ids(Requests.news).equals(expected));
        assertEquals(expected.size(), ((RecyclerView) all.findViewById(R.id.all_news)).getAdapter().getItemCount());
        assertEquals("اخبار", text(all.getWindow().getDecorView(), R.id.news_page_title));
    }

    @Test
    public void choosingACategoryShowsOnlyThatCategorysNews() throws Exception {
        AllNewsActivity all = allNews();
        waitFor("the first page", () -> !Requests.news.isEmpty());
        all.findViewById(R.id.category).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is the latest dialog; its list holds three categories, and row 1's text later
        // appears in the category label.
        RecyclerView categories = sheet.findViewById(R.id.category_list);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("رویدادها", text(categories.getChildAt(1), R.id.bottom_sheet_all_text));
        categories.getChildAt(1).performClick();
        // Category 11 of either video kind; the null check keeps ids from failing while
        // Requests.news is null.
        waitFor("the category's news", () -> Requests.news != null && ids(Requests.news).equals(newsIn("11", null)));
        assertEquals("دسته: رویدادها", text(all.getWindow().getDecorView(), R.id.category));
    }

    @Test
    public void allNewsErrorsEndTheLoadingAndLeaveAListThatPagesOn() throws Exception {
        // the second page fails: the first stays, without the loading row, and paging goes on
        JSONObject data = Backend.data();
        // With this seed, removing colorh from data entry 1 is what makes the second page fail.
        data.getJSONArray("news").getJSONObject(1).remove("colorh");
        Backend.save(data);
        AllNewsActivity all = allNews();
        waitForServerError(all);
        idle();
        List<String> pages = newsIn("10", "0");
        // The first page is the first five ids of the expected order.
        assertEquals(pages.subList(0, 5), ids(Requests.news));
        // Restoring the seed lets the retried page succeed.
        Backend.reset();
        RecyclerView rows = all.findViewById(R.id.all_news);
        // Scrolling to the fifth row and 50 pixels further reaches the list's end, which requests
        // the second page again.
        rows.scrollToPosition(4);
        rows.scrollBy(0, 50);
        waitFor("the second page", () -> ids(Requests.news).equals(pages));

        // a category whose answer has no list shows none; a failed one ends its loading
        logInWithAnOldPassword();
        all.findViewById(R.id.category).performClick();
        idle();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.category_list);
        categories.getChildAt(1).performClick();
        waitFor("the empty list", () -> Requests.news != null && Requests.news.isEmpty());
        idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, all.findViewById(R.id.loading).getVisibility());
        logIn();
        // With news dropped, choosing row 2 makes the category request fail.
        Backend.without("news");
        all.findViewById(R.id.category).performClick();
        idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list)).getChildAt(2).performClick();
        waitForServerError(all);

        // so does a failed first page
        waitForServerError(launch(AllNewsActivity.class, new Intent().putExtra("newsCategory", "news").putExtra("categoryId", 10)));
    }

    @Test
    public void newsDetailLoadsThePageTheServerAnswersAndNothingElse() throws Exception {
        logIn();
        // newsId is passed as a Double extra, the type the home slide's intent carries.
        NewsDetailActivity detail = launch(NewsDetailActivity.class, new Intent()
                .putExtra("newsId", Double.valueOf(3)).putExtra("newsTitle", "مسابقه داستان‌نویسی"));
        WebView page = detail.findViewById(R.id.news_detail);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(Requests.url + "/pages/news/3", shadowOf(page).getLastLoadedUrl());
        assertEquals("مسابقه داستان‌نویسی", text(detail.getWindow().getDecorView(), R.id.news_detail_title));

        // an unknown news gets no URL from the server, and nothing is loaded
        NewsDetailActivity unknown = launch(NewsDetailActivity.class, new Intent().putExtra("newsId", Double.valueOf(99)));
        // For id 99 the server returns no URL: loading ends and the WebView never loads anything.
        waitFor("the answer", () -> unknown.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.news_detail)).getLastLoadedUrl());

        Backend.without("news");
        waitForServerError(launch(NewsDetailActivity.class, new Intent().putExtra("newsId", Double.valueOf(3))));
    }

    /** The magazine's "all" button of the news list opens all news. */
    private static AllNewsActivity allNews() throws Exception {
        // R.id.all_news is the magazine's button here and the RecyclerView inside AllNewsActivity.
        tab(startLoggedIn(), R.id.navigation_2).findViewById(R.id.all_news).performClick();
        return follow(AllNewsActivity.class);
    }

    /** Ids of the server's news in the category (and of that video kind, when given), newest first. */
    private static List<String> newsIn(String category, String isVideo) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray news = Backend.data().getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            // Matching the quoted id in the categories' JSON text keeps "1" from matching "10"; a
            // null isVideo skips the video filter.
            if (n.getJSONArray("categories").toString().contains("\"" + category + "\"")
                    && (isVideo == null || isVideo.equals(n.getString("is_video")))) {
                found.add(n);
            }
        }
        // publish_at is compared as text, newest first; optString turns a missing date into an
        // empty string, which sorts last.
        found.sort((a, b) -> b.optString("publish_at").compareTo(a.optString("publish_at")));
        List<String> ids = new ArrayList<>();
        for (JSONObject n : found) {
            ids.add(n.getString("id"));
        }
        return ids;
    }

    private static List<String> ids(List<NewsModel> news) {
        List<String> ids = new ArrayList<>();
        for (NewsModel n : news) {
            // A null entry is the loading row; intValue gives the plain integer text that the
            // data's ids use.
            ids.add(n == null ? "loading" : String.valueOf(n.getId().intValue()));
        }
        return ids;
    }
}

/*
 * Checks the games tab and the push message service. Test messages are built as JSON with `model`,
 * `model_id`, `title` and `body`, wrapped in a `RemoteMessage` under the `message` key and handed
 * to a freshly created service. The posted notification is looked up by the message's id, and the
 * intent saved in its tap action shows which screen opens and with what extras. Other tests cover
 * malformed messages, the one-time notification channel and when a new push token is sent to the
 * server.
 */
package com.quadazo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.quadazo.android.activities.AllNewsActivity;
import com.quadazo.android.activities.DegreeActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.MessageActivity;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.activities.Splash;
import com.quadazo.android.application.SessionManager;
import com.quadazo.android.models.Requests;
import com.quadazo.android.notification.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The games tab and push messages. */
public class PushTest extends AppTest {

    @Test
    public void gamesTabHasTwoTabsOfFourCardsWithTickingTimersAndAnswerMarks() throws Exception {
        MainActivity main = startLoggedIn();
        View games = tab(main, R.id.navigation_4);
        TabLayout tabs = games.findViewById(R.id.tabs);
        // The tab strip must sit below the action bar and hold the two game lists.
        assertBelowActionBar(main, tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("مسابقات", tabs.getTabAt(0).getText().toString());
        assertEquals("مسابقات من", tabs.getTabAt(1).getText().toString());
        // the games come back after another tab
        tab(main, R.id.navigation_1);
        games = tab(main, R.id.navigation_4);
        ViewPager pager = games.findViewById(R.id.viewpager);
        assertTrue("the games' pages are shown again", pager.getChildCount() > 0);
        RecyclerView cards = pager.getChildAt(0).findViewById(R.id.game_recycler);
        assertEquals(4, cards.getAdapter().getItemCount());
        // The third card is a finished game marked right, so its timer is hidden.
        View third = cards.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, third.findViewById(R.id.timer_layout).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.true_answer).getVisibility());
        cards.scrollToPosition(3);
        idle();
        // The fourth card is a finished game marked wrong.
        View fourth = cards.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.GONE, fourth.findViewById(R.id.timer_layout).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.false_answer).getVisibility());
        cards.scrollToPosition(0);
        idle();
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.timer_layout).getVisibility());
        String before = text(first, R.id.hours_timer) + text(first, R.id.minutes_timer) + text(first, R.id.seconds_timer);
        // Hours, minutes and seconds each show two digits, six characters in all.
        assertEquals(6, before.length());
        // Running the main looper three seconds forward must tick the first card's countdown, so
        // the joined text changes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, text(first, R.id.hours_timer) + text(first, R.id.minutes_timer) + text(first, R.id.seconds_timer));
    }

    private static MyFirebaseMessagingService receive(String message) {
        // A new service instance per message, so each call starts from a created service.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("message", message).build());
        return service;
    }

    private static String message(String model, int id) throws Exception {
        // `model_id` is sent as a string, and the notification id the tests look up is its numeric
        // value.
        return new JSONObject().put("model", model).put("model_id", String.valueOf(id))
                .put("title", "عنوان " + model).put("body", "متن " + model).toString();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The screen that the notification's tap opens. */
    private static Intent tap(Notification notification) {
        // The saved intent is the one the notification's pending intent would start on tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageForEachModelPostsANotificationThatOpensItsScreen() throws Exception {
        // Each case is model, id, and the screen its notification opens; some models open the
        // splash screen, and news with id 0 opens the news list instead of one article.
        Object[][] cases = {
                {"messages", 1, InboxActivity.class},
                {"tickets", 5, MessageActivity.class},
                {"scores", 2, DegreeActivity.class},
                {"coursedetailsreport", 12, ScheduleActivity.class},
                {"news-category", 3, Splash.class},
                {"news", 7, NewsDetailActivity.class},
                {"news", 0, AllNewsActivity.class},
                {"offers", 4, Splash.class}};
        for (Object[] c : cases) {
            receive(message((String) c[0], (Integer) c[1]));
            Notification posted = shadowOf(notifications()).getNotification((Integer) c[1]);
            assertNotNull(c[0] + " posted", posted);
            assertEquals("عنوان " + c[0], shadowOf(posted).getContentTitle().toString());
            assertEquals("متن " + c[0], shadowOf(posted).getContentText().toString());
            // Every notification is posted on the `Campus` channel.
            assertEquals("Campus", posted.getChannelId());
            Intent opens = tap(posted);
            assertEquals(c[0] + " opens", ((Class<?>) c[2]).getName(), opens.getComponent().getClassName());
            switch ((String) c[0]) {
                case "tickets":
                    assertEquals("5", opens.getStringExtra("id"));
                    break;
                case "coursedetailsreport":
                    // The course report sets the current course details to its id rather than
                    // passing it as an extra.
                    assertEquals("12", Requests.curentCourseDetails.getID());
                    break;
                case "news-category":
                    assertTrue(opens.getBooleanExtra("magNotification", false));
                    break;
                case "news":
                    if ((Integer) c[1] == 0) {
                        assertEquals("news", opens.getStringExtra("newsCategory"));
                    } else {
                        // The news id travels as a double extra, 7 here.
                        assertEquals(7.0, opens.getDoubleExtra("newsId", 0), 0);
                    }
                    break;
                default:
                    break;
            }
        }
        // a later news keeps its own article: the earlier notification still opens its own
        receive(message("news", 8));
        assertEquals(7.0, tap(shadowOf(notifications()).getNotification(7)).getDoubleExtra("newsId", 0), 0);
        assertEquals(8.0, tap(shadowOf(notifications()).getNotification(8)).getDoubleExtra("newsId", 0), 0);
    }

    @Test
    public void aMessageThatIsNotTheExpectedJsonPostsNothing() throws Exception {
        receive("not json");
        // JSON without `model_id` is ignored like text that is not JSON.
        receive(new JSONObject().put("model", "news").put("title", "بدون شناسه").toString());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theChannelIsCreatedOnceAndRemembered() throws Exception {
        receive(message("messages", 1));
        // The first message creates the channel and records that in the session.
        assertEquals(1, notifications().getNotificationChannels().size());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).getChannelCreated());
        notifications().deleteNotificationChannel("Campus");
        receive(message("messages", 2));
        // Once recorded, the channel is not recreated even after it is deleted, so none remain.
        assertEquals("not created again", 0, notifications().getNotificationChannels().size());
    }

    @Test
    public void aNewTokenIsStoredAndReachesTheServerOnlyWhenLoggedIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Logged out, the token is only stored locally.
        service.onNewToken("first-token");
        assertEquals("first-token", session.getFCMToken());
        // Waiting a second and a half gives any request time to reach the server before checking
        // it got nothing.
        long until = System.currentTimeMillis() + 1500;
        waitFor("a while", () -> System.currentTimeMillis() > until);
        assertEquals("", Backend.student().getString("token"));

        logIn();
        // Both a backend login and the session's login flag are set before the second token, which
        // must then reach the server.
        session.setLogin(true);
        service.onNewToken("second-token");
        assertEquals("second-token", session.getFCMToken());
        waitFor("the token on the server", () -> "second-token".equals(Backend.student().getString("token")));
    }
}

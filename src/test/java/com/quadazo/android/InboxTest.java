/*
 * Exercises the inbox, a single message, ticket sending and the More tab against the test backend,
 * checking both what each screen shows and what the server stored. Each test writes the stored
 * login, launches or follows an activity, idles the main looper until the answer arrives, then
 * compares the views with Backend.data(). Error cases spoil the stored password or drop a data
 * entry so that its endpoint fails, and expect the screen's loading view to end.
 */
package com.quadazo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quadazo.android.activities.AboutUsActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.MainActivity;
import com.quadazo.android.activities.MessageActivity;
import com.quadazo.android.activities.NotificationSettings;
import com.quadazo.android.activities.SafirPhonNumber;
import com.quadazo.android.activities.SendMessage;
import com.quadazo.android.activities.Splash;
import com.quadazo.android.activities.TutorialActivity;
import com.quadazo.android.models.DateConverter;
import com.quadazo.android.models.Requests;
import com.sinarostami.sweetalert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inbox, one message, send message, the More tab, logout and notification settings. */
public class InboxTest extends AppTest {

    @Test
    public void inboxListsTheStudentsMessagesMarkingTheUnreadOnes() throws Exception {
        // The read list is taken from the seed before the inbox opens, kept as JSON text and
        // searched below by quoted id.
        JSONObject data = Backend.data();
        String read = data.getJSONArray("students").getJSONObject(0).getJSONArray("readMessages").toString();
        logIn();
        InboxActivity inbox = launch(InboxActivity.class, null);
        RecyclerView rows = inbox.findViewById(R.id.inbox_recycler);
        waitFor("the messages", () -> rows.getAdapter() != null);
        idle();
        JSONArray messages = data.getJSONArray("messages");
        int shown = 0;
        // Rows are expected in reverse data order; a message with an empty to list reaches every
        // student and one with a list only those on it, so skipped messages leave the row counter
        // unchanged.
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            JSONArray to = message.getJSONArray("to");
            if (to.length() > 0 && !to.toString().contains(MOBILE)) {
                continue;
            }
            View row = rows.getChildAt(shown++);
            assertEquals(message.getString("title"), text(row, R.id.inbox_title));
            DateConverter date = new DateConverter();
            // Takes the YYYY-MM-DD start of publish_at; the row shows a two-digit Persian year, so
            // 1398/6/31 appears as 98/6/31.
            String[] ymd = message.getString("publish_at").substring(0, 10).split("-");
            date.GregorianToPersian(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            assertEquals((date.getYear() % 100) + "/" + date.getMonth() + "/" + date.getDay(), text(row, R.id.inbox_date));
            // Searching for the quoted id keeps 2 from matching inside 12.
            boolean unread = !read.contains("\"" + message.getString("id") + "\"");
            assertEquals(unread, row.findViewById(R.id.inbox_status).getVisibility() == View.VISIBLE);
        }
        // Equal counts rule out rows beyond the matched messages.
        assertEquals(shown, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // The top row's click starts an activity whose id extra is 3, the newest message for this
        // student in the seed.
        assertEquals("3", nextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void messageShowsItsTitleAndLoadsItsPageAndTheServerMarksItRead() throws Exception {
        logIn();
        MessageActivity message = launch(MessageActivity.class, new Intent().putExtra("id", "2"));
        WebView page = message.findViewById(R.id.message_detail);
        waitFor("the message", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The WebView gets a URL under Requests.url ending in the message id; waiting for any
        // loaded URL first keeps the check from running before the request.
        assertEquals(Requests.url + "/pages/messages/2", shadowOf(page).getLastLoadedUrl());
        assertEquals(Backend.data().getJSONArray("messages").getJSONObject(1).getString("title"),
                text(message.getWindow().getDecorView(), R.id.news_detail_title));
        // Reading the student back from the data file shows that the server itself recorded
        // message 2 as read.
        assertTrue(Backend.student().getJSONArray("readMessages").toString().contains("\"2\""));
    }

    @Test
    public void ticketReachesTheServerWithItsDepartmentTitleAndBody() throws Exception {
        JSONArray departments = Backend.data().getJSONArray("departments");
        logIn();
        SendMessage send = launch(SendMessage.class, null);
        Spinner spinner = send.findViewById(R.id.spinner);
        waitFor("the departments", () -> spinner.getAdapter() != null);
        // One spinner item per department; selecting item 1 must send departments[1] as the
        // ticket's department.
        assertEquals(departments.length(), spinner.getAdapter().getCount());
        spinner.setSelection(1);
        idle();
        EditText body = send.findViewById(R.id.ticket_body);
        body.setText("قسط دوم شهریه را چگونه بپردازم؟");
        send.findViewById(R.id.add_ticket).performClick();
        waitFor("the sent dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ارسال شد"));
        JSONArray tickets = Backend.data().getJSONArray("tickets");
        assertEquals(1, tickets.length());
        JSONObject ticket = tickets.getJSONObject(0);
        assertEquals(departments.getString(1), ticket.getString("department"));
        // The expected title is the first word of the body text.
        assertEquals("قسط", ticket.getString("title"));
        assertEquals("قسط دوم شهریه را چگونه بپردازم؟", ticket.getString("body"));
        assertEquals(MOBILE, ticket.getString("mobile"));
        assertEquals("", body.getText().toString());
    }

    @Test
    public void inboxMessageAndTicketErrorsEndTheirLoadingWithAMessage() throws Exception {
        logInWithAnOldPassword();
        MessageActivity unread = launch(MessageActivity.class, new Intent().putExtra("id", "2"));
        waitFor("the answer", () -> unread.findViewById(R.id.loading).getVisibility() == View.GONE);
        // With a refused password, the message title stays empty once loading ends.
        assertEquals("", text(unread.getWindow().getDecorView(), R.id.news_detail_title));

        // a ticket that the server refuses is not shown as sent, and its text stays
        logIn();
        // The correct login is kept while the departments load; the password is spoiled only
        // afterwards, so only the ticket request is refused.
        SendMessage send = launch(SendMessage.class, null);
        Spinner spinner = send.findViewById(R.id.spinner);
        waitFor("the departments", () -> spinner.getAdapter() != null);
        logInWithAnOldPassword();
        ((EditText) send.findViewById(R.id.ticket_body)).setText("سلام");
        send.findViewById(R.id.add_ticket).performClick();
        waitFor("the refusal", () -> "نام کاربری یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the typed text stays in the field, no dialog stays showing and the
        // server stored nothing.
        assertEquals("سلام", text(send.getWindow().getDecorView(), R.id.ticket_body));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Backend.data().getJSONArray("tickets").length());

        logIn();
        // With tickets dropped the ticket endpoint fails; waitForServerError also checks that the
        // loading view is gone.
        Backend.without("tickets");
        send.findViewById(R.id.add_ticket).performClick();
        waitForServerError(send);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // waitForServerError resets the toasts after each match, so each of the three launches
        // below must raise its own server error toast.
        Backend.without("messages", "departments");
        waitForServerError(launch(InboxActivity.class, null));
        waitForServerError(launch(MessageActivity.class, new Intent().putExtra("id", "2")));
        waitForServerError(launch(SendMessage.class, null));
    }

    @Test
    public void moreTabRowsOpenTheirScreensAndLogoutLeadsBackToTheTutorial() throws Exception {
        MainActivity main = startLoggedIn();
        // Each click below starts an activity, and nextStartedActivity takes it off the queue, so
        // the next assertion sees the next start.
        View more = tab(main, R.id.navigation_5);
        more.findViewById(R.id.about_us_button).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.fafir_phone_button).performClick();
        assertEquals(SafirPhonNumber.class.getName(), nextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.send_message_button).performClick();
        assertEquals(SendMessage.class.getName(), nextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.notifications_button).performClick();
        assertEquals("تنظیمات اعلان‌ها", follow(NotificationSettings.class).getTitle().toString());

        // Logout finishes MainActivity and starts Splash, which, built after the logout, opens the
        // tutorial instead of MainActivity as it does in startLoggedIn.
        more.findViewById(R.id.logout_button).performClick();
        assertTrue(main.isFinishing());
        follow(Splash.class);
        follow(TutorialActivity.class);
    }
}

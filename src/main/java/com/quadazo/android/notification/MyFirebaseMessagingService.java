/*
 * Turns incoming push messages into system notifications and reports refreshed push tokens.
 * onMessageReceived first makes sure the notification channel exists on Android O and later,
 * tracked by a flag in SessionManager. It then passes the payload's "message" JSON to
 * parseMessage, which reads model, model_id, body and title and calls postNotification.
 * postNotification uses model to choose the screen a tap opens, and uses the model id both as the
 * PendingIntent request code and as the notification id. onNewToken stores each new token and, for
 * a logged-in user, posts it to the refresh endpoint with the stored mobile and password.
 */
package com.quadazo.android.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadazo.android.R;
import com.quadazo.android.activities.AllNewsActivity;
import com.quadazo.android.activities.DegreeActivity;
import com.quadazo.android.activities.InboxActivity;
import com.quadazo.android.activities.MessageActivity;
import com.quadazo.android.activities.NewsDetailActivity;
import com.quadazo.android.activities.ScheduleActivity;
import com.quadazo.android.activities.Splash;
import com.quadazo.android.application.SessionManager;
import com.quadazo.android.models.CurentCourseDetails;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used to create the channel and to build every notification, so the two must
     * match.
     */
    private final String NOTIFICATION_CHANNEL_ID = "Campus";

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {

        CharSequence name = "Campus";
        String description = "Campus";
        int importance = NotificationManager.IMPORTANCE_MAX;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
        SessionManager sessionManager = new SessionManager(getBaseContext());
        // Recording the flag lets onMessageReceived skip channel creation on later messages.
        sessionManager.setChannelCreated(true);
    }

    private void parseMessage(String message) {
        try {
            // A missing key or a model_id that is not an integer throws, and the catch drops the
            // message without posting anything. For example, "42" becomes 42, while "abc" is
            // discarded.
            JSONObject jsonObject = new JSONObject(message);
            String model = jsonObject.getString("model");
            String modelId = jsonObject.getString("model_id");
            String body = jsonObject.getString("body");
            String title = jsonObject.getString("title");
            postNotification(title, body, Integer.valueOf(modelId), model);
        } catch (Exception e) {
        }
    }

    /**
     * Example routes: "messages" opens the inbox, and "tickets" with id 5 opens MessageActivity
     * with the extra id "5". "news" with id 0 opens the all-news list in category 1001, while
     * "news" with id 7 opens the detail screen with newsId 7.0. Any unlisted model opens Splash
     * without extras.
     */
    private void postNotification(String title, String message, int modelId, String model) {
        Intent intent;
        Log.d("notif", message);
        if (model.equals("messages")) {
            intent = new Intent(this, InboxActivity.class);
        } else if (model.equals("tickets")) {
            intent = new Intent(this, MessageActivity.class);
            intent.putExtra("id", String.valueOf(modelId));

        } else if (model.equals("scores")) {
            intent = new Intent(this, DegreeActivity.class);

        } else if (model.equals("coursedetailsreport")) {
            // Stores the id on the static course-details object, creating it first if needed,
            // before the schedule screen is launched.
            if (Requests.curentCourseDetails == null)
                Requests.curentCourseDetails = new CurentCourseDetails();
            Requests.curentCourseDetails.setID(String.valueOf(modelId));
            intent = new Intent(this, ScheduleActivity.class);

        } else if (model.equals("news-category")) {
            intent = new Intent(this, Splash.class);
            intent.putExtra("magNotification", true);
        } else if (!model.equals("news")) {
            intent = new Intent(this, Splash.class);
        } else {
            if (modelId == 0) {
                intent = new Intent(this, AllNewsActivity.class);
                intent.putExtra("newsCategory", "news");
                intent.putExtra("isVideo", 0);
                intent.putExtra("categoryId", 1001);

            } else {
                intent = new Intent(this, NewsDetailActivity.class);
                // The id is put as a double, so the receiving side has to read a double extra.
                intent.putExtra("newsId", (double) modelId);

            }
        }
        // Extras are ignored when PendingIntents are matched, so the model id is the request code:
        // notifications for different ids keep their own extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this,
                modelId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // On Android versions before O, NotificationCompat ignores the channel id and uses the
        // priority instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.c_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.c_logo))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A later notification with the same model id replaces the one already shown, so two
        // "tickets" messages for id 5 show as a single entry.
        notificationManager.notify(modelId, builder.build());

    }

    /**
     * Credentials come from the LoginPrefsFile preferences and fall back to "0" when absent.
     * i_token is always sent empty, and the server response is only logged.
     */
    private void refreshToken(String a_token) {

        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = sharedPreferences.getString("mobile", "0");
        String password = sharedPreferences.getString("password", "0");
        String i_token = "";

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("a_token", a_token);
        params.put("i_token", i_token);
        client.post(Requests.refreshTokenUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }


            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.d("refreshToken", response.toString());

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                System.out.print("failure");
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // On Android O and later, notifications posted to a channel that does not exist are not
        // shown, so the check runs before parsing.
        if (!sessionManager.getChannelCreated()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }
        }

        Map<String, String> data = remoteMessage.getData();

        // A missing "message" key yields null, which makes the JSON parse fail, so nothing is
        // posted.
        String message = data.get("message");
        parseMessage(message);
        Log.d("notificationRecieved", String.valueOf(message));

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SessionManager sessionManager = new SessionManager(getBaseContext());
        // The token is stored even when logged out, so it stays available after a later login.
        sessionManager.setFCMToken(token);
        // Only a logged-in user has stored credentials to send with the token.
        if (sessionManager.isLoggedIn()) {
            refreshToken(token);
        }
    }
}

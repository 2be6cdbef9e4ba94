/*
 * Lists the user's inbox messages. onCreate binds the overlay and the recycler view and calls
 * getMessages, which posts the stored login values. On success each entry of the JSON "result"
 * array becomes an InboxModel with an id, title, publish date, read flag and, when available, a
 * thumbnail URL. The adapter and the loading overlay are public static fields. They are replaced
 * on each successful load or onCreate, so other classes can reach the current instances.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.adapters.InboxAdapter;
import com.quadazo.android.models.InboxModel;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends AppCompatActivity {
    private RecyclerView inboxRecyclerView;
    /**
     * Recreated empty at the start of each getMessages call, so reloading does not duplicate
     * earlier messages.
     */
    private List<InboxModel> inboxData;
    /**
     * Static and replaced by a new instance on every successful response.
     */
    @SuppressLint("StaticFieldLeak")
    public static InboxAdapter inboxAdapter;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;

    /**
     * Returns at once; the list is built on the handler's callbacks. Missing login preferences are
     * sent as "0".
     */
    public void getMessages() {
        inboxData = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences pref = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = pref.getString("mobile", "0");
        String password = pref.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        client.post(Requests.messagesUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Array-bodied failures are passed on to the JSONObject overload with a null body,
                // so both failure shapes end in the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(InboxActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("messagesdata", response.toString());
                // A missing or non-array "result" becomes an empty array, giving an empty list
                // instead of an exception.
                JSONArray messages = response.optJSONArray("result");
                if (messages == null) {
                    messages = new JSONArray();
                }
                for (int i = 0; i < messages.length(); i++) {
                    InboxModel messageItem = new InboxModel();
                    try {
                        // getString throws when "id" or "publish_at" is missing, so that message
                        // is logged and skipped entirely. A missing "title" only becomes an empty
                        // string.
                        JSONObject message = messages.getJSONObject(i);
                        messageItem.setId(message.getString("id"));
                        messageItem.setTitle(message.optString("title"));
                        messageItem.setDate(message.getString("publish_at"));
                        // Any non-null "status" marks the message as read, whatever its value. For
                        // example {"status":0} counts as read, while an absent status or
                        // {"status":null} counts as unread.
                        if (message.isNull("status"))
                            messageItem.setIsRead(false);
                        else
                            messageItem.setIsRead(true);
                        // "images" holds a JSON object encoded as a string inside the message. Any
                        // failure to parse it is swallowed: the image stays unset, but the message
                        // is still added.
                        try {
                            JSONObject images = new JSONObject(message.optString("images"));
                            // The thumbnail path is joined to Requests.url by plain concatenation,
                            // so no separator is inserted between them.
                            messageItem.setImage(Requests.url + images.optString("thumbnail"));
                        } catch (Throwable ignored) {}
                        inboxData.add(messageItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A fresh adapter is built over the newly filled list on each success.
                inboxAdapter = new InboxAdapter(InboxActivity.this, inboxData);
                inboxRecyclerView.setAdapter(inboxAdapter);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_inbox);
        loading = (LinearLayout) findViewById(R.id.loading);
        inboxRecyclerView = (RecyclerView)findViewById(R.id.inbox_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        inboxRecyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the list out of nested scrolling with an enclosing scrolling parent.
        inboxRecyclerView.setNestedScrollingEnabled(false);
        getMessages();
    }
}

/*
 * Shows a single inbox message. onCreate reads the "id" extra, binds the title view, the WebView
 * and the loading overlay, applies the WebView settings and calls getMessage. getMessage posts the
 * id with the stored login values. On success the title is read from the nested "result" object,
 * while the page URL comes from the top-level "url" field. Links opened from the page stay in the
 * same WebView, and the overlay is shown on start and hidden on success or failure.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;
import com.quadazo.android.models.Requests;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity {
    WebView messageWebView;
    TextView messageTitleView;
    /**
     * Static, so each onCreate overwrites it with the current layout's view.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;
    /**
     * Initial scale 1 with overview mode and a wide viewport lets the page zoom out to the screen
     * width. File and content URL access are disabled, scrollbars stay visible, zoom buttons are
     * hidden, and text without a declared charset is read as UTF-8.
     */
    private void webViewSetting() {
        messageWebView.getSettings().setJavaScriptEnabled(true);
        messageWebView.setInitialScale(1);
        messageWebView.getSettings().setLoadWithOverviewMode(true);
        messageWebView.getSettings().setUseWideViewPort(true);
        messageWebView.getSettings().setAllowFileAccess(false);
        messageWebView.getSettings().setAllowContentAccess(false);
        messageWebView.setScrollbarFadingEnabled(false);
        messageWebView.getSettings().setDisplayZoomControls(false);
        messageWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    /**
     * Returns as soon as the request is queued; the views are filled in the handler's success
     * callback. Missing login preferences are sent as "0".
     */
    public void getMessage(String messageId) {
        AsyncHttpClient client = new AsyncHttpClient();
        SharedPreferences pref = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile = pref.getString("mobile", "0");
        String password = pref.getString("password", "0");
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("id", messageId);

        client.post(Requests.messageViewUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Array-bodied failures are passed on to the JSONObject overload with a null body,
                // so both failure shapes hide the overlay and show one toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(MessageActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            // Retries leave the overlay visible until a final success or failure.
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("messagesdata", response.toString());
                // A missing "result" object is replaced by an empty one, so the title becomes an
                // empty string instead of throwing.
                JSONObject result = response.optJSONObject("result");
                if (result == null) {
                    result = new JSONObject();
                }
                messageTitleView.setText(result.optString("title"));
                messageWebView.getSettings().setJavaScriptEnabled(true);
                messageWebView.setWebViewClient(new  webViewClient());
                // The URL is read from the top level of the response, not from "result". A missing
                // field is passed on as an empty string.
                messageWebView.loadUrl(response.optString("url"));
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loading the URL itself and returning true keeps every followed link inside this WebView.
     */
    private class  webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_message);
        // Null when the launching intent carries no "id" extra.
        String messageId = getIntent().getStringExtra("id");
        loading = (LinearLayout) findViewById(R.id.loading);
        messageWebView = (WebView) findViewById(R.id.message_detail);
        messageTitleView = (TextView) findViewById(R.id.news_detail_title);
        // The settings are applied before the request so they are ready when the response loads
        // the page.
        webViewSetting();
        getMessage(messageId);
    }
}

/*
 * Shows a web page whose address comes from the server. onCreate binds the loading bar and the
 * WebView, configures the WebView, and then posts the saved login mobile and password, with model
 * "about", to the history endpoint. The reply's "url" field is stored in the shared
 * Requests.aboutSafirHistory and loaded into the WebView. Any failure hides the loading bar and
 * shows a server-error toast.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

public class AboutHistoryActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Static, so each new instance of this activity replaces the reference in onCreate, and the
     * handler callbacks read whichever view was bound last; the lint warning about keeping a view
     * in a static field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;

    private void webViewSetting() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A scale of 1, together with overview mode and a wide viewport, makes the page open
        // zoomed out to fit the screen width rather than at the page's own width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    public void getHistory() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("model", "about");
        SharedPreferences prefs = getSharedPreferences("LoginPrefsFile", 0);
        // When nobody is logged in, both credentials fall back to the string "0" and are sent
        // anyway.
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");
        params.put("mobile", mobile);
        params.put("password", password);

        client.post(Requests.aboutHistoryUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Sends an error body that parsed as a JSON array through the same path as an
                // object error, so the loading bar is hidden and the toast appears either way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(AboutHistoryActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject historyData) {
                Log.d("historydata", historyData.toString());
                Requests.aboutSafirHistory = historyData.optString("url");
                webView.loadUrl(Requests.aboutSafirHistory);
                loading.setVisibility(View.GONE);
            }

        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_about_history);
        // Both views must be bound before getHistory runs, because the handler's onStart and
        // onSuccess use them.
        loading = findViewById(R.id.loading);
        webView = findViewById(R.id.about_history);
        webViewSetting();
        getHistory();
    }
}

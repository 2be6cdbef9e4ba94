/*
 * Loads a help page into a WebView. onCreate reads the "helpId" extra, applies the WebView
 * settings and calls getHelpDetail, which posts that id as "model" together with the stored login
 * values. On success the page at the response's "url" field is loaded through a WebViewClient that
 * keeps followed links inside the same WebView. The loading overlay is a static field assigned in
 * onCreate; it is shown when the request starts and hidden when it ends in success or failure.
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

public class HelpDetailActivity extends AppCompatActivity {
    WebView helpDetailWebView;
    /**
     * Static, so each onCreate overwrites it with the view from the current layout.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;
    /**
     * Initial scale 1 combined with overview mode and a wide viewport lets a page zoom out to fit
     * the screen width. File and content URL access are turned off, scrollbars stay visible, zoom
     * buttons are hidden, and text without a declared charset is read as UTF-8.
     */
    private void webViewSetting() {
        helpDetailWebView.getSettings().setJavaScriptEnabled(true);
        helpDetailWebView.setInitialScale(1);
        helpDetailWebView.getSettings().setLoadWithOverviewMode(true);
        helpDetailWebView.getSettings().setUseWideViewPort(true);
        helpDetailWebView.getSettings().setAllowFileAccess(false);
        helpDetailWebView.getSettings().setAllowContentAccess(false);
        helpDetailWebView.setScrollbarFadingEnabled(false);
        helpDetailWebView.getSettings().setDisplayZoomControls(false);
        helpDetailWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    /**
     * The id arrives from the launching intent's "helpId" extra. Missing "mobile" or "password"
     * preferences are sent as "0".
     */
    public void getHelpDetail(String model) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences pref = getSharedPreferences("LoginPrefsFile", MODE_PRIVATE);
        String mobile  = pref.getString("mobile","0");
        String password  = pref.getString("password","0");
        params.put("model", model);
        params.put("mobile", mobile);
        params.put("password", password);

        client.post(Requests.aboutHistoryUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // A failure with a JSON array body is routed into the JSONObject overload with a
                // null body, so both failure shapes hide the overlay and show the same toast.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(HelpDetailActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }

            // Retries do nothing here, so the overlay stays visible until a final success or
            // failure.
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("helpDetaildata", response.toString());
                helpDetailWebView.getSettings().setJavaScriptEnabled(true);
                // The client is attached just before the page loads, so links followed from that
                // page go through webViewClient.
                helpDetailWebView.setWebViewClient(new  webViewClient());
                // A missing "url" field is passed on as an empty string, because optString does
                // not throw.
                helpDetailWebView.loadUrl(response.optString("url"));
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loading the URL in the same view and returning true keeps each navigation inside this
     * WebView instead of handing it to another app.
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
        setContentView(R.layout.activity_help_detail);
        loading = (LinearLayout) findViewById(R.id.loading);
        helpDetailWebView = (WebView) findViewById(R.id.help_detail);
        // Null when the launching intent has no "helpId" extra.
        String helpId = getIntent().getStringExtra("helpId");

        // The settings are applied before the request so they are in place when the response loads
        // the page.
        webViewSetting();
        getHelpDetail(helpId);
    }
}

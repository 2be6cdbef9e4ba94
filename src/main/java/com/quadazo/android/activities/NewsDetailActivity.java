/*
 * Shows one news item. The title comes straight from the launching intent, and the body is a web
 * page whose address the server returns. onCreate binds the views, configures the WebView, then
 * calls getNewsDetail with the intent's news id. The asynchronous response loads the returned
 * address into the WebView and hides the loading panel. The static loading field is shared with
 * the response callbacks, so onCreate must assign it before the request starts.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class NewsDetailActivity extends AppCompatActivity {

    WebView webView;
    TextView titleView;

    /**
     * The panel is shown when a request starts and hidden on success or on either failure.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout loading;

    /**
     * Makes the page open zoomed out to fit its full width, using initial scale 1 with overview
     * mode and a wide viewport. File access is off, content access is on and zoom buttons are
     * hidden. This must run after onCreate binds webView, since every line dereferences it.
     */
    private void webViewSetting(){
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setInitialScale(1);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    /**
     * Posts the news id with the stored login mobile and password. Either value is sent as "0"
     * when the preference is missing. The result arrives only through the handler callbacks below.
     */
    public void getNewsDetail(Double newsId){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences prefs = getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        String mobile = prefs.getString("mobile", "0");
        String password = prefs.getString("password", "0");

        params.put("id", newsId);

        params.put("mobile", mobile);
        params.put("password", password);

        client.post(Requests.newsDetailUrl, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("newsDetaildata", response.toString());
                // The raw url field is stored in the shared Requests holder before the scheme
                // check, so it is kept even when it is not loaded.
                Requests.newsDetail = response.optString("url");
                webView.getSettings().setJavaScriptEnabled(true);
                // With this client installed, later navigations inside the page go through
                // shouldOverrideUrlLoading.
                webView.setWebViewClient(new webViewClient());
                String url = response.optString("url");
                // When the scheme check fails nothing is loaded, yet the loading panel is still
                // hidden below.
                if (isWebUrl(url)) {
                    webView.loadUrl(url);
                }
                loading.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An error body that is a JSON array is routed to the JSONObject overload with
                // null. The cast picks that overload, so both kinds of failure hide the panel and
                // show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading.setVisibility(View.GONE);
                Toast.makeText(NewsDetailActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }
    private class webViewClient extends WebViewClient
    {
        /**
         * Returning true tells the WebView that this code handles the navigation. Only http and
         * https addresses are then loaded in this same view, and any other scheme is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_news_detail);
        loading = (LinearLayout) findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.news_detail);
        webViewSetting();
        titleView = (TextView) findViewById(R.id.news_detail_title);
        // The id defaults to 0 when the intent carries no newsId extra.
        Double id = getIntent().getDoubleExtra("newsId", 0);
        String title = getIntent().getStringExtra("newsTitle");
        titleView.setText(title);
        // The request comes last because its callbacks use both loading and webView, which are
        // bound above.
        getNewsDetail(id);
    }
}

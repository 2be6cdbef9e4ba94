/*
 * Displays a fixed branches page in a WebView. onCreate inflates the layout, applies the WebView
 * settings, then loads one hard-coded https address.
 */
package com.quadazo.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.quadazo.android.R;

import io.fabric.sdk.android.Fabric;

public class SafirBranches extends AppCompatActivity {

    private WebView safir_branches;
    /**
     * Fit-to-width setup with initial scale 1, overview mode, a wide viewport and JavaScript on,
     * with zoom buttons hidden. Unlike the news screen, file access is allowed here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(){
        safir_branches.getSettings().setJavaScriptEnabled(true);

        safir_branches.setInitialScale(1);

        safir_branches.getSettings().setLoadWithOverviewMode(true);
        safir_branches.getSettings().setUseWideViewPort(true);
        safir_branches.getSettings().setAllowFileAccess(true);
        safir_branches.getSettings().setAllowContentAccess(true);
        safir_branches.setScrollbarFadingEnabled(false);
        safir_branches.getSettings().setDisplayZoomControls(false);
        safir_branches.getSettings().setDefaultTextEncodingName("utf-8");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_safir_branches);

        safir_branches = (WebView) findViewById(R.id.safir_branches);
        // Settings are applied before loadUrl so the first page renders with them.
        webViewSetting();

        safir_branches.loadUrl("https://www.school-app.example/v1/branch/view/0");
    }
}

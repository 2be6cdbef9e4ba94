/*
 * Sets up process-wide services at startup. onCreate first overrides the default font, then stores
 * this instance in a static field for getInstance, then runs init, which creates the Volley queue
 * held by RequestManager and a disk image cache. The class also owns a second Volley queue,
 * created lazily by getRequestQueue and used by both addToRequestQueue overloads; it is a
 * different queue from the one RequestManager holds. stripHtml is a static helper that picks the
 * Html.fromHtml overload by SDK level.
 */
package com.quadazo.android.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.Html;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quadazo.android.cache.ImageCacheManager;
import com.quadazo.android.models.TypefaceUtil;

/**
 * Application class, contains core settings and required system
 */
public class AppController extends Application {
    private static Bitmap.CompressFormat DISK_IMAGE_CACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @SuppressLint("StaticFieldLeak")
    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    /**
     * Initiate image cache
     */
    private void createImageCache() {
        // The size argument is 60 * 1024 * 1024 = 62,914,560 bytes, and the path passed is the APK
        // path from getPackageCodePath.
        ImageCacheManager.getInstance().init(this,
                this.getPackageCodePath(),
                (60 * 1024 * 1024),
                DISK_IMAGE_CACHE_COMPRESS_FORMAT,
                100,
                ImageCacheManager.CacheType.DISK);
    }

    /**
     * Initiate required system
     */
    private void init() {
        //initialize RequestQueue
        RequestManager.initRequestQueue(this);

        //initialize Image Cache
        createImageCache();
    }

    @SuppressWarnings("deprecation")
    public static String stripHtml(String value) {
        // API 24 (N) and later use the flagged overload; older devices fall back to the deprecated
        // one-argument form. Either way, toString drops the markup and returns plain text.
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) ?
                Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString() :
                Html.fromHtml(value).toString();
    }

    /**
     * Add request to request queue
     *
     * @param req : Request to add to queue
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Null requests are ignored without an error.
        if (null != req) {
            getRequestQueue().add(req);
        }
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (null != req) {
            // The tag lets callers later cancel every request with that tag on this same queue
            // through Volley's cancelAll.
            getRequestQueue().add(req).setTag(tag);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use; this check is not synchronized.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {

        //set default font
        TypefaceUtil.overrideFont(
                getApplicationContext(),
                "IRANYEKAN",
                "fonts/IRANYekanMobileRegular.ttf",
                "fonts/IRANYekanMobileBold.ttf",
                "fonts/IRANYekanMobileLight.ttf"
        );
        // The font override runs before super.onCreate and before mInstance is set.
        super.onCreate();

        // Assign main instance
        AppController.mInstance = this;

        //init required system
        this.init();
    }
}

/*
 * Holds one static Volley queue that AppController creates at startup. getRequestQueue throws
 * IllegalStateException if initRequestQueue has not run yet, and each later init call replaces the
 * queue.
 */
package com.quadazo.android.application;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Contains required settings for request queue
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    static void initRequestQueue(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("Not initialized");
        }
        return mRequestQueue;
    }
}

/*
 * Reads and writes session values in the app's default SharedPreferences: the login flag,
 * channel-created flag, mobile number, user id and FCM token. One Editor is created in the
 * constructor and reused by every setter. Each setter puts its value, then calls both apply and
 * commit.
 */
package com.quadazo.android.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Session Manager, manage application variable.
 */
public class SessionManager {

    private static final String KEY_IS_LOGGED_IN = "isLogin";
    private static final String KEY_CHANNEL_CREATED = "channel_created";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_ID = "user_id";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context c) {
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        editor = pref.edit();
        // Applying an editor with no changes writes nothing; the editor is kept for the setters.
        editor.apply();
    }

    public boolean getChannelCreated() {
        return pref.getBoolean(KEY_CHANNEL_CREATED, false);
    }

    public String getFCMToken() {
        // Returns an empty string when no token is stored; this key is a literal rather than a
        // constant.
        return pref.getString("fcm_token", "");
    }

    public String getMobile() {
        // Returns null, not an empty string, when no mobile number is stored.
        return pref.getString(KEY_MOBILE, null);
    }

    public int getUserId() {
        // -1 means no user id has been stored.
        return pref.getInt(KEY_USER_ID, -1);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setChannelCreated(boolean channelCreated) {
        editor.putBoolean(KEY_CHANNEL_CREATED, channelCreated);
        editor.apply();
        // commit after apply writes synchronously, so the calling thread waits until the write
        // finishes.
        editor.commit();
    }

    public void setFCMToken(String token) {
        editor.putString("fcm_token", token);
        editor.apply();
        editor.commit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.apply();
        editor.commit();
    }

    public void setMobile(String mobile) {
        editor.putString(KEY_MOBILE, mobile);
        editor.apply();
        editor.commit();
    }

    public void setUserId(int userId) {
        editor.putInt(KEY_USER_ID, userId);
        editor.apply();
        editor.commit();
    }
}

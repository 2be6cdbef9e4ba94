package com.quadazo.android.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Notification settings, opened from the More tab; the manifest gives its title.
 */
public class NotificationSettings extends AppCompatActivity {
}

package com.quadazo.android.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The student's badges, opened from the profile; the manifest gives its title.
 */
public class BadgeActivity extends AppCompatActivity {
}

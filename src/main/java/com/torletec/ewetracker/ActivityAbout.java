/*
 * Shows the about layout and titles its action bar in Arabic or English, following the app-wide
 * language flag read once at creation.
 */
package com.torletec.ewetracker;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Names the app and its version.
 */
public class ActivityAbout extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setTitle(EWETrackerApp.IsArabic ? "حول التطبيق" : "About");
    }
}

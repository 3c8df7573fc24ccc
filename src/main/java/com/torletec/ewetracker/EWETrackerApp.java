/*
 * Holds state shared by all screens: the user id and name, set by code outside this class, and the
 * language flag, which onCreate reads from private preferences and setIsArabic changes and saves.
 */
package com.torletec.ewetracker;

import android.app.Application;
import android.content.SharedPreferences;

public class EWETrackerApp extends Application {

    public static int UserID;
    public static String UserName;

    public static Boolean IsArabic;

    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences("com.torletec.ewetracker", MODE_PRIVATE);

        IsArabic = preferences.getBoolean("IsArabic", false);
    }

    public static void setIsArabic(Boolean value) {
        IsArabic = value;

        preferences.edit().putBoolean("IsArabic", value).commit();
    }
}

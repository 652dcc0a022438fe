/*
 * Static helpers over one private SharedPreferences file named dadashare.
 */
package com.example.dadashare1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. getString answers "" for a key that was never stored.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "dadashare";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, so these calls
        // block the calling thread until the write is done.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Unlike getString, this method takes the default for a missing key from the caller.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}

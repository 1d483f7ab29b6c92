/*
 * Opens one private preferences file named fantasy_prefs and reads and writes string values in it
 * by key. getString returns the given default when the key is absent, and putString overwrites any
 * earlier value for the same key.
 */
package com.dordenex.footballfantasy.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, read and written as strings.
 */
public class Prefs {

    private static final String PREFS_NAME = "fantasy_prefs";
    private SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() commits to memory at once and writes to disk in the background, so a getString
        // right after returns the new value.
        preferences.edit().putString(key, value).apply();
    }
}

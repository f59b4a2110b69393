/*
 * Static wrappers over one private preferences file named ly_local_storage.
 */
package com.ly.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts, in the app's shared preferences.
 */
public class LocalStorageUtil {
    private static SharedPreferences mPreferences;

    /**
     * Must run before any get or set, because mPreferences stays null until then.
     */
    public static void init(Context context) {
        mPreferences = context.getSharedPreferences("ly_local_storage", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}

/*
 * Wraps one private preferences file, "share_data", with typed get and set pairs for strings,
 * ints, longs and booleans, plus a date check. Each call looks the file up again through the
 * Context, so callers need no setup. Writes use apply, which returns before the disk write, yet a
 * get right after still sees the new value in memory.
 */
package com.zenvavex.daixiaoer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Reads and writes the app's preferences.
 */
public class ShareDataUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored with another type, such as a string read through an int getter, throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Whether the timestamp falls on today's date.
     */
    public static boolean isSameDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Day of year alone would also match the same date a year earlier, and the year check
        // rules that out.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}

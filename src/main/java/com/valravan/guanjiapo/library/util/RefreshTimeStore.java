/*
 * Persists one refresh-time string in a private SharedPreferences file and reads it back. Saving
 * and setting perform the same write, and reading before any save yields an empty string.
 */
package com.valravan.guanjiapo.library.util;

import android.content.Context;

/**
 * 保存上次刷新时间，供列表头部显示
 */
public class RefreshTimeStore {

    private static final String PREFS = "refresh_time";
    private static final String KEY = "refresh_time";

    public static void saveRefreshTime(Context context, String time) {
        // apply writes to disk in the background, but a later getRefreshTime in the same process
        // already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, time).apply();
    }

    public static void setRefreshTime(Context context, String time) {
        saveRefreshTime(context, time);
    }

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}

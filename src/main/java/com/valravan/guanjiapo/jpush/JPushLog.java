/*
 * Thin static wrappers over android.util.Log, one per level, so the push code logs through a
 * single class with a tag and a message.
 */
package com.valravan.guanjiapo.jpush;

import android.util.Log;

public class JPushLog {
    public JPushLog() {
    }

    public static void logInfo(String tag, String text) {
              Log.i(tag, text);

    }

    public static void logVerbose(String tag, String text) {
                Log.v(tag, text);

    }

    public static void logDebug(String tag, String text) {
              Log.d(tag, text);

    }

    public static void logWarn(String tag, String text) {
                Log.w(tag, text);

    }

    public static void logError(String tag, String text) {
               Log.e(tag, text);

    }
}

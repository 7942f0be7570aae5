// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize.utils;

/** Stand-in for UMeng Share's Log: writes to Android's log. */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}

/*
 * Process-wide key-value store held in a static map; the constructor only stores a context
 * statically.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MySession {
    private static Map<String,Object> values=new HashMap<>();
    private static Context context;
    public MySession(Context context) {
        MySession.context =context;
    }

    /**
     * The cast is unchecked, so a wrong type fails where the result is assigned; a missing key
     * gives null.
     */
    public static <T> T get(String key) {
        return (T)values.get(key);
    }

    public static <T> void put(String key,T value) {
        values.put(key,value);
    }
}

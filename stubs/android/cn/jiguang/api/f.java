// Stand-in for the JPush JCore SDK (push service), which no registry serves here: see the README.
package cn.jiguang.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JCore class the app calls as cn.jiguang.api.f (scrambled name): b(Context)
 * gives this device's registration id, made once and kept in SharedPreferences.
 */
public class f {
    public static final String PREFS = "jpush";

    /** Whether a registration id already exists. */
    public static boolean a(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("registration_id");
    }

    public static String b(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}

// Stand-in for the StatusBarUtil library, which no registry serves here: see the README.
package com.jaeger.library;

import android.app.Activity;

/** Stand-in for StatusBarUtil under the scrambled name the app calls (com.jaeger.library.a_2). */
public class a_2 {
    public static void a(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color);
    }
}

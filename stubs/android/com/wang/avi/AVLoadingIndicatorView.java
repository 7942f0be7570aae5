// Stand-in for the AVLoadingIndicatorView library, which no registry serves here: see the README.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library's spinner (no animation drawn). The app calls
 * b() to show it and a() to hide it (scrambled names of show/hide).
 */
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b() {
        setVisibility(VISIBLE);
    }

    public void a() {
        setVisibility(GONE);
    }
}

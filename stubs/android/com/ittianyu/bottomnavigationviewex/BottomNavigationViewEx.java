// Stand-in for the BottomNavigationViewEx library, which no registry serves here: see the README.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * Stand-in for the BottomNavigationViewEx library, built on support 28's BottomNavigationView.
 * The app calls its switches by scrambled names: a = enableAnimation, b = enableShiftingMode,
 * c = enableItemShiftingMode. Turned off, labels always show and items do not slide.
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void b(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void c(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }
}

// Stand-in for the Banner library, which no registry serves here: see the README.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for the Banner library's Transformer: Default is the plain slide (no extra effect). */
public class Transformer {
    /**
     * Only Default exists here; the library also offers effects such as CubeIn and ZoomOut.
     */
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}

/*
 * Checks, in a Robolectric activity, two util views: NameTextView keeps the text given in its
 * attributes after setSpacing, and a measured, laid-out LinePathView returns a bitmap that is not
 * recycled.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.view.View;

import com.valravan.guanjiapo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The util views that no screen of the app shows yet. */
public class UtilTest extends AppTest {

    @Test
    public void nameKeepsItsLayoutTextAndSignatureStaysUsable() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NameTextView name = new NameTextView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "张三").build());
        name.setSpacing(3);
        assertEquals("张三", name.getText().toString());

        LinePathView pad = new LinePathView(a);
        // An exact 60 × 40 px measure and layout give the pad a size before its bitmap is read.
        pad.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 60, 40);
        assertFalse(pad.getBitMap().isRecycled());
    }
}

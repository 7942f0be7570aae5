/*
 * Checks the coupon screen's three status tabs by reading each tab fragment's list after logging
 * in. It also checks that the lists are rebuilt after the activity is recreated.
 */
package com.valravan.guanjiapo.money;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** My coupons: unused, used, expired. */
public class CouponsTest extends AppTest {

    @Test
    public void threeTabsShowCouponsByStatus() {
        login();
        OffsetRollActivity a = Robolectric.buildActivity(OffsetRollActivity.class).setup().get();
        settle();
        ((ViewPager) a.findViewById(R.id.fl_change)).setCurrentItem(2);
        settle();
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        String[][] expected = {{"新人租房券", "满500减50"}, {"保洁抵用券"}, {"搬家优惠券"}};
        for (int i = 0; i < 3; i++) {
            ListView list = tabs.get(i).getView().findViewById(R.id.contentList);
            // Each list carries two rows besides its coupons, so coupon rows start at position 1.
            // The first tab, for example, has 4 adapter rows for 2 coupons.
            assertEquals(expected[i].length, list.getAdapter().getCount() - 2);
            for (int r = 0; r < expected[i].length; r++)
                assertEquals(expected[i][r], rowText(list, r + 1, R.id.title));
        }
        // The first unused coupon's amount is shown as a bare number, with no currency sign or
        // decimals.
        assertEquals("20", rowText(tabs.get(0).getView().findViewById(R.id.contentList), 1, R.id.money));
    }

    @Test
    public void tabsComeBackAfterRotation() {
        login();
        org.robolectric.android.controller.ActivityController<OffsetRollActivity> c = Robolectric.buildActivity(OffsetRollActivity.class).setup();
        settle();
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // fragment read afterwards must have loaded its list again.
        c.recreate();
        settle();
        ListView list = c.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.contentList);
        assertEquals("新人租房券", rowText(list, 1, R.id.title));
    }
}

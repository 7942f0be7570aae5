/*
 * Drives the offline-store flow end to end: MainActivity's store entry opens StoreActivity, which
 * lists regions, expands one region into its shops and dials a shop. Each screen is built from the
 * intent the previous one started, so extras pass along unchanged.
 */
package com.valravan.guanjiapo.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.store.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Offline stores: regions, a region's shops, dialling a shop. */
public class StoreTest extends AppTest {

    @Test
    public void storesListRegionsShopsAndDialAShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        click(main, R.id.lineStore);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        ListView regions = store.findViewById(R.id.listview);
        assertEquals(7, regions.getAdapter().getCount());
        // The region row is taken as a laid-out child, not built from the adapter, because the
        // click and the nested shop list must belong to the row actually on screen.
        View south = regions.getChildAt(0);
        assertEquals("南岸区", ((android.widget.TextView) south.findViewById(R.id.titleName)).getText().toString());
        south.findViewById(R.id.titles).performClick();
        settle();
        ListView shops = south.findViewById(R.id.listview);
        assertEquals(2, shops.getAdapter().getCount());
        // Position 1 is the second of the two shops; the row is built fresh through the adapter,
        // so its phone view starts the dial intent on the store activity.
        View shop = shops.getAdapter().getView(1, null, shops);
        assertEquals("弹子石店", ((android.widget.TextView) shop.findViewById(R.id.ucc_name)).getText().toString());
        shop.findViewById(R.id.clickPhone).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-60000002", dial.getDataString());
    }
}

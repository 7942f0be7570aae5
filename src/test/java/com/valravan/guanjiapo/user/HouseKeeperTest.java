/*
 * Lists the housekeepers of the logged-in user's houses from the stub data, and checks that
 * tapping a row's phone button starts a dial intent with that row's number.
 */
package com.valravan.guanjiapo.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HouseKeeperTest extends AppTest {
    @Test
    public void listsHousekeepersOfMyHousesAndDials() {
        login();
        HouseKeeperActivity screen = Robolectric.buildActivity(HouseKeeperActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(listTexts(list).containsAll(java.util.List.of("龙湖新壹城 6栋1001", "李管家", "13700000001", "陈管家")));
        // Row 1 is built straight from the adapter, so its phone button can be clicked without a
        // layout pass; it must dial the second housekeeper's number as a tel: URI.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.telPhone).performClick();
        Intent dial = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("tel:13700000003"), dial.getData());
    }
}

/*
 * Checks the category screens reached from MainActivity. A category lists its service types, and
 * each row opens the right booking screen with its ids and price. A category reply without a
 * banner still lists its types. The emergency buttons open the repair list only while the user has
 * managed houses. home() builds the main screen and discards the guide started on first run, so
 * later getNextStartedActivity calls see only the screen under test.
 */
package com.valravan.guanjiapo.service;

import android.content.Intent;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service catalogue of a category, and the emergency channel. */
public class ServiceCatalogueTest extends AppTest {

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        return main;
    }

    static void tapRow(ListView list, int position) {
        // Builds the row from the adapter and clicks it, passing the position as the id too, so
        // rows not laid out can be tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void categoryListsItsTypesAndOpensTheirBookingScreens() {
        MainActivity main = home();
        click(main, R.id.repairHouse);
        ServiceHouseListActivity repair = follow(main, ServiceHouseListActivity.class);
        settle();
        ListView types = repair.findViewById(R.id.serviceList);
        assertEquals(3, types.getAdapter().getCount());
        assertTrue(listTexts(types).contains("家具维修"));
        tapRow(types, 1);
        Intent booking = shadowOf(repair).getNextStartedActivity();
        assertEquals(ServiceRepairActivity.class.getName(), booking.getComponent().getClassName());
        // Row 1 opens ServiceRepairActivity with st_id 21, a price of 80.0 and the category name
        // as titles.
        assertEquals(21, booking.getIntExtra("st_id", 0));
        assertEquals(80.0, booking.getDoubleExtra("st_money", 0), 0.001);
        assertEquals("居家维修", booking.getStringExtra("titles"));

        click(main, R.id.moveHouse);
        ServiceHouseListActivity moving = follow(main, ServiceHouseListActivity.class);
        settle();
        tapRow(moving.findViewById(R.id.serviceList), 0);
        // A moving type opens an info page instead, with the price as formatted text and a url
        // ending in the type's page.
        Intent info = shadowOf(moving).getNextStartedActivity();
        assertEquals(ServiceMoveHouseInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("小件搬家", info.getStringExtra("title"));
        assertEquals("78.00", info.getStringExtra("st_money"));
        assertTrue(info.getStringExtra("url").endsWith("/servicePage/96"));
    }

    @Test
    public void typesShowWhenTheCategoryHasNoBannerPicture() throws Exception {
        MainActivity main = home();
        // The reply holds only a data array with one type and no banner, and the list still shows
        // that one row.
        answerEveryRequestWith("{\"code\":200,\"data\":[{\"st_id\":20,\"st_name\":\"水电维修\",\"st_money\":50,\"redrict_path\":\"/servicePage/20\"}]}");
        click(main, R.id.repairHouse);
        ServiceHouseListActivity repair = follow(main, ServiceHouseListActivity.class);
        settle();
        assertEquals(1, ((ListView) repair.findViewById(R.id.serviceList)).getAdapter().getCount());
    }

    @Test
    public void emergencyChannelOpensOnlyForUsersWithManagedHouses() {
        login();
        MainActivity main = home();
        click(main, R.id.weixiuvip);
        settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceHouseListActivity.class.getName(), open.getComponent().getClassName());
        // With contracts present, the emergency repair button opens the repair category list with
        // sm_id 2 and serviceBool true.
        assertEquals(2, open.getIntExtra("sm_id", 0));
        assertTrue(open.getBooleanExtra("serviceBool", false));

        // Clearing contracts leaves the user without managed houses, so the unlock button starts
        // nothing and shows a toast instead.
        server.state().getJSONArray("contracts").clear();
        click(main, R.id.kaisuovip);
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您名下暂无在管房屋，不能使用紧急通道", lastToast());
    }
}

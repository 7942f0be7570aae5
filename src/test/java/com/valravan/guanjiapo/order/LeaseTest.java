/*
 * Reaches the lease screen from the main screen and checks its two tabs, the bill schedule of one
 * lease and the contract hub of another. Only SimpleCardFragment instances count as tabs, since
 * the fragment manager can hold others. Rows are built straight from each list's adapter, with
 * position 0 ahead of the first lease.
 */
package com.valravan.guanjiapo.order;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.SimpleCardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My leases by contract type, and a lease's bill schedule. */
public class LeaseTest extends AppTest {

    @Test
    public void verifiedTenantSeesLeasesByTypeAndALeaseBills() {
        // The ID card number is set on the server before login, so the session starts as a
        // verified tenant.
        server.state().getJSONArray("users").getJSONObject(0).put("user_cardNumber", "500103199205010012");
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Takes the guide's intent off the queue, so the next started activity is the one the
        // lease button opens.
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        click(main, R.id.lease);
        LeaseActivity lease = follow(main, LeaseActivity.class);
        settle();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : lease.getSupportFragmentManager().getFragments()) if (f instanceof SimpleCardFragment) tabs.add(f);
        assertEquals(2, tabs.size());
        // Tab 0 lists the 202 contract and tab 1 the 201 contract, as the row titles show.
        ListView con202 = tabs.get(0).getView().findViewById(R.id.contentList);
        ListView con201 = tabs.get(1).getView().findViewById(R.id.contentList);
        assertEquals("三峡广场金沙港湾 2栋2201", rowText(con202, 1, R.id.houseTitle));
        assertEquals("待签约", rowText(con202, 1, R.id.contractState));
        assertEquals("龙湖新壹城 6栋1001", rowText(con201, 1, R.id.houseTitle));
        assertEquals("3200元/月", rowText(con201, 1, R.id.money));
        // The start and end days are joined with a tilde.
        assertEquals("2026-09-01~2027-08-31", rowText(con201, 1, R.id.contractDay));

        con201.getAdapter().getView(1, null, con201).findViewById(R.id.selectbill).performClick();
        LeaseBillActivity bills = follow(lease, LeaseBillActivity.class);
        settle();
        ListView schedule = bills.findViewById(R.id.contractBillList);
        // The schedule has no extra rows: 5 periods sit at positions 0 to 4, so position 3 is
        // period 4, overdue, and position 4 is still to pay.
        assertEquals(5, schedule.getAdapter().getCount());
        assertEquals("第4期", rowText(schedule, 3, R.id.billCycle));
        assertEquals("已逾期", rowText(schedule, 3, R.id.billState));
        assertEquals("待支付", rowText(schedule, 4, R.id.billState));

        // Tapping the row body, not the bills button, opens the contract hub with that contract's
        // code.
        con202.getAdapter().getView(1, null, con202).findViewById(R.id.leaseContent).performClick();
        assertEquals("HT202-0002", follow(lease, ContractActivity.class).getIntent().getStringExtra("con_code"));
    }

    @Test
    public void leasesComeBackAfterRotation() {
        login();
        ActivityController<LeaseActivity> lease = Robolectric.buildActivity(LeaseActivity.class).setup();
        settle();
        // After recreate, the tabs are found again in the new activity's fragment manager.
        lease.recreate();
        settle();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : lease.get().getSupportFragmentManager().getFragments()) if (f instanceof SimpleCardFragment) tabs.add(f);
        ListView con201 = tabs.get(1).getView().findViewById(R.id.contentList);
        assertEquals("龙湖新壹城 6栋1001", rowText(con201, 1, R.id.houseTitle));
    }
}

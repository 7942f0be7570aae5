/*
 * Books an itemised repair. ServiceRepairActivity lists the items of 水电维修, and the ticked items
 * become the problem text on ServiceSubmitActivity. The form collects a house from the address
 * picker and a remark, then saves a declaration on the test server. Screens are chained with
 * follow and results returned with giveBack, in the order a user would go. done and pickMyHouse
 * are shared with the other service tests, and two more tests check that unticking removes only
 * its own item and that a failed save leaves submit usable.
 */
package com.valravan.guanjiapo.service;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.FlowRadioGroup;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Itemised service booking (repair items, address, remark, save). */
public class ServiceBookingTest extends AppTest {

    /**
     * Clicks the HeadTop title button, which these screens use as their confirm action.
     */
    static void done(android.app.Activity screen) {
        ((HeadTop) screen.findViewById(R.id.headtop)).getTitleButton().performClick();
    }

    /** In the address picker, picks the user's house in row `row` of "my houses" and confirms. */
    static void pickMyHouse(ServiceHouseAddressActivity picker, int row) {
        ListView houses = picker.findViewById(R.id.service_house_list);
        // Uses the laid-out child when the list already shows that row; otherwise it builds the
        // row from the adapter, so rows not yet shown can still be picked.
        View v = houses.getChildCount() > row ? houses.getChildAt(row) : houses.getAdapter().getView(row, null, houses);
        v.findViewById(R.id.checkbox_click).performClick();
        done(picker);
    }

    /** As ServiceHouseListActivity opens it for the row 水电维修 of 居家维修. */
    private static ServiceRepairActivity openRepair() {
        // The extras are sm_id 2, st_id 20 and a price of 50.0, which the saved declaration shows
        // as 50.00.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServiceRepairActivity.class)
                .putExtra("title", "水电维修").putExtra("titles", "居家维修").putExtra("serviceBool", false)
                .putExtra("sm_id", 2).putExtra("st_id", 20).putExtra("st_money", 50.0);
        ServiceRepairActivity repair = Robolectric.buildActivity(ServiceRepairActivity.class, start).setup().get();
        settle();
        return repair;
    }

    /**
     * Sets the CheckBox state directly rather than clicking, so only listeners on the checked
     * state run.
     */
    private static void check(FlowRadioGroup items, int i, boolean on) {
        ((CheckBox) items.getChildAt(i).findViewById(R.id.check_image)).setChecked(on);
    }

    @Test
    public void repairItemsAreBookedForTheChosenHouse() {
        login();
        ServiceRepairActivity repair = openRepair();
        FlowRadioGroup items = repair.findViewById(R.id.repair_select);
        assertEquals(3, items.getChildCount());
        // Submit stays disabled until an item is ticked.
        assertFalse(repair.findViewById(R.id.submit).isEnabled());
        check(items, 0, true);
        check(items, 2, true);
        ((android.widget.LinearLayout) repair.findViewById(R.id.serviceObjectList)).getChildAt(0).findViewById(R.id.money_info).performClick();
        // The price link of the first service object opens a page whose url ends with
        // /servicePage/2001.
        assertTrue(follow(repair, ServiceMoneyInfoActivity.class).getIntent().getStringExtra("url").endsWith("/servicePage/2001"));
        click(repair, R.id.submit);
        ServiceSubmitActivity form = follow(repair, ServiceSubmitActivity.class);
        // Items 0 and 2 are joined with a dash after the bracketed type name.
        assertEquals("[水电维修]水管漏水-开关插座", text(form, R.id.object_content));
        assertEquals("小王", text(form, R.id.name));

        click(form, R.id.in_address);
        ServiceHouseAddressActivity picker = follow(form, ServiceHouseAddressActivity.class);
        settle();
        pickMyHouse(picker, 0);
        giveBack(picker, form);
        // The picked house comes back as the estate name followed by building and room.
        assertEquals("龙湖新壹城 6栋1001", text(form, R.id.in_address));

        click(form, R.id.remark);
        ServiceRemarkActivity remark = follow(form, ServiceRemarkActivity.class);
        type(remark, R.id.remark, "请上午来");
        done(remark);
        giveBack(remark, form);

        form.findViewById(R.id.submit).performClick();
        // Submit is already disabled before settle(), while the request is still pending.
        assertFalse(form.findViewById(R.id.submit).isEnabled());   // no second booking while this one is sent
        settle();
        // Exactly one declaration is saved, holding the problem, address, type, price, remark and
        // user id 1.
        JSONArray saved = server.state().getJSONArray("declarations");
        assertEquals(1, saved.size());
        JSONObject d = saved.getJSONObject(0);
        assertEquals("[水电维修]水管漏水-开关插座", d.getString("md_problem"));
        assertEquals("龙湖新壹城 6栋1001", d.getString("md_address"));
        assertEquals("水电维修", d.getString("md_applyType"));
        assertEquals("50.00", d.getString("money"));
        assertEquals("请上午来", d.getString("mo_content"));
        assertEquals(1, d.getIntValue("user_id"));
        assertTrue(form.isFinishing());
        // After saving, the form finishes and opens the confirmation screen. Its submit leads to
        // the user's service list, where the new booking is row 1.
        ServiceSubmitInfoActivity info = follow(form, ServiceSubmitInfoActivity.class);
        assertEquals("维修预约", ((HeadTop) info.findViewById(R.id.headtop)).getTitle());
        click(info, R.id.submit);
        ServiceListActivity mine = follow(info, ServiceListActivity.class);
        settle();
        assertEquals("龙湖新壹城 6栋1001", rowText(mine.findViewById(R.id.serviceList), 1, R.id.serviceAddress));
    }

    @Test
    public void uncheckingATypeDropsOnlyItsOwnItem() {
        // The first type of the second category gets two children with overlapping names, 水管漏水 and
        // 水管. Unticking 水管 must leave 水管漏水 in the text.
        server.state().getJSONArray("serviceTypes").getJSONObject(1).getJSONArray("types").getJSONObject(0)
                .put("children", JSONArray.parseArray("['水管漏水','水管']"));
        ServiceRepairActivity repair = openRepair();
        FlowRadioGroup items = repair.findViewById(R.id.repair_select);
        check(items, 0, true);
        check(items, 1, true);
        check(items, 1, false);
        click(repair, R.id.submit);
        assertEquals("[水电维修]水管漏水", text(follow(repair, ServiceSubmitActivity.class), R.id.object_content));
    }

    @Test
    public void bookingThatTheServerFailsIsToldAndCanBeSentAgain() throws Exception {
        login();
        ServiceRepairActivity repair = openRepair();
        check(repair.findViewById(R.id.repair_select), 0, true);
        click(repair, R.id.submit);
        ServiceSubmitActivity form = follow(repair, ServiceSubmitActivity.class);
        click(form, R.id.in_address);
        ServiceHouseAddressActivity picker = follow(form, ServiceHouseAddressActivity.class);
        settle();
        pickMyHouse(picker, 0);
        giveBack(picker, form);
        // Every request now answers with an HTML error page instead of JSON. The form shows the
        // failure toast and re-enables submit so the booking can be sent again.
        answerEveryRequestWith("<html><body>502 Bad Gateway</body></html>");
        click(form, R.id.submit);
        settle();
        assertEquals("提交预约失败，请重新提交", lastToast());
        assertTrue(form.findViewById(R.id.submit).isEnabled());
    }
}

/*
 * Books a small move, a fixed-price service started from a tile on MainActivity, with a move-out
 * and a move-in address. filledForm opens the info page, checks its url and price, and goes on to
 * the submit form. It picks the user's second house as move-out and the first as move-in, and
 * submit becomes enabled only once both are set. The tests then check the saved declaration and
 * the toast shown when the server refuses.
 */
package com.valravan.guanjiapo.service;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fixed-price service from the 服务 tab, booked with move-out and move-in addresses. */
public class ServiceMovingTest extends AppTest {

    /** Opens the small-move form from the 服务 tab and fills both addresses with the user's houses. */
    private ServiceMoveHouseSubmitActivity filledForm() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Removing the first-run guide from the started-activity queue lets the next follow find
        // the info screen.
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        click(main, R.id.houseMoveSmall);
        ServiceMoveHouseInfoActivity info = follow(main, ServiceMoveHouseInfoActivity.class);
        assertTrue(shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/service/serviceSmallMoveHouse"));
        assertEquals("￥78", text(info, R.id.money));
        click(info, R.id.submit);
        ServiceMoveHouseSubmitActivity form = follow(info, ServiceMoveHouseSubmitActivity.class);
        assertFalse(form.findViewById(R.id.submit).isEnabled());

        click(form, R.id.out_address);
        ServiceHouseAddressActivity out = follow(form, ServiceHouseAddressActivity.class);
        settle();
        // Move-out is row 1 of "my houses" and move-in is row 0, which fixes the address order in
        // the saved declaration.
        ServiceBookingTest.pickMyHouse(out, 1);
        giveBack(out, form);
        click(form, R.id.in_address);
        ServiceHouseAddressActivity in = follow(form, ServiceHouseAddressActivity.class);
        settle();
        ServiceBookingTest.pickMyHouse(in, 0);
        giveBack(in, form);
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        return form;
    }

    @Test
    public void smallMoveIsBookedFromTheFixedPriceTile() {
        ServiceMoveHouseSubmitActivity form = filledForm();
        form.findViewById(R.id.submit).performClick();
        // Submit is off right after the click, before settle() lets the request finish.
        assertFalse(form.findViewById(R.id.submit).isEnabled());   // no second order while this one is sent
        settle();
        JSONArray saved = server.state().getJSONArray("declarations");
        assertEquals(1, saved.size());
        JSONObject d = saved.getJSONObject(0);
        // A fixed-price move has no items, so the problem is just the bracketed title. The price
        // stays 78 without decimals, and the two addresses are joined with an arrow, move-out
        // first.
        assertEquals("[小件搬家]", d.getString("md_problem"));
        assertEquals("自由搬家", d.getString("md_type"));
        assertEquals("78", d.getString("money"));
        assertEquals("三峡广场金沙港湾 2栋2201 → 龙湖新壹城 6栋1001", d.getString("md_address"));
        assertEquals("小件搬家", follow(form, ServiceSubmitInfoActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void orderThatTheServerRefusesShowsItsMessage() throws Exception {
        ServiceMoveHouseSubmitActivity form = filledForm();
        // A JSON reply holding only a msg is a refusal: the msg becomes the toast and submit is
        // enabled again.
        answerEveryRequestWith("{\"msg\":\"服务繁忙，请稍后再试\"}");
        click(form, R.id.submit);
        settle();
        assertEquals("服务繁忙，请稍后再试", lastToast());
        assertTrue(form.findViewById(R.id.submit).isEnabled());
    }
}

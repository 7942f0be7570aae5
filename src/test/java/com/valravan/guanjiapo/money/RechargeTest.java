/*
 * Exercises the recharge screen against the local backend. A tile in the amount grid is picked, a
 * payment channel is submitted, and the server's statements are searched for the recharge record
 * this creates. recharges() filters server state on every call, so it sees records written during
 * the test. The paid path marks the trade paid on the server, then follows the result intent to
 * the result page and on to the wallet.
 */
package com.valravan.guanjiapo.money;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge through Alipay / WeChat, with the pay-result page. */
public class RechargeTest extends AppTest {

    private GaveMoneyActivity open() {
        GaveMoneyActivity a = Robolectric.buildActivity(GaveMoneyActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * Keeps only statements of kind recharge with status 0. Reading server.state() on each call
     * means later calls include new records.
     */
    private List<JSONObject> recharges() {
        List<JSONObject> l = new ArrayList<>();
        for (Object s : server.state().getJSONArray("statements"))
            if (((JSONObject) s).getString("kind").equals("recharge") && ((JSONObject) s).getIntValue("status") == 0) l.add((JSONObject) s);
        return l;
    }

    private static void pick(GaveMoneyActivity a, int index) {
        ViewGroup grid = a.findViewById(R.id.moneyRadios);
        // The click goes to the radio inside the grid cell, not to the cell itself.
        grid.getChildAt(index).findViewById(R.id.moneyRadio).performClick();
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() {
        login();
        GaveMoneyActivity a = open();
        // The balance here is shown as raw double text, unlike the two-decimal form in the wallet.
        assertEquals("500.0", text(a, R.id.my_money));
        ViewGroup grid = a.findViewById(R.id.moneyRadios);
        assertEquals(4, grid.getChildCount());
        // The first of the four amounts is selected before the user picks one.
        assertTrue(((RadioButton) grid.getChildAt(0).findViewById(R.id.moneyRadio)).isChecked());
        click(a, R.id.moneyInfo);
        // Only the end of the URL is checked, so the result does not depend on the configured base
        // address.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/luck/moneyInfo"));
        pick(a, 1);
        click(a, R.id.money_submit);
        settle();
        // No PayTask result is forced here, and the screen reports the resulting 6001 code in a
        // toast while the record stays at status 0.
        assertEquals("支付未完成(6001)", lastToast());
        // The second tile's recharge record carries the ref PR500 and the Alipay channel.
        assertEquals("PR500", recharges().get(0).getString("ref"));
        assertEquals("支付宝", recharges().get(0).getString("pay_channel"));
        click(a, R.id.weixin);
        click(a, R.id.money_submit);
        settle();
        // The WeChat path saves its trade code in the weixin preferences. A second submit adds no
        // record: there is still exactly one unpaid recharge, now on WeChat and carrying that
        // saved code.
        String trade = RuntimeEnvironment.getApplication().getSharedPreferences("weixin", Context.MODE_PRIVATE).getString("trade_code", null);
        assertEquals(1, recharges().size());
        assertEquals(trade, recharges().get(0).getString("trade_code"));
        assertEquals("微信", recharges().get(0).getString("pay_channel"));
        // Nothing was paid, so the user's balance on the server is still 500.
        assertEquals(500.0, server.state().getJSONArray("users").getJSONObject(0).getDoubleValue("amount_balance"), 0.001);
    }

    @Test
    public void paidRechargeShowsResultAndRaisesBalance() {
        login();
        GaveMoneyActivity a = open();
        pick(a, 1);
        // Forces the result that the screen treats as paid, for the next PayTask run only.
        PayTask.setNextResultForTest("9000");
        click(a, R.id.money_submit);
        settle();
        // The server records the payment only when told, so markPaid runs before any later screen
        // reads the balance.
        server.markPaid(recharges().get(0).getString("trade_code"));
        Intent result = shadowOf(a).getNextStartedActivity();
        // The result intent carries code 200, and this same intent is replayed to build the result
        // page.
        assertEquals(200, result.getIntExtra("code", 0));
        GaveMoneyInfoActivity info = Robolectric.buildActivity(GaveMoneyInfoActivity.class, result).setup().get();
        settle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.image_view).getVisibility());
        click(info, R.id.moneyBag);
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        settle();
        // The balance rises from 500 to 1050.00 after paying for the second tile.
        assertEquals("1050.00", text(bag, R.id.moneyBag));
    }

    @Test
    public void leavingResultPageBeforeAdArrives() {
        org.robolectric.android.controller.ActivityController<GaveMoneyInfoActivity> info;
        synchronized (server) { // the stand-in answers one request at a time: the ad request waits
            info = Robolectric.buildActivity(GaveMoneyInfoActivity.class, new Intent().putExtra("code", 200)).setup();
            click(info.get(), R.id.goback);
            info.pause().stop().destroy();
        }
        // settle runs only after the lock is released, so the pending ad reply reaches the page
        // once it is already destroyed. The page must cope with that without error.
        settle();
        assertTrue(info.get().isDestroyed());
    }
}

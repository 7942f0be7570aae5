/*
 * Tests the reservation deposit screen, reached from the house detail page's pay button. It checks
 * how the amount follows from the days chosen, the login and real-name gates before any request,
 * and that a cancelled payment still leaves an unpaid deposit on the server.
 */
package com.valravan.guanjiapo.house;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.user.RealnameMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reservation deposit: amount rule, login and real-name gates, unpaid outcome. */
public class HouseMoneyTest extends AppTest {

    /** Opens the deposit screen the way the detail page's pay button does. */
    private HouseMoneyActivity open(String code) {
        // The deposit screen is built from the intent the detail page's pay button started, so it
        // receives the house from that page.
        HouseSelectActivity detail = Robolectric.buildActivity(HouseSelectActivity.class,
                new Intent().putExtra("hi_code", code)).setup().get();
        settle();
        click(detail, R.id.moneyPay);
        HouseMoneyActivity a = Robolectric.buildActivity(HouseMoneyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    @Test
    public void depositOrderStaysUnpaidWhenAlipayIsCancelled() {
        // An ID card number on the first user lets the real-name gate pass; the last test leaves
        // it out and is sent to the real-name screen.
        server.state().getJSONArray("users").getJSONObject(0).put("user_cardNumber", "500103199205010014");
        login();
        HouseMoneyActivity a = open("H001");
        // 定金 = 月租/30 × 预留天数 × 2：2300/30×7×2
        click(a, R.id.serviceDay);
        // Item 6 means 7 days: 2300/30 = 76.67, × 7 = 536.67, × 2 = 1073.33, shown as 1073.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(6);
        assertEquals("1073", text(a, R.id.zmoney));
        click(a, R.id.submitPay);
        settle();
        assertEquals("支付未完成(6001)", lastToast());
        // The deposit row exists with status 0 even though payment did not finish, so the order is
        // created before payment is attempted.
        JSONObject deposit = server.state().getJSONArray("deposits").getJSONObject(0);
        assertEquals("H001", deposit.getString("hi_code"));
        assertEquals(1073.0, deposit.getDoubleValue("amount"), 0.001);
        assertEquals(0, deposit.getIntValue("status"));
    }

    @Test
    public void depositRequestThatFailsCanBeRetried() {
        server.state().getJSONArray("users").getJSONObject(0).put("user_cardNumber", "500103199205010014");
        login();
        HouseMoneyActivity a = open("H001");
        // Stopping the server makes the deposit request fail, which takes the error-toast path.
        server.stop();
        click(a, R.id.submitPay);
        settle();
        assertEquals("支付异常，请重新尝试", lastToast());
    }

    @Test
    public void depositNeedsLoginThenRealName() {
        HouseMoneyActivity a = open("H002");
        assertEquals("300", text(a, R.id.zmoney));   // 默认预留3天：1500/30×3×2
        click(a, R.id.submitPay);
        // With no login, submit starts the login screen instead of sending a request; the final
        // check shows neither gate created a deposit.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        click(a, R.id.submitPay);
        assertEquals(RealnameMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.state().getJSONArray("deposits").size());
    }
}

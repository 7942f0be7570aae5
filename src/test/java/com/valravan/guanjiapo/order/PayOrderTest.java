/*
 * Covers paying one order from BillPayActivity: by balance behind a pay password, either checked
 * or set for the first time, with a coupon, and through Alipay or WeChat. It also covers a server
 * reply that cannot be read. Each test builds the pay screen from an intent naming ORDER and
 * drives the child screen it starts for a result. It then passes that child's result code and
 * intent back through receiveResult, because separately built activities are not linked to each
 * other. Outcomes are checked both on the screens and in the server state, through order() and
 * me().
 */
package com.valravan.guanjiapo.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.money.PayPassWordActivity;
import com.valravan.guanjiapo.money.VouchersActivity;
import com.valravan.guanjiapo.user.UserPassWordActivity;
import com.valravan.guanjiapo.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order: balance with pay password, coupon, Alipay / WeChat. */
public class PayOrderTest extends AppTest {
    /**
     * Every test pays this one order, and order() finds it in the server state by order_sn.
     */
    static final String ORDER = "ORD20261201001";

    /** Presses the digits on the screen's own number pad. */
    static void typePin(Activity a, String pin) {
        // The pad is a grid: each child of keyBoard is a row whose children are TextViews. For
        // every digit, the whole grid is scanned and each key whose label equals the digit is
        // clicked, so a label shown twice would be clicked twice. settle() runs only once, after
        // all digits.
        ViewGroup pad = a.findViewById(R.id.keyBoard);
        for (char c : pin.toCharArray())
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++)
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) row.getChildAt(k).performClick();
            }
        settle();
    }

    /**
     * Only the order code is passed in. settle() lets the order details load before the screen is
     * used.
     */
    private BillPayActivity openPay() {
        BillPayActivity a = Robolectric.buildActivity(BillPayActivity.class, new Intent().putExtra("order_code", ORDER)).setup().get();
        settle();
        return a;
    }

    private JSONObject order() {
        // Linear scan of the server's orders. It returns null when no entry has this order_sn, and
        // callers then fail with a NullPointerException.
        for (Object o : server.state().getJSONArray("orders"))
            if (((JSONObject) o).getString("order_sn").equals(ORDER)) return (JSONObject) o;
        return null;
    }

    private JSONObject me() {
        // Reads the first user in the server state, the entry these tests change and check as the
        // logged-in user's.
        return server.state().getJSONArray("users").getJSONObject(0);
    }

    /** Chooses balance and submits: the pay-password screen it opens. */
    private ShadowActivity.IntentForResult payByBalance(BillPayActivity a) {
        // The full amount before any coupon is ¥210.30. Choosing balance hides pay_lin, and the
        // single screen started by submit is returned so the caller can check which one it is.
        assertEquals("¥210.30", text(a, R.id.money_pay));
        click(a, R.id.money_balance);
        assertEquals(View.GONE, a.findViewById(R.id.pay_lin).getVisibility());
        click(a, R.id.submit);
        settle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private void assertPaidFromBalance(BillPayActivity a) {
        // A finished balance payment returns RESULT_OK with the order's trade code and sets the
        // order status to 1. The balance drops by the amount: 500.00 − 210.30 = 289.70.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(order().getString("trade_code"), shadowOf(a).getResultIntent().getStringExtra("trade_code"));
        assertEquals(1, order().getIntValue("status"));
        assertEquals(289.70, me().getDoubleValue("amount_balance"), 0.001);
    }

    @Test
    public void balancePaymentChecksPayPassword() {
        login();
        // Storing the MD5 of 123456 as pay_password makes the pay screen ask for the password
        // rather than ask to set one.
        me().put("pay_password", Md5Util.md5("123456"));
        BillPayActivity a = openPay();
        ShadowActivity.IntentForResult pw = payByBalance(a);
        assertEquals(PayPassWordActivity.class.getName(), pw.intent.getComponent().getClassName());
        PayPassWordActivity pad = Robolectric.buildActivity(PayPassWordActivity.class, pw.intent).setup().get();
        // A wrong PIN shows the error toast, keeps the pad open and clears the field. The right
        // PIN then finishes the pad.
        typePin(pad, "654321");
        assertEquals("支付密码错误", lastToast());
        assertFalse(pad.isFinishing());
        assertEquals("", text(pad, R.id.pet_pwd));
        typePin(pad, "123456");
        assertTrue(pad.isFinishing());
        // The pad's result goes back to the pay screen, which then completes the balance payment.
        shadowOf(a).receiveResult(pw.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        settle();
        assertPaidFromBalance(a);
    }

    @Test
    public void firstBalancePaymentSetsPayPassword() {
        login();
        // With no pay_password stored, submit opens UserPassWordActivity titled to set a pay
        // password.
        BillPayActivity a = openPay();
        ShadowActivity.IntentForResult set = payByBalance(a);
        assertEquals(UserPassWordActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals("设置支付密码", set.intent.getStringExtra("title"));
        UserPassWordActivity pad = Robolectric.buildActivity(UserPassWordActivity.class, set.intent).setup().get();
        // The PIN is typed twice, as entry and confirmation, after which the server holds its MD5.
        typePin(pad, "246810");
        typePin(pad, "246810");
        assertTrue(pad.isFinishing());
        assertEquals(Md5Util.md5("246810"), me().getString("pay_password"));
        shadowOf(a).receiveResult(set.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        settle();
        assertPaidFromBalance(a);
    }

    @Test
    public void couponLowersAmount() {
        login();
        BillPayActivity a = openPay();
        ListView discounts = a.findViewById(R.id.voucherList);
        // The first discount row is built straight from the adapter and reports one usable coupon.
        View row = discounts.getAdapter().getView(0, null, discounts);
        assertEquals("1张可用", ((TextView) row.findViewById(R.id.voucher_text)).getText().toString());
        row.findViewById(R.id.voucher_click).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ORDER, pick.intent.getStringExtra("order_sn"));
        VouchersActivity v = Robolectric.buildActivity(VouchersActivity.class, pick.intent).setup().get();
        settle();
        ListView list = v.findViewById(R.id.contentList);
        // Two coupons are listed. The second needs a 500 total that the 210.30 order does not
        // reach, so choosing it only shows a toast.
        assertEquals(2, list.getAdapter().getCount());
        // 满500减50 不满足条件
        list.getChildAt(1).performClick();
        assertEquals("该抵用券不能使用", lastToast());
        // Picking the first coupon finishes the coupon list with its result.
        list.getChildAt(0).performClick();
        settle();
        assertTrue(v.isFinishing());
        shadowOf(a).receiveResult(pick.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        settle();
        // The 20.00 coupon takes 210.30 down to 190.30, while the subtotal still shows the full
        // 210.30.
        assertEquals("¥190.30", text(a, R.id.money_pay));
        assertEquals("-¥20.00", text(a, R.id.money_reduction));
        assertEquals("¥210.30", text(a, R.id.money_subtotal));
    }

    @Test
    public void emptyReplyShowsErrorAndKeepsSubmitOff() throws Exception {
        login();
        // Every request now gets an empty body, so the order cannot be read. The screen shows the
        // data-error toast and leaves submit unclickable.
        answerEveryRequestWith("");
        BillPayActivity a = openPay();
        assertEquals("数据异常", lastToast());
        assertFalse(a.findViewById(R.id.submit).isClickable());
    }

    @Test
    public void alipayAndWechatLeaveOrderUnpaid() {
        login();
        BillPayActivity a = openPay();
        // Submitting without choosing a channel goes through Alipay. It shows the
        // incomplete-payment toast with the returned code and keeps the screen open.
        click(a, R.id.submit);
        settle();
        assertEquals("支付未完成(6001)", lastToast());
        assertFalse(a.isFinishing());
        // The WeChat submit finishes the screen at once and keeps the trade code in the weixin
        // preferences. The statement with that code is recorded with channel 微信 and status 0.
        BillPayActivity w = openPay();
        click(w, R.id.weixin);
        click(w, R.id.submit);
        settle();
        assertTrue(w.isFinishing());
        String trade = RuntimeEnvironment.getApplication().getSharedPreferences("weixin", Context.MODE_PRIVATE).getString("trade_code", null);
        JSONObject pending = null;
        for (Object s : server.state().getJSONArray("statements"))
            if (((JSONObject) s).getString("trade_code").equals(trade)) pending = (JSONObject) s;
        assertEquals("微信", pending.getString("pay_channel"));
        assertEquals(0, pending.getIntValue("status"));
        // Neither channel changes the order status or the 500.00 balance.
        assertEquals(0, order().getIntValue("status"));
        assertEquals(500.0, me().getDoubleValue("amount_balance"), 0.001);
    }
}

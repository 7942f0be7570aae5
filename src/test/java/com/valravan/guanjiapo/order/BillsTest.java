package com.valravan.guanjiapo.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J23 bills: expense and income tabs, advance pay. */
public class BillsTest extends AppTest {

    @Test
    public void expenseAndIncomeTabsOpenPaymentAndAdvancePay() {
        login();
        NewBillListActivity a = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
        settle();
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        // 支出：待付订单与合计
        ListView out = tabs.get(0).getView().findViewById(R.id.contentList);
        assertEquals("待支付合计 ¥210.30", rowText(out, 1, R.id.bill_title));
        assertEquals("2026年11月水电燃气费", rowText(out, 2, R.id.bill_title));
        out.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BillPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("ORD20261201001", pay.intent.getStringExtra("order_code"));
        // 收入：最近一期待付租金，提前支付生成订单
        ListView in = tabs.get(1).getView().findViewById(R.id.contentList);
        View head = in.getAdapter().getView(1, null, in);
        assertEquals("龙湖新壹城 6栋1001 第4期租金", ((TextView) head.findViewById(R.id.bill_title)).getText().toString());
        head.findViewById(R.id.billPay).performClick();
        settle();
        ShadowActivity.IntentForResult advance = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("advance", advance.intent.getStringExtra("pay_mode"));
        JSONObject order = null;
        for (Object o : server.state().getJSONArray("orders"))
            if (((JSONObject) o).getString("order_sn").equals(advance.intent.getStringExtra("order_code"))) order = (JSONObject) o;
        assertEquals(4, order.getIntValue("bcb_cycle"));
        // 支付完成后打开账单详情
        shadowOf(a).receiveResult(advance.intent, Activity.RESULT_OK, new Intent().putExtra("trade_code", "T202611201405001"));
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(BillInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("T202611201405001", info.getStringExtra("trade_code"));
    }
}

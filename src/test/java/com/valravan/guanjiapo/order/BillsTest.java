/*
 * Covers the bill screen's two tab fragments, whose lists are read directly. The expense tab lists
 * unpaid orders below a total, and the income tab offers advance payment of the next rent period.
 * Results from the pay screen are fed back by hand with receiveResult. The later tests seed extra
 * orders, rebuild the screen after recreation, make one page load fail by stopping the server, and
 * serve an error page for every request.
 */
package com.valravan.guanjiapo.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.SimpleCardFragmentBill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bills: expense and income tabs, advance pay. */
public class BillsTest extends AppTest {

    @Test
    public void expenseAndIncomeTabsOpenPaymentAndAdvancePay() {
        login();
        NewBillListActivity a = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
        settle();
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        // 支出：待付订单与合计
        ListView out = tabs.get(0).getView().findViewById(R.id.contentList);
        // The total of unpaid orders takes row 1, ahead of the orders, so the first order sits at
        // position 2.
        assertEquals("待支付合计 ¥210.30", rowText(out, 1, R.id.bill_title));
        assertEquals("2026年11月水电燃气费", rowText(out, 2, R.id.bill_title));
        out.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BillPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("ORD20261201001", pay.intent.getStringExtra("order_code"));
        // 收入：最近一期待付租金，提前支付生成订单
        ListView in = tabs.get(1).getView().findViewById(R.id.contentList);
        // On the list's own adapter, position 1 is the first data row because the header takes
        // position 0.
        View head = in.getAdapter().getView(1, null, in);
        assertEquals("龙湖新壹城 6栋1001 第4期租金", ((TextView) head.findViewById(R.id.bill_title)).getText().toString());
        // The wrapped adapter has no header, so its positions run one lower than the list's.
        android.widget.Adapter rows = ((HeaderViewListAdapter) in.getAdapter()).getWrappedAdapter();
        View reused = rows.getView(1, null, in);   // 滚回顶部时，后面一行的视图给了第一行
        // A view last used for row 1, reused for row 0, must still show bill_top, so a row resets
        // that part instead of keeping the earlier row's state.
        assertEquals(View.VISIBLE, rows.getView(0, reused, in).findViewById(R.id.bill_top).getVisibility());
        // Paying in advance creates an order on the server and starts the pay screen for result
        // with that order's code.
        head.findViewById(R.id.billPay).performClick();
        settle();
        ShadowActivity.IntentForResult advance = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("advance", advance.intent.getStringExtra("pay_mode"));
        JSONObject order = null;
        for (Object o : server.state().getJSONArray("orders"))
            if (((JSONObject) o).getString("order_sn").equals(advance.intent.getStringExtra("order_code"))) order = (JSONObject) o;
        // The new order is found by the code in the intent, and its cycle 4 matches the period in
        // the row title.
        assertEquals(4, order.getIntValue("bcb_cycle"));
        // 支付完成后打开账单详情
        shadowOf(a).receiveResult(advance.intent, Activity.RESULT_OK, new Intent().putExtra("trade_code", "T202611201405001"));
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(BillInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("T202611201405001", info.getStringExtra("trade_code"));
    }

    /** 11 more unpaid bills, older than the one in the data file: 12 in all, two pages. */
    private static void addUnpaidOrders(BackendServer backend) {
        // Appended after the seeded orders; status 0 keeps them unpaid, and their codes repeat no
        // seeded code.
        for (int i = 1; i <= 11; i++)
            backend.state().getJSONArray("orders").add(new JSONObject().fluentPut("order_sn", "ORD202610" + i).fluentPut("user_id", 1)
                    .fluentPut("order_title", "物业费" + i).fluentPut("order_type", "物业").fluentPut("order_date", "2026-10-" + (10 + i)).fluentPut("status", 0));
    }

    @Test
    public void expenseTabComesBackAfterRotationAndRetriesAFailedPage() {
        login();
        addUnpaidOrders(server);
        ActivityController<NewBillListActivity> screen = Robolectric.buildActivity(NewBillListActivity.class).setup();
        settle();
        // After recreate, the tab fragment is looked up in the new activity, because the old one
        // is gone.
        screen.recreate();
        settle();
        SimpleCardFragmentBill tab = (SimpleCardFragmentBill) screen.get().getSupportFragmentManager().getFragments().get(0);
        ListView out = tab.getView().findViewById(R.id.contentList);
        assertEquals("2026年11月水电燃气费", rowText(out, 2, R.id.bill_title));
        out.performItemClick(null, 2, 0);
        assertEquals("ORD20261201001", shadowOf(screen.get()).getNextStartedActivityForResult().intent.getStringExtra("order_code"));
        // 加载下一页时网络断开，恢复后再上拉
        server.stop();
        tab.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // A fresh server starts again from the data file, so the extra orders are added a second
        // time. The field is replaced so later calls use the new instance.
        server = BackendServer.start(18080, "stubs/server/data.json");
        addUnpaidOrders(server);
        tab.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // After the retry the wrapped adapter holds 12 rows; a page loaded twice, or not at all,
        // would change this count.
        assertEquals(12, ((HeaderViewListAdapter) out.getAdapter()).getWrappedAdapter().getCount());
    }
    @Test
    public void anErrorPageLeavesTheBillTabEmpty() throws Exception {
        login();
        // Every reply is an HTML error page instead of JSON, and the tab must fall back to its
        // empty view.
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        NewBillListActivity a = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.nullList).getVisibility());
    }
}

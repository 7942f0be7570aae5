/*
 * Drives the old order list and monthly statement screens under Robolectric against the test
 * server. Each test logs in, builds an activity, lets its loading finish with settle(), and then
 * reads list rows by position. The first test follows an unpaid order into the pay screen and
 * marks it paid on the server. It then walks from the month list to one month's records, handing
 * each started intent on to the next activity. The second test stops the server and fakes a pull
 * gesture, so a failed refresh must leave the empty view showing.
 */
package com.valravan.guanjiapo.order;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Legacy order list and monthly statements (nothing starts them: opened by intent). */
public class LegacyBillsTest extends AppTest {

    @Test
    public void orderListPaysAndMonthsOpenTheirRecords() {
        login();
        // setup() runs the lifecycle through resume. settle() afterwards lets the order list load
        // from the server before its rows are read.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        settle();
        ListView rows = orders.findViewById(R.id.conlletionListContent);
        assertEquals("2026年11月水电燃气费", rowText(rows, 1, R.id.houseAddress));
        // Position 1 holds the unpaid November bill and position 2 a paid one.
        assertEquals("待支付", rowText(rows, 1, R.id.billState));
        assertEquals("已支付", rowText(rows, 2, R.id.billState));
        // Clicking position 1 starts the pay screen for a result, and its intent carries the order
        // code that BillPayActivity is built from.
        rows.performItemClick(null, 1, 0);
        Intent pay = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals("ORD20261201001", pay.getStringExtra("order_code"));
        // 支付宝付款，由支付方确认到账
        BillPayActivity bill = Robolectric.buildActivity(BillPayActivity.class, pay).setup().get();
        settle();
        click(bill, R.id.submit);
        settle();
        // Submitting with Alipay leaves the order unpaid, so the server is told directly that it
        // was paid before the statements are read.
        server.markPaid("ORD20261201001");

        BillActivity months = Robolectric.buildActivity(BillActivity.class).setup().get();
        settle();
        ListView list = months.findViewById(R.id.billList);
        // December comes first with 210.3 spent, then November with 500.0 received.
        assertEquals("12", rowText(list, 1, R.id.moneth));
        assertEquals("210.3", rowText(list, 1, R.id.outMoney));
        assertEquals("11", rowText(list, 2, R.id.moneth));
        assertEquals("500.0", rowText(list, 2, R.id.inMoney));
        list.performItemClick(null, 2, 0);
        Intent month = shadowOf(months).getNextStartedActivityForResult().intent;
        // The month intent carries the year as a string, and the records screen is built from that
        // intent.
        assertEquals("2026", month.getStringExtra("year"));
        BillListActivity records = Robolectric.buildActivity(BillListActivity.class, month).setup().get();
        settle();
        ListView recordRows = records.findViewById(R.id.billList);
        // The adapter holds two rows besides the records, so a count of 4 means two records for
        // November.
        assertEquals(2, recordRows.getAdapter().getCount() - 2);
        assertEquals("日常保洁服务费", rowText(recordRows, 1, R.id.title));
    }

    @Test
    public void failedRefreshOfMonthsShowsTheEmptyView() {
        login();
        BillActivity months = Robolectric.buildActivity(BillActivity.class).setup().get();
        settle();
        // Stopping the server before the gesture makes the refresh request fail.
        server.stop();   // 网络断开时下拉刷新
        ListView list = months.findViewById(R.id.billList);
        // A down at y 50, moves to 100 and 400 and an up at 400 drag the list 350 pixels downward
        // as a pull gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y : new int[]{100, 400}) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
        // The main looper is advanced a second before and after settle(), so delayed main-thread
        // work posted around the failed request runs before the empty view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, months.findViewById(R.id.nullList).getVisibility());
    }
}

/*
 * Follows a payment record end to end: it seeds ten extra records so the list spans two pages,
 * loads the second page, opens the first record's detail, rates the service, then returns to the
 * list. The detail and rating screens are started for result, and the test passes results back by
 * hand through receiveResult and giveBack, so each screen sees what the one after it produced. The
 * appraisal written to the server is checked field by field.
 */
package com.valravan.guanjiapo.order;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.StarBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment records, bill detail, rating the service. */
public class BillRecordsTest extends AppTest {

    @Test
    public void recordOpensDetailAndRatesService() {
        login();
        // Each added record gets its own trade code and day from i, so none repeats another added
        // or seeded record.
        for (int i = 1; i <= 10; i++)   // 10 older records: 12 in all, two pages
            server.state().getJSONArray("statements").add(0, new JSONObject().fluentPut("trade_code", "T2026100" + i).fluentPut("user_id", 1)
                    .fluentPut("kind", "recharge").fluentPut("bill_title", "账户充值-充100元").fluentPut("amount", 100).fluentPut("status", 1)
                    .fluentPut("pay_channel", "微信").fluentPut("create_time", "2026-10-" + (10 + i)).fluentPut("pay_time", "2026-10-" + (10 + i)));
        NewBillListActivity bills = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
        ((HeadTop) bills.findViewById(R.id.headtop)).getTitleButton().performClick();
        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, shadowOf(bills).getNextStartedActivity()).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.billList);
        // onLoadMore is called directly rather than by scrolling. Idling the main looper for one
        // second lets a delayed load run before settle.
        list.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Two extra rows surround the records, so 14 adapter rows mean all 12 records are loaded.
        assertEquals(12, rows.getAdapter().getCount() - 2);
        assertEquals("日常保洁服务费", rowText(rows, 1, R.id.title));
        assertEquals("支付成功", rowText(rows, 1, R.id.state));
        assertEquals("账户充值-充500元", rowText(rows, 2, R.id.title));
        // Position 1 is the first record; its trade code goes to the detail screen, which is
        // started for result.
        rows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("T202611201405001", detail.getStringExtra("trade_code"));

        BillInfoActivity info = Robolectric.buildActivity(BillInfoActivity.class, detail).setup().get();
        settle();
        assertEquals("-¥60.00", text(info, R.id.money));
        assertEquals("支付成功", text(info, R.id.state));
        assertEquals("微信", text(info, R.id.payType));
        // The rate button is shown while this bill has not been rated.
        assertEquals(View.VISIBLE, info.findViewById(R.id.submit).getVisibility());
        click(info, R.id.submit);
        ShadowActivity.IntentForResult rate = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("ORD20261120002", rate.intent.getStringExtra("order_sn"));

        BillScoreActivity score = Robolectric.buildActivity(BillScoreActivity.class, rate.intent).setup().get();
        // Submitting with no stars is refused with a prompt.
        click(score, R.id.submit);
        assertEquals("请对本次服务进行评价", lastToast());
        StarBar stars = score.findViewById(R.id.starBar);
        long t = SystemClock.uptimeMillis();
        // A press one pixel in from the bar's right edge selects the top rating. The stored
        // appraise_stars of 5 confirms it, and the label updates on the down event alone.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 5, 0));
        assertEquals("非常满意，服务特别好", text(score, R.id.scoreText));
        type(score, R.id.content, "阿姨很认真");
        // The checkbox is what sets is_hideName to 1 in the saved appraisal.
        click(score, R.id.checkbox);
        click(score, R.id.submit);
        settle();
        assertEquals("评价成功，感谢您的评价", lastToast());
        assertTrue(score.isFinishing());
        JSONArray appraisals = server.state().getJSONArray("appraisals");
        assertEquals(5, appraisals.getJSONObject(0).getIntValue("appraise_stars"));
        assertEquals(1, appraisals.getJSONObject(0).getIntValue("is_hideName"));
        assertEquals("阿姨很认真", appraisals.getJSONObject(0).getString("appraise_content"));

        // The rating screen's result code is handed to the detail screen as if it had returned,
        // and this hides the rate button.
        shadowOf(info).receiveResult(rate.intent, shadowOf(score).getResultCode(), null);
        settle();
        assertEquals(View.GONE, info.findViewById(R.id.submit).getVisibility());
        // 返回支付记录，列表从第一页重新加载
        ((HeadTop) info.findViewById(R.id.headtop)).getGoback().performClick();
        // Going back from the detail makes the list reload from the first page only, so it holds
        // 10 records, not 12.
        giveBack(info, list);
        settle();
        assertEquals(10, rows.getAdapter().getCount() - 2);
        assertEquals("日常保洁服务费", rowText(rows, 1, R.id.title));
    }
}

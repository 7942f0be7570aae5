/*
 * Drives the service-order flow end to end against the stub backend. It seeds twelve declarations
 * into the server state and opens the order list, which must show a first page of ten and then
 * load the rest. It then follows a row into the order web page and calls that page's JavaScript
 * bridge to reach the progress and payment screens. The url helper reads the last URL each screen
 * loaded into its web view, and every step checks its target page that way.
 */
package com.valravan.guanjiapo.service;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My service orders, paged, with the order page, its progress and its fee payment. */
public class ServiceOrdersTest extends AppTest {

    /**
     * The value comes from Robolectric's shadow, so it is whatever the activity last asked the
     * WebView to load, including javascript: URLs, and not anything rendered.
     */
    static String url(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void ordersArePagedAndOpenTheirDetailProgressAndPayment() {
        login();
        JSONArray orders = server.state().getJSONArray("declarations");
        // The dates run from the 11th to the 22nd, so order 12, dated the 22nd, is the newest one.
        for (int i = 1; i <= 12; i++)
            orders.add(new JSONObject().fluentPut("md_id", i).fluentPut("user_id", 1).fluentPut("md_type", "居家维修")
                    .fluentPut("md_applyType", "水电维修").fluentPut("md_dateStr", "2026年12月" + (10 + i) + "日 10:00")
                    .fluentPut("md_address", "龙湖新壹城 6栋1001").fluentPut("md_state", "待受理").fluentPut("orderPerson", "")
                    .fluentPut("md_contactPhone", PHONE));
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.serviceList);
        // The ListView wraps its adapter for header and footer views, so the count is read from
        // the wrapped adapter; ten rows means only the first page was fetched.
        assertEquals(10, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        // Position 1 is the first data row because of the header at position 0, and the 22nd shows
        // that the list is sorted newest first.
        assertEquals("2026年12月22日 10:00", rowText(rows, 1, R.id.serviceDate));
        list.onLoadMore();
        // Advances the main looper clock by one second so that a delayed load-more post runs
        // before settle finishes the network work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(12, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        // Opens the first data row, order 12, which the URL check below expects.
        rows.performItemClick(null, 1, 1);
        ServiceSelectActivity order = follow(list, ServiceSelectActivity.class);
        assertTrue(url(order).endsWith("/service/serviceOrderInfo?md_id=12&user_id=1"));
        js(order, R.id.webview, "OCService", "checkSchedule");
        assertTrue(url(follow(order, ServiceSelectInfoActivity.class)).endsWith("/service/serviceSchedule?md_id=12&user_id=1"));
        // The md_id passed through the bridge must arrive on the payment screen as its md_id
        // intent extra.
        js(order, R.id.webview, "OCService", "serviceOrderPay", 12);
        ServiceMoneyActivity pay = follow(order, ServiceMoneyActivity.class);
        assertEquals(12, pay.getIntent().getIntExtra("md_id", 0));
        ((HeadTop) pay.findViewById(R.id.headtop)).getTitleButton().performClick();
        // The title button makes the payment screen run the page's submit function through a
        // javascript: URL.
        assertEquals("javascript:submit();", url(pay));
        // Reporting the chosen pay method through the bridge must finish the screen with
        // RESULT_OK.
        js(pay, R.id.webview, "OCService", "typeCheched", "微信", 12);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}

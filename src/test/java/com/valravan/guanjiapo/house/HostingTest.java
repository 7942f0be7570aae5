/*
 * Covers the landlord hosting booking and the appointments list against the stub server.
 * filledForm logs in, goes from the hosting info page to the booking form, picks an address on the
 * address screen and hands that result back, leaving a submittable form for the first two tests.
 * Results between screens are delivered by hand with receiveResult. Outcomes are read from the
 * server state and from toasts.
 */
package com.valravan.guanjiapo.house;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.service.ServiceHouseAddressActivity;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Landlord hosting info + booking, my appointments list. */
public class HostingTest extends AppTest {

    /** Logs in, opens the hosting booking form from the info page and picks the address. */
    private HouseSubmitActivity filledForm() {
        // Login comes first so the form opens with the signed-in user's phone already filled in.
        login();
        // 首页“精装房托管”入口
        Intent start = new Intent().putExtra("title", "精装房托管").putExtra("url", "http://127.0.0.1:18080/appointment/hardcover");
        HouseWebSelectActivity info = Robolectric.buildActivity(HouseWebSelectActivity.class, start).setup().get();
        settle();
        click(info, R.id.submit);
        HouseSubmitActivity form = Robolectric.buildActivity(HouseSubmitActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("13800000000", text(form, R.id.phone));
        // Submit stays disabled until an address result arrives; the check at the end of this
        // method shows the address alone enables it.
        assertTrue(!form.findViewById(R.id.submit).isEnabled());
        // 地址选择
        click(form, R.id.in_address);
        Intent pick = shadowOf(form).getNextStartedActivity();
        ServiceHouseAddressActivity address = Robolectric.buildActivity(ServiceHouseAddressActivity.class, pick).setup().get();
        settle();
        type(address, R.id.address, "南坪万达广场");
        type(address, R.id.houseNo, "3栋1203");
        ((HeadTop) address.findViewById(R.id.headtop)).getTitleButton().performClick();
        assertTrue(address.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        return form;
    }

    @Test
    public void hostingBookingFromInfoPageIsStoredAndListed() {
        HouseSubmitActivity form = filledForm();
        click(form, R.id.submit);
        settle();
        // Index 0 assumes this booking is the only appointment stored.
        JSONObject booking = server.state().getJSONArray("appointments").getJSONObject(0);
        assertEquals("精装房托管", booking.getString("haa_type"));
        assertEquals("南坪万达广场 3栋1203", booking.getString("haa_address"));
        // The test never sets a house type, so "一房" is the form's default.
        assertEquals("一房", booking.getString("haa_house_type"));
        assertEquals(1, booking.getIntValue("user_id"));
        // 提交成功页 → 我的预约
        HouseSubmitInfoActivity done = Robolectric.buildActivity(HouseSubmitInfoActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("精装房托管", ((HeadTop) done.findViewById(R.id.headtop)).getTitle());
        click(done, R.id.submit);
        HouseReleaseListActivity list = Robolectric.buildActivity(HouseReleaseListActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.releaseContent);
        // Position 1, because position 0 is the header row.
        assertEquals("南坪万达广场 3栋1203", text(rows, 1, R.id.houseTitle));
    }

    @Test
    public void bookingAnsweredWithAnErrorPageShowsTheErrorToast() throws Exception {
        HouseSubmitActivity form = filledForm();
        // Installed after the form is filled, so only the submit gets the HTML error page, which
        // cannot be read as a booking reply.
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        click(form, R.id.submit);
        settle();
        assertEquals("提交预约有误，请重新提交", lastToast());
    }

    @Test
    public void appointmentsListLoadsTenPerPageThenMore() {
        login();
        // Twelve bookings for user 1 with ids 1 to 12 and times from 2026-12-11 to 2026-12-22,
        // enough to need a second page of ten.
        for (int i = 1; i <= 12; i++) {
            server.state().getJSONArray("appointments").add(JSONObject.parseObject("{\"haa_id\":" + i + ",\"user_id\":1,\"haa_type\":\"求租\","
                    + "\"haa_address\":\"地址" + i + "\",\"haa_time\":\"2026-12-" + (i + 10) + " 10:00:00\"}"));
        }
        HouseReleaseListActivity list = Robolectric.buildActivity(HouseReleaseListActivity.class).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.releaseContent);
        ListAdapter adapter = rows.getAdapter();
        assertEquals(12, adapter.getCount());   // 表头 + 10条 + 表尾
        // The first data row is "地址12", the latest time, so the list is newest first; its time is
        // shown without seconds.
        assertEquals("地址12", text(rows, 1, R.id.houseTitle));
        assertEquals("2026-12-22 10:00", text(rows, 1, R.id.house_date));
        // 点“查看更多”加载第2页
        TextView more = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, rows)).getChildAt(0);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        // Clock time is advanced so main-looper work posted with up to a one-second delay runs
        // before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // 14 = header + 12 rows + footer; row 12 is the oldest booking, and the load-more text
        // hides once nothing is left.
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("地址1", text(rows, 12, R.id.houseTitle));
        assertEquals(View.GONE, more.getVisibility());
    }

    /**
     * The row is built from the adapter, so rows that are not on screen can still be read.
     */
    private static String text(ListView list, int position, int id) {
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

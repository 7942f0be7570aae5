package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.service.ServiceHouseAddressActivity;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 landlord hosting info + booking, J13 my appointments list. */
public class HostingTest extends AppTest {

    @Test
    public void hostingBookingFromInfoPageIsStoredAndListed() {
        login();
        // 首页“精装房托管”入口
        Intent start = new Intent().putExtra("title", "精装房托管").putExtra("url", "http://127.0.0.1:18080/appointment/hardcover");
        HouseWebSelectActivity info = Robolectric.buildActivity(HouseWebSelectActivity.class, start).setup().get();
        settle();
        click(info, R.id.submit);
        HouseSubmitActivity form = Robolectric.buildActivity(HouseSubmitActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("13800000000", text(form, R.id.phone));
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
        click(form, R.id.submit);
        settle();
        JSONObject booking = server.state().getJSONArray("appointments").getJSONObject(0);
        assertEquals("精装房托管", booking.getString("haa_type"));
        assertEquals("南坪万达广场 3栋1203", booking.getString("haa_address"));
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
        assertEquals("南坪万达广场 3栋1203", text(rows, 1, R.id.houseTitle));
    }

    private static String text(ListView list, int position, int id) {
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

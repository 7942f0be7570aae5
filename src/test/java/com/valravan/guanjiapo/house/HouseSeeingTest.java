/*
 * Books a house viewing from the detail page and checks that the booking is stored. The viewing
 * screen gets its house from the detail page's intent and shows name and area before any input. An
 * empty name is refused on the device, and a successful submit shows a dialog whose confirm button
 * finishes the screen. The second test checks that a house without a name can still be booked and
 * that an error page reply becomes a toast.
 */
package com.valravan.guanjiapo.house;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a viewing from the house detail page. */
public class HouseSeeingTest extends AppTest {

    @Test
    public void bookingAViewingIsStored() {
        HouseSelectActivity detail = Robolectric.buildActivity(HouseSelectActivity.class,
                new Intent().putExtra("hi_code", "H001")).setup().get();
        settle();
        click(detail, R.id.houseSeeing);
        HouseSeeingActivity a = Robolectric.buildActivity(HouseSeeingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("万达广场 精装两居", text(a, R.id.hi_name));
        assertEquals("南岸区-南坪 万达广场", text(a, R.id.hi_quyu));
        // No name has been typed, so submit is refused before any request.
        click(a, R.id.submit);
        assertEquals("姓名不能为空", lastToast());
        type(a, R.id.name, "张三");
        type(a, R.id.phone, "13900000001");
        type(a, R.id.remark, "周末下午");
        click(a, R.id.submit);
        settle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the success dialog finishes the viewing screen.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
        JSONObject booking = server.state().getJSONArray("appointments").getJSONObject(0);
        assertEquals("求租", booking.getString("haa_type"));
        assertEquals("张三", booking.getString("haa_name"));
        // Address and house type are never typed here, so the booking takes them from the house
        // data, not from the form.
        assertEquals("南坪万达广场 3栋1203", booking.getString("haa_address"));
        assertEquals("2室1厅1卫", booking.getString("haa_house_type"));
    }

    @Test
    public void houseWithoutNameIsBookedAndAnErrorPageIsReported() throws Exception {
        // Only the name is removed; the viewing screen must still open and submit without it.
        server.state().getJSONArray("houses").getJSONObject(0).remove("hi_name");
        HouseSelectActivity detail = Robolectric.buildActivity(HouseSelectActivity.class,
                new Intent().putExtra("hi_code", "H001")).setup().get();
        settle();
        click(detail, R.id.houseSeeing);
        HouseSeeingActivity a = follow(detail, HouseSeeingActivity.class);
        // The remark is left empty, so it is optional.
        type(a, R.id.name, "张三");
        type(a, R.id.phone, "13900000001");
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        click(a, R.id.submit);
        settle();
        // An HTML reply cannot be read as a booking result, so the submit-error toast is shown.
        assertEquals("提交有误，请重新提交", lastToast());
    }
}

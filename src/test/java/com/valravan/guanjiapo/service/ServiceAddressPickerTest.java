/*
 * Exercises ServiceHouseAddressActivity, started the way the booking form opens it with no address
 * yet. The first test walks the confirm checks in order: an empty search field, then a found
 * address without a house number, and only then a returned result. That result carries the house
 * number, the coordinate as "lat,lng" and the hi_code. The search screen receives the city from
 * the location fix, and its chosen row comes back through giveBack and moves the map camera to
 * that point. The second test removes one house's coordinate and reuses a row view for it.
 */
package com.valravan.guanjiapo.service;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address picker: my houses, address search in the located city, the map, the checks. */
public class ServiceAddressPickerTest extends AppTest {

    @Test
    public void addressIsFoundBySearchMarkedOnTheMapAndReturned() {
        login();
        // as ServiceSubmitActivity opens it for an empty form
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServiceHouseAddressActivity.class)
                .putExtra("title", "地址选择").putExtra("hi_code", "").putExtra("serviceBool", false)
                .putExtra("coordinate", "").putExtra("house_address", "");
        // The extras name no house, coordinate or address.
        ServiceHouseAddressActivity picker = Robolectric.buildActivity(ServiceHouseAddressActivity.class, start).setup().get();
        settle();
        // One row for each of the two houses in "my houses".
        assertEquals(2, ((ListView) picker.findViewById(R.id.service_house_list)).getAdapter().getCount());
        // Confirming before anything is chosen fails on the search field first.
        ServiceBookingTest.done(picker);
        assertEquals("搜索小区、大厦、街道不能为空", lastToast());

        click(picker, R.id.address);
        // Tapping the address field opens the search screen with the city 重庆市.
        ServiceMoveHouseAddressListActivity search = follow(picker, ServiceMoveHouseAddressListActivity.class);
        assertEquals("重庆市", search.getIntent().getStringExtra("city"));   // from the location fix
        type(search, R.id.keyword, "解放碑");
        settle();
        ListView found = search.findViewById(R.id.listview);
        assertEquals(2, found.getAdapter().getCount());
        assertTrue(listTexts(found).contains("解放碑火锅店"));
        // Tapping row 0 and returning it fills the address field and centres the map on that row's
        // point, 29.5578, 106.5773.
        ServiceCatalogueTest.tapRow(found, 0);
        giveBack(search, picker);
        assertEquals("重庆市渝中区民族路解放碑公交站", text(picker, R.id.address));
        AMap map = ((MapView) picker.findViewById(R.id.mv_map)).getMap();
        assertEquals(29.5578, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(106.5773, map.getCameraPosition().target.longitude, 1e-6);

        ServiceBookingTest.done(picker);
        assertEquals("楼号-门牌号不能为空", lastToast());
        assertFalse(picker.isFinishing());
        // With a house number typed, the confirm goes through. The coordinate is returned as
        // latitude and longitude joined by a comma, and hi_code stays as it came in because no own
        // house was ticked.
        type(picker, R.id.houseNo, "8号");
        ServiceBookingTest.done(picker);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("8号", picked.getStringExtra("houseNo"));
        assertEquals("29.5578,106.5773", picked.getStringExtra("coordinate"));
        assertEquals("", picked.getStringExtra("hi_code"));
    }
    @Test
    public void reusedHouseRowShowsOnlyItsOwnCoordinateAndChoice() {
        login();
        // H009 loses its coordinate, so its row has none to show.
        for (Object h : server.state().getJSONArray("houses"))
            if ("H009".equals(((com.alibaba.fastjson.JSONObject) h).getString("hi_code"))) ((com.alibaba.fastjson.JSONObject) h).remove("propertyInfo_coordinate");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServiceHouseAddressActivity.class)
                .putExtra("title", "地址选择").putExtra("hi_code", "").putExtra("serviceBool", false)
                .putExtra("coordinate", "").putExtra("house_address", "");
        ServiceHouseAddressActivity picker = Robolectric.buildActivity(ServiceHouseAddressActivity.class, start).setup().get();
        settle();
        ListView houses = picker.findViewById(R.id.service_house_list);
        // Row 0 is built without a recycled view and ticked. The same view is then passed as
        // convertView for row 1, which must clear both the tick and the coordinate text left over
        // from row 0.
        android.view.View row = houses.getAdapter().getView(0, null, houses);
        row.findViewById(R.id.checkbox_click).performClick();
        houses.getAdapter().getView(1, row, houses);   // 滚动后这一行的视图给了没有坐标的 H009
        assertFalse(((android.widget.CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.coordinate)).getText().toString());
    }
}

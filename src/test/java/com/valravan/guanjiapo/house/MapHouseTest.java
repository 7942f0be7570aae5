/*
 * Drives both map-based house search screens under Robolectric. A location is injected through the
 * amap.location system property before each activity is built. Taps are synthesized as down/up
 * MotionEvent pairs on the MapView, and assertions read the popup views and the house-count text.
 * Filtering goes through the drawer helper on the same activity, so each filter applies on top of
 * the previous ones and the counts narrow step by step.
 */
package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.maphouse.ClusterPopup;
import com.valravan.guanjiapo.maphouse.MapHouseActivity;
import com.valravan.guanjiapo.maphouse.NewHouseListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Map house search: one marker per community, filter drawer, popup list to the detail page. */
public class MapHouseTest extends AppTest {

    @After
    public void clearLocation() {
        // The property is process-wide, so it is cleared after every test, including failing ones;
        // otherwise it would leak into the next test's location.
        System.clearProperty("amap.location");
    }

    /** A finger tap at the middle of the map, where the user's own position is shown. */
    private static void tapCentre(MapView map) {
        // The tap lands at the middle of the map's current width and height, so it hits whatever
        // the camera is centred on.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
    }

    private static void tap(MapView map, float x, float y) {
        // A down at time 0 and an up at 10 ms at the same point make a tap rather than a drag;
        // settle() runs after the pair so assertions see what the tap set off.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Opens the filter drawer, checks button `index` of group `groupId` and presses 筛选. */
    private static void filter(NewHouseListActivity a, int groupId, int index) {
        click(a, R.id.whereScreen);
        RadioGroup group = a.findViewById(groupId);
        // RadioGroup.check takes a view id, not a position, so the index is turned into the id of
        // the child at that position.
        group.check(group.getChildAt(index).getId());
        click(a, R.id.search_submit);
        settle();
    }

    @Test
    public void communityMarkerOpensItsHousesAndFilterNarrowsThem() {
        // The injected position coincides with the community's marker, so tapping the map centre
        // hits that marker and opens its popup.
        System.setProperty("amap.location", "29.5583,106.5770");   // 站在解放碑大都会
        NewHouseListActivity a = Robolectric.buildActivity(NewHouseListActivity.class).setup().get();
        settle();
        // Eight houses in the seeded data before any filter; the whole text string is compared.
        assertEquals("当前共8套招租房源", text(a, R.id.houseSum));
        tapCentre(a.findViewById(R.id.mv_map));
        View popup = a.houseInfoPopup.getContentView();
        assertEquals("解放碑大都会", ((TextView) popup.findViewById(R.id.titles)).getText().toString());
        assertEquals("可租房源1套", ((TextView) popup.findViewById(R.id.house_sum)).getText().toString());
        ListView houses = a.houseInfoPopup.getListView();
        // The row is built straight from the adapter at position 0, so the check does not depend
        // on the list being laid out.
        View row = houses.getAdapter().getView(0, null, houses);
        assertEquals("解放碑大都会 一室一厅", ((TextView) row.findViewById(R.id.houseTitle)).getText().toString());
        row.findViewById(R.id.houseClick).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseSelectActivity.class.getName(), detail.getComponent().getClassName());
        // The single house's code reaches the detail screen as the hi_code extra.
        assertEquals("H003", detail.getStringExtra("hi_code"));
        // The two filters combine: the district choice leaves 2 of the 8 houses, and the feature
        // choice then leaves 1 of those 2 instead of replacing the first filter.
        filter(a, R.id.his_name, 0);         // 筛选：南岸区
        assertEquals("当前共2套招租房源", text(a, R.id.houseSum));
        filter(a, R.id.hi_function, 3);      // 特色：独立卫生间
        assertEquals("当前共1套招租房源", text(a, R.id.houseSum));
    }

    @Test
    public void clusterVariantPlacesItsClustersAndOpensOne() {
        System.setProperty("amap.location", "29.5583,106.5770");
        MapHouseActivity a = Robolectric.buildActivity(MapHouseActivity.class).setup().get();
        settle();
        assertEquals("当前共8套招租房源", text(a, R.id.houseSum));
        tapCentre(a.findViewById(R.id.mv_map));
        // This screen's popup is not read from a field. The application's latest popup window is
        // taken and cast, so a different popup shown after the tap would fail the cast.
        ClusterPopup popup = (ClusterPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("解放碑大都会", ((TextView) popup.getContentView().findViewById(R.id.titles)).getText().toString());
        // The community's cluster holds exactly one house.
        assertEquals(1, popup.getListView().getAdapter().getCount());
    }

    /** Once the popup is closed, a map tap leaves the camera where the user moved it, on both map screens. */
    @Test
    public void mapTapAfterPopupClosedLeavesTheCamera() {
        // The user is placed off the marker so the two latitudes differ: 29.5613 for the user and
        // 29.5583 for the marker. The final assertion can then tell which one the camera points
        // at.
        System.setProperty("amap.location", "29.5613,106.5770");   // 解放碑大都会以北约330米
        for (Class<? extends Activity> screen : Arrays.asList(NewHouseListActivity.class, MapHouseActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            settle();
            MapView map = a.findViewById(R.id.mv_map);
            // The projection turns the marker's coordinates into pixels for the current camera, so
            // the tap lands on the marker wherever the map is centred.
            Point marker = map.getMap().getProjection().toScreenLocation(new LatLng(29.5583, 106.5770));
            tap(map, marker.x, marker.y);           // 弹出小区房源
            // Opening a marker's popup moves the camera onto that marker.
            assertEquals(29.5583, map.getMap().getCameraPosition().target.latitude, 1e-9);
            // A point one pixel from the bottom-left corner is clear of the marker, so this tap
            // only closes the popup.
            tap(map, 1, map.getHeight() - 1);       // 点地图关闭
            click(a, R.id.location);                // 回到自己的位置
            // With no popup open, a tap must not move the camera, so the latitude stays at the
            // user's 29.5613. The screen's class name in the message shows which of the two
            // screens failed.
            tapCentre(map);
            assertEquals(screen.getName(), 29.5613, map.getMap().getCameraPosition().target.latitude, 1e-9);
        }
    }
}

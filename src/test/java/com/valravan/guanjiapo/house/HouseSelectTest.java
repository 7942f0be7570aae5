/*
 * Exercises the house detail page and its nearby-amenities map. The detail screen loads a house by
 * its code from the stub server, logs the view, and offers photo preview, favourite toggling
 * behind a login gate, dialling the housekeeper and sharing. HousePeriphery searches bus, metro
 * and food near the house and draws point overlays; overlays reads those points by reflection.
 */
package com.valravan.guanjiapo.house;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House detail and nearby amenities. */
public class HouseSelectTest extends AppTest {

    /**
     * The settle call lets the detail request finish before the caller asserts anything.
     */
    private HouseSelectActivity open(String code) {
        Intent intent = new Intent().putExtra("hi_code", code);
        HouseSelectActivity a = Robolectric.buildActivity(HouseSelectActivity.class, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void detailShowsHouseAndCollectsAfterLogin() {
        HouseSelectActivity a = open("H001");
        assertEquals("万达广场 精装两居", text(a, R.id.houseTitle));
        assertEquals("2300元/月", text(a, R.id.money));
        // 2530 is 2300 × 1.1.
        assertEquals("2530元/月", text(a, R.id.monthMoney));
        assertEquals("朝南", text(a, R.id.orientationText));
        // Opening the detail page logs one browse on the server, with no login needed.
        assertEquals(1, server.state().getJSONArray("browseLog").size());
        // 轮播图点开全屏看图
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.houseBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        settle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(3, ((ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
        // 未登录时收藏先去登录
        click(a, R.id.collection);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        // Once logged in, the same button toggles the favourite: the first tap stores H001 and the
        // second removes it.
        click(a, R.id.collection);
        settle();
        assertEquals("H001", server.state().getJSONArray("favourites").getJSONObject(0).getString("hi_code"));
        click(a, R.id.collection);
        settle();
        assertEquals(0, server.state().getJSONArray("favourites").size());
        // 打电话给管家
        click(a, R.id.telPhone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the first housekeeper's em_phone in the server state.
        assertEquals("tel:" + server.state().getJSONArray("housekeepers").getJSONObject(0).getString("em_phone"), dial.getDataString());
        // 分享面板
        click(a, R.id.share);
        ListView board = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Share item 0 starts a chooser whose wrapped intent carries text containing the house
        // code.
        shadowOf(board).performItemClick(0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("hi_code=H001"));
    }

    @Test
    public void rentedHouseOffersNeitherViewingNorDeposit() {
        HouseSelectActivity a = open("H007");
        // For a rented house the pay button shows "已出租", viewing is disabled, and tapping pay
        // starts nothing.
        assertEquals("已出租", text(a, R.id.moneyPay));
        assertTrue(!a.findViewById(R.id.houseSeeing).isEnabled());
        click(a, R.id.moneyPay);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void peripherySearchesBusMetroAndFoodWithin1000m() throws Exception {
        HouseSelectActivity detail = open("H003");
        click(detail, R.id.map_periphery);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        HousePeriphery a = Robolectric.buildActivity(HousePeriphery.class, intent).setup().get();
        settle();
        // Each category search must end with no toast and the progress dialog closed.
        for (int id : new int[]{R.id.track, R.id.eating, R.id.traffic}) {
            click(a, id);
            settle();
            assertNull(lastToast());
            assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
        }
        // 1000米内没有公交站的房源
        HousePeriphery far = Robolectric.buildActivity(HousePeriphery.class,
                new Intent().putExtra("coordinates", new String[]{"106.5705", "29.5305"})).setup().get();
        settle();
        assertEquals("未找到结果", lastToast());
        // 三峡广场有公交站但没有餐饮：切到餐饮后不再显示公交站
        HousePeriphery sanxia = Robolectric.buildActivity(HousePeriphery.class,
                new Intent().putExtra("coordinates", new String[]{"106.4580", "29.5560"})).setup().get();
        settle();
        // The opening bus search draws one point; switching to food, which finds nothing, leaves
        // zero, so old points are cleared first.
        assertEquals(1, overlays(sanxia).size());
        click(sanxia, R.id.eating);
        settle();
        assertEquals(0, overlays(sanxia).size());
    }

    @Test
    public void peripheryOfHouseWithoutCoordinateSearchesTheCity() {
        // houses[2] loses its coordinate, and the periphery screen must still search without a
        // toast and close its progress dialog.
        server.state().getJSONArray("houses").getJSONObject(2).remove("propertyInfo_coordinate");
        HouseSelectActivity detail = open("H003");
        click(detail, R.id.map_periphery);
        follow(detail, HousePeriphery.class);
        settle();
        assertNull(lastToast());
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
    }

    /** The point overlays the screen's map shows. */
    private static java.util.List<?> overlays(HousePeriphery a) throws ReflectiveOperationException {
        // The points are kept in the map's private "overlays" field on AMap, so it has to be read
        // with setAccessible.
        java.lang.reflect.Field f = com.amap.api.maps.AMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (java.util.List<?>) f.get(((com.amap.api.maps.MapView) a.findViewById(R.id.mv_map)).getMap());
    }
}

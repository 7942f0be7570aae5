/*
 * Covers the favourites screen: seeding favourites in the stub server, checking the count line and
 * the house titles, deleting one row through its swipe menu, clearing them all, and recovering a
 * page that failed to load. touch builds raw MotionEvents so the swipe goes through the list's own
 * touch handling. favourAllHouses and loadMore are shared by the paging test.
 */
package com.valravan.guanjiapo.user;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.swipemenu.view.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends AppTest {
    /**
     * Down time and event time are both the current uptime, and the coordinates are relative to
     * the view that receives the event.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void swipeDeleteOneThenClearAll() {
        login();
        JSONArray favs = server.state().getJSONArray("favourites");
        // Each hc_id is the current size plus one, so ids stay unique even if the seed data
        // already holds favourites.
        for (String code : new String[]{"H001", "H003", "H005"})
            favs.add(new JSONObject().fluentPut("hc_id", favs.size() + 1).fluentPut("ccp_phone", PHONE).fluentPut("hi_code", code));
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        settle();
        assertEquals("共3条收藏记录", text(screen, R.id.collectionCount));
        ListView list = screen.findViewById(R.id.conlletionListContent);
        assertTrue(listTexts(list).contains("杨家坪步行街 两居"));

        // swipe the first house row to the left and tap its delete button
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        // The touch starts at mid-height of the row and 10 px inside the list's right edge, so the
        // drag begins on that row's content.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 30 px each add up to a 300 px drag to the left, which ends where the
        // ACTION_UP below is sent.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, x - 30 * i, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        settle();
        assertTrue(row.isMenuOpen());
        ((android.view.ViewGroup) row.getMenuView()).getChildAt(0).performClick();
        settle();
        assertEquals("共2条收藏记录", text(screen, R.id.collectionCount));
        // The server-side list shrinks as well, so the delete reached the backend and did not only
        // change the adapter.
        assertEquals(2, server.state().getJSONArray("favourites").size());
        assertFalse(listTexts(list).contains("杨家坪步行街 两居"));

        click(screen, R.id.clear);
        settle();
        assertEquals("共0条收藏记录", text(screen, R.id.collectionCount));
        assertTrue(server.state().getJSONArray("favourites").isEmpty());
        // Once the list is empty, the empty-state view must be shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nullList).getVisibility());
    }

    /**
     * Adds eleven favourites, H001 to H011; with pages of ten, the eleventh falls on page 2.
     */
    private void favourAllHouses() {
        JSONArray favs = server.state().getJSONArray("favourites");
        for (int i = 1; i <= 11; i++)
            favs.add(new JSONObject().fluentPut("hc_id", i).fluentPut("ccp_phone", PHONE).fluentPut("hi_code", String.format("H%03d", i)));
    }

    private static void loadMore(CollectionActivity screen) {
        screen.onLoadMore();
        // Same clock advance as the service-order test, so the posted load runs before settle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void loadMoreAfterAFailedOneShowsTheMissedPage() {
        login();
        favourAllHouses();
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.conlletionListContent);
        assertFalse(listTexts(list).contains("万达广场 精装两居"));   // the 11th, on page 2
        // With the server stopped, the first load-more fails.
        server.stop();
        loadMore(screen);
        // The new server reloads its state from the stub data file, so the favourites must be
        // seeded again. It is assigned back to server so later calls use the running instance.
        server = backend.BackendServer.start(18080, "stubs/server/data.json");
        favourAllHouses();
        loadMore(screen);
        // The retry must ask for page 2 again, not page 3; otherwise the eleventh house would
        // never appear.
        assertTrue(listTexts(list).contains("万达广场 精装两居"));
    }
}

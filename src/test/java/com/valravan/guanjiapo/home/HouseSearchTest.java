/*
 * Tests keyword search and the house list screen. They check the hot words, history and trimmed
 * keyword that opens the list, and region tiles followed by room, price and sort filters. They
 * also check paging through a load-more footer, and the empty view shown when the server answers
 * 500. Lists are compared by house code through houses, which reads the wrapped data adapter, and
 * pick operates the drop-down menu the way a user taps it.
 */
package com.valravan.guanjiapo.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.house.HouseActivity;
import com.valravan.guanjiapo.house.SearchHouse;
import com.valravan.guanjiapo.model.HouseList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search, house list filters and paging; the non-200 ("-1") rule. */
public class HouseSearchTest extends AppTest {

    private static List<String> houses(HouseActivity activity) {
        // The list's adapter wraps the data adapter with header and footer rows; unwrapping gives
        // only the houses.
        ListAdapter a = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.contentList)).getAdapter()).getWrappedAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) codes.add(((HouseList) a.getItem(i)).getHi_code());
        return codes;
    }

    /** Opens drop-down tab `tab` and taps its option `option`, as a user does. */
    private static void pick(HouseActivity activity, int tab, int option) {
        ViewGroup menu = activity.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab * 2).performClick();
        // The menu's third child holds, in its second child, one option list per tab in tab order.
        ListView options = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(1)).getChildAt(tab);
        // The row view is passed as null; only the position and id matter to the handler.
        options.performItemClick(null, option, option);
        // Each pick reloads the list from the backend, so the test waits before reading it.
        settle();
    }

    @Test
    public void keywordSearchShowsHotWordsHistoryAndOpensMatchingList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        main.findViewById(R.id.top_search).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        SearchHouse search = Robolectric.buildActivity(SearchHouse.class, toSearch).setup().get();
        settle();
        assertEquals(5, ((ViewGroup) search.findViewById(R.id.hotList)).getChildCount());
        // Search history starts empty because no search has been made yet.
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.myRecord)).getChildCount());

        type(search, R.id.top_search, " 万达 ");
        click(search, R.id.search);
        Intent toList = shadowOf(search).getNextStartedActivity();
        assertEquals(HouseActivity.class.getName(), toList.getComponent().getClassName());
        // The keyword reaches the list screen with its surrounding spaces removed.
        assertEquals("万达", toList.getStringExtra("where"));
        HouseActivity list = Robolectric.buildActivity(HouseActivity.class, toList).setup().get();
        settle();
        assertEquals(List.of("H001", "H002"), houses(list));

        // Reopening search with the same intent shows the saved keyword as the only history entry.
        SearchHouse again = Robolectric.buildActivity(SearchHouse.class, toSearch).setup().get();
        settle();
        ViewGroup history = again.findViewById(R.id.myRecord);
        assertEquals(1, history.getChildCount());
        assertEquals("万达", ((android.widget.TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void regionTileListFiltersByRoomsPriceAndSort() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        ((LinearLayout) main.findViewById(R.id.regionList)).getChildAt(0).performClick();   // 南岸区
        HouseActivity list = Robolectric.buildActivity(HouseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(List.of("H001", "H002"), houses(list));
        // Option 2 of the sort tab puts the cheaper H002 first.
        pick(list, 3, 2);   // 价格低到高
        assertEquals(List.of("H002", "H001"), houses(list));
        // Price option 2 keeps only H002; the sort chosen before remains in effect.
        pick(list, 2, 2);   // 1000-2000元
        assertEquals(List.of("H002"), houses(list));
        pick(list, 2, 0);   // 不限
        // Room option 2 is applied after price is reset to 不限, leaving only H001.
        pick(list, 1, 2);   // 两房
        assertEquals(List.of("H001"), houses(list));
    }

    @Test
    public void loadMoreStopsAtAShortPage() {
        HouseActivity list = Robolectric.buildActivity(HouseActivity.class).setup().get();
        settle();
        // The first page holds ten houses.
        assertEquals(10, houses(list).size());
        ListView listView = list.findViewById(R.id.contentList);
        ListAdapter a = listView.getAdapter();
        // The adapter's last position is the footer, and its first child is the load-more view.
        View footer = ((ViewGroup) a.getView(a.getCount() - 1, null, listView)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // One simulated second covers any delay before the next page is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The second page added a single house. A page shorter than the first ends paging, so the
        // footer is hidden.
        assertEquals(11, houses(list).size());
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void listShowsEmptyViewWhenServerAnswersAnError() throws Exception {
        server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Answers every request with status 500 and no body, since -1 sends a zero-length
        // response.
        failing.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        failing.start();
        try {
            HouseActivity list = Robolectric.buildActivity(HouseActivity.class).setup().get();
            settle();
            // On a non-200 reply the list is hidden and the empty view is shown in its place.
            assertEquals(View.VISIBLE, list.findViewById(R.id.nullList).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.contentList).getVisibility());
        } finally {
            failing.stop(0);
            // The normal backend is restarted even if an assertion fails, so the cleanup after the
            // test can stop it.
            server = backend.BackendServer.start(18080, "stubs/server/data.json");
        }
    }
}

// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap POI search, which is AMap's server: it searches a local POI file instead.
 * The file is named by the system property amap.poi.file (default stubs/amap-pois.csv, relative
 * to the working directory), UTF-8, a header line then "name,type,lat,lng,address" per line.
 * A point matches when its name or type holds the keyword, its type holds the query type, its
 * address holds the city and, with a bound, it lies within the radius (then nearest first).
 * The result comes to the listener on the main thread with code 1000 (success), or 1806 when the
 * file cannot be read (the code the SDK gives when its server cannot be reached).
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here, unlike AMap, which uses it to reach its search service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Nothing in this stub calls this, as it has no search by POI id; AMap calls it with the
         * result of searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 1000;
                try {
                    result = new PoiResult(q, search(q, b));
                } catch (IOException e) {
                    code = 1806;
                }
                final PoiResult r = result;
                final int c = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onPoiSearched(r, c);
                        }
                    }
                });
            }
        }).start();
    }

    private static ArrayList<PoiItem> search(Query q, final SearchBound b) throws IOException {
        List<PoiItem> found = new ArrayList<PoiItem>();
        String file = System.getProperty("amap.poi.file", "stubs/amap-pois.csv");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            in.readLine(); // 表头
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",", 5);
                if (f.length < 5) {
                    continue;
                }
                PoiItem item = new PoiItem(new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[0], f[4]);
                if ((f[0].contains(q.keyword) || f[1].contains(q.keyword)) && f[1].contains(q.type)
                        && f[4].contains(q.city) && (b == null || distance(b.center, item.getLatLonPoint()) <= b.radius)) {
                    found.add(item);
                }
            }
        } finally {
            in.close();
        }
        if (b != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return Double.compare(distance(b.center, x.getLatLonPoint()), distance(b.center, y.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), q.pageNum * q.pageSize);
        return new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + q.pageSize)));
    }

    /** 两点间距离（米） */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }
}

/*
 * Groups house items into map markers for the visible region, and opens a bottom list popup when
 * the marker for a single house is tapped. When a camera move finishes, the distance threshold in
 * metres is recomputed and a full recalculation is queued on the cluster thread. That thread posts
 * the cluster list to the marker thread, which fades the old markers out and adds new ones.
 * Incremental additions join the first cluster within range or start a new one, and the marker
 * thread adds or refreshes the matching marker. Icons are text views rendered to bitmaps and
 * cached by count and label; the clusters list, markers list and cancelled flag are shared across
 * both threads.
 */
package com.valravan.guanjiapo.maphouse;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HouseMapListAdapter;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点聚合 功能类
 */
public class MapClusterer implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    /**
     * Null until the first single-house tap creates it; later taps reuse it.
     */
    public ClusterPopup popup;
    /**
     * Position of the last tapped single-house marker; the map click handler returns the camera
     * here after dismissing the popup.
     */
    public LatLng center;
    private AMap map;
    /**
     * Markers now on the map; replaceMarkers moves them into a fade-out batch, and addMarker
     * appends each new one.
     */
    private List<Marker> markers = new ArrayList<Marker>();//总点集合
    private List<HouseItem> items; //点元素数组
    /**
     * In screen pixels; multiplied by scalePerPixel to give a distance in metres.
     */
    private int gridSize; //网格大小
    /**
     * Rebuilt by calculateClusters and extended by addItem; the marker thread gets a copy for full
     * replacement, but the cluster objects themselves for single adds and icon updates.
     */
    private List<HouseMarkerInfo> clusters;//聚合点
    private Handler markerHandler; //调用handleMessage方法新增marker
    private HandlerThread markerThread; //addMarker线程
    private Handler clusterHandler; //调用handleMessage方法聚合点
    private HandlerThread clusterThread;//calculatecluster线程
    private ClusterConfig configProvider;
    private OnHouseListClickListener clickListener;
    private RelativeLayout anchorLayout; //底部pop的位置
    private MapView mapView;
    private LinearLayout bottomBar;
    /**
     * Set by scheduleCalculation and destroy and reset when a calculation starts; the running
     * calculation checks it on each item and again before posting.
     */
    private boolean cancelled = false;//取消当前聚合计算的标记
    /**
     * One animation instance shared by every marker that addMarker creates.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0f, 1.0f); //渐显动画
    private Context context;
    /**
     * Metres per screen pixel at the current zoom, read from the map at construction and after
     * each camera move.
     */
    private float scalePerPixel; //每像素对应的距离
    /**
     * For example, 2.5 metres per pixel with gridSize 100 gives 250 metres, which is compared
     * against straight-line distances from AMapUtils.
     */
    private double clusterDistance; //最大聚合点直径 标记网格大小*分辨率

    /**
     * Installed by addMarker in place of this object's onMarkerClick. A cluster of several houses
     * zooms in one level. A single house shows the popup, hides the bottom bar, moves its marker
     * into the upper part of the space above them, and loads that shop's houses.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            HouseMarkerInfo markerInfo = (HouseMarkerInfo) marker.getObject();
            if (markerInfo.getHouseCount() > 1) {
                // The zoom ends in onCameraChangeFinish, which reclusters at the new scale;
                // returning false leaves the click unconsumed.
                map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1));
                return false;
            } else {
                //初始化并显示底部pop
                if (popup == null) {
                    popup = new ClusterPopup(context, null);
                }
                popup.showAtLocation(anchorLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //隐藏bottombar(如有)
                bottomBar.setVisibility(View.GONE);

                //移动mapview到中心点 计算
                int mapViewWidth = mapView.getWidth();
                // With a 1080 by 1600 view and both subtracted heights at 0, the next line sets
                // the map's centre point to (540, 400), a quarter of the way down, since 1600 * 2
                // / 8 = 400.
                int mapViewHeight = mapView.getHeight() - popup.getHeight() - bottomBar.getHeight();
                // The centre point must change before the camera moves, so the marker lands at
                // that point rather than at the view's middle.
                map.setPointToCenter(mapViewWidth / 2, mapViewHeight * 2 / 8);
                map.moveCamera(CameraUpdateFactory.changeLatLng(markerInfo.getPosition()));
                //取之复位
                center = markerInfo.getPosition();
                //加载商家房源
                new HouseListTask().execute(markerInfo.getTotal().toString());
            }
            return true;
        }
    };
    /**
     * Holds up to 80 icons keyed by house count and label. Any removal (eviction, replacement or
     * evictAll) recycles the old icon's bitmap.
     */
    private LruCache<String, BitmapDescriptor> bitmapCache = new LruCache<String, BitmapDescriptor>(80) {


        protected void recycleEntry(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
            oldValue.getBitmap().recycle();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
            recycleEntry(evicted, key, oldValue, newValue);
        }
    };

    /**
     * 构造函数
     *
     * @param aMap     地图
     * @param items    房源
     * @param gridSize 最大的聚合点大小，即网格大小
     */
    public MapClusterer(AMap aMap, List<HouseItem> items, int gridSize, Context ctx, RelativeLayout root, MapView mapView, LinearLayout bottomBar) {
        this.bottomBar = bottomBar;
        this.mapView = mapView;
        this.anchorLayout = root;
        // A null list becomes an empty one; otherwise the caller's list object is kept, so clear()
        // and incremental adds change that list.
        this.items = items == null ? new ArrayList<HouseItem>() : items;
        this.context = ctx;
        clusters = new ArrayList<HouseMarkerInfo>();
        markerThread = new HandlerThread("addMarker");
        clusterThread = new HandlerThread("calculateCluster");
        this.map = aMap;
        this.gridSize = gridSize;
        //计算地图比例尺
        scalePerPixel = map.getScalePerPixel();
        clusterDistance = scalePerPixel * gridSize;
        aMap.setOnCameraChangeListener(this);
        // This object handles marker clicks only until the first addMarker swaps in
        // markerClickListener.
        aMap.setOnMarkerClickListener(this);
        // The handlers are created here, so this must come before scheduleCalculation posts to
        // clusterHandler.
        startThreads();
        // The first clustering runs on the cluster thread, so the constructor returns before any
        // markers appear.
        scheduleCalculation();
    }

    /**
     * For counts above one, the icon is cached by count and label. Counts 2 to 6 show the address,
     * and higher counts show the title, each followed by the sum. Single houses show the name and
     * are never cached. The background comes from configProvider if it gives one, otherwise the red
     * rounded drawable.
     */
    private BitmapDescriptor createIcon(int count, String name, Integer sum, String address, String title) {
        // A null sum prints as the text null.
        String sumText = String.valueOf(sum);
        // For example, count 4, address A and sum 12 give A, a line break and 共12套; count 7 uses
        // the title instead of the address.
        String showInfo = (count > 1 && count <= 6) ? address + "\n" + "共" + sumText + "套" : title + "\n" + "共" + sumText + "套";
        // The count is part of the key, so equal labels at different counts get separate icons.
        String key = count + "\n" + showInfo;
        BitmapDescriptor icon = bitmapCache.get(key);

        // Single-house icons are rebuilt on every call and never stored, so the cache never
        // recycles their bitmaps.
        if (count > 1) {
            if (icon == null) {
                TextView textView = new TextView(context);
                textView.setText(showInfo);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setPadding(20, 20, 20, 20);
                // getBackground is called a second time to get the drawable actually used.
                if (configProvider != null && configProvider.getBackground(count) != null) {
                    textView.setBackground(configProvider.getBackground(count));
                } else {
                    textView.setBackgroundResource(R.drawable.rounded_checked_button_red);
                }
                // Renders the unattached text view into a bitmap for the marker icon.
                icon = BitmapDescriptorFactory.fromView(textView);
                bitmapCache.put(key, icon);
            }
        } else {
            TextView textView = new TextView(context);
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(20, 20, 20, 20);
            if (configProvider != null && configProvider.getBackground(count) != null) {
                textView.setBackground(configProvider.getBackground(count));
            } else {
                textView.setBackgroundResource(R.drawable.rounded_checked_button_red);
            }
            icon = BitmapDescriptorFactory.fromView(textView);
        }

        return icon;
    }

    /**
     * Returns the first cluster in list order whose centre is less than clusterDistance metres
     * away, which is not necessarily the nearest; returns null for an empty list or when no centre
     * is that close.
     */
    private HouseMarkerInfo findNearbyCluster(LatLng latlng, List<HouseMarkerInfo> clusters) {
        for (HouseMarkerInfo mark : clusters) {
            LatLng center = mark.getPosition();
            if (AMapUtils.calculateLineDistance(latlng, center) < clusterDistance) {
                return mark;
            }
        }
        return null;
    }

    /**
     * Runs on the marker thread for messages 1 and 0. The marker and its cluster point to each
     * other, so a click finds the houses and updateMarkerIcon finds the marker; markers records it
     * for later removal.
     */
    private void addMarker(HouseMarkerInfo markerInfo) {
        LatLng latlng = markerInfo.getPosition();
        MarkerOptions option = new MarkerOptions();
        option.anchor(0.5f, 0.5f).icon(createIcon(markerInfo.getHouseCount(), markerInfo.getName(), markerInfo.getCurrentCount(), markerInfo.getAddress(), markerInfo.getTitle())).position(latlng);
        Marker marker = map.addMarker(option);
        // fadeIn is one shared animation, started here for each new marker.
        marker.setAnimation(fadeIn);
        marker.setObject(markerInfo);
        marker.startAnimation();
        markerInfo.setMarker(marker);
        markers.add(marker);
        //地图单击 取消底部pop
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // This acts only while the popup from a single-house tap is showing. It restores the
                // map centre to the middle of the view.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    //显示bottombar(如有)
                    bottomBar.setVisibility(View.VISIBLE);

                    //归位mapview中心
                    int mapViewWidth = mapView.getWidth();
                    int mapViewHeight = mapView.getHeight();
                    map.setPointToCenter(mapViewWidth / 2, mapViewHeight / 2);
                    //取消选定商家
                    map.moveCamera(CameraUpdateFactory.changeLatLng(center));
                }
            }
        });
    }

    /**
     * Runs on the cluster thread for message 1. An item outside the visible region is dropped.
     * Otherwise it joins the first cluster in range whatever that cluster's title, without
     * changing its current count, or it starts a new cluster.
     */
    private void addItem(HouseItem item) {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng position = item.getPosition();
        String name = item.getName();
        Integer sum = item.getSize();
        String address = item.getAddress();
        String title = item.getTitle();
        Integer count = item.getTotal();

        if (!bounds.contains(position)) {
            //不在当前视野内
            return;
        }
        HouseMarkerInfo mark = findNearbyCluster(position, clusters);

        if (mark != null) {
            mark.addHouse(item);
            Message message = Message.obtain();
            message.what = 2;
            message.obj = mark;
            // This drops every pending icon update for any cluster, so in a quick burst only the
            // last queued update runs, 5 ms later.
            markerHandler.removeMessages(2);
            //更新聚合点
            markerHandler.sendMessageDelayed(message, 5);
            return;
        }
        // A new cluster takes this item's position and labels; message 1 has the marker thread add
        // its marker.
        HouseMarkerInfo markerInfo = new HouseMarkerInfo(position, name, count, sum, address, title);
        clusters.add(markerInfo);
        markerInfo.addHouse(item);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = markerInfo;
        //发送新增marker消息
        markerHandler.sendMessage(message);

    }

    /**
     * Relies on addMarker having set this cluster's marker; the icon is rebuilt from the cluster's
     * current count and labels.
     */
    private void updateMarkerIcon(HouseMarkerInfo markerInfo) {
        final Marker marker = markerInfo.getMarker();
        marker.setIcon(createIcon(markerInfo.getHouseCount(), markerInfo.getName(), markerInfo.getCurrentCount(), markerInfo.getAddress(), markerInfo.getTitle()));
    }

    //重新计算聚合点后调用,删除原本的聚合点并添加新的
    private void replaceMarkers(List<HouseMarkerInfo> list) {
        // The old markers are copied out, so markers can be cleared and refilled by addMarker
        // below while the old ones fade.
        List<Marker> removeCluster = new ArrayList<Marker>();
        removeCluster.addAll(markers);
        markers.clear();
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        // One listener serves the whole batch, and its onAnimationEnd removes every old marker at
        // once.
        MarkerRemoveListener listener = new MarkerRemoveListener(removeCluster);

        //动画结束后删除原有的聚合点
        for (Marker marker : removeCluster) {
            marker.setAnimation(animation);
            marker.setAnimationListener(listener);
            marker.startAnimation();
        }

        // New markers are added immediately, so old and new markers overlap while the old ones
        // fade.
        for (HouseMarkerInfo info : list) {
            addMarker(info);
        }
    }

    /**
     * HandlerThread.getLooper waits for each started thread's looper, so the handlers are built
     * only after both threads have started.
     */
    private void startThreads() {
        markerThread.start();
        clusterThread.start();
        markerHandler = new MarkerHandler(markerThread.getLooper());
        clusterHandler = new CalculateHandler(clusterThread.getLooper());
    }

    /**
     * Rebuilds clusters for the visible region from every item. An item in range of a cluster with
     * the same title adds its size to that cluster's current count. Otherwise it starts a new
     * cluster, even when a cluster with another title is in range. This runs on the cluster
     * thread, or on the caller's thread when called from setItems, under this object's lock.
     */
    private synchronized void calculateClusters() {
        //重置取消标记
        cancelled = false;
        //房源坐标
        LatLng center;
        //房源名字
        String name;
        //房源total
        Integer total;
        //房源size
        Integer size;
        //房源title
        String title;
        //房源address
        String address;

        clusters.clear();
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        for (HouseItem item : items) {
            // scheduleCalculation or destroy sets this flag to abandon the run without posting;
            // the queued run then starts over.
            if (cancelled) {
                return;
            }
            //item参数的get方法
            center = item.getPosition();
            name = item.getName();
            total = item.getTotal();
            size = item.getSize();
            title = item.getTitle();
            address = item.getAddress();
            //返回true 若该矩形包含点
            if (bounds.contains(center)) {
                HouseMarkerInfo mark = findNearbyCluster(center, clusters);

                if (mark != null && mark.getTitle().equals(title)) {
                    // For example, a cluster with current count 3, in range of a same-title item
                    // of size 2, goes to 5.
                    Integer newCount = mark.getCurrentCount() + size;
                    mark.setCurrentCount(newCount);
                } else {
                    mark = new HouseMarkerInfo(center, name, total, size, address, title);
                    clusters.add(mark);
                }
                mark.addHouse(item);
            }
        }
        // A copy goes to the marker thread, so clearing clusters in the next run leaves the list
        // being drawn intact.
        List<HouseMarkerInfo> distinctClusters = new ArrayList<HouseMarkerInfo>();
        distinctClusters.addAll(clusters);
        //发送消息
        Message message = Message.obtain();
        message.what = 0;
        message.obj = distinctClusters;
        // A run cancelled after the loop still posts nothing.
        if (cancelled) {
            return;
        }
        markerHandler.sendMessage(message);
    }

    //开始新一次计算
    //cancelled为true的时候可以取消未完成的聚合点
    private void scheduleCalculation() {
        // A running calculation sees this and stops; the new one resets the flag when it starts.
        cancelled = true;
        // Leaves at most one queued calculation, so a series of camera moves costs one
        // recalculation after the current one stops.
        clusterHandler.removeMessages(0);
        clusterHandler.sendEmptyMessage(0);
    }

    /**
     * Removes every current marker from the map and empties the item list, which is the caller's
     * own list when one was given.
     */
    public synchronized void clear() {
        for (Marker mark : markers) {
            mark.remove();
        }
        items.clear();
    }

    public void setClickListener(OnHouseListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * HouseListTask reads its query parameters from this provider, so it must be set before a
     * single-house marker is tapped; without it, icons use the red background.
     */
    public void setConfigProvider(ClusterConfig configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * Starts a fresh icon cache, takes the new list as given and recalculates at once on the
     * calling thread under this object's lock, not on the cluster thread.
     */
    public void setItems(List<HouseItem> items) {
        bitmapCache = new LruCache<String, BitmapDescriptor>(80) {
            protected void recycleEntry(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                oldValue.getBitmap().recycle();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDescriptor oldValue, BitmapDescriptor newValue) {
                recycleEntry(evicted, key, oldValue, newValue);
            }
        };
        this.items = items;
        calculateClusters();
    }

    /**
     * Cancels any running calculation, drops queued messages, stops both threads, removes the
     * markers and evicts the cache, which recycles every cached bitmap.
     */
    public void destroy() {
        cancelled = true;
        clusterHandler.removeCallbacksAndMessages(null);
        markerHandler.removeCallbacksAndMessages(null);
        clusterThread.quit();
        markerThread.quit();
        for (Marker mark : markers) {
            mark.remove();
        }
        markers.clear();
        bitmapCache.evictAll();
    }

    /**
     * Nothing happens during a move; recalculation waits for onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * With gridSize 100, 4 metres per pixel gives a 400 metre threshold; after zooming in to 2
     * metres per pixel the threshold is 200 metres, so clusters split.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //缩放地图的时候 移动地图的时候 放缩比变化
        scalePerPixel = map.getScalePerPixel();
        //设置最大聚合点直径
        clusterDistance = scalePerPixel * gridSize;
        //根据地址范围计算真实房源
        scheduleCalculation();
    }

    /**
     * Acts only until addMarker swaps in markerClickListener. With no click listener the click is
     * consumed and ignored, and a marker with no attached cluster is left unconsumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (clickListener == null) {
            return true;
        }
        HouseMarkerInfo info = (HouseMarkerInfo) marker.getObject();
        if (info != null) {
            clickListener.onClick(marker, info.getHouses());
            return true;
        }
        return false;
    }

    /**
     * Runs on the cluster thread: message 1 appends one item and clusters it incrementally, and
     * message 0 recalculates everything.
     */
    class CalculateHandler extends Handler {
        CalculateHandler(Looper looper) {
            super(looper);
        }

        //不停处理新消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HouseItem houseItem = (HouseItem) msg.obj;
                    items.add(houseItem);
                    Log.i("cluster.debug", "calculate single cluster");
                    addItem(houseItem);
                    break;

                case 0:
                    calculateClusters();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shared by every marker in one removal batch; the first onAnimationEnd removes them all and
     * empties the list, so later calls find nothing left.
     */
    class MarkerRemoveListener implements Animation.AnimationListener {
        private List<Marker> markers;

        MarkerRemoveListener(List<Marker> list) {
            markers = list;
        }

        public void onAnimationEnd() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        public void onAnimationStart() {

        }
    }
    //markerHandler处理聚合点/添加聚合点等(调用方法)……

    class MarkerHandler extends Handler {
        MarkerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the marker thread in queue order: 1 adds a new cluster's marker, 2 refreshes a
         * grown cluster's icon and 0 replaces all markers.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HouseMarkerInfo result = (HouseMarkerInfo) msg.obj;
                    addMarker(result);
                    break;
                case 2:
                    HouseMarkerInfo markerInfo = (HouseMarkerInfo) msg.obj;
                    updateMarkerIcon(markerInfo);
                    break;

                case 0:
                    // Only calculateClusters sends message 0, always with a list of clusters.
                    List<HouseMarkerInfo> distinctClusters = (List<HouseMarkerInfo>) msg.obj;
                    replaceMarkers(distinctClusters);
                    break;

                default:
                    break;
            }
        }
    }

    //加载商家房源
    private class HouseListTask extends AsyncTask<String, Void, Void> {
        private List<HouseList> houses;
        /**
         * True only when the response parses with code 200; onPostExecute changes the popup only
         * in that case.
         */
        private boolean success = false;
        private String shopName = "";
        private Integer houseCount = 0;

        /**
         * Runs off the UI thread. Adds the shop id under both keys to the provider's parameter map
         * and posts it to the http string resource plus /house/mapHouseList. A reply of 404 or -1
         * counts as failure and leaves success false.
         */
        @Override
        protected Void doInBackground(String... params) {
            // The keys are written straight into the map the provider returns.
            Map<String, Object> queryParams = configProvider.getQueryParams();
            queryParams.put("upn_id", params[0].toString());
            queryParams.put("upn_sid", params[0].toString());
            String result = HttpUtil.post(context.getResources().getString(R.string.http) + "/house/mapHouseList", queryParams);
            if (result.equals("404")) {

            } else if (result.equals("-1")) {

            } else {
                JSONObject object = JSONObject.parseObject(result);
                if (null != object && object.getInteger("code") == 200) {
                    success = true;
                    // data becomes the list rows, upn_sname the popup title and size the house
                    // count.
                    houses = object.getJSONArray("data").toJavaList(HouseList.class);
                    shopName = object.get("upn_sname").toString();
                    houseCount = Integer.valueOf(object.get("size").toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread; the popup exists because the task starts only after it is
            // shown.
            if (success == true) {
                popup.getListView().setAdapter(new HouseMapListAdapter(context, houses));
                popup.setTitle(shopName);
                // For a size of 12 this reads 可租房源12套.
                popup.setHouseSum("可租房源" + houseCount + "套");
            }
        }
    }


}

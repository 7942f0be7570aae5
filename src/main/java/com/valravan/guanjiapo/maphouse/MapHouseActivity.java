/*
 * Shows rental houses on an AMap map as clustered markers, with a right-hand drawer of radio-group
 * filters that narrow a server query. When the map finishes loading, and again on each search,
 * HouseMapTask reads the checked filters, posts them to the server and parses a JSON list of
 * communities. Each community's "lng,lat" coordinate string becomes a SimpleClusterItem handed to
 * MapClusterer, which is created once and then cleared and refilled. The activity also answers
 * MapClusterer's callbacks for marker backgrounds, query parameters and cluster taps. A continuous
 * location client stores only its first successful fix, which the locate button and empty results
 * reuse, and every lifecycle call is forwarded to the MapView.
 */
package com.valravan.guanjiapo.maphouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.HouseMapList;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.FlowRadioGroup;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is registered with MapClusterer through setConfigProvider and setClickListener, so
 * getBackground, getQueryParams and onClick serve that class rather than the layout.
 */
public class MapHouseActivity extends AppCompatActivity implements AMapLocationListener, AMap.OnMapLoadedListener, LocationSource, OnHouseListClickListener, ClusterConfig {
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout mapContentLayout;
    /**
     * Stays null until the first successful fix, so the locate button and the empty-result branch
     * check for null before moving the camera.
     */
    private LatLng currentLatLng; //首次获取当前坐标position
    private DrawerLayout drawerLayout;
    private RadioGroup hisNameGroup;
    private FlowRadioGroup houseTypeGroup, moneyGroup, moneyOrderGroup, functionGroup;
    private TextView searchButton, clearButton, houseSumView;
    private Context appContext;
    //定位
    private AMapLocationClient locationClient = null;
    //定位配置
    private AMapLocationClientOption locationOption = null;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards only the first fix to
     * it, which the map needs in order to draw its location layer.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener = null;
    //地图聚合类
    private MapClusterer clusterManager;
    private LinearLayout titleLayout;
    /**
     * Converted to pixels only when MapClusterer is built; for example, 70dp at density 3.0
     * becomes 210 px.
     */
    private int markerSizeDp = 70; //标记物大小

    //首次定位标志
    private boolean firstLocation = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, content is laid out behind the status bar; initDrawer then tints that
        // bar through StatusBarUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_house_map);


        // HouseMapTask uses this activity context to open DBHelper from its background thread.
        appContext = this;

        //初始化DrawerLayout
        initDrawer();

        //返回
        LinearLayout goBack = (LinearLayout)findViewById(R.id.goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapHouseActivity.this.finish();
            }
        });

        //打开筛选图层
        LinearLayout whereFilter = (LinearLayout)findViewById(R.id.whereScreen);
        whereFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapHouseActivity.this.toggleDrawer();
            }
        });
        //地图
        mapView = (MapView)findViewById(R.id.mv_map);
        // MapView needs its own onCreate call with the saved state before getMap is used; the
        // lifecycle overrides below forward the remaining calls.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16)); //地图显示初始化缩放级别
            // Registering here means the first house query runs from onMapLoaded, only after the
            // map has finished loading.
            aMap.setOnMapLoadedListener(this);
        }

        aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置是否一起通过双指旋转倾斜地图
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        UiSettings uiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
        // With the activity as the LocationSource and the location layer enabled, the map calls
        // activate to hand over the listener that onLocationChanged later feeds.
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(false);// 定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        //定位当前坐标
        //初始化定位
        startLocation();
        //点击定位
        LinearLayout location = (LinearLayout)findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first fix arrives, a tap does nothing.
                if(currentLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                }
            }
        });

        mapContentLayout = (RelativeLayout)findViewById(R.id.mapContent);

        houseSumView = (TextView)findViewById(R.id.houseSum);

        titleLayout = (LinearLayout)findViewById(R.id.map_title);

        //初始化Radio控件
        hisNameGroup = (RadioGroup)findViewById(R.id.his_name);
        houseTypeGroup = (FlowRadioGroup)findViewById(R.id.hi_houseType);
        moneyGroup = (FlowRadioGroup) findViewById(R.id.hi_money);
        moneyOrderGroup = (FlowRadioGroup)findViewById(R.id.hi_moneyAscDesc);
        functionGroup = (FlowRadioGroup)findViewById(R.id.hi_function);

        //清除选择
        clearButton = (TextView)findViewById(R.id.clear_radio);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the checks are cleared and no query is sent; the next search then sends
                // none of the filter keys.
                clearRadioGroup(hisNameGroup);
                clearRadioGroup(houseTypeGroup);
                clearRadioGroup(moneyGroup);
                clearRadioGroup(moneyOrderGroup);
                clearRadioGroup(functionGroup);
            }
        });
        //查询按钮
        searchButton = (TextView)findViewById(R.id.search_submit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click starts a new task with the filters checked at that moment, then
                // flips the drawer's open state.
                new HouseMapTask().execute();
                toggleDrawer();
            }
        });
    }

    //选择取消
    private void clearRadioGroup(RadioGroup group){
        // After clearCheck the group reports -1 as its checked id, so findViewById returns null in
        // getQueryParams and that key is left out.
        group.clearCheck();
    }
    //初始化DrawerLayout
    private void initDrawer(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        //设置状态栏
        StatusBarUtil.setColorForDrawerLayout(this, drawerLayout, getResources().getColor(R.color.colorPrimary), 112);
    }
    //开启关闭
    private void toggleDrawer(){
        //判断右侧栏是否打开
        if(!drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            // Only the right-hand drawer is handled; its current state decides whether it opens or
            // closes.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }else{
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

    }

    /**
     * 初始化定位
     */
    private void startLocation() {
        // Requests high-accuracy, repeating fixes every 2000 ms with address details and mock
        // locations refused; the client keeps running until onDestroy stops it.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        //设置是否允许模拟位置，不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    //dp转px
    public int dpToPx(Context context, float value) {
        float scale=context.getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and adds 0.5 so the cast rounds to the nearest pixel;
        // for example, 70dp at density 2.75 gives 192.5 + 0.5, which becomes 193.
        return (int) (value*scale+0.5f);
    }


    //图标缓存
    private Map<Integer, Drawable> iconCache = new HashMap<Integer, Drawable>();

    @Override
    public Drawable getBackground(int clusterNum) {
        Drawable resourcesDrawable = null;
        // Computed on every call, but only used when a bucket's circle is not yet cached.
        int markerSize = dpToPx(this.getApplicationContext(), 80); //根据设备分辨率生成的图标大小

        if(clusterNum == 1){
            resourcesDrawable = iconCache.get(1);
            if(resourcesDrawable == null) {
                resourcesDrawable = ContextCompat.getDrawable(MapHouseActivity.this, R.drawable.rounded_checked_button_red);
                iconCache.put(1, resourcesDrawable);
            }
        }else if (clusterNum < 5) {
            resourcesDrawable = iconCache.get(2);
            if(resourcesDrawable == null) {
                int color = Color.parseColor("#FF6666");
                resourcesDrawable = new BitmapDrawable(null, createCircleBitmap(markerSize, color));
                iconCache.put(2, resourcesDrawable);
            }
        } else if (clusterNum < 10) {
            resourcesDrawable = iconCache.get(3);
            if (resourcesDrawable == null) {
                int color = Color.parseColor("#FF6666");
                resourcesDrawable = new BitmapDrawable(null, createCircleBitmap(markerSize, color));
                iconCache.put(3, resourcesDrawable);
            }
        } else {
            resourcesDrawable = iconCache.get(4);
            if (resourcesDrawable == null) {
                int color = Color.parseColor("#FF6666");
                resourcesDrawable = new BitmapDrawable(null, createCircleBitmap(markerSize, color));
                iconCache.put(4, resourcesDrawable);
            }
        }
        return resourcesDrawable;
    }

    //生成聚合标记圆形图
    private Bitmap createCircleBitmap(int markerSize, int color) {
        // The bitmap measures twice markerSize on each side; 80dp at density 3.0 gives 240, so the
        // bitmap is 480 by 480 px. drawArc over a full 360 degrees with useCenter true fills a
        // whole disc inside that square.
        Bitmap bitmap = Bitmap.createBitmap(markerSize * 2, markerSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, markerSize * 2, markerSize * 2);
        paint.setColor(color);

        canvas.drawArc(rect, 0, 360, true, paint);

        return bitmap;
    }
    @Override
    public void onClick(Marker marker, List<HouseItem> list) {
        // Grows a bounds box around every item in the tapped cluster and animates the camera to it
        // with zero padding, so the cluster's houses fill the map view.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for(HouseItem houseItem : list) {
            boundsBuilder.include(houseItem.getPosition());
        }

        LatLngBounds latLngBounds = boundsBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

    @Override
    public Map<String, Object> getQueryParams() {
        // Adds a key only when its group has a checked button, and the value is the button's
        // visible text rather than its view id, so the server receives the label shown to the
        // user.
        Map<String, Object> params = new ArrayMap<String, Object>();
        //获取选中项
        RadioButton selectedHISName = (RadioButton) findViewById(hisNameGroup.getCheckedRadioButtonId());
        RadioButton selectedHouseType = (RadioButton) findViewById(houseTypeGroup.getCheckedRadioButtonId());
        RadioButton selectedMoney = (RadioButton) findViewById(moneyGroup.getCheckedRadioButtonId());
        RadioButton selectedOrder = (RadioButton) findViewById(moneyOrderGroup.getCheckedRadioButtonId());
        RadioButton selectedFunction = (RadioButton) findViewById(functionGroup.getCheckedRadioButtonId());
        //准备传递的数据
        if(null != selectedHISName) params.put("his_name",selectedHISName.getText());
        if(null != selectedHouseType) params.put("hi_houseType",selectedHouseType.getText());
        if(null != selectedMoney) params.put("hi_money",selectedMoney.getText());
        if(null != selectedOrder) params.put("hi_moneyAscDesc",selectedOrder.getText());
        if(null != selectedFunction) params.put("hi_function",selectedFunction.getText());

        return params;
    }

    /**
     * Single-use task: doInBackground fills houses, hasData and houseCount, and onPostExecute
     * reads them on the UI thread after the background work ends. hasData stays false on every
     * failure path.
     */
    private class HouseMapTask extends AsyncTask<String, Void, Void> {
        private List<HouseMapList> houses;
        private boolean hasData = false;
        private Integer houseCount = 0;

        @Override
        protected Void doInBackground(String... str) {
            // These are the same filter keys as getQueryParams(). user_id is added only when a user is
            // stored in the local database.
            Map<String, Object> params = new ArrayMap<String, Object>();
            //获取选中项
            RadioButton selectedHISName = (RadioButton) findViewById(hisNameGroup.getCheckedRadioButtonId());
            RadioButton selectedHouseType = (RadioButton) findViewById(houseTypeGroup.getCheckedRadioButtonId());
            RadioButton selectedMoney = (RadioButton) findViewById(moneyGroup.getCheckedRadioButtonId());
            RadioButton selectedOrder = (RadioButton) findViewById(moneyOrderGroup.getCheckedRadioButtonId());
            RadioButton selectedFunction = (RadioButton) findViewById(functionGroup.getCheckedRadioButtonId());
            //准备传递的数据
            if(null != selectedHISName) params.put("his_name", selectedHISName.getText());
            if(null != selectedHouseType) params.put("hi_houseType", selectedHouseType.getText());
            if(null != selectedMoney) params.put("hi_money", selectedMoney.getText());
            if(null != selectedOrder) params.put("hi_moneyAscDesc", selectedOrder.getText());
            if(null != selectedFunction) params.put("hi_function", selectedFunction.getText());

            //获取当前用户
            DBHelper dataBase = new DBHelper(appContext);
            User currentUser = dataBase.queryUser(dataBase);
            if(currentUser != null)
                params.put("user_id",currentUser.getUser_id());

            // The base address comes from the http string resource, with the endpoint path
            // appended.
            String url = getResources().getString(R.string.http) + "/house/houseMapList";

            // The values "404" and "-1" are treated as failures; both leave hasData false, so
            // onPostExecute takes the empty branch.
            String result = HttpUtil.post(url, params);

            if(!result.equals("404")) {
                //判断返回信息是否请求成功
                if (result.equals("-1")) {
                    return null;
                }else {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        int code = jsonObject.getInteger("code");
                        // Any code other than 200 also leaves hasData false, and the map is
                        // cleared.
                        if (code == 200) {
                            hasData = true;
                            houses = jsonObject.getJSONArray("data").toJavaList(HouseMapList.class);
                            // The total shown to the user comes from the response's size field,
                            // not from the length of the data array.
                            houseCount = Integer.valueOf(jsonObject.get("size").toString());
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            List<HouseItem> items = new ArrayList<>();

            if(hasData) {
                // The text reads as "N rental listings in total", with N taken from houseCount.
                houseSumView.setText("当前共" + houseCount + "套招租房源");
                for(HouseMapList h : houses) {
                    // The coordinate string holds longitude first and latitude second;
                    // "116.40,39.90", for example, gives lat 39.90 and lng 116.40.
                    double lat = Double.valueOf(h.getPropertyInfo_coordinate().split(",")[1].toString());
                    double lng = Double.valueOf(h.getPropertyInfo_coordinate().split(",")[0].toString());
                    LatLng position = new LatLng(lat, lng, false);
                    // Each item's title reads "name:共N套", and the item also carries the id, count,
                    // street and area for the clusterer's list view.
                    items.add(new SimpleClusterItem(position, h.getUpn_sname() + ":共" + h.getHouseSum() + "套",h.getUpn_id(),h.getHouseSum(),h.getPropertyInfo_street(),h.getPropertyInfo_quyu()));
                }

                // The first response with data builds the clusterer with the map, the items, the
                // marker size in pixels and the views it draws into. Later responses reuse it by
                // clearing it and setting the new items.
                if (clusterManager == null) {
                    clusterManager = new MapClusterer(aMap, items, dpToPx(getApplicationContext(), markerSizeDp), getApplicationContext(), mapContentLayout, mapView, titleLayout);
                    clusterManager.setConfigProvider(MapHouseActivity.this);
                    clusterManager.setClickListener(MapHouseActivity.this);
                } else {
                    clusterManager.clear();
                    clusterManager.setItems(items);
                }
            } else{
                // When data is missing or the request failed, the count shows zero and any
                // existing markers are removed.
                houseSumView.setText("当前共0套招租房源");
                //清除地图
                if(clusterManager != null) clusterManager.clear();
                // With no data, the camera returns to the first location fix, once it has arrived.
                if(currentLatLng != null) aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
            }
        }
    }

    @Override
    public void onMapLoaded() {
        //地图加载完成，获取房源图层
        new HouseMapTask().execute();
    }
    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once the location layer is enabled; the listener stays unused until a
        // fix arrives.
        locationChangedListener = onLocationChangedListener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (null != amapLocation) {
            // An error code of 0 is AMap's success value; any other code is only logged and
            // changes nothing.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double lat = amapLocation.getLatitude();//获取纬度
                double lng = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isneedaddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                //获取定位信息
                StringBuffer buffer = new StringBuffer();
                buffer.append(amapLocation.getCountry() + "" + amapLocation.getProvince() + "" + amapLocation.getCity() + "" + amapLocation.getProvince() + "" + amapLocation.getDistrict() + "" + amapLocation.getStreet() + "" + amapLocation.getStreetNum());

                //第一次获取坐标
                if(firstLocation) {
                    currentLatLng = new LatLng(lat, lng);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                    locationChangedListener.onLocationChanged(amapLocation);
                    //地图显示缩放级别
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    firstLocation = false;
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clusterer is torn down first, then the location client is stopped and destroyed, and
        // the MapView is released last.
        if (clusterManager != null)
            clusterManager.destroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // popup and center are fields of MapClusterer read directly. While the popup shows,
            // the back key only closes it and restores the map instead of leaving the activity.
            if (clusterManager != null && clusterManager.popup != null) { //截获house list detail popup
                if (clusterManager.popup.isShowing()) {
                    clusterManager.popup.dismiss();

                    titleLayout.setVisibility(View.VISIBLE);

                    //地图中央点调整
                    int width = mapView.getWidth();
                    // The map's center point is set to the middle of the width and of the height
                    // less the title bar. For a 1080 by 1800 view with a 150 px title, that point
                    // is (540, 825).
                    int height = mapView.getHeight() - titleLayout.getHeight();

                    aMap.setPointToCenter(width/2, height/2);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(clusterManager.center));

                    return false;
                }
            }

            finish();
        }
        // Returns false for every key; the back key works only through the explicit dismiss or
        // finish above.
        return false;
    }
}

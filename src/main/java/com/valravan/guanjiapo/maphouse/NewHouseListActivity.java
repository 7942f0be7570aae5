/*
 * Shows rental listings as labelled bubbles on an AMap map and lets the user filter them from a
 * right-side drawer. When the map finishes loading, and again on each filter submit, MapHouseTask
 * posts the checked filter texts and the stored user id to the server in the background. It then
 * draws one marker per returned entry on the UI thread. Clicking a marker opens the shared
 * ClusterPopup, moves the map above it and starts HouseListTask, which loads that entry's listings
 * into the popup. A continuous location client centres the map on the first fix, and the back key
 * and map clicks close the popup and restore the map centre.
 */
package com.valravan.guanjiapo.maphouse;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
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
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HouseMapListAdapter;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.HouseMapList;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.FlowRadioGroup;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with AMap as location source, marker-click and map-loaded listener, and with
 * the location client as its location listener. The marker-click role is handed to another
 * listener once MapHouseTask draws markers.
 */
public class NewHouseListActivity extends AppCompatActivity implements AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource {
    private DrawerLayout drawerLayout;
    /**
     * Each filter group has at most one checked button, whose text becomes a request value. A
     * group with nothing checked leaves its filter out of the request.
     */
    private RadioGroup nameRadioGroup;
    private FlowRadioGroup   houseTypeRadioGroup;
    private FlowRadioGroup  moneyRadioGroup;
    private FlowRadioGroup  moneyOrderRadioGroup;
    private FlowRadioGroup  functionRadioGroup;
    private TextView  searchSubmit;
    private TextView   clearRadio;
    private RelativeLayout  mapContent;
    private LinearLayout   mapTitle;
    private TextView  houseSumText;
    // 地图相关属性
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationChangedListener = null;
    /**
     * Set only by the first successful fix and null before it. The location button and the
     * failed-load path both check it for null.
     */
    private LatLng userPosition;
    /**
     * Cleared after the first successful fix, so later fixes, arriving about every 2000 ms, no
     * longer move the camera.
     */
    private boolean firstLocation = true;
    private int defaultOffset = 70;
    /* 定义地图动效 */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
    /**
     * Every marker drawn by MapHouseTask, kept so removeMarkers can take them off the map before a
     * filtered reload.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Set on each marker click. The back key and map clicks that close the popup move the camera
     * back to it.
     */
    public LatLng selectedMarkerPosition;
    private Context context;
    /**
     * Created on the first marker click and reused afterwards. It is null until then, which
     * onKeyDown and the map-click listener check.
     */
    public ClusterPopup houseInfoPopup;
    /**
     * 清除项目地图类型按钮的选中
     * @param group
     */
    private void clearRadioGroup(RadioGroup group) {
        group.clearCheck();
    }

    /**
     * 启动定位，获得用户的位置
     */
    private void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // 设置是否单次定位。单次定位，false：连续定位；true：单次定位。默认的是flase
        locationOption.setOnceLocation(false);
        locationOption.setMockEnable(false);
        // In continuous mode a fix arrives about every 2000 ms, but only the first one moves the
        // map.
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 切换侧滑菜单的状态
     */
    private void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // 设置沉浸式样式
        StatusBarUtil.setColorForDrawerLayout(this, drawerLayout, getResources().getColor(R.color.colorPrimary), 112);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // AMap hands over this listener once setMyLocationEnabled(true) is called. It is kept so
        // the first fix can be passed to it to draw the my-location layer.
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    /**
     * 移除所有标注
     */
    public void removeMarkers() {
        // Takes each stored marker off the map.
        for (Marker marker : markers) {
            marker.remove();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the layout extends under the status bar with stable insets, to
            // pair with the status-bar colouring set in initDrawerLayout.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_house_map);
        // Kept for the tasks and listeners below, which build views, the DB helper and the popup
        // from it.
        context = this;
        // 初始化侧滑全局菜单（一个）
        initDrawerLayout();
        final LinearLayout goback = (LinearLayout) findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHouseListActivity.this.finish();
            }
        });
        final LinearLayout whereScreen = (LinearLayout) findViewById(R.id.whereScreen);
        whereScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        mapView = (MapView) findViewById(R.id.mv_map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // 以下设置仅在地图对象尚未创建时执行
        if (aMap == null) {
            aMap = mapView.getMap();
            /* 设置缩放级别 */
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            // 监听地图加载完毕,当地图加载完毕后就显示所有标注
            aMap.setOnMapLoadedListener(this);
        }
        // Rotation, tilt and the built-in zoom buttons are off, so the map stays flat and
        // north-up.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The listener in this class returns false. showMapHouses later replaces it with one that
        // opens the popup.
        aMap.setOnMarkerClickListener(this);

        UiSettings uiSettings = aMap.getUiSettings();
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示，非必需设置。
        uiSettings.setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 启动定位
        startLocation();
        // 点击后将地图移回用户的位置
        LinearLayout location = (LinearLayout) findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断用户的位置没有
                if (userPosition != null) {
                    // Only recentres: changeLatLng keeps the zoom level the user left.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(userPosition));
                }
            }
        });
        mapContent = (RelativeLayout) findViewById(R.id.mapContent);
        houseSumText = (TextView) findViewById(R.id.houseSum);
        mapTitle = (LinearLayout) findViewById(R.id.map_title);
        nameRadioGroup = (RadioGroup) findViewById(R.id.his_name);
        houseTypeRadioGroup = (FlowRadioGroup) findViewById(R.id.hi_houseType);
        moneyRadioGroup = (FlowRadioGroup) findViewById(R.id.hi_money);
        moneyOrderRadioGroup = (FlowRadioGroup) findViewById(R.id.hi_moneyAscDesc);
        functionRadioGroup = (FlowRadioGroup) findViewById(R.id.hi_function);

        // 清空选中的按钮
        clearRadio = (TextView) findViewById(R.id.clear_radio);
        clearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unchecks the filters. Markers on the map stay until the filter button
                // reloads them.
                clearRadioGroup(nameRadioGroup);
                clearRadioGroup(houseTypeRadioGroup);
                clearRadioGroup(moneyRadioGroup);
                clearRadioGroup(moneyOrderRadioGroup);
                clearRadioGroup(functionRadioGroup);
            }
        });
        // 筛选按钮
        searchSubmit = (TextView) findViewById(R.id.search_submit);
        searchSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击筛选时执行的动作
                removeMarkers();
                // Old markers are removed first so the reload does not stack on them. A new task
                // is built each time because an AsyncTask can be executed only once.
                MapHouseTask mapHouseTask = new MapHouseTask();
                mapHouseTask.execute(new String[0]);
                toggleDrawer();
            }
        });


    }

    /**
     * 屏蔽实体按钮的返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and shows the title bar again, recentring on the
        // selected marker in the middle of the area below the title. With no popup showing, back
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (houseInfoPopup != null && houseInfoPopup.isShowing()) {
                houseInfoPopup.dismiss();
                mapTitle.setVisibility(View.VISIBLE);
                int width = mapView.getWidth();
                // E.g. a 1600 px map with a 160 px title leaves 1440 px, so the centre point lands
                // at height 720.
                int height = mapView.getHeight() - mapTitle.getHeight();
                aMap.setPointToCenter(width / 2, height / 2);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(selectedMarkerPosition));
            } else {
                finish();
            }
        }
        // Returns false for every key, including a back press handled above.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view follows the activity's resume and pause.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 停止并销毁定位，释放地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient was created by startLocation in onCreate. It is stopped and released
        // before the map view is destroyed.
        locationClient.stopLocation();
        locationClient.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a successful fix. Any other code is logged with its
            // message.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // 只有第一次定位的时候才可以更新地图的中心位置
                if (firstLocation) {
                    // Centres on the fix, hands it to AMap's listener so the my-location dot
                    // appears, then zooms to 15 around it.
                    userPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(userPosition));
                    locationChangedListener.onLocationChanged(amapLocation);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(
                            amapLocation.getCountry() + ""
                                    + amapLocation.getProvince() + ""
                                    + amapLocation.getCity() + ""
                                    + amapLocation.getProvince() + ""
                                    + amapLocation.getDistrict() + ""
                                    + amapLocation.getStreet() + ""
                                    + amapLocation.getStreetNum());
                    // Later fixes still arrive here but skip this block.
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

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false lets AMap run its default marker-click handling. This listener stays in
        // use only until showMapHouses sets its own.
        return false;
    }

    @Override
    public void onMapLoaded() {
        // The first marker load starts only after the map has rendered, so the addMarker and
        // camera calls in showMapHouses act on a loaded map.
        MapHouseTask mapHouseTask = new MapHouseTask();
        mapHouseTask.execute(new String[0]);
    }

    /**
     * A raw AsyncTask: doInBackground runs loadMapHouses off the UI thread, and onPostExecute
     * passes its result to showMapHouses on the UI thread. showMapHouses reads the fields that
     * loadMapHouses filled in.
     */
    private class MapHouseTask extends AsyncTask {
        /**
         * True only when the server answered with code 200. showMapHouses uses it to choose
         * between drawing markers and the zero-count fallback.
         */
        private boolean loaded = false;
        // 记录房源的实体类对象
        private List<HouseMapList> houses;
        /**
         * Taken from the response's size field, not from the length of houses, and shown in the
         * header count.
         */
        private Integer size = 0;

        protected Void loadMapHouses(String... params) {
            // Keys are the server's filter names. Only checked groups add an entry, so with no
            // filters the request carries at most user_id.
            Map map = new ArrayMap<>();
            // A group with nothing checked reports no id, the lookup returns null, and that filter
            // is skipped.
            RadioButton selectedName = (RadioButton) findViewById(nameRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedHouseType = (RadioButton) findViewById(houseTypeRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedMoney = (RadioButton) findViewById(moneyRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedOrder = (RadioButton) findViewById(moneyOrderRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedFunction = (RadioButton) findViewById(functionRadioGroup.getCheckedRadioButtonId());
            if (selectedName != null) {
                map.put("his_name", selectedName.getText());
            }
            if (selectedHouseType != null) {
                map.put("hi_houseType", selectedHouseType.getText());
            }
            if (selectedMoney != null) {
                map.put("hi_money", selectedMoney.getText());
            }
            if (selectedOrder != null) {
                map.put("hi_moneyAscDesc", selectedOrder.getText());
            }
            if (selectedFunction != null) {
                map.put("hi_function", selectedFunction.getText());
            }
            // If a user is stored locally, their id is added as user_id.
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if ( user!= null) {
                map.put("user_id", user.getUser_id());
            }
            String url = getResources().getString(R.string.http) + "/house/houseMapList";
            // The replies 404 and -1 are treated as failures below. They leave loaded false, so
            // showMapHouses takes its fallback.
            String response = HttpUtil.post(url, map);
            // 没访问到
            if (response.equals("404")) {
            } else if (response.equals("-1")) {
            } else {
                // A null parse result or any code other than 200 also leaves loaded false.
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    Integer code = jsonObject.getInteger("code");
                    // 说明房源集合没有出错
                    if (code == 200) {
                        loaded = true;
                        // size is read through toString, so both a JSON number and a numeric
                        // string parse. For example, 12 or "12" both give 12.
                        houses = jsonObject.getJSONArray("data").toJavaList(HouseMapList.class);
                        size = Integer.valueOf(jsonObject.get("size").toString());
                    }
                }
            }
            return null;
        }

        /**
         * Adds markers without removing any. The filter button clears the old ones before starting
         * the task.
         */
        protected void showMapHouses(Void unused) {
            if (loaded) {
                // 能访问到服务器
                houseSumText.setText("当前共" + size + "套招租房源");
                for (HouseMapList houseMapList : houses) {
                    // The coordinate is "longitude,latitude". "120.1,30.2" gives lng 120.1 and
                    // lat 30.2, so the LatLng below is (30.2, 120.1).
                    double lat = Double.valueOf(houseMapList.getPropertyInfo_coordinate().split(",")[1].toString());
                    double lng = Double.valueOf(houseMapList.getPropertyInfo_coordinate().split(",")[0].toString());
                    // The label becomes the marker icon. An entry whose houseSum is 3 reads as its
                    // upn_sname followed by 共3套, in white on the red rounded background.
                    TextView textView = new TextView(context);
                    textView.setText(houseMapList.getUpn_sname() + "共" + (houseMapList.getHouseSum()) + "套");
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setPadding(20, 20, 20, 20);
                    textView.setBackgroundResource(R.drawable.rounded_checked_button_red);
                    // fromView turns the styled TextView into a bitmap, so the icon does not
                    // follow later changes to textView.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                    // 把房源的地址显示在地图上
                    LatLng latLng = new LatLng(lat, lng, false);
                    MarkerOptions markerOption = new MarkerOptions();
                    // Anchor 0.5,0.5 centres the bubble on the coordinate instead of pinning its
                    // bottom edge to it.
                    markerOption.anchor(0.5f, 0.5f).position(latLng).icon(bitmap);
                    final Marker marker = aMap.addMarker(markerOption);
                    marker.setAnimation(alphaAnimation);
                    // 往标注里面设置对象，后面就可以根据这个对象获取相应的数据
                    marker.setObject(houseMapList);
                    // 将标注对象放入数据集合中
                    markers.add(marker);
                    // 设置标志点单击事件
                    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker clickedMarker) {
                            // Each loop pass installs this listener again, and the last one stays.
                            // It works for any marker because the entry comes from the clicked
                            // marker's attached object, not from the loop variable.
                            HouseMapList houseMapList =  (HouseMapList) clickedMarker.getObject();
                            if (houseInfoPopup == null) {
                                // Created with a null second argument on the first click and
                                // reused for every later click.
                                houseInfoPopup = new ClusterPopup(context, null);
                            }
                            // Shown at the bottom of mapContent, with the title bar hidden so its
                            // space goes to the map.
                            houseInfoPopup.showAtLocation(mapContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            mapTitle.setVisibility(View.GONE);
                            // popwindow显示在Marker底部
                            int mapWidth = mapView.getWidth();// 获取地图控件的宽
                            int mapHeight = mapView.getHeight();// 获取地图控件的高
                            int popupHeight = houseInfoPopup.getHeight();
                            int titleHeight = mapTitle.getHeight();
                            // mapHeight becomes the strip left above the popup and title, and the
                            // marker is placed a quarter of the way down it. E.g. a 1600 px map,
                            // 800 px popup and 160 px title leave 640, and 640*2/8 = 160, so the
                            // marker sits 160 px down, centred across.
                            mapHeight = mapHeight - popupHeight - titleHeight;
                            aMap.setPointToCenter(mapWidth / 2, mapHeight * 2 / 8);
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(clickedMarker.getPosition()));
                            selectedMarkerPosition = clickedMarker.getPosition();
                            HouseListTask houseListTask = new HouseListTask();
                            // The entry's upn_id is the only argument HouseListTask reads.
                            // Returning true consumes the click, so AMap's default marker handling
                            // does not run.
                            houseListTask.execute(new String[]{houseMapList.getUpn_id().toString()});
                            return true;
                        }
                    });
                    // 地图单击事件重写
                    aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Only acts while the popup is open. It recentres to the middle of the
                            // full map height, whereas the back key leaves out the title height.
                            if (houseInfoPopup != null && houseInfoPopup.isShowing()) {
                                houseInfoPopup.dismiss();
                                mapTitle.setVisibility(View.VISIBLE);
                                int mapWidth = mapView.getWidth();// 获取地图控件的宽
                                int mapHeight = mapView.getHeight();// 获取地图控件的高
                                aMap.setPointToCenter(mapWidth / 2, mapHeight / 2);
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(selectedMarkerPosition));
                            }
                        }
                    });

                }
            } else {
                // On failure the count shows 0 and the camera returns to the user's position, once a
                // fix has set it.
                houseSumText.setText("当前共" + 0 + "套招租房源");
                // 不能访问到服务器
                if (userPosition != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(userPosition));
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty String[] passed to execute. The cast holds because that array
            // itself becomes the varargs array.
            return loadMapHouses((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // o is always null, since loadMapHouses only returns null.
            showMapHouses((Void) o);
        }
    }

    /**
     * Follows the same pattern as MapHouseTask for a single map entry. It posts that entry's id
     * with the current filters, then fills the open popup's list, title and count.
     */
    private class HouseListTask extends AsyncTask {
        // 记录响应
        private boolean loaded = false;
        private List<HouseList> houseList;
        private String title = "";
        // 可租房源的套数
        private Integer size = 0;

        protected Void loadHouseList(String... params) {
            Map map = new ArrayMap<>();
            // The one id passed to execute is sent under both upn_id and upn_sid.
            map.put("upn_id", params[0].toString());
            map.put("upn_sid", params[0].toString());
            // Filters are read again at click time, so the list follows the buttons checked now,
            // even if they changed after the markers were drawn.
            RadioButton selectedName = (RadioButton) findViewById(nameRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedHouseType = (RadioButton) findViewById(houseTypeRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedMoney = (RadioButton) findViewById(moneyRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedOrder = (RadioButton) findViewById(moneyOrderRadioGroup.getCheckedRadioButtonId());
            RadioButton selectedFunction = (RadioButton) findViewById(functionRadioGroup.getCheckedRadioButtonId());
            if (selectedName != null) {
                map.put("his_name", selectedName.getText());
            }
            if (selectedHouseType != null) {
                map.put("hi_houseType", selectedHouseType.getText());
            }
            if (selectedMoney != null) {
                map.put("hi_money", selectedMoney.getText());
            }
            if (selectedOrder != null) {
                map.put("hi_moneyAscDesc", selectedOrder.getText());
            }
            if (selectedFunction != null) {
                map.put("hi_function", selectedFunction.getText());
            }
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if ( user!= null) {
                map.put("user_id", user.getUser_id());
            }
            // Uses a different endpoint from MapHouseTask's houseMapList.
            String url = context.getResources().getString(R.string.http) + "/house/mapHouseList";
            String response = HttpUtil.post(url, map);
            // 没访问到
            if (response.equals("404")) {
            } else if (response.equals("-1")) {
            } else {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    Integer code = jsonObject.getInteger("code");
                    // 说明房源集合没有出错
                    if (code == 200) {
                        loaded = true;
                        houseList = jsonObject.getJSONArray("data").toJavaList(HouseList.class);
                        // upn_sname becomes the popup title, and size becomes the count shown as
                        // 可租房源N套.
                        title = jsonObject.get("upn_sname").toString();
                        size = Integer.valueOf(jsonObject.get("size").toString());
                    }
                }
            }
            return null;
        }

        protected void showHouseList(Void unused) {
            // On failure the popup keeps whatever it showed before.
            if (loaded) {
                // houseInfoPopup was created by the marker click that started this task, so it is
                // non-null here.
                houseInfoPopup.getListView().setAdapter(new HouseMapListAdapter(context, houseList));
                houseInfoPopup.setTitle(title);
                houseInfoPopup.setHouseSum("可租房源" + (size) + "套");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the one-element String[] built in the marker-click listener.
            return loadHouseList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showHouseList((Void) o);
        }
    }



}

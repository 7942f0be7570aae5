/*
 * Lets the user pick a house address, either from their saved houses or through an address search
 * screen, and marks it on an AMap map. onCreate reads the title, hi_code, mode flags, a "lat,lng"
 * coordinate and a "street houseNo" address from the Intent. It pre-fills the fields, sets up the
 * map, and then either marks the given coordinate or starts continuous location to centre the map
 * and learn the city. HouseListLoadTask posts to the server for the user's houses and gives them
 * to HouseMapAdapter along with this screen's fields, text views and map. Search results come back
 * as request 200. The header's done button checks both fields and returns address, houseNo,
 * hi_code and coordinate.
 */
package com.valravan.guanjiapo.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HouseMapAdapter;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiceHouseAddressActivity extends AppCompatActivity
  implements AMapLocationListener, AMap.OnMapLoadedListener, LocationSource {

  private Context context;
  private Activity activity;
  private HeadTop headTop;

  private ListView houseListView;

  private MapView mapView;
  private AMap aMap;
  private AMapLocationClient locationClient = null;
  private AMapLocationClientOption locationOption = null;
  /**
   * Set by the map through activate and cleared in deactivate. Only the first successful fix is
   * passed to it.
   */
  private OnLocationChangedListener locationListener = null;

  private EditText addressEdit;
  private EditText houseNoInput;
  /**
   * Hold the hi_code and "lat,lng" text that the done button returns. They are filled from the
   * Intent, the search result, or the adapter, which receives both views.
   */
  private TextView hiCodeText;
  private TextView coordinateText;
  private LatLng currentLocation;
  /**
   * City from the most recent successful fix, passed to the search screen. It stays null when a
   * coordinate was supplied, because location never starts in that case.
   */
  private String city;

  private View serviceHouseLine;

  private TextView houseNoTitle;
  private LinearLayout houseNoClick;
  private LinearLayout addressClick;
  private TextView addressTitle;
  private LinearLayout mapContainer;
  private LinearLayout addressContainer;
  /**
   * When true, the map container is hidden and the address container is shown.
   */
  private Boolean isServiceMode;

  /**
   * Only the first successful fix moves the camera. Later fixes only refresh city.
   */
  private boolean firstFix = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_service_address);
    StatusBarUtil.setColor(ServiceHouseAddressActivity.this, Color.parseColor("#FFFFFF"));

    context = this;
    activity = this;
    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    String hiCode = intent.getStringExtra("hi_code");
    isServiceMode = intent.getBooleanExtra("serviceBool",false);
    String coordinate = intent.getStringExtra("coordinate");
    String houseAddress = intent.getStringExtra("house_address");
    // Defaults to true, so the saved-house list loads unless the caller turns it off.
    Boolean showUserList = intent.getBooleanExtra("userList", true);

    coordinateText = findViewById(R.id.coordinate_text);
    headTop = (HeadTop) findViewById(R.id.headtop);
    headTop.setTitle(title);
    headTop.getGoback().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    headTop.setButton("完成");
    headTop.getTitleButton().setVisibility(View.VISIBLE);
    headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Checks the address first, then the house number. Only when both are non-empty is the
        // result built and returned.
        if (addressEdit.getText().toString().equals("")) {
          Toast.makeText(context, "搜索小区、大厦、街道不能为空", Toast.LENGTH_LONG).show();
          addressEdit.requestFocus();
        } else if (houseNoInput.getText().toString().equals("")) {
          houseNoInput.requestFocus();
          Toast.makeText(context, "楼号-门牌号不能为空", Toast.LENGTH_LONG).show();
        } else {
          Intent intent = new Intent();
          intent.putExtra("address", addressEdit.getText().toString());
          intent.putExtra("houseNo", houseNoInput.getText().toString());
          // hiCodeText is assigned later in onCreate, but clicks only arrive after onCreate
          // finishes, so it is set by then.
          intent.putExtra("hi_code", hiCodeText.getText().toString());
          intent.putExtra("coordinate", coordinateText.getText().toString());
          ServiceHouseAddressActivity.this.setResult(RESULT_OK, intent);
          finish();
        }
      }
    });

    hiCodeText = findViewById(R.id.hi_code);
    if (hiCode != null && !hiCode.equals("")) {
      hiCodeText.setText(hiCode);
    }

    mapContainer = findViewById(R.id.map_view);
    addressContainer = findViewById(R.id.address_view);
    if(isServiceMode)
    {
      mapContainer.setVisibility(View.GONE);
      addressContainer.setVisibility(View.VISIBLE);
    } else {
      mapContainer.setVisibility(View.VISIBLE);
      addressContainer.setVisibility(View.GONE);
    }

    serviceHouseLine = findViewById(R.id.service_house_line);

    addressClick = findViewById(R.id.address_click);
    addressTitle = findViewById(R.id.address_title);

    addressEdit = (EditText) findViewById(R.id.address);
    // Three views open the same search screen with request 200 and the current city, which may be
    // null.
    addressEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Intent intent = new Intent(context, ServiceMoveHouseAddressListActivity.class);
        intent.putExtra("city", city);
        startActivityForResult(intent, 200);
        ServiceHouseAddressActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });

    addressTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, ServiceMoveHouseAddressListActivity.class);
        intent.putExtra("city", city);
        startActivityForResult(intent, 200);
        ServiceHouseAddressActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });

    addressClick.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Intent intent = new Intent(context, ServiceMoveHouseAddressListActivity.class);
        intent.putExtra("city", city);
        startActivityForResult(intent, 200);
        ServiceHouseAddressActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });

    houseNoClick = findViewById(R.id.houseNo_click);
    houseNoInput = findViewById(R.id.houseNo);
    houseNoTitle = findViewById(R.id.houseNo_title);
    // Tapping the row or its title only moves focus to the house-number input.
    houseNoClick.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        houseNoInput.requestFocus();
      }
    });
    houseNoTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        houseNoInput.requestFocus();
      }
    });
    houseNoInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The title label is visible only while the input holds text.
        if (s.toString().length() > 0) {
          houseNoTitle.setVisibility(View.VISIBLE);
        } else {
          houseNoTitle.setVisibility(View.GONE);
        }
      }
    });

    if (houseAddress != null && !houseAddress.equals("")) {
      // Splits at spaces and takes the first two parts. For example, "Park 3-201" gives "Park" and
      // "3-201". An address without a space throws ArrayIndexOutOfBoundsException.
      String[] addressParts = houseAddress.split(" ");
      addressEdit.setText(addressParts[0]);
      houseNoInput.setText(addressParts[1]);
    }

    mapView = (MapView) findViewById(R.id.mv_map);  //声明MapView对象
    mapView.onCreate(savedInstanceState);           //创建地图
    // aMap is always null on this first pass, so the map is fetched once and zoom 16 is applied.
    if (aMap == null) {
      aMap = mapView.getMap();
      aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//设置缩放级别
      aMap.setOnMapLoadedListener(this); // 设置amap加载成功事件监听器
    }

    UiSettings uiSettings = aMap.getUiSettings();//实例化UiSettings类对象
    uiSettings.setRotateGesturesEnabled(false);//设置禁止旋转手势
    uiSettings.setTiltGesturesEnabled(false);//设置禁止倾斜
    uiSettings.setZoomControlsEnabled(false);//设置缩放按钮是否显示

    UiSettings settings = aMap.getUiSettings();
    aMap.setLocationSource(this);// 设置定位监听
    settings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
    // Turning on the location layer makes the map call activate on this LocationSource, which
    // supplies locationListener.
    aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

    houseListView = (ListView) findViewById(R.id.service_house_list);
    // When the list is not wanted, the divider is hidden and no request is sent.
    if (showUserList) {
      new HouseListLoadTask().execute();
    } else {
      serviceHouseLine.setVisibility(View.GONE);
    }

    if (coordinate != null && !coordinate.equals("")) {
      // Expects "lat,lng". For example, "31.2,121.5" becomes LatLng(31.2, 121.5), with the marker
      // titled by houseAddress.
      String[] latLngParts = coordinate.split(",");
      aMap.clear();
      LatLng position = new LatLng(Double.valueOf(latLngParts[0]), Double.valueOf(latLngParts[1]));
      aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
      addMarker(position, BitmapFactory.decodeResource(getResources(), R.mipmap.map_icon), houseAddress);
    } else {
      // Runs only when no coordinate was supplied, so only then are updates running that onDestroy
      // must stop.
      startLocating();
    }
  }

  /**
   * The network call and JSON parsing run in doInBackground. Attaching the adapter happens in
   * onPostExecute on the UI thread.
   */
  private class HouseListLoadTask extends AsyncTask<Void, Void, Void> {

    private List<User> houses;
    private HouseMapAdapter adapter;
    /**
     * Stays "" unless a code-200 response arrives. Any other outcome leads applyResult to hide the
     * divider.
     */
    private String resultCode = "";

    @Override
    protected Void doInBackground(Void... voids) {

      Map params = new ArrayMap<>();

      DBHelper dbHelper = new DBHelper(context);
      User user = dbHelper.queryUser(dbHelper);
      // With no stored user, the request is posted without user_id.
      if (user != null) {
        params.put("user_id", user.getUser_id());
      }

      String url = getResources().getString(R.string.http) + "/service/serviceUserHouseList";
      String result = HttpUtil.post(url, params);

      // The strings "404" and "-1" are treated as request failures.
      if (result.equals("404") || result.equals("-1")) {
        resultCode = "404";
      } else {
        // Invalid JSON yields null, which, like any code other than 200, leaves resultCode at "".
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.isValidObject(result) ? com.alibaba.fastjson.JSONObject.parseObject(result) : null;
        if (jsonObject != null) {
          if (jsonObject.getIntValue("code") == 200) {
            resultCode = "200";
            houses = jsonObject.getJSONArray("data").toJavaList(User.class);
            // Built off the UI thread but attached to the list only in applyResult.
            adapter = new HouseMapAdapter(context, houses, houseListView, addressEdit, houseNoInput, hiCodeText, aMap, coordinateText, addressTitle);
          }
        }
      }
      return null;
    }

    protected void applyResult(Void result) {
      if (resultCode.equals("200")) {
        adapter.notifyDataSetChanged();
        // Runs only on success, so the adapter is non-null here.
        houseListView.setAdapter(adapter);
        CommonUtils.setListViewHeight(houseListView);

      } else {
        // On any failure the divider is hidden and the list stays without an adapter.
        serviceHouseLine.setVisibility(View.GONE);
      }
    }

    @Override
    protected void onPostExecute(Void result) {
      applyResult(result);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 200) {

        // Scans only the rows currently created by the ListView. A checked saved-house row is
        // unchecked, and the map, house number and hi_code are cleared, because the searched
        // address replaces it.
        int count = houseListView.getChildCount();
        for (int i = 0; i < count; i++) {
          View view = houseListView.getChildAt(i);
          CheckBox checkBox = view.findViewById(R.id.checkbox);
          if (checkBox.isChecked()) {
            aMap.clear();
            checkBox.setChecked(false);
            houseNoInput.setText("");
            hiCodeText.setText("");
          }
        }

        String name = data.getStringExtra("name");
        String address = data.getStringExtra("address");
        String  point = data.getStringExtra("point");

        coordinateText.setText(point);
        // Joins address and name directly. For example, "Road 1" and "Mall" give "Road 1Mall".
        addressEdit.setText(address + name);
        addressTitle.setVisibility(View.VISIBLE);

        // An empty point updates the fields but leaves the map and marker as they are.
        if(!point.equals("")){
          String[] latLngParts = point.split(",");
          aMap.clear();
          LatLng position = new LatLng(Double.valueOf(latLngParts[0]), Double.valueOf(latLngParts[1]));
          aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
          addMarker(position, BitmapFactory.decodeResource(getResources(), R.mipmap.map_icon), name);
        }
      }
    }
  }


  /**
   * Continuous high-accuracy location every 2000 ms with address data and mock locations refused.
   * It runs until onDestroy stops it.
   */
  private void startLocating() {
    //初始化定位
    locationClient = new AMapLocationClient(getApplicationContext());
    //设置定位回调监听
    locationClient.setLocationListener(this);
    locationOption = new AMapLocationClientOption();
    //设置定位模式为高精度模式
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    locationOption.setNeedAddress(true);
    //设置是否为一次性定位，false为连续定位
    locationOption.setOnceLocation(false);
    //不使用模拟位置
    locationOption.setMockEnable(false);
    //设置定位间隔,单位毫秒
    locationOption.setInterval(2000);
    //给定位客户端对象设置定位参数
    locationClient.setLocationOption(locationOption);
    //启动定位
    locationClient.startLocation();
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    if (aMapLocation != null) {
      // Error code 0 means success. Any other code is only logged.
      if (aMapLocation.getErrorCode() == 0) {
        aMapLocation.getLocationType();//获取当前定位结果来源
        aMapLocation.getLatitude();//获取纬度
        aMapLocation.getLongitude();//获取经度
        aMapLocation.getAccuracy();//获取精度信息
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(aMapLocation.getTime());
        df.format(date);//定位时间
        aMapLocation.getAddress();//地址
        aMapLocation.getCountry();//国家信息
        aMapLocation.getProvince();//省信息
        // Of all these getters, only the city result is kept.
        city = aMapLocation.getCity();//城市信息
        aMapLocation.getDistrict();//城区信息
        aMapLocation.getStreet();//街道信息
        aMapLocation.getStreetNum();//街道门牌号信息
        aMapLocation.getCityCode();//城市编码
        aMapLocation.getAdCode();//地区编码


        // The first fix centres the camera, feeds the map's location layer, and zooms to 15,
        // replacing the initial zoom of 16.
        if (firstFix) {
          currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
          aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
          locationListener.onLocationChanged(aMapLocation);
          firstFix = false;
          aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
          StringBuffer sb = new StringBuffer();
          sb.append(aMapLocation.getCountry()//国家信息
          + aMapLocation.getProvince()//省信息
          + aMapLocation.getCity()//城市信息
          + aMapLocation.getProvince()//省信息
          + aMapLocation.getDistrict()//城区信息
          + aMapLocation.getStreet()//街道信息
          + aMapLocation.getStreetNum());//街道门牌号信息

        }
      } else {
        //定位失败
        Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
      }
    }
  }

  @Override
  public void onMapLoaded() {

  }

  /**
   * MapView must get the activity lifecycle calls forwarded to it, which is done here and in
   * onPause and onDestroy.
   */
  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
    //停止并销毁连续定位
    if (locationClient != null) {
      locationClient.stopLocation();
      locationClient.onDestroy();
    }
  }

  /**
   * Anchor (0.5, 1) puts the bottom centre of the icon on the point. Returns null when the map or
   * location is missing.
   */
  public Marker addMarker(LatLng location, Bitmap icon, String title) {
    if (aMap != null && location != null) {
      return aMap.addMarker(new MarkerOptions()
          .anchor(0.5f, 1f)
          .position(location)
          .title(title)
          .icon(BitmapDescriptorFactory.fromBitmap(icon)));
    } else {
      return null;
    }
  }

  /**
   * 激活定位
   */
  @Override
  public void activate(OnLocationChangedListener onLocationChangedListener) {
    // Stored so the first fix in onLocationChanged can be passed to the map.
    locationListener = onLocationChangedListener;
  }

  @Override
  public void deactivate() {
    locationListener = null;
  }

}

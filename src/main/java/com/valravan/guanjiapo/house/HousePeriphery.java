/*
 * Shows a map centred on a point passed in the launching Intent and searches for places of one
 * keyword category within a radius of it, drawing the hits as a multi-point overlay. onCreate sets
 * up the map, places the centre marker and starts the first search; each tap on one of three
 * category tabs restyles the tabs, changes category and searches again. searchPois shows a
 * progress dialog and starts an asynchronous search whose callback, onPoiSearched, hides it,
 * clears the map and redraws the points and the centre marker. The fields category, center, radius
 * and poiQuery are shared between request and callback, and the MapView is forwarded each
 * lifecycle call.
 */
package com.valravan.guanjiapo.house;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class HousePeriphery extends AppCompatActivity implements AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, View.OnClickListener{
    private AMap map;//声明一个地图对象
    private MapView mapView;//声明一个mapview
    /**
     * Stays null when the Intent carries no coordinates; then searches are not limited to a radius
     * and no centre marker is drawn.
     */
    private LatLonPoint center;//声明目标位置 经纬度中心坐标
    private Context context;
    /**
     * Used both as the search keyword and in the progress message; onClick replaces it before each
     * new search.
     */
    private String category="公交";//查询类型 默认公交站
    /**
     * Holds the most recent query; onPoiSearched compares the returned query with it so results of
     * an older search are ignored after the category changes.
     */
    private PoiSearch.Query poiQuery;
    private ProgressDialog progressDialog = null;//搜索进度框
    /**
     * Reset to 0 by every searchPois call, so only the first page of results is ever requested.
     */
    private int pageNum = 0;// 第一页
    /**
     * Radius in metres of the circle around center that bounds the search.
     */
    private int radius=1000;// 默认范围1000米
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private PoiSearch.SearchBound searchBound;
    private Marker centerMarker;

    /**
     * 监听Marker点击事件。
     */
    private void bindMarkerListener() {
        // Marker taps are routed to onMarkerClick of this activity.
        map.setOnMarkerClickListener(this);
    }

    /**
     * 初始化查询条件，开始搜索
     */
    private void searchPois() {
        showProgress();//显示提示等待框
        pageNum = 0;//第一页
        //关键字为查询类型,查询为重庆市
        poiQuery = new PoiSearch.Query(category, "", "重庆");
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);//设置查询页码
        poiSearch = new PoiSearch(this, poiQuery);//设置查询关键词，地点
        poiSearch.setOnPoiSearchListener(this);//设置查询完成回调监听
        // Without a centre the search covers the whole city rather than a circle.
        if (center != null) {
            searchBound = new PoiSearch.SearchBound(center, radius);
            poiSearch.setBound(searchBound);
        }
        // The result arrives later in onPoiSearched, which is also what closes the progress
        // dialog.
        poiSearch.searchPOIAsyn();//进行异步搜索

    }

    /**
     * 开启搜索进度框
     */
    private void showProgress() {
        // Created once and reused for every later search, with only its message updated.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the dialog stays until hideProgress runs from the search callback.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + category);
        progressDialog.show();
    }

    /**
     * 隐藏搜索进度框
     */
    private void hideProgress() {
        // Does nothing if no search has shown the dialog yet.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 添加中心点图标
     */
    public void addCenterMarker(){
        // Requires center to be set; both callers only reach this after center is assigned.
        LatLng target = new LatLng(center.getLatitude(),center.getLongitude());
        MarkerOptions options = new MarkerOptions();
        //图标设置
        options.position(target);
        options.draggable(true);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mapline)));
        options.setFlat(true);
        // The marker is removed by map.clear() in onPoiSearched, which is why this method is
        // called again after each result.
        centerMarker = map.addMarker(options);
        // Only the position changes, so the zoom level 16 set in onCreate is kept.
        map.moveCamera(CameraUpdateFactory.changeLatLng(target));
    }

    /**
     * 点击监听事件
     */
    @Override
    public void onClick(View v) {
        // Each tab is a LinearLayout whose child 0 is the icon and child 1 the label; the casts
        // depend on that child order in the layout.
        LinearLayout trafficLayout = (LinearLayout) findViewById(R.id.traffic);
        ImageView trafficImg = (ImageView) trafficLayout.getChildAt(0);
        TextView trafficText = (TextView) trafficLayout.getChildAt(1);

        LinearLayout trackLayout = (LinearLayout) findViewById(R.id.track);
        ImageView trackImg = (ImageView) trackLayout.getChildAt(0);
        TextView trackText = (TextView) trackLayout.getChildAt(1);

        LinearLayout eatingLayout = (LinearLayout) findViewById(R.id.eating);
        ImageView eatingImg = (ImageView) eatingLayout.getChildAt(0);
        TextView eatingText = (TextView) eatingLayout.getChildAt(1);
        // The tapped tab gets its highlighted icon and the #FF6666 label colour while the other
        // two are reset to the normal icon and #666666.
        switch (v.getId()){
            case R.id.traffic:
                trafficImg.setImageResource(R.mipmap.traffic_click);
                trafficText.setTextColor(Color.parseColor("#FF6666"));
                category="公交";

                trackImg.setImageResource(R.mipmap.track);
                trackText.setTextColor(Color.parseColor("#666666"));
                eatingImg.setImageResource(R.mipmap.eating);
                eatingText.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.track:
                trafficImg.setImageResource(R.mipmap.traffic);
                trafficText.setTextColor(Color.parseColor("#666666"));

                trackImg.setImageResource(R.mipmap.track_click);
                trackText.setTextColor(Color.parseColor("#FF6666"));
                category="地铁";

                eatingImg.setImageResource(R.mipmap.eating);
                eatingText.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.eating:
                trafficImg.setImageResource(R.mipmap.traffic);
                trafficText.setTextColor(Color.parseColor("#666666"));
                trackImg.setImageResource(R.mipmap.track);
                trackText.setTextColor(Color.parseColor("#666666"));

                eatingImg.setImageResource(R.mipmap.eating_click);
                eatingText.setTextColor(Color.parseColor("#FF6666"));
                category="餐饮";
                break;
        }
        // Runs for any click routed here; an id outside the switch keeps the previous category and
        // repeats that search.
        searchPois();
    }

    /**
     * 启动时初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_selectperiphery);
        StatusBarUtil.setColor(this,Color.parseColor("#FFFFFF"));
        context=this;
        Intent intent = this.getIntent();

        //1.绑定地图容器
        mapView = (MapView) findViewById(R.id.mv_map);
        // MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);//创建地图
        //2.获取地图对象
        if(map==null){
            map = mapView.getMap();
            map.getUiSettings().setRotateGesturesEnabled(false);//不可旋转
            map.getUiSettings().setTiltGesturesEnabled(false);//不可倾斜
            // Zoom is set first so that later camera moves to the centre keep this zoom.
            map.moveCamera(CameraUpdateFactory.zoomTo(16));//缩放等级/相当于放大镜倍数
        }

        //获取中心点坐标，添加目标位置图标
        String coordinates[]=intent.getStringArrayExtra("coordinates");
        // The array is read as longitude at index 0 and latitude at index 1, e.g. {"106.5",
        // "29.5"} gives latitude 29.5 and longitude 106.5.
        if(coordinates!=null&&!coordinates.equals("")){
            LatLng target=new LatLng(Double.parseDouble(coordinates[1]),Double.parseDouble(coordinates[0]));
            center = new LatLonPoint(target.latitude,target.longitude);
            addCenterMarker();
        }
        //查询附近所有项目


        searchPois();

        //初始化顶部标题栏
        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("周边配套");
        //返回键功能
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //事件绑定
        bindMarkerListener();
    }

    /**
     * 设置显示marker弹出所点击ARKER的信息窗口。
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the event unconsumed, so the map's own marker handling still runs
        // after the info window is shown.
        return false;
    }

    /**
     * 查询完成回调
     * @param result 查询结果
     * @param rcode 返回结果
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        hideProgress();//隐藏进度条
        String message="";
        // Only code 1000 is treated as success; any other code is logged and shown in a toast.
        if(rcode==1000){
            Log.i("---","查询结果:"+rcode);
            if(result!=null&&result.getQuery()!=null) {
                // Results whose query is not the current poiQuery are dropped without a message;
                // the progress dialog has already been hidden.
                if(result.getQuery().equals(poiQuery)){
                    this.poiResult=result;
                    List<PoiItem> poiItems = poiResult.getPois();//取得搜索到的poiitems
                    List<SuggestionCity> cities=poiResult.getSearchSuggestionCitys();//当搜索不出poi时，搜索建议城市

                    // Removes every marker and overlay, including the centre marker and the
                    // previous result points.
                    map.clear();//清理之前的图标
                    // Each result becomes one point; all share one bitmap icon anchored at its
                    // middle (0.5, 0.5) so it is centred on the coordinate.
                    if(poiItems!=null&&poiItems.size()>0){
                        List<MultiPointItem> multiPointItems = new ArrayList<MultiPointItem>();

                        for (PoiItem poiItem : poiItems) {
                            LatLng target = new LatLng(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
                            MultiPointItem item = new MultiPointItem(target);
                            multiPointItems.add(item);
                        }
                        MultiPointOverlayOptions pointOverlayOptions = new MultiPointOverlayOptions();
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rounded_checkredbutton);
                        pointOverlayOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        pointOverlayOptions.anchor(0.5f,0.5f);
                        MultiPointOverlay multiPointOverlay = map.addMultiPointOverlay(pointOverlayOptions);
                        multiPointOverlay.setItems(multiPointItems);
                    }else if(cities!=null&&cities.size()>0){
                        //有建议城市时不提示
                    }else{
                        message="未找到结果";
                        Toast.makeText(HousePeriphery.this,message,Toast.LENGTH_SHORT).show();
                    }
                    //添加中心点
                    if(center!=null)
                        addCenterMarker();
                }

            }else{

                // Reached when the result or its query is null.
                message="该距离内没有找到结果";
                Toast.makeText(HousePeriphery.this,message,Toast.LENGTH_SHORT).show();
            }
        }else{
            Log.i("---","查询结果:"+rcode);
            message="异常代码---"+rcode;
            Toast.makeText(HousePeriphery.this,message,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each activity lifecycle call forwarded to keep rendering and release
        // its resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Single-item lookups are never started here, so this callback is left empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }
}

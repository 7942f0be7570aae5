/*
 * Displays one rental listing. onCreate sets up the map, banner, favourite and share controls,
 * then starts HouseLoadTask, which posts the house code (plus the stored user's phone, if any). On
 * a 200 reply, HouseLoadTask passes the parsed listing, images and facilities to showHouse on the
 * main thread. showHouse fills the views, places a map marker, builds the banner and the hidden
 * ImageViews the full-screen preview animates from, logs the visit and writes the share text into
 * the static Defaultcontent fields. The collected flag is set from the server reply and flipped by
 * CollectionTask only after a 200 reply; child screens opened with request code 200 trigger a
 * reload when they return RESULT_OK.
 */
package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HoseTagsGridView;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.Defaultcontent;
import com.valravan.guanjiapo.model.Facility;
import com.valravan.guanjiapo.model.HouseImage;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.GlideImageLoaders;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.jaeger.library.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementing View.OnClickListener lets any view that names this activity as its listener be
 * handled by onClick below.
 */
public class HouseSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private Banner banner;
    /**
     * Full-screen image viewer kept for the activity's lifetime; it is destroyed both when back is
     * tapped and in onDestroy.
     */
    protected Transferee previewer;
    /**
     * Mirrors the server's favourite state for the current user; it decides whether a tap sends
     * "0" (remove) or "1" (add) and which icon is shown.
     */
    private boolean collected = false;
    /**
     * Banner image URLs in banner page order, so a click position indexes this list and the views
     * from getBannerImageViews alike; showHouse replaces it on every load.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Taken from the "hi_code" intent extra and reused for every reload and favourite request;
     * null if the launching intent carries no such extra.
     */
    private String houseCode;
    private Button seeingButton;
    private ScrollView scrollView;
    private Button payButton;
    private AMap map;
    private MapView mapView;
    private Marker marker;
    /**
     * Result of splitting the "longitude,latitude" string, so index 0 is longitude and index 1
     * latitude; it stays null when the listing has no coordinate and is handed as-is to
     * HousePeriphery.
     */
    private String[] coordinates;
    private ImageView collectionIcon;
    private ImageView shareIcon;
    private ShareAction shareAction;
    private UMShareListener shareListener;
    /**
     * URL of the first non-null image, used as the share thumbnail and passed to the booking and
     * payment screens; it stays empty until showHouse runs.
     */
    private String firstImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_select);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        houseCode = getIntent().getStringExtra("hi_code");
        previewer = Transferee.getDefault(context);
        mapView = findViewById(R.id.mv_map);
        // The map view must receive onCreate with the saved state before getMap is used; the other
        // lifecycle calls are forwarded at the end of the class.
        mapView.onCreate(savedInstanceState);
        // Zoom level 16 is set once here, before any marker exists; showHouse later only changes
        // the camera's centre, so this zoom is kept across reloads.
        if (map == null) {
            map = mapView.getMap();
            map.moveCamera(CameraUpdateFactory.zoomTo(16));
        }

        // Only rotation, tilt and the on-screen zoom buttons are turned off; panning and pinch
        // zoom stay at the map defaults.
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        seeingButton = findViewById(R.id.houseSeeing);

        LinearLayout linearLayout = findViewById(R.id.goback);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller that used startActivityForResult receives the custom code 200, not
                // RESULT_OK.
                HouseSelectActivity.this.setResult(200);
                finish();
                previewer.destroy();
            }
        });

        banner = findViewById(R.id.houseBanner);
        banner.setBannerStyle(3);   //设置banner样式
        banner.isAutoPlay(true); //设置自动轮播
        banner.setDelayTime(8000); //设置轮播时间
        banner.setIndicatorGravity(6); //设置指示器位置（当banner模式中有指示器时）
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                onBannerClick(position);
            }
        });

        collectionIcon = findViewById(R.id.collection);
        collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from the local database on each tap, so a login made after the
                // page opened is picked up without a reload.
                DBHelper dbHelper = new DBHelper(context);
                User user = dbHelper.queryUser(dbHelper);
                if (user != null) {
                    // The flag and icon are not changed here; they change only in
                    // CollectionTask.onPostExecute after a 200 reply, so taps made before a reply
                    // arrives send the same request again.
                    if (collected) {
                        // 已收藏
                        new CollectionTask().execute(new String[]{ houseCode, "0" });
                    } else {
                        new CollectionTask().execute(new String[]{ houseCode, "1" });
                    }
                } else {
                    // Without a stored user the login screen opens with request code 200; if it
                    // returns RESULT_OK, onActivityResult reloads the listing so the favourite
                    // state is fetched for that user.
                    Intent intent = new Intent(HouseSelectActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // The listing is requested here and again whenever a child screen returns RESULT_OK; views
        // are only filled when the reply reports 200.
        new HouseLoadTask().execute(new String[]{ houseCode });

        // 分享
        this.shareListener = new HouseSelectActivity.ShareCallback(this);
        // The share board is built once, but the link, title, text and thumbnail are read when a
        // platform is chosen, so they reflect the most recent showHouse call.
        this.shareAction =  new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // SMS is not in the display list; if it arrives here it gets plain text
                        // only, while every other platform receives a web card.
                        if (share_media == SHARE_MEDIA.SMS) {
                            new ShareAction(HouseSelectActivity.this)
                                    .withText(Defaultcontent.text)
                                    .setPlatform(share_media)
                                    .setCallback(HouseSelectActivity.this.shareListener)
                                    .share();
                        } else {
                            // Line breaks are removed from the stored link before it is used as
                            // the card's URL.
                            UMWeb web = new UMWeb(Defaultcontent.url.replaceAll("\\n", ""));
                            web.setTitle(Defaultcontent.title);//标题
                            web.setThumb(new UMImage(HouseSelectActivity.this, HouseSelectActivity.this.firstImage));  //缩略图
                            web.setDescription(Defaultcontent.text);//描述
                            new ShareAction(HouseSelectActivity.this)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(HouseSelectActivity.this.shareListener)
                                    .share();
                        }
                    }
                });

        shareIcon = findViewById(R.id.share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the board built above; the chosen platform is handled by the onclick
                // callback.
                HouseSelectActivity.this.shareAction.open();
            }
        });

        payButton = findViewById(R.id.moneyPay);

        scrollView = findViewById(R.id.houseSelectScrollView);
        // Posting defers the scroll until after the first layout pass, when the ScrollView's
        // content has been measured; scrolling directly in onCreate would run before that.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                //设置ScrollView滚动到顶部
                HouseSelectActivity.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Called on the main thread by HouseLoadTask.onPostExecute after every successful load,
     * including reloads, with the listing, its images, its facilities and the requested code;
     * hi_code is used only for the browse log.
     */
    public void showHouse(final HouseList house,List<HouseImage> houseImages,
                                     List<Facility> facilityList, final String hi_code) {
        // A Hi_bools of 1 marks the listing as a favourite of the user whose phone was sent; any
        // other value leaves the flag and icon as they are.
        if ((house.getHi_bools() != null) && (house.getHi_bools() == 1)) {
            collected = true;
            collectionIcon.setImageResource(R.mipmap.collectionhigh_image);
        }
        ((TextView) findViewById(R.id.houseTitle)).setText(house.getHi_name() == null ? "" : house.getHi_name());
        ((TextView) findViewById(R.id.houseTitleFont)).setText(house.getHi_name() == null ? "" : house.getHi_name());
        ((TextView) findViewById(R.id.money)).setText((int) Math.floor(house.getHi_money()) + "元/月");
        ((TextView) findViewById(R.id.houseTSW)).setText(house.getHouseTSW());
        ((TextView) findViewById(R.id.measure)).setText((int) Math.floor(house.getHi_measure()) + "m²");
        ((TextView) findViewById(R.id.floor)).setText((house.getHi_floor() == null ? "" : house.getHi_floor().toString()) + (
                house.getPropertyInfo_floor() == null ? "" : "/" + house.getPropertyInfo_floor() + "层"));
        ((TextView) findViewById(R.id.orientationText)).setText(
                house.getHi_orientation() == null ? "暂无朝向" : "朝" + house.getHi_orientation()
        );
        ((TextView) findViewById(R.id.renovation)).setText(house.getHi_state() == null ? "" : house.getHi_state());
        ((TextView) findViewById(R.id.mode)).setText(house.getHis_name() == null ? "" : house.getHis_name());

        TextView button1 = findViewById(R.id.button1);
        TextView button2 = findViewById(R.id.button2);
        TextView button3 = findViewById(R.id.button3);

        ((TextView) findViewById(R.id.hi_busLine)).setText(
                house.getHi_busLine() == null ? "" : house.getHi_busStation() + "-" + house.getHi_busLine()
        );
        ((TextView) findViewById(R.id.hi_metro)).setText(house.getHi_metro() == null ? "" : house.getHi_metro());

        // All three tag views are made visible first because an earlier load may have hidden some
        // of them.
        button1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);

        // Hi_function is a comma-separated tag list of which at most the first three are shown,
        // e.g. "a,b" fills two views and hides the third; a string made only of commas splits to
        // no elements and reaches the last branch.
        String[] funs;
        if (house.getHi_function() != null) {
            funs = house.getHi_function().split(",");
            if (funs.length == 1) {
                button1.setText(funs[0]);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
            } else if (funs.length == 2) {
                button1.setText(funs[0]);
                button2.setText(funs[1]);
                button3.setVisibility(View.GONE);
            } else if (funs.length == 3 || funs.length > 3) {
                button1.setText(funs[0]);
                button2.setText(funs[1]);
                button3.setText(funs[2]);
            } else {
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
            }
        } else {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.comments)).setText(
                house.getHi_content() == null ? "暂无点评" : "\t\t\t\t" + house.getHi_content()
        );
        ((TextView) findViewById(R.id.address)).setText(
                house.getUpn_sname() == null ? "" : house.getUpn_sname()
        );

        // The coordinate is stored as "longitude,latitude", e.g. "116.40,39.90" becomes
        // LatLng(39.90, 116.40), and the camera recentres on it while keeping the zoom from
        // onCreate.
        MarkerOptions markerOption = new MarkerOptions();
        if (house.getPropertyInfo_coordinate() != null
                && !house.getPropertyInfo_coordinate().equals("")) {
            coordinates = house.getPropertyInfo_coordinate().split(",");
            LatLng latLng = new LatLng(
                    Double.parseDouble(coordinates[1]),
                    Double.parseDouble(coordinates[0])
            );
            markerOption.position(latLng);
            markerOption.draggable(true);//设置Marker可拖动
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_mapline)));
            // 将Marker设置为贴地显示，可以双指下拉地图查看效果
            markerOption.setFlat(true);//设置marker平贴地图效果
            // Every successful load adds a new marker at the listing's position.
            marker = map.addMarker(markerOption);
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        // 设置图片加载器
        banner.setImageLoader(new GlideImageLoaders());
        // A fresh list replaces the old one so reloads do not repeat images; titles gets one empty
        // string per image so the banner's title count matches its image count.
        imagePaths = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HouseImage houseImage : houseImages) {
            if (houseImage != null) {
                // firstImage comes from the first non-null entry, even if that entry's path is
                // null.
                if (imagePaths.isEmpty()) {
                    firstImage = houseImage.getHm_path();
                }
                imagePaths.add(houseImage.getHm_path());
                titles.add("");
            }
        }
        // The hidden views are built before the banner starts; onBannerClick later uses them as
        // the preview's origin views.
        addBannerViews(houseImages);
        // 设置图片集合
        banner.setImages(imagePaths);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        banner.start();

        // Logged on each successful load; the reply is ignored.
        new BrowseLogTask().execute(hi_code);

        // The listener captures this load's house, so after a reload it sends the new listing's
        // data.
        seeingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseSelectActivity.this, HouseSeeingActivity.class);
                // 发起预约看房
                intent.putExtra("hi_name",house.getHi_name());
                // The region becomes "region-district" when a district exists, e.g. "A-B",
                // otherwise just the region.
                String quyu = "";
                if(house.getHi_district() != null){
                        quyu = house.getPropertyInfo_quyu()+"-"+house.getHi_district();
                }else{
                        quyu = house.getPropertyInfo_quyu();
                }
                intent.putExtra("hi_quyu",quyu);
                intent.putExtra("hi_image",firstImage);
                intent.putExtra("house_type",house.getHouseTSW());
                String money = String.valueOf((int) Math.floor(house.getHi_money()));
                intent.putExtra("hi_money",money);
                intent.putExtra("hi_address",house.getHi_address());

                HouseSelectActivity.this.startActivityForResult(intent, 200);
            }
        });

        // Hi_isForRent == 1 enables payment and booking with coloured buttons; any other value
        // greys both, relabels payment and disables booking. The casts require both buttons to
        // have GradientDrawable backgrounds in the layout.
        if (house.getHi_isForRent() == 1) {
            ((GradientDrawable) payButton.getBackground()).setColor(Color.parseColor("#FF9966"));
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HouseSelectActivity.this, HouseMoneyActivity.class);
                    intent.putExtra("hi_code", house.getHi_code());
                    intent.putExtra("hi_image", firstImage);
                    intent.putExtra("hi_title", house.getHi_name());
                    intent.putExtra("hi_region", house.getPropertyInfo_quyu());
                    // Payment receives the rent as the Double's text, e.g. "2999.0", whereas
                    // booking receives the floored "2999".
                    intent.putExtra("hi_money", house.getHi_money().toString());
                    intent.putExtra("hi_exMonth", house.getExMonth());
                    intent.putExtra("hi_isForRent", house.getHi_isForRent());
                    HouseSelectActivity.this.startActivityForResult(intent, 200);
                }
            });
            ((GradientDrawable) seeingButton.getBackground()).setColor(Color.parseColor("#FF6666"));
            seeingButton.setEnabled(true);
        } else {
            ((GradientDrawable) payButton.getBackground()).setColor(Color.parseColor("#E8E8E8"));
            payButton.setText("已出租");
            ((GradientDrawable) seeingButton.getBackground()).setColor(Color.parseColor("#E8E8E8"));
            seeingButton.setEnabled(false);
        }
        ((Button) findViewById(R.id.telPhone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the phone number stored on the listing.
                CommonUtils.dialPhone(context, house.getEm_phone());
            }
        });
        TextView monthMoney = findViewById(R.id.monthMoney);
        TextView month3Money = findViewById(R.id.month3Money);
        TextView month6Money = findViewById(R.id.month6Money);
        TextView month12Money = findViewById(R.id.month12Money);
        // Moneys must hold at least four entries, read in order as the 1-, 3-, 6- and 12-month
        // prices.
        monthMoney.setText(house.getMoneys().get(0) + "元/月");
        month3Money.setText(house.getMoneys().get(1) + "元/月");
        month6Money.setText(house.getMoneys().get(2) + "元/月");
        month12Money.setText(house.getMoneys().get(3) + "元/月");
        HoseTagsGridView gridView = findViewById(R.id.houseProject);
        ArrayList<Map<String, Object>> listitem = new ArrayList<>();
        // An empty facility list leaves the grid's adapter as it was; otherwise each item maps its
        // name and icon URL to the row layout's text and image views.
        if (!facilityList.isEmpty()) {
            for (int i = 0; i < facilityList.size(); i++) {
                Map<String, Object> showItem = new ArrayMap<>();
                showItem.put("conim_type", facilityList.get(i).getConim_type());
                showItem.put("conim_path", facilityList.get(i).getConim_path());
                listitem.add(showItem);
            }
            SimpleAdapter adapter = new SimpleAdapter(context, listitem,
                    R.layout.activity_house_project,
                    new String[]{
                            "conim_type",
                            "conim_path"
                    }, new int[]{R.id.text, R.id.path});
            // 图片控件按地址加载图片
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                // ImageViews get their URL through the image loader and return true so
                // SimpleAdapter skips its own binding; returning false for the TextView lets
                // SimpleAdapter set the text itself.
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        Glide.with(context).load(data).placeholder(R.drawable.timg).into(iv);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            gridView.setAdapter(adapter);
        }
        // These static fields are read by the share board at click time, so the last loaded
        // listing is what gets shared; the title joins name and state with no separator, and an
        // empty or null review falls back to the name.
        Defaultcontent.url = "http://www.house-share.example/house/selectHouse?hi_code=" + house.getHi_code();
        Defaultcontent.title = house.getHi_name() + house.getHi_state();
        Defaultcontent.text =  house.getHi_content() == null || house.getHi_content().equals("") ?
                house.getHi_name() : house.getHi_content() ;
    }

    @Override
    public void onClick(View v) {
        // Only map_periphery is handled; coordinates is null there if the listing had no
        // coordinate.
        switch (v.getId()) {
            case R.id.map_periphery:
                Intent intent = new Intent(HouseSelectActivity.this,HousePeriphery.class);
                intent.putExtra("coordinates",coordinates);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Loads one listing; doInBackground fills the fields on a worker thread and onPostExecute
     * reads them on the main thread.
     */
    private class HouseLoadTask extends AsyncTask<String, Void, Void> {
        private HouseList house;
        private List<HouseImage> houseImages;
        private List<Facility> facilitys = new ArrayList<>();
        /**
         * Stays empty on the "404" and "-1" replies; "401" is recorded but, like an empty value,
         * does not call showHouse.
         */
        private String resultCode = "";
        private String houseCode;

        @Override
        protected Void doInBackground(String... hi_codes) {
            Map<String, Object> params = new ArrayMap<>();
            String url = getResources().getString(R.string.http) + "/house/houseSelect";
            // Each code overwrites the last, so with several codes only the last is sent and kept.
            for (String hi_code : hi_codes) {
                params.put("hi_code", hi_code);
                houseCode = hi_code;
            }
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // The phone lets the server report whether this user has the listing as a favourite.
            if (user != null) {
                params.put("ccp_phone", user.getUser_phone());
            }
            String result = HttpUtil.post(url, params);
            if(result.equals("404")){
                return null;
            }
            if(result.equals("-1")){
                return null;
            }
            JSONObject json = JSONObject.parseObject(result);
            // The reply's message field is read as an integer status; 200 means data, dataImage
            // and facilitys are present.
            if (Integer.valueOf(json.get("message").toString()) == 200) {
                house = JSONObject.parseObject(json.get("data").toString(), HouseList.class);
                houseImages = json.getJSONArray("dataImage").toJavaList(HouseImage.class);
                // Facilitys may come back as an empty string instead of an array; then the initial
                // empty list is kept, so showHouse always receives a list.
                if(!json.get("facilitys").toString().equals("")){
                    facilitys  = json.getJSONArray("facilitys").toJavaList(Facility.class);
                }
                resultCode = "200";
            }
            else if (Integer.valueOf(json.get("message").toString()) == 401) {
                resultCode = "401";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a 200 reply reaches showHouse; every other outcome leaves the page as it was.
            if (resultCode.equals("200")) {
                showHouse(
                        this.house, this.houseImages, this.facilitys, this.houseCode
                );
            }
        }
    }

    /**
     * Sends a favourite change; params[0] is the house code and params[1] is "1" to add or "0" to
     * remove.
     */
    private class CollectionTask extends AsyncTask<String, Void, Void> {
        private boolean success = false;

        @Override
        protected Void doInBackground(String... params) {
            Map<String, Object> args = new ArrayMap<>();
            String url = getResources().getString(R.string.http) + "/collection/insertCollection";
            args.put("hi_code", params[0]);
            args.put("hc_bools", params[1]);
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // Only started after the click handler found a stored user; the user is read again
            // here on the worker thread.
            args.put("ccp_phone", user.getUser_phone());
            String toggleRes = HttpUtil.post(url, args);
            if(toggleRes.equals("404")){
                return null;
            }
            if(toggleRes.equals("-1")){
                return null;
            }
            Type type = new TypeToken<Message>(){}.getType();
            Message message = new Gson().fromJson(toggleRes, type);
            // Any status other than 200 leaves success false, so the icon does not change.
            if (message.getMessage() == 200) {
                success = true;
            } else if (message.getMessage() == 401) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The local flag and icon are flipped instead of reloading the listing, so they match
            // the server only when the requested change was applied.
            if (success) {
                if (collected) {
                    collected = false;
                    collectionIcon.setImageResource(R.mipmap.ic_collection);
                } else {
                    collected = true;
                    collectionIcon.setImageResource(R.mipmap.collectionhigh_image);
                }
            }
        }
    }

    /**
     * Sends a browse record for the listing, with user_id added when a user is stored; the reply
     * is not read.
     */
    private class BrowseLogTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... hi_codes) {
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            Map<String, Object> params = new ArrayMap<>();
            if (user != null) {
                params.put("hi_code", hi_codes[0]);
                params.put("user_id", user.getUser_id());
            } else {
                params.put("hi_code", hi_codes[0]);
            }
            String url = getResources().getString(R.string.http) + "/browselogMessage";
            HttpUtil.post(url, params);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Being static, this nested class holds no implicit reference to the activity, only the weak
     * one.
     */
    private static class ShareCallback implements UMShareListener {
        private WeakReference<HouseSelectActivity> activity;

        private ShareCallback(HouseSelectActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourites target gets a "saved" message instead of a "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // For the platforms listed, no success message is shown; for all others the
                // message starts with the enum constant's name.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(activity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platforms are excluded for failures; when a cause is given, its message is
            // logged under the tag "throw".
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancellation message is shown for every platform.
            Toast.makeText(activity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one hidden ImageView per image to the bannerImage layout, loading the same URLs, so the
     * preview has views to animate from and back to.
     */
    public void addBannerViews(List<HouseImage> houseImages) {
        RelativeLayout relativeLayout = this.findViewById(R.id.bannerImage);
        for (HouseImage houseImage : houseImages) {
            ImageView bannerImage = new ImageView(context);
            bannerImage.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A view is created for each entry, but only entries with a path are attached to the
            // layout.
            if (houseImage != null && houseImage.getHm_path() != null) {
                String imageURL = houseImage.getHm_path();
                //添加操作必须先执行add才执行set
                relativeLayout.addView(bannerImage);
                Glide.with(context).load(imageURL).placeholder(R.drawable.timg).into(bannerImage);
            }
            bannerImage.setLayoutParams(layoutParams);
        }
    }
    //点击图片
    public void onBannerClick(int position) {
        // Autoplay is turned off while the preview is open and turned back on only in the onDismiss()
        // callback below.
        banner.isAutoPlay(false);
        // The clicked position selects the starting image; the URL list and origin views have the
        // same count, so the viewer pairs each URL with the view at the same index.
        TransferConfig config = TransferConfig.build()
                .setNowThumbnailIndex(position)//当前的info position
                .setSourceImageList(imagePaths)//imageurl
                .setMissPlaceHolder(R.mipmap.ic_empty_photo) //加载时的占位图片
                .setOriginImageList(getBannerImageViews(imagePaths.size()))//imageviews
                .setProgressIndicator(new com.hitomi.tilibrary.style.progress.ProgressPieIndicator())
                .setImageLoader(com.hitomi.glideloader.GlideImageLoader.with(getApplicationContext()))//加载图片引擎
                .create();

        // The listener pauses this activity's image requests while the preview is shown and
        // resumes them on dismiss.
        previewer.apply(config).show(new Transferee.OnTransfereeStateChangeListener() {
            @Override
            public void onShow() {
                Glide.with(HouseSelectActivity.this).pauseRequests();
            }

            @Override
            public void onDismiss() {
                HouseSelectActivity.this.banner.isAutoPlay(true);
                Glide.with(HouseSelectActivity.this).resumeRequests();
            }
        });
    }

    /**
     * Returns the first size children of bannerImage in the order they were added; an index past
     * the last child puts null in the list.
     */
    protected List<ImageView> getBannerImageViews(int size) {
        RelativeLayout relativeLayout = this.findViewById(R.id.bannerImage);
        List<ImageView> imageViews = new ArrayList();
        for (int i = 0; i < size; ++i) {
            imageViews.add((ImageView) relativeLayout.getChildAt(i));
        }
        return imageViews;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login, booking and payment all use request code 200, so a RESULT_OK return from any of
        // them reloads the listing.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            new HouseLoadTask().execute(new String[]{ houseCode });
        }
    }

    @Override
    protected void onStart() {
        // Autoplay runs only while the activity is visible; onStop stops it.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed before the preview, after the superclass call.
        mapView.onDestroy();
        previewer.destroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MapView requires each activity lifecycle call to be forwarded to it.
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map together with the activity, matching onResume.
        mapView.onPause();
    }
    /**
     * 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}

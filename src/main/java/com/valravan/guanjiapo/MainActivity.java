/*
 * Hosts the app's three bottom-navigation pages (home, services and personal center) in one
 * activity, each inflated into its own container and switched by toggling visibility. onCreate
 * builds the views, wires the click handlers and starts a set of AsyncTasks. Each task posts to
 * the server through HttpUtil in doInBackground, keeps the parsed result in its own fields, and
 * applies it to the views in onPostExecute on the main thread. Shared state ties the pieces
 * together: the loggedIn flag routes clicks in onClick, homeAds and serviceAds back the banner
 * click listeners, and houseList with houseAdapter is shared by the two house-list tasks.
 * Activities started with request code 200 or 301 report back through onActivityResult, which
 * re-reads the local user from DBHelper and refreshes the personal-center counts.
 */
package com.valravan.guanjiapo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.adapter.HouseListAdapter;
import com.valravan.guanjiapo.adapter.ServiceItemPagerAdapter;
import com.valravan.guanjiapo.advertisement.AdvertisementActivity;
import com.valravan.guanjiapo.house.HouseActivity;
import com.valravan.guanjiapo.house.HouseReleaseListActivity;
import com.valravan.guanjiapo.house.HouseWebSelectActivity;
import com.valravan.guanjiapo.house.SearchHouse;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.maphouse.NewHouseListActivity;
import com.valravan.guanjiapo.model.Advertisement;
import com.valravan.guanjiapo.model.AppCode;
import com.valravan.guanjiapo.model.AppVersion;
import com.valravan.guanjiapo.model.CompanyRegion;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.ServiceItem;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.money.GaveMoneyActivity;
import com.valravan.guanjiapo.money.MoneyBagActivity;
import com.valravan.guanjiapo.money.OffsetRollActivity;
import com.valravan.guanjiapo.order.LeaseActivity;
import com.valravan.guanjiapo.order.NewBillListActivity;
import com.valravan.guanjiapo.service.ServiceHouseListActivity;
import com.valravan.guanjiapo.service.ServiceListActivity;
import com.valravan.guanjiapo.service.ServiceMoveHouseInfoActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.store.StoreActivity;
import com.valravan.guanjiapo.user.CollectionActivity;
import com.valravan.guanjiapo.user.ComplaintOpinionActivity;
import com.valravan.guanjiapo.user.HouseKeeperActivity;
import com.valravan.guanjiapo.user.RealnameMessageActivity;
import com.valravan.guanjiapo.user.SettingActivity;
import com.valravan.guanjiapo.user.UserSettingActivity;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.valravan.guanjiapo.util.GlideImageLoaders;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.MySession;
import com.valravan.guanjiapo.util.AppUpdater;
import com.valravan.guanjiapo.welcome.WelcomeActivity;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.jaeger.library.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 底部导航栏切换
 * 首页、找房子、个人中心等
 *
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener{
    /**
     * Kept as a field so that onDestroy can unregister the same receiver instance that
     * registerMessageReceiver registered.
     */
    private MessageReceiver messageReceiver;// 消息接收器
    /**
     * Assigned early in onCreate and then used by showToast, DBHelper, Glide, LoadingDialogs and
     * every background task, so nothing that reads it may run before that assignment.
     */
    private Context context;
    private Banner homeBanner;              // 首页广告
    private Banner serviceBanner;           // 服务广告
    private Dialog loadingDialog;           // 加载动画
    /**
     * Pager for the home page's small service shortcuts; its adapter is built from serviceItems
     * and it drives the dot indicator in indicatorLayout.
     */
    private ViewPager serviceViewPager;             // 首页服务
    private ArrayList<View> pagerViews = new ArrayList<View>();
    /**
     * Filled in onCreate with seven hard-coded entries whose insertion order is the order handed
     * to ServiceItemPagerAdapter.
     */
    private List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
    private LinearLayout indicatorLayout,serviceListLayout,contentLayout;  // 小圆点区域,服务列表,首页
    /**
     * Index of the indicator dot currently drawn large; onPageScrolled shrinks the dot at this
     * index before enlarging the new one, so it must always match a child of indicatorLayout.
     */
    private int currentPageIndex = 0;       // 初始页为0
    /**
     * Lets setupServiceSection create and show the loading dialog only on its first call;
     * pull-to-refresh calls that method again, and after the first call this stays false.
     */
    private Boolean firstLoad = true;       // 首次加载
    /**
     * Shared by both banner tasks: HomeBannerTask clears and refills the current list, while
     * ServiceBannerTask replaces the field with a new list before filling it.
     */
    private List<String> bannerImageUrls = new ArrayList<String>();
    /**
     * Replaced wholesale by HomeBannerTask; the home banner's click listener reads this field at
     * click time and uses the clicked position as an index into it.
     */
    private List<Advertisement> homeAds = new ArrayList<Advertisement>();   // 首页广告
    /**
     * Replaced by ServiceBannerTask and indexed by click position in the service banner listener
     * built in setupServiceSection.
     */
    private List<Advertisement> serviceAds = new ArrayList<Advertisement>();// 服务页广告
    private LinearLayout serviceContentLayout;   // 服务页
    private LinearLayout myselfLayout;           // 个人中心
    private SwipeRefreshLayout houseRefreshLayout;  //租房列表
    private CircleImageView avatarImage;            // 头像
    private ImageView authenticationImage;          // 是否认证
    private ImageView memberImage;                  // 是否会员
    private TextView collectionNumText;             // 收藏数量
    private TextView orderNumText;                  // 订单数量
    private TextView gaveMeMoneyText;               // 会员按钮文字
    private TextView payMoneyText;                  // 充值说明
    private TextView appNumText;                    // 房源数量
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * exit hint.
     */
    private long lastBackPressTime = 0;             // 记录“返回”点击时间戳
    private ListView houseListView;                 // 界面（租房信息）
    private List<HouseList> houseList = new ArrayList<HouseList>(); // 租房信息
    private HouseListAdapter houseAdapter;     // 首页租房信息适配器
    /**
     * Set from the local user in onCreate, refreshUserInfo and nowhere else; most onClick cases
     * route on this flag, while some cases test the freshly queried user directly instead.
     */
    private Boolean loggedIn = true;    // 未登录标志（true 表示未登录）
    /**
     * Static, so it can be read without an instance; true between onStart and onStop and false
     * otherwise.
     */
    public static boolean autoRefresh;
    /**
     * regionListLayout is rebuilt by CompanyRegionTask with one inflated view per region returned
     * by the server.
     */
    private LinearLayout regionButtonLayout,regionListLayout;   // 按钮区域、地区列表

    /**
     * 显示提示
     * @param message
     */
    private void showToast(final String message) {
        // Uses the context field, so it only works after onCreate has set it; MessageReceiver
        // calls it to display incoming push text.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paints the status bar white to match the page headers.
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));    // 修改状态栏颜色
        // Must come before MySession, DBHelper and every task below, because they all read this
        // field.
        context = MainActivity.this;
        // Built with the context before CsrfTokenTask later stores its token through the static
        // MySession.put.
        MySession mySession = new MySession(context);   // 登录session
        // The version check runs in the background; the update prompt, if any, appears from
        // onPostExecute.
        new AppVersionTask().execute();     // 版本更新

        // 第一次启动应用程序 - 欢迎页
        SharedPreferences sharedPreferences = getSharedPreferences("welcome", MODE_PRIVATE); // 获取存储权
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        // The key defaults to false, so on a fresh install the welcome page opens exactly once and
        // the flag is then stored.
        Boolean ifWelcome = sharedPreferences.getBoolean("bools",false);// 获取sharedPreferences中键位bools的值，false为默认值
        if (!ifWelcome){
            // WelcomeActivity opens on top while this activity continues building its own pages
            // underneath.
            Intent intent = new Intent(MainActivity.this,WelcomeActivity.class);
            startActivity(intent);
            editor.putBoolean("bools",true);
            // commit writes synchronously, so the flag is on disk before setup continues.
            editor.commit();
        }

        // 初始化
        JPushInterface.resumePush(this);                // jpush初始化
        registerMessageReceiver();                      // jpush
        Set<String> aliases = new HashSet<String>();   // jpush别名
        aliases.add("demo1");
        // The alias is fixed; the callback only logs the response code and changes no state.
        JPushInterface.setAlias(context, "demo123", new TagAliasCallback(){
            @Override
            public void gotResult(int responseCode, String s, Set<String> set) {
                Log.i("JPush","Jpush status: "+responseCode);
            }
        });
        // The registration id is only written to the log.
        String reId = JPushInterface.getRegistrationID(context);
        Log.e("registrationID",reId);   // jpush
        // 租房列表
        loadHouseList();

        // 底部导航栏（首页）
        contentLayout = (LinearLayout)findViewById(R.id.content);   // 首页加载content
        // Inflated with no parent and then added to the container, so the home layout becomes a
        // child of R.id.content.
        View view = getLayoutInflater().inflate(R.layout.activity_index,null);
        contentLayout.addView(view);
        // Found through the activity rather than the inflated view; this works because the layout
        // was added to contentLayout on the line before.
        houseListView = (ListView)findViewById(R.id.contentHouseList);
        houseRefreshLayout = (SwipeRefreshLayout)contentLayout.findViewById(R.id.house_refresh);
        houseRefreshLayout.setColorSchemeColors(Color.parseColor("#FF6666"));  // 设置刷新图标颜色
        // Pull-to-refresh reruns four loads in parallel; only HouseRefreshTask turns the spinner
        // off again, in refreshHouses.
        houseRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new HouseRefreshTask().execute();
                // Rebinds every service-page listener and starts a new ServiceBannerTask; the
                // loading dialog is not shown again because firstLoad is already false.
                setupServiceSection();      // 服务栏目
                new HomeBannerTask().execute();
                new CompanyRegionTask().execute();
            }
        });

        // 底部栏目 - 服务栏（content2）
        serviceContentLayout = (LinearLayout)findViewById(R.id.content2);   // 服务页面加载content2
        View view2 = getLayoutInflater().inflate(R.layout.activity_service,null);
        serviceContentLayout.addView(view2);
        // First call to setupServiceSection, which also creates and shows the loading dialog.
        setupServiceSection();   // 加载服务信息

        // 底部导航栏 - 个人中心（content3）
        myselfLayout = (LinearLayout)findViewById(R.id.content3);   // 我的加载content3
        View view3 = getLayoutInflater().inflate(R.layout.activity_myself,null);
        myselfLayout.addView(view3);
        // Looked up from view3 and kept as fields so refreshUserInfo, onActivityResult and
        // UserCountTask can update the personal-center page later.
        avatarImage = (CircleImageView)view3.findViewById(R.id.profile_image);
        authenticationImage = (ImageView)view3.findViewById(R.id.authentication);
        memberImage = (ImageView)view3.findViewById(R.id.member);
        gaveMeMoneyText = (TextView)view3.findViewById(R.id.gaveMeMoney);
        payMoneyText = (TextView)view3.findViewById(R.id.pay_moneyText);
        collectionNumText = (TextView)view3.findViewById(R.id.collectionNum);
        orderNumText = (TextView)view3.findViewById(R.id.orderNum);
        appNumText = (TextView)view3.findViewById(R.id.appNum);

        // 公司区域租房列表
        regionButtonLayout = (LinearLayout)findViewById(R.id.button_quyu); // 跳转按钮区域
        regionListLayout = (LinearLayout)findViewById(R.id.regionList);
        // Fills regionListLayout once at startup; pull-to-refresh runs it again, and showRegions
        // clears the old views first.
        new CompanyRegionTask().execute();

        // 搜索框
        final EditText top_search = (EditText)findViewById(R.id.top_search);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_search);
        // setCompoundDrawables draws nothing without bounds, so they are set here: left 20, top 0,
        // right 90, bottom 70, giving a 70 by 70 icon shifted 20 px right.
        drawable.setBounds(20,0,90,70);
        top_search.setCompoundDrawables(drawable,null,null,null);   // 图标的位置
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search page with empty text and the index flag true; request code 200
                // means a RESULT_OK return runs refreshUserInfo in onActivityResult.
                Intent intent = new Intent(MainActivity.this,SearchHouse.class);
                intent.putExtra("text","");
                intent.putExtra("index",true);
                startActivityForResult(intent, 200);    // 打开搜索页
                // Replaces the default transition with a fade for the search page.
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });

        // 门店
        ImageView lineStore = (ImageView)findViewById(R.id.lineStore);
        lineStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,StoreActivity.class);
                startActivity(intent);
            }
        });

        // 首页标题栏切换
        final RelativeLayout titleLayout1 = (RelativeLayout)findViewById(R.id.title_1);
        final LinearLayout menuLayout1 = (LinearLayout) findViewById(R.id.title_menu_1);
        final RelativeLayout titleLayout2 = (RelativeLayout)findViewById(R.id.title_2);
        final LinearLayout menuLayout2 = (LinearLayout)findViewById(R.id.title_menu_2);
        final RelativeLayout titleLayout3 = (RelativeLayout)findViewById(R.id.title_3);
        final LinearLayout menuLayout3 = (LinearLayout)findViewById(R.id.title_menu_3);
        // First tab: its underline and title are highlighted and title_menu_1 is shown, while tabs
        // 2 and 3 are greyed and their menus set to GONE.
        titleLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View line1 = titleLayout1.findViewById(R.id.title_line_1);
                line1.setBackgroundColor(Color.parseColor("#FF6666"));
                TextView titleName1 = (TextView)titleLayout1.findViewById(R.id.title_body_1);
                titleName1.setTextColor(Color.parseColor("#000000"));
                titleName1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                View line2 = titleLayout2.findViewById(R.id.title_line_2);
                line2.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName2 = (TextView)titleLayout2.findViewById(R.id.title_body_2);
                titleName2.setTextColor(Color.parseColor("#6D6D6D"));
                titleName2.setBackgroundColor(Color.parseColor("#F5F5F5"));
                View line3 = titleLayout3.findViewById(R.id.title_line_3);
                line3.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName3 = (TextView) titleLayout3.findViewById(R.id.title_body_3);
                titleName3.setTextColor(Color.parseColor("#6D6D6D"));
                titleName3.setBackgroundColor(Color.parseColor("#F5F5F5"));
                menuLayout1.setVisibility(View.VISIBLE);
                menuLayout2.setVisibility(View.GONE);
                menuLayout3.setVisibility(View.GONE);
            }
        });
        // Second tab: same pattern as the first, with tab 2 highlighted and only title_menu_2
        // visible.
        titleLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View line1 = titleLayout1.findViewById(R.id.title_line_1);
                line1.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName = (TextView)titleLayout1.findViewById(R.id.title_body_1);
                titleName.setTextColor(Color.parseColor("#6D6D6D"));
                titleName.setBackgroundColor(Color.parseColor("#F5F5F5"));
                View line2 = titleLayout2.findViewById(R.id.title_line_2);
                line2.setBackgroundColor(Color.parseColor("#FF6666"));
                TextView titleName2 = (TextView)titleLayout2.findViewById(R.id.title_body_2);
                titleName2.setTextColor(Color.parseColor("#000000"));
                titleName2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                View line3 = titleLayout3.findViewById(R.id.title_line_3);
                line3.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName3 = (TextView)titleLayout3.findViewById(R.id.title_body_3);
                titleName3.setTextColor(Color.parseColor("#6D6D6D"));
                titleName3.setBackgroundColor(Color.parseColor("#F5F5F5"));
                menuLayout1.setVisibility(View.GONE);
                menuLayout2.setVisibility(View.VISIBLE);
                menuLayout3.setVisibility(View.GONE);
            }
        });
        // Third tab: tab 3 highlighted and only title_menu_3 visible; GONE rather than INVISIBLE,
        // so the hidden menus take no space.
        titleLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View line1 = titleLayout1.findViewById(R.id.title_line_1);
                line1.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName1 = (TextView)titleLayout1.findViewById(R.id.title_body_1);
                titleName1.setTextColor(Color.parseColor("#6D6D6D"));
                titleName1.setBackgroundColor(Color.parseColor("#F5F5F5"));
                View line2 = titleLayout2.findViewById(R.id.title_line_2);
                line2.setBackgroundColor(Color.parseColor("#F5F5F5"));
                TextView titleName2 = (TextView)titleLayout2.findViewById(R.id.title_body_2);
                titleName2.setTextColor(Color.parseColor("#6D6D6D"));
                titleName2.setBackgroundColor(Color.parseColor("#F5F5F5"));
                View line3 = titleLayout3.findViewById(R.id.title_line_3);
                line3.setBackgroundColor(Color.parseColor("#FF6666"));
                TextView titleName3 = (TextView)titleLayout3.findViewById(R.id.title_body_3);
                titleName3.setTextColor(Color.parseColor("#000000"));
                titleName3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                menuLayout1.setVisibility(View.GONE);
                menuLayout2.setVisibility(View.GONE);
                menuLayout3.setVisibility(View.VISIBLE);
            }
        });

        // 在地图上找新房
        LinearLayout mapClickLayout = (LinearLayout)findViewById(R.id.map_click);
        mapClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,NewHouseListActivity.class);
                // Started with request code 200, so returning with RESULT_OK refreshes the user
                // info.
                startActivityForResult(intent, 200);
            }
        });

        // 精装托管
        LinearLayout hardRoomClickLayout = (LinearLayout)findViewById(R.id.hardboundroom_click);
        hardRoomClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three entries opens the same web-select page with its own title and
                // an address built from the R.string.http base plus a fixed path.
                Intent intent = new Intent(MainActivity.this,HouseWebSelectActivity.class);
                intent.putExtra("title","精装房托管");
                intent.putExtra("url",getResources().getString(R.string.http)+"/appointment/hardcover");
                startActivityForResult(intent, 200);
            }
        });

        // 清水房托管
        LinearLayout cleanWaterRoomClickLayout = (LinearLayout)findViewById(R.id.cleanwaterroom_click);
        cleanWaterRoomClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,HouseWebSelectActivity.class);
                intent.putExtra("title","清水房托管");
                intent.putExtra("url",getResources().getString(R.string.http)+"/appointment/cleanwater");
                startActivityForResult(intent, 200);
            }
        });

        // 旧房翻新
        LinearLayout oldRoomNewClickLayout = (LinearLayout)findViewById(R.id.oldroomnew_click);
        oldRoomNewClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,HouseWebSelectActivity.class);
                intent.putExtra("url",getResources().getString(R.string.http)+"/appointment/oldhouse");
                intent.putExtra("title","旧房翻新");
                startActivityForResult(intent, 200);
            }
        });

        // 找房页
        LinearLayout rentHouselayout = (LinearLayout) findViewById(R.id.rentHouse);
        // Opens the full house page without a region extra, unlike the region buttons built by
        // CompanyRegionTask.
        rentHouselayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,HouseActivity.class);
                startActivity(intent);
            }
        });

        // 首页小窗口服务
        serviceViewPager = (ViewPager)contentLayout.findViewById(R.id.serviceViewPager);
        indicatorLayout = (LinearLayout)contentLayout.findViewById(R.id.lineLinear);

        // Each shortcut needs a background drawable, an icon and a label; the seven entries below
        // are added in the order the pager shows them.
        ServiceItem serviceItem8 = new ServiceItem();
        serviceItem8.setIcon_bg(R.drawable.rounded_title_8);
        serviceItem8.setIcon_img(R.drawable.ic_title_8);
        serviceItem8.setIcon_item("自由搬家");
        serviceItems.add(serviceItem8);

        ServiceItem serviceItem6 = new ServiceItem();
        serviceItem6.setIcon_bg(R.drawable.rounded_title_6);
        serviceItem6.setIcon_img(R.drawable.ic_title_6);
        serviceItem6.setIcon_item("居家保洁");
        serviceItems.add(serviceItem6);

        ServiceItem serviceItem7 = new ServiceItem();
        serviceItem7.setIcon_bg(R.drawable.rounded_title_7);
        serviceItem7.setIcon_img(R.drawable.ic_title_7);
        serviceItem7.setIcon_item("居家维修");
        serviceItems.add(serviceItem7);

        ServiceItem serviceItem11 = new ServiceItem();
        serviceItem11.setIcon_bg(R.drawable.rounded_title_11);
        serviceItem11.setIcon_img(R.drawable.ic_title_11);
        serviceItem11.setIcon_item("家电清洗");
        serviceItems.add(serviceItem11);

        ServiceItem serviceItem10 = new ServiceItem();
        serviceItem10.setIcon_bg(R.drawable.rounded_title_10);
        serviceItem10.setIcon_img(R.drawable.ic_title_10);
        serviceItem10.setIcon_item("开锁换锁");
        serviceItems.add(serviceItem10);

        ServiceItem serviceItem12 = new ServiceItem();
        serviceItem12.setIcon_bg(R.drawable.rounded_title_12);
        serviceItem12.setIcon_img(R.drawable.ic_title_12);
        serviceItem12.setIcon_item("翻新改造");
        serviceItems.add(serviceItem12);

        ServiceItem serviceItem9 = new ServiceItem();
        serviceItem9.setIcon_bg(R.drawable.rounded_title_9);
        serviceItem9.setIcon_img(R.drawable.ic_title_9);
        serviceItem9.setIcon_item("宽带服务");
        serviceItems.add(serviceItem9);

        // The adapter gets the item list, the dot container and this activity, so the shortcuts
        // and indicator are built from the same list.
        ServiceItemPagerAdapter serviceItemPagerAdapter = new ServiceItemPagerAdapter(context,
                serviceItems,indicatorLayout,MainActivity.this);
        serviceViewPager.setAdapter(serviceItemPagerAdapter);
        // ViewPager calls onPageScrolled repeatedly while a page moves, with position being the
        // page whose left edge is showing.
        serviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((ImageView)indicatorLayout.getChildAt(currentPageIndex)).setImageResource(
                        R.drawable.spot_xiao
                );
                ((ImageView)indicatorLayout.getChildAt(position)).setImageResource(
                        R.drawable.spot_da
                );
                // Example: dragging from page 0 toward page 1 keeps position 0 until the move
                // settles, then reports 1, so the large dot moves from child 0 to child 1; every
                // call assumes indicatorLayout has a child ImageView per page.
                currentPageIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 首页广告
        homeBanner = (Banner)findViewById(R.id.banner);
        // Banner style, indicator gravity and delay are set before images arrive; slides change
        // every 5000 ms once HomeBannerTask starts the banner.
        homeBanner.setBannerStyle(1);
        homeBanner.isAutoPlay(true);
        homeBanner.setDelayTime(5000);
        homeBanner.setIndicatorGravity(6);
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only ads with a non-null, non-empty URL open AdvertisementActivity; a click on
                // any other ad does nothing.
                if(homeAds.get(position).getAd_url()!=null&&!homeAds.get(position).getAd_url().equals("")){
                    Intent intent = new Intent(MainActivity.this,AdvertisementActivity.class);
                    intent.putExtra("url",homeAds.get(position).getAd_url());
                    startActivity(intent);
                }
            }
        });
        // Images come in asynchronously; the banner has no images until applyHomeBanner calls
        // start.
        new HomeBannerTask().execute();    // 加载首页广告

        // 首页
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx)findViewById(R.id.bnve);
        // 关闭导航栏的切换效果
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
        // ColorStateList uses the first state set that matches; the negative attribute matches
        // unchecked items, so unchecked gets textColorPrimary and checked gets textColorClick.
        int[][] state = new int[][] {
                new int[]{-android.R.attr.state_checked}, //未选中
                new int[]{android.R.attr.state_checked}  // 选中
        };
        // 定义颜色
        int[] colors = new int[]{
                ContextCompat.getColor(MainActivity.this,R.color.textColorPrimary),
                ContextCompat.getColor(MainActivity.this,R.color.textColorClick)
        };
        // The same list tints both text and icons, so they always change color together.
        ColorStateList colorStateList = new ColorStateList(state,colors);
        bottomNavigationViewEx.setItemTextColor(colorStateList);    // 改变文字颜色
        bottomNavigationViewEx.setItemIconTintList(colorStateList); // 改变图标颜色
        bottomNavigationViewEx.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {// item选择监听
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each case shows one of the three containers and hides the other two; the
                        // pages are never recreated, only toggled.
                        switch (item.getItemId()){
                            case R.id.navigation_home:  //首页
                                contentLayout.setVisibility(View.VISIBLE);
                                serviceContentLayout.setVisibility(View.GONE);
                                myselfLayout.setVisibility(View.GONE);
                                View indexScroll = contentLayout.findViewById(R.id.indexScroll);  //pager滚动视图
                                // Returning to the home tab always scrolls its scroll view back to
                                // the top.
                                indexScroll.scrollTo(0,0);// 页面刷新滚到顶部
                                break;
                            case R.id.navigation_service: //服务
                                contentLayout.setVisibility(View.GONE);
                                serviceContentLayout.setVisibility(View.VISIBLE);
                                myselfLayout.setVisibility(View.GONE);
                                break;
                            case R.id.navigation_myself://我的
                                contentLayout.setVisibility(View.GONE);
                                serviceContentLayout.setVisibility(View.GONE);
                                myselfLayout.setVisibility(View.VISIBLE);
                                // Opening the personal tab re-reads the local user and fetches
                                // fresh counts each time, so changes made on other pages show up
                                // here.
                                refreshUserInfo();      // 用户信息
                                new UserCountTask().execute();  // 用户数量
                                break;
                        }
                        // Returning true lets the navigation bar mark the tapped item as selected.
                        return true;
                    }
                }
        );

        // 点击房源信息
        LinearLayout houseListClickLayout = (LinearLayout)findViewById(R.id.houseListClick);
        houseListClickLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(MainActivity.this,HouseActivity.class);
                startActivity(intent);
            }
        });

        // 初始化数据
        DBHelper db = new DBHelper(context);
        // The local user comes from SQLite; a null user leaves loggedIn true and the default label
        // unchanged.
        User user = db.queryUser(db);
        if (user != null) {
            loggedIn = false;
            TextView loginFont = (TextView) findViewById(R.id.loginFont);
            // Only a null nickname falls back to the phone number here; onActivityResult treats an
            // empty nickname the same way as a null one.
            if (user.getUser_nickName() != null) {
                loginFont.setText(user.getUser_nickName());
            } else {
                loginFont.setText(user.getUser_phone());
            }
        }

        // 获取token
        new CsrfTokenTask().execute();
    }

    /**
     * 加载租房列表
     */
    public void loadHouseList() {
        // Kept as a public entry point so the initial house load can be started by name; it only
        // launches HouseLoadTask.
        new HouseLoadTask().execute();
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Re-reads the user on every call, so the label, avatar, badge and loggedIn flag follow
        // the current database row, including after a logout.
        DBHelper db = new DBHelper(context);
        User user = db.queryUser(db);
        TextView loginFont = (TextView)findViewById(R.id.loginFont);

        if (user != null) {
            // The flag is set in both branches, which makes this method the place that brings
            // loggedIn back in line after a login or logout.
            loggedIn = false;
            if (user.getUser_nickName() != null) {
                loginFont.setText(user.getUser_nickName());
            } else {
                loginFont.setText(user.getUser_phone());
            }
            if (user.getUser_picPath() != null) {
                // The avatar is decoded from the stored file path each time; with no path the logo
                // is shown instead.
                avatarImage.setImageBitmap(CommonUtils.decodeFileBitmap(user.getUser_picPath()));
            } else {
                avatarImage.setImageResource(R.drawable.ic_logo);
            }
            // A stored card number is the only thing that decides the verified badge.
            if (user.getUser_cardNumber() != null) {
                authenticationImage.setImageResource(R.mipmap.my_id_certify_image);
            } else {
                authenticationImage.setImageResource(R.mipmap.my_id_uncertify_image);
            }
        } else {
            loggedIn = true;
            // This exact label text is what onActivityResult checks for request code 301 to decide
            // whether a refresh is needed.
            loginFont.setText("未登录");
            authenticationImage.setImageResource(R.mipmap.my_id_uncertify_image);
            avatarImage.setImageResource(R.drawable.ic_logo);
        }
    }

    /**
     * 获取csrf -token
     */
    private class CsrfTokenTask extends AsyncTask <Object, Object, Void> {
        /**
         * The token stays empty and the code stays 401 unless a code-200 reply is parsed, so
         * saveToken writes nothing after any failure.
         */
        private String token = "";      //  token值
        private String responseCode = "401";    // 返回码

        /**
         * Posts an empty parameter map to /user/appToken; the replies "404" and "-1" are the
         * failure strings HttpUtil returns, and anything else is parsed as JSON.
         */
        protected Void requestToken(Object... params) {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/user/appToken", urlParams);
            if (response.equals("404")) {
                return null;
            } else if (response.equals("-1")) {
                return null;
            }else if(response != null && !response.equals("")){
                if (response.equals("-1")) {
                    return null;
                }
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    // getInteger returns an Integer that is unboxed for the comparison; only code
                    // 200 records the CSRFToken value.
                    if (jsonObject.getInteger("code") == 200) {
                        responseCode = "200";
                        token = jsonObject.getString("CSRFToken");
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the request and stores the token under the CSRFToken key
         * only on success.
         */
        protected void saveToken(Void result) {
            if (responseCode.equals("200")) {
                MySession.put("CSRFToken",token);
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return requestToken(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            saveToken(result);
        }
    }

    /**
     * 加载服务栏目
     */
    public void setupServiceSection() {
        // 加载动画
        if (firstLoad) {
            // The dialog is created and shown only on the first call; later calls reach the
            // dismiss below with this same dialog still in the field.
            loadingDialog = LoadingDialogs.createLoadingDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            firstLoad = false;
        }

        // 顶部广告
        serviceBanner = (Banner)findViewById(R.id.serviceBanner);
        serviceBanner.setBannerStyle(1);
        serviceBanner.isAutoPlay(true);
        serviceBanner.setDelayTime(8000);
        serviceBanner.setIndicatorGravity(6);
        serviceBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same rule as the home banner: only ads with a non-empty URL open
                // AdvertisementActivity, indexed by click position into serviceAds.
                if(serviceAds.get(position).getAd_url()!=null&&!serviceAds.get(position).getAd_url().equals("")){
                    Intent intent = new Intent(MainActivity.this,AdvertisementActivity.class);
                    intent.putExtra("url",serviceAds.get(position).getAd_url());
                    startActivity(intent);
                }
            }
        });
        // Each call starts a new request for the service banner images.
        new ServiceBannerTask().execute();

        // 服务列表
        serviceListLayout = (LinearLayout)serviceContentLayout.findViewById(R.id.serviceList);
        // Dismissed in the same call that showed it, right after the service list is found and
        // before the banner request finishes.
        loadingDialog.dismiss();

        // 居家保洁
        LinearLayout houseClean = (LinearLayout)serviceListLayout.findViewById(R.id.clearService);
        houseClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseClearIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                houseClearIntent.putExtra("sm_id", 1);
                houseClearIntent.putExtra("title","居家保洁");
                startActivity(houseClearIntent);
            }
        });

        // 居家维修
        LinearLayout houseRepair = (LinearLayout)serviceListLayout.findViewById(R.id.repairHouse);
        houseRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseRepairIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                houseRepairIntent.putExtra("sm_id", 2);
                houseRepairIntent.putExtra("title","居家维修");
                startActivity(houseRepairIntent);
            }
        });

        // 自由搬家
        LinearLayout moveHouse = (LinearLayout)serviceListLayout.findViewById(R.id.moveHouse);
        moveHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moveHouseIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                moveHouseIntent.putExtra("sm_id", 6);
                moveHouseIntent.putExtra("title","自由搬家");
                startActivity(moveHouseIntent);
            }
        });

        // 翻新改造
        LinearLayout newHouse = (LinearLayout)serviceListLayout.findViewById(R.id.newHouse);
        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newHouseIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                newHouseIntent.putExtra("sm_id", 3);
                newHouseIntent.putExtra("title","翻新改造");
                startActivity(newHouseIntent);
            }
        });

        // 宽带服务
        LinearLayout broadband = (LinearLayout)serviceListLayout.findViewById(R.id.broadband);
        broadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent broadbandIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                broadbandIntent.putExtra("sm_id", 5);
                broadbandIntent.putExtra("title","宽带服务");
                startActivity(broadbandIntent);
            }
        });

        // 家电清洗
        LinearLayout applianceClean = (LinearLayout)serviceListLayout.findViewById(R.id.housedian_clean);
        applianceClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseCleanIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                houseCleanIntent.putExtra("sm_id", 12);
                houseCleanIntent.putExtra("title","家电清洗");
                startActivity(houseCleanIntent);
            }
        });

        // 开锁换锁
        LinearLayout houseLock = (LinearLayout)serviceListLayout.findViewById(R.id.house_suo);
        houseLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseLockIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                houseLockIntent.putExtra("sm_id", 13);
                houseLockIntent.putExtra("title","开锁换锁");
                startActivity(houseLockIntent);
            }
        });

        // 日常保洁
        LinearLayout houseClearDay = (LinearLayout)serviceListLayout.findViewById(R.id.houseClearDay);
        // Fixed-price entries open ServiceMoveHouseInfoActivity instead, passing a page URL,
        // st_id, sm_id and the price as a string; daily cleaning uses st_id 1, sm_id 1 and "60".
        houseClearDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseClearDayIntent = new Intent(MainActivity.this,ServiceMoveHouseInfoActivity.class);
                houseClearDayIntent.putExtra("title","日常保洁");
                houseClearDayIntent.putExtra("url",getResources().getString(R.string.http)+"/service/houseClearDay");
                houseClearDayIntent.putExtra("st_id",1);
                houseClearDayIntent.putExtra("sm_id",1);
                houseClearDayIntent.putExtra("st_money","60");
                // Request code 200, so a RESULT_OK return triggers refreshUserInfo.
                startActivityForResult(houseClearDayIntent, 200);
            }
        });

        // 小件搬家
        LinearLayout houseMoveSmall = (LinearLayout)serviceListLayout.findViewById(R.id.houseMoveSmall);
        houseMoveSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Small-item moving: st_id 96 under sm_id 6, with price "78" and its own page
                // path.
                Intent smallMoveHouseIntent = new Intent(MainActivity.this,ServiceMoveHouseInfoActivity.class);
                smallMoveHouseIntent.putExtra("title","小件搬家");
                smallMoveHouseIntent.putExtra("url",getResources().getString(R.string.http)+"/service/serviceSmallMoveHouse");
                smallMoveHouseIntent.putExtra("st_id",96);
                smallMoveHouseIntent.putExtra("sm_id",6);
                smallMoveHouseIntent.putExtra("st_money","78");
                startActivityForResult(smallMoveHouseIntent, 200);
            }
        });

        // 家电清洗
        LinearLayout houseElectricalWater = (LinearLayout)serviceListLayout.findViewById(R.id.houseElectricalWater);
        houseElectricalWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same appliance-cleaning list, sm_id 12, as the housedian_clean tile
                // above.
                Intent houseCleanIntent = new Intent(MainActivity.this, ServiceHouseListActivity.class);
                houseCleanIntent.putExtra("sm_id", 12);
                houseCleanIntent.putExtra("title","家电清洗");
                startActivity(houseCleanIntent);
            }
        });

        // 墙面换新
        LinearLayout houseNew = (LinearLayout)serviceListLayout.findViewById(R.id.houseNew);
        houseNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wall refresh: st_id 346 under sm_id 2 with price "200"; its path is under
                // /servicePage rather than /service.
                Intent houseStrongIntent = new Intent(MainActivity.this,ServiceMoveHouseInfoActivity.class);
                houseStrongIntent.putExtra("title","墙面换新");
                houseStrongIntent.putExtra("url",getResources().getString(R.string.http)+"/servicePage/houseStrong");
                houseStrongIntent.putExtra("st_id",346);
                houseStrongIntent.putExtra("sm_id",2);
                houseStrongIntent.putExtra("st_money","200");
                startActivityForResult(houseStrongIntent, 200);
            }
        });
    }

    /**
     * 广播接收
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.valravan.guanjiapo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String message = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    // Example: message "hi" with empty extras gives the toast text "message :
                    // hi\n"; a non-empty extras string adds a second "extras : ..." line.
                    showMsg.append("message : " + message + "\n");
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    showToast(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 注册消息接收器
     */
    public void registerMessageReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // through the same manager reach the receiver; onDestroy unregisters it.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.valravan.guanjiapo.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * intent回调函数
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three cases: request 200 with RESULT_OK refreshes user info; result code 300 from any
        // request reloads the user row directly; request 301 with RESULT_OK refreshes only if the
        // label still shows the not-logged-in text.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode == 200){
            refreshUserInfo();
        }else if(resultCode==300){
            // This branch reads the user's fields right away, so it expects a result code of 300
            // only while a local user row exists.
            DBHelper db = new DBHelper(context);
            User user = db.queryUser(db);
            if (user.getUser_picPath() != null) {
                avatarImage.setImageBitmap(CommonUtils.decodeFileBitmap(user.getUser_picPath()));
            } else {
                avatarImage.setImageResource(R.drawable.ic_logo);
            }
            TextView loginFont = (TextView)findViewById(R.id.loginFont);
            // Unlike onCreate and refreshUserInfo, an empty nickname here also falls back to the
            // phone number.
            if ( user.getUser_nickName() != null && !user.getUser_nickName().equals("")) {
                loginFont.setText(user.getUser_nickName());
            } else {
                loginFont.setText(user.getUser_phone());
            }
            if (user.getUser_cardNumber() != null) {
                authenticationImage.setImageResource(R.mipmap.my_id_certify_image);
            } else {
                authenticationImage.setImageResource(R.mipmap.my_id_uncertify_image);
            }
        } else if (resultCode == RESULT_OK && requestCode == 301) {
            // Request 301 comes from the complaint page, which opens without a login check, so the
            // label is refreshed only if it still reads as logged out.
            TextView loginFont = (TextView)findViewById(R.id.loginFont);
            if (loginFont.getText().toString().equals("未登录")) {
                refreshUserInfo();
            }
        }
        // Runs after every returning activity, whatever the codes, so the counts on the personal
        // page are always re-fetched.
        new UserCountTask().execute();   // 更新用户统计
    }

    /**
     * 控件监听事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The user is queried again on every click; some cases route on the loggedIn flag and
        // others on whether this row is null, and both send a missing user to LoginActivity.
        DBHelper db = new DBHelper(context);
        User user = db.queryUser(db);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.profile_image:    // 个人信息
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,UserSettingActivity.class);
                }
                // Request code 200 on login or settings means a successful return runs
                // refreshUserInfo and updates the flag.
                startActivityForResult(intent, 200);
                break;
            case R.id.loginFont:    // 登录名
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,UserSettingActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.diyong:   // 抵用券
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,OffsetRollActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.gaveMeMoney:  // 免费赠送
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,GaveMoneyActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.gaveMeMoneys: // 免费赠送
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,GaveMoneyActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.weixiuvip:    // 居家维修（紧急通道）
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    // The emergency tiles check server-side eligibility first; ServiceCheckTask
                    // gets the title and the sm_id as an Integer, here 2 for repair.
                    ServiceCheckTask serviceCheckTaskweixiu = new ServiceCheckTask();
                    serviceCheckTaskweixiu.execute("居家维修",2);
                }
                break;
            case R.id.kaisuovip:    // 开锁换锁（紧急通道）
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    ServiceCheckTask serviceCheckTaskkaisuo = new ServiceCheckTask();
                    serviceCheckTaskkaisuo.execute("开锁换锁",13);
                }
                break;
            case R.id.baojievip:    // 保洁管家（紧急通道）
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    ServiceCheckTask serviceCheckTaskbaojie = new ServiceCheckTask();
                    serviceCheckTaskbaojie.execute("居家保洁",1);
                }
                break;
            case R.id.houseKeeper:  // 管家跳转
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,HouseKeeperActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.bill: // 账单界面
                // Bills open with plain startActivity when a user exists; only the login path
                // waits for a result.
                if (user != null) {
                    intent = new Intent(MainActivity.this,NewBillListActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.lease:    // 租约
                // A lease also needs a card number; without one the user is sent to real-name
                // registration, with request code 200 so the badge refreshes on return.
                if (user != null) {
                    if (user.getUser_cardNumber() != null) {
                        intent = new Intent(MainActivity.this,LeaseActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(MainActivity.this,RealnameMessageActivity.class);
                        startActivityForResult(intent, 200);
                    }
                } else {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.release:  // 房源发布
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,HouseReleaseListActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.serviceList:  // 服务界面
                if (user != null) {
                    intent = new Intent(MainActivity.this,ServiceListActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.complaintopinion: // 意见留言
                // Opens without any login check and uses request code 301, which onActivityResult
                // handles by itself.
                intent = new Intent(MainActivity.this,ComplaintOpinionActivity.class);
                startActivityForResult(intent, 301);
                break;
            case R.id.moneyBag: // 钱包
                if (loggedIn) {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,MoneyBagActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.setting:      // 设置
                intent = new Intent(MainActivity.this,SettingActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.myselfCollection: // 收藏
                if (user != null) {
                    intent = new Intent(MainActivity.this,CollectionActivity.class);
                } else {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            // Placeholder tile; it only shows a long toast.
            case R.id.noMore:       // 期待更多
                Toast.makeText(context,"期待更多",Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 按键捕获 - back 实现
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back on key-up; example: a press at 10000 ms shows the hint and stores 10000, a
        // second press at 11500 is 1500 ms later and exits, while one at 12500 is 2500 ms later
        // and only shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 连续点击两次退出程序
            long currentTime = System.currentTimeMillis();  //获取当前时间戳
            if (currentTime - lastBackPressTime > 2000) {   //判断时间间隔>2秒
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;            //重置“返回”按钮的时间戳
                // Consuming the event keeps the activity from finishing on the first press.
                return true;                                //“返回”不生效
            } else {
                // Ends the whole process rather than only finishing this activity.
                System.exit(0);                         //“返回”生效
            }
        }
        // Keys other than back keep their default handling.
        return super.onKeyUp(keyCode, event);
    }

    /*
    * 版本更新
     *  */
    private class AppVersionTask extends AsyncTask<Object,Object,Void>{
        /**
         * Defaults to 404, so showUpdate does nothing unless the request gives a usable reply.
         */
        private String status = "404";
        private AppCode appCode;

        /**
         * Posts ap_type "appandroid"; any reply other than the "404" and "-1" failure strings is
         * taken as success and its data field is mapped onto AppCode.
         */
        protected Void requestAppCode(Object... params) {
            Map<String, Object> param = new ArrayMap<>();
            param.put("ap_type", "appandroid");
            String response = HttpUtil.post(getResources().getString(R.string.http)+"/appVersion/appCode", param);
            if (response.equals("404")) {
                status = "404";
            } else if (response.equals("-1")) {
                status = "404";
            } else {
                status = "200";
                JSONObject jsonObj = JSONObject.parseObject(response);
                // JSONArray.parseObject is the static fastjson parser inherited from JSON; it
                // binds the data field's JSON text to an AppCode object.
                appCode = JSONArray.parseObject(jsonObj.get("data").toString(), AppCode.class);
            }
            return null;
        }

        /**
         * Builds an AppVersion from the server fields with fixed app and apk names, then hands it
         * to AppUpdater, which decides whether to prompt.
         */
        protected void showUpdate(Void result) {
            if (status.equals("200")) {
                AppVersion appVersion = new AppVersion();
                appVersion.setAppName("管家婆租房");
                appVersion.setApkName("guanjiapo.apk");
                appVersion.setSha1(appCode.getAp_sha1());
                appVersion.setContent(appCode.getAp_content());
                appVersion.setUrl(appCode.getAp_href());
                // A missing version code becomes 1.
                if (appCode.getAb_versionCode() != null) {
                    appVersion.setVerCode(appCode.getAb_versionCode());
                }else {
                    appVersion.setVerCode(1);
                }
                appVersion.setVersionName(appCode.getAp_code());
                AppUpdater.init(context, MainActivity.this, appVersion, true);
                AppUpdater.checkUpdate();
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return requestAppCode(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showUpdate(result);
        }
    }

    /**
     * 通用 - 服务检测（紧急通道）
     */
    private class ServiceCheckTask extends AsyncTask<Object,Object,Void> {
        /**
         * status stays empty unless a code-200 reply sets it, and errorMsg holds the server's msg
         * field for the failure toast.
         */
        private String status = "", errorMsg = "", serviceTitle = "";
        private int smId;

        /**
         * Expects params[0] as the title and params[1] as an Integer sm_id, matching how onClick
         * calls execute, for example ("居家维修", 2).
         */
        protected Void requestServiceCheck(Object... params){
            Map<String, Object> urlParams = new HashMap<String, Object>();
            serviceTitle = params[0].toString();
            smId = (Integer) params[1];
            DBHelper db = new DBHelper(context);
            User user = db.queryUser(db);

            // With no local user no request is sent; status becomes 404 and errorMsg stays empty.
            if (user!=null){
                urlParams.put("user_id",user.getUser_id().toString());
                String response = HttpUtil.post(getResources().getString(R.string.http) + "/user/serviceBool", urlParams);
                if (response.equals("404")) {
                    return null;
                } else if (response.equals("-1")) {
                    return null;
                } else if (response != null && !response.equals("") && !response.equals("-1")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject != null) {
                        if (jsonObject.getInteger("code") == 200) {
                            status = "200";
                        }else{
                            // The server's msg text is what openServiceList shows when the check
                            // does not pass.
                            errorMsg = jsonObject.getString("msg");
                        }
                    }
                }
            }else {
                status = "404";
            }
            return null;
        }

        /**
         * On success opens the service list with serviceBool true, marking the emergency route;
         * otherwise it toasts errorMsg.
         */
        protected void openServiceList(Void result){
            if (status.equals("200")){
                Intent intent = new Intent(MainActivity.this,ServiceHouseListActivity.class);
                intent.putExtra("title",serviceTitle);
                intent.putExtra("serviceBool",true);
                intent.putExtra("sm_id",smId);
                startActivity(intent);
            }else{
                Toast.makeText(MainActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return requestServiceCheck(params);
        }

        @Override
        protected void onPostExecute(Void result) { openServiceList(result);}
    }

    /**
     * 首页广告模块
     */
    private class HomeBannerTask extends AsyncTask<Object,Object,Void> {
        /**
         * Only set to 200 by a reply with code 200; any other outcome leaves the banner as it is.
         */
        private String status = "";

        /**
         * Requests channel 1, position 1 from the shared advertisement endpoint; ServiceBannerTask
         * uses position 2 for the service page.
         */
        protected Void fetchHomeAds(Object... params) {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("channel", 1);
            urlParams.put("position", 1);      //  homeBanner模块
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/advertisement/advertisementList", urlParams);
            if (response.equals("404")) {
                return null;
            } else if (response.equals("-1")) {
                return null;
            } else {
                JSONObject jsonObj = JSONObject.parseObject(response);
                if (jsonObj != null) {
                    if (jsonObj.getInteger("code") == 200) {
                        status = "200";
                        JSONArray jsonArray = jsonObj.getJSONArray("data"); //取出data
                        // The field is replaced with the parsed list, so the click listener in
                        // onCreate sees the new ads on its next click.
                        homeAds = jsonArray.toJavaList(Advertisement.class);    //转换成list
                    }
                }
            }
            return null;
        }

        /**
         * Clears the shared URL list and adds each non-null image in order, then starts the banner
         * with the default transition.
         */
        protected void applyHomeBanner(Void result) {
            if (status.equals("200")) {
                homeBanner.setImageLoader(new GlideImageLoaders());
                bannerImageUrls.clear();
                for (Advertisement ad : homeAds) {
                    if (ad.getAd_image() != null) {
                        bannerImageUrls.add(ad.getAd_image());
                    }
                }
                homeBanner.setImages(bannerImageUrls);
                homeBanner.setBannerAnimation(Transformer.Default);//设置banner显示样式
                homeBanner.start();
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchHomeAds(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            applyHomeBanner(result);
        }
    }

    /**
     * 系统服务广告
     */
    private class ServiceBannerTask extends AsyncTask<Object,Object, Void> {
        /**
         * Same request as HomeBannerTask but for position 2, feeding serviceAds and serviceBanner.
         */
        private String status = "";
        protected Void fetchServiceAds(Object... params) {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("channel", 1);
            urlParams.put("position", 2);      //  serviceBanner模块
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/advertisement/advertisementList", urlParams);
            if (response.equals("404")) {
                return null;
            }else if (response.equals("-1")) {
                return null;
            } else {
                JSONObject jsonObj = JSONObject.parseObject(response);
                if (jsonObj != null) {
                    if (jsonObj.getInteger("code") == 200) {
                        status = "200";
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        serviceAds = jsonArray.toJavaList(Advertisement.class);
                    }
                }
            }
            return null;
        }

        protected void applyServiceBanner(Void result) {
            if (status.equals("200")) {
                serviceBanner.setImageLoader(new GlideImageLoaders());
                // Replaces the shared field with a new list instead of clearing it, so the list
                // the home banner was given is not emptied.
                bannerImageUrls = new ArrayList<String>();
                for (Advertisement ad : serviceAds) {
                    if (ad.getAd_image() != null) {
                        bannerImageUrls.add(ad.getAd_image());
                    }
                }
                serviceBanner.setImages(bannerImageUrls);
                serviceBanner.setBannerAnimation(Transformer.Default);
                serviceBanner.start();
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchServiceAds(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            applyServiceBanner(result);
        }
    }

    /**
     * 个人中心统计信息
     */
    private class UserCountTask extends AsyncTask<Object,Object, Void> {
        /**
         * Values start at zero and empty, so a partial failure leaves harmless defaults.
         */
        private String status = "";
        private Integer collectionCount = 0, orderCount = 0;
        private Integer billCount = 0, houseSize = 0,memberFlag=0;
        private String rechargeDesc = "";

        /**
         * Needs a local user; sends its id to /app/user/queryItemCount, which must return
         * collectionCount, orderCount, billCount, user_member and recharge_desc, with houseSize
         * optional.
         */
        protected Void fetchUserCounts(Object... params) {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            DBHelper db = new DBHelper(context);
            User user = db.queryUser(db);

            if(user!=null){
                urlParams.put("user_id", user.getUser_id().toString());
                String response = HttpUtil.post(getResources().getString(R.string.http) + "/app/user/queryItemCount", urlParams);
                if (response.equals("404")) {
                    return null;
                } else if (response.equals("-1")) {
                    return null;
                } else if (response != null && !response.equals("") && !response.equals("-1")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject != null) {
                        if (jsonObject.getInteger("code") == 200) {
                            status = "200";
                            JSONObject jsonObj = JSONObject.parseObject(jsonObject.getString("data"));
                            collectionCount = Integer.valueOf(jsonObj.get("collectionCount").toString());
                            orderCount = Integer.valueOf(jsonObj.get("orderCount").toString());
                            billCount = Integer.valueOf(jsonObj.get("billCount").toString());
                            memberFlag = Integer.valueOf(jsonObj.get("user_member").toString());
                            rechargeDesc =  jsonObj.get("recharge_desc").toString();
                            // houseSize is optional; when it is missing the count stays 0.
                            if (jsonObj.get("houseSize") != null) {
                                houseSize = Integer.valueOf(jsonObj.get("houseSize").toString());
                            }
                        }
                    }
                } else {
                    // An empty reply is treated like a missing user and resets the counts.
                    status = "404";
                }
            }else{
                status = "404";
            }
            return null;
        }

        /**
         * Three outcomes: 200 shows the counts; 404, meaning no user or an empty reply, resets
         * everything to zero; a parsed reply with another code leaves status empty and the views
         * untouched.
         */
        protected void applyUserCounts(Void result) {
            if (status.equals("200")) {
                collectionNumText.setText(collectionCount.toString());
                orderNumText.setText(orderCount.toString());
                appNumText.setText(houseSize.toString());
                // A user_member value of 1 shows the member badge with the recharge button text;
                // any other value shows the join-membership text.
                if(memberFlag==1){
                    memberImage.setImageResource(R.mipmap.my_vip_certify_image);
                    gaveMeMoneyText.setText("立即充值");
                }else{
                    memberImage.setImageResource(R.mipmap.my_vip_uncertify_image);
                    gaveMeMoneyText.setText("开通会员");
                }
                payMoneyText.setText(rechargeDesc);
            }else if(status.equals("404")){
                collectionNumText.setText("0");
                orderNumText.setText("0");
                appNumText.setText("0");
                memberImage.setImageResource(R.mipmap.my_vip_uncertify_image);
                gaveMeMoneyText.setText("开通会员");
                payMoneyText.setText("");
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchUserCounts(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            applyUserCounts(result);
        }
    }

    /**
     * 公司区域
     */
    private class CompanyRegionTask extends AsyncTask<Object,Object,Void>{
        /**
         * Starts empty and stays that way unless a code-200 reply replaces it.
         */
        private List<CompanyRegion> regions = new ArrayList<CompanyRegion>();
        private String status = "404";

        /**
         * Posts an empty parameter map; only a code-200 reply sets status and replaces regions.
         */
        protected Void fetchRegions(Object... params){
            Map<String, Object> param = new ArrayMap<>();
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/house/companyRegion", param);
            if (response.equals("404")) {
                status = "404";
            } else if (response.equals("-1")) {
                status = "404";
            } else {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    if (jsonObject.getInteger("code") == 200) {
                        status = "200";
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        regions = jsonArray.toJavaList(CompanyRegion.class);
                    }
                }
            }
            return null;
        }

        protected void showRegions(Void result){
            if(status.equals("200")){
                LayoutInflater inflater = LayoutInflater.from(context);
                // Clearing first keeps repeated runs, at startup and on each pull-to-refresh, from
                // stacking duplicate region buttons.
                regionListLayout.removeAllViews();  //移除当前控件下的所有子view
                for (CompanyRegion cr:regions){
                    final LinearLayout regionView = (LinearLayout)inflater.inflate(
                            R.layout.activity_company_region,null);
                    ImageView regionImage = (ImageView)regionView.findViewById(R.id.image1);
                    // Glide loads the region image asynchronously and shows the placeholder until
                    // it arrives.
                    Glide.with(context).load(cr.getCr_image()).placeholder(R.drawable.defalt_image).into(regionImage);
                    TextView regionName = (TextView)regionView.findViewById(R.id.text1);
                    regionName.setText(cr.getCr_name());
                    // Copied to a final local so each button's listener keeps its own region name;
                    // the name goes to HouseActivity as the region extra.
                    final String name = cr.getCr_name();
                    regionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this,HouseActivity.class);
                            intent.putExtra("region",name);
                            startActivity(intent);
                        }
                    });
                    regionListLayout.addView(regionView);
                }
            }
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchRegions(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showRegions(result);
        }
    }

    /**
     * 初始化租房列表
     */
    private class HouseLoadTask  extends AsyncTask<Object,Object, Void> {
        /**
         * Stays 404 unless the server's status field equals 200.
         */
        private String status = "404";

        /**
         * Asks for the first page of 6 houses, adding user_id only when a local user exists.
         */
        protected Void fetchHouseList(Object... params) {
            Map<String, Object> param = new ArrayMap<>();
            param.put("pageNo", 1);
            param.put("pageSize", 6);
            DBHelper db = new DBHelper(context);
            User user = db.queryUser(db);
            if (user != null) {
                param.put("user_id", user.getUser_id());
            }
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/house/houseList", param);
            if (response.equals("404")) {
                status = "404";
            } else if (response.equals("-1")) {
                status = "404";
            } else {
                JSONObject jsonObj = JSONObject.parseObject(response);
                // This endpoint reports its status in the message field rather than a code field.
                Integer code = Integer.valueOf(jsonObj.get("message").toString());
                if (code == 200) {
                    status = "200";
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    houseList = jsonArray.toJavaList(HouseList.class);  //转换成List
                }
                // The adapter is created for any parsed reply, wrapping whatever houseList holds
                // at that moment, even when the code is not 200.
                houseAdapter = new HouseListAdapter(context, houseList);
            }
            return null;
        }

        /**
         * Attaches the adapter whatever the status, then recomputes the list height from its rows.
         */
        protected void showHouseList(Void result) {
            if (status.equals("200")) {
                houseAdapter.notifyDataSetChanged();
            }
            houseListView.setAdapter(houseAdapter);
            CommonUtils.setListViewHeight(houseListView);   // 设置listview高度
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchHouseList(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showHouseList(result);
        }
    }

    /**
     * 租房信息刷新
     */
    private class HouseRefreshTask extends AsyncTask<Object,Object, Void> {
        private String status = "404";
        private List<HouseList> houses; // 后台取得的房屋，在主线程中换入houseList

        /**
         * Sends the same request as HouseLoadTask, page 1 with 6 rows, so a refresh shows the same
         * first page.
         */
        protected Void fetchHouses(Object... params) {
            Map<String, Object> param = new ArrayMap<>();
            param.put("pageNo", 1);
            param.put("pageSize", 6);
            DBHelper db = new DBHelper(context);
            User user = db.queryUser(db);
            if (user != null) {
                param.put("user_id", user.getUser_id());
            }
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/house/houseList", param);
            if (response.equals("404")) {
                status = "404";
            } else if (response.equals("-1")) {
                status = "404";
            } else {
                JSONObject jsonObj = JSONObject.parseObject(response);
                Integer code = Integer.valueOf(jsonObj.get("message").toString());
                if (code == 200) {
                    // refreshHouses clears and refills houseList in place on the main thread rather
                    // than reassigning it, so houseList stays the same object that HouseLoadTask
                    // handed to the adapter. A server code other than 200 empties the list, while a
                    // "404" or "-1" reply leaves it untouched.
                    status = "200";
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    houses = jsonArray.toJavaList(HouseList.class);
                } else {
                    // A parsed reply with another code yields an empty list, which refreshHouses
                    // uses to empty the shown houses.
                    houses = new ArrayList<HouseList>();
                }
            }
            return null;
        }

        /**
         * houses stays null after a "404" or "-1" reply, so the shown list is only replaced when a
         * reply was parsed.
         */
        protected void refreshHouses(Void result) {
            if (houses != null) {
                houseList.clear();
                houseList.addAll(houses);
            }
            if (status.equals("200")) {
                // Creates and attaches an adapter if HouseLoadTask never did, so a successful
                // refresh can still fill an empty screen.
                if (houseAdapter == null) {
                    houseAdapter = new HouseListAdapter(context, houseList);
                    houseListView.setAdapter(houseAdapter);
                }
                houseAdapter.notifyDataSetChanged();
            }
            // Always stops the spinner, on success or failure, so a failed refresh does not leave
            // it spinning.
            houseRefreshLayout.setRefreshing(false);
            CommonUtils.setListViewHeight(houseListView);
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return fetchHouses(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshHouses(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The home banner only cycles while the activity is visible; onStop pauses it again.
        homeBanner.startAutoPlay();
        autoRefresh = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the home banner while the activity is hidden and clears the static flag.
        homeBanner.stopAutoPlay();
        autoRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销onCreate中注册的消息接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}

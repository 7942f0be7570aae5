/*
 * Shows a pageable, filterable list of rental houses. Every request is built by
 * buildRequestParams, which merges the page number, page size, the stored user's id and the
 * current filters in filterParams. The four drop-down lists, the search page result and the
 * starting intent each write their own keys into filterParams, reset pageNo to 1 and reload
 * through the shared AsyncListAdapter. Pull-to-refresh and load-more wait one second through a
 * Handler and then request page 1 or the next page. initDropDownMenu must run before any load,
 * because its listeners and the region tab text are set up there.
 */
package com.valravan.guanjiapo.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.menu.DropDownAdapter;
import com.valravan.guanjiapo.menu.DropDownMenu;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.AsyncListAdapter;
import com.valravan.guanjiapo.util.NullList;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//房源列表
public class HouseActivity extends AppCompatActivity implements View.OnClickListener, RefreshListener {
    /**
     * Also receives the refresh and load-more callbacks, since the activity registers itself as
     * the list's listener in onCreate.
     */
    private PullToRefreshSwipeMenuListView contentList;//支持下拉刷新上拉加载更多的滑动窗口
    private AsyncListAdapter<HouseList> adapter;//异步加载房源信息的适配器
    /**
     * The same list object is handed to the adapter and read by getView and by the item click
     * listener, so both see whatever rows the adapter has loaded.
     */
    private List<HouseList> houseList = new ArrayList<>();//房源信息list
    private NullList nullList;//当房源为空时显示的空白页面
    /**
     * Set back to 1 by every filter change, search result and pull-to-refresh, and increased by
     * one on each load-more, so load-more always continues from the last requested page.
     */
    private Integer pageNo = 1, pageSize = 10;//滚动的页数,设置每页大小
    private Handler handler;//延迟执行刷新和加载
    private DropDownMenu dropDownMenu;//地址，户型，价格，排序几个标题
    private EditText searchBox;//搜索框，点击后可跳转到具体的搜索页面
    private String[] tabTitles = {"区域", "户型", "价格", "排序"};//几个标题的文字
    private ListView regionList, typeList, priceList, orderList;//区域，户型，价格，排序的下拉列表
    private DropDownAdapter regionAdapter, typeAdapter, priceAdapter, orderAdapter;//下拉列表适配器
    private String[] regions = new String[]{"不限", "南岸区", "渝中区", "九龙坡区", "巴南区", "江北区", "渝北区", "沙坪坝区"},
            houseTypes = new String[]{"不限", "一房", "两房", "三房", "四房"},
            prices = new String[]{"不限", "1000以下", "1000-2000元", "2000-3000元", "3000以上"},
            orders = new String[]{"不限", "最新发布", "价格低到高", "价格高到低", "面积大到小"};
    private List<View> dropDownViews = new ArrayList<>();//设置下拉列表的布局
    /**
     * Holds the filters that outlive a single request: region, houseTpe and price from the
     * drop-downs, orderBy and ascDesc from the order list, and where from the search box. Each
     * setter first removes its own keys, so at most one value per key is sent.
     */
    private ArrayMap<String, Object> filterParams = new ArrayMap<>();//需要携带的参数
    private Boolean enabled = true, fromIndex;//是否从首页跳转过来
    private Context context;//上下文
    /**
     * Read from the region extra in onCreate and may be null when the extra is absent.
     */
    private String regionName = "";//从首页或者搜索页面中选择的地址名称

    /**
     * Creates a new adapter bound to contentList, nullList and houseList and starts the first
     * request with the current filters. It is called from onCreate; later reloads reuse the
     * adapter through loadData.
     */
    public void loadHouses() {
        //设置房源请求的网址
        adapter = new AsyncListAdapter<HouseList>(context, "/house/houseList", contentList,
                nullList, HouseList.class, houseList) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are recycled, so a view is inflated only when none is passed in.
                if (view == null) {
                    view = View.inflate(context, R.layout.activity_houselistcontent, null);
                }
                TextView houseTitle = (TextView) view.findViewById(R.id.houseTitle);//房屋名称
                TextView houseMoney = (TextView) view.findViewById(R.id.houseMoney);//价格
                TextView button1 = (TextView) view.findViewById(R.id.button1);
                TextView button2 = (TextView) view.findViewById(R.id.button2);
                TextView houseTS = (TextView) view.findViewById(R.id.houseTS);//房屋户型，朝向
                TextView hi_measure = (TextView) view.findViewById(R.id.hi_measure);//面积
                TextView propertyInfo_quyu = (TextView) view.findViewById(R.id.propertyInfo_quyu);//区域
                TextView hi_district = (TextView) view.findViewById(R.id.hi_district);//具体地址
                ImageView houseimage = (ImageView) view.findViewById(R.id.houseimage);//房源图片
                TextView newDate = (TextView) view.findViewById(R.id.newDate);//发布日期
                // With no data the row is returned without filling any text.
                if (houseList.isEmpty()) {
                    return view;
                }
                houseTitle.setText(houseList.get(i).getHi_name() == null ? ""
                        : houseList.get(i).getHi_name());
                Double money = houseList.get(i).getHi_money();
                // A null price counts as 0, and the value is floored and cast, so 1999.5 is shown
                // as 1999元/月.
                houseMoney.setText((int) (Math.floor(money == null ? 0 : money)) + "元/月");
                houseTS.setText(houseList.get(i).getHouseTSW() == null ? ""
                        : houseList.get(i).getHouseTSW());
                hi_measure.setText((Math.floor(houseList.get(i).getHi_measure())) + "m²");
                propertyInfo_quyu.setText(houseList.get(i).getPropertyInfo_quyu());
                hi_district.setText(houseList.get(i).getHi_district());
                // Both tag buttons are made visible again first, because a recycled row may still
                // have them hidden from an earlier house.
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                newDate.setText(houseList.get(i).getHi_newDate() + "发布");
                // The tag text is a comma-separated list, and at most the first two tags are
                // shown. "a,b,c" fills both buttons with a and b, and "a" fills only button1.
                if (houseList.get(i).getHi_function() != null && !houseList.get(i).getHi_function().equals("")) {
                    String[] tags = houseList.get(i).getHi_function().split(",");
                    if (tags.length == 1) {
                        button1.setText(tags[0]);
                        button2.setVisibility(View.GONE);
                    } else if (tags.length == 2 || tags.length > 2) {
                        button1.setText(tags[0]);
                        button2.setText(tags[1]);
                    } else {
                        // String.split drops trailing empty strings, so a value made only of
                        // commas, such as ",,", yields no tags and hides both buttons.
                        button1.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                    }
                } else {
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                }
                // The placeholder image stays in place until Glide finishes loading the house
                // picture from hm_path.
                Glide.with(context).load(houseList.get(i).getHm_path()).placeholder(R.drawable.timg).into(houseimage);
                return view;
            }
        };
        //调用异步适配器加载页面
        adapter.loadData(buildRequestParams());
    }

    /**
     * 房源请求参数构建
     */
    public Map<String, Object> buildRequestParams() {
        // A new map is built on each call, so the upLoad flag that callers add to the result never
        // leaks into filterParams.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // user_id is sent only when the local database returns a stored user; without one the
        // request carries only paging and filters.
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        if (user != null) {
            params.put("user_id", user.getUser_id());
        }
        // Filters are copied last, so any filter key that matches pageNo, pageSize or user_id
        // overrides that value.
        if (!filterParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : filterParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 滚动到最顶部
     */
    public void scrollToTop() {
        // Called before each reload from the first page, so the list does not stay scrolled down
        // past the new results.
        contentList.setSelection(0);
    }

    /**
     * 初始化下拉菜单
     */
    public void initDropDownMenu() {
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // Each drop-down tab gets its own list, built in code and added to dropDownViews in tab
        // order.
        regionList = new ListView(this);
        typeList = new ListView(this);
        priceList = new ListView(this);
        orderList = new ListView(this);
        regionList.setDividerHeight(0);
        typeList.setDividerHeight(0);
        priceList.setDividerHeight(0);
        orderList.setDividerHeight(0);
        regionAdapter = new DropDownAdapter(this, Arrays.asList(regions));
        typeAdapter = new DropDownAdapter(this, Arrays.asList(houseTypes));
        priceAdapter = new DropDownAdapter(this, Arrays.asList(prices));
        orderAdapter = new DropDownAdapter(this, Arrays.asList(orders));
        regionList.setAdapter(regionAdapter);
        typeList.setAdapter(typeAdapter);
        priceList.setAdapter(priceAdapter);
        orderList.setAdapter(orderAdapter);
        //init popupViews
        dropDownViews.add(regionList);
        dropDownViews.add(typeList);
        dropDownViews.add(priceList);
        dropDownViews.add(orderList);
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the previous region choice before the new one is applied.
                for (Map.Entry entry : filterParams.entrySet()) {
                    if (entry.getKey() != null) {
                        if (entry.getKey().equals("region")) {
                            filterParams.remove("region");
                        }
                    }
                }
                // "不限" adds no region key, so choosing it removes the region filter entirely.
                if (!regions[i].equals("不限")) {
                    filterParams.put("region", regions[i]);
                }
                // The tab shows the chosen text and the menu closes. Paging then restarts at 1 and
                // the list reloads with the refresh flag.
                dropDownMenu.setTabText(regions[i]);
                dropDownMenu.closeMenu();
                pageNo = 1;
                scrollToTop();
                Map<String, Object> params = buildRequestParams();
                params.put("upLoad", "refresh");
                adapter.loadData(params);
            }
        });
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (Map.Entry entry : filterParams.entrySet()) {
                    if (entry.getKey() != null) {
                        if (entry.getKey().equals("houseTpe")) {
                            filterParams.remove("houseTpe");
                        }
                    }
                }
                // House types are sent as room counts: "两房" becomes houseTpe 2, and "不限" sends no
                // houseTpe.
                if (!houseTypes[i].equals("不限")) {
                    switch (houseTypes[i]) {
                        case "一房":
                            filterParams.put("houseTpe", 1);
                            break;
                        case "两房":
                            filterParams.put("houseTpe", 2);
                            break;
                        case "三房":
                            filterParams.put("houseTpe", 3);
                            break;
                        case "四房":
                            filterParams.put("houseTpe", 4);
                            break;
                    }
                }
                dropDownMenu.setTabText(houseTypes[i]);
                dropDownMenu.closeMenu();
                pageNo = 1;
                scrollToTop();
                Map<String, Object> params = buildRequestParams();
                params.put("upLoad", "refresh");
                adapter.loadData(params);
            }
        });
        priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (Map.Entry entry : filterParams.entrySet()) {
                    if (entry.getKey() != null) {
                        if (entry.getKey().equals("price")) {
                            filterParams.remove("price");
                        }
                    }
                }
                // Price ranges are sent as the displayed text itself, for example "1000-2000元".
                if (!prices[i].equals("不限")) {
                    filterParams.put("price", prices[i]);
                }
                dropDownMenu.setTabText(prices[i]);
                dropDownMenu.closeMenu();
                pageNo = 1;
                scrollToTop();
                Map<String, Object> params = buildRequestParams();
                params.put("upLoad", "refresh");
                adapter.loadData(params);
            }
        });
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both sort keys are cleared first. Choosing "不限" therefore sends no orderBy or
                // ascDesc, and no sort order is requested.
                for (Map.Entry entry : filterParams.entrySet()) {
                    if (entry.getKey() != null) {
                        if (entry.getKey().equals("orderBy")) {
                            filterParams.remove("orderBy");
                        } else if (entry.getKey().equals("ascDesc")) {
                            filterParams.remove("ascDesc");
                        }
                    }
                }
                // Each choice maps to a column and a direction. For example, "价格低到高" sends orderBy
                // hi_money and ascDesc asc.
                if (orders[i].equals("最新发布")) {
                    filterParams.put("orderBy", "hi_date");
                    filterParams.put("ascDesc", "desc");
                }
                if (orders[i].equals("价格低到高")) {
                    filterParams.put("orderBy", "hi_money");
                    filterParams.put("ascDesc", "asc");
                }
                if (orders[i].equals("价格高到低")) {
                    filterParams.put("orderBy", "hi_money");
                    filterParams.put("ascDesc", "desc");
                }
                if (orders[i].equals("面积大到小")) {
                    filterParams.put("orderBy", "hi_measure");
                    filterParams.put("ascDesc", "desc");
                }
                dropDownMenu.setTabText(orders[i]);
                dropDownMenu.closeMenu();
                pageNo = 1;
                scrollToTop();
                Map<String, Object> params = buildRequestParams();
                params.put("upLoad", "refresh");
                adapter.loadData(params);
            }
        });
        //init dropdownview
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), dropDownViews, null);
        // The first child of the menu is taken to be the row of tab views, and each tab is a
        // RelativeLayout holding a tartop text view.
        LinearLayout tabMenuView = (LinearLayout) dropDownMenu.getChildAt(0);
        // Only the first tab, the region tab, is changed. It shows the region passed in by the
        // caller, so the tab matches the region filter set in onCreate.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            //初始化，如果从首页或者搜索页过来，要把地址名称赋予地址tab
            if (i == 0 && regionName != null && !regionName.equals("")) {
                RelativeLayout viewGroup = (RelativeLayout) tabMenuView.getChildAt(i);
                TextView textView = (TextView) viewGroup.findViewById(R.id.tartop);
                textView.setText(regionName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houselist);
        // Sets the status bar color to white.
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        Intent intent = getIntent();
        // Defaults to false when the caller did not set index.
        fromIndex = intent.getBooleanExtra("index", false);
        regionName = intent.getStringExtra("region");
        //返回
        LinearLayout back = (LinearLayout) findViewById(R.id.goback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBox = (EditText) findViewById(R.id.top_search);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_search);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first. Here the
        // icon is drawn 70 by 70 pixels and shifted 20 pixels from the left.
        drawable.setBounds(20, 0, 90, 70);
        searchBox.setCompoundDrawables(drawable, null, null, null);
        // The box cannot take focus, so a tap does not open the keyboard. It only triggers the
        // click that opens the search page with the current text and request code 200.
        searchBox.setFocusable(false);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseActivity.this, SearchHouse.class);
                intent.putExtra("text", searchBox.getText().toString());
                startActivityForResult(intent, 200);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 设置跳转动画
            }
        });
        nullList = (NullList) findViewById(R.id.nullList);
        contentList = (PullToRefreshSwipeMenuListView) findViewById(R.id.contentList);
        // Both pull-down refresh and pull-up load-more are turned on, and their callbacks go to
        // this activity's onRefresh and onLoadMore.
        contentList.setPullRefreshEnable(true);
        contentList.setPullLoadEnable(true);
        contentList.setXListViewListener(this);
        // Created on the main thread, so the delayed runnables in onRefresh and onLoadMore run
        // there and can touch the views.
        handler = new Handler();
        contentList.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are offset by one from houseList. Position 0 never opens a house,
                // and position 3 opens houseList.get(2), but only when the list holds at least 3
                // houses.
                if (i != 0 && houseList.size() >= i) {
                    HouseList house = houseList.get(i - 1);
                    Intent intent = new Intent(context, HouseSelectActivity.class);
                    intent.putExtra("hi_code", house.getHi_code());
                    startActivity(intent);
                }
            }
        });
        // Must run before loadHouses, because it reads regionName to set the region tab text.
        initDropDownMenu();
        // When coming from the home page, the where extra is shown in the search box and sent as a
        // filter on the first load.
        if (fromIndex) {
            searchBox.setText(intent.getStringExtra("where"));
            filterParams.put("where", intent.getStringExtra("where"));
        }
        // The two checks are complementary, so loadHouses runs exactly once. When a region was
        // passed in, it is added as a filter first.
        if (regionName == null) {
            loadHouses();
        }
        if (regionName != null) {
            filterParams.put("region", regionName);
            scrollToTop();
            loadHouses();
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Acts only while the shared static flag is true. Clearing it here means further pulls or
        // load-mores are ignored until the flag becomes true again.
        if (AsyncListAdapter.refreshing) {
            AsyncListAdapter.refreshing = false;
            // The reload waits 1000 ms before paging restarts at 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                            Locale.getDefault());
                    // Stores the current time in the form month-day hour:minute and shows the
                    // stored value as the list's last refresh time.
                    RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
                    contentList.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> params = buildRequestParams();
                    // Marks the request as a refresh, as opposed to the moreLoad flag used by
                    // onLoadMore.
                    params.put("upLoad", "refresh");
                    adapter.loadData(params);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the same static flag as onRefresh, so a refresh and a load-more cannot both be
        // started while it is false.
        if (AsyncListAdapter.refreshing) {
            AsyncListAdapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves to the next page, so page 1 becomes page 2. The request is flagged
                    // moreLoad.
                    pageNo += 1;
                    Map<String, Object> params = buildRequestParams();
                    params.put("upLoad", "moreLoad");
                    adapter.loadData(params);
                }
            }, 1000);
        }
    }

    //在搜索页点返回会调用此方法，把搜索的关键词带回来
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. Any result with code 200 is
        // treated as a search result.
        if (resultCode == 200) {
            // Removes the previous search keyword before the new one is stored.
            for (Map.Entry entry : filterParams.entrySet()) {
                if (entry.getKey() != null) {
                    if (entry.getKey().equals("where")) {
                        filterParams.remove("where");
                    }
                }
            }
            // The keyword from the search page is shown in the box and sent as the where filter.
            // Paging then restarts at 1 and the list reloads as a refresh.
            searchBox.setText(data.getStringExtra("where"));
            filterParams.put("where", data.getStringExtra("where"));
            pageNo = 1;
            scrollToTop();
            Map<String, Object> params = buildRequestParams();
            params.put("upLoad", "refresh");
            adapter.loadData(params);
        }
    }
}

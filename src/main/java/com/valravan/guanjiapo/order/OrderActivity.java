/*
 * Shows the current user's orders in a pull-to-refresh list, using an AsyncListAdapter that
 * requests /app/order/queryOrderPageList. onCreate wires up the header, the list listeners and the
 * handler, then calls initAdapter, which builds the row binder and makes the first load at pageNo
 * 1. A pull-down (onRefresh) or pull-up (onLoadMore) posts a reload delayed by one second. That
 * reload resets or advances pageNo and tags the request with an upLoad marker. Tapping a row opens
 * BillPayActivity with request code 200, and returning from it with OK or cancelled reloads page
 * one.
 */
package com.valravan.guanjiapo.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.model.OrderVo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.AsyncListAdapter;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.NullList;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity order
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener,RefreshListener {

    /**
     * Set to this activity in onCreate and used for inflating rows, Glide, DBHelper and the
     * refresh-time store, so it is null until onCreate runs.
     */
    private Context context;
    private Handler handler;
    private AsyncListAdapter<OrderVo> adapter;

    /** 下拉刷新ListView */
    private PullToRefreshSwipeMenuListView listView;
    private NullList nullList;
    /**
     * The same instance is handed to the adapter and indexed by getView and by the item click
     * handler, so it must stay the adapter's list and not be reassigned.
     */
    private List<OrderVo> orders = new ArrayList<>();

    /**
     * Next page to request: refresh and a return from the detail screen set it to 1, each
     * load-more raises it by one, and buildParams reads it when each request is built.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 10;




    /** 初始化ListViewAdapter */
    public void initAdapter() {
        // The adapter receives the endpoint path, the list view, the empty-state view, the row
        // class and the orders list. loadData at the end of this method makes the first request
        // with pageNo still 1 and no upLoad key.
        adapter = new AsyncListAdapter<OrderVo>(context, "/app/order/queryOrderPageList", listView, nullList, OrderVo.class, orders)
        {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A row is inflated only when no recycled view is passed in. Every field below is
                // rebound on each call, so a reused row does not keep another order's values.
                if(view == null)
                {
                    view = View.inflate(context, R.layout.activity_myself_orderlist,null);
                }

                ImageView view_icon = (ImageView) view.findViewById(R.id.billImage);
                TextView view_title = (TextView) view.findViewById(R.id.houseAddress);
                TextView view_type = (TextView) view.findViewById(R.id.billType);
                TextView view_status = (TextView) view.findViewById(R.id.billState);
                TextView view_date = (TextView) view.findViewById(R.id.billDate);
                TextView view_day = (TextView) view.findViewById(R.id.billDay);
                TextView view_money = (TextView) view.findViewById(R.id.money);

                // Glide shows ic_em while the order's icon is loading.
                Glide.with(context).load(orders.get(i).getView_icon()).placeholder(R.drawable.ic_em).into(view_icon);
                view_title.setText(orders.get(i).getView_title());
                view_type.setText(orders.get(i).getView_type());
                view_status.setText(orders.get(i).getView_status());
                // The status color string comes from the order and goes through Color.parseColor,
                // which accepts forms such as #RRGGBB and throws IllegalArgumentException on text
                // it cannot parse.
                view_status.setTextColor(Color.parseColor(orders.get(i).getView_status_color()));
                view_date.setText(orders.get(i).getView_date());
                // A null amount falls back to the literal ￥0.00, so the money field is always
                // overwritten on a recycled row.
                view_money.setText(orders.get(i).getView_money() != null ? orders.get(i).getView_money() : "￥0.00");

                return view;
            }
        };
        Map<String ,Object> map = buildParams();
        adapter.loadData(map);
    }

    /**
     * 構建該列表請求所需參數
     */
    public Map<String ,Object> buildParams(){
        // A fresh map is built for each request with the current pageNo and the user_id of the
        // user read through a new DBHelper. Callers add the upLoad key themselves.
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        map.put("pageNo", pageNo);
        DBHelper dbHelper = new DBHelper(context);
        map.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
        return map;
    }

    //加載刷新數據
    @Override
    public void onRefresh() {

        // refreshing is a static flag shared by every AsyncListAdapter. Clearing it here makes
        // repeated pulls do nothing until it is set true again.
        if (AsyncListAdapter.refreshing){
            AsyncListAdapter.refreshing = false;
            // After one second on the main thread, the reload resets to page 1 and stamps the
            // refresh time as month-day hour:minute in the default locale. It passes that time to
            // the list view, then reloads with upLoad set to refresh.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo=1;
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String ,Object> map = buildParams();
                    map.put("upLoad", "refresh");
                    adapter.loadData(map);
                }
            }, 1000);
        }
    }

    //重新加载刷新数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //进入详情
        if (requestCode == 200 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {

            // Unlike onRefresh, this reload runs at once, without the one-second delay or the
            // refreshing check.
            pageNo = 1;
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
            listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
            Map<String ,Object> map = buildParams();
            map.put("upLoad", "refresh");
            adapter.loadData(map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * 生成UI界面及实现具体业务逻辑
     * @param savedInstanceState        Bundle对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_order);

        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        context = this;
        nullList = (NullList) this.findViewById(R.id.nullList);
        Intent intent = getIntent();

        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("订单");

        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the launching intent with RESULT_OK before closing, so a caller
                // waiting for a result sees success when the back arrow is used.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        listView = (PullToRefreshSwipeMenuListView) this.findViewById(R.id.conlletionListContent);

        //上下拉刷新
        //open the pullRefresh functionality
        listView.setPullRefreshEnable(true);

        //open the pull up load functionality
        listView.setPullLoadEnable(true);

        //set the pullRefreshListener interface
        listView.setXListViewListener(this);

        // Created on the main thread, so the delayed runnables posted by onRefresh and onLoadMore
        // also run there and may touch views.
        handler = new Handler();

        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the other positions are shifted down by one. With
                // three orders, position 3 opens orders.get(2), while position 4 fails the size
                // check and does nothing.
                if (position != 0 && orders.size() >= position) {

                    Intent intent = new Intent(OrderActivity.this, BillPayActivity.class);
                    intent.putExtra("order_code", orders.get(position-1).getOrder_sn());
                    // onActivityResult matches request code 200 to reload page one when the detail
                    // screen returns.
                    startActivityForResult(intent, 200);
                }
            }
        });

        // Called last because the adapter constructor takes listView and nullList, which are
        // assigned above.
        initAdapter();

    }


    @Override
    public void onLoadMore() {
        // Load-more goes through the same shared refreshing gate as onRefresh, so neither pull
        // queues a reload while the flag is false.
        if (AsyncListAdapter.refreshing){
            AsyncListAdapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pageNo is raised inside the delayed runnable, just before buildParams reads
                    // it. Starting from page 1, the first load-more requests page 2 tagged
                    // moreLoad.
                    pageNo += 1;
                    Map<String ,Object> map = buildParams();
                    map.put("upLoad", "moreLoad");
                    adapter.loadData(map);

                }
            }, 1000);
        }
    }


}

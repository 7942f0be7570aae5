/*
 * Lists the stored user's recharge records page by page from /app/order/queryRechargeList, with
 * pull-to-refresh and load-more. onCreate looks up the header, the list and the empty view, then
 * calls loadData, which builds the adapter around records and requests page 1. onRefresh and
 * onLoadMore reuse that adapter. After a one-second delay on the main-thread handler, they adjust
 * pageNo and load again with the same user and page size.
 */
package com.valravan.guanjiapo.money;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.model.UserAssetsRecordVo;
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

public class MyRechargeActivity extends AppCompatActivity implements RefreshListener {

    private PullToRefreshSwipeMenuListView listView;
	private NullList nullList;
    private Context context;
    private Handler handler;
    private List<UserAssetsRecordVo> records = new ArrayList<UserAssetsRecordVo>();
    private AsyncListAdapter<UserAssetsRecordVo> adapter;
    /**
     * Page index shared by all load paths: onRefresh resets it to 1 and onLoadMore increments it,
     * so two load-more calls after the first load request pageNo 3 with pageSize 10.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 10;

    public void loadData(){
        // A new adapter is built on each call and given listView, nullList and records, so
        // onCreate calls this only after looking those views up.
        adapter= new AsyncListAdapter<UserAssetsRecordVo>(context, "/app/order/queryRechargeList", listView, nullList, UserAssetsRecordVo.class, records) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are inflated only when none is recycled; all three texts are still set
                // below, so a reused row never shows another record's values.
                if(view==null){
                    view=View.inflate(context,R.layout.activity_my_pay_content,null);
                }
                TextView title=(TextView)view.findViewById(R.id.payTitle);
                TextView dates=(TextView)view.findViewById(R.id.dates);
                TextView money=(TextView)view.findViewById(R.id.money);
                title.setText(records.get(i).getUar_title());
                dates.setText(records.get(i).getUar_trade_time_str());
                money.setText(records.get(i).getUar_trade_amount_str());
                return view;
            }
        };
        Map<String,Object> maps=new ArrayMap<>();
        maps.put("pageNo",pageNo);
        maps.put("pageSize",pageSize);
        DBHelper dbHelper=new DBHelper(context);
        // The user id is read from the local database for each request rather than kept in a
        // field.
        maps.put("user_id",dbHelper.queryUser(dbHelper).getUser_id());
        adapter.loadData(maps);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_list);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        this.context=this;
		HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
		headTop.setTitle("交易记录");
		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		nullList = (NullList) findViewById(R.id.nullList);
        listView = (PullToRefreshSwipeMenuListView)findViewById(R.id.contentList);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Created on the main thread, so the delayed runnables below run there and can update the
        // list.
        handler = new Handler();

        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {
                // Pull-to-refresh is off while a row is being swiped and back on when the swipe
                // ends, so one drag cannot both swipe and refresh.
                listView.setPullRefreshEnable(false);
            }

            @Override
            public void onSwipeEnd(int i) {
                listView.setPullRefreshEnable(true);
            }
        });
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Acts only while the adapter's refreshing flag is true and clears it at once, so further
        // load-more events during the one-second delay are ignored; this class never sets it back
        // to true.
        if (adapter.refreshing) {
            adapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Bumped before the parameters are built so the request asks for the next
                    // page; the upLoad value moreLoad is the only addition to the first load's
                    // parameters.
                    pageNo++;
                    Map<String,Object> maps=new ArrayMap<>();
                    maps.put("pageNo",pageNo);
                    maps.put("pageSize",pageSize);
                    DBHelper dbHelper=new DBHelper(context);
                    maps.put("user_id",dbHelper.queryUser(dbHelper).getUser_id());
                    maps.put("upLoad","moreLoad");
                    adapter.loadData(maps);
                }
            }, 1000);
        }
    }

    @Override
    public void onRefresh() {
        if (adapter.refreshing) {
            adapter.refreshing = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts again from page 1 and stores the refresh time as month-day
                    // hour:minute, without a year, then passes the stored value back to the list.
                    pageNo = 1;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(getApplicationContext(), sdf.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(getApplicationContext()));
                    Map<String,Object> maps=new ArrayMap<>();
                    maps.put("pageNo",pageNo);
                    maps.put("pageSize",pageSize);
                    DBHelper dbHelper=new DBHelper(context);
                    maps.put("user_id",dbHelper.queryUser(dbHelper).getUser_id());
                    maps.put("upLoad","refresh");
                    adapter.loadData(maps);
                }
            }, 1000);

        }
    }
}

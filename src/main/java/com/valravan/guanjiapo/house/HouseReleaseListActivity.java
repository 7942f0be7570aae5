/*
 * Shows the signed-in user's appointment records in a pull-to-refresh list that an
 * AsyncListAdapter loads page by page from "/house/houseRelesesList". Each request carries the
 * current pageNo and the user_id of the user stored in the local database. Pulling down resets
 * pageNo to 1, records the refresh time and marks the request "refresh"; pulling up increments
 * pageNo and marks it "moreLoad". Both pulls are gated by the adapter's static refreshing flag and
 * run after a one-second Handler delay. A result code of 200 from a launched activity reloads the
 * list.
 */
package com.valravan.guanjiapo.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.model.HouseAnonymousAppointment;
import com.valravan.guanjiapo.model.User;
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
 * 用户的预约列表
 */
public class HouseReleaseListActivity extends AppCompatActivity implements RefreshListener {

    /**
     * Created in initAdapter, which onCreate calls last, so the pull callbacks and
     * onActivityResult rely on it already existing.
     */
    private AsyncListAdapter<HouseAnonymousAppointment> listAdapter;
    private List<HouseAnonymousAppointment> appointments = new ArrayList<>();
    /**
     * Page counter shared by buildParams and the pull callbacks; it starts at 1 and only onRefresh
     * resets it.
     */
    private Integer pageNo = 1;
    private Integer pageSize =10;
    private Context context;
    private NullList emptyView;
    private PullToRefreshSwipeMenuListView listView;
    private Handler handler;

    /**
     * 初始化适配器并加载数据
     */
    public void initAdapter(){
        // The adapter receives the appointments list, and getView reads rows from that same list
        // by index.
        listAdapter = new AsyncListAdapter<HouseAnonymousAppointment>(context, "/house/houseRelesesList", listView, emptyView, HouseAnonymousAppointment.class, appointments) {

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Inflates a row only when there is no view to reuse; the child views are looked
                // up again on every bind.
                if(view == null){
                    view = View.inflate(context, R.layout.activity_myself_release_content, null);
                }
                // 转化view的值
                TextView houseTitle = (TextView)view.findViewById(R.id.houseTitle);
                houseTitle.setText(appointments.get(i).getHaa_address());
                TextView type = (TextView)view.findViewById(R.id.type);
                // Type and house type are written only when present, so a null value leaves the
                // view's current text as it is.
                if(appointments.get(i).getHaa_type() != null){
                    type.setText(appointments.get(i).getHaa_type());
                }
                TextView house_type = (TextView)view.findViewById(R.id.house_type);
                if(appointments.get(i).getHaa_house_type() != null){
                    house_type.setText(appointments.get(i).getHaa_house_type());
                }
                TextView house_date = (TextView)view.findViewById(R.id.house_date);
                // Formats haa_time as zero-padded year-month-day followed by a 24-hour hour and
                // minute, so 9:05 in the morning shows as 09:05.
                house_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(appointments.get(i).getHaa_time()));
                return view;
            }
        };
        // The first load sends only pageNo and user_id, with no "upLoad" marker.
        listAdapter.loadData(buildParams());
    }

    /**
     * 构建参数
     */
    public Map<String, Object> buildParams(){
        // Reads the user from the local database on every call, so a stored user must exist.
        // pageNo is read at call time, which is why the pull callbacks update it before calling
        // here.
        Map<String, Object> params = new ArrayMap<>();
        params.put("pageNo", pageNo);
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        params.put("user_id", user.getUser_id());
        return params;
    }

    @Override
    public void onRefresh() {
        // Proceeds only while the adapter's static refreshing flag is true, and clears the flag at
        // once, so another pull during the 1000 ms delay schedules nothing.
        if(AsyncListAdapter.refreshing){
            AsyncListAdapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 将页数设置为1
                    pageNo = 1;
                    // 更新最后刷新时间为当前时间
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
                    // Reads the time back from the store so the list header shows the value just
                    // saved.
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> params = buildParams();
                    params.put("upLoad", "refresh");
                    listAdapter.loadData(params);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        if(AsyncListAdapter.refreshing){
            AsyncListAdapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 页数加1
                    pageNo += 1;
                    // Built after the increment, so a list on page 1 sends pageNo 2 with the
                    // "moreLoad" marker.
                    Map<String, Object> params = buildParams();
                    params.put("upLoad", "moreLoad");
                    listAdapter.loadData(params);
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 200 under any request code and reloads with the current pageNo,
        // which is not reset here.
        if(resultCode == 200){
            Map<String, Object> params = buildParams();
            params.put("upLoad", "refresh");
            listAdapter.loadData(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_release);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        emptyView = (NullList)findViewById(R.id.nullList);
        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("我的预约");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (PullToRefreshSwipeMenuListView)findViewById(R.id.releaseContent);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Routes pull-down to onRefresh and pull-up to onLoadMore.
        listView.setXListViewListener(this);
        // Created on the main thread in onCreate, so the delayed loads in the pull callbacks run
        // on the UI thread.
        handler = new Handler();
        // 设置侧滑监听器
        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {

            }

            @Override
            public void onSwipeEnd(int i) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // 初始化适配器
        initAdapter();
    }
}

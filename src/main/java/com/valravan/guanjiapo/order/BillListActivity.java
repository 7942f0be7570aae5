/*
 * Shows the signed-in user's payment statements as a paged pull-to-refresh list, fetched from
 * "/app/order/queryStatementList" through an AsyncListAdapter that fills the shared bills list.
 * onCreate wires the views and ends with setupAdapter, which builds the adapter and requests page
 * 1. Pull-to-refresh, load-more and a 200 result from the detail screen all send further requests
 * through buildRequestParams, which reads the current pageNo. Tapping a row opens BillInfoActivity
 * for that statement; when it returns 200 the list reloads, and needsRefresh makes the back button
 * pass 200 on to this screen's caller.
 */
package com.valravan.guanjiapo.order;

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
import com.valravan.guanjiapo.library.storage.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.model.FinancePayFlowStatementVo;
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
 * 支付记录界面
 */
public class BillListActivity extends AppCompatActivity implements RefreshListener {

    private Context context;
    private PullToRefreshSwipeMenuListView listView;
    private Handler handler;
    /**
     * Rows drawn by getView; the same list instance is handed to the adapter, so both read what it
     * loads.
     */
    private List<FinancePayFlowStatementVo> bills=new ArrayList<>();
    private AsyncListAdapter<FinancePayFlowStatementVo> adapter;
    /**
     * Page number sent with the next request: refresh and a 200 result reset it to 1, and
     * load-more increments it before the params are built.
     */
    private Integer pageNo=1;
    private Integer pageSize=10;
    /**
     * Set once a detail screen returns 200; the back button then reports 200 so the caller can
     * reload too.
     */
    private Boolean needsRefresh=false;

    //预置的控件
    private NullList nullList;

    public void setupAdapter() {
        // Must run after listView and nullList are assigned in onCreate, since both are passed
        // into the adapter.
        adapter=new AsyncListAdapter<FinancePayFlowStatementVo>(context,"/app/order/queryStatementList",listView,nullList,FinancePayFlowStatementVo.class,bills) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given and only inflates a new one otherwise.
                if ( convertView == null) {
                    convertView = View.inflate(context, R.layout.activity_myself_billcontent, null);
                }
                ((TextView)convertView.findViewById(R.id.title)).setText(bills.get(position).getBill_title());
                ((TextView)convertView.findViewById(R.id.dates)).setText( bills.get(position).getBill_time());
                ((TextView)convertView.findViewById(R.id.money)).setText( bills.get(position).getBill_money());
                TextView stateText=(TextView)convertView.findViewById(R.id.state);
                // Rows without a status hide the status view. For rows with one, the view is made
                // visible again in case a recycled row had hidden it, and the colour string is
                // parsed with Color.parseColor, e.g. "#FF0000".
                if(bills.get(position).getBill_status()!=null) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(bills.get(position).getBill_status());
                    stateText.setTextColor(Color.parseColor(bills.get(position).getBill_status_color()));
                }else{
                    stateText.setVisibility(View.GONE);
                }
                return convertView;
            }
        };
        Map<String,Object> params= buildRequestParams();
        adapter.loadData(params);
    }

    @Override
    public void onRefresh() {
        // A request is only scheduled while adapter.refreshing is true; clearing it first means
        // further pulls are ignored until it becomes true again.
        if (adapter.refreshing) {
            adapter.refreshing=false;
            // The reload runs one second later on the main thread, through the handler created in
            // onCreate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    // Saves the time of this refresh, e.g. "03-15 14:30", and shows it in the list
                    // header.
                    SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> params = buildRequestParams();
                    params.put("upLoad", "refresh");
                    adapter.loadData(params);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        if (adapter.refreshing) {
            adapter.refreshing=false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Advances to the next page, so the request after page 1 asks for pageNo 2
                    // with the same pageSize of 10.
                    pageNo++;
                    Map<String,Object> params=buildRequestParams();
                    params.put("upLoad","moreLoad");
                    adapter.loadData(params);
                }
            }, 1000);
        }
    }


    /**
     * Each request carries pageNo, pageSize and the user_id of the user read from the local
     * database, and the year and month when BillActivity opened the list for one month.
     */
    public Map<String, Object> buildRequestParams() {
        Map<String,Object> params=new ArrayMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        // A new DBHelper is created on each call to read the stored user's id.
        DBHelper dbHelper=new DBHelper(context);
        params.put("user_id",dbHelper.queryUser(dbHelper).getUser_id());
        if (getIntent().hasExtra("year")) {
            params.put("year", getIntent().getStringExtra("year"));
            params.put("month", getIntent().getStringExtra("month"));
        }
        return params;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result reloads from page 1, like a refresh. It also records that the caller must be
        // told of a change.
        if(resultCode==200){
            pageNo = 1;
            Map<String,Object> params= buildRequestParams();
            params.put("upLoad", "refresh");
            adapter.loadData(params);
            needsRefresh=true;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_billlist);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context=this;
        //布局
        HeadTop headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("支付记录");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reports 200 only when a detail screen signalled a change during this visit.
                if(needsRefresh){
                    setResult(200);
                }
                finish();
            }
        });
        nullList=(NullList) findViewById(R.id.nullList);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.billList);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        handler = new Handler();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a statement and is ignored, as is any position past the last
                // bill; with 10 bills, positions 1 to 10 map to indices 0 to 9.
                if(position==0||bills.size()<position){
                    return;
                }
                FinancePayFlowStatementVo statementVo=bills.get(position - 1);
                Intent intent=new Intent(context,BillInfoActivity.class);
                intent.putExtra("trade_code",statementVo.getTrade_code());
                // Request code 200; the result comes back through onActivityResult, which acts
                // only on result code 200.
                startActivityForResult(intent, 200);
            }
        });

        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is off while a row is being swiped, so a swipe is not also taken
                // as a pull, and comes back on when the swipe ends.
                listView.setPullRefreshEnable(false);
            }
            @Override
            public void onSwipeEnd(int position) {
                listView.setPullRefreshEnable(true);
            }
        });

        setupAdapter();
    }
}

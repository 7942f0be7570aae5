/*
 * Shows the user's yearly statement list from the queryStatementListForYear endpoint in a
 * pull-to-refresh swipe list. FirstPageTask loads once on create and appends to the shared bills
 * list. StatementTask runs on pull-to-refresh or when BillListActivity answers with result code
 * 200; it reloads the same endpoint and, on "refresh", replaces the list. Tapping a row opens
 * BillListActivity for that row's year and month. refreshAllowed is cleared when a refresh is
 * scheduled and set again only when StatementTask finishes, so pulls made in between are dropped.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.FinancePayFlowAdapter;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.interfaces.RefreshListener;
import com.valravan.guanjiapo.model.FinancePayFlowStatementBo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.NullList;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillActivity extends AppCompatActivity implements RefreshListener {
    private Context context;
    private PullToRefreshSwipeMenuListView billListView;
    private NullList emptyView;
    private FinancePayFlowAdapter adapter;
    /**
     * The adapter is given this same list object, so StatementTask changes it in place and then
     * notifies the adapter. FirstPageTask appends to it on the worker thread.
     */
    private List<FinancePayFlowStatementBo> bills = new ArrayList<FinancePayFlowStatementBo>();
    /**
     * Guards onRefresh. It is false from the moment a refresh is scheduled until StatementTask's
     * showStatements runs, so a second pull in that window schedules nothing.
     */
    private Boolean refreshAllowed = true;
    private Handler handler = new Handler();


    @Override
    public void onRefresh() {
        if (refreshAllowed) {
            refreshAllowed = false;
            // Waits one second on the main thread before stamping the refresh time and starting
            // the reload.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Month-day hour:minute in the default locale; it is stored through
                    // RefreshTimeStore and read straight back for the list's refresh label.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.setRefreshTime(getApplicationContext(), format.format(new Date()));
                    billListView.setRefreshTime(RefreshTimeStore.getRefreshTime(getApplicationContext()));
                    StatementTask statementTask = new StatementTask();
                    statementTask.execute("refresh");
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 triggers a reload; the request code is not checked.
        if (resultCode == 200) {
            StatementTask statementTask = new StatementTask();
            statementTask.execute("refresh");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_bill);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("我的账单");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Started before the views are found; this works because onPostExecute runs on the main
        // thread only after onCreate has returned.
        FirstPageTask firstPageTask = new FirstPageTask();
        firstPageTask.execute();

        emptyView = (NullList)findViewById(R.id.nullList);
        billListView  = (PullToRefreshSwipeMenuListView)findViewById(R.id.billList);
        billListView.setPullRefreshEnable(true);
        // Turned on here, but showFirstPage turns it off again once the first load finishes.
        billListView.setPullLoadEnable(true);
        billListView.setXListViewListener(this);
        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and every other position is shifted by one, so position 3
                // opens bills.get(2). A position past bills.size(), such as 6 with five bills, is
                // ignored.
                if (position == 0) return;
                if (bills.size() < position) return;

                FinancePayFlowStatementBo bo = bills.get(position-1);
                Intent intent = new Intent(BillActivity.this.context, BillListActivity.class);
                intent.putExtra("year", bo.getBs_year().toString());
                intent.putExtra("month", bo.getBs_month().toString());
                // Uses request code 200; when BillListActivity answers with result code 200,
                // onActivityResult reloads the list.
                startActivityForResult(intent, 200);
            }
        });
        billListView.setOnSwipeListener(new com.valravan.guanjiapo.library.swipemenu.interfaces.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is turned off while a row is being swiped so the two gestures do
                // not compete, and it comes back on when the swipe ends.
                billListView.setPullRefreshEnable(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                billListView.setPullRefreshEnable(true);
            }
        });
    }


    private class FirstPageTask extends AsyncTask<Void, Void, Void> {
        private String resultCode = "";
        private String lastAction = "";


        /**
         * On a 200 response the data field is re-parsed from its string form and its statementList
         * is appended to bills. A parsed body with another code leaves resultCode empty, which
         * showFirstPage handles the same way as "404".
         */
        protected Void loadFirstPage(Void ... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(context);
            paramMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());

            String targetUrl = getResources().getString(R.string.http) + "/app/order/queryStatementListForYear";
            String result = HttpUtil.post(targetUrl, paramMap);

            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject json = JSONObject.parseObject(result);
                if (json != null && json.getInteger("code") == 200) {
                    resultCode = "200";
                    JSONObject dataJson = JSONObject.parseObject(json.get("data").toString());
                    JSONArray statementArray = dataJson.getJSONArray("statementList");
                    List<FinancePayFlowStatementBo> pageBills = statementArray.toJavaList(FinancePayFlowStatementBo.class);
                    for (FinancePayFlowStatementBo bill : pageBills) {
                        bills.add(bill);
                    }
                }
            } else {
                resultCode = "404";
            }

            return null;
        }

        protected void showFirstPage(Void result) {
            if (resultCode.equals("200")) {
                adapter = new FinancePayFlowAdapter(context, bills);
                billListView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Turns load-more off after the first load, whatever the outcome.
            billListView.setPullLoadEnable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadFirstPage(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showFirstPage(result);
        }
    }


    private class StatementTask extends AsyncTask<String, Void, Void> {
        private String resultCode = "";
        private String action = "";
        private List<FinancePayFlowStatementBo> pageBills;
        private Boolean hasMore = true;


        /**
         * Only the last argument is kept as the action, and "refresh" is the only value passed in
         * this class. A parsed body with a code other than 200 returns early, leaving resultCode
         * empty and pageBills null.
         */
        protected Void loadStatements(String ... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(context);
            paramMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
            if (params.length > 0) {
                for (String p : params) {
                    action = p;
                }
            }

            String targetUrl = getResources().getString(R.string.http) + "/app/order/queryStatementListForYear";
            String result = HttpUtil.post(targetUrl, paramMap);

            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject json = JSONObject.parseObject(result);
                if (json == null || json.getInteger("code") != 200) {
                    return null;
                }
                resultCode = "200";
                JSONObject dataJson = JSONObject.parseObject(json.get("data").toString());
                JSONArray statementArray = dataJson.getJSONArray("statementList");
                pageBills = statementArray.toJavaList(FinancePayFlowStatementBo.class);
                // A page of fewer than ten items means there is no more. For example, seven
                // statements set hasMore false and showStatements turns pull-load off; ten or more
                // keep it on.
                if (pageBills.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            } else {
                resultCode = "404";
            }

            return null;
        }

        protected void showStatements(Void result) {
            // The list is cleared on every refresh, even one that failed, and the adapter is told.
            if (action.equals("refresh") && bills != null) {
                bills.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            // pageBills is set only when the response had code 200, so it is read only under this
            // check.
            if (resultCode.equals("200")) {
                for (FinancePayFlowStatementBo bill : pageBills) {
                    bills.add(bill);
                }
                // Creates the adapter on the first successful refresh if FirstPageTask did not
                // create one.
                if (adapter == null) {
                    adapter = new FinancePayFlowAdapter(context, bills);
                    billListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // Any action other than "refresh" ends the load-more indicator instead, and the empty
            // view is updated only on refresh.
            if (action.equals("refresh")) {
                if (resultCode.equals("200")) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                billListView.stopRefresh();
            } else {
                billListView.stopLoadMore();
            }
            // Re-enables onRefresh whether or not the request succeeded.
            refreshAllowed = true;
            // hasMore starts true, so a failed request leaves load-more enabled.
            if (hasMore) {
                billListView.setPullLoadEnable(true);
            } else {
                billListView.setPullLoadEnable(false);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            return loadStatements(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showStatements(result);
        }
    }
}

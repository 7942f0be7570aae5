/*
 * Lists the user's relation contracts from /user/selectRelationContractList in a pull-to-refresh
 * list; each row shows the contract number prefixed with No. and its start-end text. onCreate sets
 * up the header, whose add icon opens RelationContractAddActivity with request code 203. It then
 * sets up the list listeners and the handler, and finally calls initAdapter to trigger the first
 * load. A pull-down or pull-up posts a reload delayed by one second through the shared
 * AsyncListAdapter.refreshing gate, resetting pageNo to 1 or advancing it. A successful add,
 * returned as RESULT_OK on request code 203, reloads page one at once.
 */
package com.valravan.guanjiapo.relationcontract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.model.RelationContract;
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

public class RelationContractActivity extends AppCompatActivity implements RefreshListener {

    /**
     * Assigned to this activity in onCreate. It is used for inflating rows, reading the user
     * through DBHelper, and saving the refresh time in onRefresh.
     */
    private Context context;
    private Handler handler;
    private AsyncListAdapter<RelationContract> adapter;

    private PullToRefreshSwipeMenuListView listView;
    private NullList nullList;
    /**
     * The same instance is given to the adapter and read by index in getView, so it has to remain
     * the adapter's list.
     */
    private List<RelationContract> contracts = new ArrayList<RelationContract>();

    /**
     * Next page to request: reset to 1 on refresh and after a successful add, increased by one per
     * load-more.
     */
    private Integer pageNo = 1;
    /**
     * Fixed at 10 and sent as pageSize with every request built by buildParams.
     */
    private Integer pageSize = 10;

    /**
     * return data load to ListView
     */
    public void initAdapter() {
        // The adapter gets the endpoint path, the list view, the empty-state view, the row class
        // and the contracts list. loadData then requests page 1 with no upLoad key.
        adapter = new AsyncListAdapter<RelationContract>(context, "/user/selectRelationContractList", listView, nullList, RelationContract.class, contracts) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A row is inflated only when no recycled view is supplied. Both text views are
                // rebound on every call, so reused rows show the current contract.
                if (view == null) {
                    view = View.inflate(context, R.layout.activity_relationcontract_content, null);
                }

                TextView contractNoText = (TextView) view.findViewById(R.id.con_no);
                TextView contractDateText = (TextView) view.findViewById(R.id.con_date);
                // A contract number such as 1234567890 is displayed as No.1234567890. String
                // concatenation would render a null number as No.null.
                contractNoText.setText("No." + contracts.get(i).getContractObject_No());
                contractDateText.setText(contracts.get(i).getContractObject_StartEnd());
                return view;
            }
        };
        Map map = buildParams();
        adapter.loadData(map);

    }


    @Override
    public void onLoadMore() {
        // refreshing is static and shared by all AsyncListAdapter lists. While it is false, further
        // pull-ups are ignored.
        if (AsyncListAdapter.refreshing) {
            AsyncListAdapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pageNo is increased inside the delayed runnable, right before buildParams
                    // reads it, so after the first pull-up the request carries page 2.
                    pageNo += 1;
                    Map<String, Object> map = buildParams();
                    map.put("upLoad", "moreLoad");
                    adapter.loadData(map);

                }
            }, 1000);
        }
    }


    /**
     * return map key as parameter value to http
     */
    public Map<String, Object> buildParams() {
        // Each call opens a DBHelper and reads the stored user. The map holds user_id, the current
        // pageNo and pageSize, and callers add upLoad afterwards.
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        map.put("user_id", user.getUser_id());
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return map;
    }

    /**
     * Load data when pulling the list down for refresh
     */
    @Override
    public void onRefresh() {

        if (AsyncListAdapter.refreshing) {
            AsyncListAdapter.refreshing = false;
            // After one second on the main thread, the reload goes back to page 1, records the
            // refresh time as month-day hour:minute and shows it on the list, then reloads tagged
            // refresh.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(context, format.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> map = buildParams();
                    map.put("upLoad", "refresh");
                    adapter.loadData(map);
                }
            }, 1000);
        }
    }

    /**
     * load data again when come back from other page
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //refresh page after add relation contract
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {

            // This reload runs immediately, without the one-second delay or the refreshing gate
            // used by onRefresh.
            pageNo = 1;
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            RefreshTimeStore.saveRefreshTime(getApplicationContext(), format.format(new Date()));
            listView.setRefreshTime(RefreshTimeStore.getRefreshTime(getApplicationContext()));
            Map<String, Object> map = buildParams();
            map.put("upLoad", "refresh");
            adapter.loadData(map);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcontract_list);

        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        context = this;
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("合同认证");

        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });


        // The add icon is a vector resource, loaded through the support library's
        // VectorDrawableCompat with the activity theme.
        VectorDrawableCompat addIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_add, getTheme());
        headTop.getButtonImage().setImageDrawable(addIcon);

        headTop.getButtonImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelationContractActivity.this, RelationContractAddActivity.class);
                // onActivityResult matches request code 203 to reload the list after a successful
                // add.
                startActivityForResult(intent, 203);
            }
        });
        headTop.setButtonImageVisible(true);



        /**
         * get data and load it to List
         */
        nullList = (NullList) this.findViewById(R.id.nullList);

        listView = (PullToRefreshSwipeMenuListView) this.findViewById(R.id.contentList);

        //open the pullRefresh functionality
        listView.setPullRefreshEnable(true);

        //open the pull up load functionality
        listView.setPullLoadEnable(true);

        //set the pullRefreshListener interface
        listView.setXListViewListener(this);

        // Created on the main thread, so the delayed reloads posted by onRefresh and onLoadMore
        // run there.
        handler = new Handler();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    contracts.size();
                }
            }
        });

        //listView slide effect
        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is switched off while a row is being swiped and switched back on
                // when the swipe ends.
                listView.setPullRefreshEnable(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                listView.setPullRefreshEnable(true);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext(), position + " long click", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Called last because the adapter constructor takes listView and nullList, which are
        // assigned above.
        initAdapter();
    }

}

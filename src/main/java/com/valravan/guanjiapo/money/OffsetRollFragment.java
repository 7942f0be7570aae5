/*
 * Shows one status group of the user's coupons as a paged, pull-to-refresh list fetched from
 * /app/user/queryUserCouponsPageList. newInstance stores the layout ids and status in the
 * arguments bundle, onCreate reads them back, and onCreateView inflates the layout, wires the list
 * and starts the first load. buildParams is the single source of request parameters, so every
 * request carries the current pageNo, pageSize, status and user id. onRefresh and onLoadMore only
 * change pageNo and add an upLoad marker before calling the same adapter.
 */
package com.valravan.guanjiapo.money;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.model.UserCouponsVo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.AsyncListAdapter;
import com.valravan.guanjiapo.util.NullList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ValidFragment")
public class OffsetRollFragment extends Fragment implements View.OnClickListener, RefreshListener {
    private PullToRefreshSwipeMenuListView listView;
    private NullList nullList;
    private int layoutId;
    private int listViewId;
    private int itemLayoutId;
    private String status;
    private Context context;
    private Handler handler;
    private List<UserCouponsVo> coupons = new ArrayList<UserCouponsVo>();
    private AsyncListAdapter<UserCouponsVo> adapter;
    private Integer pageNo = 1;
    private Integer pageSize = 10;

    /**
     * onCreate reads these four keys back under the same names, so the key strings here and there
     * have to match.
     */
    public static OffsetRollFragment newInstance(int layoutId, int listViewId, int itemLayoutId, String status) {
        OffsetRollFragment fragment = new OffsetRollFragment();
        // 参数存入arguments，页面重建时随Fragment恢复
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putInt("listViewId", listViewId);
        args.putInt("itemLayoutId", itemLayoutId);
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadData() {
        // Rebuilt on each call and bound to listView, nullList and coupons, so onCreateView must
        // have looked up both views and set context first.
        adapter = new AsyncListAdapter<UserCouponsVo>(context, "/app/user/queryUserCouponsPageList",
                listView, nullList, UserCouponsVo.class, coupons) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    // itemLayoutId from the arguments is inflated only for new rows; recycled rows
                    // keep their layout and get every field reset below.
                    view = View.inflate(context, itemLayoutId, null);
                }
                TextView money = (TextView) view.findViewById(R.id.money);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView content = (TextView) view.findViewById(R.id.content);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                TextView dates = (TextView) view.findViewById(R.id.dates);
                // The remaining price is cast to int, which drops the fraction toward zero: 9.99
                // shows as 9 and 0.5 as 0.
                money.setText(Integer.valueOf((int) coupons.get(i).getUc_overplus_price().doubleValue()).toString());
                title.setText(coupons.get(i).getUccfg_name());
                content.setText(coupons.get(i).getUccfg_description());
                dates.setText(coupons.get(i).getUc_start_time_str() + "-" + coupons.get(i).getUc_end_time_str());
                VectorDrawableCompat drawable = null;
                // Picks the status badge for 2, 3 or 4; any other status leaves drawable null, so
                // setImageDrawable clears the image of a recycled row.
                switch (coupons.get(i).getUc_status()) {
//  待使用
                    case 2:
                        drawable = VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_notused, context.getTheme());
                        break;
//  已使用
                    case 3:
                        drawable = VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_notused_shiyong, context.getTheme());
                        break;
//  已过期
                    case 4:
                        drawable = VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_notused_guoqi, context.getTheme());
                        break;
                }
                image.setImageDrawable(drawable);
                return view;
            }
        };
        adapter.loadData(buildParams());
    }

    /**
     * Returns a fresh map on every call, so callers can add upLoad without it leaking into later
     * requests; pageNo is read at call time, so the page must be set before calling.
     */
    public Map<String, Object> buildParams() {
        Map<String, Object> maps = new ArrayMap<>();
        maps.put("pageNo", pageNo);
        maps.put("pageSize", pageSize);
        // The string key from the activity's tabLabels, such as "3", is sent unchanged.
        maps.put("uc_status", this.status);
        DBHelper dbHelper = new DBHelper(context);
        maps.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
        return maps;
    }

    @Override
    public void onRefresh() {
        if (adapter.refreshing) {
            // Acts only while the adapter's refreshing flag is true and clears it at once, so
            // repeated pulls within the one-second delay are dropped; this class never sets it
            // back to true.
            adapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    // Saved as month-day hour:minute without a year, then read back through
                    // RefreshTimeStore and handed to the list.
                    RefreshTimeStore.saveRefreshTime(context, sdf.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> maps = buildParams();
                    maps.put("upLoad", "refresh");
                    adapter.loadData(maps);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getArguments().getInt("layoutId");
        listViewId = getArguments().getInt("listViewId");
        itemLayoutId = getArguments().getInt("itemLayoutId");
        status = getArguments().getString("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before loadData, since the adapter, row inflation and DBHelper all use it.
        this.context = getActivity();
        View view = inflater.inflate(layoutId, null);
        nullList = (NullList) view.findViewById(R.id.nullList);
        listView = (PullToRefreshSwipeMenuListView) view.findViewById(listViewId);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Bound to the main thread's looper here, so the runnables posted on refresh or load-more
        // run on the UI thread.
        handler = new Handler();

        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {

            }

            @Override
            public void onSwipeEnd(int i) {

            }
        });
        loadData();
        return view;
    }

    @Override
    public void onLoadMore() {
        if (adapter.refreshing) {
            adapter.refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before buildParams reads it, so two load-more calls after the
                    // first page request pageNo 3.
                    pageNo++;
                    Map<String, Object> maps = buildParams();
                    maps.put("upLoad", "moreLoad");
                    adapter.loadData(maps);
                }
            }, 1000);
        }
    }
}

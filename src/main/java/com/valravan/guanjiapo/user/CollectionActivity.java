/*
 * Lists the user's saved houses in a pull-to-refresh list whose rows can be swiped to delete.
 * InitialLoadTask fetches the first page and creates the adapter. Pull-down and pull-up each
 * schedule FetchCollectionsTask after a one-second delay, which either replaces the list or
 * appends the next page. DeleteCollectionTask removes one saved house, or all of them when given
 * position -1. All three tasks share the collections list behind the adapter, the page counter,
 * the canLoad flag and the totalCount shown in the count label.
 */
package com.valravan.guanjiapo.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HouseCollectionAdapter;
import com.valravan.guanjiapo.house.HouseSelectActivity;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.interfaces.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.OnMenuItemClickListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.OnSwipeListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.SwipeMenuCreator;
import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;
import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenuItem;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.valravan.guanjiapo.util.NullList;
import com.jaeger.library.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectionActivity extends AppCompatActivity implements RefreshListener{
    private Context context;
    private Dialog loadingDialog;
    private PullToRefreshSwipeMenuListView listView;
    private NullList emptyView;
    private HouseCollectionAdapter adapter;
    private TextView countView;

    /**
     * Backing list handed to the adapter; tasks change this same instance and then notify the
     * adapter, so it is never reassigned.
     */
    private List<HouseList> collections = new ArrayList<HouseList>();
    /**
     * One-based page requested next: reset to 1 on refresh, raised on load-more and lowered again
     * when a load-more fails.
     */
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private Handler handler;
    /**
     * Cleared when a refresh or load-more is scheduled and set again when a load task finishes, so
     * repeated pulls while one is pending are ignored.
     */
    private Boolean canLoad = true;
    /**
     * Total from the server's "size" field, lowered locally by one on each single delete.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_collection);

        //修改状态栏
        StatusBarUtil.setColor(CollectionActivity.this,Color.parseColor("#FFFFFF"));
        this.context = this;

        this.countView = (TextView)findViewById(R.id.collectionCount);

        HeadTop headtop = (HeadTop)findViewById(R.id.headtop);
        headtop.setTitle("我的收藏");
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //等待提示框
        loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.setCancelable(true);
        // The dialog is dismissed in InitialLoadTask.onPostExecute.
        loadingDialog.show();

        //初始化加载用户的收藏
        new InitialLoadTask().execute();

        this.emptyView = (NullList)findViewById(R.id.nullList);

        this.listView = (PullToRefreshSwipeMenuListView)findViewById(R.id.conlletionListContent);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The activity itself receives onRefresh and onLoadMore.
        listView.setXListViewListener(this);
        handler = new Handler();
        //添加列表侧滑菜单
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // 60 dp converted to pixels, e.g. 120 px on a density-2 screen.
                deleteItem.setWidth(dpToPx(60));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        //添加菜单创建对象
        listView.setMenuCreator(menuCreator);
        //设置列表侧滑项事件
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 获取点击的房屋id
                String[] params = {
                        collections.get(position).getHc_id().toString(),
                        String.valueOf(position)};
                // The task removes the row at this position once the server confirms the delete;
                // the clear button passes -1 here instead.
                new DeleteCollectionTask().execute(params);
            }
        });
        //设置列表点击事件，取左侧额外增加的头部的偏移
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击头部不处理
                if (position == 0) return;
                // 房屋在权集合中的索引，负偏移
                if (collections.size() < position) {
                    return;
                }
                // The list's header takes position 0, so position 3 maps to collections index 2;
                // with 5 items, a tap at position 6 fails the size check above and is ignored.
                HouseList selected = collections.get(position-1);
                Intent intent = new Intent(context, HouseSelectActivity.class);
                intent.putExtra("hi_code",selected.getHi_code());
                // onActivityResult reacts to the result code returned, not to this request code.
                startActivityForResult(intent,200);
            }
        });
        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is off for the length of a swipe and turned back on at its end.
                listView.setPullRefreshEnable(false);
            }
            @Override
            public void onSwipeEnd(int position) {
                listView.setPullRefreshEnable(true);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Toast.makeText(getApplicationContext(), position + " long click", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        //清空按钮事件处理
        TextView clearButton = (TextView)findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collections.isEmpty()) return;
                // An empty id with position -1 makes the delete task clear the whole list on
                // success.
                String[] params = {"",
                        "-1"};
                new DeleteCollectionTask().execute(params);
            }
        });
    }

    //测量dp与px
    private int dpToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            canLoad = false;
            // Runs one second later on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    //记录刷新时间
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(getApplicationContext(), simpleDateFormat.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(getApplicationContext()));
                    // "refresh" mode makes onPostExecute drop the old items before adding the new
                    // page.
                    new FetchCollectionsTask().execute("refresh");
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 reloads the list from page 1.
        if (resultCode == 200) {
            pageNo = 1;
            new FetchCollectionsTask().execute("refresh");
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad){
            canLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is raised before the request; the task lowers it again if the
                    // request fails.
                    pageNo++;
                    new FetchCollectionsTask().execute("moreLoad");
                }
            },1000);
        }
    }

    //初始加载列表的收藏项目
    private class InitialLoadTask extends AsyncTask<Void,Void,Void> {

        /**
         * "404" marks a failed request and "200" a parsed reply; the empty string means the reply
         * came back without code 200.
         */
        private String resultCode = "";
        private Integer totalSize = 0;

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> loadMap = new ArrayMap<>();
            String loadUrl = getResources().getString(R.string.http)+"/collection/selectCollectionList";
            loadMap.put("pageNo",pageNo);
            loadMap.put("pageSize",pageSize);
            DBHelper helper = new DBHelper(context);
            loadMap.put("ccp_phone",helper.queryUser(helper).getUser_phone());
            String result = HttpUtil.post(loadUrl,loadMap);
            // Both strings are handled as a failed request; onPostExecute then shows the empty
            // view.
            if (result.equals("404") || result.equals("-1")) {
                resultCode = "404";
                return null;
            }
            JSONObject json = JSONObject.parseObject(result);
            if (json!=null && json.getInteger("code")==200){
                //直接通过json转化为对象数组
                resultCode = "200";
                JSONArray data = json.getJSONArray("data");
                List<HouseList> houses = data.toJavaList(HouseList.class);
                for (HouseList house:houses){
                    // Items are added to the shared list here, while the adapter is created
                    // afterwards in onPostExecute.
                    collections.add(house);
                }
                // "size" is the server's total count, not the length of this page; it feeds both
                // the label and the load-more switch.
                totalSize = Integer.valueOf(json.get("size").toString());
                totalCount = totalSize;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            countView.setText("共"+totalSize+"条收藏记录");
            if (resultCode.equals("200")) {
                adapter = new HouseCollectionAdapter(context,collections);
                listView.setAdapter(adapter);
            }else emptyView.setVisibility(View.VISIBLE);
            //不足一页，关闭加载更多
            if (totalSize<pageSize) {
                listView.setPullLoadEnable(false);
            }else listView.setPullLoadEnable(true);
            //关闭加载框
            loadingDialog.dismiss();
            //允许加载
            canLoad = true;
        }
    }

    // 加载列表的收藏项目
    private class FetchCollectionsTask extends AsyncTask<String,Void,Void>
    {
        private List<HouseList> houses;
        private Integer size = 0;
        /**
         * Overwritten by the argument passed to execute; callers pass either "refresh" or
         * "moreLoad".
         */
        private String mode = "refresh";
        private String resultCode = "";
        private Boolean hasMore = true;

        @Override
        protected Void doInBackground(String... params) {
            Map<String, Object> loadMap = new ArrayMap<>();
            String loadUrl = getResources().getString(R.string.http)+"/collection/selectCollectionList";
            loadMap.put("pageNo",pageNo);
            loadMap.put("pageSize",pageSize);
            DBHelper helper = new DBHelper(context);
            loadMap.put("ccp_phone",helper.queryUser(helper).getUser_phone());
            // Only the last argument is kept.
            for (String param : params) mode = param;
            String result = HttpUtil.post(loadUrl,loadMap);
            if (result.equals("404") || result.equals("-1")) {
                resultCode = "404";
                return null;
            }
            JSONObject json = JSONObject.parseObject(result);
            if (json!=null && json.getInteger("code")==200){
                JSONArray data = json.getJSONArray("data");
                this.houses = data.toJavaList(HouseList.class);
                // A page shorter than pageSize is the last one: 10 items keep load-more on, 4 turn
                // it off. On a failed request the flag keeps its default true.
                this.hasMore = this.houses.size() < pageSize? false: true;
                this.size = Integer.valueOf(json.get("size").toString());
                // collections is never null, so totalCount is replaced only when the server
                // reports a nonzero total.
                if(collections == null || Integer.valueOf(json.get("size").toString()) != 0){
                    totalCount = this.size;
                }

                resultCode = "200";
            }else {
                //请求失败总数为0
                if (collections.isEmpty()) {
                    totalCount = 0;
                }
                resultCode = "401";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // In refresh mode the old items are dropped before anything is appended, whatever the
            // result.
            if (mode.equals("refresh")) {
                if (collections != null) {
                    collections.clear();
                }
            }
            if (resultCode.equals("200")){
                for (HouseList house: houses){
                    collections.add(house);
                }
                //首次加载后设置新的适配器，否则更新
                if (adapter == null){
                    adapter = new HouseCollectionAdapter(context, collections);
                    listView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }
            if (mode.equals("refresh")) {
                if (resultCode.equals("200")) {
                    emptyView.setVisibility(View.GONE);
                } else emptyView.setVisibility(View.VISIBLE);
                //刷新状态的停止方法
                listView.stopRefresh();
            }else {
                //加载状态的停止方法
                listView.stopLoadMore();
                // 加载失败时页码退回，下次仍请求这一页
                if (!resultCode.equals("200")) pageNo--;
            }
            // hasMore is still true after a failed request, so load-more stays available for a
            // retry.
            if (hasMore){
                listView.setPullLoadEnable(true);
            }else {
                listView.setPullLoadEnable(false);
            }
            // Also run after a failed request, so the label shows whatever totalCount holds.
            countView.setText("共"+totalCount+"条收藏记录");
            //允许加载
            canLoad = true;
        }
    }

    //删除操作的请求数据(参数为指定收藏id)
    private class DeleteCollectionTask extends AsyncTask<String,Void,Void> {

        /**
         * Stays false for the two failure strings and for any message other than 200.
         */
        private boolean success = false;
        private int position = -1;

        @Override
        protected Void doInBackground(String... params) {
            Map<String, Object> loadMap = new ArrayMap<>();
            String loadUrl = getResources().getString(R.string.http)+"/collection/deleteCollection";
            loadMap.put("hc_id",params[0]);
            // -1 marks the clear-all request; any other value is the row to remove.
            position = Integer.valueOf(params[1]);
            DBHelper helper = new DBHelper(context);
            loadMap.put("ccp_phone",helper.queryUser(helper).getUser_phone());
            String result = HttpUtil.post(loadUrl,loadMap);
            if (result.equals("404")){return null;}
            if (result.equals("-1")){return null;}
            Type type = new TypeToken<Message>(){}.getType();
            Message message = new Gson().fromJson(result,type);
            // Replies are parsed with Gson into Message, whose message field carries the status
            // number.
            if (message.getMessage() == 200){
                success = true;
            }else if (message.getMessage() == 401) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (success) {
                if (position != -1){
                    totalCount = totalCount-1;
                    countView.setText("共" + totalCount + "条收藏记录");
                    collections.remove(position);
                    adapter.notifyDataSetChanged();
                    // While items remain, the empty view stays hidden; removing the last one falls
                    // through to show it.
                    if (totalCount != 0) return;
                } else {
                    totalCount = 0;
                    countView.setText("共" + totalCount + "条收藏记录");
                    collections.clear();
                    adapter.notifyDataSetChanged();
                }
                // Reached after a clear-all, or after a single delete leaves totalCount at 0.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


}

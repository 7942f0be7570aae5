/*
 * Posts form parameters to a server path and fills the list view with the rows from the reply's
 * JSON "data" array, each converted to itemClass. loadData starts a LoadTask, whose fetchData runs
 * on a worker thread and sets status, loadedItems and the shared hasMore flag. updateView then
 * runs on the main thread and reads those values. In refresh mode it replaces the items; in any
 * other mode it appends them. It also switches the list and empty view and turns pull-to-load-more
 * on or off.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.GenericListAdapter;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步加载列表数据的adapter封装
 *
 */
public abstract class AsyncListAdapter<T> extends GenericListAdapter<T> {

    /**
     * Static, so every instance shares it; it is set to true at the end of each updateView that
     * completes without an exception, and nothing here sets it to false.
     */
    public static Boolean refreshing = true;
    private Context context;
    private String apiPath;
    private PullToRefreshSwipeMenuListView listView;
    private NullList emptyView;
    /**
     * The constructor replaces this with the caller's list, the same object passed to the base
     * constructor; LoadTask clears and appends through this reference.
     */
    private List<T> items = new ArrayList<T>();
    private Class<T> itemClass;
    /**
     * Written by fetchData on the worker thread and read by updateView afterwards; a "404" failure
     * leaves it at its previous value.
     */
    private Boolean hasMore = true;

    public AsyncListAdapter(Context context, String apiPath,
                            PullToRefreshSwipeMenuListView listView, NullList emptyView,
                            Class<T> itemClass, List<T> items) {
        super(context, items);
        this.items = items;
        this.context = context;
        this.apiPath = apiPath;
        this.listView = listView;
        this.emptyView = emptyView;
        this.itemClass = itemClass;
    }

    /**
     * Each call starts its own LoadTask; an optional "upLoad" entry in params selects the load
     * mode and is also sent to the server with the other entries.
     */
    public void loadData(Map<String, Object> params) {
        new LoadTask().execute(params);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return null;
    }


    public class LoadTask extends AsyncTask<Object, Object, Void> {

        /**
         * Ends as "404" (no usable HTTP reply), "401" (reply code not 200) or "200" (items
         * loaded); updateView tests only for "200".
         */
        private String status = "";
        private List<T> loadedItems;
        /**
         * Any "upLoad" value other than "refresh", for example "more", makes updateView append
         * instead of clear.
         */
        private String loadMode = "refresh";

        protected Void fetchData(Object... args) {
            Map<String, Object> params = (Map<String, Object>) args[0];
            if (params.get("upLoad") != null) {
                loadMode = params.get("upLoad").toString();
            }
            String body = HttpUtil.post(context.getResources().getString(R.string.http) + apiPath, params);
            // HttpUtil.post returns "404" on an I/O error and "-1" on a non-200 HTTP status, so
            // both become status "404".
            if (body.equals("404") || body.equals("-1")){
                status = "404";
                return null;
            }
            JSONObject res = JSONObject.parseObject(body);
            if (res == null || res.getInteger("code") != 200) {
                hasMore = false;
                status = "401";
                return null;
            }
            status = "200";
            JSONArray dataArray = res.getJSONArray("data");
            loadedItems = dataArray.toJavaList(itemClass);
            // Fewer than 10 rows is taken as the last page: 10 rows keep hasMore true, 7 rows set
            // it false.
            if (loadedItems.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            return null;
        }

        protected void updateView(Void result) {
            try {
                // The clear happens before the status check, so a failed refresh leaves the list
                // empty.
                if (loadMode.equals("refresh") && items != null) {
                    //下拉刷新时清空列表数据
                    items.clear();
                }
                if (status.equals("200")) {
                    listView.setVisibility(View.VISIBLE);
                    for (T item : loadedItems) {
                        items.add(item);
                    }
                    // A refresh sets the adapter on the list again, while a load-more only passes
                    // the grown list to setItems.
                    if (loadMode.equals("refresh")) {
                        listView.setAdapter(AsyncListAdapter.this);
                    } else {
                        setItems(items);
                    }
                } else {
                    if (loadMode.equals("refresh")) {
                        listView.setVisibility(View.GONE);
                    }
                }
                // The empty view and stopRefresh belong to refresh mode only; a load-more just
                // ends its footer with stopLoadMore.
                if (loadMode.equals("refresh")) {
                    if (status.equals("200")) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                if (!hasMore) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                refreshing = true;
            } catch (Exception ex) {
                emptyView.setVisibility(View.GONE);
            }
        }

        /**
         * AsyncTask calls this on a background thread, so it must not touch views.
         */
        @Override
        protected Void doInBackground(Object... args) {
            return fetchData(args);
        }

        /**
         * Runs on the main thread after doInBackground returns, which is why all view changes live
         * in updateView.
         */
        @Override
        protected void onPostExecute(Void result) {
            updateView(result);
        }

    }
}

/*
 * Shows a list of offline store regions fetched from the server, under a header whose back button
 * finishes the screen, plus a row that dials a fixed phone number. onCreate wires up the views and
 * starts LoadRegionsTask, which posts to the server off the main thread, parses the JSON reply
 * into companyRegions and records a status code. Back on the main thread, the task binds a
 * CompanyRegionAdapter to the list only when that status is "200".
 */
package com.valravan.guanjiapo.store;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.CompanyRegionAdapter;
import com.valravan.guanjiapo.model.CompanyRegion;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;

import java.util.List;

public class StoreActivity extends AppCompatActivity {
    private ListView listView;
    private Context context;
    /**
     * Written by the background task and read by showRegions on the main thread; it stays null
     * unless the reply carried code 200.
     */
    List<CompanyRegion> companyRegions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("线下门店");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        context = this;
        listView = (ListView)findViewById(R.id.listview);
        LinearLayout clickPhone = (LinearLayout)findViewById(R.id.clickPhone);
        clickPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dialPhone(context, "000-00000000");
            }
        });

        new LoadRegionsTask().execute();
    }

    /**
     * A raw AsyncTask whose doInBackground hands off to loadRegions and whose onPostExecute hands
     * off to showRegions; the result is always null, and statusCode carries the outcome from one
     * to the other.
     */
    private class LoadRegionsTask extends AsyncTask {
        /**
         * Starts as "404", so any reply that is not read as a success leaves the list without an
         * adapter.
         */
        private String statusCode = "404";

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRegions(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showRegions((Void) o);
        }

        protected Void loadRegions(Object... params) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            String content = HttpUtil.post(
                    getResources().getString(R.string.http) + "/house/companyRegion", map);
            // The code treats a reply of "404" or "-1" as a failed request and does not parse it.
            if (content.equals("404") || content.equals("-1")) {
                statusCode = "404";
            } else {
                JSONObject jsonObject = JSONObject.parseObject(content);
                // Success needs a parsed object whose code field is 200; any other code leaves
                // statusCode at "404" and companyRegions unchanged.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    statusCode = "200";
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    companyRegions = jsonArray.toJavaList(CompanyRegion.class);
                }
            }
            return null;
        }

        protected void showRegions(Void aVoid) {
            // The adapter is built and attached only on success, and the list height is set after
            // setAdapter so it reflects the items the adapter holds.
            if (statusCode.equals("200")) {
                CompanyRegionAdapter adapter = new CompanyRegionAdapter(context, companyRegions, listView);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                CommonUtils.setListViewHeight(listView);
                adapter.measureListHeight();
            }
        }
    }
}

/*
 * Fetches and lists the bills of one contract. onCreate starts BillQueryTask, which in the
 * background reads the user id from the local database and posts it with the "con_code" extra and
 * order_type 1 to queryBillList. It parses the "data" array into FinanceBillVo objects.
 * onPostExecute then binds them to the ListView on the UI thread, but only after a reply whose
 * code is 200.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.FinanceBillAdapter;
import com.valravan.guanjiapo.model.FinanceBillVo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.List;
import java.util.Map;

public class LeaseBillActivity extends AppCompatActivity {

    private Context context;
    private String contractCode;
    private ListView billListView;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI thread.
     */
    private List<FinanceBillVo> bills;
    private FinanceBillAdapter billAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_lease_bill);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        contractCode = getIntent().getStringExtra("con_code");
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaseBillActivity.this.finish();
            }
        });
        // Starting the task before billListView is assigned works because onPostExecute is posted
        // to the main looper and cannot run until onCreate returns.
        new BillQueryTask().execute();
        billListView = (ListView) findViewById(R.id.contractBillList);
    }

    private class BillQueryTask extends AsyncTask<Object, Object, Void> {

        /**
         * Defaults to "404" so any path that does not reach a code-200 reply shows no list.
         */
        private String resultCode = "404";

        @Override
        protected Void doInBackground(Object... params) {

            Map<String, Object> paramsMap = new ArrayMap<>();
            DBHelper dbHelper = new DBHelper(context);
            // queryUser reads the stored user so the request carries that user's id.
            paramsMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
            paramsMap.put("con_code", contractCode);
            paramsMap.put("order_type", 1);
            String url = getResources().getString(R.string.http) + "/app/order/queryBillList";
            String result = HttpUtil.post(url, paramsMap);
            // HttpUtil.post signals failure with the strings "404" or "-1", which are checked
            // before any JSON parsing.
            if (result.equals("404") || result.equals("-1")) {
                resultCode = "404";
                return null;
            }
            JSONObject jsonObj = JSONObject.parseObject(result);
            // A parsed reply with any other code leaves resultCode at its default, and the list
            // stays empty.
            if (jsonObj != null && jsonObj.getInteger("code") == 200) {
                resultCode = "200";
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // Each element of "data" maps to one FinanceBillVo by field name through fastjson.
                bills = jsonArray.toJavaList(FinanceBillVo.class);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (resultCode.equals("200")) {
                // A new adapter is built on every successful load rather than updating an existing
                // one.
                billAdapter = new FinanceBillAdapter(context, bills);
                billAdapter.notifyDataSetChanged();
                billListView.setAdapter(billAdapter);
            }
        }
    }
}

/*
 * Lets the user pick a voucher for the order whose number arrives in the "order_sn" extra. On
 * create, CouponListTask posts the user id and order number to the coupon list endpoint and binds
 * the returned vouchers to a single-choice list. Tapping the empty view runs UseVoucherTask
 * without a voucher id. UseVoucherTask posts to the order coupon update endpoint and, on code 200,
 * returns RESULT_OK with the launching intent and closes the screen. The context, activity and
 * order number sit in static fields so the static UseVoucherTask can reach them.
 */
package com.valravan.guanjiapo.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.VoucherAdapter2;
import com.valravan.guanjiapo.model.VouchersVo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VouchersActivity extends AppCompatActivity {
    /**
     * Static so UseVoucherTask, a static nested class, can build a DBHelper and read resources;
     * each onCreate overwrites it, so it refers to the most recently created instance.
     */
    private static Context appContext;
    private static Activity activity;
    private ListView listView;
    private VoucherAdapter2 adapter;
    private List<VouchersVo> vouchers = new ArrayList<VouchersVo>();
    private TextView emptyView;
    /**
     * Holds one Boolean per voucher, all false, and is handed to the adapter together with the
     * voucher list; it is filled only after a successful load.
     */
    private ArrayList selections = new ArrayList();
    private static String orderSn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_pay_voucher_list);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        appContext = this;
        activity = this;

        // Sent as-is in both requests, including when the extra is absent.
        orderSn = getIntent().getStringExtra("order_sn");

        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("抵用券");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Started before the views are looked up; this works because onPostExecute runs on the
        // main thread, which cannot happen until onCreate has returned.
        new CouponListTask().execute();

        listView = (ListView)findViewById(R.id.contentList);
        emptyView = (TextView)findViewById(R.id.no_voucher);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Executing with no argument leaves uc_id out of the request.
                new UseVoucherTask().execute();
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    private class CouponListTask extends AsyncTask<Void, Void, Void> {
        private String resultCode = "";


        /**
         * Runs on the worker thread. A "404" or "-1" reply from HttpUtil becomes resultCode "404".
         * A parsed body with code 200 becomes "200" and replaces vouchers with the data array. Any
         * other parsed body becomes "401".
         */
        protected Void loadCouponList(Void ... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(VouchersActivity.appContext);
            paramMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
            paramMap.put("order_sn", VouchersActivity.orderSn);
            String targetUrl = getResources().getString(R.string.http) + "/app/order/queryCouponUseList";
            String result = HttpUtil.post(targetUrl, paramMap);

            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject json = JSONObject.parseObject(result);
                if (json != null && json.getInteger("code") == 200) {
                    resultCode = "200";
                    JSONArray couponArray = json.getJSONArray("data");
                    vouchers = couponArray.toJavaList(VouchersVo.class);
                } else {
                    resultCode = "401";
                }
            } else {
                resultCode = "404";
            }

            return null;
        }

        protected void showCouponList(Void result) {
            // Only "200" builds the adapter; on "401" or "404" the list is left without one.
            if (resultCode.equals("200")) {
                // Appends rather than resets, so selections matches vouchers in length only while
                // the task runs once per activity.
                for (int i = 0; i < vouchers.size(); i++) {
                    selections.add(false);
                }
                adapter = new VoucherAdapter2(VouchersActivity.appContext, vouchers, selections, VouchersActivity.orderSn, VouchersActivity.this);
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadCouponList(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showCouponList(result);
        }
    }


    /**
     * Static, so it reaches the activity only through the static fields set in onCreate.
     */
    public static class UseVoucherTask extends AsyncTask<Integer, Void, Void> {
        private String resultCode = "";


        protected Void updateCoupon(Integer ... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(VouchersActivity.appContext);
            paramMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
            paramMap.put("order_sn", VouchersActivity.orderSn);
            // Only the first argument is sent, as uc_id; any others are ignored.
            if (params.length > 0) {
                paramMap.put("uc_id", params[0]);
            }
            String targetUrl = VouchersActivity.appContext.getResources().getString(R.string.http) + "/app/order/updateOrderCoupon";
            String result = HttpUtil.post(targetUrl, paramMap);

            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject json = JSONObject.parseObject(result);
                if (json != null && json.getInteger("code") == 200) {
                    resultCode = "200";
                } else {
                    resultCode = "401";
                }
            } else {
                resultCode = "404";
            }

            return null;
        }

        protected void onUpdateDone(Void result) {
            if (resultCode.equals("200")) {
                // Hands back the intent this activity was started with as the result data; on any
                // other result the screen stays open with no message.
                Intent data = VouchersActivity.activity.getIntent();
                VouchersActivity.activity.setResult(Activity.RESULT_OK, data);
                VouchersActivity.activity.finish();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            return updateCoupon(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onUpdateDone(result);
        }
    }
}

/*
 * Shows one statement's details, chosen by the "trade_code" extra and fetched from the
 * queryStatementInfo endpoint. BillInfoTask fetches on the worker thread, then on the main thread
 * fills in the amount, status, title, pay channel, time, remarks and detail rows, and stores the
 * order number the submit button uses. The submit button opens BillScoreActivity for that order;
 * when it returns result code 200 the details reload and changed is set. The header back button
 * then reports 200 if anything changed and 500 otherwise, which tells the caller whether to
 * reload.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.PayInfoAdapter;
import com.valravan.guanjiapo.model.BillInfo;
import com.valravan.guanjiapo.model.DetailList;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillInfoActivity extends AppCompatActivity {
    private Context context;
    private String tradeCode;
    /**
     * Set only by a successful load, so the submit button sends the order number from the latest
     * load, or null if none has finished.
     */
    private String orderSn;
    /**
     * Once true it stays true for the life of the activity; it only decides the result code given
     * back to the caller.
     */
    private Boolean changed = false;
    private LinearLayout contentsLayout;
    private ListView detailList;
    private Button submitButton;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 counts, and the request code is not checked; the reload and the
        // changed flag always happen together.
        if (resultCode == 200) {
            BillInfoTask billInfoTask = new BillInfoTask();
            billInfoTask.execute();
            changed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_pay_info);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("账单详情");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                // Returns 200 if BillScoreActivity reported a change during this visit and 500
                // otherwise, with the launching intent as the result data.
                setResult(changed ? 200 : 500, data);
                finish();
            }
        });

        tradeCode = getIntent().getStringExtra("trade_code");
        BillInfoTask billInfoTask = new BillInfoTask();
        billInfoTask.execute();

        contentsLayout = (LinearLayout)findViewById(R.id.contents);
        detailList = (ListView)findViewById(R.id.contentList);
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillInfoActivity.this, BillScoreActivity.class);
                intent.putExtra("order_sn", orderSn);
                startActivityForResult(intent, 200);
            }
        });
    }


    private class BillInfoTask extends AsyncTask<Void, Void, Void> {
        private BillInfo billInfo;
        /**
         * Starts as an empty list so showBillInfo can call isEmpty when the response has no
         * bill_detailList.
         */
        private List<DetailList> details = new ArrayList<DetailList>();
        private String resultCode = "";


        /**
         * Sends trade_code and the stored user id. A parsed body with a code other than 200
         * returns early with resultCode still empty. A "404" or "-1" reply from HttpUtil sets
         * "404". In both cases nothing is shown.
         */
        protected Void loadBillInfo(Void ... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            paramMap.put("trade_code", tradeCode);
            DBHelper dbHelper = new DBHelper(context);
            paramMap.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());

            String targetUrl = getResources().getString(R.string.http) + "/app/order/queryStatementInfo";
            String result = HttpUtil.post(targetUrl, paramMap);

            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject json = JSONObject.parseObject(result);
                if (json == null || json.getInteger("code") != 200) {
                    return null;
                }

                resultCode = "200";
                JSONObject dataJson = json.getJSONObject("data");
                JSONObject billInfoJson = dataJson.getJSONObject("billInfo");
                // The BillInfo and the detail rows both come from the same billInfo object; the
                // detail array is read on its own and stays empty if it is absent.
                billInfo = billInfoJson.toJavaObject(BillInfo.class);
                JSONArray detailArray = billInfoJson.getJSONArray("bill_detailList");
                if (detailArray != null) {
                    details = detailArray.toJavaList(DetailList.class);
                }
            } else {
                resultCode = "404";
            }

            return null;
        }

        protected void showBillInfo(Void result) {
            // Every view update is skipped unless the load succeeded, so the layout keeps its
            // default contents.
            if (resultCode.equals("200")) {
                TextView money = (TextView)BillInfoActivity.this.findViewById(R.id.money);
                TextView payType = (TextView)BillInfoActivity.this.findViewById(R.id.payType);
                LinearLayout typeLayout = (LinearLayout)BillInfoActivity.this.findViewById(R.id.payTypes);
                TextView state = (TextView)BillInfoActivity.this.findViewById(R.id.state);
                TextView payContent = (TextView)BillInfoActivity.this.findViewById(R.id.payContent);
                TextView payDate = (TextView)BillInfoActivity.this.findViewById(R.id.payDate);
                TextView payRemark = (TextView)BillInfoActivity.this.findViewById(R.id.payRemark);
                money.setText(billInfo.getBill_money());
                state.setText(billInfo.getBill_status_str());
                // The color string goes straight to Color.parseColor, which accepts forms such as
                // "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
                if (billInfo.getBill_status_color() != null) {
                    state.setTextColor(Color.parseColor(billInfo.getBill_status_color()));
                }
                payContent.setText(billInfo.getBill_title());
                // A null channel hides the whole pay-type row instead of showing an empty value.
                if (billInfo.getBill_pay_channel() == null) {
                    typeLayout.setVisibility(View.GONE);
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                    payType.setText(billInfo.getBill_pay_channel());
                }
                payDate.setText(billInfo.getBill_pay_time());
                // A null remark leaves whatever text the view already had.
                if (billInfo.getBill_remarks() != null) {
                    payRemark.setText(billInfo.getBill_remarks());
                }

                orderSn = billInfo.getOrder_sn();
                // Only the value 1 shows the submit button; any other value hides it.
                if (billInfo.getOrder_is_appraise() == 1) {
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.GONE);
                }

                // The detail section is shown only when at least one detail row came back.
                if (!details.isEmpty()) {
                    PayInfoAdapter adapter = new PayInfoAdapter(context, details);
                    detailList.setAdapter(adapter);
                    contentsLayout.setVisibility(View.VISIBLE);
                } else {
                    contentsLayout.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadBillInfo(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showBillInfo(result);
        }
    }
}

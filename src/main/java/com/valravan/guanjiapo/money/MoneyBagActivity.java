/*
 * Shows the wallet. On create it fetches the user's balance for the stored user id and writes the
 * returned string into moneyView. A 明细 title button opens MyRechargeActivity, and a top-up button
 * opens GaveMoneyActivity and closes this page.
 */
package com.valravan.guanjiapo.money;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;

/**
 * 我的钱包
 */
public class MoneyBagActivity extends AppCompatActivity {
    private Context context;
    private Button moneySubmitButton;
    private TextView moneyView;
    /**
     * Kept as the server's string, so it is shown exactly as returned, without any number
     * formatting.
     */
    private String userAmount; // 用户账户余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_moneybag);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF")); // 设置状态栏颜色
        context = this;
        // 初始化标题
        HeadTop headtop = (HeadTop) findViewById(R.id.headtop);
        headtop.setTitle("我的钱包");
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headtop.setButton("明细");
        // setButton only sets the label, and the title button is made visible separately here.
        headtop.getTitleButton().setVisibility(View.VISIBLE);
        headtop.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyBagActivity.this, MyRechargeActivity.class);
                startActivity(intent);
            }
        });
        moneyView = (TextView) findViewById(R.id.moneyBag);
        // 立即充值
        moneySubmitButton = (Button) findViewById(R.id.moneySubmit);
        moneySubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyBagActivity.this, GaveMoneyActivity.class);
                startActivityForResult(intent, 200);
                // This page closes, so after a top-up the user comes back through
                // GaveMoneyInfoActivity, which starts a new MoneyBagActivity that loads the
                // balance again.
                finish();
            }
        });
        new LoadUserAmountTask().execute();
    }
    /**
     * 请求用户账户余额
     */
    private class LoadUserAmountTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty on a network failure or a non-200 reply, which leaves the balance text
         * unchanged.
         */
        private String resultCode = ""; // 请求结果

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> requestMap = new ArrayMap<>();
            DBHelper helper = new DBHelper(context);
            // Needs a user stored in the local database, and that user's id is the only request
            // field.
            requestMap.put("user_id", helper.queryUser(helper).getUser_id());
            // 请求用户余额
            String url = getResources().getString(R.string.http) + "/app/user/queryUserAmount";
            String jsonString = HttpUtil.post(url, requestMap);
            // HttpUtil.post reports failure through the strings 404 or -1 instead of throwing.
            if (jsonString.equals("404") || jsonString.equals("-1")) {
                resultCode = "404";
            } else {
                JSONObject resultBody = JSONObject.parseObject(jsonString);
                if (resultBody != null && resultBody.getInteger("code") == 200) {
                    resultCode = "200";
                    JSONObject moneyData = resultBody.getJSONObject("data");
                    // Set on the worker thread and read in onPostExecute, which AsyncTask runs on
                    // the main thread after doInBackground returns.
                    userAmount = moneyData.getString("user_amount");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (resultCode.equals("200")) {
                // 显示钱包数据
                moneyView.setText(userAmount);
            }
        }
    }
}

/*
 * Runs the top-up screen. On create it fetches the user's balance, whether a bonus promotion is
 * on, and the list of top-up products. It then builds one radio cell per product in rows of four
 * and preselects the first. Picking a product sets productSn and amount, and the two channel rows
 * set payChannel; PayRechargeTask later reads these three fields. Submitting disables the button
 * and posts an order request. On a 200 reply, the server's pay parameters go through a Handler to
 * the Alipay or WeChat launcher, and the WeChat path also saves the trade code to
 * SharedPreferences.
 */
package com.valravan.guanjiapo.money;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.alipay.AlipayPayer;
import com.valravan.guanjiapo.advertisement.AdvertisementActivity;
import com.valravan.guanjiapo.weixin.WeixinPayLauncher;
import com.valravan.guanjiapo.model.UserAssetsVo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.FlowRadioGroup;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GaveMoneyActivity extends AppCompatActivity {

    private Context context;
    private FlowRadioGroup radioGroup;
    private TextView moneyStateView;
    private TextView myMoneyView;
    private LinearLayout alipayLayout;
    private RadioButton alipayRadio;
    private LinearLayout weixinLayout;
    private RadioButton weixinRadio;
    /**
     * Every inflated product cell is kept here so that a click can uncheck all the other cells by
     * hand.
     */
    private List<View> radioViews = new ArrayList<>();
    private Button submitButton;
    private String productSn; // 充值金额的编号
    /**
     * Stays 0 until a product is preselected or tapped, and the submit handler will not start a
     * payment while it is not above 0.
     */
    private Double amount = 0.00; // 选中的充值金额
    /**
     * Sent as pay_channel exactly as written and compared by string equality in PayRechargeTask,
     * so the click listeners must write exactly 支付宝 or 微信.
     */
    private String payChannel = "支付宝"; // 默认的支付渠道为支付宝
    /**
     * Written on the worker thread by PayRechargeTask and read later by its handler when the
     * WeChat record is saved; it stays empty for Alipay.
     */
    private String tradeCode = ""; // 微信支付流水号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gavemoney);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF")); // 设置状态栏颜色
        context = this;
        // 初始化标题
        HeadTop headtop = (HeadTop) findViewById(R.id.headtop);
        headtop.setTitle("充值");
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup = (FlowRadioGroup) findViewById(R.id.moneyRadios);
        moneyStateView = (TextView) findViewById(R.id.moneyState);
        myMoneyView = (TextView) findViewById(R.id.my_money);
        // 支付宝相关控件的初始化设置
        alipayLayout = (LinearLayout) findViewById(R.id.zhifubao); // 选择支付宝单选按钮
        alipayRadio = (RadioButton) findViewById(R.id.zhifubaoc); // 支付宝单选按钮单选
        // Alipay starts checked to match the initial value of payChannel, so the two must be
        // changed together.
        alipayRadio.setChecked(true); // 默认选择支付宝选项
        // The row and the radio itself carry the same handler, so a tap on either switches the
        // channel; the two channel radios are kept exclusive by hand here.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(true); // 选中支付宝单选按钮
                weixinRadio.setChecked(false); // 取消微信单选按钮
                payChannel = "支付宝";
            }
        });
        alipayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(true); // 选中支付宝单选按钮
                weixinRadio.setChecked(false); // 取消微信单选按钮
                payChannel = "支付宝";
            }
        });
        // 微信支付相关控件的初始化设置
        weixinLayout = (LinearLayout) findViewById(R.id.weixin); // 选择微信单选按钮
        weixinRadio = (RadioButton) findViewById(R.id.weixinc); // 微信单选按钮单选
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(false); // 取消支付宝单选按钮
                weixinRadio.setChecked(true); // 选中微信单选按钮
                payChannel = "微信";
            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(false); // 取消支付宝单选按钮
                weixinRadio.setChecked(true); // 选中微信单选按钮
                payChannel = "微信";
            }
        });
        // 请求用户充值信息
        new LoadRechargeInfoTask().execute();
        // 发起充值
        submitButton = (Button) findViewById(R.id.money_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the list has loaded, amount is already positive because the first product
                // is preselected; before that, or if loading failed, the user gets a toast
                // instead.
                if (amount > 0) {
                    // 充值按钮设为不可点击
                    submitButton.setClickable(false);
                    // Disabling the button first stops a second tap from starting a second order
                    // while the request runs; the handler in PayRechargeTask restores the text and
                    // colour.
                    submitButton.setText("正在支付中");
                    submitButton.setBackgroundColor(Color.parseColor("#E2E2E2"));
                    // 发起充值
                    new PayRechargeTask().execute();
                } else {
                    Toast.makeText(context, "请选择充值金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 查看充值说明
        TextView textView = (TextView)findViewById(R.id.moneyInfo);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaveMoneyActivity.this, AdvertisementActivity.class);
                // The info page URL is the server base from R.string.http followed by
                // /luck/moneyInfo, and it is shown in AdvertisementActivity.
                intent.putExtra("url", getResources().getString(R.string.http) + "/luck/moneyInfo");
                startActivity(intent);
            }
        });
    }
    /**
     * 请求用户充值信息
     */
    private class LoadRechargeInfoTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set to 200 only when the reply parses with that code, so onPostExecute does nothing on a
         * network failure or an error code; 404 is only a marker.
         */
        private String resultCode = ""; // 请求结果
        private List<UserAssetsVo> products; // 产品列表
        private Boolean activityOpen = false; // 赠送活动是否开启
        private Double userAmount = 0.00; // 用户剩余金额

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> requestMap = new ArrayMap<>();
            DBHelper helper = new DBHelper(context);
            requestMap.put("user_id", helper.queryUser(helper).getUser_id()); // 用户编号
            // 请求获取充值信息
            String url = getResources().getString(R.string.http) + "/app/product/queryRechargeInfo";
            String jsonString = HttpUtil.post(url, requestMap);
            // HttpUtil.post reports failure through the strings 404 or -1 rather than an
            // exception; any other reply is parsed as a JSON body.
            if (jsonString.equals("404") || jsonString.equals("-1")) {
                resultCode = "404";
            } else {
                JSONObject resultBody = JSONObject.parseObject(jsonString);
                if (resultBody != null && resultBody.getInteger("code") == 200) {
                    resultCode = "200";
                    JSONObject rechargeInfo = resultBody.getJSONObject("data");
                    // All four values come from the data object, and products is filled only here,
                    // so onPostExecute reads it only after resultCode has become 200.
                    activityOpen = rechargeInfo.getBoolean("activity_open");
                    userAmount = rechargeInfo.getDouble("user_amount");
                    JSONArray productsJsonArray = rechargeInfo.getJSONArray("productRechargeList");
                    products = productsJsonArray.toJavaList(UserAssetsVo.class);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (resultCode.equals("200")) {
                Boolean defaultChecked = true;
                // position is the 1-based column of the next cell within its row of four, and it
                // wraps back to 1 after 4.
                int position = 1;
                int size = products.size();
                // blank is the number of cells in the last row (4 when the count divides evenly),
                // and finish is the count before that row; for example, 9 products give blank 1
                // and finish 8, and 8 products give blank 4 and finish 4.
                int blank = products.size() % 4 == 0 ? 4 : products.size() % 4;
                int finish = size - blank;
                for (final UserAssetsVo asset : products) {
                    final View view = getLayoutInflater().inflate(R.layout.activity_gavemoney_radio, null);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
                    final RadioButton radioButton = (RadioButton) view.findViewById(R.id.moneyRadio);
                    radioButton.setText(asset.getPr_name());
                    final TextView priceView = (TextView) view.findViewById(R.id.money);
                    priceView.setText(asset.getPr_price().toString());
                    TextView giveMoneyView = (TextView) view.findViewById(R.id.giveMoney);
                    giveMoneyView.setText(asset.getPr_benefit_name());
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every cell is unchecked before this one is checked, which keeps a
                            // single selection across the separately inflated cells.
                            for (View radioView : radioViews) {
                                RadioButton radio = (RadioButton) radioView.findViewById(R.id.moneyRadio);
                                radio.setChecked(false); // 取消正在选中的单选按钮
                            }
                            productSn = asset.getPr_sn();
                            // The amount is parsed from the price text shown in the cell, so that
                            // text must stay a plain number that Double.valueOf accepts.
                            amount = Double.valueOf(priceView.getText().toString());
                            radioButton.setChecked(true); // 选中点击的单选按钮
                        }
                    });
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.paylay);
                    int dp6 = CommonUtils.dpToPx(6, context);
                    // Four cells share the row width minus three gaps; for example, a 1080 px
                    // parent and an 18 px gap give each cell (1080 - 54) / 4 = 256 px.
                    int viewWidth = (linearLayout.getMeasuredWidth() - dp6 * 3) / 4;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(60, context));
                    layoutParams.width = viewWidth;
                    // 默认选中第一个单选按钮
                    if (defaultChecked) {
                        // This runs only for the first product, so a fresh load starts with it
                        // selected and amount set without a tap.
                        productSn = asset.getPr_sn();
                        amount = Double.valueOf(priceView.getText().toString());
                        radioButton.setChecked(true); // 选中点击的单选按钮
                        defaultChecked = false;
                    }
                    // Only the first cell of each row is given a bottom margin.
                    if (position == 1 && position != finish) {
                        layoutParams.bottomMargin = dp6;
                    }
                    // Columns 1 to 3 get a right gap and column 4 does not, so the three gaps
                    // match the width computed above.
                    if (position != 4) {
                        layoutParams.rightMargin = dp6;
                    }
                    layout.setLayoutParams(layoutParams);
                    // 将Layout塞入到RadioGroup中
                    radioGroup.addView(view);
                    // 将RadioView放入到容器中
                    radioViews.add(view);
                    if (position == 4) {
                        position = 1;
                    } else {
                        position++;
                    }
                }
                // 显示赠送活动
                moneyStateView.setVisibility(activityOpen ? View.VISIBLE : View.GONE);
                // 当前余额展示
                myMoneyView.setText(userAmount.toString());
            }
        }
    }
    /**
     * 发起用户充值
     */
    private class PayRechargeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Only 200 triggers the payment hand-off; for any other result onPostExecute sends
         * nothing.
         */
        private String resultCode = ""; // 请求结果
        /**
         * For Alipay this holds the whole data object; for WeChat it holds data.weixinDataAndroid,
         * after trade_code has been copied into tradeCode.
         */
        private JSONObject payData;

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> requestMap = new ArrayMap<>();
            DBHelper helper = new DBHelper(context);
            requestMap.put("user_id", helper.queryUser(helper).getUser_id()); // 用户编号
            // productSn and payChannel are read from the shared fields that the click listeners
            // set.
            requestMap.put("pr_sn", productSn);  // 产品编号
            requestMap.put("pay_channel", payChannel); // 支付渠道
            // 发起充值
            String url = getResources().getString(R.string.http) + "/app/order/requestPayRecharge";
            String jsonString = HttpUtil.post(url, requestMap);
            if (jsonString.equals("404") || jsonString.equals("-1")) {
                resultCode = "404";
            } else {
                JSONObject resultBody = JSONObject.parseObject(jsonString);
                if (resultBody != null && resultBody.getInteger("code") == 200) {
                    resultCode = "200";
                    // The reply shape depends on the channel, so the same string test is used
                    // here, in onPostExecute and, through msg.what, in the handler.
                    if (payChannel.equals("支付宝")) {
                        payData = resultBody.getJSONObject("data");
                    } else {
                        JSONObject data = resultBody.getJSONObject("data");
                        tradeCode = data.getString("trade_code");
                        payData = data.getJSONObject("weixinDataAndroid");
                    }
                }
            }
            return null;
        }

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 200 means Alipay and 201 means WeChat, matching the choice made in
                // onPostExecute.
                switch (msg.what) {
                    case 200: // 支付宝支付
                        JSONObject payData = (JSONObject) msg.obj;
                        // 调用支付宝支付接口
                        new AlipayPayer().pay(
                                GaveMoneyActivity.this,
                                payData.getString("appid"),
                                payData.getString("notify_url"),
                                payData.getString("title"),
                                payData.getString("pay_price"),
                                payData.getString("trade_code"),
                                0
                        );
                        break;
                    case 201: // 微信支付
                        JSONObject payDataWeixin = (JSONObject) msg.obj;
                        // 调用微信支付接口
                        String appid = WeixinPayLauncher.launchPay(
                                GaveMoneyActivity.this,
                                payDataWeixin.getString("appid"),
                                payDataWeixin.getString("partnerid"),
                                payDataWeixin.getString("prepayid"),
                                payDataWeixin.getString("noncestr"),
                                payDataWeixin.getString("timestamp"),
                                payDataWeixin.getString("package"),
                                payDataWeixin.getString("sign")
                        );
                        // 记住流水号
                        SharedPreferences.Editor editorWeixin = getSharedPreferences("weixin", Context.MODE_PRIVATE).edit();
                        // Saved after launchPay returns, so a later reader of the weixin
                        // preferences finds this trade code with type houseMoney and types 0; a
                        // null statement_codes removes any earlier value, because
                        // SharedPreferences.Editor treats null as remove.
                        editorWeixin.putString("app_id", appid);
                        editorWeixin.putString("statement_codes", null);
                        editorWeixin.putString("trade_code", tradeCode);
                        editorWeixin.putInt("types", 0);
                        editorWeixin.putString("type", "houseMoney");
                        // apply writes in the background, so the main thread does not wait on
                        // disk.
                        editorWeixin.apply();
                        break;
                }
                // 充值按钮设为可点击
                submitButton.setClickable(true);
                // The button is restored right after the payment app is launched, not when the
                // payment completes.
                submitButton.setText("立即充值");
                submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
            }
        };

        @Override
        protected void onPostExecute(Void v) {
            if (resultCode.equals("200")) {
                Message msg = new Message();
                msg.obj = payData;
                // Posts to the handler with the same channel test used in doInBackground, so
                // payData has the shape that the chosen case expects.
                msg.what = payChannel.equals("支付宝") ? 200 : 201;
                handler.sendMessage(msg);
            }
        }
    }
}

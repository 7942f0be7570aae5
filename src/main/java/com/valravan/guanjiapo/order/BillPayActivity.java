/*
 * Pays one bill order. On create it fetches the Alipay app id and the order details in background
 * tasks. It then fills the amount texts, the fee list and the sorted discount list, and enables
 * the submit button only if the order loaded. Ticking the balance box sets payBalanceFlag and
 * calls updatePayVisibility to decide whether an external channel is still needed. If no channel
 * is checked, submit goes through a pay-password check whose OK result calls requestPayOrder; with
 * Alipay or WeChat checked it calls requestPayOrder directly. The server reply either closes the
 * screen for the cash channel or is handed to messageHandler, which launches the payment SDK on
 * the main thread.
 */
package com.valravan.guanjiapo.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.MoneyPayAdapter;
import com.valravan.guanjiapo.adapter.VoucherAdapter;
import com.valravan.guanjiapo.alipay.AlipayPayer;
import com.valravan.guanjiapo.model.MoneyPay;
import com.valravan.guanjiapo.model.OrderDiscountList;
import com.valravan.guanjiapo.model.OrderInfo;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.money.PayPassWordActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.user.UserPassWordActivity;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.HttpUtil2;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.valravan.guanjiapo.util.NoScrollListView;
import com.valravan.guanjiapo.weixin.WeixinPayLauncher;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * State is shared between main-thread listeners and the doInBackground methods below. Those
 * methods write orderInfo, payDetailList and discountList directly, and onPostExecute reads them
 * on the main thread.
 */
public class BillPayActivity extends AppCompatActivity {
    // 余额CheckBox
    private CheckBox balanceCheckBox;
    /**
     * Holds the Alipay and WeChat choices. It is hidden whenever updatePayVisibility finds nothing
     * left to pay externally.
     */
    private LinearLayout payChannelLayout;
    private NoScrollListView payDetailListView;
    private MoneyPayAdapter payDetailAdapter;
    private List<MoneyPay> payDetailList;
    private NoScrollListView discountListView;
    private VoucherAdapter discountAdapter;
    /**
     * The same instance is handed to VoucherAdapter. OrderUpdateTask refills it in place, so the
     * adapter sees the new items after notifyDataSetChanged.
     */
    private List<OrderDiscountList> discountList;

    // 订单对象
    private OrderInfo orderInfo;

    /**
     * Amount still due, taken from orderInfo.getOrder_amount_pay(). It stays 0 until a load task
     * finishes, which keeps the balance controls inert until then.
     */
    private Double orderAmountPay = 0D;
    /**
     * Set from the pay_price of a successful pay reply and passed to AlipayPayer as a string.
     */
    private Double payPrice = 0D;
    /**
     * Set to 1 when the user chose to pay with balance and 0 otherwise. It is sent as pay_balance.
     */
    private Integer payBalanceFlag = 0;

    private Context context;
    private Dialog loadingDialog;

    /**
     * Channel reported by the server. The value "现金" makes requestPayOrder finish locally instead
     * of launching an SDK.
     */
    private String payChannelName;
    /**
     * Returned by the pay request. It goes to AlipayPayer, into the "weixin" preferences, or back
     * to the caller in the result intent, depending on the channel.
     */
    private String tradeCode;
    private String orderCode;
    private String payTitle;
    /**
     * Taken from the pay_mode extra. onCreate replaces a missing extra with an empty string, so
     * the form field always has a value.
     */
    private String payMode = "";
    /**
     * Filled by AlipayKeyTask on success. It stays empty if that request fails or has not finished
     * before an Alipay message is handled.
     */
    private String alipayAppId = "";

    private TextView reductionTitleText;
    private TextView reductionText;
    private TextView subtotalText;
    private TextView payAmountText;
    private TextView remainingBalanceText;
    private LinearLayout submitButton;

    private LinearLayout balanceLayout;
    private LinearLayout alipayLayout;
    private LinearLayout weixinLayout;
    /**
     * Balance loaded by OrderLoadTask. Together with orderAmountPay, it decides whether the
     * balance box can be touched or toggled.
     */
    private Double accountBalance = 0D;
    private Boolean orderSubmitted = false;
    // Activity通信Handler
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 200:
                    // 支付宝发起支付
                    AlipayPayer alipayPayer = new AlipayPayer();
                    // obj carries the notify_url of the pay reply. payPrice and tradeCode are
                    // assigned in onResponse before the message is sent, so they are current here.
                    alipayPayer.pay(BillPayActivity.this,
                            alipayAppId,
                            message.obj.toString(),
                            payTitle,
                            payPrice.toString(),
                            tradeCode, 1);
                    break;
                case 201:
                    // 微信发起支付
                    String wxpay = WeixinPayLauncher.launchPay(BillPayActivity.this,
                            weixinData.get("appid").toString(),
                            weixinData.get("partnerid").toString(),
                            weixinData.get("prepayid").toString(),
                            weixinData.get("noncestr").toString(),
                            weixinData.get("timestamp").toString(),
                            weixinData.get("package").toString(),
                            weixinData.get("sign").toString());

                    // The activity finishes right after launching WeChat. The launcher's return
                    // value, the trade code and the "bill" type are therefore kept in the "weixin"
                    // preferences, which outlive this screen.
                    SharedPreferences weixinWxpay = getSharedPreferences("weixin", MODE_PRIVATE);
                    SharedPreferences.Editor editor = weixinWxpay.edit();
                    editor.putString("app_id", wxpay);
                    // 交易的trade_coode
                    editor.putString("trade_code", tradeCode);
                    editor.putInt("types", 1);
                    editor.putString("type", "bill");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so finishing immediately afterwards does not lose the values.
                    editor.apply();
                    finish();
                    break;
                case 404:
                    Toast.makeText(context, message.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // 微信
    private JSONObject weixinData;

    // 设置支付方式选中状态
    public void setPayChannelChecked(boolean zhifubao, boolean weixin) {
        RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
        RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);

        zhifubaoButton.setChecked(zhifubao);
        weixinButton.setChecked(weixin);
    }

    @SuppressLint("WrongConstant")
    public void updatePayVisibility(boolean inBalances) {
        RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
        RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);

        // 参数为true时需扣除勾选的余额 参数为false时只看订单支付金额
        if (inBalances) {
            Double payPriceTemp = 0D;
            if (balanceCheckBox.isChecked()) {
                // The balance is parsed back from the TextView after stripping "￥". The text must
                // be a number Double.valueOf accepts, or it throws.
                String balanceText = remainingBalanceText.getText().toString();
                Double balance = Double.valueOf(balanceText.replace("￥", ""));
                payPriceTemp = orderAmountPay - balance;
            } else {
                payPriceTemp = orderAmountPay;
            }

            payPriceTemp = payPriceTemp < 0 ? 0 : payPriceTemp;

            // 大于0 显示Layout 否则不显示
            if (payPriceTemp > 0) {
                // 如果当前支付方式隐藏了 而且当前又显示 说明用户从不可点击到点击了
                if (payChannelLayout.getVisibility() > 0) {
                    zhifubaoButton.setChecked(true);
                    weixinButton.setChecked(false);
                }

                payChannelLayout.setVisibility(View.VISIBLE);
            } else {
                payChannelLayout.setVisibility(View.GONE);
                zhifubaoButton.setChecked(false);
                weixinButton.setChecked(false);
            }
        } else {
            // Without balance, only the order amount decides, using the same default-selection
            // rule as above.
            if (orderAmountPay > 0) {
                if (payChannelLayout.getVisibility() > 0) {
                    zhifubaoButton.setChecked(true);
                    weixinButton.setChecked(false);
                }

                payChannelLayout.setVisibility(View.VISIBLE);
            } else {
                payChannelLayout.setVisibility(View.GONE);

                zhifubaoButton.setChecked(false);
                weixinButton.setChecked(false);
            }
        }
    }

    // 发起支付请求
    public void requestPayOrder() {
        // 加载获取用户信息
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);

        // 请求服务器地址
        String http = getResources().getString(R.string.http);
        String url = http + "/app/order/requestPayPublic";

        RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
        RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);

        // The value "现金" is kept when neither button is checked, which happens when
        // updatePayVisibility has hidden the channel layout.
        String payChannel = "现金";
        if (zhifubaoButton.isChecked()) {
            payChannel = "支付宝";
        } else if (weixinButton.isChecked()) {
            payChannel = "微信";
        }

        FormBody requestBody = new FormBody.Builder()
                .add("user_id", user.getUser_id().toString())
                .add("order_sn", orderInfo.getOrder_sn())
                .add("pay_balance", payBalanceFlag.toString())
                .add("pay_mode", payMode)
                .add("pay_channel", payChannel)
                .build();

        // 发起服务请求
        new HttpUtil2().post(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                return;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final JSONObject json = JSONObject.
                            parseObject(response.body().string());

                    // A missing code makes the Integer unboxing throw, and the catch below turns
                    // that into the generic retry toast.
                    if (json != null && json.getInteger("code") == 200) {
                        JSONObject dataJson = JSONObject.parseObject(json.get("data").toString());
                        // 微信数据
                        if (dataJson.getString("weixinDataAndroid") != null) {
                            weixinData = JSONObject.parseObject(dataJson.get("weixinDataAndroid").toString());
                        }

                        // handler 通信
                        Message message = new Message();

                        // If neither button is checked, the message keeps what 0. If it is sent
                        // anyway, no case in messageHandler matches.
                        if (zhifubaoButton.isChecked()) {
                            message.what = 200;
                            message.obj = dataJson.getString("notify_url");
                        } else if (weixinButton.isChecked()) {
                            message.what = 201;
                        }

                        // These fields are assigned before sendMessage so the handler reads this
                        // reply's values.
                        payPrice = Double.valueOf(dataJson.getString("pay_price"));
                        payChannelName = dataJson.get("result_pay_channel").toString();
                        tradeCode = dataJson.get("trade_code").toString();
                        payTitle = dataJson.get("title").toString();

                        // For the cash channel there is nothing external to launch. The trade code
                        // goes back to the caller with RESULT_OK and the screen closes.
                        if (payChannelName.equals("现金")) {
                            Intent data = getIntent();
                            data.putExtra("trade_code", tradeCode);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            messageHandler.sendMessage(message);
                        }

                        orderSubmitted = true;
                    } else {
                        // A non-200 reply with a msg shows that text. A null json throws here and
                        // ends in the catch block's generic toast.
                        if (json.getString("msg") != null) {
                            Message message = new Message();
                            message.what = 404;
                            message.obj = json.getString("msg");
                            messageHandler.sendMessage(message);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 404;
                    message.obj = "订单异常请重新尝试";
                    messageHandler.sendMessage(message);

                    Log.e("error", e.toString());
                }
            }
        });
    }

    // 展示返回窗口
    public void showAbandonDialog() {
        new android.support.v7.app.AlertDialog.Builder(BillPayActivity.this)
                .setMessage("您确定放弃支付该订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            loadingDialog = LoadingDialogs.createLoadingDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            // OrderUpdateTask dismisses this dialog when it finishes, whether the reload succeeded
            // or not.
            new OrderUpdateTask().execute();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            requestPayOrder();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            requestPayOrder();
        } else if (resultCode == 404 && requestCode == 500) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation instead of leaving directly.
        showAbandonDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_pay);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // activity 全局上下文
        context = this;

        HeadTop headtop = (HeadTop) findViewById(R.id.headtop);
        headtop.setTitle("订单详情");

        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAbandonDialog();
            }
        });

        // 支付宝支付参数
        AlipayKeyTask alipayKeyTask = new AlipayKeyTask();
        alipayKeyTask.execute();

        // 加载订单请求订单
        Intent inputIntent = getIntent();
        orderCode = inputIntent.getStringExtra("order_code");
        payMode = inputIntent.getStringExtra("pay_mode");
        // Keeps payMode non-null for the form body built in requestPayOrder.
        if (payMode == null) payMode = "";

        // 支付方式布局
        payChannelLayout = (LinearLayout) findViewById(R.id.pay_lin);

        // 订单详情
        payDetailListView = (NoScrollListView) findViewById(R.id.payList);

        // 余额支付
        balanceLayout = (LinearLayout) findViewById(R.id.money_balance);
        balanceCheckBox = (CheckBox) findViewById(R.id.money_balance_checked);
        // The row toggles the box by hand only when something is due and a balance exists.
        // setChecked then also fires the checked-change listener below, which derives the same
        // flag from the new state.
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderAmountPay > 0 && accountBalance > 0) {
                    // Inverts the current state: a checked box gives 0 and an unchecked box gives
                    // 1, matching the state it is about to get.
                    payBalanceFlag = balanceCheckBox.isChecked() ? 0 : 1;
                    balanceCheckBox.setChecked(payBalanceFlag == 0 ? false : true);
                    updatePayVisibility(payBalanceFlag == 0 ? false : true);
                }
            }
        });

        balanceCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the box cannot be tapped until an order
                // with a positive amount due and a positive balance has loaded.
                return orderAmountPay > 0 && accountBalance > 0 ? false : true;
            }
        });
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When either amount is 0, the flag keeps its previous value and the channel
                // layout is not recomputed.
                if (orderAmountPay > 0 && accountBalance > 0) {
                    payBalanceFlag = balanceCheckBox.isChecked() ? 1 : 0;
                    updatePayVisibility(payBalanceFlag == 0 ? false : true);
                }
            }
        });

        // 优惠券ListView
        discountListView = (NoScrollListView) findViewById(R.id.voucherList);

        // 剩余余额
        remainingBalanceText = (TextView) findViewById(R.id.sheng_money);

        // 优惠金额 / 订单金额 / 实际支付金额
        reductionText = (TextView) findViewById(R.id.money_reduction);
        reductionTitleText = (TextView) findViewById(R.id.money_reduction_title);
        subtotalText = (TextView) findViewById(R.id.money_subtotal);
        payAmountText = (TextView) findViewById(R.id.money_pay);
        submitButton = (LinearLayout) findViewById(R.id.submit);

        // Submit decides between two paths. With no channel checked, the server is first asked
        // about a pay password; otherwise the pay request goes out directly. Any exception here
        // only shows a toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
                    RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);

                    String payChannel = "现金";
                    if (zhifubaoButton.isChecked()) {
                        payChannel = "支付宝";
                    } else if (weixinButton.isChecked()) {
                        payChannel = "微信";
                    }

                    if (payChannel.equals("现金")) {
                        new PayPasswordCheckTask().execute();
                    } else {
                        requestPayOrder();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "支付异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 可使用支付宝支付按钮
        RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
        zhifubaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayChannelChecked(true, false);
            }
        });

        // Alipay starts as the default channel. updatePayVisibility may later clear it when
        // nothing is left to pay externally.
        zhifubaoButton.setChecked(true);
        alipayLayout = (LinearLayout) findViewById(R.id.zhifubao);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayChannelChecked(true, false);
            }
        });

        RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayChannelChecked(false, true);
            }
        });

        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayChannelChecked(false, true);
            }
        });

        // 定制初始化加载dialog
        loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        OrderLoadTask orderLoadTask = new OrderLoadTask();
        orderLoadTask.execute();
    }

    // 加载数据
    private class OrderLoadTask extends AsyncTask<Object, Void, Void> {
        private String status = "404";
        private Double balance = 0D;
        private String errorMessage = "数据异常";

        @Override
        protected Void doInBackground(Object[] params) {
            Map map = new ArrayMap();
            // 用户信息
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);

            map.put("user_id", user.getUser_id());
            map.put("order_sn", orderCode);

            String requestUrl = getResources().getString(R.string.http) + "/app/order/queryOrderInfo";
            // The strings "404" and "-1" from HttpUtil.post are treated as transport failures, and
            // the generic error message is kept.
            String result = HttpUtil.post(requestUrl, map);

            if (result.equals("404") || result.equals("-1")) {
                status = "404";
                return null;
            }

            final JSONObject json = JSONObject.parseObject(result);
            if (json == null || json.getInteger("code") != 200) {
                if (json != null) errorMessage = json.getString("msg");
                return null;
            }

            status = "200";

            JSONObject dataJson = JSONObject.
                    parseObject(json.get("data").toString());

            JSONArray discountListJson = dataJson.getJSONArray("orderDiscountList");
            // This becomes the list bound to VoucherAdapter in onPostExecute. Later reloads refill
            // this same instance.
            discountList = discountListJson.toJavaList(OrderDiscountList.class);

            JSONArray payDetailListJson = dataJson.getJSONArray("orderDetailList");
            payDetailList = payDetailListJson.toJavaList(MoneyPay.class);

            JSONObject orderInfoJson = dataJson.getJSONObject("orderInfo");
            orderInfo = orderInfoJson.toJavaObject(OrderInfo.class);

            JSONObject userAccountInfo = dataJson.getJSONObject("userAccount");
            // Kept in the task's own field until onPostExecute copies it to the screen and to
            // accountBalance on the main thread.
            balance = userAccountInfo.getDouble("amount_balance");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status.equals("200")) {
                // 如果减免空 隐藏
                if (orderInfo.getDetail_amount_coupon() == null) {
                    reductionTitleText.setVisibility(View.GONE);
                }

                reductionText.setText(orderInfo.getDetail_amount_coupon());
                subtotalText.setText(orderInfo.getOrder_amount_total());
                payAmountText.setText(orderInfo.getOrder_amount_pay_str());
                // 初始化最新支付金额
                orderAmountPay = orderInfo.getOrder_amount_pay();
                updatePayVisibility(true);

                // 隐藏或显示余额支付Logo
                if (orderInfo.getOrder_amount_pay() > 0) {
                    balanceLayout.setClickable(true);
                    balanceCheckBox.setVisibility(View.VISIBLE);
                } else {
                    balanceLayout.setClickable(false);
                    balanceCheckBox.setVisibility(View.GONE);
                    balanceCheckBox.setClickable(false);
                }

                // 剩余余额展示到页面
                remainingBalanceText.setText(balance.toString());
                accountBalance = balance;

                // 订单费用详情
                payDetailAdapter = new MoneyPayAdapter(context, payDetailList);
                payDetailAdapter.notifyDataSetChanged();
                // 显示到页面
                payDetailListView.setAdapter(payDetailAdapter);

                // 按优惠类型排序
                Collections.sort(discountList, new DiscountTypeComparator());
                discountAdapter = new VoucherAdapter(context,
                        discountList, orderCode, BillPayActivity.this);
                discountAdapter.notifyDataSetChanged();
                discountListView.setAdapter(discountAdapter);

                //提交按钮设为可用
                submitButton.setClickable(true);
                // Submit is enabled and coloured only after a successful load. The failure branch
                // disables it and greys it out.
                submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
            } else {
                submitButton.setClickable(false);
                submitButton.setBackgroundColor(Color.parseColor("#E2E2E2"));
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

            // Dismissed on every outcome so the screen is never left behind the dialog.
            loadingDialog.dismiss();
        }
    }

    // 排序
    class DiscountTypeComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            OrderDiscountList s1 = (OrderDiscountList) arg0;
            OrderDiscountList s2 = (OrderDiscountList) arg1;

            return s1.getDetail_type().compareTo(s2.getDetail_type());
        }
    }

    // 刷新订单数据
    private class OrderUpdateTask extends AsyncTask<Object, Void, Void> {
        /**
         * Kept apart from discountList so the adapter's list is changed only in onPostExecute, on
         * the main thread.
         */
        private List<OrderDiscountList> discounts;
        private String status = "404";
        private Double balance = 0D;

        @Override
        protected Void doInBackground(Object[] params) {
            Map map = new ArrayMap();
            // 用户信息
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);

            map.put("user_id", user.getUser_id());
            map.put("order_sn", orderCode);
            map.put("mode", "update");

            String requestUrl = getResources().getString(R.string.http) + "/app/order/queryOrderInfo";
            String result = HttpUtil.post(requestUrl, map);

            if (result.equals("404") || result.equals("-1")) {
                status = "404";
                return null;
            }

            final JSONObject json = JSONObject.parseObject(result);
            // On any failure, status stays "404" and onPostExecute only dismisses the dialog. The
            // previous figures stay on screen and no toast is shown.
            if (json == null || json.getInteger("code") != 200) {
                return null;
            }

            status = "200";

            JSONObject dataJson = JSONObject.
                    parseObject(json.get("data").toString());

            JSONArray discountListJson = dataJson.getJSONArray("orderDiscountList");
            discounts = discountListJson.toJavaList(OrderDiscountList.class);

            JSONArray payDetailListJson = dataJson.getJSONArray("orderDetailList");
            payDetailList = payDetailListJson.toJavaList(MoneyPay.class);

            JSONObject orderInfoJson = dataJson.getJSONObject("orderInfo");
            orderInfo = orderInfoJson.toJavaObject(OrderInfo.class);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status.equals("200")) {
                // Unlike the first load, the title is shown again when a coupon exists, since an
                // earlier load may have hidden it.
                if (orderInfo.getDetail_amount_coupon() == null) {
                    reductionTitleText.setVisibility(View.GONE);
                } else {
                    reductionTitleText.setVisibility(View.VISIBLE);
                }

                // 减免费用
                reductionText.setText(orderInfo.getDetail_amount_coupon());
                // 订单金额
                subtotalText.setText(orderInfo.getOrder_amount_total());
                // 待支付金额
                payAmountText.setText(orderInfo.getOrder_amount_pay_str());
                // 最新订单支付金额
                orderAmountPay = orderInfo.getOrder_amount_pay();
                // Uses the current box state and the displayed balance, so a checked box still
                // reduces the new amount due.
                updatePayVisibility(true);

                // 如果小于等于0 不可使用余额
                if (orderInfo.getOrder_amount_pay() > 0) {
                    balanceLayout.setClickable(true);
                    balanceCheckBox.setVisibility(View.VISIBLE);
                } else {
                    // Only the row and visibility change here. The box's own clickable flag is
                    // left as it was.
                    balanceLayout.setClickable(false);
                    balanceCheckBox.setVisibility(View.GONE);
                }

                // 初始化优惠券信息
                discountList.clear();
                // 按优惠类型排序
                Collections.sort(discounts, new DiscountTypeComparator());
                for (OrderDiscountList voucherLit : discounts) {
                    discountList.add(voucherLit);
                }

                discountAdapter.notifyDataSetChanged();
            }

            loadingDialog.dismiss();
        }
    }

    /**
     * Asks the server whether the user has a pay password. A 200 opens PayPassWordActivity with
     * request 500. Anything else, including a network failure, opens UserPassWordActivity with
     * request 600 to set one. Both screens lead to requestPayOrder when they return OK.
     */
    private class PayPasswordCheckTask extends AsyncTask<Object, Void, Void> {
        private String resultCode = "401";
        private String message = "";

        @Override
        protected Void doInBackground(Object[] params) {
            Map map = new HashMap();
            // 用户信息
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            map.put("user_id", user.getUser_id());

            String result = HttpUtil.post(getResources().getString(R.string.http) + "/user/userPayPassWordBool", map);

            // "404" and "-1" leave resultCode at "401", so the set-password screen opens.
            if (result.equals("404")) {
                return null;
            } else {
                if (result.equals("-1")) {
                    return null;
                } else if (result != null && !result.equals("")) {
                    if (result.equals("-1")) {
                        return null;
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        resultCode = jsonObject != null && jsonObject.getInteger("code") == 200 ? "200" : "401";

                        message = jsonObject.getString("msg");
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (resultCode.equals("200")) {
                Intent intent = new Intent(BillPayActivity.this, PayPassWordActivity.class);
                startActivityForResult(intent, 500);
                // Passing 0 for both animations removes the transition when the password screen
                // opens.
                overridePendingTransition(0, 0);
            } else {
                Intent intent = new Intent(BillPayActivity.this, UserPassWordActivity.class);
                intent.putExtra("title", "设置支付密码");
                startActivityForResult(intent, 600);
            }
        }
    }

    // 获取支付宝支付参数
    private class AlipayKeyTask extends AsyncTask<Object, Void, Void> {
        private String status = "404";
        private String appId = "";

        @Override
        protected Void doInBackground(Object[] params) {
            Map map = new ArrayMap();
            // 用户信息
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);

            map.put("user_id", user.getUser_id());
            map.put("order_code", orderCode);

            String requestUrl = getResources().getString(R.string.http) + "/alipay/appKey";
            String result = HttpUtil.post(requestUrl, map);

            if (result.equals("404") || result.equals("-1")) {
                status = "404";
                return null;
            }

            final JSONObject json = JSON.parseObject(result);
            // getIntValue returns 0 for a missing key, so a reply without "message" counts as a
            // failure instead of throwing.
            if (json == null || json.getIntValue("message") != 200) {
                return null;
            }

            status = "200";
            this.appId = json.get("appid").toString();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status.equals("200")) {
                // Copied on the main thread, which is the same thread where messageHandler reads
                // alipayAppId.
                alipayAppId = this.appId;
            }
        }
    }
}

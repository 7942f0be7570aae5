/*
 * Shows a deposit form for one house and sends the deposit order to the server, then hands off to
 * an Alipay or WeChat payment screen. House data comes from the launching Intent. The lease term,
 * payment schedule and reserve-day choices are made through one option dialog, and each choice
 * recomputes the amount shown in moneyText. On submit, the local user record is checked first,
 * which may detour to login or real-name screens. The server request then runs through an OkHttp
 * Callback that only posts Messages to handler, so all UI and payment launching happens in
 * handleMessage. AppKeyTask fetches the Alipay app id at startup into appId, and the response sets
 * weixinData, houseName and tradeCode; handler reads all of these later.
 */
package com.valravan.guanjiapo.house;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.alipay.AlipayPayer;
import com.valravan.guanjiapo.weixin.WeixinPayLauncher;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.Deposit;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.user.RealnameMessageActivity;
import com.valravan.guanjiapo.util.ActivityCollector;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.HttpUtil2;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

//缴纳定金
public class HouseMoneyActivity extends AppCompatActivity {
    private Context context;
    private Activity activity;
    /**
     * Read from the "hi_isForRent" extra (default 1); a value of 0 leaves the submit button grey
     * and without a click listener.
     */
    private Integer forRent;

    private LinearLayout zhifubaoLayout, weixinLayout;

    private String houseCode, houseImage, houseTitle, houseRegion, houseMoney;
    private int exMonth;
    private ImageView houseImageView;
    private TextView nameText, regionText, moneysText, monthSelectText, paySelectText, serviceDayText, moneyText, remarkText, submitText;
    /**
     * Filled in by the server-response callback and read by handler when launching payment, so
     * they are only meaningful after a successful submit.
     */
    private String houseName = "", tradeCode = "";

    /**
     * Cleared by submitDeposit before the request goes out and set again by handler after any
     * reply, which blocks double submission while a request is pending.
     */
    private Boolean submitEnabled = true;//提交按钮是否可点击

    /**
     * Both the login and real-name screens are started with request code 200, and any RESULT_OK
     * closes this page instead of resuming payment, so the user has to open the form again after
     * logging in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_house_money);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));//状态栏显示颜色

        context = this;
        activity = this;

        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.relativeLayout);
        // Tapping the background moves focus to the root layout and hides the soft keyboard, which
        // takes focus away from the remark field.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                relativeLayout.setFocusable(true);
                relativeLayout.setFocusableInTouchMode(true);
                relativeLayout.requestFocus();
                if(getCurrentFocus() != null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so child views still receive their
                // clicks.
                return false;
            }
        });

        Intent intent = getIntent();
        houseCode = intent.getStringExtra("hi_code");
        houseImage = intent.getStringExtra("hi_image");
        houseTitle = intent.getStringExtra("hi_title");
        houseRegion = intent.getStringExtra("hi_region");
        houseMoney = intent.getStringExtra("hi_money");
        exMonth = intent.getIntExtra("hi_exMonth", 12);
        // A missing extra counts as available for rent (1), so only an explicit 0 disables
        // submitting.
        forRent = intent.getIntExtra("hi_isForRent", 1);

        houseImageView = (ImageView) findViewById(R.id.hi_image);
        Glide.with(context).load(houseImage).placeholder(R.drawable.timg).into(houseImageView);

        nameText = (TextView) findViewById(R.id.hi_name);
        nameText.setText(houseTitle);

        regionText = (TextView) findViewById(R.id.hi_quyu);
        regionText.setText(houseRegion);

        moneysText = (TextView) findViewById(R.id.hi_moneys);

        //计算押金数额
        Double money = Double.valueOf(houseMoney);
        // One day's rent times 3 days times 2; for a rent of 3000 this gives 3000 / 30 * 3 * 2 =
        // 600.
        Double moneys = money / 30.0 * 3.0 * 2.0;

        //四舍五入
        moneys = CommonUtils.round(moneys);
        //押金额度
        moneyText = (TextView) findViewById(R.id.zmoney);
        // This first value is replaced by updatePrice("月付") at the end of onCreate, which uses the
        // floored rent and the current reserve-day text.
        moneyText.setText(moneys.toString());

        //留言板
        remarkText = (TextView) findViewById(R.id.remark);

        //租赁期限
        monthSelectText = (TextView) findViewById(R.id.monethSelect);
        monthSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] option = {"1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "6~12个月"};
                showOptionDialog("租赁期限", option, monthSelectText);
            }
        });

        //支付方式
        paySelectText = (TextView) findViewById(R.id.paySelect);
        paySelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer monthSelect = 0;
                // The last term option "6~12个月" is treated as 12 months. Any other text must be a
                // bare number once "个月" is removed, or Integer.valueOf throws.
                if (monthSelectText.getText().toString().replace("个月", "").equals("6~12")) {
                    monthSelect = 12;
                } else {
                    monthSelect = Integer.valueOf(monthSelectText.getText().toString().replace("个月", ""));
                }
                String[] option = {};
                // For example, "4个月" gives 4, which offers monthly, quarterly and half-yearly and
                // preselects 月付. Terms of 3 or fewer months allow quarterly only, and 12 adds
                // yearly.
                if (monthSelect <= 3) {
                    paySelectText.setText("季付");
                    option = new String[]{"季付"};
                } else if (monthSelect > 3 && monthSelect <= 6) {
                    paySelectText.setText("月付");
                    option = new String[]{"月付", "季付", "半年付"};
                } else {
                    paySelectText.setText("月付");
                    option = new String[]{"月付", "季付", "半年付", "年付"};
                }
                showOptionDialog("支付方式", option, paySelectText);
            }
        });

        //预留天数
        serviceDayText = (TextView) findViewById(R.id.serviceDay);
        serviceDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] option = {"1天", "2天", "3天", "4天", "5天", "6天", "7天"};
                showOptionDialog("预留天数", option, serviceDayText);
            }
        });

        //返回上一部按钮
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("缴纳定金");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //在标题右侧显示图片
        headTop.setButtonImageVisible(true);
        headTop.getButtonImage().setImageResource(R.drawable.ic_help);

        // The radio button and its surrounding row both route to setPayChannel, so tapping
        // anywhere on a row selects that channel.
        RadioButton zhifubaoCheckBox = (RadioButton) findViewById(R.id.zhifubaoc);
        zhifubaoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayChannel(true, false);
            }
        });
        zhifubaoLayout = (LinearLayout) findViewById(R.id.zhifubao);
        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayChannel(true, false);
            }
        });

        RadioButton weixinCheckBox = (RadioButton) findViewById(R.id.weixinc);
        weixinCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayChannel(false, true);
            }
        });
        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayChannel(false, true);
            }
        });

        submitText = (TextView) findViewById(R.id.submitPay);
        if (forRent == 0) {
            submitText.setBackgroundColor(Color.parseColor("#E8E8E8"));
        } else {
            submitText.setBackgroundColor(Color.parseColor("#FF6666"));
            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // While a submit is in flight the click is ignored, though the listener stays
                    // attached.
                    if (submitEnabled) {
                        //缴纳定金
                        checkLoginAndPay();
                    }
                }
            });
        }
        // Sets the initial amount from the reserve-day text already in the layout. The "月付"
        // argument has no effect on the amount.
        updatePrice("月付");

        //获取支付宝支付APPKEY
        new AppKeyTask().execute();
    }

    //处理支付接口返回结果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so the network callback can hand results
        // over by Message. what 200 means Alipay, 201 means WeChat, and 404 means an error text in
        // obj.
        @Override
        public void handleMessage(Message msg) {
            // Registers this activity with ActivityCollector on every message, including errors.
            ActivityCollector.getInstance().addActivity(HouseMoneyActivity.this);
            switch (msg.what) {
                case 200:
                    //支付宝支付
                    AlipayPayer alipayPayer = new AlipayPayer();
                    // appId is whatever AppKeyTask has stored so far, and it stays "" if that
                    // request has not finished or failed. msg.obj carries the server's notify_url,
                    // and the amount is the displayed text.
                    alipayPayer.pay(HouseMoneyActivity.this, appId, msg.obj.toString(), houseName, moneyText.getText().toString(), tradeCode, 1);
                    break;
                // Uses the fields of weixinData parsed from the server's weixinDataAndroid object
                // in the same response.
                case 201:
                    //微信支付
                    String appWeixinId = WeixinPayLauncher.launchPay(
                            HouseMoneyActivity.this,
                            weixinData.get("appid").toString(),
                            weixinData.get("partnerid").toString(),
                            weixinData.get("prepayid").toString(),
                            weixinData.get("noncestr").toString(),
                            weixinData.get("timestamp").toString(),
                            weixinData.get("package").toString(),
                            weixinData.get("sign").toString());
                    //存储微信APPID
                    SharedPreferences shared = getSharedPreferences("weixin", MODE_PRIVATE);
                    // Keeps the WeChat app id returned by launchPay, the trade code and the order
                    // type "houseMoney" in the private "weixin" preferences, so they outlive this
                    // activity.
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("app_id", appWeixinId);
                    //订单号
                    editor.putString("trade_code", tradeCode);
                    editor.putString("type", "houseMoney");
                    editor.apply();
                    break;
                case 404:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
            // Runs for every message, including a what of 0 sent when neither channel was checked,
            // so the button always becomes usable again.
            submitEnabled = true;
            submitText.setBackgroundColor(Color.parseColor("#FF6666"));
        }
    };

    /**
     * Set from the submit response only when it contains weixinDataAndroid; otherwise it keeps its
     * previous value.
     */
    private JSONObject weixinData;
    private String appId = "";

    /**
     * Posts an empty form to /alipay/appKey in the background and copies the returned "appid" into
     * the outer appId on the UI thread. Its own status and appId fields hide the outer ones until
     * onPostExecute.
     */
    private class AppKeyTask extends AsyncTask {
        private String status = "404";
        private String appId = "";

        @Override
        protected Object doInBackground(Object[] params) {
            //获取支付宝支付APPKEY
            ArrayMap<String, Object> postParams = new ArrayMap<String, Object>();
            String result = HttpUtil.post(getResources().getString(R.string.http) + "/alipay/appKey", postParams);
            // HttpUtil.post reports failure by returning the strings "404" or "-1", so any other
            // result is parsed as JSON.
            if (!result.equals("404") && !result.equals("-1")) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null && jsonObject.getIntValue("message") == 200) {
                    status = "200";
                    appId = jsonObject.get("appid").toString();
                }
                return null;
            }
            status = "404";
            return null;
        }

        //跟新UI事件
        @Override
        protected void onPostExecute(Object result) {
            // On failure the outer appId is left unchanged, so it stays "".
            if (status.equals("200")) {
                HouseMoneyActivity.this.appId = appId;
            }
        }
    }

    //逻辑：缴纳定金
    public void checkLoginAndPay() {
        //判断是否已登录
        Intent intent;
        // The login state is just whether the local database holds a user row.
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        if (user != null) {
            //判断用户是否已填写实名信息
            if (user.getUser_cardNumber() != null) {
                //缴纳定金
                submitDeposit();
            } else {
                //未实名认证，前往实名认证界面
                intent = new Intent(HouseMoneyActivity.this, RealnameMessageActivity.class);
                // A user without a stored card number has to finish real-name registration first.
                // onActivityResult then closes this page.
                startActivityForResult(intent, 200);
            }
        } else {
            //未登录，前往登录界面
            intent = new Intent(HouseMoneyActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    //缴纳定金
    public void submitDeposit() {
        // The button is disabled and greyed before the request is built, and only handleMessage
        // restores it.
        submitEnabled = false;
        submitText.setBackgroundColor(Color.parseColor("#E8E8E8"));
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        String url = getResources().getString(R.string.http) + "/app/product/addHouseDownPayment";

        //调取接口参数信息
        //房源认缴单
        Deposit deposit = new Deposit();
        deposit.setHi_code(houseCode);
        deposit.setPayMoney(moneyText.getText().toString());
        final RadioButton zhifubaoButton = (RadioButton) findViewById(R.id.zhifubaoc);
        final RadioButton weixinButton = (RadioButton) findViewById(R.id.weixinc);
        // If neither channel is checked, payWay is left unset and the request is still sent.
        if (zhifubaoButton.isChecked()) {
            deposit.setPayWay("支付宝");
        } else if (weixinButton.isChecked()) {
            deposit.setPayWay("微信");
        }
        // Turns the reserve-day label into a number, e.g. "3天" becomes 3.
        deposit.setReserveDay(Integer.valueOf(serviceDayText.getText().toString().replace("天", "")));
        // The term is sent as the displayed text, such as "4个月" or "6~12个月", not as a number.
        deposit.setSubscribeMonth(monthSelectText.getText().toString());
        deposit.setUser_ip(CommonUtils.getIpAddress(context));
        deposit.setRemarks(remarkText.getText().toString());

        //解析成字符串
        String depositAsString = JSONObject.toJSONString(deposit);

        //使用Post的方式提交,将请求数据放到请求数据体
        FormBody formBody = new FormBody.Builder()
                .add("user_id", user.getUser_id().toString())
                .add("data", depositAsString)
                .build();
        // The server receives the user id and the whole Deposit serialized as a JSON string in the
        // "data" form field.
        HttpUtil2 http = new HttpUtil2();
        // The callback never touches views directly except to read nameText; every outcome goes
        // through handler.
        http.post(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is shown as the same generic message used for a malformed
                // reply.
                handler.sendMessage(handler.obtainMessage(404, "支付异常，请重新尝试"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject responseJson = JSONObject.parseObject(response.body().string());
                    // Only a "code" of 200 counts as success; any other code shows the server's
                    // "msg" text, or the default text if it has none.
                    if (responseJson != null && responseJson.getInteger("code") == 200) {
                        //提交成功
                        if (JSONObject.parseObject(responseJson.get("data").toString()).get("weixinDataAndroid") != null) {
                            // weixinDataAndroid is itself a JSON object inside "data", so it is
                            // parsed a second time into weixinData.
                            String weixinDataAndroid = JSONObject.parseObject(responseJson.get("data").toString()).get("weixinDataAndroid").toString();
                            weixinData = JSONObject.parseObject(weixinDataAndroid);
                        }
                        houseName = nameText.getText().toString();
                        // The order's trade_code is stored for both channels, because the Alipay
                        // call and the WeChat preferences both need it.
                        tradeCode = JSONObject.parseObject(responseJson.get("data").toString()).get("trade_code").toString();

                        Message msg = new Message();
                        // The channel is read again from the radio buttons at response time, not
                        // from the value sent in the request.
                        if (zhifubaoButton.isChecked()) {
                            //启动支付宝支付
                            msg.what = 200;
                            msg.obj = JSONObject.parseObject(responseJson.get("data").toString()).get("notify_url").toString();
                        } else if (weixinButton.isChecked()) {
                            //启动微信支付
                            msg.what = 201;
                        }
                        // With neither button checked, msg.what stays 0 and handler only
                        // re-enables the submit button.
                        handler.sendMessage(msg);
                    } else {
                        //拼接错误信息
                        String message;
                        if (responseJson != null && responseJson.get("msg") != null) {
                            message = responseJson.getString("msg");
                        } else {
                            message = "支付异常，请重新尝试";
                        }
                        Message msg = new Message();
                        msg.what = 404;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                } catch (IOException ex) {
                    // An IOException while reading the body is logged and then shown to the user
                    // as the generic payment error.
                    Log.e("error", ex.toString());
                    handler.sendMessage(handler.obtainMessage(404, "支付异常，请重新尝试"));
                }
            }
        });
    }

    /**
     * Sets both buttons explicitly, so exactly the chosen one is checked even though they sit in
     * separate rows.
     */
    public void setPayChannel(boolean zhifubaoChecked, boolean weixinChecked) {
        RadioButton zhifubao = (RadioButton) findViewById(R.id.zhifubaoc);
        RadioButton weixin = (RadioButton) findViewById(R.id.weixinc);
        zhifubao.setChecked(zhifubaoChecked);
        weixin.setChecked(weixinChecked);
    }

    public void updatePrice(String paySelect) {
        //月房租（取整）
        Double housePrice = (double) (int) Math.floor(Double.parseDouble(houseMoney));

        Integer monthSelect = 0;

        if (paySelect.indexOf("付") == 0) {
            if (monthSelect <= 3) {
                paySelectText.setText("季付");
            } else if (monthSelect > 3 && monthSelect <= 6) {
                paySelectText.setText("月付");
            } else {
                paySelectText.setText("月付");
            }
        }

        Double payPrice = 0.00;
        // The monthly rent label always reads 季付, whatever schedule is selected.
        moneysText.setText("￥" + (int) Math.floor(housePrice) + "元/月(季付)");

        //计算预留天数=（月付*1）/30*天数 *2
        int day = Integer.valueOf(serviceDayText.getText().toString().replace("天", ""));
        // Two times the rent for the reserved days. For rent "3000.5" and "3天", the floored 3000
        // gives 3000 / 30 * 3 * 2 = 600.
        payPrice = (housePrice / 30.00 * day * 2.00);

        //四舍五入并取整
        payPrice = CommonUtils.round(payPrice);
        // Unlike the first calculation in onCreate, the amount shown here is cut to a whole number
        // with intValue.
        moneyText.setText(String.valueOf(payPrice.intValue()));
    }

    //显示选择项对话框
    private void showOptionDialog(String title, String[] option, TextView option_text) {
        //显示模式
        AlertDialog.Builder alert = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        // One dialog builder serves the term, schedule and reserve-day pickers. The chosen label
        // is written into the given TextView.
        alert.setTitle(title);
        alert.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is set before updatePrice runs, because updatePrice reads
                // serviceDayText. That is why only a reserve-day choice changes the amount.
                option_text.setText(option[which]);

                //跟新所需缴纳的钱
                updatePrice(option[which]);
            }
        });
        alert.show();
    }

}

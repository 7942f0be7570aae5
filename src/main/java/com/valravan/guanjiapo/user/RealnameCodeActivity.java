/*
 * Collects the SMS verification code that completes real-name authentication, using the name, ID
 * number, account type and phone handed over in the launching Intent. While the screen is visible,
 * an SMS broadcast receiver fills the code field automatically when a message arrives. Tapping
 * submit runs SubmitRealNameTask, which posts all five values to the server. On success it writes
 * the ID number into the locally stored user record, returns result code 200 and closes the
 * screen. On failure it shows a toast and the user can retry.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.SMSBroadcastReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 提交验证码信息
 */
public class RealnameCodeActivity extends AppCompatActivity {

    // 文本输入框
    private EditText codeEdit;
    // 提交按钮
    private Button submitButton;
    // 上下文对象
    private Context context;
    // 真实姓名
    private String realName;
    // 身份证号
    private String cardNumber;
    // 账户类型
    private Integer cardType;
    // 电话
    private String phone;
    // 注释
    private TextView annotationView;
    // 短信广播
    private SMSBroadcastReceiver smsReceiver;
    // 动作
    private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_realname_code);

        //沉浸式状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // 实例化上下文对象
        context = this;

        // 获取intent对象
        Intent intent = getIntent();
        // 获取从认证信息页传递过来的真实姓名、身份证号、账户类型、电话
        realName = intent.getStringExtra("name");
        cardNumber = intent.getStringExtra("card");
        // When the launching screen had no account type selected it passes a null extra, so this
        // falls back to 83; the previous screen also treats a null type as 83 when it decides
        // whether to check the ID number.
        cardType = intent.getIntExtra("cardType", 83);
        // The phone must be non-null and at least four characters long, because the hint text
        // below takes its last four characters; a shorter value would make substring throw.
        phone = intent.getStringExtra("phone");

        // 获取验证码文本输入框对象
        codeEdit = (EditText) findViewById(R.id.code);
        // 显示输入法
        CommonUtils.showSoftInput(this, codeEdit);
        // 获取注释标签对象
        annotationView = (TextView) findViewById(R.id.annotation);
        // 设置标签内容
        annotationView.setText("已将短信发送到尾号为" + phone.substring(phone.length() - 4, phone.length()) + "的手机上，请注意查看");

        // 获取按钮对象
        submitButton = (Button) findViewById(R.id.submit);
        // 设置按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断验证码是否为空，为空提示验证码不能为空；不为空执行提交操作
                if (codeEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is started on every tap; the code is read from the field when the
                    // request is built, not at tap time.
                    new SubmitRealNameTask().execute();
                }
            }
        });

        // 获取头部标题对象
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        // 设置标题
        headTop.setTitle("手机验证");
        // 设置返回按钮监听器
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A fresh receiver is made on each start, so the one unregistered in onStop is always the
        // one registered here.
        smsReceiver = new SMSBroadcastReceiver();

        IntentFilter filter = new IntentFilter(smsReceivedAction);

        // The highest priority lets this receiver see the SMS broadcast before lower-priority
        // receivers for the same action.
        filter.setPriority(Integer.MAX_VALUE);

        registerReceiver(smsReceiver, filter);

        // The listener is attached after registration; it overwrites whatever the user has typed
        // with the code extracted from the message.
        smsReceiver.setListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                codeEdit.setText(code);
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistering here pairs with the registration in onStart, so no receiver is left
        // registered while the screen is stopped.
        super.onStop();
        // 注销onStart中注册的短信广播
        unregisterReceiver(smsReceiver);
    }

    /**
     * 提交验证码任务
     */
    private class SubmitRealNameTask extends AsyncTask<String, Void, Void> {

        // 是否提交成功
        private boolean isSuccess = false;

        /**
         * A result of "404" or "-1" from HttpUtil means no usable response and leaves isSuccess
         * false; otherwise the body is parsed as a Message and only status 200 counts as success.
         */
        @Override
        protected Void doInBackground(String... strings) {
            // 存储请求参数
            Map<String, Object> params = new ArrayMap<>();
            // 获取http协议和服务的地址
            String url = getResources().getString(R.string.http) + "/user/submitRealName";
            // 存储电话号码
            params.put("phone", phone);
            // 存储身份证类型
            params.put("cardType", cardType);
            // 存储身份证号码
            params.put("card", cardNumber);
            // 存储真实姓名
            params.put("name", realName);
            // 存储验证码
            params.put("code", codeEdit.getText().toString());

            // 发送请求信息
            String result = HttpUtil.post(url, params);

            // 判断请求是否成功
            if (!result.equals("404") && !result.equals("-1")) {
                // 设置消息实体类的格式
                Type type = new TypeToken<Message>() {
                }.getType();
                // 将json格式内容解析成实体类
                Message message = new Gson().fromJson(result, type);
                // 判断提交是否成功
                if (message.getMessage() == 200) {
                    isSuccess = true;
                } else if (message.getMessage() == 401 || message.getMessage() == 402) {
                    // 401 and 402 set false explicitly; any other status also leaves the field at
                    // its initial false.
                    isSuccess = false;
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread, so touching the database helper and finishing the activity here
         * happens after the request is done.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // 判断是否提交成功
            if (isSuccess) {
                // 获取数据库连接
                DBHelper dbHelper = new DBHelper(context);
                // 查询用户信息
                User user = dbHelper.queryUser(dbHelper);
                // 存储用户需要修改的资料
                ArrayMap<String, Object> infoMap = new ArrayMap<>();
                // 保存用户身份证号码
                infoMap.put("user_cardNumber", cardNumber);
                // 修改用户资料
                dbHelper.updateUser(context, infoMap, user.getUser_id());

                // 设置返回数据
                setResult(200);
                // 退出当前活动界面
                finish();
            } else {
                // The form stays open with the entered code, so the user can correct it and tap
                // submit again.
                Toast.makeText(context, "提交信息有误，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

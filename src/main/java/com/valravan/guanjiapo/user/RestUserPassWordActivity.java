/*
 * Changes the payment password through a three-step flow driven by the step field and the
 * six-digit style PayPwdEditText. In step 1 the old password is entered and checked by
 * RestPayPasswordTask; success moves to step 2. A successful result from the forgot-password
 * screen also moves to step 2, skipping the old password. Step 2 records the new password and step
 * 3 asks for it again. If the two entries match, SubmitPayPasswordTask sends its MD5 hash to the
 * server and the screen closes with RESULT_OK; if not, the flow returns to step 2. A custom
 * on-screen keyboard feeds digits into the input field at the cursor.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.Md5Util;
import com.valravan.guanjiapo.util.PasswordKeyboardView;
import com.valravan.guanjiapo.util.PayPwdEditText;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码
 */
public class RestUserPassWordActivity extends AppCompatActivity {

    // 键盘视图
    private PasswordKeyboardView keyboardView;
    // 支付密码输入框
    private PayPwdEditText passwordEdit;
    // 标题标签
    private TextView titleView;
    // 忘记密码标签
    private TextView forgotPasswordView;
    // 上下文对象
    private Context context;
    // 进行的步骤
    private int step = 1;
    // 原支付密码
    private String oldPassword;
    // 确认的密码
    private String confirmedPassword;
    // 重复的密码
    private String repeatedPassword;

    /**
     * Handles the return from the forgot-password screen started with request code 200.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match; cancelling the forgot-password screen
        // leaves the flow at step 1.
        if (resultCode == RESULT_OK && requestCode == 200) {
            // 设置当前进行步骤
            step = 2;
            // 设置标题标签文字
            titleView.setText("请输入现支付密码");
            // 设置输入框内容
            passwordEdit.setText("");
        }
    }

    /**
     * The header title comes from the "title" extra; the hint text and the forgot-password link
     * are set for step 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_pay);

        //沉浸式状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // 获取上下文对象
        context = this;

        // 获取意图对象
        Intent intent = getIntent();
        // 获取标题内容
        String title = intent.getStringExtra("title");

        // 获取头部标题对象
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        // 设置标题
        headTop.setTitle(title);
        // 获取返回按钮
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取标题标签对象
        titleView = (TextView) findViewById(R.id.passTile);
        // 设置标题内容
        titleView.setText("请输入原支付密码");

        // 获取忘记密码标签
        forgotPasswordView = (TextView) findViewById(R.id.wangji);
        // 设置可见性
        forgotPasswordView.setVisibility(View.VISIBLE);
        // 设置监听事件
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            // The result comes back through onActivityResult with request code 200.
            @Override
            public void onClick(View v) {
                // 创建跳转intent
                Intent intent = new Intent(RestUserPassWordActivity.this, PasswordPayCodeActivity.class);
                // 跳转页面
                startActivityForResult(intent, 200);
            }
        });

        // 获取输入框对象
        passwordEdit = (PayPwdEditText) findViewById(R.id.pet_pwd);
        // 设置输入框监听器
        passwordEdit.setOnInputFinishListener(new PayPwdEditText.OnInputFinishListener() {
            // Called each time the field reports a complete password; the step value decides its
            // meaning. Step 1 checks the old password on the server, and the step only advances
            // when that check succeeds. Step 2 stores the new password and advances to step 3. In
            // step 3 the two entries are compared: for example, entering 123456 then 654321 shows
            // the mismatch toast, clears the field and goes back to step 2, so the next entry
            // replaces confirmedPassword.
            @Override
            public void onInputFinish(String input) {
                // 根据当前步骤
                if (step == 1) {
                    // 保存原支付密码
                    oldPassword = input;
                    // 创建重置密码任务
                    new RestPayPasswordTask().execute();
                } else if (step == 2) {
                    // 保存确定的密码
                    confirmedPassword = input;
                    // 设置标题内容
                    titleView.setText("请再次输入现支付密码");
                    // 清空文本输入框
                    passwordEdit.setText("");
                    // 步骤累加
                    step++;
                } else {
                    // 保存重复的密码
                    repeatedPassword = input;

                    // 判断两次输入的密码
                    if (confirmedPassword.equals(repeatedPassword)) {
                        // 创建提交密码任务
                        new SubmitPayPasswordTask().execute();
                    } else {
                        // 提示两次输入密码不一致
                        Toast.makeText(context, "两次输入密码不一致，请重新输入支付密码", Toast.LENGTH_LONG).show();
                        // 设置标题内容
                        titleView.setText("请输入现支付密码");
                        // 清空文本输入框
                        passwordEdit.setText("");
                        // 回退步骤
                        step = 2;
                    }
                }
            }
        });

        // 获取键盘对象
        keyboardView = (PasswordKeyboardView) findViewById(R.id.keyBoard);
        // 设置键盘监听器
        keyboardView.setIOnKeyboardListener(new PasswordKeyboardView.KeyboardListener() {
            // Inserting at the cursor rather than appending keeps input consistent if the cursor
            // has been moved.
            @Override
            public void onInput(String key) {
                // 获取光标位置
                int index = passwordEdit.getSelectionStart();
                // 修改输入框内容
                passwordEdit.getText().insert(index, key);
            }

            // Deletes the character before the cursor; at position 0 there is nothing before it,
            // so the call does nothing.
            @Override
            public void onDelete() {
                // 获取光标位置
                int index = passwordEdit.getSelectionStart();
                // 判断光标是否大于0
                if (index > 0) {
                    // 删除字符
                    passwordEdit.getText().delete(index - 1, index);
                }
            }
        });
    }

    /**
     * 提交支付密码
     */
    private class SubmitPayPasswordTask extends AsyncTask<Object, Void, Void> {

        // 结果码
        private String code = "401";
        // 返回消息
        private String message = "";

        /**
         * Sends the user id from the local database and the MD5 hash of confirmedPassword, which
         * equals repeatedPassword at this point. A "404" or "-1" or empty result leaves code at
         * "401" and message empty. Otherwise code follows the JSON "code" field, and message takes
         * "msg" in both branches.
         */
        @Override
        protected Void doInBackground(Object... objects) {
            // 创建请求参数
            Map<String, Object> params = new HashMap<>();
            // 获取数据库连接
            DBHelper dbHelper = new DBHelper(context);
            // 获取用户信息
            User user = dbHelper.queryUser(dbHelper);
            // 存储用户id
            params.put("user_id", user.getUser_id());
            // 存储确定的支付密码（加密）
            params.put("payPassWord", Md5Util.md5(confirmedPassword));
            // 获取http协议地址
            String http = getResources().getString(R.string.http);
            // 获取接口路径
            String url = "/user/userPayPassWord";

            // 发送post请求
            String result = HttpUtil.post(http + url, params);

            // 判断请求是否成功
            if (!result.equals("404") && !result.equals("-1")) {
                // 判断结果是否为空
                if (result != null && !result.equals("")) {
                    // 判断是否请求失败
                    if (!result.equals("-1")) {
                        // 解析json对象
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 判断解析结果是否为空
                        if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                            // Only a JSON code of 200 leads onPostExecute to close the screen.
                            code = "200";
                        } else {
                            code = "401";
                        }

                        // 获取返回消息内容
                        message = jsonObject.getString("msg");
                    }
                }
            }

            return null;
        }

        /**
         * The toast is shown whatever the outcome, so a request with no usable response shows an
         * empty message and the screen stays at step 3.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // 提示结果消息
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            // 根据结果码
            if (code.equals("200")) {
                // 获取意图
                Intent intent = getIntent();
                // 设置返回对象
                setResult(RESULT_OK, intent);
                // 完成
                finish();
            }
        }
    }

    /**
     * 重置支付密码
     */
    private class RestPayPasswordTask extends AsyncTask<Object, Void, Void> {

        // 结果码
        private String code = "401";
        // 返回消息
        private String message = "";

        /**
         * Posts the user id and the MD5 hash of oldPassword to verify the current payment
         * password. The result handling is the same as in SubmitPayPasswordTask: code becomes
         * "200" only when the JSON code is 200, and message holds "msg" whenever JSON was parsed.
         */
        @Override
        protected Void doInBackground(Object... objects) {
            // 创建请求参数
            Map<String, Object> params = new HashMap<>();
            // 获取数据库连接
            DBHelper dbHelper = new DBHelper(context);
            // 获取用户信息
            User user = dbHelper.queryUser(dbHelper);
            // 存储用户id
            params.put("user_id", user.getUser_id());
            // 存储原支付密码（加密）
            params.put("payPassWord", Md5Util.md5(oldPassword));
            // 获取http协议地址
            String http = getResources().getString(R.string.http);
            // 获取接口路径
            String url = "/user/restUserPayPassWord";

            // 发送post请求
            String result = HttpUtil.post(http + url, params);

            // 判断请求是否成功
            if (!result.equals("404") && !result.equals("-1")) {
                // 判断结果是否为空
                if (result != null && !result.equals("")) {
                    // 判断是否请求失败
                    if (!result.equals("-1")) {
                        // 解析json对象
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // 判断解析结果是否为空
                        if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                            code = "200";
                        } else {
                            code = "401";
                        }

                        // 获取返回消息内容
                        message = jsonObject.getString("msg");
                    }
                }
            }

            return null;
        }

        /**
         * Success moves the flow to step 2 and hides the forgot-password link, since the old
         * password has been confirmed. Failure keeps step 1 and the entered digits, and the server
         * message, empty when there was no response, is shown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // 根据结果码
            if (code.equals("200")) {
                // 设置标题内容
                titleView.setText("请输入现支付密码");
                // 清空文本输入框
                passwordEdit.setText("");
                // 修改当前步骤为第二步
                step = 2;
                // 隐藏忘记密码按钮
                forgotPasswordView.setVisibility(View.GONE);
            } else {
                // 提示结果消息
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}

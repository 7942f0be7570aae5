/*
 * Collects a payment password twice on a custom keypad. Only when both entries match does it send
 * an MD5 digest of the password, with the locally stored user's id, to the server. The field's
 * input-finish listener drives a two-step state held in step, firstPassword and secondPassword,
 * while the keypad listener edits the field text at the cursor. SetPayPasswordTask runs the
 * request off the UI thread and shows the server's msg. On a 200 code it returns RESULT_OK to the
 * caller and closes the screen.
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

public class UserPassWordActivity extends AppCompatActivity {

    private TextView titleView;
    private PayPwdEditText pwdEditText;
    private PasswordKeyboardView keyboardView;
    private String firstPassword,secondPassword;
    /**
     * 1 while the first entry is awaited, 2 while the confirmation is awaited; a mismatch sets it
     * back to 1.
     */
    private int step = 1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_pay);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        //获取Intent传递过来的数据
        Intent intent = getIntent();
        // The header title comes from the caller's "title" extra, so the same screen serves both
        // setting and resetting.
        String title = intent.getStringExtra("title");

        HeadTop headtop = (HeadTop)findViewById(R.id.headtop);
        headtop.setTitle(title);
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPassWordActivity.this.finish();
            }
        });
        titleView = (TextView)findViewById(R.id.passTile);
        pwdEditText = (PayPwdEditText) findViewById(R.id.pet_pwd);
        pwdEditText.setOnInputFinishListener(new PayPwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String s) {
                // The first completed entry is only stored; the field is cleared so the same
                // widget collects the confirmation.
                if(step == 1){
                    firstPassword = s;
                    titleView.setText("请再次输入支付密码");
                    pwdEditText.setText("");
                    step = 2;
                }else{
                    secondPassword = s;
                    // After a match step stays 2, so if the request fails and the screen stays
                    // open, the next entry is compared against the same firstPassword.
                    if(firstPassword.equals(secondPassword)){
                        SetPayPasswordTask task = new SetPayPasswordTask();
                        task.execute();
                    }else{
                        Toast.makeText(context, "两次输入密码不一致，请重新输入支付密码", Toast.LENGTH_LONG).show();
                        titleView.setText("请输入支付密码");
                        pwdEditText.setText("");
                        step = 1;
                    }
                }
            }
        });
        keyboardView = (PasswordKeyboardView) findViewById(R.id.keyBoard);

        keyboardView.setIOnKeyboardListener(new PasswordKeyboardView.KeyboardListener() {
            @Override
            public void onDelete() {
                /* 删除键 */
                int index = pwdEditText.getSelectionStart();
                // Removes the character before the cursor; at position 0 there is nothing to
                // delete.
                if (index > 0) {
                    pwdEditText.getText().delete(index - 1, index);
                }
            }

            @Override
            public void onInput(String key) {
                int index = pwdEditText.getSelectionStart();
                // Inserts at the cursor instead of appending, so keypad input follows any cursor
                // move.
                pwdEditText.getText().insert(index, key);
            }
        });
    }
    private class SetPayPasswordTask extends AsyncTask<Object,Void,Void> {

        /**
         * Starts as "401" so every path that gets no usable reply leaves the code non-200 and
         * onPostExecute keeps the screen open.
         */
        private String code = "401";
        private String message = "";

        @Override
        protected Void doInBackground(Object... params) {
            Map<String, Object> payParams = new HashMap<>();

            DBHelper dbHelper = new DBHelper(context);
            // The user is read from the local database on the background thread, not passed in by
            // the caller.
            User user = dbHelper.queryUser(dbHelper);
            payParams.put("user_id", user.getUser_id());
            // Only the MD5 digest of firstPassword is sent; secondPassword is equal to it whenever
            // this task runs.
            payParams.put("payPassWord", Md5Util.md5(firstPassword));
            //调用网络请求，获得json格式的字符串
            String URL = getResources().getString(R.string.http) + "/user/userPayPassWord";

            String result = HttpUtil.post(URL, payParams);
            // "404" and "-1" are string replies from HttpUtil.post that mean no usable response;
            // message then stays empty, so the toast shows no text.
            if(result.equals("404")){
                return null;
            }
            if(!result.equals("-1")){
                if(result!=null&&!result.equals("")){
                    if(result.equals("-1")){
                        return null;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if(jsonObject != null && jsonObject.getInteger("code") == 200){
                        code = "200";
                    }
                    // msg is kept whatever the code, so a server-side refusal reason is still
                    // shown to the user.
                    this.message = jsonObject.getString("msg");
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            if(code.equals("200")){
                Intent intent = getIntent();
                // Returns with RESULT_OK; the settings screen starts this with request 500 and, on
                // RESULT_OK, re-checks whether a payment password exists.
                UserPassWordActivity.this.setResult(RESULT_OK, intent);
                UserPassWordActivity.this.finish();
            }
        }
    }
}

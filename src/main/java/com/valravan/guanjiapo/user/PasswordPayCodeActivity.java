/*
 * Checks an SMS verification code sent to the stored user's phone. onCreate shows the phone number
 * with its middle masked. Tapping send runs RequestCodeTask and starts a 60-second countdown that
 * keeps the send link unclickable; a Timer drives it and passes each tick to the UI through
 * handler. Tapping submit with a non-empty code runs SubmitCodeTask. On a code-200 reply it
 * returns RESULT_OK with code 200 added to the launching intent, then finishes.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PasswordPayCodeActivity extends AppCompatActivity {
    private Context context;
    private Button submitButton;
    private EditText codeEdit;
    /**
     * Read once from the stored user in onCreate and sent by both tasks.
     */
    private String phone;
    private TextView phoneText, sendCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_pay_code);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        HeadTop head = findViewById(R.id.headtop);
        head.setTitle("手机验证码验证");
        head.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendCodeView = findViewById(R.id.sendCode);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCodeTask requestCodeTask = new RequestCodeTask();
                requestCodeTask.execute();
                // The countdown and the unclickable link start at once, without waiting for the
                // send result; only the handler's -1 message restores the link.
                startCountdown();
                sendCodeView.setClickable(false);

            }
        });

        codeEdit = findViewById(R.id.codeText);

        phoneText = findViewById(R.id.phone_text);
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        phone = user.getUser_phone();
        // Keeps the first three and last four characters around ****, e.g. an 11-digit number
        // shows 3 digits, ****, then 4 digits. This needs a stored user and a phone of at least
        // four characters.
        String startPhone = phone.substring(0, 3);
        String endPhone = phone.substring(phone.length()-4, phone.length());
        phoneText.setText(startPhone + "****" + endPhone);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected here and no request is sent.
                if(codeEdit.getText().toString().equals(""))
                    Toast.makeText(context,"验证码不能为空", Toast.LENGTH_SHORT).show();
                else{
                    SubmitCodeTask submitCodeTask = new SubmitCodeTask();
                    submitCodeTask.execute();
                }

            }
        });
    }
    private class SubmitCodeTask extends AsyncTask<String,Void,Void>{
        /**
         * success stays false and message stays empty unless a JSON reply is parsed; onPostExecute
         * shows message when success is false.
         */
        private  Boolean success = false;
        private String message = "";
        @Override
        protected Void doInBackground(String... params) {
            Map<String,Object> map = new ArrayMap<String, Object>();
            map.put("phone",phone);
            map.put("code",codeEdit.getText().toString());
            String urlPath = getResources().getString(R.string.http) + "/user/payPassWordCodeSubmit";
            String response = HttpUtil.post(urlPath,map);
            // Sentinel and empty replies all leave success false and message empty, so
            // onPostExecute takes the failure branch with an empty message.
            if(response.equals("404") || response.equals("-1")){

            }else if(response == null || response.equals("")){

            }else if(response.equals("-1")){

            }else{
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    int errorcode = jsonObject.getInteger("code");
                    if (errorcode == 200) {
                        success = true;
                    }else{
                        success = false;
                    }
                }
                // msg is read for success and failure codes alike; only the failure branch
                // displays it.
                message = jsonObject.getString("msg");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(success){
                // The launching intent is reused as the result data, with code 200 added.
                Intent intent = getIntent();
                intent.putExtra("code", 200);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class RequestCodeTask extends AsyncTask<String, Void, Void>{

        private Boolean success = false;
        @Override
        protected Void doInBackground(String... params) {
            Map<String,Object> map = new ArrayMap<String, Object>();
            map.put("phone", phone);

            String urlPath = getResources().getString(R.string.http) + "/user/payPassWordCode";
            String response = HttpUtil.post(urlPath, map);
            // Same reply handling as SubmitCodeTask, but only the success flag is kept, and it
            // picks the toast.
            if(response.equals("404") || response.equals("-1")){

            }else if(response == null || response.equals("")){

            }else if(response.equals("-1")){

            }else{
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null) {
                    int errorcode = jsonObject.getInteger("code");
                    if (errorcode == 200) {
                        success = true;
                    }else{
                        success = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(success){
                Toast.makeText(context,"发送成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context,"发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void startCountdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sendCodeView.setTextColor(Color.parseColor("#666666"));
        }
        // The deadline is fixed 60000 ms from now, and both timer tasks measure against it.
        long time = System.currentTimeMillis() + 60000;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Whole seconds left, kept in 0..59 by the modulo; e.g. 42500 ms left gives 42.
                int countdown = (int) (((time - System.currentTimeMillis()) / 1000) % 60);
                handler.sendEmptyMessage(countdown);
            }

        },0, 1000);
        // Fires once at the deadline, posts -1 and cancels the shared timer, which also stops the
        // per-second task.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(-1);
                timer.cancel();
            }

        }, new Date(time));
    }

    /**
     * Timer tasks run on the Timer's own thread, so they post message codes here rather than touch
     * views. This Handler is built during construction on the main thread, so its callback runs
     * there. A what of 0 or more is seconds left, and -1 ends the countdown.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what > -1) {
                sendCodeView.setText(msg.what + "秒重发");
            } else {
                sendCodeView.setClickable(true);
                // The colour and label reset only from Jelly Bean on, while clickability is
                // restored on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sendCodeView.setTextColor(Color.parseColor("#FF6666"));
                    sendCodeView.setText("获取验证码");
                }
            }
            return false;
        }
    });
}

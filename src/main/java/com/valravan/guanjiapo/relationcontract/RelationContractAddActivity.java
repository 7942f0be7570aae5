/*
 * Collects a contract number, the signer's phone and a verification code, and links the contract
 * to the stored user. Tapping send-code first checks the field lengths, 10 and 11 characters.
 * SendCodeTask then asks /user/contractPhoneBool whether the pair matches, and on success a
 * 60-second countdown starts while ContractUserTask asks /user/contractUserCode to send the code.
 * Submit, which enables once all three fields are filled, runs AddContractTask against
 * /user/addContractUser; on success it returns RESULT_OK to the list screen and closes. Each task
 * makes its HTTP call in doInBackground and shows the outcome in onPostExecute on the UI thread.
 */
package com.valravan.guanjiapo.relationcontract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

public class RelationContractAddActivity extends AppCompatActivity {

    private Context context;

    private TextView submitView;
    private EditText contractNoEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView sendCodeMessageView;

    /**
     * Default toast text for a failed submit. A 401 reply replaces it with the server's msg, and
     * because this is an activity field, the replacement stays for later failures that do not
     * overwrite it.
     */
    private String errorMessage = "提交有误，请重新提交";

    /**
     * Count time down
     */
    private Handler countdownHandler = new android.os.Handler(new android.os.Handler.Callback() {
        // Messages arrive from the Timer thread in startCountdown. This handler is created during
        // activity construction on the main thread, so the label changes happen there.
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries the seconds left. Values of 0 and above update the label, so 42
            // shows 42秒重发, while the -1 sent by the end task restores the button.
            if (msg.what > -1) {
                sendCodeView.setText(msg.what + "秒重发");
            } else {
                // Clickability comes back on every API level. The color and label are restored
                // only on API 16 and above.
                sendCodeView.setClickable(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sendCodeView.setTextColor(Color.parseColor("#FF6666"));
                    sendCodeView.setText("获取验证码");

                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    /**
     * Locks the send-code button for 60 seconds, using one Timer with two tasks: a per-second tick
     * and an end task.
     */
    public void startCountdown() {
        // 倒计时期间不能再次获取验证码
        sendCodeView.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sendCodeView.setTextColor(Color.parseColor("#666666"));
        }
        // The end time is fixed once, so each tick works out the remaining time from the clock
        // instead of counting ticks.
        final long endTime = System.currentTimeMillis() + 60 * 1000;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Whole seconds left, truncated: 30,500 ms remaining gives 30. The tick runs on
                // the Timer's thread, so it only sends the number to the handler.
                long seconds = (endTime - System.currentTimeMillis()) / 1000 % 60;
                countdownHandler.sendEmptyMessage((int) seconds);
            }
        }, 0, 1000);

        // This second task fires at endTime, sends -1 and cancels the Timer, which also stops the
        // per-second ticks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(-1);
                timer.cancel();
            }
        }, new Date(endTime));
    }

    /**
     * Judge Whether All field are filled or not
     */
    public void updateSubmitButton() {
        // Submit is enabled only when none of the three fields is empty. Only emptiness is checked
        // here, not length or format.
        if (contractNoEdit.getText().toString().equals("") || phoneEdit.getText().toString().equals("") || codeEdit.getText().toString().equals("")) {
            submitView.setEnabled(false);
            submitView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        } else {
            submitView.setEnabled(true);
            submitView.setBackgroundColor(Color.parseColor("#FF6666"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcontract_add);

        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        context = this;
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("添加合同认证");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitView = (TextView) findViewById(R.id.submit);
        // Each tap on submit starts a new AddContractTask with no parameters.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContractTask addContractTask = new AddContractTask();
                addContractTask.execute(new String[0]);
            }
        });


        /*验证码变化而实现可提交键的按钮控制*/
        contractNoEdit = (EditText) findViewById(R.id.con_no);

        phoneEdit = (EditText) findViewById(R.id.phone);

        codeEdit = (EditText) findViewById(R.id.code);
        // Only the code field has a watcher, so the submit state is recomputed when the code text
        // changes. Edits to the contract number or phone alone do not recompute it.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        sendCodeMessageView = (TextView) findViewById(R.id.sendCodeMessage);
        sendCodeView = (TextView) findViewById(R.id.sendCode);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //1.Judge whether Contract number is 10 digit or not
                if (!contractNoEdit.getText().toString().equals("") && contractNoEdit.getText().toString().length() == 10) {

                    //A:Judge whether Phone Number is 11 digit or not
                    if (!phoneEdit.getText().toString().equals("") && phoneEdit.getText().toString().length() == 11) {

                        // With a 10-character contract number and an 11-character phone, the
                        // pairing check runs in the background.
                        SendCodeTask sendCodeTask = new SendCodeTask();
                        sendCodeTask.execute(new String[0]);
                    } else {
                        Toast.makeText(context, "手机号码是否位11位数字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "合同编号是否为10位数字", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * success is set in the background and read in onPostExecute. It stays false on a 404 or -1
     * string from HttpUtil.post and on any code other than 200.
     */
    private class AddContractTask extends AsyncTask {

        private Boolean success = false;

        @Override
        protected Void doInBackground(Object[] objects) {
            return addContract((String[]) objects);
        }

        /**
         * Reads the phone, contract number and code fields and the stored user's user_id into the
         * request map.
         */
        protected Void addContract(String... params) {
            Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            map.put("phone", phoneEdit.getText().toString());
            map.put("user_id", user.getUser_id());
            map.put("con_no", contractNoEdit.getText().toString());
            map.put("code", codeEdit.getText().toString());

            String result = HttpUtil.post(getResources().getString(R.string.http) + "/user/addContractUser", map);
            // HttpUtil.post returns the literal strings 404 and -1 in place of a body. Both end
            // the task with success still false.
            if (result.equals("404")) {
                return null;
            } else if (result.equals("-1")) {
                return null;
            } else {
                JSONObject jsonObject = JSONObject.parseObject(result);
                //如果有参数错误，则提示
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    success = true;
                    errorMessage = jsonObject.getString("msg");
                } else if (jsonObject != null && jsonObject.getInteger("code") == 401) {
                    success = false;
                    errorMessage = jsonObject.getString("msg");
                } else {
                    success = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            showAddResult((Void) o);
        }

        protected void showAddResult(Void aVoid) {
            if (success) {
                Intent intent = getIntent();
                // RelationContractActivity checks for RESULT_OK on request code 203 before
                // reloading its list.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * message is empty except after a 401, so other failures show an empty toast.
     */
    private class SendCodeTask extends AsyncTask {

        private Boolean success = false;
        private String message = "";

        @Override
        protected Void doInBackground(Object[] objects) {
            return checkContractPhone((String[]) objects);
        }

        /**
         * Sends user_id, phone and contract number to /user/contractPhoneBool. Only code 200 lets
         * the code be sent.
         */
        protected Void checkContractPhone(String... params) {
            Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            map.put("user_id", user.getUser_id());
            map.put("phone", phoneEdit.getText().toString());
            map.put("con_no", contractNoEdit.getText().toString());
            String result = HttpUtil.post(getResources().getString(R.string.http) + "/user/contractPhoneBool", map);
            if (result.equals("404")) {
                return null;
            } else if (result.equals("-1")) {
                return null;
            } else {
                JSONObject jsonObject = JSONObject.parseObject(result);
                //如果有参数错误，则提示
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    success = true;
                    message = "";
                } else if (jsonObject != null && jsonObject.getInteger("code") == 401) {
                    success = false;
                    message = jsonObject.getString("msg");
                } else {
                    success = false;
                    message = "";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            showCodeResult((Void) o);
        }

        protected void showCodeResult(Void aVoid) {
            if (success) {
                if (!phoneEdit.getText().toString().equals("")) {
                    // The countdown starts as soon as the pairing check passes, before the send
                    // request finishes, so the button is locked even if sending then fails.
                    startCountdown(); // update count down
                    ContractUserTask contractUserTask = new ContractUserTask();
                    // The phone number travels as the task's first string parameter (params[0]).
                    contractUserTask.execute(new String[]{phoneEdit.getText().toString()});
                } else {
                    Toast.makeText(context, "签约人手机号码不能为空", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any reply other than code 200 leaves success false and shows 发送失败. That includes the 404 and
     * -1 strings, a 401 or 404 code, or any other code.
     */
    private class ContractUserTask extends AsyncTask {

        private Boolean success = false;

        @Override
        protected Void doInBackground(Object[] objects) {
            return checkContractUser((String[]) objects);
        }

        protected Void checkContractUser(String... params) {
            Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
            // params[0] is the phone number passed by showCodeResult, and the request carries only
            // that phone.
            map.put("phone", params[0]);

            String result = HttpUtil.post(getResources().getString(R.string.http) + "/user/contractUserCode", map);
            if (result.equals("404")) {
                return null;
            } else if (result.equals("-1")) {
                return null;
            } else {
                JSONObject jsonObject = JSONObject.parseObject(result);
                //如果有参数错误，则提示
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    success = true;
                } else if (jsonObject != null && (jsonObject.getInteger("code") == 401 || jsonObject.getInteger("code") == 404)) {
                    success = false;
                } else {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            showSendResult((Void) o);
        }

        protected void showSendResult(Void aVoid) {
            if (success) {
                // sendCodeMessageView is made visible only after a successful send.
                sendCodeMessageView.setVisibility(View.VISIBLE);
                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Signs a user in with a phone number and an SMS code, then stores the returned profile locally
 * and closes with RESULT_OK. Typing an 11-character number enables the code button; pressing it
 * starts SendCodeTask and a 60-second countdown whose timer posts to countdownHandler, which uses
 * the codeEnabled and countingDown flags to disable and later re-enable the button. The login
 * button runs LoginTask, which posts the number and code, downloads the avatar on its background
 * thread, and on the UI thread writes the user row and starts SearchSyncTask to upload saved
 * searches under the new user id. An SMS receiver registered in onStart and removed in onStop
 * fills in the code field.
 */
package com.valravan.guanjiapo.login;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.DataJson;
import com.valravan.guanjiapo.model.HouseList;
import com.valravan.guanjiapo.model.SearchMyself;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.SMSBroadcastReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * app登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate; the tasks and the handler use it for toasts, drawables and the
     * database.
     */
    private Context context;
    private EditText phoneEdit;

    private SMSBroadcastReceiver smsReceiver;
    /**
     * Action of the system broadcast delivered for each incoming SMS.
     */
    private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";

    private TextView codeButton;
    private EditText codeEdit;

    //注册短信监听广播
    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on each start and unregistered in onStop, so every
        // registration is paired with one removal.
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(smsAction);
        // Integer.MAX_VALUE asks for the earliest delivery among receivers of this broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, intentFilter);
        smsReceiver.setListener(new SMSBroadcastReceiver.SmsCodeListener() {
            @Override
            public void onCodeReceived(String messageText) {
                // Whatever text the receiver passes is written into the code field as is.
                codeEdit.setText(messageText);
            }
        });
    }

    /**
     * codeEnabled gates the send-code click, and countingDown stops onPhoneChanged from
     * re-enabling the button while a countdown runs. Both are read and written only on the UI
     * thread.
     */
    private Boolean codeEnabled = false;
    private Boolean countingDown = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                // Uses RESULT_OK with an empty intent, the same code a successful login returns.
                setResult(RESULT_OK, new Intent());
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.verificationCode:
                // Ignored while the number is not 11 characters long or while a countdown is
                // running.
                if (codeEnabled) {
                    String[] params = {phoneEdit.getText().toString()};
                    if (getCurrentFocus() != null) {
                        InputMethodManager imn = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imn.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The countdown starts at once and does not wait for SendCodeTask's result.
                    SendCodeTask task = new SendCodeTask();
                    task.execute(params);
                    this.startCountdown();
                }
                break;
        }
    }

    //返回键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK, new Intent());
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiver);
    }

    //倒数计时消息处理，-1表示倒数结束
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is built while the activity is constructed on the main thread, so
            // messages posted from Timer threads are handled there, where views may be touched. A
            // non-negative what is the seconds left and becomes the button label; -1 ends the
            // countdown.
            if (msg.what > -1) {
                codeButton.setText(msg.what + "");
            } else {
                codeEnabled = true;
                countingDown = false;
                // codeEnabled and countingDown are reset on every API level, but the button style
                // and text are restored only on API 16 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    codeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_code_click));
                    codeButton.setTextColor(Color.parseColor("#FF6666"));
                    codeButton.setText("");
                }

            }
            return false;
        }
    });

    //启动验证码倒数
    public void startCountdown() {
        codeEnabled = false;
        countingDown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            codeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_code));
            codeButton.setTextColor(Color.parseColor("#666666"));
        }
        // Fixes the end point 60 seconds from now. Each tick computes the remaining whole seconds
        // from that end point rather than counting ticks, so a late tick still shows the right
        // number; with 25,400ms left it shows 25.
        final long endTime = System.currentTimeMillis() + 60 * 1000;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long seconds = ((endTime - System.currentTimeMillis()) / 1000) % 60;
                countdownHandler.sendEmptyMessage((int) seconds);
            }
        }, 0, 1000);
        // A second task fires at the end time, posts -1 and cancels the timer, which also stops
        // the once-per-second task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(-1);
                timer.cancel();
            }
        }, new Date(endTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        context = this;
        // Requests write access to external storage with request code 1;
        // onRequestPermissionsResult closes the page if it is refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        //自动隐藏键盘
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // Touching the background moves focus onto the layout and hides the keyboard; returning
        // false lets the touch continue to other handlers.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                relativeLayout.setFocusable(true);
                relativeLayout.setFocusableInTouchMode(true);
                relativeLayout.requestFocus();
                if (getCurrentFocus() != null) {
                    InputMethodManager imn = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imn.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        //初始化手机号
        phoneEdit = (EditText) findViewById(R.id.accountPhone);
        //初始化验证码
        codeEdit = (EditText) findViewById(R.id.textCode);

        Drawable accountLogo = ContextCompat.getDrawable(context, R.mipmap.phone);
        // The bounds are 80 by 80 pixels. setCompoundDrawables needs them set, and the call keeps
        // the existing top, right and bottom drawables.
        accountLogo.setBounds(0, 0, 80, 80);
        phoneEdit.setCompoundDrawables(accountLogo, phoneEdit.getCompoundDrawables()[1],
                phoneEdit.getCompoundDrawables()[2], phoneEdit.getCompoundDrawables()[3]);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button style follows the current length.
                onPhoneChanged(s.toString());
            }
        });

        codeButton = (TextView) findViewById(R.id.verificationCode);
        Button loginButton = (Button) findViewById(R.id.submitLogin);

        //登录按钮事件处理
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the phone first, then the code, each only for emptiness; each failure
                // shows its own toast and sends nothing.
                if (!phoneEdit.getText().toString().equals("")) {
                    if (!codeEdit.getText().toString().equals("")) {
                        String[] params = {
                                phoneEdit.getText().toString(),
                                codeEdit.getText().toString()
                        };
                        LoginTask task = new LoginTask();
                        task.execute(params);
                    } else {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 已授权时留在登录页
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) return;
        // Reached when the first result is not a grant, including an empty result array from an
        // interrupted request; the page then closes.
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        finish();
    }

    //用户输入手机号后，发送验证码按钮颜色会变化
    public void onPhoneChanged(String currentText) {
        if (countingDown) return;
        // Only the length is checked: exactly 11 characters enables the button, and anything else
        // disables it.
        if (currentText.length() == 11) {
            codeEnabled = true;
            codeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_code_click));
            codeButton.setTextColor(Color.parseColor("#FF6666"));
        } else {
            codeEnabled = false;
            codeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_code));
            codeButton.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Raw AsyncTask: execute passes the String[] itself as the varargs array, so doInBackground
     * can cast params back to String[]. The outcome travels through the codeSent field, not the
     * return value, which is always null.
     */
    private class SendCodeTask extends AsyncTask {
        private Boolean codeSent = false;

        //网络线程，发送post请求
        @Override
        protected Void doInBackground(Object[] params) {
            return requestVerificationCode((String[]) params);
        }

        //UI线程，发送完成后处理结果
        @Override
        protected void onPostExecute(Object object) {
            onCodeResult((Void) object);
        }

        protected Void requestVerificationCode(String... params) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("phone", params[0]);
            String response = HttpUtil.post(getResources().getString(R.string.http) +
                    "/Login/userCodes", map);
            // A response equal to "404" or "-1" ends the request with codeSent still false.
            if (response.equals("404")) {
                return null;
            } else if (response.equals("-1")) {
                return null;
            }
            Type type = new TypeToken<DataJson<HouseList>>() {
            }.getType();
            DataJson<HouseList> dataJson;
            Gson gson = new Gson();
            dataJson = gson.fromJson(response, type);
            // Only the message code of the parsed body is used: 200 marks success, 401 and 404
            // failure, and any other code leaves codeSent false.
            if (dataJson.getMessage() == 200) {
                codeSent = true;
            } else if (dataJson.getMessage() == 401 || dataJson.getMessage() == 404) {
                codeSent = false;
            }
            return null;
        }

        protected void onCodeResult(Void result) {
            if (codeSent) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Carries the outcome to the UI thread in its fields: loginOk, the parsed user, a message when
     * another device is signed in, and the local avatar path.
     */
    private class LoginTask extends AsyncTask {
        private Boolean loginOk = false;
        private User user = new User();
        private String otherDeviceMsg = "";
        private String avatarPath = "";

        //网络线程，发送post请求
        @Override
        protected Void doInBackground(Object[] params) {
            return requestLogin((String[]) params);
        }

        //UI线程，发送完成后处理结果
        @Override
        protected void onPostExecute(Object object) {
            onLoginResult((Void) object);
        }

        protected Void requestLogin(String... params) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("phone", params[0]);
            map.put("code", params[1]);
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/Login/appLogin", map);
            if (response.equals("404")) {
                return null;
            } else if (response.equals("-1")) {
                return null;
            }
            Log.e("datas", response);
            JSONObject jsonObject = JSONObject.parseObject(response);
            // message is read as text and parsed to an int. 200 is success with profile data; 201
            // is success flagged as signed in elsewhere, with the text in "msg"; 401 and 404 are
            // failure; any other code leaves loginOk false.
            int message = Integer.parseInt(jsonObject.get("message").toString());
            if (message == 200) {
                //登录成功
                loginOk = true;
                user = JSONObject.parseObject(jsonObject.getString("data"), User.class);
                try {
                    // The file name joins the current time in milliseconds with a random number
                    // from 0 to 9999, so names from separate logins rarely repeat.
                    Random rand = new Random();
                    avatarPath = CommonUtils.appFileDir + "/" + (new Date().getTime()) + rand.nextInt(10000) + ".jpg"; //图片路径;
                    //下载头像，并缓存到本地
                    Bitmap bitmap = Glide.with(context)
                            .load(user.getUser_picPath())
                            .asBitmap()
                            .centerCrop()
                            .into(CommonUtils.dpToPx(96, context), CommonUtils.dpToPx(96, context)).get();
                    // Glide's get() has already blocked this background thread until it produced a
                    // 96dp square, center-cropped bitmap; the directory is created only now, just
                    // before the file is written.
                    File appDir = new File(CommonUtils.appFileDir);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    // Written as a JPEG at quality 100. If any step throws, the exception is only
                    // printed, loginOk stays true, and avatarPath still holds the chosen path.
                    FileOutputStream fos = new FileOutputStream(avatarPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (message == 401 || message == 404) {
                //验证码错误
                loginOk = false;
            } else if (message == 201) {
                //其他设备登录
                loginOk = true;
                otherDeviceMsg = jsonObject.getString("msg");
            }
            return null;
        }

        protected void onLoginResult(Void result) {
            // A local row is written only when login succeeded, no other-device message came back
            // and the database holds no user yet; only then are searches synced and the page
            // finished with RESULT_OK. When a user row already exists, none of this runs and the
            // page stays open.
            if (loginOk) {
                if (otherDeviceMsg.equals("")) {
                    DBHelper dbHelper = new DBHelper(context);
                    User user = dbHelper.queryUser(dbHelper);
                    if (user == null) {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put(DBHelper.phoneColumn, this.user.getUser_phone());
                        values.put(DBHelper.userIdColumn, this.user.getUser_id());
                        values.put(DBHelper.nickNameColumn, this.user.getUser_nickName());
                        values.put(DBHelper.realNameColumn, this.user.getUser_realName());
                        values.put(DBHelper.cardNumberColumn, this.user.getUser_cardNumber());
                        values.put(DBHelper.sexColumn, this.user.getUser_sex());
                        values.put(DBHelper.picPathColumn, avatarPath);
                        values.put(DBHelper.occupationColumn, this.user.getUser_occupation());
                        values.put(DBHelper.companyColumn, this.user.getUser_company());
                        values.put(DBHelper.addressColumn, this.user.getUser_address());
                        // The birthday is stored as milliseconds since the epoch, and the column
                        // is left out when the server sent none.
                        if (this.user.getUser_birthday() != null) {
                            values.put(DBHelper.birthdayColumn, this.user.getUser_birthday().getTime());
                        }
                        database.insert(DBHelper.tableName, null, values);
                        database.close();

                        //同步搜索历史
                        SearchSyncTask task = new SearchSyncTask();
                        // Started after the insert, so queryUser inside the sync finds the user
                        // just stored.
                        task.execute();

                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // Shown when the server answered with code 201.
                    Toast.makeText(context, "\u8be5\u8d26\u6237\u6b63\u5728\u53e6\u4e00\u53f0\u8bbe\u5907\u767b\u5f55", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the searches DBHelper returns, each tagged with the stored user's id; the response
     * is ignored and onSyncDone does nothing.
     */
    private class SearchSyncTask extends AsyncTask {
        //子线程，搜索历史的网络同步
        @Override
        protected Void doInBackground(Object[] params) {
            return syncSearchHistory(params);
        }

        //搜索同步完成
        @Override
        protected void onPostExecute(Object object) {
            onSyncDone((Void) object);
        }

        //同步数据
        protected Void syncSearchHistory(Object... args) {
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // Nothing is sent when no user is stored.
            if (user != null) {
                List<SearchMyself> searches = dbHelper.querySearches(dbHelper, null);
                for (SearchMyself search : searches) {
                    search.setUser_id(user.getUser_id());
                }
                Map<String, Object> params = new ArrayMap<>();
                // The whole list is sent as one JSON array string under the key searchMyself.
                params.put("searchMyself", JSON.toJSONString(searches));
                HttpUtil.post(getResources().getString(R.string.http)
                        + "/insertSearchMyself", params);
            }
            return null;
        }

        //搜索同步完成
        protected void onSyncDone(Void result) {

        }
    }
}

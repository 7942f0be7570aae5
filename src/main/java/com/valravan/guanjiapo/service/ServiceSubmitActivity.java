/*
 * Collects a service booking (contact name, phone, house address, viewing hour and remark) and
 * posts it to the backend's /service/saveService endpoint. onCreate reads the service details from
 * the launching intent, prefills name and phone from the locally stored user, and sends the user
 * to LoginActivity when no user is stored. The address and the remark are edited in child screens
 * whose results come back through onActivityResult, keyed by request code. refreshSubmitState
 * re-checks the required fields after each relevant change. A tap on submit runs SaveServiceTask
 * off the UI thread; on success this screen closes and ServiceSubmitInfoActivity opens with the
 * same title.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.date.CustomDatePicker;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.ServiceJson;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceSubmitActivity extends AppCompatActivity {
    /**
     * The activity itself, kept so SaveServiceTask and the anonymous listeners can build DBHelper,
     * Toast and Intent objects.
     */
    private Context context;
    private HeadTop headTop;
    //服务事件title
    private String title;
    //场景title
    private String objectTitle;
    //产品价格
    private String money;
    //场景内容区域
    private LinearLayout objectView;
    private TextView nameLabel;
    private EditText nameInput;
    private TextView phoneLabel;
    private EditText phoneInput;
    private TextView objectContentView;
    //场景描述
    private String objectContentText;
    //提交按钮
    private TextView submitButton;
    //选择看房日期
    private TextView houseDateLabel;
    private EditText houseDateInput;
    /**
     * Read from the st_id extra (default 1) and sent as md_applyType; serviceMethodId below comes
     * from sm_id (default 1) and is sent as md_type.
     */
    private Integer serviceTypeId;
    private Integer serviceMethodId;
    /**
     * Read from the serviceBool extra, defaulting to false, and only forwarded to the address
     * picker.
     */
    private Boolean serviceFlag;
    //房源地址
    private TextView addressLabel;
    private EditText addressInput;
    //备注
    private TextView remarkLabel;
    /**
     * Shows the remark returned by ServiceRemarkActivity; its text is sent as md_remark, and it is
     * empty when no remark was entered.
     */
    private TextView remarkView;
    //地址代码hi_code
    private TextView hiCodeView;
    //坐标
    private TextView coordinateView;
    //日期时间选择器
    private CustomDatePicker datePicker;
    //保存Service
    private class SaveServiceTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty unless the response maps to "200" (success) or "404" (either sentinel string
         * from HttpUtil.post); onPostExecute treats anything other than "200" as a failure.
         */
        private String resultCode = "";
        /**
         * Filled only from the server's msg field on a failed JSON reply; while it is empty,
         * onPostExecute shows the generic failure text instead.
         */
        private String message = "";
        @Override
        protected Void doInBackground(Void... voids) {
            Map<String, Object> params = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // user_id is added only when a user row is stored locally; otherwise the key is absent
            // from the request.
            if (user != null) {
                params.put("user_id", user.getUser_id());
            }
            params.put("userName", nameInput.getText().toString());
            params.put("userPhone", phoneInput.getText().toString());
            // When the scene block is visible, problems carries the displayed
            // "[objectTitle]content" text; otherwise it is just the service title wrapped in
            // brackets.
            params.put("problems", objectView.getVisibility() == LinearLayout.VISIBLE ? objectContentView.getText().toString() : "[" + title + "]");
            params.put("md_type", serviceMethodId);
            params.put("md_applyType", serviceTypeId);
            params.put("md_remark", remarkView.getText().toString());
            // Strips the ￥ sign so only the number is posted, e.g. "￥150" becomes "150".
            params.put("money", money.replace("￥", ""));
            // The field holds the time only up to the hour (see initDatePicker), so appending
            // ":00" restores the minutes, e.g. "yyyy-MM-dd 15" is sent as "yyyy-MM-dd 15:00".
            params.put("date", houseDateInput.getText().toString() + ":00");

            // The address, its coordinates and hi_code are packed into a one-element list and sent
            // as a JSON string under pointJson; coordinate and hi_code come from the views filled
            // in onActivityResult.
            List<ServiceJson> pointJson = new ArrayList<>();
            ServiceJson serviceJson = new ServiceJson();
            serviceJson.setHouse_address(addressInput.getText().toString());
            serviceJson.setHouse_longlat(coordinateView.getText().toString());
            serviceJson.setP_type(1);
            serviceJson.setHi_code(hiCodeView.getText().toString());
            pointJson.add(serviceJson);
            params.put("pointJson", JSONObject.toJSONString(pointJson));


            //提交到后台
            String url = getResources().getString(R.string.http) + "/service/saveService";
            String responseData = HttpUtil.post(url, params);

            // Both "404" and "-1" count as a failed request; message stays empty, so the generic
            // toast is shown.
            if (responseData.equals("404") || responseData.equals("-1")) {
                resultCode = "404";
            } else {
                // A body that is not a valid JSON object yields null, which falls through to
                // failure with no message.
                JSONObject dataJson = JSONObject.isValidObject(responseData) ? JSONObject.parseObject(responseData) : null;
                if (dataJson != null && dataJson.getIntValue("code") == 200) {
                    resultCode = "200";
                } else {
                    if (dataJson != null && null != dataJson.getString("msg")) {
                        message = dataJson.getString("msg");
                    }
                }
            }
            return null;
        }

        //处理提交结果
        @Override
        protected void onPostExecute(Void result) {
            // Re-enabled in both outcomes, which undoes the disable done in the submit click
            // handler.
            submitButton.setEnabled(true);
            if (resultCode.equals("200")) {
                //若申请成功页面跳转到 服务申请提交成功界面
                finish();
                Intent infoIntent = new Intent(ServiceSubmitActivity.this, ServiceSubmitInfoActivity.class);
                infoIntent.putExtra("title", title);
                startActivity(infoIntent);
            } else {
                Toast.makeText(context, message.equals("") ? "提交预约失败，请重新提交" : message, Toast.LENGTH_LONG).show();
            }
        }
    }

    //初始化 日期选择 controller
    private void initDatePicker() {
        // Must run after houseDateInput is bound in onCreate, because it writes the default hour
        // into that field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The start time is one hour from now; at 23:30 this rolls into the next day, and endTime
        // below then becomes 23:00 of that next day because it is taken from now.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        String now = sdf.format(calendar.getTime());
        // Only the part before the first colon is kept, which is the time cut to the hour: a start
        // of "yyyy-MM-dd 15:35" displays as "yyyy-MM-dd 15".
        houseDateInput.setText(now.split(":")[0]);
        //设定结束时间
        String endTime = now.split(" ")[0] + " 23:00";

        // The picker gets now as start, endTime as end and the yyyy-MM-dd HH:mm pattern; each
        // picked time is again cut to the hour before it is shown.
        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                houseDateInput.setText(time.split(":")[0]);
            }
        }, now, endTime, "yyyy-MM-dd HH:mm");
        // 允许点击屏幕或物理返回键关闭
        datePicker.setCancelable(true);
        // 显示时和分
        datePicker.showSpecificTime(true);
    }

    //刷新提交按钮状态
    public void refreshSubmitState() {
        // The null check matters because setting the prefilled name and phone in onCreate fires
        // the text watchers before addressInput and submitButton are bound, so those early calls
        // do nothing.
        if (addressInput != null && phoneInput != null) {
            // Submit is enabled only when address, name and phone are non-empty and the phone has
            // exactly 11 characters; a 10-digit number keeps it disabled.
            if (addressInput.getText().toString().equals("") || nameInput.getText().toString().equals("") || phoneInput.getText().toString().equals("") || phoneInput.getText().toString().length() != 11 || nameInput.getText().toString().equals("")) {
                submitButton.setBackgroundColor(Color.parseColor("#DDDDDD"));
                submitButton.setEnabled(false);
            } else {
                submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
                submitButton.setEnabled(true);
            }
        }
    }

    //页面结束回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //地址选择页面回调
        if (resultCode == RESULT_OK && requestCode == 201) {
            //获取地址信息
            String address = data.getStringExtra("address");
            // The shown address joins the address and house number with a space; hi_code and
            // coordinate go into views that SaveServiceTask reads and that are passed back to the
            // picker when it is reopened.
            String houseAddress = data.getStringExtra("houseNo");
            String coordinate = data.getStringExtra("coordinate");
            String hiCode = data.getStringExtra("hi_code");
            //回显地址信息
            addressInput.setText(address + " " + houseAddress);
            hiCodeView.setText(hiCode);
            coordinateView.setText(coordinate);
            addressLabel.setVisibility(View.VISIBLE);
            // Re-checked because the address is one of the required fields.
            refreshSubmitState();
        }
        //备注页面回调
        else if (resultCode == RESULT_OK && requestCode == 300) {
            //获取备注信息
            String remark = data.getStringExtra("remark");
            //回显备注信息
            remarkView.setText(remark);
            // The label appears once a remark arrives; the remark is optional and does not change
            // the submit state.
            remarkLabel.setVisibility(View.VISIBLE);
        }

        // 登录页面回调
        else if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && requestCode == 600) {
            // Request 600 is the login screen started from onCreate; whether it returns OK or
            // cancelled, this form closes.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 回调父类
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(R.layout.activity_service_submit);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        //获取当前上下文
        context = this;
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        // Without a stored user, the login screen opens with request 600, but the form is still
        // built below with an empty name and phone.
        if (user == null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 600);
        }
        //点击空白处获取焦点并隐藏软键盘
        final LinearLayout container = (LinearLayout) findViewById(R.id.linearLayout);
        // Making the container focusable and requesting focus pulls focus away from any EditText
        // before the keyboard is hidden; returning false leaves the touch unconsumed.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                container.requestFocus();
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        //获取 场景参数
        Intent intent = getIntent();
        //获取服务事件title
        this.title = intent.getStringExtra("title");
        //获取服务申请Id
        this.serviceTypeId = intent.getIntExtra("st_id", 1);
        //获取服务申请类别
        this.serviceMethodId = intent.getIntExtra("sm_id", 1);
        //获取场景title
        this.objectTitle = intent.getStringExtra("titles");
        //获取服务标识
        this.serviceFlag = intent.getBooleanExtra("serviceBool", false);
        //获取产品价格
        this.money = intent.getStringExtra("st_money");
        //场景内容
        this.objectContentText = intent.getStringExtra("object_content_text");
        // The title from the extras becomes the header text, is reused in problems when no scene
        // is shown, and is passed to the info screen.
        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(this.title);

        //后退按钮
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //姓名输入框
        nameLabel = (TextView) findViewById(R.id.name_text);
        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.requestFocus();
            }
        });
        nameInput = (EditText) findViewById(R.id.name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The floating label shows only while the name has text, and every change re-runs
                // refreshSubmitState.
                nameLabel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                refreshSubmitState();
            }
        });

        //电话号码输入框
        phoneLabel = (TextView) findViewById(R.id.phone_text);
        phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.requestFocus();
            }
        });
        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneLabel.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                refreshSubmitState();
            }
        });
        // The prefill prefers the real name and falls back to the nickname; the phone is set only
        // when one is stored.
        if (user != null) {
            if (user.getUser_realName() != null) {
                nameInput.setText(user.getUser_realName());
            } else if (user.getUser_nickName() != null) {
                nameInput.setText(user.getUser_nickName());
            }
            if (user.getUser_phone() != null) {
                phoneInput.setText(user.getUser_phone());
            }
        }

        //场景内容
        objectView = (LinearLayout) findViewById(R.id.object_view);
        objectContentView = (TextView) findViewById(R.id.object_content);
        // A null object_content_text hides the scene block, which also switches problems in
        // SaveServiceTask to the bracketed title.
        if (objectContentText != null) {
            objectView.setVisibility(LinearLayout.VISIBLE);
            objectContentView.setText("[" + this.objectTitle + "]" + this.objectContentText);
        } else {
            objectView.setVisibility(LinearLayout.GONE);
        }

        //提交按钮
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取拟提交服务信息并提交到后台
                SaveServiceTask saveServiceTask = new SaveServiceTask();
                // A new task is made per tap because an AsyncTask instance can execute only once.
                // The button stays disabled until the task ends, so one tap posts one booking.
                submitButton.setEnabled(false);
                saveServiceTask.execute();
            }
        });

        //选择看房日期
        this.houseDateLabel = (TextView) findViewById(R.id.house_date_text);
        // The label and the field both open the picker preset to the current value; ":00" turns
        // the hour-only text back into the yyyy-MM-dd HH:mm form the picker was set up with.
        houseDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //日期格式为yyyy-MM-dd HH:mm
                datePicker.show(houseDateInput.getText().toString() + ":00");
            }
        });
        // Bound before initDatePicker runs below, because that method writes the default hour into
        // this field.
        this.houseDateInput = (EditText) findViewById(R.id.house_date);
        houseDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //日期格式为yyyy-MM-dd HH:mm
                datePicker.show(houseDateInput.getText().toString() + ":00");
            }
        });
        //初始化日期选择器
        this.initDatePicker();

        //获取地址代码hi_code和坐标
        this.hiCodeView = (TextView) findViewById(R.id.hi_code_in);
        this.coordinateView = (TextView) findViewById(R.id.coordinate_in);

        //房源地址
        this.addressLabel = (TextView) findViewById(R.id.in_address_text);
        // The label and the field both open ServiceHouseAddressActivity with the current hi_code,
        // coordinate, address and serviceFlag, so the picker can start from the earlier choice;
        // the reply arrives in onActivityResult with request 201.
        addressLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addressIntent = new Intent(context, ServiceHouseAddressActivity.class);
                addressIntent.putExtra("title", "地址选择");
                addressIntent.putExtra("hi_code", hiCodeView.getText().toString());
                addressIntent.putExtra("serviceBool", serviceFlag);
                addressIntent.putExtra("coordinate", coordinateView.getText().toString());
                addressIntent.putExtra("house_address", addressInput.getText().toString());
                startActivityForResult(addressIntent, 201);
            }
        });
        this.addressInput = (EditText) findViewById(R.id.in_address);
        addressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addressIntent = new Intent(context, ServiceHouseAddressActivity.class);
                addressIntent.putExtra("title", "地址选择");
                addressIntent.putExtra("hi_code", hiCodeView.getText().toString());
                addressIntent.putExtra("serviceBool", serviceFlag);
                addressIntent.putExtra("coordinate", coordinateView.getText().toString());
                addressIntent.putExtra("house_address", addressInput.getText().toString());
                startActivityForResult(addressIntent, 201);
            }
        });

        //针对服务要求
        this.remarkLabel = (TextView) findViewById(R.id.remark_text);
        // Tapping the label only moves focus to remarkView; the remark itself is edited through
        // ServiceRemarkActivity, opened by tapping remarkView.
        remarkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkView.requestFocus();
            }
        });
        this.remarkView = (TextView) findViewById(R.id.remark);
        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current remark is passed as content so it can be edited rather than retyped;
                // the result returns with request 300.
                Intent remarkIntent = new Intent(context, ServiceRemarkActivity.class);
                remarkIntent.putExtra("title", "特别备注");
                remarkIntent.putExtra("content", remarkView.getText().toString());
                startActivityForResult(remarkIntent, 300);
            }
        });
    }
}

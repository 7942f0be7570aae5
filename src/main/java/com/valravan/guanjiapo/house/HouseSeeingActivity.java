/*
 * Shows a house summary from intent extras and a viewing-appointment form, with name and phone
 * prefilled from the user stored in the local database. The date field starts at today and is
 * changed through a DatePickerDialog limited to today and the next two days. The chosen date lives
 * in the year, month and day fields, which both the dialog and its listener use. Submitting checks
 * that name, phone and date are non-empty, then runs SubmitTask to post the form off the main
 * thread. A JSON reply with code 200 shows a confirmation dialog that closes the page; any other
 * outcome shows a toast.
 */
package com.valravan.guanjiapo.house;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 看房预约
 */
public class HouseSeeingActivity extends AppCompatActivity {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText dateInput;
    private EditText remarkInput;
    private ImageView houseImage;
    private TextView nameText;
    private TextView areaText;
    private TextView moneyText;
    /**
     * Last chosen date. month is zero-based like Calendar.MONTH, so 0 is January and the displayed
     * text adds 1.
     */
    private int year;
    private int month;
    private int day;
    private Context context;
    private String address;
    private String houseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_seeing);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        Intent intent = getIntent();
        String hi_name = intent.getStringExtra("hi_name");
        String hi_quyu = intent.getStringExtra("hi_quyu");
        String hi_image = intent.getStringExtra("hi_image");
        String hi_money = intent.getStringExtra("hi_money");
        // 房屋详细地址
        address = intent.getStringExtra("hi_address");
        // address and houseType are kept as fields because SubmitTask sends them with the form.
        houseType = intent.getStringExtra("house_type");
        // 页面上方房屋信息初始化
        houseImage = (ImageView)findViewById(R.id.hi_image);
        // Glide shows the timg drawable while the image from the hi_image extra loads.
        Glide.with(context).load(hi_image).placeholder(R.drawable.timg).into(houseImage);
        nameText = (TextView)findViewById(R.id.hi_name);
        nameText.setText(hi_name);
        areaText = (TextView)findViewById(R.id.hi_quyu);
        areaText.setText(hi_quyu);
        moneyText = (TextView)findViewById(R.id.hi_money);
        moneyText.setText(hi_money);

        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("房屋预约");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dateInput = (EditText)findViewById(R.id.seeingDate);
        nameInput = (EditText)findViewById(R.id.name);
        phoneInput = (EditText)findViewById(R.id.phone);
        remarkInput = (EditText)findViewById(R.id.remark);
        // 从本地数据库中获取信息
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        // Without a stored user, both fields stay empty for the user to fill in. The nickname is
        // copied only when set; the phone is always copied.
        if(user != null){
            if(user.getUser_nickName() != null){
                nameInput.setText(user.getUser_nickName());
            }
            phoneInput.setText(user.getUser_phone());
        }

        // 获取年月日
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);       // 获取年份
        month = now.get(Calendar.MONTH);     // 获取月份
        day = now.get(Calendar.DAY_OF_MONTH);// 获取日期

        // 设置日期
        dateInput.setText(year +"-"+ (month+1) + "-" + day);
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the last chosen date, since the listener writes the picked values back
                // into the fields.
                DatePickerDialog dialog = new DatePickerDialog(HouseSeeingActivity.this,
                        dateListener,
                        year,
                        month,
                        day);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // 只能预约三天以内的时间
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                dialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
                // Using the current instant as the minimum blocks every earlier day.
                dialog.getDatePicker().setMinDate((new Date()).getTime());
                dialog.show();
            }
        });
        // 提交的按钮
        Button submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 日期设置监听器
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The parameters shadow the fields, so the outer instance is named explicitly to store
            // the chosen date.
            HouseSeeingActivity.this.year = year;
            HouseSeeingActivity.this.month = month;
            HouseSeeingActivity.this.day = day;
            updateDateText();
        }

        /** 设置日期时间到文本框内 */
        private void updateDateText() {
            // The year, month and day used here are the activity's fields, just updated in
            // onDateSet, not the callback parameters.
            dateInput.setText(
                    (year) + "-"
                    + (month + 1) + "-"
                    + day);
        }
    };

    /**
     * 提交信息
     */
    public void submit(){
        // Checks run in the order name, phone, date and stop at the first empty one; text made
        // only of spaces counts as filled.
        if(nameInput.getText().toString().equals("")){
            Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if(phoneInput.getText().toString().equals("")){
            Toast.makeText(context, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else if(dateInput.getText().toString().equals("")){
            Toast.makeText(context, "看房时间不能空", Toast.LENGTH_SHORT).show();
        } else {
            // 提交信息
            (new SubmitTask()).execute();
        }
    }

    /**
     * 提交信息
     */
    private class SubmitTask extends AsyncTask<Void, Void, Void>{

        // 返回信息
        private String result;

        /**
         * Starts empty, so onPostExecute treats every reply that does not set "200" as a failure.
         */
        public SubmitTask(){
            this.result = "";
        }


        @Override

        protected Void doInBackground(Void... voids) {
            // 提交信息
            Map<String, Object> params = new ArrayMap<>();
            // 来源信息
            params.put("haa_source", 100);
            // The description starts with the address, then gets the date in parentheses and the
            // remark in brackets; address A with remark R gives A(预约时间：date)[R].
            String txt = address;
            // 姓名
            params.put("name", nameInput.getText().toString());
            // 用户id
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // user_id is sent only when a local user exists; the request still goes out without
            // it.
            if(user != null){
                params.put("user_id", user.getUser_id());
            }
            // 预约时间
            params.put("haa_time", dateInput.getText().toString());
            // 地址
            params.put("haa_address", address);
            // 房屋户型
            params.put("haa_house_type", houseType);
            // 电话
            params.put("phone", phoneInput.getText().toString());
            // 预约描述
            txt += "(预约时间：" + dateInput.getText().toString() + ")";
            txt += "[" + remarkInput.getText().toString() + "]";
            params.put("haa_txt", txt);
            // 预约类型
            params.put("haa_type", "求租");

            // 提交信息
            String result = HttpUtil.post(getResources().getString(R.string.http) + "/appointmentSubmitNew", params);
            // The replies "404" and "-1" from HttpUtil are treated as failures; any other text
            // goes on to JSON parsing.
            if(result.equals("404") || result.equals("-1")){
                this.result = "404";
            } else {
                // Only text that is a valid JSON object is parsed. A code other than 200, or text
                // that does not parse, leaves result empty.
                JSONObject jsonObject = JSON.isValidObject(result) ? JSONObject.parseObject(result) : null;
                if(jsonObject != null){
                    if(jsonObject.getIntValue("code") == 200){
                        this.result = "200";
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground, which is why the dialog and toast are
            // shown here rather than in the background step.
            if(result.equals("200")){
                // 提交成功后提示，确认后关闭页面
                new AlertDialog.Builder(HouseSeeingActivity.this).setTitle("系统提示")
                        .setMessage("房屋预约成功，请耐心等待我们会尽快与您联系")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The page closes only after the user confirms the success dialog.
                                finish();
                            }
                        }).show();
            } else {
                Toast.makeText(context, "提交有误，请重新提交", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Collects a house-moving booking (contact name and phone, a move date and hour, the move-out and
 * move-in addresses, and an optional remark) and posts it as one service order. The addresses and
 * the remark come from child screens started for a result with request codes 200, 201 and 300.
 * Their replies land in onActivityResult, together with hidden hi-code and coordinate views that
 * carry state between the picker and the submission. Every edit path calls updateSubmitState,
 * which enables submit only when the form is complete. Tapping submit runs SubmitTask, which reads
 * the views, posts to the saveService endpoint and, on success, swaps this screen for a
 * confirmation screen.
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
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceMoveHouseSubmitActivity extends AppCompatActivity {

    private Context context;
    /**
     * Read from the sm_id extra, defaulting to 1, and sent as md_type.
     */
    private Integer serviceMoveId;
    /**
     * Read from the st_id extra, defaulting to 1, and sent as md_applyType.
     */
    private Integer serviceTypeId;
    /**
     * Read from the st_money extra, shown after a ￥ sign, and recovered from that label with the
     * sign stripped at submit time.
     */
    private String priceText;
    /**
     * Used as the header title, sent as problems wrapped in square brackets, and passed on to the
     * confirmation screen.
     */
    private String title;
    /**
     * Passed unchanged to every launch of the address picker.
     */
    private Boolean serviceBool;
    private HeadTop headTop;
    private TextView nameHint;
    private EditText nameEdit;
    private TextView phoneHint;
    private EditText phoneEdit;
    private TextView submitButton;
    private TextView startFontText;
    private TextView moneyText;
    private TextView houseDateHint;
    private EditText houseDateEdit;
    private TextView outAddressHint;
    private EditText outAddressEdit;
    /**
     * Hidden holders for the move-out hi code and coordinate. The picker's reply fills them, they
     * are sent back to the picker when it reopens, and they are read at submit.
     */
    private TextView outHiCode;
    private TextView outCoordinate;
    private TextView inAddressHint;
    private EditText inAddressEdit;
    /**
     * The move-in counterparts of outHiCode and outCoordinate, with the same life cycle.
     */
    private TextView inHiCode;
    private TextView inCoordinate;
    private TextView remarkHint;
    private TextView remarkText;
    private CustomDatePicker datePicker;

    /**
     * Seeds the date field with the current date and hour and builds a picker that runs from now
     * to 23:00 today. The field keeps only the text before the first colon, so a current time of
     * 14:37 shows as the date followed by 14. Callers append ":00" to turn that back into a full
     * picker or server value. houseDateEdit must already be bound when this runs.
     */
    private void initDatePicker(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        houseDateEdit.setText(date.split(":")[0]);
        String endDate=date.split(" ")[0]+" 23:00";

        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {

            @Override
            public void onDateSelected(String time) {
                // A picked time is cut back to date and hour in the same way as the seeded value.
                houseDateEdit.setText(time.split(":")[0]);
            }
        }, date, endDate, "yyyy-MM-dd HH:mm");
        datePicker.showSpecificTime(true);
        datePicker.setScrollLoop(true);
    }

    /**
     * Enables submit only when both addresses and the name are non-empty and the phone is exactly
     * 11 characters long. Otherwise it greys the button, the price and the prefix text and
     * disables the button. The null guard matters: prefilling the name or phone in onCreate fires
     * their watchers before the address views and the submit button are bound, and the guard turns
     * those early calls into no-ops.
     */
    public void updateSubmitState(){
        if(outAddressEdit != null && inAddressEdit != null && phoneEdit != null) {
            if (!outAddressEdit.getText().toString().equals("") && !inAddressEdit.getText().toString().equals("") &&
                    !phoneEdit.getText().toString().equals("") && (phoneEdit.getText().toString().length() == 11) && !nameEdit.getText().toString().equals("")) {
                submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
                moneyText.setTextColor(Color.parseColor("#FF6666"));
                startFontText.setTextColor(Color.parseColor("#999999"));
                submitButton.setEnabled(true);

            } else {
                submitButton.setBackgroundColor(Color.parseColor("#DDDDDD"));
                moneyText.setTextColor(Color.parseColor("#DDDDDD"));
                startFontText.setTextColor(Color.parseColor("#DDDDDD"));
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Routes child replies by request code: 200 is the move-out address, 201 the move-in
        // address, 300 the remark and 600 login. The address and remark branches read extras from
        // data, so they rely on the child having set a result intent along with RESULT_OK.
        if(resultCode==RESULT_OK && requestCode==200){//out_address
            String address = data.getStringExtra("address");
            String houseNo = data.getStringExtra("houseNo");
            String coordinate = data.getStringExtra("coordinate");
            String hiCode = data.getStringExtra("hi_code");
            // The visible address is the picked address and the house number joined by a space.
            // The hi code and coordinate go to the hidden views for submission.
            outAddressEdit.setText(address+" "+houseNo);
            outAddressHint.setVisibility(View.VISIBLE);
            outHiCode.setText(hiCode);
            outCoordinate.setText(coordinate);
            // The form is re-checked here because the address fields are click-only and have no
            // text watcher of their own.
            updateSubmitState();
        }else if(resultCode==RESULT_OK && requestCode==201){//in_address
            String address = data.getStringExtra("address");
            String houseNo = data.getStringExtra("houseNo");
            String coordinate = data.getStringExtra("coordinate");
            String hiCode = data.getStringExtra("hi_code");
            inAddressEdit.setText(address+" "+houseNo);
            inAddressHint.setVisibility(View.VISIBLE);
            inHiCode.setText(hiCode);
            inCoordinate.setText(coordinate);
            updateSubmitState();
        }else if(resultCode==RESULT_OK && requestCode==300){//remark
            String remark = data.getStringExtra("remark");
            remarkHint.setVisibility(View.VISIBLE);
            // The remark is optional, so no re-check of the form follows.
            remarkText.setText(remark);
        }
        // A return from the login screen, successful or cancelled, closes this screen instead of
        // resuming the form.
        if((resultCode==RESULT_OK || resultCode==RESULT_CANCELED) && requestCode==600){//login
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_movehouse_submit);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context=this;

        // A missing stored user starts the login screen, but the form below is still built; the
        // reply under code 600 then finishes this screen.
        DBHelper helper = new DBHelper(context);
        User user = helper.queryUser(helper);
        if(user==null){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 600);
        }

        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linearLayout);
        // Tapping the background moves focus to the layout and hides the keyboard. Returning false
        // lets the touch keep flowing to other handlers.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                linearLayout.requestFocus();
                if(getCurrentFocus()!=null)
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        priceText=intent.getStringExtra("st_money");
        serviceMoveId=intent.getIntExtra("sm_id",1);
        serviceTypeId=intent.getIntExtra("st_id", 1);
        serviceBool = intent.getBooleanExtra("serviceBool",false);


        headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameHint=(TextView)findViewById(R.id.name_text);
        // Tapping a field's label focuses its input. The label is visible only while the field has
        // text.
        nameHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.requestFocus();
            }
        });
        nameEdit=(EditText)findViewById(R.id.name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows only while the field has text, and every change re-checks the
                // form.
                if(s.length()>0){
                    nameHint.setVisibility(View.VISIBLE);
                }else{
                    nameHint.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        phoneHint=(TextView)findViewById(R.id.phone_text);
        phoneHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.requestFocus();
            }
        });
        phoneEdit=(EditText)findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    phoneHint.setVisibility(View.VISIBLE);
                }else{
                    phoneHint.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        // Prefills the contact fields from the stored user. These setText calls run the watchers
        // above while later views are still unbound.
        if(user!=null){
            if (user.getUser_nickName()!=null) {
                nameEdit.setText(user.getUser_nickName());
            }
            if (user.getUser_phone()!=null) {
                phoneEdit.setText(user.getUser_phone());
            }
        }
        submitButton=(TextView)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the task ends, so one tap posts one order.
                submitButton.setEnabled(false);
                new SubmitTask().execute();
            }
        });
        startFontText=(TextView)findViewById(R.id.startFont);
        moneyText=(TextView)findViewById(R.id.money);
        // The price lives only in this label, and SubmitTask parses it back from here.
        moneyText.setText("￥"+priceText);

        houseDateHint=(TextView)findViewById(R.id.house_date_text);
        houseDateHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends ":00" to rebuild the full date, hour and minute form, so the picker
                // opens at the hour currently shown.
                datePicker.show(houseDateEdit.getText().toString()+":00");
            }
        });
        houseDateEdit=(EditText)findViewById(R.id.house_date);
        houseDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show(houseDateEdit.getText().toString()+":00");
            }
        });
        // Must run after houseDateEdit is bound, because initDatePicker writes to it.
        initDatePicker();

        outAddressHint=(TextView)findViewById(R.id.out_address_text);
        outHiCode=(TextView)findViewById(R.id.hi_code_out);
        outCoordinate=(TextView)findViewById(R.id.coordinate_out);
        // The label and the field both open the move-out picker with the current hi code,
        // coordinate and address, so it starts from the previous choice. The reply comes back
        // under code 200.
        outAddressHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "搬出地址");
                intent.putExtra("hi_code", outHiCode.getText().toString());
                intent.putExtra("serviceBool", serviceBool);
                intent.putExtra("coordinate", outCoordinate.getText().toString());
                intent.putExtra("house_address", outAddressEdit.getText().toString());
                startActivityForResult(intent, 200);
            }
        });
        outAddressEdit=(EditText)findViewById(R.id.out_address);
        outAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "搬出地址");
                intent.putExtra("hi_code", outHiCode.getText().toString());
                intent.putExtra("serviceBool", serviceBool);
                intent.putExtra("coordinate", outCoordinate.getText().toString());
                intent.putExtra("house_address", outAddressEdit.getText().toString());
                startActivityForResult(intent, 200);
            }
        });
        inHiCode=(TextView)findViewById(R.id.hi_code_in);
        inCoordinate=(TextView)findViewById(R.id.coordinate_in);
        inAddressHint=(TextView)findViewById(R.id.in_address_text);
        // The label and the field both open the move-in picker with that side's current values;
        // the reply comes back under code 201.
        inAddressHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "搬入地址");
                intent.putExtra("hi_code", inHiCode.getText().toString());
                intent.putExtra("serviceBool", serviceBool);
                intent.putExtra("coordinate", inCoordinate.getText().toString());
                intent.putExtra("house_address", inAddressEdit.getText().toString());
                startActivityForResult(intent, 201);
            }
        });
        inAddressEdit=(EditText)findViewById(R.id.in_address);
        inAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "搬入地址");
                intent.putExtra("hi_code", inHiCode.getText().toString());
                intent.putExtra("serviceBool", serviceBool);
                intent.putExtra("coordinate", inCoordinate.getText().toString());
                intent.putExtra("house_address", inAddressEdit.getText().toString());
                startActivityForResult(intent, 201);
            }
        });
        remarkHint=(TextView)findViewById(R.id.remark_text);
        // The label and the text both open the remark editor with the current remark; the reply
        // comes back under code 300.
        remarkHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceRemarkActivity.class);
                intent.putExtra("title", "特别备注");
                intent.putExtra("content", remarkText.getText().toString());
                startActivityForResult(intent, 300);
            }
        });
        remarkText=(TextView)findViewById(R.id.remark);
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceRemarkActivity.class);
                intent.putExtra("title", "特别备注");
                intent.putExtra("content", remarkText.getText().toString());
                startActivityForResult(intent, 300);
            }
        });
    }

    /**
     * Posts the booking off the main thread and reports the outcome on it. resultCode becomes
     * "200" on server success or "404" on a transport failure, and stays empty otherwise;
     * errorMessage holds any server msg. A new instance is needed for each tap because an
     * AsyncTask runs only once.
     */
    private class SubmitTask extends AsyncTask<Void,Void,Void> {

        private String resultCode="";
        private String errorMessage="";

        /**
         * Builds the request map from the current view contents, adding user_id only when a stored
         * user exists.
         */
        protected Void submitInBackground(Void... voids) {
            Map<String, Object> params = new ArrayMap<String, Object>();
            DBHelper helper = new DBHelper(context);
            User user = helper.queryUser(helper);
            if(user!=null){
                params.put("user_id", user.getUser_id());
            }
            params.put("userName", nameEdit.getText().toString());
            params.put("userPhone", phoneEdit.getText().toString());
            params.put("problems", "["+title+"]");
            params.put("md_type", serviceMoveId);
            params.put("md_applyType", serviceTypeId);
            params.put("md_remark", remarkText.getText().toString());
            // A label reading ￥88 sends a money value of 88.
            params.put("money", moneyText.getText().toString().replace("￥",""));
            // The date is sent as the shown date and hour plus ":00", so its minutes are always
            // zero.
            params.put("date",houseDateEdit.getText().toString()+":00");
            // pointJson is a Gson array of two points: move-in first with p_type 3, then move-out
            // with p_type 2.
            List<ServiceJson> list = new ArrayList<>();
            ServiceJson inAddressJson = new ServiceJson();
            inAddressJson.setHouse_address(inAddressEdit.getText().toString());
            inAddressJson.setHouse_longlat(inCoordinate.getText().toString());
            inAddressJson.setP_type(3);
            inAddressJson.setHi_code(inHiCode.getText().toString());
            list.add(inAddressJson);
            ServiceJson outAddressJson = new ServiceJson();
            outAddressJson.setHouse_address(outAddressEdit.getText().toString());
            outAddressJson.setHouse_longlat(outCoordinate.getText().toString());
            outAddressJson.setP_type(2);
            outAddressJson.setHi_code(outHiCode.getText().toString());
            list.add(outAddressJson);
            String jsonList = new Gson().toJson(list);
            params.put("pointJson", jsonList);

            String result = HttpUtil.post(getResources().getString(R.string.http) + "/service/saveService", params);
            // The responses "404" and "-1" are treated as a failed request; anything else is
            // handled as a response body.
            if(result.equals("404") || result.equals("-1")){
                resultCode="404";
            }else{
                // A body that is not a JSON object yields null and falls through to the failure
                // path with no message.
                JSONObject jsonObject = JSONObject.isValidObject(result) ? JSONObject.parseObject(result) : null;
                if(jsonObject!=null && jsonObject.getIntValue("code")==200){
                    resultCode="200";
                }else{
                    if(jsonObject!=null && jsonObject.getString("msg")!=null){
                        errorMessage = jsonObject.getString("msg");
                    }
                }
            }
            return null;
        }
        /**
         * Runs on the main thread and re-enables submit whatever the outcome. On success it closes
         * the form and opens the confirmation screen with the same title. Otherwise it toasts the
         * server's msg, or a generic request to resubmit when there is none.
         */
        private void onSubmitResult(Void aVoid) {
            submitButton.setEnabled(true);
            if(resultCode.equals("200")){
                finish();
                Intent intent = new Intent(ServiceMoveHouseSubmitActivity.this, ServiceSubmitInfoActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            }else{
                if(!errorMessage.equals(""))
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "提交预约失败，请重新提交", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            return submitInBackground(voids);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            onSubmitResult(aVoid);
        }
    }
}

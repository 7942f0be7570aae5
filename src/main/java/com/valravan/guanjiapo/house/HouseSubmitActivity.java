/*
 * Collects a home-service appointment (address with coordinate, contact name, phone, an
 * hour-precision time, house type and remark) and posts it to the server's appointmentSubmitNew
 * endpoint. onCreate binds the views and fills in name and phone from the locally stored user; if
 * no user is stored, it opens the login screen with request 600. Address and remark are edited in
 * separate screens started for results 201 and 300, and onActivityResult writes their answers back
 * into the form. updateSubmitButton enables submission once address and phone are valid.
 * SubmitAppointmentTask then sends the request off the main thread and, on a reply code of 200,
 * replaces this screen with HouseSubmitInfoActivity.
 */
package com.valravan.guanjiapo.house;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.date.CustomDatePicker;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.service.ServiceHouseAddressActivity;
import com.valravan.guanjiapo.service.ServiceRemarkActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class HouseSubmitActivity extends AppCompatActivity {

    private HeadTop headTop;

    private Context context;

    /**
     * Title passed in by the caller; used as the header text, as the haa_type field of the request
     * and as the title forwarded to HouseSubmitInfoActivity.
     */
    private String title;

    private TextView submitButton;
    private EditText inAddress;
    /**
     * Holds the coordinate returned by the address picker; the user never types it, but its text
     * is passed back to the picker and posted as haa_coordinate.
     */
    private TextView coordinateIn;
    private TextView inAddressText;
    private EditText name;
    private TextView nameText;
    private EditText phone;
    private TextView phoneText;

    private EditText houseDate;
    private CustomDatePicker datePicker;

    private TextView houseTypeText;
    private Spinner houseType;
    /**
     * Entry of R.array.houseType at the spinner's selected position; null until the spinner first
     * reports a selection.
     */
    private String selectedHouseType;

    private TextView remarkText;
    private TextView remark;

    /**
     * Must run after houseDate is bound, because it writes the current time into that field. The
     * picker range runs from now to 23:00 of the same day, so only the rest of today can be
     * chosen.
     */
    private void initDatePicker(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);//设置日期格式
        String now = df.format(new Date());
        // The field keeps only the text before the first ':', that is the date and the hour; for a
        // current time ending in 14:30 it shows the date followed by 14, and the minutes are
        // dropped.
        houseDate.setText(now.split(":")[0]);
        String end = now.split(" ")[0]+" 23:00";

        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // Picked times are cut the same way, so the field always holds a whole hour.
                houseDate.setText(time.split(":")[0]);
            }
        }, now, end,"yyyy-MM-dd HH:mm");
        // 显示时和分
        datePicker.showSpecificTime(true);
        datePicker.setScrollLoop(true);
    }


    /**
     * Enables the submit button only when the address is non-empty and the phone text is exactly
     * 11 characters long; a 10-digit number, for example, leaves it grey and disabled. The name is
     * not checked. It is called from the phone watcher and after an address is picked, because the
     * address field has no watcher of its own.
     */
    public void updateSubmitButton(){
        // Returns early while either field is still unbound, e.g. if called before onCreate has
        // looked them up.
        if (inAddress == null || phone == null) {
            return;
        }
        if (inAddress.getText().toString().equals("") || phone.getText().toString().equals("") || phone.getText().toString().length() != 11) {
            submitButton.setBackgroundColor(Color.parseColor("#DDDDDD"));
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 201 is the address picker: the street address and house number are joined with
        // one space, and the coordinate is kept for the next picker call and for the request. The
        // button state is refreshed because the address just changed.
        if (resultCode == RESULT_OK && requestCode == 201) {
            String houseAddress = data.getStringExtra("address");
            String houseNo = data.getStringExtra("houseNo");
            String coordinate = data.getStringExtra("coordinate");

            inAddress.setText(houseAddress + ' ' + houseNo);
            inAddressText.setVisibility(View.VISIBLE);
            coordinateIn.setText(coordinate);
            updateSubmitButton();
            return;
        }

        // Request 300 is the remark editor; its text replaces the current remark.
        if (resultCode == RESULT_OK && requestCode == 300) {
            String resultRemark = data.getStringExtra("remark");
            remark.setText(resultRemark);
            remarkText.setVisibility(View.VISIBLE);
            return;
        }

        // Request 600 is the login screen started when no user is stored; this form closes
        // whenever that screen returns, whether with OK or canceled.
        if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && requestCode == 600) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_submit);

        StatusBarUtil.setColor(HouseSubmitActivity.this, Color.parseColor("#FFFFFF"));

        context = HouseSubmitActivity.this;

        DBHelper dbHelper = new DBHelper(context);
        final User user = dbHelper.queryUser(dbHelper);
        // Without a stored user the login screen is started, but the setup below still runs; only
        // the name and phone prefill is skipped.
        if (user == null) {
            Intent intent = new Intent(HouseSubmitActivity.this, LoginActivity.class);
            startActivityForResult(intent, 600);
        }

        // 点击空白处隐藏键盘
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Touching empty space moves focus onto the layout and hides the soft keyboard; returning
        // false leaves the event unconsumed, so it still reaches other handlers.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                linearLayout.requestFocus();
                // 隐藏键盘的操作
                if (getCurrentFocus()!= null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        title = getIntent().getStringExtra("title");

        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on each click because an AsyncTask instance can be
                // executed only once.
                new SubmitAppointmentTask().execute();
            }
        });

        coordinateIn = (TextView) findViewById(R.id.coordinate_in);

        inAddressText = (TextView) findViewById(R.id.in_address_text);
        // The label and the field both open the address picker with request 201. They pass the
        // current address and coordinate so the picker can start from them.
        inAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "地址选择");
                intent.putExtra("userList", false);
                intent.putExtra("coordinate", coordinateIn.getText().toString());
                intent.putExtra("house_address", inAddress.getText().toString());
                startActivityForResult(intent, 201);
            }
        });

        inAddress = (EditText) findViewById(R.id.in_address);
        // Tapping the field opens the picker instead of letting the user edit the address as text.
        inAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceHouseAddressActivity.class);
                intent.putExtra("title", "地址选择");
                intent.putExtra("userList", false);
                intent.putExtra("coordinate", coordinateIn.getText().toString());
                intent.putExtra("house_address", inAddress.getText().toString());
                startActivityForResult(intent, 201);
            }
        });

        nameText = (TextView) findViewById(R.id.name_text);
        // Tapping a label moves focus to its field; each label is shown only while its field has
        // text.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.requestFocus();
            }
        });

        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.GONE);
                }
            }
        });

        phoneText = (TextView) findViewById(R.id.phone_text);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.requestFocus();
            }
        });

        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    phoneText.setVisibility(View.VISIBLE);
                } else {
                    phoneText.setVisibility(View.GONE);
                }
                // Every phone edit, including the prefill below, re-checks whether submission is
                // allowed.
                updateSubmitButton();
            }
        });

        // Prefill runs after both watchers are attached, so the labels and the button state also
        // update for the stored values.
        if (user != null) {
            if (user.getUser_nickName() != null) {
                name.setText(user.getUser_nickName());
            }
            if (user.getUser_phone() != null) {
                phone.setText(user.getUser_phone());
            }
        }

        houseDate = (EditText) findViewById(R.id.house_date);
        houseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ':00' restores the minutes dropped from the field, so the picker gets a full
                // 'yyyy-MM-dd HH:mm' string.
                datePicker.show(houseDate.getText().toString() + ":00");
            }
        });
        initDatePicker();

        houseTypeText = (TextView) findViewById(R.id.house_type_text);
        houseTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label opens the spinner's dropdown.
                houseType.performClick();
            }
        });
        houseType = (Spinner) findViewById(R.id.house_type);
        houseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is looked up in R.array.houseType, so the spinner's entries must
                // follow the same order as that array.
                String[] houseTypes=getResources().getStringArray(R.array.houseType);
                selectedHouseType = houseTypes[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        remarkText = (TextView) findViewById(R.id.remark_text);
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both remark views open the editor with request 300 and pass the current text for
                // editing.
                Intent intent = new Intent(context, ServiceRemarkActivity.class);
                intent.putExtra("title", "特别备注");
                intent.putExtra("content", remark.getText().toString());
                startActivityForResult(intent, 300);
            }
        });

        remark = (TextView) findViewById(R.id.remark);
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceRemarkActivity.class);
                intent.putExtra("title", "特别备注");
                intent.putExtra("content", remark.getText().toString());
                startActivityForResult(intent, 300);
            }
        });

    }

    /**
     * statusCode is written on the background thread in submitAppointment and read on the main
     * thread in onSubmitResult after the request finishes.
     */
    private class SubmitAppointmentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Ends as "200" only for a reply whose code is 200; "404" marks a failed request and ""
         * any other reply, and both lead to the error toast.
         */
        private String statusCode = "";

        protected Void submitAppointment(Void... params) {
            Map<String, Object> data = new ArrayMap<>();

            // The stored user is read again here; user_id is sent only when a user is stored.
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if (user != null) {
                data.put("user_id", user.getUser_id());
            }

            data.put("name", name.getText().toString());

            data.put("phone", phone.getText().toString());

            // Appends ':00' again so the server receives the hour-precision time in 'yyyy-MM-dd
            // HH:mm' form.
            data.put("haa_time", houseDate.getText().toString() + ":00");

            data.put("haa_type", title);
            data.put("haa_source", 100);
            data.put("haa_address", inAddress.getText().toString());
            data.put("haa_coordinate", coordinateIn.getText().toString());
            data.put("haa_house_type", selectedHouseType);
            data.put("haa_txt", remark.getText().toString());

            String url = getResources().getString(R.string.http) + "/appointmentSubmitNew";
            String json = HttpUtil.post(url, data);
            // The strings "404" and "-1" from HttpUtil.post are treated as a failed request rather
            // than as a reply body.
            if (json.equals("404") || json.equals("-1")) {
                statusCode = "404";
                return null;
            }

            JSONObject jsonObj = JSON.isValidObject(json) ? JSONObject.parseObject(json) : null;
            // A reply that is not a JSON object leaves statusCode "", so the error toast is shown.
            if (jsonObj == null) {
                return null;
            }

            // A missing code reads as 0, so only an explicit 200 counts as success.
            int code = jsonObj.getIntValue("code");
            if (code == 200) {
                statusCode = "200";
            }

            return null;
        }

        /**
         * On success this screen finishes before the confirmation screen starts, so going back
         * from the confirmation does not return to the filled form; the title is forwarded for its
         * header.
         */
        protected void onSubmitResult(Void result) {
            if (statusCode.equals("200")) {
                finish();
                Intent intent = new Intent(HouseSubmitActivity.this, HouseSubmitInfoActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            } else {
                Toast.makeText(context, "提交预约有误，请重新提交", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(Void[] objects) {
            return submitAppointment(objects);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, where the outcome can close the activity or show a toast.
            onSubmitResult(aVoid);
        }
    }

}

/*
 * Collects a complaint, suggestion or consultation message and posts it to the server. The user
 * taps one of three option rows, which sets feedbackType and restyles all three rows, and types a
 * remark whose length is shown live. After each change, updateSubmitState decides whether submit
 * is enabled. Submitting runs SubmitComplaintTask, which posts the text, type and device details
 * in the background, then shows a success dialog or a retry toast. If no stored account exists,
 * the login screen is opened first and its result closes this screen.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;

public class ComplaintOpinionActivity extends AppCompatActivity {
    private Context context;
    private LinearLayout optionLayout;
    private LinearLayout messageLayout;
    private ImageView complaintImg, opinionImg, messageImg;
    private TextView complaintFont, opinionFont, messageFont;
    private CheckBox complaintCheckBox, opinionCheckBox, messageCheckBox;
    private TextView wordCount, submitButton;
    /**
     * Empty until an option row is tapped; it then holds the Chinese label sent as coRe_type, and
     * while it is empty the submit button stays disabled.
     */
    private String feedbackType = "";
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_opinion);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        HeadTop head = findViewById(R.id.headtop);
        head.setTitle("投诉建议");
        head.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Check if user is logged in
        DBHelper dbHelper = new DBHelper(context);
        // A null user means no stored account, which sends the user to login below.
        User user = dbHelper.queryUser(dbHelper);
        if (user == null) {
            // Request code 600 is what onActivityResult matches to close this screen once login
            // returns; the rest of onCreate still runs in the meantime.
            Intent loginIntent = new Intent(ComplaintOpinionActivity.this, LoginActivity.class);
            startActivityForResult(loginIntent, 600);
        }
        // This listener uses complaintImg and its sibling views, which are only looked up a few
        // lines further down; that works because no click can arrive before onCreate returns.
        optionLayout = findViewById(R.id.complaint);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen row gets its highlighted drawable and a #FF6666 border and label, and
                // the other two rows are reset to grey #CCCCCC, so only one row looks selected.
                // The cast needs each icon background to be a GradientDrawable shape.
                complaintImg.setImageResource(R.drawable.ic_complaintopinion_click);
                ((GradientDrawable) complaintImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#FF6666"));
                complaintFont.setTextColor(Color.parseColor("#FF6666"));
                complaintCheckBox.setChecked(true);
                feedbackType = "投诉";

                opinionImg.setImageResource(R.drawable.ic_opinionn);
                ((GradientDrawable) opinionImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                opinionFont.setTextColor(Color.parseColor("#CCCCCC"));
                opinionCheckBox.setChecked(false);

                messageImg.setImageResource(R.drawable.ic_message);
                ((GradientDrawable) messageImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                messageFont.setTextColor(Color.parseColor("#CCCCCC"));
                messageCheckBox.setChecked(false);

                // Rechecked here because picking a type can be the last missing condition, e.g.
                // six characters were typed before any row was tapped.
                updateSubmitState();
            }
        });
        complaintImg = findViewById(R.id.complaint_img);
        complaintFont = findViewById(R.id.complaint_font);
        complaintCheckBox = findViewById(R.id.complaint_checkbox);
        // optionLayout is reused for the second row; the first row keeps its listener because the
        // view holds the listener, not the field.
        optionLayout = findViewById(R.id.opinionn);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the complaint row, with the suggestion row highlighted and its
                // label stored.
                complaintImg.setImageResource(R.drawable.ic_complaintopinion);
                ((GradientDrawable) complaintImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                complaintFont.setTextColor(Color.parseColor("#CCCCCC"));
                complaintCheckBox.setChecked(false);

                opinionImg.setImageResource(R.drawable.ic_opinionn_click);
                ((GradientDrawable) opinionImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#FF6666"));
                opinionFont.setTextColor(Color.parseColor("#FF6666"));
                opinionCheckBox.setChecked(true);
                feedbackType = "建议";

                messageImg.setImageResource(R.drawable.ic_message);
                ((GradientDrawable) messageImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                messageFont.setTextColor(Color.parseColor("#CCCCCC"));
                messageCheckBox.setChecked(false);

                updateSubmitState();
            }
        });
        opinionImg = findViewById(R.id.opinionn_img);
        opinionFont = findViewById(R.id.opinionn_font);
        opinionCheckBox = findViewById(R.id.opinionn_checkbox);
        messageLayout = findViewById(R.id.message);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern again, highlighting the consultation row.
                complaintImg.setImageResource(R.drawable.ic_complaintopinion);
                ((GradientDrawable) complaintImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                complaintFont.setTextColor(Color.parseColor("#CCCCCC"));
                complaintCheckBox.setChecked(false);

                opinionImg.setImageResource(R.drawable.ic_opinionn);
                ((GradientDrawable) opinionImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                opinionFont.setTextColor(Color.parseColor("#CCCCCC"));
                opinionCheckBox.setChecked(false);

                messageImg.setImageResource(R.drawable.ic_message_click);
                ((GradientDrawable) messageImg.getBackground()).setStroke(
                        CommonUtils.dpToPx(1, context), Color.parseColor("#FF6666"));
                messageFont.setTextColor(Color.parseColor("#FF6666"));
                messageCheckBox.setChecked(true);
                feedbackType = "咨询";

                updateSubmitState();
            }
        });
        messageImg = findViewById(R.id.message_img);
        messageFont = findViewById(R.id.message_font);
        messageCheckBox = findViewById(R.id.message_checkbox);
        wordCount = findViewById(R.id.fontNum);
        submitButton = findViewById(R.id.submit);
        // Starts disabled because no type is chosen and the remark is empty; only
        // updateSubmitState enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task on every click, since an AsyncTask instance can run only once.
                SubmitComplaintTask submitComplaintTask = new SubmitComplaintTask();
                submitComplaintTask.execute();
            }
        });
        remarkEdit = findViewById(R.id.remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 5) {
                    updateSubmitState();
                    updateSubmitState();
                }
                // The counter shows the raw character count, and the state check runs on every
                // edit, so deleting back to four characters disables the button again.
                wordCount.setText(String.valueOf(s.length()));
                updateSubmitState();
            }
        });
    }
    /**
     * Enables the button and colours it #FF6666 only when the remark has at least five characters
     * and a type is chosen; otherwise it is greyed and disabled. Example: five characters with no
     * row tapped stays disabled, and tapping any row then enables it.
     */
    public void updateSubmitState(){
        if(remarkEdit.getText().toString().length() >= 5 && !remarkEdit.getText().toString().equals("") && !feedbackType.equals("")){
            submitButton.setBackgroundColor(Color.parseColor("#FF6666"));
            submitButton.setEnabled(true);
        }else{
            submitButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both OK and cancelled login results close this screen for request 600; other request
        // codes are ignored.
        if((resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && requestCode == 600){
            finish();
        }
    }
    /**
     * Posts the feedback off the UI thread and reports through result. It is set to "200" on
     * success and "404" when HttpUtil returns "404" or "-1", and stays empty otherwise.
     */
    private class SubmitComplaintTask extends AsyncTask<Void, Void, Void> {
        private String result = "";

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> parameters = new ArrayMap<>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // user_id is added only when an account is stored; every other field is always sent.
            if (user != null) {
                parameters.put("user_id", user.getUser_id());
            }
            parameters.put("coRe_ip", CommonUtils.getIpAddress(context));
            parameters.put("coRe_source", "GJP_APP");
            parameters.put("coRe_content", remarkEdit.getText().toString());
            parameters.put("coRe_type", feedbackType);
            parameters.put("coRe_brand", CommonUtils.deviceManufacturer);
            parameters.put("coRe_model", CommonUtils.deviceModel);
            // The version is prefixed, e.g. a systemVersion of 9 is sent as android 9.
            parameters.put("coRe_version", "android " + CommonUtils.systemVersion);

            String urlPath = getResources().getString(R.string.http) + "/service/addComplaintRecord";
            String response = HttpUtil.post(urlPath, parameters);
            // HttpUtil reports transport failure with these sentinel strings, checked before any
            // JSON parsing.
            if (response.equals("404") || response.equals("-1")) {
                result = "404";
                return null;
            }

            // 非JSON的返回按提交失败处理
            JSONObject jsonObject = JSONObject.isValidObject(response) ? JSONObject.parseObject(response) : null;
            if (jsonObject != null) {
                // getIntValue gives 0 when code is absent, so a missing code fails like any code
                // other than 200.
                int responseCode = jsonObject.getIntValue("code");
                if (responseCode == 200) {
                    result = "200";
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Any other result, including "404" and the empty default, shows the same retry toast.
            if (result.equals("200")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ComplaintOpinionActivity.this);
                dialog.setTitle("提交成功")
                        .setMessage("感谢您的宝贵建议和支持，我们将第一时间跟踪处理！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                // RESULT_OK tells the caller the feedback was accepted; finish()
                                // only schedules the close, so the stroke resets below still run.
                                setResult(RESULT_OK, intent);
                                finish();

                                ((GradientDrawable) complaintImg.getBackground()).setStroke(
                                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                                ((GradientDrawable) opinionImg.getBackground()).setStroke(
                                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));
                                ((GradientDrawable) messageImg.getBackground()).setStroke(
                                        CommonUtils.dpToPx(1, context), Color.parseColor("#CCCCCC"));


                            }
                        })
                        .show();
            } else {
                Toast.makeText(context, "提交失败，请重新提交", Toast.LENGTH_LONG).show();
            }
        }
    }
}

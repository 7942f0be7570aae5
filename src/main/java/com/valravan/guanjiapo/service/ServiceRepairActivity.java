/*
 * Shows the sub-items of one service type as a grid of checkable options and builds a list of the
 * chosen items, then hands the choice to ServiceSubmitActivity. onCreate reads the type id, menu
 * id, title and base price from the launching intent, wires the views and starts
 * ServiceTypeLoadTask. That task posts st_id to the server off the UI thread, then fills the grid
 * and the HTML notes on the UI thread. Each checkbox adds or removes a "title-name" row in
 * serviceObjectList, and the row count decides whether the selected-items panel shows and whether
 * submit is enabled and coloured. The submit handler reads those rows back to build the order
 * extras.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.ServiceType;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.FlowRadioGroup;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.StateDrawableLoader;
import com.jaeger.library.StatusBarUtil;

import java.util.List;
import java.util.Map;

public class ServiceRepairActivity extends AppCompatActivity{

    /**
     * Header text, prefix of every selected-item row, and the source of the keyword that picks the
     * booking title on submit.
     */
    private String title;
    private String titles;
    private int screenWidth;
    private HeadTop headTop;
    private Context context;
    /**
     * Base price from the intent, defaulting to 0; it is shown formatted and later read back from
     * moneyView rather than from this field.
     */
    private Double stMoney;
    private Boolean serviceBool;
    private TextView moneyView;
    /**
     * Both default to 1 when the launching intent omits them; both are passed on unchanged to the
     * submit screen.
     */
    private Integer smId, stId;
    private TextView submitView;
    private TextView startFontView;
    private TextView serviceContentView;
    private FlowRadioGroup repairSelect;
    /**
     * serviceObject is the panel that is shown or hidden, and serviceObjectList holds one inflated
     * row per checked option.
     */
    private LinearLayout serviceObject, serviceObjectList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_repair_remark);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        /* 得到跳转到该Activity传递过来的Intent对象 */
        Intent intent = getIntent();
        smId = intent.getIntExtra("sm_id", 1);
        stId = intent.getIntExtra("st_id", 1);
        serviceBool = intent.getBooleanExtra("serviceBool", false);
        title = intent.getStringExtra("title");
        titles = intent.getStringExtra("titles");
        stMoney = intent.getDoubleExtra("st_money", 0);

        moneyView = (TextView)findViewById(R.id.money);
        // The "￥" prefix added here is stripped again in the submit handler before the amount is
        // forwarded.
        moneyView.setText("￥" + CommonUtils.formatDecimal(stMoney));
        serviceObject = (LinearLayout)findViewById(R.id.serviceObject);
        serviceObjectList = (LinearLayout)findViewById(R.id.serviceObjectList);

        submitView = (TextView)findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ServiceRepairActivity.this, ServiceSubmitActivity.class);
                // Keywords are tested in this order, so a title containing both "维修" and "清洗" maps
                // to "维修预约"; any other title is forwarded as-is with no item list.
                if (title.contains("维修") || title.contains("宽带") || title.contains("清洗") || title.contains("开锁")) {
                    String titleText = "";
                    if (title.contains("维修")) {
                        titleText = "维修预约";
                        intent.putExtra("title", titleText);
                    } else if (title.contains("宽带")) {
                        titleText = "宽带预约";
                        intent.putExtra("title", titleText);
                    } else if (title.contains("清洗")) {
                        titleText = "清洗预约";
                        intent.putExtra("title", titleText);
                    } else if (title.contains("开锁")) {
                        titleText = "开锁预约";
                        intent.putExtra("title", titleText);
                    }

                    // The full original title travels as "titles" while "title" carries the
                    // shortened booking label.
                    intent.putExtra("titles", title);
                    String objectContentText = "";
                    // Each row reads "title-name", so the part after the first dash is kept; rows
                    // "家电维修-空调" and "家电维修-冰箱" build "空调-冰箱-".
                    for (int i = 0; i < serviceObjectList.getChildCount(); i++) {
                        View childView = serviceObjectList.getChildAt(i);
                        TextView textView = (TextView)childView.findViewById(R.id.object_title);
                        String objectTitleArr[] = textView.getText().toString().split("-");
                        objectContentText = objectContentText + objectTitleArr[1] + "-";
                    }
                    // Drops the trailing dash, turning "空调-冰箱-" into "空调-冰箱".
                    intent.putExtra("object_content_text", objectContentText.substring(0, objectContentText.length() - 1));
                } else {
                    intent.putExtra("title", title);
                }
                intent.putExtra("st_id", stId);
                intent.putExtra("sm_id", smId);
                intent.putExtra("serviceBool", serviceBool);
                // The amount is sent as a String extra, without the currency sign, even though it
                // arrived as a double.
                String money = moneyView.getText().toString().replace("￥", "");
                intent.putExtra("st_money", money);
                // A negative request code means no result is delivered back to onActivityResult.
                startActivityForResult(intent, -1);
            }
        });
        startFontView = (TextView)findViewById(R.id.startFont);
        headTop = (HeadTop) findViewById(R.id.headtop);
        /* 设置标题 */
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        repairSelect = (FlowRadioGroup)findViewById(R.id.repair_select);
        serviceContentView = (TextView)findViewById(R.id.serviceContent);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels, used to size each option in the grid.
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        /* 加载项目列表 */
        ServiceTypeLoadTask serviceTypeLoadTask = new ServiceTypeLoadTask();
        // Grid and notes are filled only after the request finishes; until then the grid shows
        // whatever the layout defines.
        serviceTypeLoadTask.execute();
    }

    /**
     * doInBackground runs loadServiceTypes on a worker thread and onPostExecute runs
     * showServiceTypes on the UI thread; status, types and content carry the result between them.
     */
    private class ServiceTypeLoadTask extends AsyncTask<Void, Void, Void>{
        /**
         * status stays "" when the reply is not valid JSON or its code is not 200, becomes "404"
         * on a transport failure, and becomes "200" only when types and content were parsed.
         */
        private String status = "", content = "";
        private List<ServiceType> types;

        protected Void loadServiceTypes(Void... params) {

            Map<String, Object> requestParams = new ArrayMap<>();
            requestParams.put("st_id", stId);
            String response = HttpUtil.post(getResources().getString(R.string.http) + "/service/serviceTypeChildrenList", requestParams);
            // HttpUtil signals failure through these two reply strings, both treated as "404".
            if (response.equals("404") || response.equals("-1")){
                status = "404";
            } else {
                // Replies that are not a JSON object leave jsonObject null, so status stays "" and
                // nothing is shown.
                JSONObject jsonObject = JSONObject.isValidObject(response) ? JSONObject.parseObject(response) : null;
                if(jsonObject != null){
                    if(jsonObject.getIntValue("code") == 200){
                        status = "200";
                        JSONArray array = jsonObject.getJSONArray("data");
                        types = array.toJavaList(ServiceType.class);
                        // A missing "content" field becomes an empty string, so Html.fromHtml
                        // later gets "" rather than null.
                        content = java.util.Objects.toString(jsonObject.get("content"), "");
                    }
                }
            }
            return null;
        }

        /**
         * Rebuilds the grid only on status "200"; any other status leaves the views untouched.
         */
        protected void showServiceTypes(Void unused){
            if(status.equals("200")){
                // Clearing first keeps a repeated load from duplicating options.
                repairSelect.removeAllViews();
                for (final ServiceType type : types) {
                    final String redrictPath = type.getRedrict_path();
                    LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Four options per row minus a margin: a 1080-pixel screen gives 1080 / 4 - 30
                    // = 240 pixels each.
                    optionParams.width = screenWidth / 4 - 30;
                    final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_service_repair_select, null);
                    CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check_image);
                    // State icons are loaded only when both the normal and the checked icon are
                    // non-empty; otherwise the checkbox keeps its layout look.
                    if (type.getDefault_icon() != null && !"".equals(type.getDefault_icon()) && type.getClick_icon() != null && !"".equals(type.getClick_icon())) {
                        StateDrawableLoader.loadStateBackground(ServiceRepairActivity.class, type.getDefault_icon(), type.getClick_icon(), checkBox);
                    }
                    layout.setLayoutParams(optionParams);
                    final TextView fontView = (TextView)layout.findViewById(R.id.check_font);
                    fontView.setText(type.getSt_name());

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // The option's label is read from its text view at the moment of the
                            // change, then matched against rows as "title-name".
                            final String name = fontView.getText().toString();

                            // 取消选中时移除对应的已选项目
                            for (int i = 0; i < serviceObjectList.getChildCount(); i++) {
                                View childLayout = serviceObjectList.getChildAt(i);
                                TextView view = (TextView) childLayout.findViewById(R.id.object_title);
                                // Unchecking removes the row whose text equals this option's
                                // "title-name" label.
                                if (!isChecked && view.getText().toString().equals(title + "-" + name)) {
                                    serviceObjectList.removeView(childLayout);
                                }
                            }
                            if (isChecked) {
                                // Checking inflates a new row for this option; its price link
                                // opens ServiceMoneyInfoActivity with the option's redirect path
                                // as "url".
                                final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_service_repair_object, null);
                                TextView titleTextView = (TextView)layout.findViewById(R.id.object_title);
                                TextView infoView = (TextView)layout.findViewById(R.id.money_info);
                                infoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ServiceRepairActivity.this, ServiceMoneyInfoActivity.class);
                                        intent.putExtra("url", redrictPath);
                                        startActivityForResult(intent, 200);
                                    }
                                });
                                titleTextView.setText(title + "-" + name);
                                serviceObjectList.addView(layout);
                            }
                            // Row count after the change decides the state: at least one row shows
                            // the panel, highlights the price and enables submit; none greys them
                            // out and disables submit.
                            if (serviceObjectList.getChildCount() > 0) {
                                serviceObject.setVisibility(View.VISIBLE);
                                moneyView.setTextColor(Color.parseColor("#FF6666"));
                                submitView.setBackgroundColor(Color.parseColor("#FF6666"));
                                startFontView.setTextColor(Color.parseColor("#666666"));
                                submitView.setEnabled(true);
                            } else {
                                serviceObject.setVisibility(View.GONE);
                                moneyView.setTextColor(Color.parseColor("#DDDDDD"));
                                submitView.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                startFontView.setTextColor(Color.parseColor("#DDDDDD"));
                                submitView.setEnabled(false);
                            }
                        }
                    });
                    repairSelect.addView(layout);
                }
                // Server notes are rendered as HTML below the grid.
                serviceContentView.setText(Html.fromHtml(content));
                serviceContentView.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadServiceTypes(params);
        }

        @Override
        protected void onPostExecute(Void unused){
            showServiceTypes(unused);
        }

    }

}

/*
 * Lets the user enter a real name, pick an account type and enter an ID number, then requests a
 * verification SMS before moving on to the code screen. On creation, LoadUserTypesTask fetches the
 * account types from the server. It fills the spinner and a name-to-id map that the spinner's
 * selection listener reads from to set cardTypeId. Submitting checks for empty fields and, for
 * type 83 or no selection, validates the ID number locally. It then runs CheckRealNameTask, which
 * looks up the user's phone in the local database and posts it to the server. On success it opens
 * RealnameCodeActivity with the collected values and finishes, forwarding any result to this
 * screen's caller.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.UserTypeAdapter;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.model.UserType;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.IdCardValidator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 身份认证信息
 */
public class RealnameMessageActivity extends AppCompatActivity {

    // 真实姓名输入框
    private EditText nameEdit;
    // 身份证类型
    private Spinner cardTypeSpinner;
    // 账户类型
    private Map<String, Integer> cardTypeIds = new ArrayMap<>();
    // 账户类型
    private Integer cardTypeId;
    // 身份证号码文本输入框
    private EditText cardEdit;
    // 提交按钮
    private Button submitButton;
    // 上下文对象
    private Context context;
    // 加载圈
    private AVLoadingIndicatorView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_realname_message);

        //沉浸式状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // 上下文对象实例化
        context = this;

        // 获取加载对象
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);

        // 获取用真实姓名输入框对象
        nameEdit = (EditText) findViewById(R.id.name);
        // 显示输入法
        CommonUtils.showSoftInput(this, nameEdit);

        // 获取身份证类型下拉框对象
        cardTypeSpinner = (Spinner) findViewById(R.id.cardType);
        // 设置下拉框选中监听器
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The selected type id is found by the label text in the item view, not by position,
            // so it depends on cardTypeIds having been filled by LoadUserTypesTask; if two types
            // share a name, the later one from the server wins.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取身份证类型标签对象
                TextView cardTypeTextView = (TextView) view.findViewById(R.id.cardType);
                // 获取标签的id
                cardTypeId = cardTypeIds.get(cardTypeTextView.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 获取文本输入框对象
        cardEdit = (EditText) findViewById(R.id.card);
        // 设置文本输入框变换监听器
        cardEdit.addTextChangedListener(new TextWatcher() {
            // Not used; only onTextChanged needs to react to input.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Forces the ID number to upper case as it is typed, so a trailing lowercase x becomes
            // X. The watcher is removed before setText because setText would otherwise call this
            // method again and recurse. The cursor is then moved to the end, because setText would
            // otherwise leave it at the start.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 移除文本监听
                cardEdit.removeTextChangedListener(this);
                // 设置文本内容
                cardEdit.setText(s.toString().toUpperCase());
                // 设置文本选中位置
                cardEdit.setSelection(s.toString().length());
                // 加入文本监听
                cardEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 获取提交按钮对象
        submitButton = (Button) findViewById(R.id.submit);
        // 设置按钮点击监听器
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: name, then ID number, then format. Only the first failing check
            // is reported, and the request starts only when all checks pass.
            @Override
            public void onClick(View v) {
                // 判断姓名是否为空，为空提示真是姓名为空；不为空继续判断
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // 判断身份证号是否为空，为空提示身份证为空；不为空继续判断
                    if (cardEdit.getText().toString().equals("")) {
                        Toast.makeText(context, "身份证不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // 是否需要校验身份证号
                        boolean needsIdCardCheck = false;

                        // 判断账户类型是否为83，未选类型时按83（身份证）处理，与验证码页的默认值一致
                        if (cardTypeId == null || cardTypeId == 83) {
                            // Any other selected type skips IdCardValidator and goes straight to
                            // the request.
                            needsIdCardCheck = true;
                        }

                        // 判断是否需要校验身份证号
                        if (needsIdCardCheck) {
                            // 判断身份证是否正确，正确执行提交操作；错误提示错误信息
                            if (IdCardValidator.isValid(cardEdit.getText().toString())) {
                                // 显示加载圈
                                loadingView.show();

                                // 创建提交信息任务并执行
                                new CheckRealNameTask().execute();
                            } else {
                                // The loading indicator is not shown on this path, so nothing
                                // needs hiding.
                                Toast.makeText(context, "身份证错误，请重新尝试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 显示加载圈
                            loadingView.show();

                            // 创建提交信息任务并执行
                            new CheckRealNameTask().execute();
                        }
                    }
                }
            }
        });

        // 获取头部标题对象
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        // 设置标题
        headTop.setTitle("身份认证");
        // 获取返回按钮对象
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 创建加载身份证类型任务
        new LoadUserTypesTask().execute();
    }

    /**
     * 加载身份证类型
     */
    private class LoadUserTypesTask extends AsyncTask<String, Void, Void> {

        // 用户账户
        private List<UserType> userTypes;
        // 结果码
        private String code = "401";

        /**
         * Posts an empty parameter map; the response is parsed with fastjson and the list under
         * "data" is kept only when the JSON "code" is 200. Any other outcome leaves code at "401"
         * and userTypes null.
         */
        @Override
        protected Void doInBackground(String... strings) {
            // 存储请求参数
            Map<String, Object> params = new ArrayMap<>();
            // 获取http协议和服务的地址
            String url = getResources().getString(R.string.http) + "/user/selectUserType";

            // 发送请求信息
            String result = HttpUtil.post(url, params);

            // 判断请求是否成功
            if (!result.equals("404") && !result.equals("-1")) {
                // 解析json字符串
                JSONObject jsonObject = JSONObject.parseObject(result);
                // 判断内容是否存在
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    // The flag is set before the array is read, so onPostExecute relies on "data"
                    // being present whenever the server returns code 200.
                    code = "200";
                    // 解析json数组内容
                    userTypes = jsonObject.getJSONArray("data").toJavaList(UserType.class);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure the spinner keeps no adapter and the map stays empty, so cardTypeId stays
            // null and submission treats the type as 83.
            if (code.equals("200")) {
                // 创建身份证类型下拉框适配器
                UserTypeAdapter adapter = new UserTypeAdapter(context, userTypes);
                // 声明数据发生变化
                adapter.notifyDataSetChanged();
                // 设置适配器
                cardTypeSpinner.setAdapter(adapter);
                // 加载身份证类型id
                for (UserType userType : userTypes) {
                    // The map is filled after the adapter is set; the selection listener reads it
                    // when the spinner reports its first selection.
                    cardTypeIds.put(userType.getType_name(), userType.getType_id());
                }
            }
        }
    }

    /**
     * 请求实名认证验证码任务
     */
    private class CheckRealNameTask extends AsyncTask<String, Void, Void> {

        // 是否请求成功
        private boolean isSuccess = false;
        // 电话号码
        private String phone = "";

        /**
         * The phone comes from the locally stored user rather than from any field on this screen;
         * it is kept in the task's phone field so onPostExecute can pass the same value to the
         * code screen.
         */
        @Override
        protected Void doInBackground(String... strings) {
            // 存储请求参数
            Map<String, Object> params = new ArrayMap<>();
            // 获取http协议和服务的地址
            String url = getResources().getString(R.string.http) + "/user/realNameCode";
            // 获取数据库连接
            DBHelper dbHelper = new DBHelper(context);
            // 查询用户信息
            User user = dbHelper.queryUser(dbHelper);
            // 保存电话号码
            params.put("phone", user.getUser_phone());
            // 保存电话号码
            phone = user.getUser_phone();

            // 发送请求信息
            String result = HttpUtil.post(url, params);

            // 判断请求是否成功
            if (!result.equals("404") && !result.equals("-1")) {
                // 设置消息实体类的格式
                Type type = new TypeToken<Message>() {
                }.getType();
                // 将json格式内容解析成实体类
                Message message = new Gson().fromJson(result, type);
                // 判断检测结果
                if (message.getMessage() == 200) {
                    // Only status 200 marks success; 401, any other status, and a "404" or "-1"
                    // transport result all leave isSuccess false.
                    isSuccess = true;
                } else if (message.getMessage() == 401) {
                    isSuccess = false;
                }
            }

            return null;
        }

        /**
         * On success the loading indicator is hidden before the next screen opens; the name, ID
         * number and type are read from the UI again here, so edits made while the request ran are
         * what get passed on.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // 判断请求是否成功，成功跳转到验证码页面；失败给出错误提示
            if (isSuccess) {
                // 关闭加载圈
                loadingView.hide();

                // 创建跳转意图
                Intent intent = new Intent(RealnameMessageActivity.this, RealnameCodeActivity.class);
                // 传递真实姓名
                intent.putExtra("name", nameEdit.getText().toString());
                // 传递身份证号
                intent.putExtra("card", cardEdit.getText().toString());
                // 传递身份证类型
                intent.putExtra("cardType", cardTypeId);
                // 传递电话
                intent.putExtra("phone", phone);
                // 跳转页面
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to
                // RealnameCodeActivity, so the setResult(200) made there reaches whoever started
                // this screen for a result.
                startActivity(intent);
                // Finishing removes this form from the back stack, so leaving the code screen
                // returns past it.
                finish();
            } else {
                // The form stays filled so the user can tap submit again.
                Toast.makeText(context, "提交信息有误，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows the signed-in user's housekeepers in a list. onCreate sets up the header and starts
 * LoadEmployeesTask. The task posts the stored user's id in the background and, on a code-200
 * reply, turns the data array into UserCenterEmployee objects. Back on the UI thread it attaches a
 * HousekeeperAdapter to the list. On any other outcome the list is left without an adapter.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.HousekeeperAdapter;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.model.UserCenterEmployee;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.List;
import java.util.Map;

public class HouseKeeperActivity extends AppCompatActivity {
    private Context context;
    private ListView listView;
    private HousekeeperAdapter employeeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeper_list);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        HeadTop head = findViewById(R.id.headtop);
        head.setTitle("我的管家");
        head.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.listview);
        LoadEmployeesTask loadEmployeesTask = new LoadEmployeesTask();
        loadEmployeesTask.execute();
    }
    private class LoadEmployeesTask extends AsyncTask<Void, Void, Void> {
        private List<UserCenterEmployee> employees;
        /**
         * Set to "200" only for a code-200 reply and to "404" when HttpUtil returns "404" or "-1";
         * onPostExecute acts only on "200".
         */
        private  String status = "";
        @Override
        protected Void doInBackground(Void... voids) {
            Map<String, Object> map = new ArrayMap<String, Object>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            // Needs a stored account: queryUser must return non-null, as getUser_id is called
            // without a check.
            map.put("user_id", user.getUser_id());
            String urlPath = getResources().getString(R.string.http) + "/user/userHouseKeeperList";
            String response = HttpUtil.post(urlPath, map);
            if(response.equals("404") || response.equals("-1")){
                status = "404";
                return null;
            }
            JSONObject jsonObject = JSONObject.parseObject(response);
            if(jsonObject != null){
                int errorcode = jsonObject.getInteger("code");
                if(errorcode == 200){
                    status = "200";
                    // employees is set only on this path, the same one that sets status to "200",
                    // so the adapter always gets a list that was assigned.
                    employees = jsonObject.getJSONArray("data").toJavaList(UserCenterEmployee.class);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(status.equals("200")){
                employeeAdapter = new HousekeeperAdapter(context, employees);
                listView.setAdapter(employeeAdapter);
            }
        }
    }

}

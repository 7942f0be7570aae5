package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.AddressListAdapter;
import com.valravan.guanjiapo.model.Address;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地址列表：用户的房屋地址，选中后返回 name、address、point（"纬度,经度"，无坐标时为 ""）
 */
public class ServiceMoveHouseAddressListActivity extends AppCompatActivity {

    private Context context;
    private ListView listView;
    private List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_move_house_address_list);
        StatusBarUtil.a(this, Color.parseColor("#FFFFFF"));
        context = this;

        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("选择地址");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = addresses.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", address.getName());
                intent.putExtra("address", address.getAddress());
                intent.putExtra("point", address.getPoint());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        new AddressLoadTask().execute();
    }

    private class AddressLoadTask extends AsyncTask<Void, Void, Void> {

        private String resultCode = "";

        @Override
        protected Void doInBackground(Void... voids) {
            Map<String, Object> params = new ArrayMap<>();
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if (user != null) {
                params.put("user_id", user.getUser_id());
            }
            String result = HttpUtil.post(getResources().getString(R.string.http) + "/service/serviceUserHouseList", params);
            if (result.equals("404") || result.equals("-1")) {
                resultCode = "404";
                return null;
            }
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                resultCode = "200";
                for (User house : jsonObject.getJSONArray("data").toJavaList(User.class)) {
                    // 坐标为 "经度,纬度"，返回时换成 "纬度,经度"
                    String coordinate = house.getPropertyInfo_coordinate();
                    Address address = new Address();
                    address.setName(house.getHouse_address());
                    address.setAddress("");
                    address.setPoint(coordinate == null || coordinate.equals("") ? ""
                            : coordinate.split(",")[1] + "," + coordinate.split(",")[0]);
                    addresses.add(address);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (resultCode.equals("200")) {
                listView.setAdapter(new AddressListAdapter(context, addresses));
            }
        }
    }
}

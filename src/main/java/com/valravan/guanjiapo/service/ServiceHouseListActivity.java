/*
 * Shows the service types of one service category in a list with a banner image, and hands a
 * tapped type on to a booking screen. onCreate reads the category id, flag and title from the
 * launching intent, wires the back button and item clicks, then starts ServiceTypeLoadTask. The
 * task posts the category id to the server off the main thread and, on a code 200 reply, fills the
 * list and banner on the main thread. Item clicks read the ids and price back from the row's own
 * text views, so they depend on the adapter writing those values there.
 */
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.ServiceTypeAdapter;
import com.valravan.guanjiapo.model.ServiceType;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

public class ServiceHouseListActivity extends AppCompatActivity {

	private ListView serviceList;
	private Integer smId;
	private HeadTop headTop;
	private Context context;
	private ImageView bannerImage;
	private Boolean serviceFlag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_typelist);
		StatusBarUtil.setColor(this,Color.parseColor("#FFFFFF"));
		this.context = this;
		Intent intent = getIntent();
		// Missing extras fall back to category 1 and a false flag; the flag is only passed through
		// to the next screen.
		smId = intent.getIntExtra("sm_id", 1);
		serviceFlag = intent.getBooleanExtra("serviceBool",false);
		final String title = intent.getStringExtra("title");
		headTop = (HeadTop) findViewById(R.id.headtop);

		headTop.setTitle(title);

		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bannerImage = (ImageView) findViewById(R.id.banner_image);
		serviceList = (ListView) findViewById(R.id.serviceList);
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView moneyText = (TextView) view.findViewById(R.id.st_money);
				TextView urlText = (TextView) view.findViewById(R.id.redrict_path);
				TextView stIdText = (TextView) view.findViewById(R.id.st_id);
				TextView nameText =(TextView) view.findViewById(R.id.st_name);
				// Titles containing 维修, 宽带, 清洗 or 开锁 go to ServiceRepairActivity; every other
				// title goes to ServiceMoveHouseInfoActivity with the row's redirect url. The
				// price travels as a Double in this branch but as raw text in the other, so each
				// target must read st_money with the matching getter.
				if(title.contains("维修") || title.contains("宽带")|| title.contains("清洗")|| title.contains("开锁")){
					Intent intent = new Intent(ServiceHouseListActivity.this, ServiceRepairActivity.class);

					intent.putExtra("title", nameText.getText().toString());
					intent.putExtra("titles", title);
					intent.putExtra("serviceBool",serviceFlag);
					intent.putExtra("sm_id",smId);
					// Integer.valueOf throws NumberFormatException if the row's st_id text is not
					// a whole number, for example an empty string.
					intent.putExtra("st_id",Integer.valueOf(stIdText.getText().toString()));
					intent.putExtra("st_money",Double.valueOf(moneyText.getText().toString()));

					startActivityForResult(intent, 200);
				}else{
					Intent intent = new Intent(ServiceHouseListActivity.this, ServiceMoveHouseInfoActivity.class);
					intent.putExtra("title", nameText.getText().toString());
					intent.putExtra("url", urlText.getText().toString());
					intent.putExtra("sm_id",smId);
					intent.putExtra("serviceBool",serviceFlag);
					intent.putExtra("st_id",Integer.valueOf(stIdText.getText().toString()));
					intent.putExtra("st_money",moneyText.getText().toString());
					startActivityForResult(intent,200);
				}
			}
		});
		new ServiceTypeLoadTask().execute();

	}
	private class ServiceTypeLoadTask extends AsyncTask<Void, Void ,Void>{

		private List<ServiceType> serviceTypes;
		/**
		 * Starts empty, so a reply that is neither a failure marker nor a code 200 JSON object
		 * matches nothing in onPostExecute and nothing is shown.
		 */
		private String statusCode = "";
		private String smImage;

		@Override
		protected Void doInBackground(Void... params) {
			ArrayMap<String, Object> param = new ArrayMap<String, Object>();
			param.put("sm_id", smId);
			String result = HttpUtil.post(getResources().getString(R.string.http) +"/service/ServiceTypeList", param);
			// The HTTP helper's "404" and "-1" strings mark failed requests, so they are checked
			// before any parsing.
			if(result.equals("404") || result.equals("-1")){
				statusCode = "404";
				return null;
			}
			// isValidObject keeps non-JSON bodies away from parseObject, which would otherwise
			// throw.
			JSONObject jsonObject = JSONObject.isValidObject(result) ? JSONObject.parseObject(result) : null;
			if(jsonObject!=null) {
				if (jsonObject.getIntValue("code") == 200) {
					statusCode = "200";

					JSONArray jsonArray = jsonObject.getJSONArray("data");
					serviceTypes = jsonArray.toJavaList(ServiceType.class);
					smImage=jsonObject.getString("sm_image");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Widgets are touched only here, on the main thread; on failure the list stays empty
			// and no error is shown.
			if(statusCode.equals("200")) {
				ServiceTypeAdapter serviceTypeAdapter = new ServiceTypeAdapter(context,serviceTypes);
				serviceTypeAdapter.notifyDataSetChanged();
				serviceList.setAdapter(serviceTypeAdapter);
				Glide.with(context).load(smImage).into(bannerImage);
				// Called after setAdapter so it works on the rows that were just loaded.
				CommonUtils.setListViewHeight(serviceList);
			}
		}
	}
}

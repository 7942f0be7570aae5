/*
 * Shows the inventory web page for one service type and links it to the native address picker. The
 * page URL carries the st_id extra and the user id of the user stored in the local database. Page
 * script calls OCService.addressAdd to open ServiceAddressActivity with the current address; when
 * that returns RESULT_OK for request 200, the chosen address and hi_code are pushed back into the
 * page by calling its address() function. The address field carries the last choice between those
 * two steps.
 */
package com.valravan.guanjiapo.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceInventoryActivity extends AppCompatActivity {

	private HeadTop headTop;
	private Context context;
	private WebView webView;
	private String address="";

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {// resultCode为回传的标记
			case RESULT_OK:
				if(requestCode == 200) {
					super.onActivityResult(requestCode, resultCode, data);
					address = data.getStringExtra("str");
					String hiCode = data.getStringExtra("hi_code");
					// Both values are escaped because they are spliced into single-quoted JS
					// literals; a quote in the address would otherwise end the string early.
					webView.loadUrl("javascript:"+"address('"+escapeJs(address)+"','"+escapeJs(hiCode)+"');");

				}
				break;

			default:
				break;
		}
	}

	// 转义后放入单引号的JS字符串中
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the ones added for quotes and line breaks are not
		// doubled again; for example a\b'c becomes a\\b\'c. A null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_webview);
		StatusBarUtil.setColor(this,Color.parseColor("#FFFFFF"));
		this.context = this;
		Intent intent = getIntent();
		Integer stId = intent.getIntExtra("st_id", 1);


		// 从本地数据库中获取user对象
		DBHelper helper = new DBHelper(context);
		User user = helper.queryUser(helper);
		headTop = (HeadTop) findViewById(R.id.headtop);
		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headTop.setTitleButtonVisible(true);
		headTop.setButton("费用说明");
		// The "费用说明" button gets its text and is then hidden, so its empty click handler cannot be
		// tapped while it stays GONE.
		headTop.getTitleButton().setVisibility(View.GONE);
		headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceInventory?st_id="+stId+"&user_id="+user.getUser_id());
		webView.addJavascriptInterface(new InventoryJsInterface(),"OCService");
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				headTop.setTitle(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);
	}
	class InventoryJsInterface{
		@JavascriptInterface
		public void addressAdd(){
			Intent intent = new Intent(	ServiceInventoryActivity.this, ServiceAddressActivity.class);
			intent.putExtra("str", address);
			startActivityForResult(intent, 200);
		}
		@JavascriptInterface
		public void goBack() {
			Intent intent =getIntent();
			// Returns the launching intent unchanged as the result, so the caller gets back its
			// own extras.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}

/*
 * Opens the order payment web page for one order id and returns the payment type the page picks.
 * The title button calls the page's submit(); the page answers through OCService.typeCheched with
 * a type and st_id, which are added to the launching intent and returned as RESULT_OK before the
 * screen closes. A missing md_id extra defaults to 1.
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
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceMoneyActivity extends AppCompatActivity {

	private HeadTop headTop;
	private Context context;
	private WebView webView;
	private Integer mdId;
	/**
	 * Kept so the result reuses the launching intent, which means its original extras such as
	 * md_id also go back to the caller.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_webview);
		StatusBarUtil.setColor(this,Color.parseColor("#FFFFFF"));
		this.context=this;
		intent = getIntent();
		mdId=intent.getIntExtra("md_id", 1);
		headTop = (HeadTop) findViewById(R.id.headtop);
		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headTop.setTitleButtonVisible(true);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceOrderPay?md_id="+mdId);
		webView.addJavascriptInterface(new MoneyJsInterface(),"OCService");
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				headTop.setTitle(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl("javascript:" + ";");
		headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:" + "submit();");
			}
		});
	}
	class MoneyJsInterface{
		@JavascriptInterface
		public void typeCheched(String type, int stId){
			intent.putExtra("type",type);
			intent.putExtra("st_id",stId);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}

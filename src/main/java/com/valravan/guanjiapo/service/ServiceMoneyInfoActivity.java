/*
 * Shows a web page whose address comes from the "url" extra, under a loading dialog. The dialog is
 * shown before loading starts and dismissed in onPageFinished; because it is cancelable, the back
 * key can also close it. The page title becomes the header title, and the page is given an
 * OCService bridge object.
 */
package com.valravan.guanjiapo.service;

import android.app.Dialog;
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
import android.webkit.WebViewClient;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.jaeger.library.StatusBarUtil;

public class ServiceMoneyInfoActivity extends AppCompatActivity {

	private HeadTop headTop;
	private Context context;
	private WebView webView;
	private Dialog loadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_webview);
		StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
		this.context = this;
		Intent intent = getIntent();
		// The url is loaded exactly as given, with no server prefix added, unlike the other
		// service screens.
		String url = intent.getStringExtra("url");
		headTop = (HeadTop) findViewById(R.id.headtop);
		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		loadingDialog = LoadingDialogs.createLoadingDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire again on later navigations; dismissing a dialog that is
				// already closed has no effect.
				loadingDialog.dismiss();
			}
		});
		webView.addJavascriptInterface(new MoneyInfoJsInterface(), "OCService");
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				headTop.setTitle(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);

	}

	class MoneyInfoJsInterface {
		@JavascriptInterface
		public void checkSchedule() {
		}
	}

}

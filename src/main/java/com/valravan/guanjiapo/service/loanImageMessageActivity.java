/*
 * Shows the backend's /service/moneyProtocol page in a WebView, and the page's own title replaces
 * the header title. JavaScript is enabled, and a MessageJsInterface object is registered under
 * OCService, the same bridge name that loanImageActivity uses.
 */
package com.valravan.guanjiapo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class loanImageMessageActivity extends AppCompatActivity {

    //定义 上下文
    private Context context;
    // 头部
    private HeadTop headTop;
    // WebView
    private WebView webView;

    /**
     * Suppresses the lint warning raised by the addJavascriptInterface call below.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // 获取上下文
        context = this;

        // 获取WebView
        webView = (WebView) findViewById(R.id.webview);

        // 获取头部
        headTop = (HeadTop) findViewById(R.id.headtop);
        // 回退按钮
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // onReceivedTitle fires when the page reports its title, so the header follows the loaded
        // page rather than a fixed string.
        WebChromeClient webChromeClient = new WebChromeClient() {
            //用网页标题设置头部标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headTop.setTitle(title);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // 实例化WebSettings
        WebSettings webSettings = webView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许url打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // 加载url
        webView.loadUrl(getResources().getString(R.string.http) + "/service/moneyProtocol");


        // 加入JsInterface
        webView.addJavascriptInterface(new MessageJsInterface(),"OCService");

    }
    // JsInterface
    class MessageJsInterface {

    }

};

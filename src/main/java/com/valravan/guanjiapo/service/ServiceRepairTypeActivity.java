/*
 * Shows a server web page for choosing a repair type for the st_id passed in, defaulting to 1, and
 * reports the choice back to the caller. The page title becomes the header text, and the page
 * calls the Java bridge registered as "OCService". The bridge puts the chosen type and id into the
 * same intent that launched this screen, returns it as an OK result and closes.
 */
package com.valravan.guanjiapo.service;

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

public class ServiceRepairTypeActivity extends AppCompatActivity{

    private HeadTop headTop;
    /**
     * Kept as a field so the bridge can reuse the launching intent as the result intent.
     */
    private Intent intent;
    private Context context;
    private Integer stId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        /* 得到跳转到该Activity传递过来的Intent对象 */
        intent = getIntent();
        stId = intent.getIntExtra("st_id", 1);

        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //获取webView对象
        webView = (WebView) findViewById(R.id.webview);
        //获取WebSettings对象，用来配置webView
        WebSettings webSettings = webView.getSettings();
        //允许执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceRepairType?st_id=" + stId);
        //给webView添加javascript接口，Javascript中通过“OCService”这个名称调用
        webView.addJavascriptInterface(new TypeSelectBridge(), "OCService");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headTop.setTitle(title);
            }
        };

        webView.setWebChromeClient(chromeClient);

    }

    class TypeSelectBridge {
        @JavascriptInterface
        public void typeCheched(String type, String stId) {
            intent.putExtra("type", type);
            intent.putExtra("st_id", stId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}

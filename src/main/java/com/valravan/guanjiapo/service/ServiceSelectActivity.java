/*
 * Shows a server web page for one order, identified by md_id (default 1) and the user stored in
 * the local SQLite database. The page's title becomes the header text, and its scripts reach Java
 * through the "OCService" bridge. From the bridge the page can open the schedule screen for this
 * screen's own order or the payment screen for any order id it passes in, both started with
 * request code 200.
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
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceSelectActivity extends AppCompatActivity{

    private HeadTop headTop;
    private Context context;
    private WebView webView;
    /**
     * Order id from the intent, used in the page URL and by checkSchedule.
     */
    private Integer mdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        /* 得到跳转到该Activity传递过来的Intent对象 */
        Intent intent = getIntent();
        mdId = intent.getIntExtra("md_id", 1);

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
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 从sqlite读取当前用户
        DBHelper dbHelper = new DBHelper(context);
        // The current user's id is appended to the URL so the server page can load that user's
        // order data.
        User user = dbHelper.queryUser(dbHelper);
        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceOrderInfo?md_id=" + mdId + "&user_id=" + user.getUser_id());
        //给webView添加javascript接口，Javascript中通过“OCService”这个名称调用
        webView.addJavascriptInterface(new ServiceSelectBridge(), "OCService");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headTop.setTitle(title);
            }
        };

        webView.setWebChromeClient(chromeClient);
    }

    // 供网页调用的接口
    class ServiceSelectBridge {
        @JavascriptInterface
        public void checkSchedule() {
            // Opens the schedule screen for the order this screen was started with.
            Intent intent = new Intent(ServiceSelectActivity.this, ServiceSelectInfoActivity.class);
            intent.putExtra("md_id", mdId);
            startActivityForResult(intent, 200);
        }

        @JavascriptInterface
        public void serviceOrderPay(int mdId) {
            Intent intent = new Intent(ServiceSelectActivity.this, ServiceMoneyActivity.class);
            intent.putExtra("md_id", mdId);
            startActivityForResult(intent, 200);
        }
    }

}

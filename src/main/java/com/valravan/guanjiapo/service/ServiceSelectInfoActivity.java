/*
 * Shows the server's schedule page for the order md_id (default 1) and the user read from the
 * local SQLite database. The page title becomes the header text. A bridge is registered under
 * "OCService" so the page can call checkSchedule, whose body is empty, so such a call returns
 * without effect.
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

public class ServiceSelectInfoActivity extends AppCompatActivity{

    private HeadTop headTop;
    private Context context;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;

        /* 得到跳转到该Activity传递过来的Intent对象 */
        Intent intent = getIntent();
        // Falls back to 1 when the launching intent has no "md_id".
        Integer mdId = intent.getIntExtra("md_id", 1);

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
        // Supplies the user id appended to the schedule URL.
        User user = dbHelper.queryUser(dbHelper);

        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceSchedule?md_id=" + mdId + "&user_id=" + user.getUser_id());
        //给webView添加javascript接口
        webView.addJavascriptInterface(new ServiceSelectInfoBridge(), "OCService");

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headTop.setTitle(title);
            }
        };

        webView.setWebChromeClient(chromeClient);

    }

    class ServiceSelectInfoBridge {
        @JavascriptInterface
        public void checkSchedule() {}
    }

}

/*
 * Shows a backend web page for the stored user, loaded from the R.string.http base plus
 * /service/serviceLoanIdCard with user_id as a query parameter. JavaScript is enabled, and a
 * JsInterface object is exposed to the page as OCService, which lets the page close the screen and
 * open or close a loading dialog. A ShareWebChromeClient built with this activity and the header
 * is set as the chrome client, and every activity result is handed to it.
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
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.valravan.guanjiapo.util.ShareWebChromeClient;
import com.jaeger.library.StatusBarUtil;

public class loanImageActivity extends AppCompatActivity {
    //定义 上下文
    private Context context;
    // 头部
    private HeadTop headTop;
    // WebView
    private WebView webView;
    // 加载框
    private Dialog loadingDialog;

    // ChromeClient
    private ShareWebChromeClient webChromeClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to the chrome client without a
        // superclass call; this relies on webChromeClient having been assigned in onCreate.
        webChromeClient.handleActivityResult(requestCode, resultCode, data);
    }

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

        // 实例化WebSettings
        WebSettings webSettings = webView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许url打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        //获取用户
        DBHelper dbHelper = new DBHelper(context);
        // The stored user supplies the user_id query value; the URL is built from it once, when
        // the screen is created.
        User user = dbHelper.queryUser(dbHelper);

        // 加载url
        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceLoanIdCard?user_id=" + user.getUser_id());


        // 加入JsInterface
        webView.addJavascriptInterface(new JsInterface(),"OCService");

        // 实例化 ShareWebChromeClient
        webChromeClient = new ShareWebChromeClient(loanImageActivity.this, headTop) {
            @Override
            public void onShareComplete() {

            }
        };



        // 加载ChromeClient
        webView.setWebChromeClient(webChromeClient);
    }

    // JsInterface
    class JsInterface {
        /**
         * 返回键
         */
        @JavascriptInterface
        public void goBack() {
            // Lets the page close this screen from its own controls.
            finish();
        }

        /**
         * 打开加载框
         */
        @JavascriptInterface
        public void loading() {
            // Each call creates a new dialog and overwrites the field, so stopLoading() dismisses
            // only the most recent one. Being cancelable lets the back key close it. The page calls
            // in on the WebView's bridge thread, so the dialog is built and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = LoadingDialogs.createLoadingDialog(context);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                }
            });
        }

        /**
         * 停止加载
         */
        @JavascriptInterface
        public void stopLoading() {
            // Dismisses the dialog stored by the latest loading() call, so the page is expected to
            // call loading() first; like loading(), it runs its work on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

};

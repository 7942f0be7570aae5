/*
 * Screen that shows a web page from the url extra behind a loading dialog, plus a price line and a
 * booking button. The booking button forwards title, price and ids to
 * ServiceMoveHouseSubmitActivity under request code 200. A successful result from that screen is
 * passed straight back to this screen's caller, and this screen then closes.
 */
package com.valravan.guanjiapo.service;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.jaeger.library.StatusBarUtil;

/**
 * 固定价格服务介绍页：网页 + 价格 + 预约按钮（打开 ServiceMoveHouseSubmitActivity）
 */
public class ServiceMoveHouseInfoActivity extends AppCompatActivity {

    /**
     * Shown before loading starts and dismissed when a page finishes; setCancelable lets the user
     * close it with back.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_move_house_info);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        final Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        // The price arrives as a string and is shown as it is after the yuan sign, so no number
        // formatting happens here.
        final String money = intent.getStringExtra("st_money");

        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 调用方传入的是完整地址
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Scripts on the loaded page may run and open windows on their own.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The dialog is shown before loadUrl so it covers the whole load; onPageFinished can fire
        // more than once, which only repeats the dismiss.
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        webView.loadUrl(intent.getStringExtra("url"));

        ((TextView) findViewById(R.id.money)).setText("￥" + money);

        // 立即预约
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent submitIntent = new Intent(ServiceMoveHouseInfoActivity.this, ServiceMoveHouseSubmitActivity.class);
                submitIntent.putExtra("title", title);
                submitIntent.putExtra("st_money", money);
                // Missing sm_id or st_id extras default to 1, and serviceBool to false, so the
                // submit screen always receives a value.
                submitIntent.putExtra("sm_id", intent.getIntExtra("sm_id", 1));
                submitIntent.putExtra("st_id", intent.getIntExtra("st_id", 1));
                submitIntent.putExtra("serviceBool", intent.getBooleanExtra("serviceBool", false));
                startActivityForResult(submitIntent, 200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 预约成功时把结果交回调用方
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The submit screen's result intent is forwarded as it is; on cancel or any other
            // request code, this screen stays open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

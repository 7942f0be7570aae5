/*
 * Shows handover information for a contract in a JavaScript-enabled WebView. The URL is the base
 * from R.string.http plus the handoverInfo path, with the "con_code" extra as a query parameter. A
 * cancelable loading dialog covers the screen until the first onPageFinished. The back button only
 * finishes the screen.
 */
package com.valravan.guanjiapo.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.jaeger.library.StatusBarUtil;

public class HandoverInfoActivity extends AppCompatActivity {

    private WebView webView;
    private String contractCode;
    private Dialog loadingDialog;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handoverinfo);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        contractCode = getIntent().getStringExtra("con_code");
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandoverInfoActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
        // The dialog is cancelable so the user can dismiss it if loading stalls.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // contractCode is appended without encoding; a missing extra becomes the text "null"
        // through string concatenation.
        webView.loadUrl(getResources().getString(R.string.http) + "/app/property/handoverInfo?con_code=" + contractCode);
        // The client is set in the same onCreate call as loadUrl, so onPageFinished cannot fire
        // before it is attached.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
    }
}

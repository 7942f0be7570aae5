/*
 * Shows a contract notice page in a WebView with JavaScript enabled. The URL is the base from
 * R.string.http plus the contractNotice path, with the "type" extra as con_type. A WebChromeClient
 * copies each page title into the header bar, which starts empty. The back button only finishes
 * the screen.
 */
package com.valravan.guanjiapo.order;

import android.annotation.SuppressLint;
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

public class ContractNoticeActivity extends AppCompatActivity {

    private WebView webView;
    private String contractType;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        contractType = getIntent().getStringExtra("type");
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractNoticeActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // contractType is appended without encoding; if the extra is missing, string concatenation
        // puts the text "null" into the query.
        webView.loadUrl(getResources().getString(R.string.http) + "/app/contract/contractNotice?con_type=" + contractType);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the initially empty header title with the page's own title each time
                // the WebView reports one.
                headTop.setTitle(title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }
}

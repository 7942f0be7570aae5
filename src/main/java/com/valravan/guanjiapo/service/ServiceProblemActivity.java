/*
 * Shows a server web page where the user picks a repair problem or a service type, and returns
 * that choice to the caller as a result. The page receives st_id and the caller's json in its URL,
 * its title drives the header, and the header button runs the page's submit() script. The page
 * answers through JsBridge, which is exposed to JavaScript as OCService and whose methods put
 * their values on the launching intent and finish with RESULT_OK.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class ServiceProblemActivity extends AppCompatActivity {

    private WebView webView;
    private HeadTop headTop;
    private Intent intent;
    private Context context;
    private Integer stId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context=this;

        intent=getIntent();
        // st_id falls back to 1. json is URL-encoded into the query string.
        stId=intent.getIntExtra("st_id",1);
        String json=intent.getStringExtra("json");

        headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTop.getTitleButton().setVisibility(View.VISIBLE);

        webView=(WebView)findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceRepairProblem?st_id="+stId+"&json="+Uri.encode(json));
        webView.addJavascriptInterface(new JsBridge(), "OCService");
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header mirrors the title of the loaded page.
                headTop.setTitle(title);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl("javascript:;");

        headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands submission to the page's own submit(). A result comes back only if the
                // page then calls one of the bridge methods.
                webView.loadUrl("javascript:submit();");
            }
        });
    }

    /**
     * Its methods run on a WebView background thread, not the main thread. Both reuse the
     * launching intent as the result, so its original extras go back too, with json, or type and
     * st_id, overwritten by the new values.
     */
    class JsBridge {
        @JavascriptInterface
        public void problems(String json){
            intent.putExtra("json", json);
            setResult(RESULT_OK, intent);
            finish();
        }
        @JavascriptInterface
        public void typeCheched(String title, int stId){
            intent.putExtra("type", title);
            intent.putExtra("st_id", stId);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}

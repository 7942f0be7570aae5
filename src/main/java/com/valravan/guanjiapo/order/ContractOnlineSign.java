/*
 * Loads a signing page whose full URL comes from the "url" extra into a JavaScript-enabled
 * WebView, and exposes a bridge object to page script as "OCContract". A cancelable loading dialog
 * is shown until onPageFinished fires, or is dismissed at once if the URL is not http(s). The
 * refresh icon reloads the page. The back button always returns RESULT_OK, which
 * ContractOtherAgreement uses to reload its own page.
 */
package com.valravan.guanjiapo.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.jaeger.library.StatusBarUtil;

public class ContractOnlineSign  extends AppCompatActivity {

    private WebView webView;
    private String contractId;
    private String signUrl;
    private Dialog loadingDialog;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        Intent intent = getIntent();
        contractId = intent.getStringExtra("con_code");
        // Unlike the other screens here, this URL is used as given, with no base prefix, so it
        // must be absolute.
        signUrl = intent.getStringExtra("url");
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set however the user leaves through this button, so the caller
                // cannot tell whether signing happened.
                ContractOnlineSign.this.setResult(RESULT_OK);
                ContractOnlineSign.this.finish();
            }
        });
        headTop.getButtonImage().setVisibility(View.VISIBLE);
        headTop.getButtonImage().setImageResource(R.mipmap.ic_refresh);
        headTop.getButtonImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
        // The dialog is cancelable so the user can dismiss it if the page never finishes loading.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Only http and https URLs are loaded; for any other value the dialog is dismissed and the
        // WebView stays blank.
        if (isWebUrl(signUrl)) {
            webView.loadUrl(signUrl);
        } else {
            loadingDialog.dismiss();
        }
        // The client is attached within the same onCreate call as loadUrl, before the main thread
        // can deliver onPageFinished, so the dismiss is not missed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        // Page script reaches the bridge as window.OCContract; only methods annotated with
        // JavascriptInterface are callable.
        webView.addJavascriptInterface(new CustomerSignBridge(), "OCContract");
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    class CustomerSignBridge {
        @JavascriptInterface
        public void customerSign() {

        }
    }
}

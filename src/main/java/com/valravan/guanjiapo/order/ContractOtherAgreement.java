/*
 * Shows an agreement page, at the base URL from R.string.http plus "/" plus the "url" extra, in a
 * JavaScript-enabled WebView. It exposes "OCAgreement" so page script can call agreementSign with
 * a signing URL. That call opens ContractOnlineSign with this contract code under request code
 * 301. When that screen returns RESULT_OK, which its back button always sets, the page reloads to
 * show the new state. The back button here also returns RESULT_OK to this screen's caller.
 */
package com.valravan.guanjiapo.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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

public class ContractOtherAgreement extends AppCompatActivity {

    private WebView webView;
    private String contractId;
    private String agreementUrl;
    private Dialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 must match the request code used in agreementSign; other request codes or results
        // leave the page as it is.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            webView.reload();
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        Intent intent = getIntent();
        contractId = intent.getStringExtra("con_code");
        agreementUrl = intent.getStringExtra("url");
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractOtherAgreement.this.setResult(RESULT_OK);
                ContractOtherAgreement.this.finish();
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
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The extra is treated as a path relative to the server base, and the "/" separator is
        // added here, so it should not start with one.
        webView.loadUrl(getResources().getString(R.string.http) + "/" +  agreementUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        // Page script calls window.OCAgreement.agreementSign(url) to start signing.
        webView.addJavascriptInterface(new AgreementSignBridge(), "OCAgreement");
    }

    class AgreementSignBridge {
        @JavascriptInterface
        public void agreementSign(String agreementUrl) {
            Intent intent = new Intent(ContractOtherAgreement.this, ContractOnlineSign.class);
            intent.putExtra("con_code", contractId);
            intent.putExtra("url", agreementUrl);
            // ContractOnlineSign loads this URL only if it is absolute http or https; anything
            // else leaves that screen blank.
            ContractOtherAgreement.this.startActivityForResult(intent, 301);
        }
    }
}

/*
 * Shows the printable electronic contract for the given contract code and type in a WebView, and
 * closes with RESULT_OK when the page calls OCContract.enterSign(). The isSign extra ("1" from
 * ContractActivity's signing call, "2" from its view call) goes into the page URL. A loading
 * dialog stays up until the page finishes loading.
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

public class ContractElectronicsActivity extends AppCompatActivity{
    private WebView webView;
    private String conCode;
    private Dialog loadingDialog;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_electronics);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        Intent intent=getIntent();

        conCode=intent.getStringExtra("con_code");
        String conType=intent.getStringExtra("con_type");
        String isSign=intent.getStringExtra("isSign");
        HeadTop headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("电子合同");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loadingDialog= LoadingDialogs.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // All three extras are appended to the query string unchanged; a missing extra becomes the
        // text "null" through string concatenation.
        webView.loadUrl(getResources().getString(R.string.http)+"/app/contractPrint?con_code="+conCode+"&con_type="+conType+"&isSign="+isSign);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        // Registered under the same "OCContract" name as in ContractActivity, so the printed page
        // calls enterSign on that name.
        webView.addJavascriptInterface(new SignJsBridge(),"OCContract");
    }

    class SignJsBridge {
        //合同签名
        @JavascriptInterface
        public void enterSign(){
            // Returning RESULT_OK with the original intent is what makes ContractActivity, under
            // request 300, move on to ContractLinePathActivity.
            setResult(RESULT_OK,getIntent());
            finish();
        }
    }


}

/*
 * Shows a contract summary page from the server in a WebView and lets its JavaScript open native
 * screens through the bridge registered as "OCContract". Each bridge method starts a screen for a
 * result under a request code. onActivityResult either moves on to the line-path screen after an
 * electronic signature (request 300), or reloads the page when a child returns RESULT_OK under
 * request 200 or 301. A loading dialog covers the first load and each manual refresh, and it is
 * dismissed when a page finishes loading.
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

public class ContractActivity extends AppCompatActivity {
    
    private WebView webView;
    /**
     * Contract code from the "con_code" extra; it selects the page to load and is passed on after
     * signing.
     */
    private String conCode;
    private Dialog loadingDialog;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 300 comes from customerSign. A RESULT_OK there, as sent by the electronic
        // contract's enterSign, leads straight to ContractLinePathActivity under request 200,
        // whose own RESULT_OK later reloads this page.
        if(requestCode==300&&resultCode==RESULT_OK){
            Intent intent=new Intent(this,ContractLinePathActivity.class);
            intent.putExtra("con_code",conCode);
            startActivityForResult(intent,200);
            return;
        }
        // Request 302 from agreement, and any result other than RESULT_OK, leave the page as it
        // is.
        if((requestCode==200&&resultCode==RESULT_OK)||(requestCode==301&&resultCode==RESULT_OK)){
            webView.reload();
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        Intent intent=getIntent();
        conCode=intent.getStringExtra("con_code");
        HeadTop headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("合同摘要");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headTop.getButtonImage().setVisibility(View.VISIBLE);
        headTop.getButtonImage().setImageResource(R.mipmap.ic_refresh);
        headTop.getButtonImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh from the header button; the dialog is shown again and closed by
                // onPageFinished.
                webView.reload();
                loadingDialog.show();
            }
        });
        webView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        // JavaScript must be on for the page to call the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loadingDialog=LoadingDialogs.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        webView.loadUrl(getResources().getString(R.string.http)+"/app/contract/contractInfo?con_code="+conCode);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        // Page scripts reach the inner class methods below as OCContract.methodName(...); only
        // methods marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(new ContractJsBridge(),"OCContract");
    }

    //js 交互
    class ContractJsBridge{
        //合同签名
        @JavascriptInterface
        public void customerSign(String contractCode,String conType){
            //电子合同
            Intent intent=new Intent(ContractActivity.this,ContractElectronicsActivity.class);
            // isSign "1" opens the electronic contract page in signing mode; eContractInfo opens
            // the same screen with "2".
            intent.putExtra("con_code",contractCode);
            intent.putExtra("con_type",conType);
            intent.putExtra("isSign","1");
            startActivityForResult(intent,300);
        }
        //线上签名
        @JavascriptInterface
        public void customerSign2(String contractCode, String url){
            Intent intent=new Intent(ContractActivity.this,ContractOnlineSign.class);
            intent.putExtra("con_code",contractCode);
            intent.putExtra("url",url);
            startActivityForResult(intent,301);
        }
        @JavascriptInterface
        public void propertyHandoverInfo(String conCode,String mode){
            Intent intent=new Intent(ContractActivity.this,HandoverInfoActivity.class);
            intent.putExtra("con_code",conCode);
            intent.putExtra("mode",mode);
            // Uses request 200, so a RESULT_OK from the handover screen reloads the contract page.
            startActivityForResult(intent,200);
        }
        @JavascriptInterface
        public void notice(String type){
            Intent intent=new Intent(ContractActivity.this,ContractNoticeActivity.class);
            intent.putExtra("type",type);
            startActivityForResult(intent,200);
        }
        @JavascriptInterface
        public void eContractInfo(String contractCode, String conType){
            Intent intent=new Intent(ContractActivity.this,ContractElectronicsActivity.class);
            intent.putExtra("con_code",contractCode);
            intent.putExtra("con_type",conType);
            intent.putExtra("isSign","2");
            startActivityForResult(intent,200);
        }
        @JavascriptInterface
        public void contractBillPay(String orderCode){
            Intent intent=new Intent(ContractActivity.this,BillPayActivity.class);
            intent.putExtra("order_code",orderCode);
            startActivityForResult(intent,200);
        }
        @JavascriptInterface
        public void agreement(String conCode,String url){
            Intent intent=new Intent(ContractActivity.this,ContractOtherAgreement.class);
            intent.putExtra("con_code",conCode);
            intent.putExtra("url",url);
            startActivityForResult(intent,302);
        }
    }
}

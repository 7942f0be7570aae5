/*
 * Shows a web page from the url extra in a WebView with JavaScript enabled. A cancelable loading
 * dialog covers the page while it loads, and the header switches to the page's own title. The page
 * can call typeCheched through the object registered as "OCHouse", which returns the chosen type
 * and st_id to the caller as the result and closes the screen. The submit button instead opens
 * HouseSubmitActivity with the title this screen was launched with.
 */
package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.app.Dialog;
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
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.jaeger.library.StatusBarUtil;

public class HouseWebSelectActivity extends AppCompatActivity {

    private HeadTop headTop;

    private WebView webView;

    private Dialog loadingDialog;

    private Context context;

    /**
     * The launching intent itself; the bridge adds its extras to it and returns it as the result,
     * so the caller also gets back the extras it sent.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_web_select);

        StatusBarUtil.setColor(HouseWebSelectActivity.this, Color.parseColor("#FFFFFF"));

        context = HouseWebSelectActivity.this;

        resultIntent = getIntent();
        final String title = resultIntent.getStringExtra("title");
        String url = resultIntent.getStringExtra("url");

        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        loadingDialog = LoadingDialogs.createLoadingDialog(context);
        // Cancelable, so the user can dismiss it without waiting for onPageFinished.
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        webView.addJavascriptInterface(new JavascriptBridge(), "OCHouse");

        final WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the title from the intent as soon as the page reports its own.
                headTop.setTitle(title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl("javascript:;");

        TextView phone = (TextView) findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.dialPhone(context, "02312345678");
            }
        });

        TextView submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HouseWebSelectActivity.this, HouseSubmitActivity.class);
                // Passes the title from the intent, not the page title now shown in the header.
                intent.putExtra("title", title);
                startActivityForResult(intent, 200);
            }
        });

    }

    class JavascriptBridge {

        @JavascriptInterface
        public void typeCheched(String type, int stId){
            resultIntent.putExtra("type", type);
            resultIntent.putExtra("st_id", stId);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

    }

}

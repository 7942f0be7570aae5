/*
 * Shows the server's address-selection page and returns the chosen address to the caller. onCreate
 * loads /service/serviceMessage with the incoming "str" address and the stored user's id, and
 * exposes ServiceAddressJsBridge as "OCService". The header title follows the page's own title.
 * When the page calls setAddress, the address and hi_code are put on the launch Intent and the
 * activity finishes with RESULT_OK.
 */
package com.valravan.guanjiapo.service;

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

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceAddressActivity extends AppCompatActivity {

    private Context context;
    private WebView webView;

    private HeadTop headTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(ServiceAddressActivity.this, Color.parseColor("#FFFFFF"));

        context = this;

        headTop = (HeadTop) findViewById(R.id.headtop);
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

        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);

        Intent intent = getIntent();
        String address = intent.getStringExtra("str");
        // The values are appended as they are, without encoding. For example, str "A" and user 9
        // give the base plus "/service/serviceMessage?str=A&user_id=9".
        webView.loadUrl(getResources().getString(R.string.http) + "/service/serviceMessage?str=" + address + "&user_id=" + user.getUser_id());

        webView.addJavascriptInterface(new ServiceAddressJsBridge(), "OCService");

        // Updates the header each time the page reports a title, so the header always shows the
        // latest page title.
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                headTop.setTitle(title);
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    class ServiceAddressJsBridge {
        /**
         * 返回选择的地址
         */
        @JavascriptInterface
        public void setAddress(String address, String hiCode) {
            // Reuses the launch Intent, so the caller's other extras come back too, with str
            // replaced by the chosen address.
            Intent intent = getIntent();
            intent.putExtra("str", address);
            intent.putExtra("hi_code",hiCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}

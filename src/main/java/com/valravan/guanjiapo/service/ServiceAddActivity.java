/*
 * Hosts a server web page for creating a service request and links it to native picker screens.
 * onCreate reads the title, page URL and st_id from the launching Intent. It closes the screen
 * unless the URL has the same scheme, host and port as the configured server, and otherwise loads
 * the page with the service id and the stored user's id. The page calls ServiceAddJsBridge,
 * exposed as "OCService", to open native pickers through startActivityForResult. onActivityResult
 * sends each picked value back into the page by running one of its JavaScript functions, then
 * hands every result to the chooser chrome client.
 */
package com.valravan.guanjiapo.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LoadingDialogs;
import com.valravan.guanjiapo.util.ShareWebChromeClient;
import com.jaeger.library.StatusBarUtil;

public class ServiceAddActivity extends AppCompatActivity {

    private Context context;
    private WebView webView;

    /**
     * Parsed from the launching Intent. It is sent in the page URL and to the repair-type and
     * inventory screens.
     */
    private Integer serviceId;
    /**
     * Set only when the repair-type picker (request 200) returns OK, and null before that. This is
     * the id the problem picker receives.
     */
    private Integer selectedServiceId;
    private HeadTop headTop;
    private Dialog loadingDialog;
    /**
     * This chrome client also handles results of requests it starts itself, which is why
     * onActivityResult always passes results on to it.
     */
    private ShareWebChromeClient chooserClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results update the page. Cancelled results skip straight to the chooser client.
        if (RESULT_OK == resultCode) {
            if (requestCode == 200) {
                super.onActivityResult(requestCode, resultCode, data);
                String type = data.getStringExtra("type");
                // Integer.valueOf throws NumberFormatException when st_id is missing or not a
                // decimal number.
                selectedServiceId = Integer.valueOf(data.getStringExtra("st_id"));
                // Calls the page's typeContent function. For example, type "A" with id 5 runs
                // typeContent('A','5').
                webView.loadUrl("javascript:typeContent('" + type + "','" + selectedServiceId + "');");
            } else if (requestCode == 201) {
                String json = data.getStringExtra("json");
                // Hands the problem JSON string to the page's problem function inside double
                // quotes.
                webView.loadUrl("javascript:problem(\"" + json + "\");");
            } else if (requestCode == 203) {
                // When the inventory screen (request 203) returns OK, this screen closes as well.
                finish();
            }
        }
        // Runs for every request code and result, including failures, so the client can finish
        // requests it started.
        chooserClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_webview);
        StatusBarUtil.setColor(ServiceAddActivity.this, Color.parseColor("#FFFFFF"));

        context = this;

        Intent intent = getIntent();
        String titles = intent.getStringExtra("titles");
        String url = intent.getStringExtra("url");
        // st_id must be a decimal string here, or Integer.valueOf throws and creation fails.
        serviceId = Integer.valueOf(intent.getStringExtra("st_id"));

        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(titles);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headTop.setTitleButtonVisible(true);
        // Titles that contain the repair marker text get a visible inventory button. All other
        // titles get a hidden button whose listener does nothing.
        if(titles.indexOf("维修") > -1){
            headTop.setButton("维修清单");
            headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ServiceAddActivity.this, ServiceInventoryActivity.class);
                    intent.putExtra("st_id", serviceId);
                    // Request code 203 routes this screen's result to the finish branch in
                    // onActivityResult.
                    startActivityForResult(intent, 203);
                }
            });
        }else{
            headTop.setButton("费用说明");
            headTop.getTitleButton().setVisibility(View.GONE);
            headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }


        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Checked before any load. A null or foreign URL ends the activity before the page loads
        // or the bridge is added.
        if (!isAppServerUrl(url)) {
            finish();
            return;
        }

        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        webView.loadUrl(url + "?st_id=" + serviceId + "&user_id=" + user.getUser_id());

        webView.addJavascriptInterface(new ServiceAddJsBridge(), "OCService");

        chooserClient = new ShareWebChromeClient(ServiceAddActivity.this, headTop) {
            @Override
            public void onShareComplete() {

            }
        };
        webView.setWebChromeClient(chooserClient);
    }

    private boolean isAppServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(getResources().getString(R.string.http));
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Bridge methods run on a WebView background thread, so anything that touches views is posted
     * with runOnUiThread.
     */
    class ServiceAddJsBridge {
        @JavascriptInterface
        public void applyLmmediately() {
            Intent intent = new Intent(ServiceAddActivity.this, loanImageActivity.class);
            startActivityForResult(intent, 201);
            // finish() is called right after the start, so this screen closes instead of waiting
            // for the request-201 result.
            finish();
        }

        /**
         * 货款协议
         */
        @JavascriptInterface
        public void moneyProtocol() {
            Intent intent = new Intent(ServiceAddActivity.this, loanImageMessageActivity.class);
            startActivityForResult(intent, 202);
            finish();
        }


        /**
         * 故障内容，选择故障类型
         */
        @JavascriptInterface
        public void problemSelect(String json) {
            Intent intent = new Intent(ServiceAddActivity.this, ServiceProblemActivity.class);
            // Sends null when no repair type has been picked yet. The page's JSON is passed
            // through unchanged.
            intent.putExtra("st_id", selectedServiceId);
            intent.putExtra("json", json);
            startActivityForResult(intent, 201);
        }

        @JavascriptInterface
        public void goBack() {
            // Returns the launch Intent as the OK result, so the caller gets its own extras back.
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * 选择维修类型
         */
        @JavascriptInterface
        public void typeSelect() {
            Intent intent = new Intent(ServiceAddActivity.this, ServiceRepairTypeActivity.class);
            intent.putExtra("st_id", serviceId);
            // Request 200 sends the picked type to typeContent in onActivityResult.
            startActivityForResult(intent, 200);
        }

        @JavascriptInterface
        public void loading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call builds a new dialog and overwrites the field, so stopLoading
                    // dismisses only the one stored last.
                    loadingDialog = LoadingDialogs.createLoadingDialog(context);//创建
                    loadingDialog.setCancelable(true);// 可以用“返回键”取消
                    loadingDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void stopLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loading() must have run first, or the field is still null.
                    loadingDialog.dismiss();
                }
            });
        }
    }

}

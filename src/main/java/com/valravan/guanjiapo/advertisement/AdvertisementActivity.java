/*
 * Shows the page given in the url extra inside a WebView with JavaScript on and caching off. It
 * appends type=app to the query string, plus user_id when a user is stored locally. The page calls
 * back through JsBridge, registered as "advertisement", to set share content, open login, reload
 * or close. Login starts with request code 200, and onActivityResult then calls the page's
 * redPacket function with the stored user's id; every other result goes to the chrome client and
 * the share API. The chrome client's onShareComplete calls the page's shareSuccess function.
 */
package com.valravan.guanjiapo.advertisement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.ShareWebChromeClient;
import com.valravan.guanjiapo.util.UrlOverrideWebViewClient;
import com.jaeger.library.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;

//推广有礼
public class AdvertisementActivity extends AppCompatActivity {
    /**
     * Taken from the intent in onCreate; the share link uses it without the added parameters.
     */
    private String url = "";
    private HeadTop headTop;
    private WebView webView;
    private Context context;
    private ShareWebChromeClient chromeClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the login screen opened by JsBridge.login. The local user is read again
        // because login may have stored one; if there is none, the page is not called.
        if (requestCode == 200) {
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if(user != null) {
                //执行H5允许弹出红包
                webView.loadUrl("javascript:redPacket("+user.getUser_id()+");");//调用js代码
            }
        } else {
            // Any other request code goes to both the chrome client and the share API so that
            // their own flows receive the result.
            chromeClient.handleActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_webview);
        //沉浸式状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        url = getIntent().getStringExtra("url");
        headTop = (HeadTop) findViewById(R.id.headtop);
        //返回
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // 获取webview 的websettings

        WebSettings settings = webView.getSettings();
        //设置WebView缓存模式 LOAD_NO_CACHE：不使用缓存，只从网络获取数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭WebView中缓存
        // 设置WebView支持可以执行javascript
        settings.setJavaScriptEnabled(true);
        // 允许javascript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        // The separator depends on whether the url already has a query. For example, page?a=1
        // becomes page?a=1&user_id=42&type=app and page becomes page?user_id=42&type=app; with no
        // stored user only type=app is added.
        if(url.contains("?")) {
            String params = "";
            if(user != null) {
                params = "&user_id=" + user.getUser_id() + "&type=app";
            } else {
                params = "&type=app";
            }
            webView.loadUrl(url + params);
        } else {
            String params = "";
            if(user != null) {
                params = "?user_id=" + user.getUser_id() + "&type=app";
            } else {
                params = "?type=app";
            }
            webView.loadUrl(url + params);
        }
        // Subclassed here so that a finished share calls back into the page.
        chromeClient = new ShareWebChromeClient(this, headTop) {
            @Override
            public void onShareComplete() {
                //执行H5分享成功方法
                webView.loadUrl("javascript:shareSuccess();");//调用js代码
            }
        };

        // Static, so this array applies to every ShareWebChromeClient once it is set.
        ShareWebChromeClient.sharePages = new String[]{"租房有礼", "注册有礼", "清水房托管"};
        //设置默认的WebChromeClient
        webView.setWebChromeClient(chromeClient);
        //设置WebViewClient处理点击链接
        webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        // Exposes JsBridge to page scripts as window.advertisement; page scripts can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JsBridge(), "advertisement");
    }

    //JavaScript调用Java端代码
    class JsBridge {
        @JavascriptInterface
        public void share(String shareTitle, String shareDescription, String shareThumbUrl) {
            //分享标题
            chromeClient.shareTitle = shareTitle;
            //分享描述
            chromeClient.shareDescription = shareDescription;
            //分享地址
            chromeClient.shareUrl = url;
            //分享图标URL
            chromeClient.shareThumbUrl = shareThumbUrl;
        }

        @JavascriptInterface
        public void login() {
            // 跳转到登录页面
            Intent intent = new Intent(AdvertisementActivity.this, LoginActivity.class);
            // Request code 200 sends the return to the red packet branch in onActivityResult.
            startActivityForResult(intent, 200);
        }

        @JavascriptInterface
        public void refresh() {
            // 桥接方法在后台线程执行，WebView只能在主线程使用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds the url the same way as onCreate, so a user who has logged in since
                    // then gets user_id added on reload.
                    DBHelper dbHelper = new DBHelper(context);
                    User user = dbHelper.queryUser(dbHelper);
                    if(url.contains("?")) {
                        String params = "";
                        if(user != null) {
                            params = "&user_id=" + user.getUser_id() + "&type=app";
                        } else {
                            params = "&type=app";
                        }
                        webView.loadUrl(url + params);
                    } else {
                        String params = "";
                        if(user != null) {
                            params = "?user_id=" + user.getUser_id() + "&type=app";
                        } else {
                            params = "?type=app";
                        }
                        webView.loadUrl(url + params);
                    }
                }
            });
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void goBack() {
            // Does the same as the header's back button.
            AdvertisementActivity.this.finish();
        }

    }
}

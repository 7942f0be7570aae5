/*
 * Sends every link the WebView would follow into AdvertisementActivity, passed in the "url" extra,
 * instead of loading it in place. Links that contain "tel:" dial a number instead.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.advertisement.AdvertisementActivity;

public class UrlOverrideWebViewClient extends WebViewClient {
    private Activity activity;

    public UrlOverrideWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(activity, AdvertisementActivity.class);
        // Any link containing "http" is passed on unchanged. Others are dialed if they contain
        // "tel:", or else get the R.string.http text prefixed.
        if (!url.contains("http")) {
            if (url.contains("tel:")) {
                CommonUtils.dialPhone(activity, url.replaceAll("tel://", ""));
                return true;
            } else url = activity.getResources().getString(R.string.http) + url;
        }
        intent.putExtra("url", url);
        activity.startActivity(intent);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}

/*
 * Plain bean with two nullable strings, ad_image and ad_url, and matching accessors; nothing
 * checks or parses the values.
 */
package com.valravan.guanjiapo.model;

/**
 * 广告
 */
public class Advertisement {
    private String ad_image;
    private String ad_url;

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
}

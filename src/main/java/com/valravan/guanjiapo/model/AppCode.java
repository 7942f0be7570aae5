/*
 * Plain holder for five values with getters and setters and no logic. ab_versionCode is a boxed
 * Integer, so it is null until set, and unboxing it into an int then throws NullPointerException.
 * The other four fields are strings that may also be null.
 */
package com.valravan.guanjiapo.model;

/**
 * 应用版本信息（服务器返回）
 */
public class AppCode {
    private String ap_code;
    private Integer ab_versionCode;
    private String ap_href;
    private String ap_sha1;
    private String ap_content;

    public String getAp_code() {
        return ap_code;
    }

    public Integer getAb_versionCode() {
        return ab_versionCode;
    }

    public String getAp_href() {
        return ap_href;
    }

    public String getAp_sha1() {
        return ap_sha1;
    }

    public String getAp_content() {
        return ap_content;
    }

    public void setAp_code(String ap_code) {
        this.ap_code = ap_code;
    }

    public void setAb_versionCode(Integer ab_versionCode) {
        this.ab_versionCode = ab_versionCode;
    }

    public void setAp_href(String ap_href) {
        this.ap_href = ap_href;
    }

    public void setAp_sha1(String ap_sha1) {
        this.ap_sha1 = ap_sha1;
    }

    public void setAp_content(String ap_content) {
        this.ap_content = ap_content;
    }
}

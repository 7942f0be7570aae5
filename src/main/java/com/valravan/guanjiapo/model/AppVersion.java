/*
 * Plain holder for update details: app and apk names, sha1, content, url and version values, with
 * accessors and no checks. verCode is a primitive int, so it reads 0 until set rather than null,
 * unlike AppCode's boxed ab_versionCode. Every other field is a string that stays null until set.
 */
package com.valravan.guanjiapo.model;

/**
 * 应用更新信息
 */
public class AppVersion {
    private String appName;
    private String apkName;
    private String sha1;
    private String content;
    private String url;
    /**
     * Being primitive, it can be compared numerically without a null check.
     */
    private int verCode;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public String getApkName() {
        return apkName;
    }

    public String getSha1() {
        return sha1;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

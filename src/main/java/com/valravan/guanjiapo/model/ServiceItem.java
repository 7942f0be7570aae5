/*
 * Pairs two Integer values, icon_bg and icon_img, with a String icon_item, and the accessors only
 * store and return them. The Integers stay null until set, so unboxing them before that throws
 * NullPointerException.
 */
package com.valravan.guanjiapo.model;

public class ServiceItem {

    private Integer icon_bg;
    private Integer icon_img;
    private String icon_item;

    public Integer getIcon_bg() {
        return icon_bg;
    }

    public Integer getIcon_img() {
        return icon_img;
    }

    public String getIcon_item() {
        return icon_item;
    }

    public void setIcon_bg(Integer icon_bg) {
        this.icon_bg = icon_bg;
    }

    public void setIcon_img(Integer icon_img) {
        this.icon_img = icon_img;
    }

    public void setIcon_item(String icon_item) {
        this.icon_item = icon_item;
    }
}

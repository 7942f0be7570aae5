/*
 * Plain holder for one service type: id, name, content, price, logo, a redrict_path string and two
 * icon strings. Every field is a reference type that stays null until set, and the class does no
 * validation. st_money is a boxed Double, so passing a missing price to CommonUtils.formatDecimal
 * or CommonUtils.round unboxes null and throws NullPointerException.
 */
package com.valravan.guanjiapo.model;

/**
 * 服务类型
 */
public class ServiceType {
    private Integer st_id;
    private String st_name;
    private String st_content;
    private Double st_money;
    private String st_logo;
    private String redrict_path;
    /**
     * default_icon and click_icon are two independent strings; which one is shown is decided by
     * callers, not here.
     */
    private String default_icon;
    private String click_icon;

    public Integer getSt_id() {
        return st_id;
    }

    public String getSt_name() {
        return st_name;
    }

    public String getSt_content() {
        return st_content;
    }

    public Double getSt_money() {
        return st_money;
    }

    public String getSt_logo() {
        return st_logo;
    }

    public String getRedrict_path() {
        return redrict_path;
    }

    public String getDefault_icon() {
        return default_icon;
    }

    public String getClick_icon() {
        return click_icon;
    }

    public void setSt_id(Integer st_id) {
        this.st_id = st_id;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public void setSt_content(String st_content) {
        this.st_content = st_content;
    }

    public void setSt_money(Double st_money) {
        this.st_money = st_money;
    }

    public void setSt_logo(String st_logo) {
        this.st_logo = st_logo;
    }

    public void setRedrict_path(String redrict_path) {
        this.redrict_path = redrict_path;
    }

    public void setDefault_icon(String default_icon) {
        this.default_icon = default_icon;
    }

    public void setClick_icon(String click_icon) {
        this.click_icon = click_icon;
    }
}

/*
 * Holds eight String values, an order_sn and seven view_ fields, each with a getter and setter and
 * no other logic. Every field is text, including view_money and view_date, so nothing here formats
 * or parses. Whatever string is set is returned unchanged, and each field starts null.
 */
package com.valravan.guanjiapo.model;

public class OrderVo {
    /**
     * OrderInfo and PayModel have fields with this same name, but nothing here links the objects.
     * Copying the value from one to another is left to callers.
     */
    private String order_sn;
    private String view_date;
    private String view_icon;
    private String view_money;
    private String view_status;
    private String view_status_color;
    private String view_title;
    private String view_type;
    public String getOrder_sn() {
        return order_sn;
    }
    public String getView_date() {
        return view_date;
    }
    public String getView_icon() {
        return view_icon;
    }
    public String getView_money() {
        return view_money;
    }
    public String getView_status() {
        return view_status;
    }
    public String getView_status_color() {
        return view_status_color;
    }
    public String getView_title() {
        return view_title;
    }
    public String getView_type() {
        return view_type;
    }
    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
    public void setView_date(String view_date) {
        this.view_date = view_date;
    }
    public void setView_icon(String view_icon) {
        this.view_icon = view_icon;
    }
    public void setView_money(String view_money) {
        this.view_money = view_money;
    }
    public void setView_status(String view_status) {
        this.view_status = view_status;
    }
    public void setView_status_color(String view_status_color) {
        this.view_status_color = view_status_color;
    }
    public void setView_title(String view_title) {
        this.view_title = view_title;
    }
    public void setView_type(String view_type) {
        this.view_type = view_type;
    }
}

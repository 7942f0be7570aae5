/*
 * A data holder for one bill row, with a getter and setter per field and no constructor beyond the
 * implicit one, so every field starts null. Nearly every value, including bco_money, order_money
 * and order_date, is kept as a String. This class therefore does no arithmetic, parsing or
 * formatting, and callers convert the text themselves. Only bco_cycle and bco_status are Integers.
 */
package com.valravan.guanjiapo.model;

public class NewBillList {
    private String bco_title;//标题
    private String bco_tip;//提示
    private String bco_code;//帐单编号
    private Integer bco_cycle;//周期
    /**
     * Text, not a number. Comparing two amounts as Strings orders them character by character, so
     * "100" sorts before "20".
     */
    private String bco_money;//金额
    private String order_sn;
    private String order_type;
    private String order_money;
    /**
     * order_status_color is a separate field and is not updated when this one changes.
     */
    private String order_status;
    private String order_title;
    private String order_date;
    private String order_status_color;
    private String bco_desc;
    /**
     * An Integer, so besides the two codes in its note it can also be null, and unboxing null into
     * an int throws NullPointerException.
     */
    private Integer bco_status;//是否推送(1是 0否)




    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public Integer getBco_status() {
        return bco_status;
    }

    public void setBco_status(Integer bco_status) {
        this.bco_status = bco_status;
    }

    public String getBco_tip() {
        return bco_tip;
    }

    public void setBco_tip(String bco_tip) {
        this.bco_tip = bco_tip;
    }

    public String getBco_title() {
        return bco_title;
    }

    public void setBco_title(String bco_title) {
        this.bco_title = bco_title;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_status_color() {
        return order_status_color;
    }

    public void setOrder_status_color(String order_status_color) {
        this.order_status_color = order_status_color;
    }

    public String getBco_code() {
        return bco_code;
    }

    public void setBco_code(String bco_code) {
        this.bco_code = bco_code;
    }

    public Integer getBco_cycle() {
        return bco_cycle;
    }

    public void setBco_cycle(Integer bco_cycle) {
        this.bco_cycle = bco_cycle;
    }

    public String getBco_money() {
        return bco_money;
    }

    public void setBco_money(String bco_money) {
        this.bco_money = bco_money;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getBco_desc() {
        return bco_desc;
    }

    public void setBco_desc(String bco_desc) {
        this.bco_desc = bco_desc;
    }
}

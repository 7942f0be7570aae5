/*
 * Mutable bean describing one bill, where each getter and setter reads or stores its field
 * unchanged with no checks or conversion. Money, times, remarks and the status colour and label
 * are all held as strings, so any parsing or formatting is left to callers. The two numeric fields
 * are boxed Integers that stay null until set.
 */
package com.valravan.guanjiapo.model;

/**
 * 账单详情
 */
public class BillInfo {

    /**
     * The amount is kept as text, so no rounding or numeric parsing happens in this class.
     */
    private String bill_money;
    private String bill_pay_channel;
    private String bill_pay_time;
    private String bill_remarks;
    /**
     * Boxed, so it is null when never set, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer bill_status;
    /**
     * Kept beside bill_status and bill_status_str, but each setter touches only its own field, so
     * callers keep the three consistent.
     */
    private String bill_status_color;
    private String bill_status_str;
    private String bill_title;
    /**
     * Also a boxed Integer and null until set.
     */
    private Integer order_is_appraise;
    private String order_sn;
    private String trade_code;

    public String getBill_money() {
        return bill_money;
    }

    public String getBill_pay_channel() {
        return bill_pay_channel;
    }

    public String getBill_pay_time() {
        return bill_pay_time;
    }

    public String getBill_remarks() {
        return bill_remarks;
    }

    public Integer getBill_status() {
        return bill_status;
    }

    public String getBill_status_color() {
        return bill_status_color;
    }

    public String getBill_status_str() {
        return bill_status_str;
    }

    public String getBill_title() {
        return bill_title;
    }

    public Integer getOrder_is_appraise() {
        return order_is_appraise;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public void setBill_money(String bill_money) {
        this.bill_money = bill_money;
    }

    public void setBill_pay_channel(String bill_pay_channel) {
        this.bill_pay_channel = bill_pay_channel;
    }

    public void setBill_pay_time(String bill_pay_time) {
        this.bill_pay_time = bill_pay_time;
    }

    public void setBill_remarks(String bill_remarks) {
        this.bill_remarks = bill_remarks;
    }

    public void setBill_status(Integer bill_status) {
        this.bill_status = bill_status;
    }

    public void setBill_status_color(String bill_status_color) {
        this.bill_status_color = bill_status_color;
    }

    public void setBill_status_str(String bill_status_str) {
        this.bill_status_str = bill_status_str;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public void setOrder_is_appraise(Integer order_is_appraise) {
        this.order_is_appraise = order_is_appraise;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }
}

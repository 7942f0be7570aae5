/*
 * Mutable bean with seven nullable properties and no checks or derived values; callers fill it
 * through setters and read it back through getters. Bean-based tools name the properties after the
 * accessors, so hi_code and user_id keep their underscores.
 */
package com.valravan.guanjiapo.model;

public class Deposit {
    private String hi_code;
    /**
     * payMoney is text, so any arithmetic on it needs parsing first, and a malformed value is not
     * caught here.
     */
    private String payMoney;
    private String payWay;
    private String remarks;
    private Integer reserveDay;
    private String subscribeMonth;
    private String user_ip;


    public String getHi_code() {
        return hi_code;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getReserveDay() {
        return reserveDay;
    }

    public String getSubscribeMonth() {
        return subscribeMonth;
    }

    public String getUser_ip() {
        return user_ip;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReserveDay(Integer reserveDay) {
        this.reserveDay = reserveDay;
    }

    public void setSubscribeMonth(String subscribeMonth) {
        this.subscribeMonth = subscribeMonth;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }
}

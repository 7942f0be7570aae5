/*
 * Bundles an order_sn, a pay_channel string and an Integer user_id. All three start null, and the
 * accessors store and return them unchanged with no checks.
 */
package com.valravan.guanjiapo.model;

public class PayModel {

    private String order_sn;
    private String pay_channel;
    private Integer user_id;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}

/*
 * Groups five values for one order behind plain accessors. Only order_amount_pay is numeric and
 * the rest are kept as text; no method converts between them.
 */
package com.valravan.guanjiapo.model;

public class OrderInfo {
    private String detail_amount_coupon;
    private Double order_amount_pay; //支付金额
    /**
     * Kept apart from the Double field above, and neither setter updates the other. Code that
     * changes the amount must set both fields to keep them matching.
     */
    private String order_amount_pay_str;    //支付金额
    private String order_amount_total;  //合计
    private String order_sn;    //订单号

    public String getDetail_amount_coupon() {
        return detail_amount_coupon;
    }

    public Double getOrder_amount_pay() {
        return order_amount_pay;
    }

    public String getOrder_amount_pay_str() {
        return order_amount_pay_str;
    }

    public String getOrder_amount_total() {
        return order_amount_total;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setDetail_amount_coupon(String detail_amount_coupon) {
        this.detail_amount_coupon = detail_amount_coupon;
    }

    public void setOrder_amount_pay(Double order_amount_pay) {
        this.order_amount_pay = order_amount_pay;
    }

    public void setOrder_amount_pay_str(String order_amount_pay_str) {
        this.order_amount_pay_str = order_amount_pay_str;
    }

    public void setOrder_amount_total(String order_amount_total) {
        this.order_amount_total = order_amount_total;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}

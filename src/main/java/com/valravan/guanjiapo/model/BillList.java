/*
 * Bean holding a bill code and a repayment amount behind plain accessors.
 */
package com.valravan.guanjiapo.model;

/**
 * 租客首页-》待支付账单列表
 */
public class BillList {

    private String bcb_code;
    private Double bcb_repayment;

    public String getBcb_code() {
        return bcb_code;
    }

    public void setBcb_code(String bcb_code) {
        this.bcb_code = bcb_code;
    }

    /**
     * Boxed Double, null until set, so unboxing an unset value throws.
     */
    public Double getBcb_repayment() {
        return bcb_repayment;
    }

    public void setBcb_repayment(Double bcb_repayment) {
        this.bcb_repayment = bcb_repayment;
    }
}

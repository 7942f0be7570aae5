/*
 * Mutable bean of six display strings for one list entry, each set and read as given; no
 * formatting or parsing happens here.
 */
package com.valravan.guanjiapo.model;

public class FinancePayFlowStatementVo {
    /**
     * 租管宝号
     */
    private String trade_code;
    /**
     * 支出/收入（¥100.00）
     */
    private String bill_money;
    /**
     * 账单标题
     */
    private String bill_title;
    /**
     * 列表时间格式：2018.12.03 11:23
     */
    private String bill_time;
    /**
     * 状态
     */
    private String bill_status;
    /**
     * 状态颜色图片
     */
    private String bill_status_color;

    /**
     * Returns the preformatted text, so a caller must strip the currency sign and parse the digits
     * before it can sum or compare amounts.
     */
    public String getBill_money() {
        return bill_money;
    }

    public String getBill_status() {
        return bill_status;
    }

    public String getBill_status_color() {
        return bill_status_color;
    }

    /**
     * Returns text, so sorting by it compares characters. That order matches time order only while
     * every value keeps the same zero-padded layout.
     */
    public String getBill_time() {
        return bill_time;
    }

    public String getBill_title() {
        return bill_title;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public void setBill_money(String bill_money) {
        this.bill_money = bill_money;
    }

    public void setBill_status(String bill_status) {
        this.bill_status = bill_status;
    }

    public void setBill_status_color(String bill_status_color) {
        this.bill_status_color = bill_status_color;
    }

    public void setBill_time(String bill_time) {
        this.bill_time = bill_time;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }
}

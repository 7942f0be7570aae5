/*
 * Holds one record's title, time and amount as display-ready strings, so callers show them as they
 * are. No number or date parsing happens here, and any field may be null.
 */
package com.valravan.guanjiapo.model;

/**
 * 充值记录
 */
public class UserAssetsRecordVo {
    private String uar_title;
    private String uar_trade_time_str;
    private String uar_trade_amount_str;

    public String getUar_title() {
        return uar_title;
    }

    public String getUar_trade_time_str() {
        return uar_trade_time_str;
    }

    public String getUar_trade_amount_str() {
        return uar_trade_amount_str;
    }

    public void setUar_title(String uar_title) {
        this.uar_title = uar_title;
    }

    public void setUar_trade_time_str(String uar_trade_time_str) {
        this.uar_trade_time_str = uar_trade_time_str;
    }

    public void setUar_trade_amount_str(String uar_trade_amount_str) {
        this.uar_trade_amount_str = uar_trade_amount_str;
    }
}

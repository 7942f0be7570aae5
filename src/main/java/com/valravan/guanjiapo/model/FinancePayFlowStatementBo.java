/*
 * Mutable bean pairing a customer code and text year, month and date with Double income and outgo
 * totals, set and read through plain accessors.
 */
package com.valravan.guanjiapo.model;

public class FinancePayFlowStatementBo {
    private String bs_customerCode;
    private String bs_year;
    private String bs_month;
    private String bs_date;
    /**
     * Double is binary floating point, so adding 0.1 and 0.2 yields 0.30000000000000004, and money
     * sums kept here can drift by such fractions. Unboxing an unset value throws
     * NullPointerException.
     */
    private Double in_money;
    private Double out_money;

    public String getBs_customerCode() {
        return bs_customerCode;
    }

    public String getBs_date() {
        return bs_date;
    }

    public String getBs_month() {
        return bs_month;
    }

    public String getBs_year() {
        return bs_year;
    }

    public Double getIn_money() {
        return in_money;
    }

    public Double getOut_money() {
        return out_money;
    }

    public void setBs_customerCode(String bs_customerCode) {
        this.bs_customerCode = bs_customerCode;
    }

    public void setBs_date(String bs_date) {
        this.bs_date = bs_date;
    }

    public void setBs_month(String bs_month) {
        this.bs_month = bs_month;
    }

    public void setBs_year(String bs_year) {
        this.bs_year = bs_year;
    }

    public void setIn_money(Double in_money) {
        this.in_money = in_money;
    }

    public void setOut_money(Double out_money) {
        this.out_money = out_money;
    }
}

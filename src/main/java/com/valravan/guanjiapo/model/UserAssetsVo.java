/*
 * Holds five values, four Strings and a Double price, through plain accessors with no checks or
 * conversion.
 */
package com.valravan.guanjiapo.model;

public class UserAssetsVo {
    private String pay_way;
    private String pr_benefit_name;
    private String pr_name;
    /**
     * A Double stores binary floating point, so 0.1 + 0.2 comes out as 0.30000000000000004 when
     * printed. The field is also null until set.
     */
    private Double pr_price;
    private String pr_sn;
    public String getPay_way() {
        return pay_way;
    }
    public String getPr_benefit_name() {
        return pr_benefit_name;
    }
    public String getPr_name() {
        return pr_name;
    }
    public Double getPr_price() {
        return pr_price;
    }
    public String getPr_sn() {
        return pr_sn;
    }
    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }
    public void setPr_benefit_name(String pr_benefit_name) {
        this.pr_benefit_name = pr_benefit_name;
    }
    public void setPr_name(String pr_name) {
        this.pr_name = pr_name;
    }
    public void setPr_price(Double pr_price) {
        this.pr_price = pr_price;
    }
    public void setPr_sn(String pr_sn) {
        this.pr_sn = pr_sn;
    }

}

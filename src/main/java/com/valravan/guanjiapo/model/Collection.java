/*
 * Mutable bean of two boxed Integers and three strings, including a date kept as text. Each getter
 * and setter passes its value through unchanged.
 */
package com.valravan.guanjiapo.model;

public class Collection {
    private String ccp_phone;
    private Integer hc_bools;
    private String hc_date;
    private Integer hc_id;
    private String hi_code;

    public String getCcp_phone() {
        return ccp_phone;
    }

    /**
     * The Integer fields are null until set, so check them before unboxing.
     */
    public Integer getHc_bools() {
        return hc_bools;
    }

    /**
     * The date is a plain string, so no parsing or validation happens here.
     */
    public String getHc_date() {
        return hc_date;
    }

    public Integer getHc_id() {
        return hc_id;
    }

    public String getHi_code() {
        return hi_code;
    }

    public void setCcp_phone(String ccp_phone) {
        this.ccp_phone = ccp_phone;
    }

    public void setHc_bools(Integer hc_bools) {
        this.hc_bools = hc_bools;
    }

    public void setHc_date(String hc_date) {
        this.hc_date = hc_date;
    }

    public void setHc_id(Integer hc_id) {
        this.hc_id = hc_id;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }
}

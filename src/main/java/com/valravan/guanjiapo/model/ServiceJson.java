/*
 * Holds four values, hi_code, house_address, house_longlat and an Integer p_type, behind plain
 * accessors with no parsing or checks.
 */
package com.valravan.guanjiapo.model;

public class ServiceJson {
    private String hi_code;
    private String house_address;
    /**
     * Stored as a single String that nothing here splits or validates, so whatever format the
     * caller sets is returned as-is.
     */
    private String house_longlat;
    private Integer p_type;

    public String getHi_code() {
        return hi_code;
    }

    public String getHouse_address() {
        return house_address;
    }

    public String getHouse_longlat() {
        return house_longlat;
    }

    public Integer getP_type() {
        return p_type;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }

    public void setHouse_longlat(String house_longlat) {
        this.house_longlat = house_longlat;
    }

    public void setP_type(Integer p_type) {
        this.p_type = p_type;
    }
}

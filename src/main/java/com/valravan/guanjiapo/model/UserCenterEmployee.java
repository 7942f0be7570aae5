/*
 * Plain holder for an employee's name and phone plus a house_address string, with getters and
 * setters; values are stored unchecked, and any of them may be null.
 */
package com.valravan.guanjiapo.model;

/**
 * 管家
 */
public class UserCenterEmployee {
    private String em_name;
    private String em_phone;
    private String house_address;

    public String getEm_name() {
        return em_name;
    }

    public String getEm_phone() {
        return em_phone;
    }

    public String getHouse_address() {
        return house_address;
    }

    public void setEm_name(String em_name) {
        this.em_name = em_name;
    }

    public void setEm_phone(String em_phone) {
        this.em_phone = em_phone;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }
}

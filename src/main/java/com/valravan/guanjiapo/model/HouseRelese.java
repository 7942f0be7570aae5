/*
 * A data holder with one private field plus a getter and setter per value, and no other behavior.
 * Nothing is derived, validated or kept in step between fields. Some values appear twice in
 * different forms: hr_date is a Date beside hr_dateStr as text, and hr_sate is an Integer beside
 * hr_stateStr and hr_stateColor as text. Each copy must be set separately, because no setter
 * updates another field.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

/**
 * Only the implicit no-argument constructor exists, so every field is null until its setter is
 * called.
 */
public class HouseRelese {
    private Integer hr_id;
    private String hr_path;
    private String hr_name;
    private String hr_region;
    private String hr_renovation;
    private String hr_phone;
    private String hr_personName;
    private Integer user_id;
    /**
     * A Double stored as given, with no rounding or scale applied here.
     */
    private Double hr_money;
    private Integer hr_s;
    private Integer hr_t;
    private Integer hr_w;
    /**
     * Setting this number leaves hr_stateStr and hr_stateColor as they were. A caller that changes
     * it must refresh those two strings itself.
     */
    private Integer hr_sate;
    private String hr_stateStr;
    private String hr_stateColor;
    private String hr_paymentType;
    /**
     * The same Date instance goes in and out through the accessors, so changing a returned Date
     * also changes this object's value.
     */
    private Date hr_date;
    private String hr_dateStr;
    /**
     * Uses the hi_ prefix where its neighbours use hr_. The accessor names follow the field, so
     * they are getHi_newDate and setHi_newDate.
     */
    private String hi_newDate;

    public String getHi_newDate() {
        return hi_newDate;
    }

    public void setHi_newDate(String hi_newDate) {
        this.hi_newDate = hi_newDate;
    }

    public String getHr_dateStr() {
        return hr_dateStr;
    }

    public void setHr_dateStr(String hr_dateStr) {
        this.hr_dateStr = hr_dateStr;
    }

    public Integer getHr_id() {
        return hr_id;
    }

    public void setHr_id(Integer hr_id) {
        this.hr_id = hr_id;
    }

    public String getHr_path() {
        return hr_path;
    }

    public void setHr_path(String hr_path) {
        this.hr_path = hr_path;
    }

    public String getHr_name() {
        return hr_name;
    }

    public void setHr_name(String hr_name) {
        this.hr_name = hr_name;
    }

    public String getHr_region() {
        return hr_region;
    }

    public void setHr_region(String hr_region) {
        this.hr_region = hr_region;
    }

    public String getHr_renovation() {
        return hr_renovation;
    }

    public void setHr_renovation(String hr_renovation) {
        this.hr_renovation = hr_renovation;
    }

    public String getHr_phone() {
        return hr_phone;
    }

    public void setHr_phone(String hr_phone) {
        this.hr_phone = hr_phone;
    }

    public String getHr_personName() {
        return hr_personName;
    }

    public void setHr_personName(String hr_personName) {
        this.hr_personName = hr_personName;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Double getHr_money() {
        return hr_money;
    }

    public void setHr_money(Double hr_money) {
        this.hr_money = hr_money;
    }

    public Integer getHr_s() {
        return hr_s;
    }

    public void setHr_s(Integer hr_s) {
        this.hr_s = hr_s;
    }

    public Integer getHr_t() {
        return hr_t;
    }

    public void setHr_t(Integer hr_t) {
        this.hr_t = hr_t;
    }

    public Integer getHr_w() {
        return hr_w;
    }

    public void setHr_w(Integer hr_w) {
        this.hr_w = hr_w;
    }

    public Integer getHr_sate() {
        return hr_sate;
    }

    public void setHr_sate(Integer hr_sate) {
        this.hr_sate = hr_sate;
    }

    public String getHr_stateStr() {
        return hr_stateStr;
    }

    public void setHr_stateStr(String hr_stateStr) {
        this.hr_stateStr = hr_stateStr;
    }

    public String getHr_stateColor() {
        return hr_stateColor;
    }

    public void setHr_stateColor(String hr_stateColor) {
        this.hr_stateColor = hr_stateColor;
    }

    public String getHr_paymentType() {
        return hr_paymentType;
    }

    public void setHr_paymentType(String hr_paymentType) {
        this.hr_paymentType = hr_paymentType;
    }

    public Date getHr_date() {
        return hr_date;
    }

    public void setHr_date(Date hr_date) {
        this.hr_date = hr_date;
    }
}

/*
 * Mutable bean listing one contract with its house: codes, state, rent, dates, address and cover
 * image. Each getter and setter reads or stores its field directly. The three Date fields are
 * java.util.Date objects held by reference, so the bean and whoever passed or fetched a Date share
 * one mutable object. Related fields are not linked: nothing derives one value from another or
 * checks that they agree.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

/**
 * APP租客个人中心，我的房源
 */

public class ContractPageListBo {
    private String con_a;
    private Integer con_agreedRepayDate;
    private Integer con_agreedRepayDay;
    private String con_code;
    private Date con_createTime;
    private Date con_endDate;
    /**
     * The Integer state sits beside its colour and label strings. Each setter changes only its own
     * field, so callers must keep the three consistent.
     */
    private Integer con_optionState;
    private String con_optionState_color;
    private String con_optionState_str;
    /**
     * Boxed Double, null until set, so check it before unboxing.
     */
    private Double con_rent;
    private Integer con_rentFreeMode;
    private Date con_startDate;
    /**
     * Held as text and set on its own. Nothing here computes it from con_startDate and
     * con_endDate.
     */
    private String con_totalDate;
    private String con_type;
    private String hi_code;
    private String house_address;
    private String image_cover;

    public String getCon_a() {
        return con_a;
    }

    public Integer getCon_agreedRepayDate() {
        return con_agreedRepayDate;
    }

    public Integer getCon_agreedRepayDay() {
        return con_agreedRepayDay;
    }

    public String getCon_code() {
        return con_code;
    }

    /**
     * Returns the stored Date itself, so calling a setter such as setTime on it changes this bean
     * as well.
     */
    public Date getCon_createTime() {
        return con_createTime;
    }

    public Date getCon_endDate() {
        return con_endDate;
    }

    public Integer getCon_optionState() {
        return con_optionState;
    }

    public String getCon_optionState_color() {
        return con_optionState_color;
    }

    public String getCon_optionState_str() {
        return con_optionState_str;
    }

    public Double getCon_rent() {
        return con_rent;
    }

    public Integer getCon_rentFreeMode() {
        return con_rentFreeMode;
    }

    public Date getCon_startDate() {
        return con_startDate;
    }

    public String getCon_totalDate() {
        return con_totalDate;
    }

    public String getCon_type() {
        return con_type;
    }

    public String getHi_code() {
        return hi_code;
    }

    public String getHouse_address() {
        return house_address;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public void setCon_a(String con_a) {
        this.con_a = con_a;
    }

    public void setCon_agreedRepayDate(Integer con_agreedRepayDate) {
        this.con_agreedRepayDate = con_agreedRepayDate;
    }

    public void setCon_agreedRepayDay(Integer con_agreedRepayDay) {
        this.con_agreedRepayDay = con_agreedRepayDay;
    }

    public void setCon_code(String con_code) {
        this.con_code = con_code;
    }

    public void setCon_createTime(Date con_createTime) {
        this.con_createTime = con_createTime;
    }

    public void setCon_endDate(Date con_endDate) {
        this.con_endDate = con_endDate;
    }

    public void setCon_optionState(Integer con_optionState) {
        this.con_optionState = con_optionState;
    }

    public void setCon_optionState_color(String con_optionState_color) {
        this.con_optionState_color = con_optionState_color;
    }

    public void setCon_optionState_str(String con_optionState_str) {
        this.con_optionState_str = con_optionState_str;
    }

    public void setCon_rent(Double con_rent) {
        this.con_rent = con_rent;
    }

    public void setCon_rentFreeMode(Integer con_rentFreeMode) {
        this.con_rentFreeMode = con_rentFreeMode;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through this
     * bean.
     */
    public void setCon_startDate(Date con_startDate) {
        this.con_startDate = con_startDate;
    }

    public void setCon_totalDate(String con_totalDate) {
        this.con_totalDate = con_totalDate;
    }

    public void setCon_type(String con_type) {
        this.con_type = con_type;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }
}

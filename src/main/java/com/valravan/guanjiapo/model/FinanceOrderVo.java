/*
 * Mutable bean for one record identified by bco_id and bco_code. It mixes integer codes with
 * display strings, image and symbol text, dates, a BigDecimal payment and cycle counters. It has
 * no logic: fields start null and setters store values as given. Paired fields are not linked, for
 * example bco_orderType with bco_orderType_str, bco_orderType_img and bco_orderType_symbol, or
 * bco_optionState with its _str, _color and _where fields. Whoever fills one must fill the rest.
 */
package com.valravan.guanjiapo.model;

import java.math.BigDecimal;
import java.util.Date;

public class FinanceOrderVo {
    private String bco_orderType_symbol;
    private Integer bco_optionState;
    private String bco_optionState_str;
    private Integer bco_optionState_where;
    private String bco_optionState_color;
    private String bco_code;
    private Integer bco_orderType;
    private String bco_orderType_str;
    private String bco_orderType_img;
    private String bco_customer;
    /**
     * Separate from bco_orderType; the two are set and read independently.
     */
    private Integer bco_type;
    /**
     * Text key stored as given; this class does not look it up or check it, and house_address is
     * set separately.
     */
    private String hi_code;
    private String house_address;
    /**
     * A Boolean wrapper with three states, null, true and false; testing it directly with if
     * (getOnContractCode()) throws NullPointerException when it is unset.
     */
    private Boolean onContractCode;
    private Integer bco_state;
    private String bco_cooperater;
    private Integer bco_id;
    private Integer bco_butler;
    /**
     * Both dates are mutable java.util.Date objects, held and returned by reference, so editing
     * one received from a getter changes this record.
     */
    private Date bco_createTime;
    private Date bco_currentDate;
    /**
     * Nothing here checks bco_currentCycle against bco_totalCycle, so a current cycle above the
     * total is stored without complaint.
     */
    private Integer bco_totalCycle;
    private Integer bco_currentCycle;
    /**
     * Not derived from bco_currentCycle; it stays null unless set.
     */
    private String bco_currentCycle_str;
    private Integer bco_currentBalPay;
    /**
     * BigDecimal equals also weighs scale, so 5.0 and 5.00 are unequal by equals; compare payments
     * with compareTo.
     */
    private BigDecimal bco_currentPayment;
    /**
     * bco_currentOverCycle and bco_currentOverDay are independent of each other and of the cycle
     * fields; unboxing either while null throws NullPointerException.
     */
    private Integer bco_currentOverCycle;
    private Integer bco_currentOverDay;
    /**
     * A String code held alongside bco_code; nothing here relates the two.
     */
    private String contractObject_code;

    /**
     * Explicit no-argument constructor and the class's only one, which bean tools need so they can
     * create an instance before calling setters.
     */
    public FinanceOrderVo() {
    }

    public Integer getBco_butler() {
        return bco_butler;
    }

    public String getBco_code() {
        return bco_code;
    }

    public String getBco_cooperater() {
        return bco_cooperater;
    }

    public Date getBco_createTime() {
        return bco_createTime;
    }

    public Integer getBco_currentBalPay() {
        return bco_currentBalPay;
    }

    public Integer getBco_currentCycle() {
        return bco_currentCycle;
    }

    public String getBco_currentCycle_str() {
        return bco_currentCycle_str;
    }

    public Date getBco_currentDate() {
        return bco_currentDate;
    }

    public Integer getBco_currentOverCycle() {
        return bco_currentOverCycle;
    }

    public Integer getBco_currentOverDay() {
        return bco_currentOverDay;
    }

    public BigDecimal getBco_currentPayment() {
        return bco_currentPayment;
    }

    public String getBco_customer() {
        return bco_customer;
    }

    public Integer getBco_id() {
        return bco_id;
    }

    public Integer getBco_optionState() {
        return bco_optionState;
    }

    public String getBco_optionState_color() {
        return bco_optionState_color;
    }

    public String getBco_optionState_str() {
        return bco_optionState_str;
    }

    public Integer getBco_optionState_where() {
        return bco_optionState_where;
    }

    public Integer getBco_orderType() {
        return bco_orderType;
    }

    public String getBco_orderType_img() {
        return bco_orderType_img;
    }

    public String getBco_orderType_str() {
        return bco_orderType_str;
    }

    public String getBco_orderType_symbol() {
        return bco_orderType_symbol;
    }

    public Integer getBco_state() {
        return bco_state;
    }

    public Integer getBco_totalCycle() {
        return bco_totalCycle;
    }

    public Integer getBco_type() {
        return bco_type;
    }

    public String getContractObject_code() {
        return contractObject_code;
    }

    public String getHi_code() {
        return hi_code;
    }

    public String getHouse_address() {
        return house_address;
    }

    /**
     * Uses the get prefix rather than is. JavaBean introspection accepts is only for primitive
     * boolean, so this getter is what exposes onContractCode as a property to bean-based tools.
     */
    public Boolean getOnContractCode() {
        return onContractCode;
    }

    public void setBco_butler(Integer bco_butler) {
        this.bco_butler = bco_butler;
    }

    public void setBco_code(String bco_code) {
        this.bco_code = bco_code;
    }

    public void setBco_cooperater(String bco_cooperater) {
        this.bco_cooperater = bco_cooperater;
    }

    /**
     * Keeps the caller's Date, so later edits the caller makes to it show here too.
     */
    public void setBco_createTime(Date bco_createTime) {
        this.bco_createTime = bco_createTime;
    }

    public void setBco_currentBalPay(Integer bco_currentBalPay) {
        this.bco_currentBalPay = bco_currentBalPay;
    }

    public void setBco_currentCycle(Integer bco_currentCycle) {
        this.bco_currentCycle = bco_currentCycle;
    }

    public void setBco_currentCycle_str(String bco_currentCycle_str) {
        this.bco_currentCycle_str = bco_currentCycle_str;
    }

    public void setBco_currentDate(Date bco_currentDate) {
        this.bco_currentDate = bco_currentDate;
    }

    public void setBco_currentOverCycle(Integer bco_currentOverCycle) {
        this.bco_currentOverCycle = bco_currentOverCycle;
    }

    public void setBco_currentOverDay(Integer bco_currentOverDay) {
        this.bco_currentOverDay = bco_currentOverDay;
    }

    public void setBco_currentPayment(BigDecimal bco_currentPayment) {
        this.bco_currentPayment = bco_currentPayment;
    }

    public void setBco_customer(String bco_customer) {
        this.bco_customer = bco_customer;
    }

    public void setBco_id(Integer bco_id) {
        this.bco_id = bco_id;
    }

    public void setBco_optionState(Integer bco_optionState) {
        this.bco_optionState = bco_optionState;
    }

    public void setBco_optionState_color(String bco_optionState_color) {
        this.bco_optionState_color = bco_optionState_color;
    }

    public void setBco_optionState_str(String bco_optionState_str) {
        this.bco_optionState_str = bco_optionState_str;
    }

    public void setBco_optionState_where(Integer bco_optionState_where) {
        this.bco_optionState_where = bco_optionState_where;
    }

    public void setBco_orderType(Integer bco_orderType) {
        this.bco_orderType = bco_orderType;
    }

    public void setBco_orderType_img(String bco_orderType_img) {
        this.bco_orderType_img = bco_orderType_img;
    }

    public void setBco_orderType_str(String bco_orderType_str) {
        this.bco_orderType_str = bco_orderType_str;
    }

    public void setBco_orderType_symbol(String bco_orderType_symbol) {
        this.bco_orderType_symbol = bco_orderType_symbol;
    }

    /**
     * Stores the code as given, with no check against a set of allowed values.
     */
    public void setBco_state(Integer bco_state) {
        this.bco_state = bco_state;
    }

    public void setBco_totalCycle(Integer bco_totalCycle) {
        this.bco_totalCycle = bco_totalCycle;
    }

    public void setBco_type(Integer bco_type) {
        this.bco_type = bco_type;
    }

    public void setContractObject_code(String contractObject_code) {
        this.contractObject_code = contractObject_code;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }

    public void setOnContractCode(Boolean onContractCode) {
        this.onContractCode = onContractCode;
    }
}

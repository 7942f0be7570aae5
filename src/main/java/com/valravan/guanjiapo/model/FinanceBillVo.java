/*
 * Mutable bean describing one record through dates, BigDecimal amounts, integer codes and display
 * strings, with a childs list of the same type so records can nest into a tree. It holds no logic:
 * every field starts null and changes only through its setter. Nothing keeps a code in step with
 * its matching _str or _color text, or with its _where variant. Code that fills the integer fields
 * must fill the paired strings too, or readers will see mismatched values.
 */
package com.valravan.guanjiapo.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class FinanceBillVo {
    /**
     * Stored and returned as the same array reference, so a caller that edits the array from
     * getRepaymentDateArr also changes this object.
     */
    private String[] repaymentDateArr;
    private Date bcb_realPaymentDate;
    private Date bcb_agreedDate;
    private Date bcb_createTime;//新建时间
    /**
     * BigDecimal equals also compares scale, so 10.0 and 10.00 are unequal by equals; compare
     * amounts with compareTo, which treats them as equal.
     */
    private BigDecimal bcb_realPayment;
    private BigDecimal bcb_repayment;
    private Integer bcb_state;
    /**
     * Text kept alongside bcb_state; setBcb_state does not update it, so both must be set
     * together.
     */
    private String bcb_state_str;
    private String bcb_state_color;
    private Integer bcb_type;
    private String bcb_type_str;
    private String bcb_type_in;
    private Integer bcb_id;
    private Integer bcb_operater;
    private Integer bcb_creator;
    private String bcb_remarks;
    private BigDecimal bcb_balance;
    private Integer bcb_budgetState;
    private Date bcb_repaymentDate;
    /**
     * Independent of bcb_repaymentDate; nothing here checks that it falls on or after that date.
     */
    private Date repaymentEndDate;
    private String bcb_code;
    private String bcb_payWay;
    private Integer bcb_isRepay;
    private String bco_code;
    private Integer bcb_cycle;//期数
    private String bco_cooperater;
    /**
     * Integer, so it is null when unset; unboxing it to int for arithmetic would then throw
     * NullPointerException.
     */
    private Integer bcb_overdueDay;//逾期
    private Integer bcb_balPay;//结清
    private String bcb_balPay_str;
    private String bcb_repayment_color;
    /**
     * Separate from bcb_cycle; setting either leaves the other unchanged.
     */
    private Integer bcb_cycle_where;
    private Integer bcb_state_where;
    /**
     * Self-referencing list that lets a record hold nested records. It stays null until setChilds
     * is called, so recursive walkers must handle null at each level.
     */
    private List<FinanceBillVo> childs;

    /**
     * Only constructor and it takes no arguments, so bean tools can create an instance and then
     * fill it through setters; keep it if other constructors are added.
     */
    public FinanceBillVo() {
    }

    /**
     * Returns the stored Date itself; java.util.Date is mutable, so changing the returned object
     * changes this record.
     */
    public Date getBcb_agreedDate() {
        return bcb_agreedDate;
    }

    public Integer getBcb_balPay() {
        return bcb_balPay;
    }

    public String getBcb_balPay_str() {
        return bcb_balPay_str;
    }

    /**
     * Nothing here computes the balance from bcb_repayment and bcb_realPayment; it holds whatever
     * was set.
     */
    public BigDecimal getBcb_balance() {
        return bcb_balance;
    }

    public Integer getBcb_budgetState() {
        return bcb_budgetState;
    }

    public String getBcb_code() {
        return bcb_code;
    }

    public Date getBcb_createTime() {
        return bcb_createTime;
    }

    public Integer getBcb_creator() {
        return bcb_creator;
    }

    public Integer getBcb_cycle() {
        return bcb_cycle;
    }

    public Integer getBcb_cycle_where() {
        return bcb_cycle_where;
    }

    public Integer getBcb_id() {
        return bcb_id;
    }

    public Integer getBcb_isRepay() {
        return bcb_isRepay;
    }

    public Integer getBcb_operater() {
        return bcb_operater;
    }

    public Integer getBcb_overdueDay() {
        return bcb_overdueDay;
    }

    public String getBcb_payWay() {
        return bcb_payWay;
    }

    public BigDecimal getBcb_realPayment() {
        return bcb_realPayment;
    }

    public Date getBcb_realPaymentDate() {
        return bcb_realPaymentDate;
    }

    public String getBcb_remarks() {
        return bcb_remarks;
    }

    public BigDecimal getBcb_repayment() {
        return bcb_repayment;
    }

    public Date getBcb_repaymentDate() {
        return bcb_repaymentDate;
    }

    public String getBcb_repayment_color() {
        return bcb_repayment_color;
    }

    public Integer getBcb_state() {
        return bcb_state;
    }

    public String getBcb_state_color() {
        return bcb_state_color;
    }

    public String getBcb_state_str() {
        return bcb_state_str;
    }

    public Integer getBcb_state_where() {
        return bcb_state_where;
    }

    public Integer getBcb_type() {
        return bcb_type;
    }

    /**
     * A String, unlike the Integer bcb_type; the two are set independently.
     */
    public String getBcb_type_in() {
        return bcb_type_in;
    }

    public String getBcb_type_str() {
        return bcb_type_str;
    }

    public String getBco_code() {
        return bco_code;
    }

    public String getBco_cooperater() {
        return bco_cooperater;
    }

    /**
     * Returns the live list, so additions made by the caller appear in this record.
     */
    public List<FinanceBillVo> getChilds() {
        return childs;
    }

    public String[] getRepaymentDateArr() {
        return repaymentDateArr;
    }

    public Date getRepaymentEndDate() {
        return repaymentEndDate;
    }

    /**
     * Keeps the caller's Date object, so later changes the caller makes to it show through here.
     */
    public void setBcb_agreedDate(Date bcb_agreedDate) {
        this.bcb_agreedDate = bcb_agreedDate;
    }

    public void setBcb_balPay(Integer bcb_balPay) {
        this.bcb_balPay = bcb_balPay;
    }

    public void setBcb_balPay_str(String bcb_balPay_str) {
        this.bcb_balPay_str = bcb_balPay_str;
    }

    public void setBcb_balance(BigDecimal bcb_balance) {
        this.bcb_balance = bcb_balance;
    }

    public void setBcb_budgetState(Integer bcb_budgetState) {
        this.bcb_budgetState = bcb_budgetState;
    }

    public void setBcb_code(String bcb_code) {
        this.bcb_code = bcb_code;
    }

    public void setBcb_createTime(Date bcb_createTime) {
        this.bcb_createTime = bcb_createTime;
    }

    public void setBcb_creator(Integer bcb_creator) {
        this.bcb_creator = bcb_creator;
    }

    public void setBcb_cycle(Integer bcb_cycle) {
        this.bcb_cycle = bcb_cycle;
    }

    public void setBcb_cycle_where(Integer bcb_cycle_where) {
        this.bcb_cycle_where = bcb_cycle_where;
    }

    public void setBcb_id(Integer bcb_id) {
        this.bcb_id = bcb_id;
    }

    public void setBcb_isRepay(Integer bcb_isRepay) {
        this.bcb_isRepay = bcb_isRepay;
    }

    public void setBcb_operater(Integer bcb_operater) {
        this.bcb_operater = bcb_operater;
    }

    public void setBcb_overdueDay(Integer bcb_overdueDay) {
        this.bcb_overdueDay = bcb_overdueDay;
    }

    public void setBcb_payWay(String bcb_payWay) {
        this.bcb_payWay = bcb_payWay;
    }

    public void setBcb_realPayment(BigDecimal bcb_realPayment) {
        this.bcb_realPayment = bcb_realPayment;
    }

    public void setBcb_realPaymentDate(Date bcb_realPaymentDate) {
        this.bcb_realPaymentDate = bcb_realPaymentDate;
    }

    public void setBcb_remarks(String bcb_remarks) {
        this.bcb_remarks = bcb_remarks;
    }

    public void setBcb_repayment(BigDecimal bcb_repayment) {
        this.bcb_repayment = bcb_repayment;
    }

    public void setBcb_repaymentDate(Date bcb_repaymentDate) {
        this.bcb_repaymentDate = bcb_repaymentDate;
    }

    public void setBcb_repayment_color(String bcb_repayment_color) {
        this.bcb_repayment_color = bcb_repayment_color;
    }

    public void setBcb_state(Integer bcb_state) {
        this.bcb_state = bcb_state;
    }

    public void setBcb_state_color(String bcb_state_color) {
        this.bcb_state_color = bcb_state_color;
    }

    public void setBcb_state_str(String bcb_state_str) {
        this.bcb_state_str = bcb_state_str;
    }

    public void setBcb_state_where(Integer bcb_state_where) {
        this.bcb_state_where = bcb_state_where;
    }

    public void setBcb_type(Integer bcb_type) {
        this.bcb_type = bcb_type;
    }

    public void setBcb_type_in(String bcb_type_in) {
        this.bcb_type_in = bcb_type_in;
    }

    public void setBcb_type_str(String bcb_type_str) {
        this.bcb_type_str = bcb_type_str;
    }

    public void setBco_code(String bco_code) {
        this.bco_code = bco_code;
    }

    public void setBco_cooperater(String bco_cooperater) {
        this.bco_cooperater = bco_cooperater;
    }

    public void setChilds(List<FinanceBillVo> childs) {
        this.childs = childs;
    }

    /**
     * Stores the array without copying it; a null argument leaves the property unset.
     */
    public void setRepaymentDateArr(String[] repaymentDateArr) {
        this.repaymentDateArr = repaymentDateArr;
    }

    public void setRepaymentEndDate(Date repaymentEndDate) {
        this.repaymentEndDate = repaymentEndDate;
    }
}

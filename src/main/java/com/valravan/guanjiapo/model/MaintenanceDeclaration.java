/*
 * A data holder for one record, with a private field and a plain getter and setter per value.
 * Nothing is computed, checked or copied, and the implicit no-argument constructor leaves every
 * field null. Several values come in pairs that no setter keeps in step: md_time as a Date next to
 * md_dateStr as text, md_state with state_color, and md_agentApplyer or md_applyType each with a
 * separate name string. Whoever fills one side of a pair must fill the other. A pageNo field lives
 * in the same object as the record fields.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class MaintenanceDeclaration {
    /**
     * A page number carried in the same instance as the record values; nothing in this class reads
     * it.
     */
    private Integer pageNo;
    private Integer md_id;
    private  Integer user_id;
    private String md_name;//申报人姓名
    private String md_number;//申报人
    private String md_type;//申报人类型
    private String md_problem;//问题说明
    /**
     * The accessors pass the same Date instance in and out, so changing a returned Date changes
     * this record as well.
     */
    private Date md_time;//期望联系时间
    /**
     * Not derived from md_time by this class; it holds only whatever text a caller sets.
     */
    private String md_dateStr;//期望联系时间(中文)
    private String md_address;//房屋地址
    private String md_people;//联系人
    private String md_phone;//联系人申报
    /**
     * A String, so status checks compare text. state_color is not updated when this value changes.
     */
    private String md_state;//申报状态
    private Integer em_id;
    /**
     * setMd_CustomerImage stores the caller's array itself, and getMd_CustomerImage returns that
     * same array. Writing into a returned array alters the stored image, and a null array stays
     * null.
     */
    private byte[] md_CustomerImage;//图片
    private Date mdg_time;
    /**
     * Because the field is a String, checks against the codes in its note must compare text, as in
     * "1".equals(mdg_state).
     */
    private String mdg_state;//结算状态(0:未结算  1 :已结算)
    private String mdg_moneyCode;
    /**
     * A Double stored as given; no rounding or currency scale is applied in this class.
     */
    private Double bco_shouldMoney;//结算金额
    private String md_source;//来源
    /**
     * An Integer id stored apart from agentApplyer_Name. Setting one never fills in the other.
     */
    private Integer md_agentApplyer;
    private  String agentApplyer_Name;
    /**
     * Kept separately from typeOfApply_Name, and neither setter looks up or fills in the other.
     */
    private String md_applyType;
    private  String typeOfApply_Name;
    private String md_clearOrder;//结算单号
    private String md_contactpeople;//联系人
    private String md_contactPhone;//联系电话
    private String mo_content;//工单内容(修改申报)
    private String st_name;//城市名
    /**
     * st_id and st_name are independent fields, and nothing here derives one from the other.
     */
    private  Integer st_id;//城市id
    /**
     * Text stored as given; this class does not choose it from md_state or any other field.
     */
    private String state_color;
    private String type;
    /**
     * Stored as a single String, and no splitting happens here, so callers separate the entries
     * themselves.
     */
    private String orderPerson;/**工单抄送人(逗号分隔)*/
    private String bco_code;
    private Integer bco_num;
    private String bill_recipient;/**抬头*/
    /**
     * A String compared as text. It is separate from md_state and mdg_state, and none of the three
     * changes when another does.
     */
    private String bill_state;/**账单状态(pd_class)*/
    /**
     * A further address field beside md_address and house_address. The three are stored
     * separately, and no accessor falls back from one to another.
     */
    private String  hi_address;/**房屋地址*/
    /**
     * An Integer, so a record without a house id reads as null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer hi_id;
    private  String hi_code;
    private String house_address;/**
     * 帐单地址*/

    public String getHi_address() {
        return hi_address;
    }

    public void setHi_address(String hi_address) {
        this.hi_address = hi_address;
    }

    public Integer getHi_id() {
        return hi_id;
    }

    public void setHi_id(Integer hi_id) {
        this.hi_id = hi_id;
    }

    public String getHi_code() {
        return hi_code;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public Integer getBco_num() {
        return bco_num;
    }

    public void setBco_num(Integer bco_num) {
        this.bco_num = bco_num;
    }

    public String getBco_code() {
        return bco_code;
    }

    public void setBco_code(String bco_code) {
        this.bco_code = bco_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState_color() {
        return state_color;
    }

    public void setState_color(String state_color) {
        this.state_color = state_color;
    }

    public byte[] getMd_CustomerImage() {
        return md_CustomerImage;
    }

    public void setMd_CustomerImage(byte[] md_CustomerImage) {
        this.md_CustomerImage = md_CustomerImage;
    }

    public String getSt_name() {
        return st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getMd_id() {
        return md_id;
    }

    public void setMd_id(Integer md_id) {
        this.md_id = md_id;
    }

    public String getMd_name() {
        return md_name;
    }

    public void setMd_name(String md_name) {
        this.md_name = md_name;
    }

    public String getMd_number() {
        return md_number;
    }

    public void setMd_number(String md_number) {
        this.md_number = md_number;
    }

    public String getMd_type() {
        return md_type;
    }

    public void setMd_type(String md_type) {
        this.md_type = md_type;
    }

    public String getMd_problem() {
        return md_problem;
    }

    public void setMd_problem(String md_problem) {
        this.md_problem = md_problem;
    }

    public Date getMd_time() {
        return md_time;
    }

    public void setMd_time(Date md_time) {
        this.md_time = md_time;
    }

    public String getMd_address() {
        return md_address;
    }

    public void setMd_address(String md_address) {
        this.md_address = md_address;
    }

    public String getMd_people() {
        return md_people;
    }

    public void setMd_people(String md_people) {
        this.md_people = md_people;
    }

    public String getMd_phone() {
        return md_phone;
    }

    public void setMd_phone(String md_phone) {
        this.md_phone = md_phone;
    }

    public String getMd_state() {
        return md_state;
    }

    public void setMd_state(String md_state) {
        this.md_state = md_state;
    }

    public String getMdg_state() {
        return mdg_state;
    }

    public void setMdg_state(String mdg_state) {
        this.mdg_state = mdg_state;
    }

    public Date getMdg_time() {
        return mdg_time;
    }

    public void setMdg_time(Date mdg_time) {
        this.mdg_time = mdg_time;
    }

    public String getMdg_moneyCode() {
        return mdg_moneyCode;
    }

    public void setMdg_moneyCode(String mdg_moneyCode) {
        this.mdg_moneyCode = mdg_moneyCode;
    }

    public Double getBco_shouldMoney() {
        return bco_shouldMoney;
    }

    public void setBco_shouldMoney(Double bco_shouldMoney) {
        this.bco_shouldMoney = bco_shouldMoney;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getEm_id() {
        return em_id;
    }

    public void setEm_id(Integer em_id) {
        this.em_id = em_id;
    }

    public String getMd_dateStr() {
        return md_dateStr;
    }

    public void setMd_dateStr(String md_dateStr) {
        this.md_dateStr = md_dateStr;
    }

    public String getMd_source() {
        return md_source;
    }

    public void setMd_source(String md_source) {
        this.md_source = md_source;
    }

    public Integer getMd_agentApplyer() {
        return md_agentApplyer;
    }

    public void setMd_agentApplyer(Integer md_agentApplyer) {
        this.md_agentApplyer = md_agentApplyer;
    }

    public String getAgentApplyer_Name() {
        return agentApplyer_Name;
    }

    public void setAgentApplyer_Name(String agentApplyer_Name) {
        this.agentApplyer_Name = agentApplyer_Name;
    }

    public String getMd_applyType() {
        return md_applyType;
    }

    public void setMd_applyType(String md_applyType) {
        this.md_applyType = md_applyType;
    }

    public String getTypeOfApply_Name() {
        return typeOfApply_Name;
    }

    public void setTypeOfApply_Name(String typeOfApply_Name) {
        this.typeOfApply_Name = typeOfApply_Name;
    }

    public String getMd_clearOrder() {
        return md_clearOrder;
    }

    public void setMd_clearOrder(String md_clearOrder) {
        this.md_clearOrder = md_clearOrder;
    }

    public String getMd_contactpeople() {
        return md_contactpeople;
    }

    public void setMd_contactpeople(String md_contactpeople) {
        this.md_contactpeople = md_contactpeople;
    }

    public String getMd_contactPhone() {
        return md_contactPhone;
    }

    public void setMd_contactPhone(String md_contactPhone) {
        this.md_contactPhone = md_contactPhone;
    }

    public String getMo_content() {
        return mo_content;
    }

    public void setMo_content(String mo_content) {
        this.mo_content = mo_content;
    }

    public Integer getSt_id() {
        return st_id;
    }

    public void setSt_id(Integer st_id) {
        this.st_id = st_id;
    }

    public String getOrderPerson() {
        return orderPerson;
    }

    public void setOrderPerson(String orderPerson) {
        this.orderPerson = orderPerson;
    }

    public String getBill_recipient() {
        return bill_recipient;
    }

    public void setBill_recipient(String bill_recipient) {
        this.bill_recipient = bill_recipient;
    }

    public String getBill_state() {
        return bill_state;
    }

    public void setBill_state(String bill_state) {
        this.bill_state = bill_state;
    }

    public String getHouse_address() {
        return house_address;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }
}

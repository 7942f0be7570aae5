/*
 * A plain data holder with no logic of its own. Every field is private with a matching getter and
 * setter, and nothing is computed, checked or copied between them. All numeric fields use boxed
 * types, so an unset value reads back as null rather than 0, and a caller that unboxes one must
 * handle that. Fields named size, pageNo and pageSize sit in the same object as the per-house
 * fields, so one instance can carry both. Accessor names keep the field's underscore, so hi_id
 * pairs with getHi_id and setHi_id.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;
import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every field stays
 * null until its setter runs.
 */
public class HouseList {
    private Integer size;
    private Integer pageNo;
    private Integer pageSize;
    /**
     * An Integer, so null, 0 and any other value are three distinct states, and only the last two
     * can be unboxed to int.
     */
    private Integer hi_bools;
    private Integer hi_id;
    private Integer hi_floor;
    private String  hi_name;
    /**
     * Stored as a Double exactly as set; no rounding or scale is applied anywhere in this class.
     */
    private Double  hi_measure;
    /**
     * Also a Double with no rounding or scale applied here, so any display format is chosen by the
     * caller.
     */
    private Double  hi_money;
    private String  hi_district;
    private String  hi_address;
    private String  hi_metro;
    private String  hi_busLine;
    private String  hi_function;
    private String  hi_orientation;
    private String  hi_busStation;
    private String hi_code;
    /**
     * Kept as text, unlike contract_expiryDate, which is a Date. This class does no parsing or
     * formatting between the two.
     */
    private String hi_date;
    private Integer hc_id;
    /**
     * Held as a String even though its note speaks of 0, so a zero check has to compare text, as
     * in "0".equals(hi_state). Comparing against the Integer 0 with equals is always false.
     */
    private String hi_state;/**是否有图纸0为无，其余为有*/
    private  String hi_project;
    private  String hi_newDate;
    private  String hi_content;
    private  String propertyInfo_quyu;
    private  Integer propertyInfo_floor;
    private  String propertyInfo_coordinate;
    private  Integer  exMonth;
    private  String his_name;//区
    private  String upn_sname;
    private  String em_phone;
    /**
     * setMoneys stores the caller's list object itself, and getMoneys hands back that same object.
     * An edit made through either reference is therefore seen by both, and null stays null.
     */
    private List<String>  moneys;
    private  String hm_path;
    /**
     * An Integer rather than an int, so unboxing an unset value into an int throws
     * NullPointerException.
     */
    private  Integer hi_isForRent;//是否已登记

    private String conim_id;

    /**
     * java.util.Date is mutable, and these accessors pass the same instance in and out. Changing a
     * Date returned by the getter changes this object's value too.
     */
    private Date contract_expiryDate;
    /**
     * These accessors come before the houseTSW declaration they use. Java resolves a field
     * anywhere in the class body, so the pair behaves like every other getter and setter here.
     */
    public String getHouseTSW() {
        return houseTSW;
    }

    public void setHouseTSW(String houseTSW) {
        this.houseTSW = houseTSW;
    }

    private String houseTSW;

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getHi_bools() {
        return hi_bools;
    }

    public void setHi_bools(Integer hi_bools) {
        this.hi_bools = hi_bools;
    }

    public Integer getHi_id() {
        return hi_id;
    }

    public void setHi_id(Integer hi_id) {
        this.hi_id = hi_id;
    }

    public Integer getHi_floor() {
        return hi_floor;
    }

    public void setHi_floor(Integer hi_floor) {
        this.hi_floor = hi_floor;
    }

    public String getHi_name() {
        return hi_name;
    }

    public void setHi_name(String hi_name) {
        this.hi_name = hi_name;
    }

    public Double getHi_measure() {
        return hi_measure;
    }

    public void setHi_measure(Double hi_measure) {
        this.hi_measure = hi_measure;
    }

    public Double getHi_money() {
        return hi_money;
    }

    public void setHi_money(Double hi_money) {
        this.hi_money = hi_money;
    }

    public String getHi_district() {
        return hi_district;
    }

    public void setHi_district(String hi_district) {
        this.hi_district = hi_district;
    }

    public String getHi_address() {
        return hi_address;
    }

    public void setHi_address(String hi_address) {
        this.hi_address = hi_address;
    }

    public String getHi_metro() {
        return hi_metro;
    }

    public void setHi_metro(String hi_metro) {
        this.hi_metro = hi_metro;
    }

    public String getHi_busLine() {
        return hi_busLine;
    }

    public void setHi_busLine(String hi_busLine) {
        this.hi_busLine = hi_busLine;
    }

    public String getHi_function() {
        return hi_function;
    }

    public void setHi_function(String hi_function) {
        this.hi_function = hi_function;
    }

    public String getHi_orientation() {
        return hi_orientation;
    }

    public void setHi_orientation(String hi_orientation) {
        this.hi_orientation = hi_orientation;
    }

    public String getHi_busStation() {
        return hi_busStation;
    }

    public void setHi_busStation(String hi_busStation) {
        this.hi_busStation = hi_busStation;
    }

    public String getHi_code() {
        return hi_code;
    }

    public void setHi_code(String hi_code) {
        this.hi_code = hi_code;
    }

    public String getHi_date() {
        return hi_date;
    }

    public void setHi_date(String hi_date) {
        this.hi_date = hi_date;
    }

    public Integer getHc_id() {
        return hc_id;
    }

    public void setHc_id(Integer hc_id) {
        this.hc_id = hc_id;
    }

    public String getHi_state() {
        return hi_state;
    }

    public void setHi_state(String hi_state) {
        this.hi_state = hi_state;
    }

    public String getHi_project() {
        return hi_project;
    }

    public void setHi_project(String hi_project) {
        this.hi_project = hi_project;
    }

    public String getHi_newDate() {
        return hi_newDate;
    }

    public void setHi_newDate(String hi_newDate) {
        this.hi_newDate = hi_newDate;
    }

    public String getHi_content() {
        return hi_content;
    }

    public void setHi_content(String hi_content) {
        this.hi_content = hi_content;
    }

    public String getPropertyInfo_quyu() {
        return propertyInfo_quyu;
    }

    public void setPropertyInfo_quyu(String propertyInfo_quyu) {
        this.propertyInfo_quyu = propertyInfo_quyu;
    }

    public Integer getPropertyInfo_floor() {
        return propertyInfo_floor;
    }

    public void setPropertyInfo_floor(Integer propertyInfo_floor) {
        this.propertyInfo_floor = propertyInfo_floor;
    }

    public String getPropertyInfo_coordinate() {
        return propertyInfo_coordinate;
    }

    public void setPropertyInfo_coordinate(String propertyInfo_coordinate) {
        this.propertyInfo_coordinate = propertyInfo_coordinate;
    }

    public Integer getExMonth() {
        return exMonth;
    }

    public void setExMonth(Integer exMonth) {
        this.exMonth = exMonth;
    }

    public String getUpn_sname() {
        return upn_sname;
    }

    public void setUpn_sname(String upn_sname) {
        this.upn_sname = upn_sname;
    }



    public String getEm_phone() {
        return em_phone;
    }

    public void setEm_phone(String em_phone) {
        this.em_phone = em_phone;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getMoneys() {
        return moneys;
    }

    public void setMoneys(List<String> moneys) {
        this.moneys = moneys;
    }

    public String getHm_path() {
        return hm_path;
    }

    public void setHm_path(String hm_path) {
        this.hm_path = hm_path;
    }

    public String getHis_name() {
        return his_name;
    }

    public void setHis_name(String his_name) {
        this.his_name = his_name;
    }

    /**
     * Returns the boxed value exactly as stored, null included.
     */
    public Integer getHi_isForRent() {
        return hi_isForRent;
    }

    public void setHi_isForRent(Integer hi_isForRent) {
        this.hi_isForRent = hi_isForRent;
    }

    public String getConim_id() {
        return conim_id;
    }

    public void setConim_id(String conim_id) {
        this.conim_id = conim_id;
    }

    public Date getContract_expiryDate() {
        return contract_expiryDate;
    }

    public void setContract_expiryDate(Date contract_expiryDate) {
        this.contract_expiryDate = contract_expiryDate;
    }
}

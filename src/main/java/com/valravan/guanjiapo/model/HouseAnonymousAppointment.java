/*
 * Mutable bean for one record holding a time, a name, a phone, an address, a coordinate string and
 * free text, with links to hi_id and user_id. It also carries pageNo and pageSize values. No
 * method derives or validates anything; every field starts null and changes only through its
 * setter.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class HouseAnonymousAppointment {
    /**
     * Date is mutable and is stored and returned by reference, so a caller that edits a Date it
     * passed in or got back changes this record.
     */
    private Date haa_time;
    private String haa_name;
    /**
     * Colour text paired with ha_operationState; the two are set independently, so updating the
     * state without the colour leaves them out of step.
     */
    private String ha_operationStateColor;
    private String haa_txt;
    private String haa_path;
    /**
     * hi_id and user_id are Integer references, so null marks an unset link rather than zero.
     */
    private Integer hi_id;
    private Integer user_id;
    private Integer haa_source;
    private String haa_house_type;
    private String haa_phone;
    /**
     * The coordinate is a single String, so any split into numbers happens outside this class, and
     * a malformed value is stored without complaint.
     */
    private String haa_coordinate;
    private Integer haa_id;
    private String haa_address;
    private String ha_operationState;
    private String haa_type;
    private String haa_num;

    //内部参数
    private Integer pageNo ;
    /**
     * pageNo and pageSize have no defaults here, and unboxing either while null throws
     * NullPointerException. Nothing here rejects zero or negative values.
     */
    private Integer pageSize;

    public String getHa_operationState() {
        return ha_operationState;
    }

    public String getHa_operationStateColor() {
        return ha_operationStateColor;
    }

    public String getHaa_address() {
        return haa_address;
    }

    public String getHaa_coordinate() {
        return haa_coordinate;
    }

    public String getHaa_house_type() {
        return haa_house_type;
    }

    public Integer getHaa_id() {
        return haa_id;
    }

    public String getHaa_name() {
        return haa_name;
    }

    public String getHaa_num() {
        return haa_num;
    }

    public String getHaa_path() {
        return haa_path;
    }

    public String getHaa_phone() {
        return haa_phone;
    }

    public Integer getHaa_source() {
        return haa_source;
    }

    public Date getHaa_time() {
        return haa_time;
    }

    public String getHaa_txt() {
        return haa_txt;
    }

    public String getHaa_type() {
        return haa_type;
    }

    public Integer getHi_id() {
        return hi_id;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setHa_operationState(String ha_operationState) {
        this.ha_operationState = ha_operationState;
    }

    public void setHa_operationStateColor(String ha_operationStateColor) {
        this.ha_operationStateColor = ha_operationStateColor;
    }

    public void setHaa_address(String haa_address) {
        this.haa_address = haa_address;
    }

    public void setHaa_coordinate(String haa_coordinate) {
        this.haa_coordinate = haa_coordinate;
    }

    public void setHaa_house_type(String haa_house_type) {
        this.haa_house_type = haa_house_type;
    }

    public void setHaa_id(Integer haa_id) {
        this.haa_id = haa_id;
    }

    public void setHaa_name(String haa_name) {
        this.haa_name = haa_name;
    }

    public void setHaa_num(String haa_num) {
        this.haa_num = haa_num;
    }

    public void setHaa_path(String haa_path) {
        this.haa_path = haa_path;
    }

    public void setHaa_phone(String haa_phone) {
        this.haa_phone = haa_phone;
    }

    public void setHaa_source(Integer haa_source) {
        this.haa_source = haa_source;
    }

    public void setHaa_time(Date haa_time) {
        this.haa_time = haa_time;
    }

    public void setHaa_txt(String haa_txt) {
        this.haa_txt = haa_txt;
    }

    public void setHaa_type(String haa_type) {
        this.haa_type = haa_type;
    }

    public void setHi_id(Integer hi_id) {
        this.hi_id = hi_id;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}

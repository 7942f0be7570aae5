/*
 * Holds one coupon record as a mutable bean whose private fields are read and written only through
 * plain getters and setters, with no validation, conversion or derived values. All fields are
 * wrapper or reference types, so each one starts as null and stays null until its setter runs.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class UserCouponsVo {


	/**
	 * Returns the same Date object that was passed to the setter, so a caller who changes that
	 * Date after setting it also changes what this getter returns.
	 */
	public Date getUc_create_time() {
		return uc_create_time;
	}
	public Date getUc_end_time() {
		return uc_end_time;
	}
	/**
	 * The string form is stored apart from uc_end_time, and setting one never updates the other,
	 * so a caller who changes the end time must set both to keep them matching.
	 */
	public String getUc_end_time_str() {
		return uc_end_time_str;
	}
	public Integer getUc_id() {
		return uc_id;
	}
	public Double getUc_overplus_price() {
		return uc_overplus_price;
	}
	/**
	 * Unlike uc_total_price and uc_overplus_price, which are Double, this price is held as a
	 * String, so any arithmetic on it needs the caller to parse it first.
	 */
	public String getUc_price() {
		return uc_price;
	}
	public Date getUc_start_time() {
		return uc_start_time;
	}
	public String getUc_start_time_str() {
		return uc_start_time_str;
	}
	public Integer getUc_status() {
		return uc_status;
	}
	public Double getUc_total_price() {
		return uc_total_price;
	}
	public String getUccfg_code() {
		return uccfg_code;
	}
	public String getUccfg_description() {
		return uccfg_description;
	}
	public String getUccfg_name() {
		return uccfg_name;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUc_create_time(Date uc_create_time) {
		this.uc_create_time = uc_create_time;
	}
	public void setUc_end_time(Date uc_end_time) {
		this.uc_end_time = uc_end_time;
	}
	public void setUc_end_time_str(String uc_end_time_str) {
		this.uc_end_time_str = uc_end_time_str;
	}
	public void setUc_id(Integer uc_id) {
		this.uc_id = uc_id;
	}
	public void setUc_overplus_price(Double uc_overplus_price) {
		this.uc_overplus_price = uc_overplus_price;
	}
	public void setUc_price(String uc_price) {
		this.uc_price = uc_price;
	}
	public void setUc_start_time(Date uc_start_time) {
		this.uc_start_time = uc_start_time;
	}
	public void setUc_start_time_str(String uc_start_time_str) {
		this.uc_start_time_str = uc_start_time_str;
	}
	public void setUc_status(Integer uc_status) {
		this.uc_status = uc_status;
	}
	public void setUc_total_price(Double uc_total_price) {
		this.uc_total_price = uc_total_price;
	}
	public void setUccfg_code(String uccfg_code) {
		this.uccfg_code = uccfg_code;
	}
	public void setUccfg_description(String uccfg_description) {
		this.uccfg_description = uccfg_description;
	}
	public void setUccfg_name(String uccfg_name) {
		this.uccfg_name = uccfg_name;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	private Date uc_create_time;
	private Date uc_end_time;
	private String uc_end_time_str;
	private Integer uc_id;
	private Double uc_overplus_price;
	private String uc_price;
	private Date uc_start_time;
	private String uc_start_time_str;
	private Integer uc_status;
	private Double uc_total_price;
	private String uccfg_code;
	private String uccfg_description;
	private String uccfg_name;
    private Integer user_id;
}

/*
 * Holds one voucher entry as a mutable bean whose seven fields are read and written only through
 * plain getters and setters, with no validation or derived values; each field starts as null until
 * it is set.
 */
package com.valravan.guanjiapo.model;

public class VouchersVo {
	public Integer getCoupon_checked() {
		return coupon_checked;
	}
	public String getCoupon_date() {
		return coupon_date;
	}
	public String getCoupon_desc() {
		return coupon_desc;
	}
	public Double getCoupon_overplus_price() {
		return coupon_overplus_price;
	}
	public Integer getCoupon_status() {
		return coupon_status;
	}
	public String getCoupon_title() {
		return coupon_title;
	}
	public Integer getUc_id() {
		return uc_id;
	}
	public void setCoupon_checked(Integer coupon_checked) {
		this.coupon_checked = coupon_checked;
	}
	public void setCoupon_date(String coupon_date) {
		this.coupon_date = coupon_date;
	}
	public void setCoupon_desc(String coupon_desc) {
		this.coupon_desc = coupon_desc;
	}
	public void setCoupon_overplus_price(Double coupon_overplus_price) {
		this.coupon_overplus_price = coupon_overplus_price;
	}
	public void setCoupon_status(Integer coupon_status) {
		this.coupon_status = coupon_status;
	}
	public void setCoupon_title(String coupon_title) {
		this.coupon_title = coupon_title;
	}
	public void setUc_id(Integer uc_id) {
		this.uc_id = uc_id;
	}
	/**
	 * coupon_checked is an Integer rather than a boolean, so null, zero and any other number can
	 * all be stored.
	 */
	private Integer coupon_checked;
	/**
	 * The date is kept only as a String, not a Date, so setting it does no parsing or format
	 * check.
	 */
	private String  coupon_date;
	private String  coupon_desc;
	private Double coupon_overplus_price;
	private Integer coupon_status;
	private String  coupon_title;
	private Integer uc_id;
}

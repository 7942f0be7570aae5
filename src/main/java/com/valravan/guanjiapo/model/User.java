/*
 * Holds fourteen values for one user as a mutable bean: twelve Strings, an Integer user_id and a
 * Date birthday. Each has one getter and one setter that store or return the value unchanged.
 * Nothing validates the phone, card number or sex strings. Every field starts null, so callers
 * must handle null for any field that was never set.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class User {

	private String hi_code;              // 房屋编码
	/**
	 * house_address and user_address are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	private String house_address;        // 用户地址
	private String propertyInfo_coordinate;
	private String user_address;
	/**
	 * getUser_birthday returns this same Date instance, not a copy, so a caller that mutates it
	 * alters the stored birthday.
	 */
	private Date user_birthday;
	/**
	 * UserCardInfo has fields with the same names, user_cardNumber and user_realName, but no code
	 * links the two classes. Copying values between them is left to callers.
	 */
	private String user_cardNumber;      // 用户证号
	private String user_company;
	/**
	 * This is an Integer, not an int, so an unset id is null. Unboxing it, as in int id =
	 * user.getUser_id(), throws NullPointerException.
	 */
	private Integer user_id;
	private String user_nickName;             // 用户昵称
	private String user_occupation;
	private String user_phone;               // 用户手机号
	private String user_picPath; 		   // 用户头像
	private String user_realName;
	private String user_sex;

	public String getHi_code() {
		return hi_code;
	}

	public String getHouse_address() {
		return house_address;
	}

	public String getPropertyInfo_coordinate() {
		return propertyInfo_coordinate;
	}

	public String getUser_address() {
		return user_address;
	}

	public Date getUser_birthday() {
		return user_birthday;
	}

	public String getUser_cardNumber() {
		return user_cardNumber;
	}

	public String getUser_company() {
		return user_company;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public String getUser_nickName() {
		return user_nickName;
	}

	public String getUser_occupation() {
		return user_occupation;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public String getUser_picPath() {
		return user_picPath;
	}

	public String getUser_realName() {
		return user_realName;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setHi_code(String hi_code) {
		this.hi_code = hi_code;
	}

	public void setHouse_address(String house_address) {
		this.house_address = house_address;
	}

	public void setPropertyInfo_coordinate(String propertyInfo_coordinate) {
		this.propertyInfo_coordinate = propertyInfo_coordinate;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public void setUser_birthday(Date user_birthday) {
		this.user_birthday = user_birthday;
	}

	public void setUser_cardNumber(String user_cardNumber) {
		this.user_cardNumber = user_cardNumber;
	}

	public void setUser_company(String user_company) {
		this.user_company = user_company;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public void setUser_nickName(String user_nickName) {
		this.user_nickName = user_nickName;
	}

	public void setUser_occupation(String user_occupation) {
		this.user_occupation = user_occupation;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setUser_picPath(String user_picPath) {
		this.user_picPath = user_picPath;
	}

	public void setUser_realName(String user_realName) {
		this.user_realName = user_realName;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

}

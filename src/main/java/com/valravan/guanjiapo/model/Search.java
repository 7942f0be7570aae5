/*
 * Holds an Integer id, a String name, two more Integers and a Date, each with a plain getter and
 * setter.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class Search {

	private Integer sh_id;
	private String sh_name;
	/**
	 * sh_num and sh_nums are separate fields, and setting one leaves the other unchanged.
	 */
	private Integer sh_num;
	private Integer sh_nums;
	/**
	 * The getter returns this same Date instance, so mutating it from outside changes the stored
	 * time.
	 */
	private Date sh_time;

	public Integer getSh_id() {
		return sh_id;
	}

	public String getSh_name() {
		return sh_name;
	}

	public Integer getSh_num() {
		return sh_num;
	}

	public Integer getSh_nums() {
		return sh_nums;
	}

	public Date getSh_time() {
		return sh_time;
	}

	public void setSh_id(Integer sh_id) {
		this.sh_id = sh_id;
	}

	public void setSh_name(String sh_name) {
		this.sh_name = sh_name;
	}

	public void setSh_num(Integer sh_num) {
		this.sh_num = sh_num;
	}

	public void setSh_nums(Integer sh_nums) {
		this.sh_nums = sh_nums;
	}

	public void setSh_time(Date sh_time) {
		this.sh_time = sh_time;
	}

	
	
}

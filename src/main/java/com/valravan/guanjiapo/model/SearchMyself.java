/*
 * Holds six values: the Integers shm_id, shm_num, shm_type and user_id, a String name and a Date.
 * Each is read and written through one getter and one setter, with no validation.
 */
package com.valravan.guanjiapo.model;

import java.util.Date;

public class SearchMyself {

	private Integer shm_id;
	private String shm_name;
	private Integer shm_num;
	/**
	 * getShm_time returns this Date object itself, not a copy, so changes a caller makes to it
	 * show up here.
	 */
	private Date shm_time;
	private Integer shm_type;
	private Integer user_id;

	public Integer getShm_id() {
		return shm_id;
	}

	public String getShm_name() {
		return shm_name;
	}

	public Integer getShm_num() {
		return shm_num;
	}

	public Date getShm_time() {
		return shm_time;
	}

	public Integer getShm_type() {
		return shm_type;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setShm_id(Integer shm_id) {
		this.shm_id = shm_id;
	}

	public void setShm_name(String shm_name) {
		this.shm_name = shm_name;
	}

	public void setShm_num(Integer shm_num) {
		this.shm_num = shm_num;
	}

	public void setShm_time(Date shm_time) {
		this.shm_time = shm_time;
	}

	public void setShm_type(Integer shm_type) {
		this.shm_type = shm_type;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}


}

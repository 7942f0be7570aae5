/*
 * Holds one type record as a mutable bean with plain getters and setters and no checks. Every
 * field is a nullable wrapper or String that starts as null, and nothing in this class links
 * type_parent to type_id or orders records by type_order.
 */
package com.valravan.guanjiapo.model;

public class UserType {
	private Integer type_code;
	private Integer type_id;
	private String type_name;
	private Integer type_order;
	private Integer type_parent;
	public Integer getType_code() {
		return type_code;
	}
	public Integer getType_id() {
		return type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public Integer getType_order() {
		return type_order;
	}
	public Integer getType_parent() {
		return type_parent;
	}
	public void setType_code(Integer type_code) {
		this.type_code = type_code;
	}
	public void setType_id(Integer type_id) {
		this.type_id = type_id;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public void setType_order(Integer type_order) {
		this.type_order = type_order;
	}
	public void setType_parent(Integer type_parent) {
		this.type_parent = type_parent;
	}
}

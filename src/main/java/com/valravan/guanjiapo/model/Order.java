/*
 * Holds nine values together as a mutable bean, with one getter and one setter per private field
 * and no other logic. Nothing is validated, and every field starts null until its setter runs.
 * Readers must handle null for any value not yet set: unboxing getBco_totalCycle() into an int
 * while it is unset throws NullPointerException.
 */
package com.valravan.guanjiapo.model;

import java.math.BigDecimal;
import java.util.Date;

public class Order {

	private Integer bco_currentCycle;
	private Date bco_currentDate;
	private Integer bco_currentOverCycle;
	private Integer bco_currentOverDay;
	/**
	 * BigDecimal equality depends on scale: new BigDecimal("1.0").equals(new BigDecimal("1.00"))
	 * is false, so compare payment amounts with compareTo.
	 */
	private BigDecimal bco_currentPayment;
	private Integer bco_orderType;
	private Integer bco_totalCycle;
	private String ccp_phone;
	private String house_address;

	public Integer getBco_currentCycle() {
		return bco_currentCycle;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that calls setTime on it also
	 * changes this order's date.
	 */
	public Date getBco_currentDate() {
		return bco_currentDate;
	}

	public Integer getBco_currentOverCycle() {
		return bco_currentOverCycle;
	}

	public Integer getBco_currentOverDay() {
		return bco_currentOverDay;
	}

	public BigDecimal getBco_currentPayment() {
		return bco_currentPayment;
	}

	public Integer getBco_orderType() {
		return bco_orderType;
	}

	public Integer getBco_totalCycle() {
		return bco_totalCycle;
	}

	public String getCcp_phone() {
		return ccp_phone;
	}

	public String getHouse_address() {
		return house_address;
	}

	public void setBco_currentCycle(Integer bco_currentCycle) {
		this.bco_currentCycle = bco_currentCycle;
	}

	public void setBco_currentDate(Date bco_currentDate) {
		this.bco_currentDate = bco_currentDate;
	}

	public void setBco_currentOverCycle(Integer bco_currentOverCycle) {
		this.bco_currentOverCycle = bco_currentOverCycle;
	}

	public void setBco_currentOverDay(Integer bco_currentOverDay) {
		this.bco_currentOverDay = bco_currentOverDay;
	}

	public void setBco_currentPayment(BigDecimal bco_currentPayment) {
		this.bco_currentPayment = bco_currentPayment;
	}

	public void setBco_orderType(Integer bco_orderType) {
		this.bco_orderType = bco_orderType;
	}

	public void setBco_totalCycle(Integer bco_totalCycle) {
		this.bco_totalCycle = bco_totalCycle;
	}

	public void setCcp_phone(String ccp_phone) {
		this.ccp_phone = ccp_phone;
	}

	public void setHouse_address(String house_address) {
		this.house_address = house_address;
	}

}

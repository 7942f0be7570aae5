/*
 * Holds three String values, serviceContent, serviceTitle and poto, each with a plain getter and
 * setter. All start null and are returned exactly as set.
 */
package com.valravan.guanjiapo.model;

public class ServicePage {

	private String serviceContent;
	private String serviceTitle;
	private String poto;

	public String getPoto() {
		return poto;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public void setPoto(String poto) {
		this.poto = poto;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	
}

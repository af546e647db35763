/*
 * Holds one channel site's details plus a checked flag used for selection in a list. Every String
 * field starts as an empty string, so a getter returns null only after a setter has stored null.
 * The class is Serializable with a fixed serialVersionUID, so instances can travel in Intent or
 * Bundle extras.
 */
package com.lanvilor.travel.login.bean;

import java.io.Serializable;


public class ChannelEntity implements Serializable {
	/**
	 * Deserialization checks this explicit value instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String siteId="";
	private String siteName="";
	private String parentId="";
	private String siteAddress="";
	private String siteContacts="";
	private String telphone="";
	private String qRCode="";
	private String qRCodeUrl="";
	private String siteDesc="";
	private String state="";
	/**
	 * Client-side selection state: ChannelListAdapter reads it to pick the row icon and rewrites
	 * it when an icon is tapped.
	 */
	private boolean isChecked=false;
	private String customerTelphone="";
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}


	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public String getSiteContacts() {
		return siteContacts;
	}

	public void setSiteContacts(String siteContacts) {
		this.siteContacts = siteContacts;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getqRCode() {
		return qRCode;
	}

	public void setqRCode(String qRCode) {
		this.qRCode = qRCode;
	}

	public String getqRCodeUrl() {
		return qRCodeUrl;
	}

	public void setqRCodeUrl(String qRCodeUrl) {
		this.qRCodeUrl = qRCodeUrl;
	}

	public String getSiteDesc() {
		return siteDesc;
	}

	public void setSiteDesc(String siteDesc) {
		this.siteDesc = siteDesc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCustomerTelphone() {
		return customerTelphone;
	}

	public void setCustomerTelphone(String customerTelphone) {
		this.customerTelphone = customerTelphone;
	}
}

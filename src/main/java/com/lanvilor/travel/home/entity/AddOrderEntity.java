/*
 * Carries one order request: site and member, tour group, travel and booking dates, adult and
 * child counts, the contact's name, phone and email, and the tourists as OrderTourEntity items.
 * Every value except the list is a String with no default, so unset fields stay null, and nothing
 * here checks the counts against the list size.
 */
package com.lanvilor.travel.home.entity;

import java.util.List;

/**
 * 下单请求
 */
public class AddOrderEntity {
	private String type;
	private String siteId;
	private String member_id;
	private String tour_group_id;
	private String travelDate;
	private String bookingDate;
	/**
	 * The counts are text, so callers must convert them before doing arithmetic.
	 */
	private String aduCount;
	private String chiCount;
	private String contactsName;
	private String contactsPhone;
	private String contactsEmail;
	/**
	 * The setter stores the caller's list itself and the getter returns it, so later edits to that
	 * list show up in this request.
	 */
	private List<OrderTourEntity> tourListdatas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getTour_group_id() {
		return tour_group_id;
	}

	public void setTour_group_id(String tour_group_id) {
		this.tour_group_id = tour_group_id;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getAduCount() {
		return aduCount;
	}

	public void setAduCount(String aduCount) {
		this.aduCount = aduCount;
	}

	public String getChiCount() {
		return chiCount;
	}

	public void setChiCount(String chiCount) {
		this.chiCount = chiCount;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	public String getContactsEmail() {
		return contactsEmail;
	}

	public void setContactsEmail(String contactsEmail) {
		this.contactsEmail = contactsEmail;
	}

	public List<OrderTourEntity> getTourListdatas() {
		return tourListdatas;
	}

	public void setTourListdatas(List<OrderTourEntity> tourListdatas) {
		this.tourListdatas = tourListdatas;
	}
}

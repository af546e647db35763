/*
 * Holds the details of one booked order for display. It covers the order number, travel and
 * booking dates, traveller counts, the payment amounts and method, the contact details, the tour
 * group's id, name, city and length, and a list of sub-orders. Every scalar field is a String.
 * OrderEntity keeps the counts and amounts as ints and the dates as java.sql.Date, so moving
 * values between the two needs conversion both ways.
 */
package com.lanvilor.travel.home.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary 订单的详情
 */
public class OrderDetailsEntity {
	/**
	 * The capitalised field name does not change the bean property name, which comes from the
	 * getter and is "orderNum".
	 */
	private String OrderNum;
	private String siteName;
	private String travelDate;
	private String tour_group_id;
	private String bookingDate;
	/**
	 * The counts are text, so a total such as "2" adults plus "1" child needs Integer.parseInt on
	 * each before adding, giving 3.
	 */
	private String aduCount;
	private String chiCount;
	/**
	 * The money fields are also strings, so any sum or difference between received, paid, cash and
	 * coupon amounts must be parsed first.
	 */
	private String totalReceivables;
	private String totalPaid;
	private String paymentMethod;
	private String paidCash;
	private String cashCoupon;
	private String contactsName;
	private String contactsPhone;
	private String city_name;
	private String tour_group_name;
	private String travel_Days;
	private String postedRange;

	public String getPostedRange() {
		return postedRange;
	}

	public void setPostedRange(String postedRange) {
		this.postedRange = postedRange;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getTravel_Days() {
		return travel_Days;
	}

	public void setTravel_Days(String travel_Days) {
		this.travel_Days = travel_Days;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getTour_group_id() {
		return tour_group_id;
	}

	public void setTour_group_id(String tour_group_id) {
		this.tour_group_id = tour_group_id;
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

	public String getTotalReceivables() {
		return totalReceivables;
	}

	public void setTotalReceivables(String totalReceivables) {
		this.totalReceivables = totalReceivables;
	}

	public String getTotalPaid() {
		return totalPaid;
	}

	public void setTotalPaid(String totalPaid) {
		this.totalPaid = totalPaid;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaidCash() {
		return paidCash;
	}

	public void setPaidCash(String paidCash) {
		this.paidCash = paidCash;
	}

	public String getCashCoupon() {
		return cashCoupon;
	}

	public void setCashCoupon(String cashCoupon) {
		this.cashCoupon = cashCoupon;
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

	/**
	 * Returns the stored list itself, so adding to the result changes this order's sub-orders.
	 */
	public List<OrderTourEntity> getSubOrders() {
		return SubOrders;
	}

	/**
	 * Replaces the list reference itself; passing null makes getSubOrders return null from then
	 * on.
	 */
	public void setSubOrders(List<OrderTourEntity> subOrders) {
		SubOrders = subOrders;
	}

	public String getTour_group_name() {
		return tour_group_name;
	}

	public void setTour_group_name(String tour_group_name) {
		this.tour_group_name = tour_group_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * Starts as an empty list, so getSubOrders returns null only after setSubOrders(null) has been
	 * called.
	 */
	private List<OrderTourEntity> SubOrders = new ArrayList<OrderTourEntity>();
}

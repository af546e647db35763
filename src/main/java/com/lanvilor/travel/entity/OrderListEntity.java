/*
 * Serializable holder for one order as shown in an order list: order number, product name and id,
 * booking and travel dates, amount, status, adult and child counts, contact details, trip length,
 * tourists, posted range and supplier. Every field has a plain getter and setter with no checks or
 * conversion.
 */
package com.lanvilor.travel.entity;

import com.lanvilor.travel.personal.bean.Tourist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListEntity implements Serializable{
	
	/**
	 * Fixed at 1, so serialization compares this value instead of one computed from the class
	 * shape when reading instances back.
	 */
	private static final long serialVersionUID = 1L;
	private String ordersNo = ""; // 订单号
	private String tour_group_name = ""; // 产品名称
	private String bookingDate = ""; // 下单日期
	/**
	 * No initializer, so it is 0.0 until set; being a double, amounts are binary floating point.
	 */
	private double totalReceivables;//实际金额
	private String travelDate = "";//出行日期
	private String state = ""; //订单状态
	private int aduCount = 0; // 成人数量
	private int chiCount = 0; // 儿童数量	 
	private String contactsName = ""; // 联系人名称
	private String contactsPhone = ""; // 联系人电话
	/**
	 * Stays 0 until set, unlike the string fields, which start as "".
	 */
	private int tour_group_id = 0;
    /**
     * The day count is kept as a String with default "0", not as an int.
     */
    private String travel_Days = "0"; // 产品天数
	/**
	 * Starts as an empty list, so it is non-null by default; setTourists replaces the reference,
	 * so passing null makes getTourists return null.
	 */
	private List<Tourist> tourists = new ArrayList<Tourist>();
	/**
	 * The only String field without an initializer: null until set, where the others start as "".
	 */
	private String postedRange;
	private String supplierName="";
	
	public String getOrdersNo() {
		return ordersNo;
	}

	public void setOrdersNo(String ordersNo) {
		this.ordersNo = ordersNo;
	}

	public String getTour_group_name() {
		return tour_group_name;
	}

	public void setTour_group_name(String tour_group_name) {
		this.tour_group_name = tour_group_name;
	}
	
	public String getBookingDate() {
		return bookingDate;
	}

	public double getTotalReceivables() {
		return totalReceivables;
	}

	public void setTotalReceivables(double totalReceivables) {
		this.totalReceivables = totalReceivables;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getAduCount() {
		return aduCount;
	}

	public void setAduCount(int aduCount) {
		this.aduCount = aduCount;
	}

	public int getChiCount() {
		return chiCount;
	}

	public void setChiCount(int chiCount) {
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

	public int getTour_group_id() {
		return tour_group_id;
	}

	public void setTour_group_id(int tour_group_id) {
		this.tour_group_id = tour_group_id;
	}

	public String getTravel_Days() {
		return travel_Days;
	}

	public void setTravel_Days(String travel_Days) {
		this.travel_Days = travel_Days;
	}

	public List<Tourist> getTourists() {
		return tourists;
	}

	public void setTourists(List<Tourist> tourists) {
		this.tourists = tourists;
	}

	public String getPostedRange() {
		return postedRange;
	}

	public void setPostedRange(String postedRange) {
		this.postedRange = postedRange;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	
}

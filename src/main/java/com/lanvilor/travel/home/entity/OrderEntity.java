package com.lanvilor.travel.home.entity;

import java.sql.Date;

/**
 * There are no accessors, so these fields are reached only from inside this class.
 */
public class OrderEntity{
	private String ordersNo;//订单编号
	/**
	 * These dates are java.sql.Date, whose toString gives only yyyy-mm-dd.
	 */
	private Date travelDate;//出行日期
	private String contactsName;//联系人姓名
	private Date bookingDate;//下单时间
	private int aduCount=0;//成人数量
	private int chiCount=0;//儿童数量
	/**
	 * Amounts are whole ints starting at 0, so fractional amounts cannot be held.
	 */
	private int totalReceivables=0;//总应收款
	private String paymentMethod;//付款方式
	private int totalPaid=0;//已收款
	private int paidCash=0;//已付款
	private int cashCoupon=0;//现金券
	private String remark;//备注
	private String contactsPhone;//联系方式
	private Date handlingTime;//处理时间
	private int handlingUserId;//处理人
	private String handlingUsername;//处理人姓名
}

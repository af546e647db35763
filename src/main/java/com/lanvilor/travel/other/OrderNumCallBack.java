/*
 * Callback that receives an order number as a string.
 */
package com.lanvilor.travel.other;

public interface OrderNumCallBack {

	void getOrderNo(String orderNo);

}

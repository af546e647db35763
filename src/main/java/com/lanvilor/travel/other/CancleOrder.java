/*
 * Callback with cancel, pay and delete actions taking an order id.
 */
package com.lanvilor.travel.other;

public interface CancleOrder {

	void cannelOrder(String orderid);

	void paylOrder(String orderid, int position);
	
   void deleteOrder(String orderid);

}

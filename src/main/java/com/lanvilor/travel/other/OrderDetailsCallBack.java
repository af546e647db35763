/*
 * Callback that receives one OrderDetailsEntity once order details are available.
 */
package com.lanvilor.travel.other;

import com.lanvilor.travel.home.entity.OrderDetailsEntity;

public interface OrderDetailsCallBack {

	void getDetailsOrderData(OrderDetailsEntity detailsEntity);

}

/*
 * Stand-in for the payment services the app can't have: the Alipay and WeChat Pay SDKs. It takes
 * an order number, amount and subject and answers whether the order was paid. This one never
 * pays (it answers "unpaid"); only tests may put a paying one in PayService.service.
 */
package com.lanvilor.travel.pay;

public class PayService {

	public static final String ALIPAY = "alipay";
	public static final String WEIXIN = "weixin";

	/** The service the app pays with. */
	public static PayService service = new PayService();

	/** Pays AMOUNT for ORDERSNO (subject NAME) through CHANNEL (ALIPAY or WEIXIN); true once paid. */
	public boolean pay(String channel, String ordersNo, String amount, String name) {
		return false;
	}
}

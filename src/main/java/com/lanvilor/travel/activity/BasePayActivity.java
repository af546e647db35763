package com.lanvilor.travel.activity;

/**
 * 可支付订单的页面的基类
 */
public class BasePayActivity extends BaseActivity {

	protected String ordersNo;

	public void weiXinPay() {
		throw new UnsupportedOperationException("not yet");
	}

	public void MyorderCheck() {
		throw new UnsupportedOperationException("not yet");
	}

	protected void aliPaySuccess() {
		throw new UnsupportedOperationException("not yet");
	}
}

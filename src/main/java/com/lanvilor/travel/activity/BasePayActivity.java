/*
 * Base for screens that pay an order: onCreate reads the order number, amount and name from the
 * launching intent, and both payment paths pass them to PayService. WeChat pays at once and
 * announces success by broadcast. Alipay first asks the server whether the order can be paid, then
 * calls the overridable aliPaySuccess hook.
 */
package com.lanvilor.travel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.pay.PayService;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可支付订单的页面的基类：订单号、金额、名称来自启动它的intent
 */
public class BasePayActivity extends BaseActivity {

	protected String ordersNo;
	private String paySum;
	private String ordersName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras leave these fields null, and they are passed to the payment service
		// unchanged.
		ordersNo = getIntent().getStringExtra("ordersNo");
		paySum = getIntent().getStringExtra("paySum");
		ordersName = getIntent().getStringExtra("ordersName");
	}

	/** 微信支付，成功后发出 Constants.WEIXIN_PAY_SUCCESS 广播 */
	public void weiXinPay() {
		// pay returns whether the payment finished; any other outcome keeps the order pending and
		// shows a toast.
		if (PayService.service.pay(PayService.WEIXIN, ordersNo, paySum, ordersName)) {
			sendBroadcast(new Intent(Constants.WEIXIN_PAY_SUCCESS));
		} else {
			ToastUtil.show(this, "支付未完成，订单待支付");
		}
	}

	/** 先检查订单能否支付，再用支付宝支付，成功后调用 aliPaySuccess() */
	public void MyorderCheck() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersNo", ordersNo);
		new VolleyUtils().postStringRequest(this, Constants.ORDERCHECK, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A resultStatus other than "0" means the order cannot be paid now, and the
					// server's result text is shown instead.
					if (!"0".equals(jsonObject.getString("resultStatus"))) {
						ToastUtil.show(BasePayActivity.this, jsonObject.getString("result"));
					} else if (PayService.service.pay(PayService.ALIPAY, ordersNo, paySum, ordersName)) {
						aliPaySuccess();
					} else {
						ToastUtil.show(BasePayActivity.this, "支付未完成，订单待支付");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are ignored here, so the user sees nothing.
			@Override
			public void getErrorData(VolleyError error) {
			}
		});
	}

	/** 支付宝支付成功 */
	protected void aliPaySuccess() {
		ToastUtil.show(this, "支付成功");
	}
}

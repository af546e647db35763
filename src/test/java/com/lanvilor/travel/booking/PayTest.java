/*
 * Covers the order confirmation screen and payment: what it shows for a placed or stored order,
 * the channel choice, when payment is allowed and what success does. PayService.service is a
 * static hook. payingService swaps in a recorder that reports success, and unpaying restores a
 * plain PayService after each test so no test inherits another's. With the plain service, a pay
 * tap leaves the order pending.
 */
package com.lanvilor.travel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.home.activity.BeSureOrderActivity;
import com.lanvilor.travel.home.activity.OrderSuccessActivity;
import com.lanvilor.travel.pay.PayService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayTest extends BookingFlow {

	/** What a paying service was asked to pay. */
	private final List<String> paid = new ArrayList<>();

	/**
	 * Records each call as channel|ordersNo|amount|name, in call order, and reports it as paid.
	 */
	private void payingService() {
		PayService.service = new PayService() {
			@Override
			public boolean pay(String channel, String ordersNo, String amount, String name) {
				paid.add(channel + "|" + ordersNo + "|" + amount + "|" + name);
				return true;
			}
		};
	}

	@After
	public void unpaying() {
		// Runs after every test, since the static service would otherwise outlive the test that
		// set it.
		PayService.service = new PayService();
	}

	/** The confirmation screen as the app opens it, once the order is shown. */
	static BeSureOrderActivity confirmation(Intent intent) {
		// Waits for the order number view to fill, that is, for the order detail reply to be
		// shown.
		BeSureOrderActivity confirm = step(intent);
		waitUntil(() -> text(confirm, R.id.order_nomber_tv_id).length() > 0);
		return confirm;
	}

	/** The confirmation screen as the order list opens it for a stored order. */
	static BeSureOrderActivity confirmation(String ordersNo) {
		JsonObject order = server.store.find("orders", "ordersNo", ordersNo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeSureOrderActivity.class);
		intent.putExtra("ordersNo", ordersNo);
		// The name is looked up from the order's tour. paySum is the total as a double string, so
		// 6500 gives "6500.0", as the calendar sends it.
		intent.putExtra("ordersName", server.store.find("tours", "tour_group_id",
				order.get("tour_group_id").getAsString()).get("tour_group_name").getAsString());
		intent.putExtra("paySum", order.get("totalReceivables").getAsDouble() + "");
		return confirmation(intent);
	}

	static String monthDay(LocalDate date) {
		// Zero-padded, so month 3, day 7 reads 03月07日.
		return String.format("%02d月%02d日", date.getMonthValue(), date.getDayOfMonth());
	}

	static String week(LocalDate date) {
		// getDayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
		// seven characters: Monday gives 一, Sunday gives 日.
		return "周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
	}

	@Test
	public void theConfirmationShowsTheOrderAndItsPaymentChoice() {
		Intent placed = placeOrder();
		BeSureOrderActivity confirm = confirmation(placed);
		LocalDate start = LocalDate.now().plusDays(10);
		// The return date is three days after the start, the last day of the four-day tour.
		LocalDate back = start.plusDays(3);
		assertTrue(texts(root(confirm)).containsAll(Arrays.asList(placed.getStringExtra("ordersNo"),
				LocalDate.now().toString(), "厦门鼓浪屿亲子4日游", monthDay(start), week(start) + "出发",
				monthDay(back), week(back) + "返回", "2个成人  1个儿童", "阳光专线", "￥6500.0", "张三",
				"110101201503033456", "13800000004")));

		CheckBox alipay = confirm.findViewById(R.id.zhifubao_id);
		CheckBox weixin = confirm.findViewById(R.id.weixin_check_id);
		// Alipay is checked by default; the two checkboxes act as one choice, each selection
		// clearing the other.
		assertTrue(alipay.isChecked() && !weixin.isChecked());
		confirm.findViewById(R.id.weixin_linearlayout_id).performClick();
		assertTrue(!alipay.isChecked() && weixin.isChecked());
		alipay.performClick();
		assertTrue(alipay.isChecked() && !weixin.isChecked());

		// Back from the confirmation finishes every screen listed in screens, each named in the
		// failure message.
		confirm.findViewById(R.id.back_iv_id).performClick();
		for (Activity screen : screens) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void anOrderStaysUnpaidUntilAPaymentServicePaysIt() {
		BeSureOrderActivity confirm = confirmation(placeOrder());
		View pay = confirm.findViewById(R.id.tijiao_order_id);
		// The plain service does not pay, so both channels end with the pending toast, no screen
		// opens and the stored state stays "0".
		pay.performClick();
		assertEquals("支付未完成，订单待支付", waitForToast());
		confirm.findViewById(R.id.weixin_linearlayout_id).performClick();
		ShadowToast.reset();
		pay.performClick();
		assertEquals("支付未完成，订单待支付", waitForToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		String ordersNo = text(confirm, R.id.order_nomber_tv_id);
		assertEquals("0", server.store.find("orders", "ordersNo", ordersNo).get("state").getAsString());

		payingService();
		// Now the paying service is called with the channel last chosen, weixin, and the success
		// screen replaces the confirmation.
		pay.performClick();
		Intent success = waitForStart(confirm);
		assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("weixin|" + ordersNo + "|6500.0|厦门鼓浪屿亲子4日游", paid.get(0));
		assertTrue(confirm.isFinishing());

		// Reopened from the stored order, the channel is back to the alipay default.
		BeSureOrderActivity again = confirmation(ordersNo);
		again.findViewById(R.id.tijiao_order_id).performClick();
		success = waitForStart(again);
		assertEquals("alipay|" + ordersNo + "|6500.0|厦门鼓浪屿亲子4日游", paid.get(1));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Key names as the success screen reads them.
		assertEquals(ordersNo + "|厦门鼓浪屿亲子4日游|" + LocalDate.now().plusDays(10) + "|阳光专线",
				BookingTest.extras(success, "orderNo", "tour_group_name", "TravelTiem", "TravelName"));
	}

	@Test
	public void theSuccessScreenReloadsTheOrdersAndClosesTheBookingFlow() {
		payingService();
		BeSureOrderActivity confirm = confirmation(placeOrder());
		confirm.findViewById(R.id.tijiao_order_id).performClick();
		OrderSuccessActivity success = step(waitForStart(confirm));
		assertTrue(texts(root(success)).containsAll(Arrays.asList(text(confirm, R.id.order_nomber_tv_id),
				LocalDate.now().plusDays(10).toString(), "厦门鼓浪屿亲子4日游", "阳光专线")));

		// The success button broadcasts action "1000" and finishes every screen of the flow.
		success.findViewById(R.id.go_pay_id).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("1000", sent.get(sent.size() - 1).getAction());
		for (Activity screen : screens) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void onlyAPendingOrderNotYetDepartedMayBePaid() {
		payingService();
		// Order 1001000002 is not pending, and order 1001000001 counts as expired once
		// travel_in_days is set to -1. Neither reaches the service, so paid stays empty.
		BeSureOrderActivity confirming = confirmation("1001000002");
		confirming.findViewById(R.id.tijiao_order_id).performClick();
		assertEquals("该订单不是待支付订单", waitForToast());

		server.store.find("orders", "ordersNo", "1001000001").addProperty("travel_in_days", -1);
		ShadowToast.reset();
		BeSureOrderActivity expired = confirmation("1001000001");
		expired.findViewById(R.id.tijiao_order_id).performClick();
		assertEquals("订单已过期", waitForToast());
		assertNull(shadowOf(expired).getNextStartedActivity());
		assertTrue(paid.isEmpty());

		// a tour without travellers' papers shows the counts alone
		BeSureOrderActivity counts = confirmation("1001000009");
		// The traveller list is hidden and only the counts show, with no id number on screen.
		assertEquals(View.GONE, counts.findViewById(R.id.lv_aduit_tourist_id).getVisibility());
		assertEquals("x2|x1", text(counts, R.id.aduit_num_text_id) + "|" + text(counts, R.id.children_num_text_id));
		assertFalse(texts(root(counts)).contains("110101198001011234"));
	}

	@Test
	public void anOrderWhoseDetailsFailOrAreBadClosesTheDialogAndCanStillBePaid() {
		payingService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeSureOrderActivity.class)
				.putExtra("ordersNo", "1001000001").putExtra("paySum", "2600.0");
		// A success status whose result holds only the order number is treated as bad data.
		answer("ordersDetail", "{\"resultStatus\":\"0\",\"result\":{\"ordersNo\":\"1001000001\"}}");
		step(intent);
		assertEquals("数据异常，请稍后重试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		answer("ordersDetail", null);
		ShadowToast.reset();
		BeSureOrderActivity failed = step(intent);
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		// After a failed detail load, paying still uses the intent's ordersNo and paySum. With no
		// ordersName extra, the name passes as null and reads "null" in the joined text.
		failed.findViewById(R.id.tijiao_order_id).performClick();
		Intent success = waitForStart(failed);
		assertEquals("1001000001|null", BookingTest.extras(success, "orderNo", "tour_group_name"));
		assertEquals("alipay|1001000001|2600.0|null", paid.get(0));
	}
}

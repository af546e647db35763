/*
 * Checks the booking rules on the tour detail, the departure calendar, the traveller picker and
 * the order form. It edits the shared server store before or between screens, then reads toasts,
 * views, started intents and stored orders. Several tests edit a departure in place and then act,
 * so each edit must come before the screen or click that should see it. Where a reply arrives
 * asynchronously, the toast is reset first so the wait can only end on the new one.
 */
package com.lanvilor.travel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.home.activity.CalenderActivity;
import com.lanvilor.travel.home.activity.OrderWriteActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.order.SelectTouristListActivity2;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.activity.TouristAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;

public class BookingRulesTest extends BookingFlow {

	/**
	 * Returns the index-th departure of the tour with this tour_group_id. Gson's get hands back
	 * the element itself rather than a copy, so a test's addProperty on it reaches later screens
	 * and orders. The later assertions on signup_amount rely on this, and BookingTest reads signup
	 * counts through this method too.
	 */
	static JsonObject departure(String tourGroupId, int index) {
		return server.store.find("tours", "tour_group_id", tourGroupId).getAsJsonArray("departures").get(index)
				.getAsJsonObject();
	}

	@Test
	public void soldOutAndDatelessToursCannotBeBooked() {
		// Tour 2016 is the sold-out case: its booking button must not take clicks and its date
		// grid is hidden.
		TravellistDataDetailsActivity soldOut = detail("2016");
		assertFalse(soldOut.findViewById(R.id.Sendfor_atnow_layout_id).isClickable());
		assertEquals(View.GONE, soldOut.findViewById(R.id.calendar_gridview_id).getVisibility());

		// JsonObject.add replaces the existing departures member, so tour 2001 is then served with
		// an empty departure list, which is the dateless case.
		server.store.find("tours", "tour_group_id", "2001").add("departures", new JsonArray());
		TravellistDataDetailsActivity dateless = detail("2001");
		assertFalse(dateless.findViewById(R.id.Sendfor_atnow_layout_id).isClickable());
		assertEquals(View.GONE, dateless.findViewById(R.id.calendar_gridview_id).getVisibility());
	}

	@Test
	public void theCalendarKeepsAnAdultAndThePeopleWithinTheSeatsLeft() {
		// two departures on following days of one month, not on its first day
		int in = 10;
		// Steps the offset up from ten days until the day at in is at least the 2nd and the next
		// day at least the 3rd, so both departures and the day before the first fall in one month.
		// Example: if today plus 10 is the 31st, the next day is the 1st and fails; at 11 the day
		// is the 1st and fails; at 12 and 13 the days are the 2nd and 3rd, so in ends at 12.
		while (LocalDate.now().plusDays(in).getDayOfMonth() < 2 || LocalDate.now().plusDays(in + 1).getDayOfMonth() < 3) {
			in++;
		}
		JsonArray departures = server.store.find("tours", "tour_group_id", "2014").getAsJsonArray("departures");
		// The tour has 20 places (its total_number in BookingTest), so 18 signed up leaves two
		// seats on the first departure and 20 leaves none on the second.
		departures.get(0).getAsJsonObject().addProperty("in_days", in);
		departures.get(0).getAsJsonObject().addProperty("signup_amount", 18);
		departures.get(1).getAsJsonObject().addProperty("in_days", in + 1);
		departures.get(1).getAsJsonObject().addProperty("signup_amount", 20);
		int day = LocalDate.now().plusDays(in).getDayOfMonth();
		CalenderActivity calendar = calendar("2014");

		// Submitting before any day is tapped asks for a departure; tapping the earlier day, which
		// has none, reports that there is no departure.
		calendar.findViewById(R.id.tijiao_calender_order_id).performClick();
		assertEquals("请选择合适的团期", ShadowToast.getTextOfLatestToast());
		tapDay(calendar, day - 1);
		assertEquals("当前无团期", ShadowToast.getTextOfLatestToast());

		tapDay(calendar, day);
		// Counts floor at one adult and zero children, so both minus taps change nothing.
		tap(calendar, R.id.jian_aduit_id, 1);
		tap(calendar, R.id.childe_jian_iv_id, 1);
		assertEquals("1|0", text(calendar, R.id.text_jia_jian_aduit_id) + "|"
				+ text(calendar, R.id.text_jia_jian_childen_id));
		// With two seats left, the first child plus gives 1|1. The adult plus is refused because
		// three people would exceed two seats, and so is the second child plus. The total is 2600
		// for the adult plus 1300 for the child, which gives 3900.
		tap(calendar, R.id.childe_jia_iv_id, 1);
		tap(calendar, R.id.jia_aduit_id, 1);
		tap(calendar, R.id.childe_jia_iv_id, 1);
		assertEquals("1|1|￥3900", text(calendar, R.id.text_jia_jian_aduit_id) + "|"
				+ text(calendar, R.id.text_jia_jian_childen_id) + "|" + text(calendar, R.id.total_price_id));

		// a full departure can be tapped but not booked
		tapDay(calendar, day + 1);
		// Tapping the full departure resets the counts to one adult and no child, yet submitting
		// is refused for lack of seats and no screen opens.
		assertEquals("1|0", text(calendar, R.id.text_jia_jian_aduit_id) + "|"
				+ text(calendar, R.id.text_jia_jian_childen_id));
		calendar.findViewById(R.id.tijiao_calender_order_id).performClick();
		assertEquals("余位不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calendar).getNextStartedActivity());
	}

	@Test
	public void aRefusedPastDayKeepsTheChosenDeparture() {
		int in = 10;
		// Only the first departure needs to avoid the 1st, so the day before it lies in the same
		// month grid.
		while (LocalDate.now().plusDays(in).getDayOfMonth() < 2) {
			in++;
		}
		LocalDate first = LocalDate.now().plusDays(in);
		departure("2014", 0).addProperty("in_days", in);
		CalenderActivity calendar = calendar("2014");
		tapDay(calendar, first.getDayOfMonth());
		// A tap on a day without a departure shows the toast but must not clear the chosen
		// departure. Submit still carries the first date, compared as LocalDate's ISO text.
		tapDay(calendar, first.getDayOfMonth() - 1);
		assertEquals("当前无团期", ShadowToast.getTextOfLatestToast());
		calendar.findViewById(R.id.tijiao_calender_order_id).performClick();
		assertEquals(first.toString(), waitForStart(calendar).getStringExtra("tour_time"));
	}

	@Test
	public void aFailedOrBadReplyClosesTheDialogAndLeavesTheDetailAndCalendarUsable() {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), TravellistDataDetailsActivity.class)
				.putExtra("tour_group_id", "2014");
		Intent month = new Intent(RuntimeEnvironment.getApplication(), CalenderActivity.class)
				.putExtra("tour_group_id", "2014").putExtra("total_number", "20");
		// Each row pairs a canned reply with the toast expected. A null reply is expected as a
		// failed request; a success status whose result lacks the tour fields is expected as bad
		// data.
		String[][] replies = { { null, "网络请求失败，请稍后重试" },
				{ "{\"resultStatus\":\"0\",\"result\":{\"city_name\":\"北京\"}}", "数据异常，请稍后重试" } };
		for (String[] reply : replies) {
			answer("dataDetail", reply[0]);
			// Reset so waitForToast ends on this round's toast, not the previous round's.
			ShadowToast.reset();
			TravellistDataDetailsActivity shown = step(detail);
			assertEquals(reply[1], waitForToast());
			// The loading dialog must be closed on failure too, and with no tour loaded the
			// booking button must start nothing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			shown.findViewById(R.id.Sendfor_atnow_layout_id).performClick();
			assertNull(shadowOf(shown).getNextStartedActivity());

			// The calendar gets the same failure, or a success status with no result at all.
			answer("calenderData", reply[0] == null ? null : "{\"resultStatus\":\"0\"}");
			ShadowToast.reset();
			CalenderActivity calendar = step(month);
			assertEquals(reply[1], waitForToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			tap(calendar, R.id.nextMonth, 1);
			// With no month data, paging forward must not build any month page in the flipper.
			assertEquals(0, ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildCount());
		}
	}

	@Test
	public void thePickerTakesOnlyFittingPapersAndTheBookedAdultsAndChildren() {
		// outbound: a passport is needed, and it is the paper the order carries
		OrderWriteActivity outbound = orderForm("2017", 1, 0);
		SelectTouristListActivity2 picker = picker(outbound);
		// The outbound tour 2017 is booked for one adult. Ticking the traveller without a passport
		// is refused with a toast asking for the passport number, and nothing is ticked, so
		// confirming reports a wrong traveller count.
		tick(picker, "王芳");
		assertEquals("报名出境游，请维护护照号码", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.tv_tourist_confirm).performClick();
		assertEquals("请选择正确的出游人数", ShadowToast.getTextOfLatestToast());
		tick(picker, "张三");
		confirm(picker, outbound);
		contact(outbound, "张三", "13800000001", "zhang@example.com");
		outbound.findViewById(R.id.textview_next_iv_id).performClick();
		// The stored order's first sub-order must carry the passport number, recorded with id card
		// type "2".
		JsonObject order = server.store.find("orders", "ordersNo", waitForStart(outbound).getStringExtra("ordersNo"));
		JsonObject traveller = order.getAsJsonArray("subOrders").get(0).getAsJsonObject();
		assertEquals("G12345678|2", traveller.get("idCardNo").getAsString() + "|"
				+ traveller.get("idCardType").getAsString());

		// Hong Kong and Macau: the pass is needed
		picker = picker(orderForm("2020", 1, 0));
		// For tour 2020 the traveller who held a passport is refused and asked for a Hong Kong,
		// Macau or Taiwan paper. The other traveller is taken, and confirming returns RESULT_OK,
		// which is -1.
		tick(picker, "张三");
		assertEquals("报名出境游，请维护港澳台证件号码", ShadowToast.getTextOfLatestToast());
		tick(picker, "王芳");
		picker.findViewById(R.id.tv_tourist_confirm).performClick();
		assertEquals(-1, shadowOf(picker).getResultCode());

		// domestic: adults and children by age this year, in the numbers booked
		JsonObject grownUp = new JsonObject();
		grownUp.addProperty("touristId", "3999");
		grownUp.addProperty("member_id", "1001");
		grownUp.addProperty("touristName", "张小红");
		grownUp.addProperty("touristPhone", "13800000009");
		grownUp.addProperty("idCardNo", "110101000000000000");
		// Born on 1 January sixteen calendar years ago, so an age counted by year is 16 on any day
		// of this year. That is above the 0-14 child range, and the picker must treat this
		// traveller as an adult.
		grownUp.addProperty("birthDate", (Calendar.getInstance().get(Calendar.YEAR) - 16) + "-01-01");
		server.store.table("tourists").add(grownUp);
		OrderWriteActivity domestic = orderForm("2014", 1, 1);
		picker = picker(domestic);
		// Two adults for one adult place and one child place is refused with a toast that one
		// child is missing.
		tick(picker, "张三", "王芳");
		picker.findViewById(R.id.tv_tourist_confirm).performClick();
		assertEquals("儿童出游人数缺少1位", ShadowToast.getTextOfLatestToast());
		picker = picker(domestic);
		// The 16-year-old plus a child fits, and the adult row then shows the new traveller.
		tick(picker, "张小红", "张小明");
		confirm(picker, domestic);
		waitUntil(() -> rows(domestic.findViewById(R.id.lv_aduit_tourist)).contains("张小红"));

		// with no travellers the picker offers the traveller forms
		server.store.table("tourists").forEach(t -> t.getAsJsonObject().addProperty("member_id", "9"));
		ListView rows = domestic.findViewById(R.id.lv_aduit_tourist);
		// Clicking an adult row opens the picker again from the form.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		SelectTouristListActivity2 empty = open(waitForStart(domestic));
		waitUntil(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// The empty state hides confirm and offers two ways to add a traveller, each opening its
		// own add screen.
		assertEquals(View.GONE, empty.findViewById(R.id.tv_tourist_confirm).getVisibility());
		empty.findViewById(R.id.tv_tourist_add).performClick();
		assertEquals(TouristAddActivity.class.getName(), waitForStart(empty).getComponent().getClassName());
		empty.findViewById(R.id.rl_right).performClick();
		assertEquals(NewTouristAddActivity.class.getName(), waitForStart(empty).getComponent().getClassName());
	}

	@Test
	public void thePickerListingItsTravellersAgainDropsTheTicksOfTheOldList() {
		OrderWriteActivity form = orderForm("2014", 1, 0);
		ListView rows = form.findViewById(R.id.lv_aduit_tourist);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The picker is built through a controller so the test can pause and resume it, as a
		// return from another screen does.
		ActivityController<SelectTouristListActivity2> controller = Robolectric
				.buildActivity(SelectTouristListActivity2.class, waitForStart(form)).setup();
		SelectTouristListActivity2 picker = controller.get();
		ListView list = picker.findViewById(R.id.lv_tourist);
		waitUntil(() -> list.getChildCount() > 0);
		tick(picker, "张三");
		// Kept to compare by identity, since a fresh listing yields new item objects.
		Object ticked = list.getAdapter().getItem(0);
		// 张三's phone changed in the traveller form a row opens; back, the picker lists anew
		server.store.find("tourists", "touristId", "3001").addProperty("touristPhone", "13900000001");
		// Resuming lists the travellers again; the wait ends when the first row is a different
		// object.
		controller.pause().resume();
		waitUntil(() -> list.getAdapter().getItem(0) != ticked);
		// The tick made on the old list must not carry over, so confirming reports a wrong
		// traveller count. Once the traveller is ticked again, the form shows the changed phone.
		picker.findViewById(R.id.tv_tourist_confirm).performClick();
		assertEquals("请选择正确的出游人数", ShadowToast.getTextOfLatestToast());
		tick(picker, "张三");
		confirm(picker, form);
		waitUntil(() -> rows(rows).contains("张三 13900000001"));
	}

	@Test
	public void theOrderIsCheckedByTheFormThenPricedAndRefusedByTheServer() {
		OrderWriteActivity form = orderForm("2014", 1, 0);
		View submit = form.findViewById(R.id.textview_next_iv_id);
		// Form checks run in this order: contact name, then travellers, then phone, then whether
		// an email is present, then the email's shape. Each toast comes from the first failing
		// check, and none starts the next screen.
		contact(form, "", "13800000001", "zhang@example.com");
		submit.performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		contact(form, "张三", "13800000001", "zhang@example.com");
		submit.performClick();
		assertEquals("请完善出游人信息", ShadowToast.getTextOfLatestToast());
		SelectTouristListActivity2 picker = picker(form);
		tick(picker, "张三");
		confirm(picker, form);
		// A number starting with 12 fails the phone check; the 13-to-19 rule is shown in the test
		// below.
		contact(form, "张三", "12800000001", "zhang@example.com");
		submit.performClick();
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		contact(form, "张三", "13800000001", "");
		submit.performClick();
		assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
		contact(form, "张三", "13800000001", "zhang@");
		submit.performClick();
		assertEquals("请输入正确的邮箱！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		contact(form, "张三", "13800000001", "zhang@example.com");
		JsonObject departure = departure("2014", 0);
		// These checks are made by the server. With 20 signed up it answers that no seats are
		// left, and a departure moved to yesterday is refused as not bookable. Both answers come
		// back asynchronously, hence the resets and waits.
		departure.addProperty("signup_amount", 20);
		ShadowToast.reset();
		submit.performClick();
		assertEquals("余位不足", waitForToast());
		departure.addProperty("signup_amount", 0);
		departure.addProperty("in_days", -1);
		ShadowToast.reset();
		submit.performClick();
		assertEquals("该团期不可预订", waitForToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		// the server prices the order itself, whatever the app showed
		departure.addProperty("in_days", 10);
		departure.addProperty("adu_price", 2700);
		submit.performClick();
		JsonObject order = server.store.find("orders", "ordersNo", waitForStart(form).getStringExtra("ordersNo"));
		assertEquals(2700, order.get("totalReceivables").getAsInt());
		assertEquals(1, departure.get("signup_amount").getAsInt());
	}

	@Test
	public void theOrderFormKeepsItsPicksOnABackedOutPickerAndClosesItsDialogOnEveryReply() {
		OrderWriteActivity form = orderForm("2014", 1, 0);
		SelectTouristListActivity2 picker = picker(form);
		tick(picker, "张三");
		confirm(picker, form);
		SelectTouristListActivity2 backedOut = picker(form);
		// Closing the picker with its back button sets RESULT_CANCELED. The result is handed to
		// the form by hand together with the request intent it sent, and the form must keep its
		// earlier pick.
		backedOut.findViewById(R.id.rl_back).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
				shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
		assertEquals("[成人1:, 张三 13800000001]", rows(form.findViewById(R.id.lv_aduit_tourist)));

		// any mobile number of 11 digits from 13 to 19 is taken
		contact(form, "张三", "17712345678", "zhang@example.com");
		View submit = form.findViewById(R.id.textview_next_iv_id);
		submit.performClick();
		// The stored contact phone is the 177 number as typed.
		JsonObject order = server.store.find("orders", "ordersNo", waitForStart(form).getStringExtra("ordersNo"));
		assertEquals("17712345678", order.get("contactsPhone").getAsString());

		// Each row is an addOrder reply paired with the toast expected. A failure status has its
		// result text shown as is, a bare success status is reported as bad data, and null is
		// reported as a failed request. Every case closes the dialog and opens nothing.
		String[][] replies = { { "{\"resultStatus\":\"1\",\"result\":\"余位不足\"}", "余位不足" },
				{ "{\"resultStatus\":\"0\"}", "数据异常，请稍后重试" }, { null, "网络请求失败，请稍后重试" } };
		for (String[] reply : replies) {
			answer("addOrder", reply[0]);
			ShadowToast.reset();
			submit.performClick();
			assertEquals(reply[1], waitForToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(form).getNextStartedActivity());
		}
	}
}

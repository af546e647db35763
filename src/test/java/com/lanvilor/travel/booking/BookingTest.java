/*
 * Walks the plain path of booking tour 2014. The detail screen opens the calendar with the tour's
 * extras, and the calendar passes a date and head counts to the order form. The form then takes
 * picked travellers and places an order, checked both on the next intent and in the stored order.
 * Dates are relative to today, with departures at today plus 10 and plus 17 days. Intent extras
 * are compared as pipe-joined strings built by extras.
 */
package com.lanvilor.travel.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.home.activity.BeSureOrderActivity;
import com.lanvilor.travel.home.activity.CalenderActivity;
import com.lanvilor.travel.home.activity.OrderWriteActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.order.SelectTouristListActivity2;
import com.lanvilor.travel.personal.bean.Tourist;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class BookingTest extends BookingFlow {

	/**
	 * Today plus days as ISO text, yyyy-MM-dd.
	 */
	static String date(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	@Test
	public void theDetailShowsTheTourAndOpensTheCalendarOnIt() {
		TravellistDataDetailsActivity detail = detail("2014");
		GridView dates = detail.findViewById(R.id.calendar_gridview_id);
		waitUntil(() -> dates.getChildCount() == 5);
		// substring(5) drops the year and the dash becomes a slash, so yyyy-MM-dd shows as MM/dd,
		// the form the date grid uses.
		String d10 = date(10).substring(5).replace("-", "/");
		assertTrue(texts(root(detail)).containsAll(Arrays.asList("厦门鼓浪屿亲子4日游", "￥2600", "北京出发",
				d10, date(17).substring(5).replace("-", "/"), "显示更多")));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view_one_id)).getLastLoadDataWithBaseURL()
				.data.contains("精选行程"));
		assertTrue(detail.findViewById(R.id.Sendfor_atnow_layout_id).isClickable());

		detail.findViewById(R.id.Sendfor_atnow_layout_id).performClick();
		Intent calendar = waitForStart(detail);
		assertEquals(CalenderActivity.class.getName(), calendar.getComponent().getClassName());
		// Every value is read with getStringExtra, so all these extras, numbers included, must be
		// sent as strings.
		assertEquals("2014|厦门鼓浪屿亲子4日游|2600|20|0-14|0|1|华东", extras(calendar, "tour_group_id", "tour_name",
				"tour_price", "total_number", "chi_standard", "is_inside", "posted_range", "market"));

		// Grid item 1 is the second date, the departure at plus 17 days. The calendar then opens
		// on that date, passed as both tour_time and dataBycheck.
		dates.performItemClick(dates.getChildAt(1), 1, 1);
		Intent onDate = waitForStart(detail);
		assertEquals(date(17) + "|" + date(17) + "|0", extras(onDate, "tour_time", "dataBycheck", "is_inside"));
	}

	@Test
	public void theCalendarTakesADateAndPeopleToTheOrderForm() {
		CalenderActivity calendar = calendar("2014");
		LocalDate first = LocalDate.now().plusDays(10);
		// The calendar opens on the first departure's month, written as year年month月 without zero
		// padding, and the previous-month arrow is disabled there.
		assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(calendar, R.id.currentMonth).trim());
		assertTrue(texts(grid(calendar)).contains("￥2600"));
		assertFalse(calendar.findViewById(R.id.prevMonth).isClickable());

		tapDay(calendar, first.getDayOfMonth());
		tap(calendar, R.id.jia_aduit_id, 1);
		tap(calendar, R.id.childe_jia_iv_id, 1);
		// Two adults at 2600 and one child at 1300 make 6500.
		assertEquals("￥2600|￥1300|2|1|￥6500", text(calendar, R.id.aduit_price_id) + "|"
				+ text(calendar, R.id.childen_price_id) + "|" + text(calendar, R.id.text_jia_jian_aduit_id) + "|"
				+ text(calendar, R.id.text_jia_jian_childen_id) + "|" + text(calendar, R.id.total_price_id));
		calendar.findViewById(R.id.tijiao_calender_order_id).performClick();
		Intent form = waitForStart(calendar);
		assertEquals(OrderWriteActivity.class.getName(), form.getComponent().getClassName());
		// The counts go as int extras, hence getIntExtra, while paySum is the string 6500.0.
		assertEquals(2, form.getIntExtra("aduitCount", 0));
		assertEquals(1, form.getIntExtra("childrenCount", 0));
		assertEquals("2014|" + first + "|6500.0|厦门鼓浪屿亲子4日游|0-14|0|华东", extras(form, "tour_group_id",
				"tour_time", "paySum", "tour_name", "chi_standard", "is_inside", "market"));

		// the arrows move a month on and back to the first departure's month
		LocalDate next = first.plusMonths(1);
		// Moving to the next month enables the previous arrow; going back to the first month
		// disables it again.
		tap(calendar, R.id.nextMonth, 1);
		assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(calendar, R.id.currentMonth).trim());
		assertTrue(calendar.findViewById(R.id.prevMonth).isClickable());
		tap(calendar, R.id.prevMonth, 1);
		assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(calendar, R.id.currentMonth).trim());
		assertFalse(calendar.findViewById(R.id.prevMonth).isClickable());
	}

	@Test
	public void theOrderFormTakesTheMembersTravellersAndPlacesTheOrder() {
		OrderWriteActivity form = orderForm("2014", 2, 1);
		assertTrue(texts(root(form)).containsAll(Arrays.asList("厦门鼓浪屿亲子4日游", date(10), "总额：￥6500.0")));
		// The contact phone is prefilled.
		assertEquals("13800000001", text(form, R.id.phone_numbers_et_id));
		ListView adults = form.findViewById(R.id.lv_aduit_tourist);
		ListView children = form.findViewById(R.id.lv_childen_tourist);
		// One placeholder row per booked adult and child.
		assertEquals("[成人1:, 请点击选择出游人];[成人2:, 请点击选择出游人]", rows(adults));
		assertEquals("[儿童1:, 请点击选择出游人]", rows(children));

		SelectTouristListActivity2 picker = picker(form);
		Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
		// The picker is started for a result with request code 100. Its count extras use
		// lower-case keys, unlike the form's own aduitCount and childrenCount.
		assertEquals(100, shadowOf(form).peekNextStartedActivityForResult().requestCode);
		assertEquals(2, asked.getIntExtra("aduitcount", 0));
		assertEquals(1, asked.getIntExtra("childrencount", 0));
		assertEquals("0-14|0|华东", extras(asked, "chi_standard", "is_inside", "market"));
		// The picker lists the member's three travellers in this order.
		assertEquals(Arrays.asList("张三", "王芳", "张小明"), names(picker));
		tick(picker, "张三", "王芳", "张小明");
		confirm(picker, form);
		waitUntil(() -> rows(adults).contains("王芳"));
		assertEquals("[成人1:, 张三 13800000001];[成人2:, 王芳 13800000003]", rows(adults));
		assertEquals("[儿童1:, 张小明 13800000004]", rows(children));

		contact(form, "张三", "13800000001", "zhang@example.com");
		form.findViewById(R.id.textview_next_iv_id).performClick();
		Intent confirm = waitForStart(form);
		assertEquals(BeSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("6500.0|厦门鼓浪屿亲子4日游", extras(confirm, "paySum", "ordersName"));
		JsonObject order = server.store.find("orders", "ordersNo", confirm.getStringExtra("ordersNo"));
		assertEquals("0", order.get("state").getAsString());
		assertEquals(6500, order.get("totalReceivables").getAsInt());
		assertEquals(date(10), order.get("travelDate").getAsString());
		assertEquals("zhang@example.com", order.get("contactsEmail").getAsString());
		// One sub-order per traveller; adults come first, so index 2 is the child.
		assertEquals(3, order.getAsJsonArray("subOrders").size());
		assertEquals("110101201503033456", order.getAsJsonArray("subOrders").get(2).getAsJsonObject()
				.get("idCardNo").getAsString());
		// The stored departure's signup count ends at 3 after this order of three people.
		assertEquals(3, BookingRulesTest.departure("2014", 0).get("signup_amount").getAsInt());
	}

	/**
	 * Joins the string extras for the keys in order with '|'. A key that is missing or not a
	 * string comes out as "null", which PayTest relies on.
	 */
	static String extras(Intent intent, String... keys) {
		StringBuilder out = new StringBuilder();
		for (String key : keys) {
			out.append(out.length() == 0 ? "" : "|").append(intent.getStringExtra(key));
		}
		return out.toString();
	}

	/**
	 * Reads the picker's adapter rather than the visible rows, casting each item to Tourist, so
	 * rows not yet laid out are included.
	 */
	static java.util.List<String> names(SelectTouristListActivity2 picker) {
		ListView list = picker.findViewById(R.id.lv_tourist);
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Tourist) list.getAdapter().getItem(i)).getTouristName());
		}
		return names;
	}
}

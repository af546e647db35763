package com.lanvilor.travel.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.home.activity.CalenderActivity;
import com.lanvilor.travel.home.activity.OrderWriteActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.order.SelectTouristListActivity2;
import com.lanvilor.travel.personal.bean.Tourist;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The booking screens driven as a user would, from a list row of the home screen on. */
abstract class BookingFlow extends AppTest {

	/** The screens the helpers below opened, in order. */
	static final List<Activity> screens = new ArrayList<>();

	/** Logged in as 张三 (member 1001) on the "01" channel 阳光专线. */
	@Before
	public void logIn() {
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true)
				.putString("user_id", "1001").putString("user_phone", "13800000001")
				.putString("site_id", "11").putString("site_name", "阳光专线")
				.putString("qRCode", "0100000011").putString("customerTelphone", "400-800-0011").commit();
		ShadowToast.reset();
		screens.clear();
	}

	/** Opens the screen INTENT names, as the system would, and keeps it in screens. */
	static <T extends Activity> T step(Intent intent) {
		T screen = open(intent);
		screens.add(screen);
		return screen;
	}

	/** The detail screen as a home list row opens it, once the tour is shown. */
	static TravellistDataDetailsActivity detail(String tourGroupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravellistDataDetailsActivity.class);
		intent.putExtra("tour_group_id", tourGroupId);
		TravellistDataDetailsActivity detail = step(intent);
		waitUntil(() -> text(detail, R.id.theme_name_dealte_id).length() > 0);
		return detail;
	}

	/** The calendar 立即预订 opens on the tour, once its month is drawn. */
	static CalenderActivity calendar(String tourGroupId) {
		TravellistDataDetailsActivity detail = detail(tourGroupId);
		detail.findViewById(R.id.Sendfor_atnow_layout_id).performClick();
		return calendar(waitForStart(detail));
	}

	static CalenderActivity calendar(Intent intent) {
		CalenderActivity calendar = step(intent);
		ViewFlipper flipper = calendar.findViewById(R.id.flipper);
		waitUntil(() -> flipper.getChildCount() > 0);
		// Android shows the one month added at 0 (asked for child 1 of 1, it wraps to 0);
		// Robolectric's ViewAnimator shadow does not wrap.
		flipper.setDisplayedChild(0);
		waitUntil(() -> grid(calendar).getChildCount() > 0);
		return calendar;
	}

	static GridView grid(CalenderActivity calendar) {
		ViewFlipper flipper = calendar.findViewById(R.id.flipper);
		return flipper.getChildCount() == 0 ? null : (GridView) flipper.getCurrentView();
	}

	/** Taps DAY of the month shown. */
	static void tapDay(CalenderActivity calendar, int day) {
		GridView grid = grid(calendar);
		waitUntil(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (String.valueOf(day).equals(((TextView) cell.findViewById(R.id.tvtext)).getText().toString())) {
				grid.performItemClick(cell, grid.getFirstVisiblePosition() + i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	static void tap(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The order form for the tour's first departure with ADULTS and CHILDREN. */
	static OrderWriteActivity orderForm(String tourGroupId, int adults, int children) {
		CalenderActivity calendar = calendar(tourGroupId);
		tapDay(calendar, LocalDate.now().plusDays(10).getDayOfMonth());
		tap(calendar, R.id.jia_aduit_id, adults - 1);
		tap(calendar, R.id.childe_jia_iv_id, children);
		calendar.findViewById(R.id.tijiao_calender_order_id).performClick();
		OrderWriteActivity form = step(waitForStart(calendar));
		waitUntil(() -> ((ListView) form.findViewById(R.id.lv_aduit_tourist)).getChildCount() > 0);
		return form;
	}

	/** The traveller picker a row of FORM opens, once the travellers are listed. */
	static SelectTouristListActivity2 picker(OrderWriteActivity form) {
		ListView rows = form.findViewById(R.id.lv_aduit_tourist);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		SelectTouristListActivity2 picker = step(waitForStart(form));
		ListView list = picker.findViewById(R.id.lv_tourist);
		waitUntil(() -> list.getChildCount() > 0);
		return picker;
	}

	/** Ticks the travellers named, scrolling the picker's list to each. */
	static void tick(SelectTouristListActivity2 picker, String... names) {
		ListView list = picker.findViewById(R.id.lv_tourist);
		for (String name : names) {
			int at = 0;
			while (!name.equals(((Tourist) list.getAdapter().getItem(at)).getTouristName())) {
				at++;
			}
			int position = at;
			list.setSelection(position);
			waitUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
			list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_tourist_check).performClick();
		}
	}

	/** 确定 in the picker, its answer handed back to FORM. */
	static void confirm(SelectTouristListActivity2 picker, OrderWriteActivity form) {
		picker.findViewById(R.id.tv_tourist_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	static void contact(OrderWriteActivity form, String name, String phone, String email) {
		((EditText) form.findViewById(R.id.order_userName_et_id)).setText(name);
		((EditText) form.findViewById(R.id.phone_numbers_et_id)).setText(phone);
		((EditText) form.findViewById(R.id.et_mail)).setText(email);
	}

	/** The confirmation screen's intent after a whole booking of 2014 with two adults and a child. */
	static Intent placeOrder() {
		OrderWriteActivity form = orderForm("2014", 2, 1);
		SelectTouristListActivity2 picker = picker(form);
		tick(picker, "张三", "王芳", "张小明");
		confirm(picker, form);
		contact(form, "张三", "13800000001", "zhang@example.com");
		form.findViewById(R.id.textview_next_iv_id).performClick();
		return waitForStart(form);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the rows LIST shows. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(texts(list.getChildAt(i))).append(i + 1 < list.getChildCount() ? ";" : "");
		}
		return out.toString();
	}

	static ViewGroup root(Activity activity) {
		return (ViewGroup) activity.getWindow().getDecorView();
	}
}

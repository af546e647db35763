/*
 * Exercises the main screen's orders tab against member 1001's or 1002's orders on the test
 * server: paging by pull up, reload by pull down, failures, the empty view, each row's buttons and
 * the detail screen. openOrders stores a logged-in member, opens the tab and keeps its pull view,
 * inner list and empty view in fields for the helpers to read. The row helpers build each row
 * through the adapter, skipping the list's header, and read its texts by position. drag sends
 * touch events to the pull view to start a refresh.
 */
package com.lanvilor.travel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.home.activity.BeSureOrderActivity;
import com.lanvilor.travel.home.activity.OrderSuccessActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrdersTest extends AppTest {

	/**
	 * Set by openOrders, which must run first; the list helpers below read these fields.
	 */
	private MainActivity main;
	private PullToRefreshListView pull;
	private ListView list;
	private View empty;

	/** Logged in as MEMBER (channel 11), the orders tab open and its first page loaded. */
	private void openOrders(String member) {
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true)
				.putString("user_id", member).putString("user_name", "张三")
				.putString("user_phone", "13800000001").putString("user_photo", "")
				.putString("site_id", "11").putString("site_name", "阳光专线")
				.putString("qRCode", "0100000011").putString("customerTelphone", "400-800-0011").commit();
		main = open(MainActivity.class);
		((RadioButton) main.findViewById(R.id.radioButton_strategy)).performClick();
		// The strategy radio button shows the orders tab; idling runs the switch before its views
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		pull = main.findViewById(R.id.pullToRefreshListView_order);
		list = pull.getRefreshableView();
		// The empty view sits beside the pull view in its parent, not inside it.
		empty = ((View) pull.getParent()).findViewById(R.id.ll_order_empty);
		// Either the first rows or the empty view ends the wait, so a member without orders also
		// works.
		waitUntil(() -> rows() > 0 || empty.isShown());
	}

	private int rows() {
		// The adapter counts the header as an item, so 11 items mean 10 orders.
		return list.getAdapter().getCount() - 1;
	}

	/** The row the list shows for order I (its first view is the list's header). */
	private View row(int i) {
		// A null convertView makes the adapter build a fresh row on each call.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private String name(int i) {
		return texts(row(i)).get(0);
	}

	/** Order I's state text and the buttons its row shows. */
	private String stateAndButtons(int i) {
		List<String> texts = texts(row(i));
		// For the first test's first row, index 0 is the name, 1 the state 待支付, 2 to 6 the dates
		// and price, and 7 onward the buttons 删除 and 去支付, giving 待支付 删除 去支付.
		List<String> out = new ArrayList<>(texts.subList(1, 2));
		out.addAll(texts.subList(7, texts.size()));
		return String.join(" ", out);
	}

	private void tap(int i, int button) {
		row(i).findViewById(button).performClick();
	}

	/** Drags the list down from its top, or up from its bottom, far enough to refresh. */
	private void drag(boolean down) {
		// Fifty 200-pixel scrolls bring the list to its top or bottom first, so the drag reads as
		// a pull rather than a scroll.
		for (int i = 0; i < 50; i++) {
			list.scrollListBy(down ? -200 : 200);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int y = pull.getHeight() / 2;
		int to = down ? y + 600 : y - 600;
		long t = SystemClock.uptimeMillis();
		// Down, halfway, full 600-pixel move and up, all at x 100 with one timestamp; for a pull
		// view 800 high, a pull down runs from y 400 to 1000.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, (y + to) / 2 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	private void waitForRows(int n) {
		// Requiring the refresh to end too keeps a count reached mid-refresh from passing.
		waitUntil(() -> rows() == n && !pull.isRefreshing());
	}

	private static JsonObject order(String no) {
		return server.store.find("orders", "ordersNo", no);
	}

	@Test
	public void theTabListsTheMembersOrdersNewestFirstTenAPage() {
		openOrders("1001");
		waitForRows(10);
		List<String> texts = texts(row(0));
		assertEquals(Arrays.asList("三亚海岛5日游", "待支付", "出发日期：", LocalDate.now().plusDays(10).toString(),
				"￥9500.0", "下单日期：", LocalDate.now().minusDays(1).toString(), "删除", "去支付"), texts);
		List<String> states = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			states.add(stateAndButtons(i));
		}
		assertEquals(Arrays.asList("待支付 删除 去支付", "确认中", "已确认 退团", "已完成", "已取消 再次预订",
				"退团处理中", "已退团 再次预订", "已过期 删除 再次预订", "已确认 退团", "已完成"), states);

		// Pulling up adds the second page of two orders, making 12; another pull up finds no more
		// and leaves 12.
		drag(false);
		waitForRows(12);
		assertEquals("京郊周边2日游·第4团", name(11));
		ShadowToast.reset();
		drag(false);
		assertEquals("没有更多数据", waitForToast());
		assertEquals(12, rows());
		// Pulling down goes back to the first page's ten.
		drag(true);
		waitForRows(10);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pull ends after a network-settings toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		drag(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void aReloadThatFailsEndsThePullAndAReloadBroadcastEmptiesTheListAtOnce() {
		openOrders("1001");
		waitForRows(10);
		// A failed pull-down reload keeps the ten rows already shown.
		answer("ordersList", null);
		ShadowToast.reset();
		drag(true);
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		waitUntil(() -> !pull.isRefreshing());
		assertEquals(10, rows());

		ShadowToast.reset();
		// The broadcast action 1000 reloads the tab, clearing its rows at once even though the
		// reload fails.
		main.sendBroadcast(new Intent("1000"));
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, rows());
		assertFalse(texts(list).contains("三亚海岛5日游"));
	}

	@Test
	public void aReplyThatCannotBeReadClosesTheDialogAndEndsThePull() {
		openOrders("1002");
		// A successful status whose order holds only a number is bad data: tapping the empty view
		// shows a loading dialog that then closes, and a pull down ends with no rows.
		answer("ordersList", "{\"resultStatus\":\"0\",\"result\":[{\"ordersNo\":\"1002000001\"}]}");
		ShadowToast.reset();
		empty.performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("数据异常，请稍后重试", waitForToast());
		assertFalse(loading.isShowing());
		ShadowToast.reset();
		drag(true);
		assertEquals("数据异常，请稍后重试", waitForToast());
		waitUntil(() -> !pull.isRefreshing());
		assertEquals(0, rows());
	}

	@Test
	public void withoutOrdersTheEmptyViewShowsAndTappingItLoadsAgain() {
		openOrders("1002");
		assertTrue(empty.isShown());
		assertFalse(pull.isShown());
		// A copy of another order, renumbered for member 1002, is added to the store before the
		// empty view is tapped.
		JsonObject placed = order("1001000002").deepCopy();
		placed.addProperty("ordersNo", "1002000001");
		placed.addProperty("member_id", "1002");
		server.store.table("orders").add(placed);
		empty.performClick();
		waitForRows(1);
		assertTrue(pull.isShown());
		assertFalse(empty.isShown());
		assertEquals("成都美食3日游", name(0));
	}

	@Test
	public void rowButtonsPayLeaveDeleteAndBookAgain() {
		openOrders("1001");
		waitForRows(10);
		tap(0, R.id.tv_pay);
		Intent pay = waitForStart(main);
		assertEquals(BeSureOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The pay button passes the order's number, name and total as extras.
		assertEquals("1001000001", pay.getStringExtra("ordersNo"));
		assertEquals("三亚海岛5日游", pay.getStringExtra("ordersName"));
		assertEquals("9500.0", pay.getStringExtra("paySum"));

		// Row 4 is the cancelled order, whose book-again button opens its tour group.
		tap(4, R.id.tv_book_again);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(TravellistDataDetailsActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("2022", again.getStringExtra("tour_group_id"));

		// Leaving row 2's confirmed tour sets it to -3 on the server and to 退团处理中 in the row.
		tap(2, R.id.tv_to_leave);
		waitUntil(() -> stateAndButtons(2).equals("退团处理中"));
		assertEquals("-3", order("1001000003").get("state").getAsString());

		tap(7, R.id.delete_order);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗？", shadowOf(dialog).getMessage().toString());
		// Cancelling the confirm dialog deletes nothing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tap(7, R.id.delete_order);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmed delete removes the expired order, after which 西安古城3日游 is eighth and
		// 京郊周边2日游·第3团 tenth.
		waitUntil(() -> name(7).equals("西安古城3日游"));
		assertEquals("京郊周边2日游·第3团", name(9));

		// orders that changed elsewhere since the list showed them: the server refuses
		order("1001000001").addProperty("state", "1");
		// Changing a state only in the store makes the row stale: pay is refused, and the refused
		// delete and leave bring the row up to date without removing any order.
		tap(0, R.id.tv_pay);
		assertEquals("该订单不是待支付订单", waitForToast());
		tap(0, R.id.delete_order);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> stateAndButtons(0).equals("确认中"));
		order("1001000009").addProperty("state", "3");
		tap(7, R.id.tv_to_leave);
		waitUntil(() -> stateAndButtons(7).equals("已完成"));
		assertEquals(10, rows());
	}

	@Test
	public void anOrderInStateMinusOneShowsNoStateLeftByTheRowItReuses() {
		// The second order gets state -1; building its row from the first row's view must clear
		// the 待支付 left there.
		order("1001000002").addProperty("state", "-1");
		openOrders("1001");
		waitForRows(10);
		View reused = list.getAdapter().getView(2, row(0), list);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_order_state)).getText().toString());
	}

	private static String week(LocalDate day) {
		// getValue runs from 1 for Monday to 7 for Sunday, so a Wednesday gives 周三.
		return "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
	}

	private static String monthDay(LocalDate day) {
		// Two-digit month and day: 5 March gives 03月05日.
		return String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth());
	}

	@Test
	public void aRowOpensTheOrderDetailWhoseButtonsActAsInTheList() {
		openOrders("1001");
		waitForRows(10);
		// Position 1 is the first order, since position 0 is the header.
		list.performItemClick(row(0), 1, 0);
		Intent intent = waitForStart(main);
		assertEquals("1001000001", intent.getStringExtra("ordersNo"));
		OrderInfoActivity info = open(intent);
		LocalDate go = LocalDate.now().plusDays(10);
		// The five-day tour returns four days after it leaves.
		LocalDate back = go.plusDays(4);
		List<String> texts = texts(info.getWindow().getDecorView());
		assertEquals(Arrays.asList("返回", "订单详情", "订单编号：", "1001000001", "下单日期：",
				LocalDate.now().minusDays(1).toString(), "三亚海岛5日游", "出发：", monthDay(go), week(go) + "出发",
				"返回：", monthDay(back), week(back) + "返回", "2个成人", "1个儿童", "供应商：", "阳光专线",
				"联系人：", "张三", "联系电话：", "13800000001", "出游人"), texts.subList(0, 22));
		assertEquals(Arrays.asList("张三", "身份证：", "110101198001011234", "手机号：", "13800000001"),
				texts(info.<ListView>findViewById(R.id.order_info_listview).getChildAt(0)));
		// Three travellers, the first shown in full above.
		assertEquals(3, info.<ListView>findViewById(R.id.order_info_listview).getChildCount());
		assertEquals(Arrays.asList("删除", "去支付"), texts.subList(texts.size() - 2, texts.size()));

		info.findViewById(R.id.delete_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting from the detail closes it, and the list reloads without the deleted order.
		waitUntil(info::isFinishing);
		waitUntil(() -> rows() == 10 && name(0).equals("成都美食3日游"));

		// the confirmed tour of the next row, and one whose travellers are given by count only
		list.performItemClick(row(1), 2, 0);
		// Position 2 is the second order, the confirmed tour.
		info = open(waitForStart(main));
		info.findViewById(R.id.tv_to_leave).performClick();
		assertEquals("退团成功", waitForToast());
		assertEquals("-3", order("1001000003").get("state").getAsString());
		// leaving again: the server refuses, and says so
		ShadowToast.reset();
		info.findViewById(R.id.tv_to_leave).performClick();
		assertEquals("该订单不能退团", waitForToast());
		list.performItemClick(row(7), 8, 0);
		info = open(waitForStart(main));
		// This order gives its travellers as counts only, so the traveller list is hidden and the
		// adult and child counts show.
		assertFalse(info.findViewById(R.id.order_info_listview).isShown());
		assertEquals(Arrays.asList("成人", "×2", "儿童", "×1"),
				texts(info.findViewById(R.id.tourist_list_arer)));
	}

	@Test
	public void aPaymentReloadsTheListWhoseNextPullUpLoadsTheSecondPageAgain() {
		openOrders("1001");
		waitForRows(10);
		drag(false);
		waitForRows(12);
		order("1001000001").addProperty("state", "1");
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), OrderSuccessActivity.class)
				.putExtra("orderNo", "1001000001").putExtra("tour_group_name", "三亚海岛5日游");
		// Confirming a payment on the success screen reloads the list to its first page, and the
		// next pull up loads the second page again, so the page count was reset.
		open(paid).findViewById(R.id.go_pay_id).performClick();
		waitUntil(() -> rows() == 10 && stateAndButtons(0).equals("确认中"));
		drag(false);
		waitForRows(12);
	}
}

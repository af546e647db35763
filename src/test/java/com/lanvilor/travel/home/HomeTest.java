/*
 * Exercises the main screen and its home tab against the stub server, for a line channel (sites 11
 * and 13) and a shop channel (site 12). enter writes the logged-in and channel-chosen preferences
 * from the stub's site record before opening MainActivity, so each test starts there. pull,
 * scrollToEnd, tab and picked then act on the home views the way a user would, and SearchTest
 * reuses them. The paging checks rely on a first page that leaves a list count of 11, a second
 * page that adds 6 to reach 17, and a third that returns nothing.
 */
package com.lanvilor.travel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvilor.stubserver.StubServer;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.fragment.MineFragment;
import com.lanvilor.travel.fragment.NewHomeFragment;
import com.lanvilor.travel.fragment.OrderFragment;
import com.lanvilor.travel.home.activity.SearchActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.refresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomeTest extends AppTest {

	/** Stores what log in and channel choice store for member 13800000001 and SITEID, then opens the main screen. */
	static MainActivity enter(String siteId) {
		// The site's name, QR code and service phone are copied from the stub's own "sites"
		// record, so the screen shows the values the server holds.
		JsonObject site = server.store.find("sites", "siteId", siteId);
		// commit writes synchronously, so the values are in place before MainActivity reads them;
		// each call overwrites the member and site stored by the one before.
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true)
				.putString("user_id", "1001").putString("user_phone", "13800000001")
				.putString("site_id", siteId).putString("site_name", site.get("siteName").getAsString())
				.putString("qRCode", site.get("qRCode").getAsString())
				.putString("customerTelphone", site.get("customerTelphone").getAsString()).commit();
		return open(MainActivity.class);
	}

	/** Drags a finger down (or up) across VIEW and lets go, as a user pulls to refresh. */
	static void pull(View view, boolean down) {
		// All events share one down time t, and each later event is stamped relative to it.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 30 px each, 20 ms apart, carry the finger 300 px from the centre:
			// downward when DOWN is true (a pull to refresh at the top), upward otherwise (a pull
			// to load at the end).
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i, 0));
		}
		// The release lands at the same 300 px offset, at t + 300 ms, right after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + (down ? 300 : -300), 0));
	}

	static ListView list(View home) {
		// The pull view plv_t wraps a ListView with the platform list id, and that is where rows
		// and counts are read.
		return home.findViewById(R.id.plv_t).findViewById(android.R.id.list);
	}

	static void scrollToEnd(ListView list) {
		// setSelection takes effect on a later layout, so the wait makes sure the last row is
		// really on screen before a pull-up is tried.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
	}

	/** The tab texts of a tab strip, and the one shown picked (main colour). */
	static String picked(LinearLayout tabs) {
		// Stays null when no tab has the main colour; if several had it, the last one scanned
		// would win.
		String picked = null;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = tabs.getChildAt(i).findViewById(R.id.tv_tab);
			if (tab.getCurrentTextColor() == RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_color)) {
				picked = tab.getText().toString();
			}
		}
		return picked;
	}

	static TextView tab(LinearLayout tabs, String name) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = tabs.getChildAt(i).findViewById(R.id.tv_tab);
			if (tab.getText().toString().equals(name)) {
				return tab;
			}
		}
		// A missing tab fails the test at once instead of handing null to the caller.
		throw new AssertionError("no tab " + name);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the connectivity manager reports the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void mainScreenSwitchesTabsOpensTheWebShopAndAsksBeforeLeaving() {
		// Tab switching is judged by which fragment is visible, and each wait covers the fragment
		// transaction that finishes after the click.
		MainActivity main = enter("11");
		List<Fragment> shown = main.getSupportFragmentManager().getFragments();
		assertTrue(shown.get(0) instanceof NewHomeFragment);
		main.findViewById(R.id.radioButton_strategy).performClick();
		waitUntil(() -> visible(main, OrderFragment.class));
		assertFalse(visible(main, NewHomeFragment.class));
		main.findViewById(R.id.radioButton_scenicspots).performClick();
		waitUntil(() -> visible(main, MineFragment.class));
		main.findViewById(R.id.radioButton_homepage).performClick();
		waitUntil(() -> visible(main, NewHomeFragment.class));

		// This radio button does not switch tabs. It starts an ACTION_VIEW intent whose account
		// parameter is the phone number stored by enter, and the home tab stays shown afterwards.
		main.findViewById(R.id.radioButton).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://v.travel-site.example/w/index.html?account=13800000001", web.getDataString());
		waitUntil(() -> true);
		assertTrue(visible(main, NewHomeFragment.class));

		// A first back press only warns with a toast, and the activity keeps running.
		main.onBackPressed();
		assertEquals("再按一次退出景典旅游宝", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	static boolean visible(MainActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// isVisible requires the fragment to be added, not hidden and its view attached, so
			// hidden tab fragments do not count.
			if (type.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void lineChannelHomeShowsItsThemesAndToursAndOpensOne() {
		MainActivity main = enter("11");
		View home = main.findViewById(R.id.layout_main_container);
		LinearLayout tabs = home.findViewById(R.id.ll_tabs1);
		ListView list = list(home);
		waitUntil(() -> tabs.getChildCount() > 0 && list.getCount() == 11);
		// Channel 11 shows a plain list, and the shop layout's pull scroll view stays gone.
		assertEquals(View.GONE, home.findViewById(R.id.pull_refresh_scrollview).getVisibility());
		// The first eight texts in order are the header texts, including the service phone stored
		// by enter, then the search label, then the theme tabs starting with 推荐, which is picked
		// by default.
		assertEquals(List.of("阳光专线", "客服电话：400-800-0011", "搜索", "推荐", "周边游", "海岛游", "亲子游", "其他"),
				texts(home).subList(0, 8));
		assertEquals("推荐", picked(tabs));
		assertTrue(texts(list).containsAll(List.of("京郊周边2日游·第1团", "北京出发", "￥300", "周边游")));

		// Clicking position 2 must pass that row's tour_group_id, read back from the adapter's
		// entity, to the detail screen.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TravellistDataDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((com.lanvilor.travel.home.entity.TravelListEntity) list.getItemAtPosition(2)).getTour_group_id(),
				detail.getStringExtra("tour_group_id"));

		home.findViewById(R.id.iv_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// With a default of true, the check fails if the extra is missing, so the line channel
		// must set isMarket to false.
		assertFalse(search.getBooleanExtra("isMarket", true));
	}

	@Test
	public void lineChannelListPagesByPullingAndFiltersByTheTabPicked() {
		MainActivity main = enter("11");
		View home = main.findViewById(R.id.layout_main_container);
		LinearLayout tabs = home.findViewById(R.id.ll_tabs1);
		PullToRefreshBase<?> plv = home.findViewById(R.id.plv_t);
		ListView list = list(home);
		waitUntil(() -> list.getCount() == 11);

		// A pull-up at the end loads the next page and the count goes from 11 to 17; a scrollY of
		// 0 then shows that the pulled view sprang back.
		scrollToEnd(list);
		pull(plv, false);
		waitUntil(() -> list.getCount() == 17 && !plv.isRefreshing());
		assertEquals(0, plv.getScrollY());
		scrollToEnd(list);
		ShadowToast.reset();
		pull(plv, false);
		// The third page is empty, so the notice appears and the count stays at 17.
		assertEquals("没有更多数据", waitForToast());
		waitUntil(() -> !plv.isRefreshing());
		assertEquals(17, list.getCount());

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);
		// Pulling down from the top reloads the first page, so the 17 rows are replaced by 11
		// rather than added to.
		pull(plv, true);
		waitUntil(() -> list.getCount() == 11 && !plv.isRefreshing());

		// Each tab reloads the list for its theme: 海岛游 gives a count of 3 and 其他 a count of 2.
		tab(tabs, "海岛游").performClick();
		waitUntil(() -> list.getCount() == 3);
		assertEquals("海岛游", picked(tabs));
		assertTrue(texts(list).containsAll(List.of("三亚海岛5日游", "海岛游")));

		tab(tabs, "其他").performClick();
		waitUntil(() -> list.getCount() == 2);
		assertTrue(texts(list).contains("西南"));
	}

	@Test
	public void aLineChannelPullThatFailsOrCannotBeReadStopsWithANotice() {
		MainActivity main = enter("11");
		View home = main.findViewById(R.id.layout_main_container);
		PullToRefreshBase<?> plv = home.findViewById(R.id.plv_t);
		ListView list = list(home);
		waitUntil(() -> list.getCount() == 11);
		// Keeps the current firstDataList handler so it can be put back after it has been swapped
		// for a failing answer.
		StubServer.Api pages = server.api("firstDataList");
		answer("firstDataList", null);
		ShadowToast.reset();
		scrollToEnd(list);
		pull(plv, false);
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		waitUntil(() -> !plv.isRefreshing());
		// The failed page adds nothing, which leaves the count at 11.
		assertEquals(11, list.getCount());
		// the page that failed is asked for again
		server.api("firstDataList", pages);
		scrollToEnd(list);
		pull(plv, false);
		// Once the handler is back, a single pull-up reaches 17, the same as a first successful
		// pull-up.
		waitUntil(() -> list.getCount() == 17 && !plv.isRefreshing());

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);

		// A body whose resultStatus is "0" arrives without error but is rejected as bad data.
		answer("firstDataList", "{\"resultStatus\":\"0\"}");
		ShadowToast.reset();
		pull(plv, true);
		assertEquals("数据异常，请稍后重试", waitForToast());
		waitUntil(() -> !plv.isRefreshing());
		// The rejected refresh does not keep the rows already shown: the count drops from 17 to 1.
		assertEquals(1, list.getCount());
	}

	@Test
	public void aLineChannelWithNoTourForATabShowsTheEmptyView() {
		MainActivity main = enter("13");
		View home = main.findViewById(R.id.layout_main_container);
		LinearLayout tabs = home.findViewById(R.id.ll_tabs1);
		// Channel 13's first list gives a count of 2; its 其他 tab has no tour, so the list view is
		// hidden and the empty view is shown in its place.
		waitUntil(() -> list(home).getCount() == 2);
		tab(tabs, "其他").performClick();
		waitUntil(() -> home.findViewById(R.id.ll_order_empty1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.plv_t).getVisibility());
	}

	@Test
	public void shopHomeShowsBannersTabsToursAndItsPopUpOnlyUntilCancelled() {
		MainActivity main = enter("12");
		View home = main.findViewById(R.id.layout_main_container);
		ViewPager pager = home.findViewById(R.id.carrousel_viewPager);
		LinearLayout dots = home.findViewById(R.id.dot_layout);
		ListView list = home.findViewById(R.id.listView);
		LinearLayout tabs = home.findViewById(R.id.ll_tabs);
		// Two dots mean two banners; the wait also covers the six tabs, the first page of six
		// tours and the pop-up dialog all arriving.
		waitUntil(() -> dots.getChildCount() == 2 && tabs.getChildCount() == 6 && list.getCount() == 6
				&& ShadowDialog.getLatestDialog() != null);
		assertEquals(View.GONE, home.findViewById(R.id.ll_link_area).getVisibility());
		assertEquals("推荐", picked(tabs));
		assertTrue(texts(list).containsAll(List.of("东京大阪6日游", "阳光专线", "巴厘岛5日游", "海岛专线")));
		// the banner turns by itself, its dots follow
		waitUntil(() -> pager.getCurrentItem() >= 1);
		// With two banners, the dot for item n is n % 2: at item 3, for example, dot 1 is enabled
		// and dot 0 is not.
		assertTrue(dots.getChildAt(pager.getCurrentItem() % 2).isEnabled());
		assertFalse(dots.getChildAt((pager.getCurrentItem() + 1) % 2).isEnabled());

		// Jumping without a smooth scroll puts the first banner at scroll position 0, where page()
		// finds it.
		pager.setCurrentItem(0, false);
		waitUntil(() -> true);
		// The first banner is an event, so its page opens EventActivity with the page URL, share
		// URL, title, description and picture served by the stub.
		page(pager).performClick();
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(server.base() + "/files/event1.html", event.getStringExtra("url"));
		assertEquals(event.getStringExtra("url"), event.getStringExtra("shareURL"));
		assertEquals("日本赏樱季", event.getStringExtra("title"));
		assertEquals("樱花季限定线路，早订早优惠", event.getStringExtra("dec"));
		assertEquals(server.base() + "/files/event1.png", event.getStringExtra("pic"));
		pager.setCurrentItem(1, false);
		waitUntil(() -> true);
		// The second banner points at a tour, so it opens the detail screen with that tour's id
		// instead.
		page(pager).performClick();
		Intent tour = shadowOf(main).getNextStartedActivity();
		assertEquals(TravellistDataDetailsActivity.class.getName(), tour.getComponent().getClassName());
		assertEquals("2021", tour.getStringExtra("tour_group_id"));

		tab(tabs, "国内游").performClick();
		waitUntil(() -> list.getCount() == 2);
		assertEquals("国内游", picked(tabs));

		home.findViewById(R.id.iv_search).performClick();
		// The default is false here, so the shop channel must pass isMarket as true.
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isMarket", false));

		Dialog popUp = ShadowDialog.getLatestDialog();
		assertTrue(popUp.isShowing());
		// Tapping the pop-up's picture opens its event and dismisses the pop-up.
		popUp.findViewById(R.id.iv_event).performClick();
		Intent promoted = shadowOf(main).getNextStartedActivity();
		assertEquals(server.base() + "/files/event2.html", promoted.getStringExtra("url"));
		assertEquals("海岛特惠", promoted.getStringExtra("title"));
		assertFalse(popUp.isShowing());

		// "确定" lets it come again; "取消" keeps it away
		MainActivity again = enter("12");
		// Each enter opens a new MainActivity with its own pop-up; waiting for a dialog other than
		// the last one shows that the new pop-up has come up.
		waitUntil(() -> ShadowDialog.getLatestDialog() != popUp);
		Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.tv_dialog_confirm).performClick();
		assertFalse(second.isShowing());
		MainActivity third = enter("12");
		waitUntil(() -> ShadowDialog.getLatestDialog() != second);
		// Cancel stores "3101" under "id" in the isEventFirst preferences; after that, a fourth
		// visit loads its tours but shows no new dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertEquals("3101", RuntimeEnvironment.getApplication()
				.getSharedPreferences("isEventFirst", Context.MODE_PRIVATE).getString("id", ""));
		Dialog cancelled = ShadowDialog.getLatestDialog();
		MainActivity fourth = enter("12");
		ListView fourthList = fourth.findViewById(R.id.layout_main_container).findViewById(R.id.listView);
		waitUntil(() -> fourthList.getCount() == 6);
		// The latest dialog is still the cancelled one, so no pop-up appeared once the list was
		// ready.
		assertEquals(cancelled, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theShopBannerTimerStopsWithTheHomeTab() {
		// Threads that were alive before entering are excluded, so only threads the home screen
		// starts are counted; java.util.Timer names its threads Timer-0, Timer-1 and so on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity main = enter("12");
		List<Thread> timers = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		assertEquals(1, timers.size());
		View home = main.findViewById(R.id.layout_main_container);
		LinearLayout dots = home.findViewById(R.id.dot_layout);
		LinearLayout tabs = home.findViewById(R.id.ll_tabs);
		waitUntil(() -> dots.getChildCount() == 2 && tabs.getChildCount() == 6 && ShadowDialog.getLatestDialog() != null);
		Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
		// commitNow removes the home fragment synchronously, and the wait passes only once the
		// timer thread found above has ended.
		main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
		waitUntil(() -> !timers.get(0).isAlive());
	}

	/** The page of PAGER now in view. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager scrolls its content, so the page in view is the child whose left edge
			// equals the pager's scrollX.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(R.id.bannerImage);
			}
		}
		throw new AssertionError("no page in view");
	}

	@Test
	public void shopHomeTabsStickUnderTheTopOnceTheBannerScrollsAwayAndTheListPages() {
		MainActivity main = enter("12");
		View home = main.findViewById(R.id.layout_main_container);
		PullToRefreshBase<?> ptr = home.findViewById(R.id.pull_refresh_scrollview);
		ScrollView scroll = ptr.findViewById(R.id.scrollview);
		ListView list = home.findViewById(R.id.listView);
		View tabArea = home.findViewById(R.id.ll_tab_area);
		waitUntil(() -> list.getCount() == 6 && ((ViewGroup) home.findViewById(R.id.ll_tabs)).getChildCount() == 6);

		// Scrolling 10 px past the area above the tabs moves the tab strip into the suspend area
		// at the top; scrolling back to 0 returns it to its place in the page.
		scroll.scrollTo(0, home.findViewById(R.id.tabAboveArea).getHeight() + 10);
		assertEquals(home.findViewById(R.id.suspend_area), tabArea.getParent());
		scroll.scrollTo(0, 0);
		assertEquals(home.findViewById(R.id.ll_parent_tab_area), tabArea.getParent());

		waitUntil(() -> true);
		// Scrolling by the content's full height puts the scroll view at its bottom before the
		// pull-up.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		ShadowToast.reset();
		pull(ptr, false);
		assertEquals("没有更多数据", waitForToast());
		// The shop list has only one page, so the pull-up adds nothing and the view springs back
		// to a scrollY of 0.
		assertEquals(6, list.getCount());
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void offlinePullsStopWithANoticeAndToursDoNotOpen() {
		MainActivity main = enter("11");
		View home = main.findViewById(R.id.layout_main_container);
		PullToRefreshBase<?> plv = home.findViewById(R.id.plv_t);
		ListView list = list(home);
		waitUntil(() -> list.getCount() == 11);
		offline();

		// The pull starts a refresh even while offline; after 500 ms of main-looper time the
		// network notice is up, the refresh is over and the rows are untouched.
		pull(plv, true);
		assertTrue(plv.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertFalse(plv.isRefreshing());
		assertEquals(11, list.getCount());

		ShadowToast.reset();
		// While offline, tapping a tour only shows the notice, and no activity is started.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

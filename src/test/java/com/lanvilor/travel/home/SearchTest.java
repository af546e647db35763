/*
 * Tests the search screen and the search result screen. The search screen keeps its last search in
 * static Constants fields, so forgetLastSearch empties them before each test, and a second visit
 * within one test shows what the first visit left there. search opens the screen from a home tab
 * set up by HomeTest.enter. results skips the form and opens the result screen directly with a
 * SearchDataEntity, and found then waits for rows or the empty view.
 */
package com.lanvilor.travel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilor.stubserver.StubServer;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.home.activity.SearchActivity;
import com.lanvilor.travel.home.activity.SearchResultActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.home.entity.SearchDataEntity;
import com.lanvilor.travel.refresh.PullToRefreshBase;
import com.lanvilor.travel.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

public class SearchTest extends AppTest {

	@Before
	public void forgetLastSearch() {
		Constants.searchText = "";
		Constants.City_Text = "";
		Constants.SiteName = "";
		Constants.SearChTheMe = "";
	}

	/** Opens the search screen from the home tab of channel SITEID, as the search icon does. */
	static SearchActivity search(String siteId) {
		MainActivity main = HomeTest.enter(siteId);
		main.findViewById(R.id.iv_search).performClick();
		SearchActivity search = open(shadowOf(main).getNextStartedActivity());
		GridView foreign = search.findViewById(R.id.search_lab_listView);
		// The theme grids fill after the screen opens, so the caller waits until the first grid
		// has its adapter.
		waitUntil(() -> foreign.getAdapter() != null);
		return search;
	}

	/** Whether the theme cell NAME of GRID shows ticked. */
	static boolean ticked(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each check builds a fresh cell from the adapter instead of reading on-screen
			// children, so it reflects the adapter's current state even before the grid lays out.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.text_view_id_theme)).getText().toString().equals(name)) {
				// A theme counts as ticked when its second text view is visible.
				return cell.findViewById(R.id.text2_view_id_theme).getVisibility() == View.VISIBLE;
			}
		}
		throw new AssertionError("no theme " + name);
	}

	static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.text_view_id_theme)).getText().toString().equals(name)) {
				// The click goes through the grid's item-click listener, with the built cell, its
				// position, and an id equal to that position.
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no theme " + name);
	}

	static String date(LocalDate day) {
		// Month and day are not zero-padded, so month 3, day 5 gives year-3-5; this is the form of
		// the screen's default start date and of the dates in the filter.
		return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
	}

	/** Picks DAY in the date picker that tapping FIELD opens. */
	static void pick(TextView field, LocalDate day) {
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		// The positive button applies the date, and the wait covers the dialog closing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void searchScreenOffersThemesDatesAndTheFieldsOfTheLastSearch() {
		SearchActivity search = search("12");
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_suppliers).getVisibility());
		TextView start = search.findViewById(R.id.start_time_view_id);
		TextView end = search.findViewById(R.id.end_time_view_id);
		assertEquals(date(LocalDate.now().plusDays(1)), start.getText().toString());

		GridView foreign = search.findViewById(R.id.search_lab_listView);
		GridView domestic = search.findViewById(R.id.search_lab_listView1);
		assertEquals(4, foreign.getAdapter().getCount());
		assertEquals(4, domestic.getAdapter().getCount());
		// Themes act as one choice across both grids: ticking 华东 unticks 日韩, and tapping the
		// ticked theme again clears both the tick and Constants.SearChTheMe.
		tap(foreign, "日韩");
		assertTrue(ticked(foreign, "日韩"));
		tap(domestic, "华东");
		assertTrue(ticked(domestic, "华东"));
		assertFalse(ticked(foreign, "日韩"));
		assertEquals("华东", Constants.SearChTheMe);
		tap(domestic, "华东");
		assertFalse(ticked(domestic, "华东"));
		assertEquals("", Constants.SearChTheMe);

		EditText key = search.findViewById(R.id.de_search_textkey_ev_id);
		key.setText("巴厘岛");
		// The clear icon shows while the key field has text, and it turns INVISIBLE, not GONE,
		// once the field is cleared.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_clear_iv_id).getVisibility());
		search.findViewById(R.id.search_clear_iv_id).performClick();
		assertEquals("", key.getText().toString());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.search_clear_iv_id).getVisibility());

		LocalDate day = LocalDate.now().plusDays(20);
		pick(start, day);
		// A picked date is shown zero-padded, so month 3, day 5 appears as year-03-05, unlike the
		// default start.
		assertEquals(String.format("%04d-%02d-%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth()),
				start.getText().toString());
		pick(end, day);
		search.findViewById(R.id.search_text_id).performClick();
		// A start and end on the same day count as bad input: the date notice shows and no result
		// screen is started.
		assertEquals("结束日期与起始日期输入异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// what was typed comes back on the next visit, with the theme ticked there
		((EditText) search.findViewById(R.id.city_textkey_ev_id)).setText("上海");
		((EditText) search.findViewById(R.id.et_supplier)).setText("阳光专线");
		tap(domestic, "华东");
		pick(end, day.plusDays(10));
		// With the end date ten days after the start, the search goes through to the result
		// screen.
		search.findViewById(R.id.search_text_id).performClick();
		assertEquals(SearchResultActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		SearchActivity again = search("12");
		assertEquals("上海", ((EditText) again.findViewById(R.id.city_textkey_ev_id)).getText().toString());
		assertEquals("阳光专线", ((EditText) again.findViewById(R.id.et_supplier)).getText().toString());
		assertTrue(ticked(again.findViewById(R.id.search_lab_listView1), "华东"));
		// This icon empties the city value kept in Constants.City_Text.
		again.findViewById(R.id.delte_iv_id).performClick();
		assertEquals("", Constants.City_Text);

		// The bottom bar returns RESULT_OK, finishes the screen and empties the stored site name
		// and theme.
		again.findViewById(R.id.rl_bottom).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
		assertEquals("", Constants.SiteName);
		assertEquals("", Constants.SearChTheMe);

		SearchActivity line = search("11");
		// The line channel has no supplier field.
		assertEquals(View.GONE, line.findViewById(R.id.ll_suppliers).getVisibility());
	}

	@Test
	public void searchShowsTheToursMatchingTheFilterAndOpensOne() {
		SearchActivity search = search("12");
		// the search action of the keyboard searches as the button does
		EditText key = search.findViewById(R.id.de_search_textkey_ev_id);
		key.setText("巴厘岛");
		shadowOf(search).setCurrentFocus(key);
		// The keyboard's search action starts the result screen with the same SearchDataEntity
		// that the button would send.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchDataEntity filter = (SearchDataEntity) shadowOf(search).getNextStartedActivity().getSerializableExtra("search");
		assertEquals("巴厘岛", filter.getKey());
		// With no date picked, the filter carries tomorrow, unpadded, as its start.
		assertEquals(date(LocalDate.now().plusDays(1)), filter.getDepDate_start());

		key.setText("");
		((EditText) search.findViewById(R.id.city_textkey_ev_id)).setText("广州");
		((EditText) search.findViewById(R.id.et_supplier)).setText("海岛专线");
		search.findViewById(R.id.search_text_id).performClick();
		SearchResultActivity result = open(shadowOf(search).getNextStartedActivity());
		ListView list = result.findViewById(R.id.plv_search_result).findViewById(android.R.id.list);
		waitUntil(() -> list.getCount() > 1);
		assertEquals("搜索结果", ((TextView) result.findViewById(R.id.title_name)).getText().toString());
		// The city and supplier filters leave a count of 2, and position 1 is the matching tour,
		// whose id is 2020.
		assertEquals(2, list.getCount());
		assertTrue(texts(list).containsAll(List.of("香港澳门4日游", "海岛专线", "广州出发")));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(TravellistDataDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2020", detail.getStringExtra("tour_group_id"));
	}

	/** The result screen of a search with these fields on channel SITEID. */
	static SearchResultActivity results(String siteId, String key, String city, String market, String supplier,
			String from, String to) {
		// enter stores the member and channel preferences; the main screen it opens is finished
		// right away, leaving only those stored values behind.
		HomeTest.enter(siteId).finish();
		SearchDataEntity filter = new SearchDataEntity();
		filter.setKey(key);
		filter.setSearch_city(city);
		filter.setMarket(market);
		filter.setSiteName(supplier);
		filter.setDepDate_start(from);
		filter.setDepDate_end(to);
		filter.setSearch(true);
		// The filter travels as the serializable extra "search", the same key the search screen
		// uses when it starts this screen.
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", filter));
	}

	static List<String> found(SearchResultActivity result) {
		ListView list = result.findViewById(R.id.plv_search_result).findViewById(android.R.id.list);
		// Waits for more than one row or for the visible empty view, so it also returns for a
		// search that matches nothing.
		waitUntil(() -> list.getCount() > 1 || result.findViewById(R.id.ll_order_empty).getVisibility() == View.VISIBLE);
		return texts(list);
	}

	@Test
	public void eachFilterNarrowsTheResultsAndTheyPageByPulling() {
		String from = date(LocalDate.now().plusDays(1));
		String to = date(LocalDate.now().plusMonths(3));
		// Each filter is tried alone, with the others empty and the date range running from
		// tomorrow to three months on.
		List<String> keyed = found(results("12", "巴厘岛", "", "", "", from, to));
		assertTrue(keyed.contains("巴厘岛5日游"));
		assertFalse(keyed.contains("东京大阪6日游"));
		List<String> market = found(results("12", "", "", "华东", "", from, to));
		assertTrue(market.contains("杭州西湖2日游"));
		assertFalse(market.contains("桂林山水3日游"));
		// departures are 10, 17, 24 and 40 days on: none from day 25 to day 35
		SearchResultActivity none = results("12", "", "", "", "", date(LocalDate.now().plusDays(25)),
				LocalDate.now().plusDays(35).toString());
		found(none);
		// With no match, the empty view replaces the result list.
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_order_empty).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.plv_search_result).getVisibility());

		SearchResultActivity all = results("11", "", "", "", "", from, to);
		PullToRefreshBase<?> plv = all.findViewById(R.id.plv_search_result);
		ListView list = plv.findViewById(android.R.id.list);
		found(all);
		// Channel 11 pages here as it does on its home tab: a count of 11, then 17, then the
		// no-more-data notice, and a pull down from the top goes back to 11.
		assertEquals(11, list.getCount());
		HomeTest.scrollToEnd(list);
		HomeTest.pull(plv, false);
		waitUntil(() -> list.getCount() == 17 && !plv.isRefreshing());
		HomeTest.scrollToEnd(list);
		HomeTest.pull(plv, false);
		assertEquals("没有更多数据", waitForToast());
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);
		HomeTest.pull(plv, true);
		waitUntil(() -> list.getCount() == 11 && !plv.isRefreshing());
	}

	@Test
	public void aFailedOrBadPageEndsThePullAndAFailedPageIsAskedForAgain() {
		SearchResultActivity all = results("11", "", "", "", "", date(LocalDate.now().plusDays(1)),
				date(LocalDate.now().plusMonths(3)));
		PullToRefreshBase<?> plv = all.findViewById(R.id.plv_search_result);
		ListView list = plv.findViewById(android.R.id.list);
		found(all);
		StubServer.Api pages = server.api("firstDataList");
		// As on the home tab, a failing handler ends the pull-up with the network notice, and once
		// the real handler is back a single pull reaches 17.
		answer("firstDataList", null);
		ShadowToast.reset();
		HomeTest.scrollToEnd(list);
		HomeTest.pull(plv, false);
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		waitUntil(() -> !plv.isRefreshing());
		server.api("firstDataList", pages);
		HomeTest.scrollToEnd(list);
		HomeTest.pull(plv, false);
		waitUntil(() -> list.getCount() == 17 && !plv.isRefreshing());

		// A resultStatus of "0" makes the refresh from the top end with the data notice.
		answer("firstDataList", "{\"resultStatus\":\"0\"}");
		ShadowToast.reset();
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() <= 1);
		HomeTest.pull(plv, true);
		assertEquals("数据异常，请稍后重试", waitForToast());
		waitUntil(() -> !plv.isRefreshing());
	}
}

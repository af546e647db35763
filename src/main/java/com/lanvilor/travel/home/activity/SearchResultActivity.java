/*
 * Shows a paged list of tour groups matching search criteria that arrive in the launching Intent
 * as a SearchDataEntity under "search". onCreate copies those criteria into fields, builds the
 * pull-to-refresh list, then loads page 0. Pull-down reloads page 0 and pull-up asks for the next
 * page, both through initData1, which posts the criteria with stored login values and fills the
 * list the adapter displays. The pageIndex field is shared between the refresh listeners and the
 * network callbacks. Date-string helpers for tomorrow and three months ahead sit at the end.
 */
package com.lanvilor.travel.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.home.adapter.TravelListDataAdapter;
import com.lanvilor.travel.home.entity.SearchDataEntity;
import com.lanvilor.travel.home.entity.TravelListEntity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.refresh.PullToRefreshBase;
import com.lanvilor.travel.refresh.PullToRefreshListView;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Zero-based page last requested: pull-down resets it to 0, pull-up increments it before the
	 * request, and the error callback steps it back.
	 */
	private int pageIndex = 0;
	/**
	 * Backing list shared with the adapter; it is cleared only when a page-0 response arrives, so
	 * later pages are appended in order.
	 */
	private List<TravelListEntity> travellistentitys;
	private TravelListDataAdapter travelListDataAdapter;
	private PullToRefreshListView plv_search_result;
	private VolleyUtils mVolleyUtils;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		mVolleyUtils = new VolleyUtils();
		travellistentitys = new ArrayList<TravelListEntity>();

		// The "search" extra must be present; its fields are copied here before initView and the
		// first load because initData1 reads them.
		searchDataEntity = (SearchDataEntity) getIntent().getSerializableExtra(
				"search");
		key = searchDataEntity.getKey();
		search_city = searchDataEntity.getSearch_city();
		market = searchDataEntity.getMarket();
		depDate_start = searchDataEntity.getDepDate_start();
		depDate_end = searchDataEntity.getDepDate_end();
		siteName = searchDataEntity.getSiteName();
		initView();
		initData1(pageIndex);
	}

	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("搜索结果");

		plv_search_result = (PullToRefreshListView) findViewById(R.id.plv_search_result);
		// The adapter gets the first two characters of the stored qRCode, so that stored value is
		// expected to hold at least two characters.
		travelListDataAdapter = new TravelListDataAdapter(
				SearchResultActivity.this, travellistentitys,
				getSharedPreferences("login", MODE_PRIVATE).getString("qRCode", "")
						.substring(0, 2));
		plv_search_result.setAdapter(travelListDataAdapter);
		plv_search_result
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						if (NetworkUtil.isNetworkAvailable(SearchResultActivity.this)) {
							Intent intent = new Intent(
									SearchResultActivity.this,
									TravellistDataDetailsActivity.class);
							// The clicked position is shifted down by one before indexing the
							// list, so position 1 opens the first entity's tour_group_id.
							intent.putExtra("tour_group_id",
									travellistentitys.get(arg2 - 1).getTour_group_id());
							startActivity(intent);
						}else {
							Toast.makeText(SearchResultActivity.this,"请检查网络设置",Toast.LENGTH_SHORT).show();
						}

					}
				});
		// BOTH enables pull-down for reload and pull-up for the next page.
		plv_search_result.setMode(PullToRefreshBase.Mode.BOTH);

		plv_search_result
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						if (NetworkUtil.isNetworkAvailable(SearchResultActivity.this)) {
							pageIndex = 0;
							initData1(pageIndex);
						}else {
							// Without a network no request is made and pageIndex is unchanged; the
							// refresh indicator is closed after 500 ms along with a toast.
							plv_search_result.postDelayed(new Runnable() {
								@Override
								public void run() {
									plv_search_result.onRefreshComplete();
									Toast.makeText(SearchResultActivity.this,"请检查网络设置",Toast.LENGTH_SHORT).show();

								}
							}, 500);
						}

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if (NetworkUtil.isNetworkAvailable(SearchResultActivity.this)) {
							// Incremented before the request; if it fails, getErrorData decrements
							// it so the next pull-up repeats the same page.
							pageIndex++;
							initData1(pageIndex);
						}else {
							plv_search_result.postDelayed(new Runnable() {
								@Override
								public void run() {
									plv_search_result.onRefreshComplete();
									Toast.makeText(SearchResultActivity.this,"请检查网络设置",Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}
					}

				});
	}

	private SearchDataEntity searchDataEntity;
	private String key = "";
	private String search_city = "";
	private String market = "";
	private String depDate_start = "";
	private String depDate_end = "";
	private String siteName = "";

	/**
	 * The parameter shadows the field: callbacks use this final copy to decide whether to clear,
	 * while the error path writes the field through SearchResultActivity.this.
	 */
	private void initData1(final int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getSharedPreferences("login", MODE_PRIVATE);
		String site_id = sp.getString("user_id", "");
		site_id = sp.getString("site_id", "");
		String title_text = sp.getString("qRCode", "");
		if (title_text != null) {
			// A qRCode prefix of "01" sends type 0 and "02" sends type 1; any other prefix sends
			// no type at all.
			if (title_text.substring(0, 2).equals("01")) {
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				map.put("type", "1");
			}
		}
		map.put("siteId", site_id);
		// The city parameter is always the same literal, while the user's choice travels
		// separately as search_city.
		map.put("city", "北京");
		// The page is sent as a decimal string with a fixed size of 10 per request.
		map.put("page_index", pageIndex + "");
		map.put("page_size", "10");
		map.put("key", key);
		map.put("search_city", search_city);
		map.put("market", market);
		map.put("siteName", siteName);
		map.put("depDate_start", depDate_start);
		map.put("depDate_end", depDate_end);
		mVolleyUtils.postStringRequest(SearchResultActivity.this,
				Constants.FIRST_DATALIST, map, new ResultCallBack() {

					@Override
					public void getStringData(String message) {
						// Clearing waits for the response, so the old rows stay visible until page
						// 0 is actually reloaded.
						if (pageIndex == 0) {
							travellistentitys.clear();
						}
						JSONArray result;
						try {
							result = new JSONObject(message).getJSONArray("result");
							// An empty page 0 swaps the list for the empty view; an empty later
							// page only shows a "no more data" toast and leaves pageIndex
							// advanced.
							if (result.length() == 0) {
								if (pageIndex == 0) {
									findViewById(R.id.ll_order_empty).setVisibility(View.VISIBLE);
									plv_search_result.setVisibility(View.GONE);
								} else {
									Toast.makeText(SearchResultActivity.this,
											"没有更多数据", Toast.LENGTH_SHORT).show();
								}
							} else {
								findViewById(R.id.ll_order_empty).setVisibility(View.GONE);
								plv_search_result.setVisibility(View.VISIBLE);
								TravelListEntity travelListEntity = null;

								// Every item must carry all the keys read below; a missing one
								// throws JSONException, which leaves the items already added from
								// this page in the list.
								for (int i = 0; i < result.length(); i++) {
									travelListEntity = new TravelListEntity();
									JSONObject jObject = result.getJSONObject(i);
									travelListEntity.setCity_name(jObject.getString("city_name"));
									travelListEntity.setGroup_start_date(jObject.getString("group_start_date"));
									travelListEntity.setList_pic(jObject.getString("list_pic"));
									travelListEntity.setPrice(jObject.getString("price"));
									travelListEntity.setMarket(jObject.getString("market"));
									travelListEntity.setIs_top(jObject.getString("is_top"));
									travelListEntity.setTour_group_id(jObject.getString("tour_group_id"));
									travelListEntity.setTour_group_name(jObject.getString("tour_group_name"));
									// The site name comes from the nested appSite object, not from
									// the item itself.
									travelListEntity.setSiteNmae(jObject.getJSONObject("appSite").getString("siteName"));
									JSONArray jsonArray=jObject.getJSONArray("theme_data");
									List<String> list = new ArrayList<String>();
									for(int j=0;j<jsonArray.length();j++){
										Log.e("jsonArray.getJSONObject(j)", jsonArray.get(j).toString());
										// Each theme entry is stored through toString, so nested
										// objects are kept as their JSON text.
										list.add(jsonArray.get(j).toString());
									}
									travelListEntity.setTheme_data(list);

									travellistentitys.add(travelListEntity);
								}
							}
							// The adapter's mode is refreshed from the qRCode prefix on every
							// successful parse before the list is redrawn.
							travelListDataAdapter.SetIsSupermarket(sp.getString("qRCode", "").substring(0, 2));
							travelListDataAdapter.notifyDataSetChanged();
							plv_search_result.onRefreshComplete();

						} catch (JSONException e) {
							// On a parse failure the list is still redrawn and the refresh closed
							// so the indicator does not stay spinning; pageIndex is not rolled
							// back here.
							e.printStackTrace();
							ToastUtil.show(SearchResultActivity.this, "数据异常，请稍后重试");
							travelListDataAdapter.notifyDataSetChanged();
							plv_search_result.onRefreshComplete();
						}

					}

					@Override
					public void getErrorData(VolleyError error) {
						// A failed next page is asked for again by the next pull-up.
						if (pageIndex > 0) {
							// Writes the field rather than the shadowing parameter.
							SearchResultActivity.this.pageIndex--;
						}
						plv_search_result.onRefreshComplete();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

	/**
	 * Returns tomorrow as "year-month-day" without zero padding. For example, day 30 of month 4
	 * gives "year-5-1", and 31 December gives 1 January of the next year.
	 */
	public String getNewTime() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR); // 获取年
		// Calendar.MONTH is zero-based, so adding one gives the 1 to 12 range getDaysOfMonth
		// expects.
		int month = c.get(Calendar.MONTH) + 1;// 获取月
		int day = c.get(Calendar.DATE); // 获取日

		String Str = "";

		if ((day + 1) > getDaysOfMonth(year, month)) {
			if (month == 12) {
				Str = (year + 1) + "-" + 1 + "-" + 1;
			} else {
				Str = year + "-" + (month + 1) + "-" + 1;
			}
		} else {
			Str = year + "-" + month + "-" + (day + 1);
		}

		return Str;
	}

	/**
	 * Returns the same day three months ahead, wrapping into the next year. For example, day 15 of
	 * month 11 gives "(year+1)-2-15". If the target month has no such day, the result rolls over
	 * to day 1 of the following month, so day 31 of month 3 gives "year-7-1".
	 */
	public String getEndTime() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR); // 获取年
		int month = c.get(Calendar.MONTH) + 1;// 获取月
		int day = c.get(Calendar.DATE); // 获取日

		// 三个月之后
		if (month + 3 > 12) {
			month = month + 3 - 12;
			year++;
		} else {
			month += 3;
		}

		String Str = "";

		if (day > getDaysOfMonth(year, month)) {
			// Only months 2, 4, 6, 9 and 11 have fewer than 31 days, so month is at most 11 here
			// and month + 1 never exceeds 12.
			Str = year + "-" + (month + 1) + "-" + 1;
		} else {
			Str = year + "-" + month + "-" + day;
		}

		return Str;
	}

	// 获取当月天数
	/**
	 * 函数名: getDaysOfMonth 功能描述: 返回某年某月有多少天 输入参数: @param year 年 输入参数: @param
	 * month 月 输入参数: @return int 返回类型
	 */
	public int getDaysOfMonth(int year, int month) {
		int days;

		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			// Leap-year rule: divisible by 4 but not by 100, or divisible by 400; year 2000 gives
			// 29 days and year 1900 gives 28.
			if ((year % 4 == 0) && !(year % 100 == 0) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}

		return days;
	}
}

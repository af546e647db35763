/*
 * Collects search filters (keyword, city, an optional supplier name, a departure date range and
 * one theme picked from two grids) and either opens SearchResultActivity or returns a cleared
 * search to the caller. onCreate shows the supplier row only when the "isMarket" extra is true,
 * wires the views in initview, then GetSearchData loads the foreign and domestic theme lists,
 * builds both adapters and resizes the grids. Field texts and the chosen theme are kept in static
 * Constants fields, so they survive across instances: initview restores them and onResume copies
 * the theme into searchDataEntity. Dates are "year-month-day" strings that isOkData must accept
 * before any search is sent.
 */
package com.lanvilor.travel.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.home.adapter.ThemeTypeAdapter;
import com.lanvilor.travel.home.entity.SearchDataEntity;
import com.lanvilor.travel.home.entity.SearchThemeEntity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.DateTimePickDialogUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both adapters are assigned together inside the theme request's success callback, so they
	 * stay null until that response is handled.
	 */
	private ThemeTypeAdapter forAdapter, inlandAdapter;

	/**
	 * Backs aboradGridView; each entity holds a theme name and a checked flag that
	 * ThemeTypeAdapter renders.
	 */
	private List<SearchThemeEntity> foreignDatalist = new ArrayList<SearchThemeEntity>();

	private List<SearchThemeEntity> domesticDatalist = new ArrayList<SearchThemeEntity>();
	private VolleyUtils myVolleyUtils;
	private GridView aboradGridView, inlandGridView;
	private ImageView break_iv, delte_iv;
	private TextView start_time, end_time, search_tv;
	private EditText city_name, et_supplier, sarecheditText;
	private ImageView top_delte_iv;

	/**
	 * One instance reused for every search; its market field is set by onResume and the grid
	 * clicks, and it is sent as the "search" extra.
	 */
	private SearchDataEntity searchDataEntity = new SearchDataEntity();
	private String forRoInland;
	private RelativeLayout relativeLayout;

	private ImageView iv_supplier_delte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		myVolleyUtils = new VolleyUtils();
		if(getIntent().getBooleanExtra("isMarket", false)){
			findViewById(R.id.ll_suppliers).setVisibility(View.VISIBLE);
			findViewById(R.id.v_suppliers).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_suppliers).setVisibility(View.GONE);
			findViewById(R.id.v_suppliers).setVisibility(View.GONE);
		}
		// Pans the window instead of resizing it when the keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initview();
		GetSearchData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A theme kept from an earlier visit is copied into the entity here, so the next search
		// carries it; a null static becomes an empty market.
		if (Constants.SearChTheMe != null) {

			searchDataEntity.setMarket(Constants.SearChTheMe);

		} else {

			searchDataEntity.setMarket("");

		}

	}

	private void initview() {
		findViewById(R.id.rl_bottom).setOnClickListener(this);
		aboradGridView = (GridView) findViewById(R.id.search_lab_listView);
		inlandGridView = (GridView) findViewById(R.id.search_lab_listView1);
		aboradGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		inlandGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		break_iv = (ImageView) findViewById(R.id.btn_srarch_left_menu);
		delte_iv = (ImageView) findViewById(R.id.delte_iv_id);
		start_time = (TextView) findViewById(R.id.start_time_view_id);
		end_time = (TextView) findViewById(R.id.end_time_view_id);
		// Defaults are tomorrow and three months ahead, so isOkData accepts them without edits.
		start_time.setText(GetNewTime());
		end_time.setText(GetEndTime());
		city_name = (EditText) findViewById(R.id.city_textkey_ev_id);
		et_supplier = (EditText) findViewById(R.id.et_supplier);
		sarecheditText = (EditText) findViewById(R.id.de_search_textkey_ev_id);
		search_tv = (TextView) findViewById(R.id.search_text_id);
		top_delte_iv = (ImageView) findViewById(R.id.search_clear_iv_id);
		iv_supplier_delte = (ImageView) findViewById(R.id.iv_supplier_delte);
		relativeLayout = (RelativeLayout) findViewById(R.id.rel_back);

		// These statics must be non-null here, because equals is called on them directly.
		if (!Constants.City_Text.equals("")) {
			city_name.setText(Constants.City_Text);
			findViewById(R.id.delte_iv_id).setVisibility(View.VISIBLE);
		}
		if (!Constants.SiteName.equals("")) {
			et_supplier.setText(Constants.SiteName);
			findViewById(R.id.iv_supplier_delte).setVisibility(View.VISIBLE);
		}
		if (!Constants.searchText.equals("")) {
			sarecheditText.setText(Constants.searchText);
			findViewById(R.id.search_clear_iv_id).setVisibility(View.VISIBLE);
			findViewById(R.id.search_key_iv_id).setVisibility(View.GONE);
		}
		relativeLayout.setOnClickListener(this);
		top_delte_iv.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		delte_iv.setOnClickListener(this);
		end_time.setOnClickListener(this);
		start_time.setOnClickListener(this);
		break_iv.setOnClickListener(this);
		city_name.setOnClickListener(this);
		iv_supplier_delte.setOnClickListener(this);

		// Restored text made only of spaces still hides the clear icon, since the check trims
		// while the earlier checks do not.
		if("".equals(city_name.getText().toString().trim())){
			findViewById(R.id.delte_iv_id).setVisibility(View.INVISIBLE);
		}

		if("".equals(et_supplier.getText().toString().trim())){
			findViewById(R.id.iv_supplier_delte).setVisibility(View.INVISIBLE);
		}
		aboradGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicking the checked item unchecks it and clears the stored theme, and
						// the market set just above is reset to empty. Clicking any other item
						// clears the flags in both lists and checks only that one. For example,
						// with item 2 checked, clicking item 5 leaves only item 5 checked and
						// Constants.SearChTheMe set to its name.
						if (foreignDatalist.size() > 0
								&& foreignDatalist != null) {

							searchDataEntity.setMarket(foreignDatalist.get(
									position).getSearchName());

							if (foreignDatalist.get(position).isInChecket()) {
								ClearData(foreignDatalist);
								Constants.SearChTheMe = "";
								searchDataEntity.setMarket("");
								forAdapter.notifyDataSetChanged();
								ClHeight();
							} else {
								ClearData(foreignDatalist);
								Constants.SearChTheMe = foreignDatalist.get(
										position).getSearchName();
								foreignDatalist.get(position).setInChecket(true);
								forAdapter.notifyDataSetChanged();
								ClearData(domesticDatalist);
								inlandAdapter.notifyDataSetChanged();
								ClHeight();
							}
						}
					}
				});

		// Mirrors the foreign grid's handler with the two lists swapped, so a domestic pick
		// unchecks every foreign item.
		inlandGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (domesticDatalist.size() > 0
								&& domesticDatalist != null) {
							searchDataEntity.setMarket(domesticDatalist.get(
									position).getSearchName());

							if (domesticDatalist.get(position).isInChecket()) {
								ClearData(domesticDatalist);
								Constants.SearChTheMe = "";
								searchDataEntity.setMarket("");
								inlandAdapter.notifyDataSetChanged();
								ClHeight();
							} else {
								ClearData(domesticDatalist);
								domesticDatalist.get(position).setInChecket(
										true);
								Constants.SearChTheMe = domesticDatalist.get(
										position).getSearchName();
								inlandAdapter.notifyDataSetChanged();
								ClearData(foreignDatalist);
								forAdapter.notifyDataSetChanged();
								ClHeight();
							}
						}

					}
				});

		sarecheditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard search action is consumed; other actions return false
						// so the default handling still runs. The keyboard is hidden before
						// SearchData opens the results screen.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 处理事件

							((InputMethodManager) sarecheditText.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							String s = sarecheditText.getText().toString();
							SearchData();
							handled = true;
						}
						return handled;
					}
				});
		// Shows the clear icon and hides the search-key icon while the keyword is non-empty, and
		// swaps them back when it is empty.
		sarecheditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				if (!sarecheditText.getText().toString().equals("")) {
					findViewById(R.id.search_clear_iv_id).setVisibility(View.VISIBLE);
					findViewById(R.id.search_key_iv_id).setVisibility(View.GONE);
				} else {
					findViewById(R.id.search_clear_iv_id).setVisibility(View.INVISIBLE);
					findViewById(R.id.search_key_iv_id).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		sarecheditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!sarecheditText.getText().toString().equals("")) {
					findViewById(R.id.search_clear_iv_id).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.search_clear_iv_id).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		city_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does
				// not shift while typing.
				if (!city_name.getText().toString().equals("")) {
					findViewById(R.id.delte_iv_id).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.delte_iv_id).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_supplier.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the new text from the callback argument instead of the field; both hold
				// the same value at this point.
				if ("".equals(s.toString())) {
					findViewById(R.id.iv_supplier_delte).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.iv_supplier_delte).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		city_name
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// The city field's keyboard search runs the same SearchData path as the
						// keyword field.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 处理事件

							((InputMethodManager) city_name.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							String s = city_name.getText().toString();
							SearchData();
							handled = true;
						}
						return handled;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_srarch_left_menu:
			finish();
			break;
		case R.id.search_text_id:// 话题-搜索按钮
			SearchData();
			break;

		case R.id.search_clear_iv_id:
			// Setting empty text fires the watchers, which hide the clear icon; the static is
			// cleared too so a later instance does not restore the old keyword.
			sarecheditText.setText("");
			Constants.searchText = "";
			break;

		case R.id.delte_iv_id:
			city_name.setText("");
			Constants.City_Text = "";
			break;

		case R.id.iv_supplier_delte:
			et_supplier.setText("");
			Constants.SiteName = "";
			break;
		case R.id.start_time_view_id:// 重置日历
			// The picker starts from the date currently shown and writes the chosen date back into
			// the same TextView.
			DateTimePickDialogUtil startTime = new DateTimePickDialogUtil(this,
					start_time.getText().toString().trim());
			startTime.dateTimePicKDialog(start_time, 0, 0);
			break;
		case R.id.end_time_view_id:// 重置日历
			DateTimePickDialogUtil endtiem = new DateTimePickDialogUtil(this,
					end_time.getText().toString().trim());
			endtiem.dateTimePicKDialog(end_time, 0, 0);
			break;
		// Resets every filter, the statics and all theme flags, and redraws both grids from the
		// cleared flags. The dates are still checked even though empty dates are sent. If they
		// pass, an entity with all fields empty and search set to true is returned with RESULT_OK
		// and the screen closes. If they fail, a toast appears and the screen stays open with the
		// filters already cleared.
		case R.id.rl_bottom:
			sarecheditText.setText("");
			Constants.searchText = "";
			city_name.setText("");
			Constants.City_Text = "";
			ClearData(foreignDatalist);
			ClearData(domesticDatalist);
			aboradGridView.invalidateViews();
			inlandGridView.invalidateViews();
			Intent intent = new Intent();
			Constants.searchText = "";
			Constants.City_Text = "";
			Constants.SiteName = "";
			Constants.SearChTheMe = "";
			searchDataEntity.setMarket("");
			if (isOkData(start_time.getText().toString(), end_time.getText()
					.toString())) {
				searchDataEntity.setDepDate_end("");
				searchDataEntity.setDepDate_start("");
				searchDataEntity.setKey("");
				searchDataEntity.setSearch_city("");
				searchDataEntity.setSiteName("");
				searchDataEntity.setSearch(true);
				intent.putExtra("search", searchDataEntity);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 话题-搜索 请求获取数据
	 */
	public void GetSearchData() {
		// The request sends an empty parameter map.
		HashMap<String, String> map = new HashMap<String, String>();
		myVolleyUtils.postStringRequest(this, Constants.SEARCH_THEME, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						// Expects JSON of the form
						// {"result":{"foreignData":[names],"domesticData":[names]}}. A null result
						// skips parsing but still builds the adapters over empty lists. A
						// JSONException partway through leaves the lists partly filled. Entities
						// are appended, so each call adds to whatever the lists already hold.
						if (result != null) {
							try {
								JSONObject resultObjects = new JSONObject(result)
										.getJSONObject("result");
								JSONArray jsonArray = resultObjects
										.getJSONArray("foreignData");
								JSONArray domesticJsonArray = resultObjects
										.getJSONArray("domesticData");
								for (int i = 0; i < jsonArray.length(); i++) {
									SearchThemeEntity searchThemeEntity = new SearchThemeEntity();
									searchThemeEntity.setSearchName(jsonArray
											.getString(i));
									// Pre-checks the theme that matches the stored one, so a
									// selection from an earlier visit shows as checked.
									if (Constants.SearChTheMe != null) {
										if (jsonArray.getString(i).equals(
												Constants.SearChTheMe)) {
											searchThemeEntity
													.setInChecket(true);
										}
									}

									foreignDatalist.add(searchThemeEntity);

								}
								for (int j = 0; j < domesticJsonArray.length(); j++) {
									SearchThemeEntity our_searchThemeEntity = new SearchThemeEntity();
									our_searchThemeEntity
											.setSearchName(domesticJsonArray
													.getString(j));
									if (Constants.SearChTheMe != null) {
										if (domesticJsonArray.getString(j)
												.equals(Constants.SearChTheMe)) {
											our_searchThemeEntity
													.setInChecket(true);
										}
									}
									domesticDatalist.add(our_searchThemeEntity);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						forAdapter = new ThemeTypeAdapter(foreignDatalist,
								SearchActivity.this);

						inlandAdapter = new ThemeTypeAdapter(domesticDatalist,
								SearchActivity.this);

						aboradGridView.setAdapter(forAdapter);
						inlandGridView.setAdapter(inlandAdapter);
						// Must run after setAdapter, because the height calculation returns early
						// for a grid with no adapter.
						ClHeight();
					}

					@Override
					public void getErrorData(VolleyError error) {

					}

				});

	}

	/**
	 * Returns tomorrow's date as "year-month-day" with a one-based month and no zero padding. When
	 * today is the last day of the month, it returns the first day of the next month (on 31 December,
	 * 1 January of the next year).
	 */
	public String GetNewTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String Str;
		// Example: day 28 of month 2 in a non-leap year gives 29 > 28, so the result is month 3,
		// day 1 of the same year.
		if (day + 1 > getDaysOfMonth(year, month)) {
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
	 * Returns the date three months ahead, carrying into the next year when needed; for example,
	 * month 11 becomes month 2 of the following year. If day is more than the number of days in
	 * the target month, it returns the first day of the month after that. For example, day 31
	 * with a 30-day target month gives the first of the next month.
	 */
	public String GetEndTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Example: month 10 gives 13 > 12, so month becomes 1 and the year goes up by one.
		if (month + 3 > 12) {
			month = month + 3 - 12;
			year = year+1;
		}else{
			month = month + 3;
		}
		String Str;
		if (day > getDaysOfMonth(year, month)) {
			Str = year + "-" + (month + 1) + "-" + 1;
		} else {
			Str = year + "-" + month + "-" + (day);
		}
		return Str;
	}

	/**
	 * Takes a one-based month and applies the Gregorian leap rule, so February of 1900 has 28 days
	 * and February of 2000 has 29. Any value that is not one of the listed months falls into the
	 * February branch.
	 */
	public int getDaysOfMonth(int year, int month) {
		int days = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}

		return days;
	}

	/**
	 * 判断起始和结束的时间大小
	 */
	public boolean isOkData(String startTime, String lastTime) {
		// Compares the dates as numbers by year, then month, then day, so "2024-10-1" correctly
		// ranks after "2024-9-30" where a string comparison would not. An end date equal to the
		// start date is rejected as well. Each string needs at least two dashes, or the split
		// yields too few parts and indexing throws.
		boolean okData = true;
		String[] split = startTime.split("-");
		String[] sp = lastTime.split("-");
		int sY = Getint(split[0]);
		int sM = Getint(split[1]);
		int sD = Getint(split[2]);
		int eY = Getint(sp[0]);
		int eM = Getint(sp[1]);
		int eD = Getint(sp[2]);

		if (eY < sY || (eY == sY && (eM < sM || (eM == sM && eD <= sD)))) {
			ToastUtil.show(SearchActivity.this, "结束日期与起始日期输入异常");
			okData = false;
		}
		return okData;
	}

	/**
	 * Parses an int, returning 0 for null or empty input.
	 */
	public int Getint(String s) {
		// Integer.valueOf throws NumberFormatException for text that is not digits, including text
		// with surrounding spaces.
		int re = 0;
		if (s != null) {
			if (!s.equals("")) {
				re = Integer.valueOf(s);
			}
		}

		return re;
	}

	/**
	 * 搜索事件
	 */
	public void SearchData() {
		Intent intent = new Intent();
		// The statics are written before the date check, so the typed values persist even when the
		// dates are rejected.
		Constants.searchText = sarecheditText.getText().toString();
		Constants.City_Text = city_name.getText().toString();
		Constants.SiteName = et_supplier.getText().toString();
		if (isOkData(start_time.getText().toString(), end_time.getText()
				.toString())) {
			// The theme is not set here; it comes from the market value already placed by onResume
			// or a grid click.
			searchDataEntity.setDepDate_end(end_time.getText().toString());
			searchDataEntity.setDepDate_start(start_time.getText().toString());
			searchDataEntity.setKey(sarecheditText.getText().toString());
			searchDataEntity.setSearch_city(city_name.getText().toString());
			searchDataEntity.setSiteName(et_supplier.getText().toString());
			intent.putExtra("search", searchDataEntity);
			intent.setClass(this, SearchResultActivity.class);
			// This screen stays open beneath the results, so going back returns to the same
			// filters.
			startActivity(intent);
		}
	}

	/**
	 * 将数据源的isCheck全部清空
	 */
	public void ClearData(List<SearchThemeEntity> datalist) {

		// Callers must then call notifyDataSetChanged or invalidate the grid so the cleared flags
		// are redrawn.
		for (int i = 0; i < datalist.size(); i++) {
			datalist.get(i).setInChecket(false);
		}

	}

	/**
	 * @param column
	 *            　列数
	 * @param gridView
	 */
	public void calGridViewWidthAndHeigh(int column, GridView gridView) {

		// Sets the grid's height so every row shows without scrolling inside the grid. Each item
		// is measured with unspecified width and height, and each row adds the height of its last
		// item. A short final row adds the height of its last item too. Example: 10 items in 4
		// columns count items 4, 8 and 10, giving three rows plus 40 pixels. An empty adapter
		// gives a height of just 40.
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = adapter.getCount();

		for (int i = 0; i < len; i++) {

			View listItem = adapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			if ((i + 1) % column == 0) {
				totalHeight += listItem.getMeasuredHeight();
			}
			if (i + 1 == len) {
				if ((i + 1) % column != 0) {
					totalHeight += listItem.getMeasuredHeight();
				}
			}
		}
		totalHeight += 40;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();

		params.height = totalHeight;

		gridView.setLayoutParams(params);
	}

	public void ClHeight() {
		// 4 is the column count used to group items into rows, and it applies to both grids.
		calGridViewWidthAndHeigh(4, aboradGridView);

		calGridViewWidthAndHeigh(4, inlandGridView);
	}

}

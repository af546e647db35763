/*
 * Activity where a logged-in member picks travellers for a booking. onCreate reads the required
 * adult and child counts and other extras from the intent and builds the adapter around the shared
 * tourists list. onResume reloads that list from the server for the member id stored in the
 * "login" preferences. getTouristListData rebuilds the selection (tourists2) from the checked
 * flags. The confirm button compares the selection's adult and child counts with the required ones
 * and returns the selection as the activity result only when both match.
 */
package com.lanvilor.travel.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.other.TouristDataCallBack;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.activity.TouristAddActivity;
import com.lanvilor.travel.personal.adapter.TouristListAdapter2;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTouristListActivity2 extends BaseActivity implements
		View.OnClickListener, TouristDataCallBack {
	private VolleyUtils mVolleyUtils;
	private ListView listView;
	/**
	 * Every tourist loaded for the member. initData clears and refills this same list object, and
	 * the adapter was built with it.
	 */
	private List<Tourist> tourists;
	// 选中的出游人
	private List<Tourist> tourists2;
	private TouristListAdapter2 adapter;

	private SharedPreferences sp;
	// 应选择成人个数
	private int aduitcount;
	// 应选择儿童个数
	private int childrencount;
	/**
	 * Adult count within the current selection. getAduitAndChildrenNum recomputes it on each
	 * confirm, and it is compared with aduitcount.
	 */
	private int toursByaduit = 0;
	// 儿童出游人个数
	private int toursBychilden = 0;
	private TextView tv_tourist_confirm;
	/**
	 * Read from the intent and only handed on to the adapter, as are is_inside and market.
	 */
	private String chi_standard;
	// 预订人数
	private int tourist_num;
	private String is_inside;

	private String market;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_seclect);
		// Only user_id is read from these preferences; it is sent as member_id when the list
		// loads.
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		mVolleyUtils = new VolleyUtils();
		// Without extras the caller expects exactly one adult and no children.
		aduitcount = getIntent().getIntExtra("aduitcount", 1);
		childrencount = getIntent().getIntExtra("childrencount", 0);
		is_inside = getIntent().getStringExtra("is_inside");
		market = getIntent().getStringExtra("market");
		chi_standard = getIntent().getStringExtra("chi_standard");
		tourists = new ArrayList<Tourist>();
		tourists2 = new ArrayList<Tourist>();
		tourist_num = getIntent().getIntExtra("num", 0);
		// Must run after the lists are created, because the adapter is constructed around
		// tourists.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list after the add and edit
		// screens close, and it still runs on first start.
		initData();
	}

	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("选择出游人");
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("新增");
		tv_right.setTextColor(getResources().getColor(R.color.main_color));

		tv_tourist_confirm = (TextView) findViewById(R.id.tv_tourist_confirm);
		tv_tourist_confirm.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_tourist);
		// The adapter receives this activity as its TouristDataCallBack, so selection changes
		// arrive through getTouristListData.
		adapter = new TouristListAdapter2(this, tourists, chi_standard, this,
				is_inside, market);
		listView.setAdapter(adapter);
		// Tapping a row opens NewTouristAddActivity in edit mode (type "1") with that Tourist; the
		// list is reloaded in onResume on return.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("type", "1");
				intent.putExtra("tourist", tourists.get(i));
				intent.setClass(SelectTouristListActivity2.this,
						NewTouristAddActivity.class);
				startActivity(intent);

			}
		});
		findViewById(R.id.tv_tourist_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// Both add entries pass type "0", but the empty-list button opens TouristAddActivity while
		// the title-bar button opens NewTouristAddActivity.
		case R.id.tv_tourist_add:
			intent.putExtra("type", "0");
			intent.setClass(this, TouristAddActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_right:
			intent.putExtra("type", "0");
			intent.setClass(this, NewTouristAddActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_tourist_confirm:
			// Counts are recomputed right before validation so they reflect the current selection.
			getAduitAndChildrenNum(tourists2);

			// The total is checked first. For example, with 2 adults and 1 child required and
			// three tourists picked, of whom all three are adults, the total passes but
			// childrencount 1 > 0, so the shortage toast reports 1. A picked tourist whose type is
			// neither "0" nor "1" counts toward the size but toward neither count, so the confirm
			// can't pass.
			if ((aduitcount + childrencount) == tourists2.size()) {
				if ((childrencount == toursBychilden) && aduitcount == toursByaduit) {
					// tourists2 is never reassigned after onCreate, so it stays an ArrayList and
					// the Serializable cast holds.
					intent.putExtra("tourists", (Serializable) tourists2);
					setResult(RESULT_OK, intent);
					finish();
				} else if (childrencount > toursBychilden) {
					ToastUtil.show(SelectTouristListActivity2.this, "儿童出游人数缺少"
							+ (childrencount - toursBychilden) + "位");
				} else if (childrencount < toursBychilden) {
					ToastUtil.show(SelectTouristListActivity2.this, "儿童出游人数多出"
							+ (toursBychilden - childrencount) + "位");
				} else if (aduitcount < toursByaduit) {
					ToastUtil.show(SelectTouristListActivity2.this, "儿童出游人数多出"
							+ (toursByaduit - aduitcount) + "位");
				} else if (aduitcount > toursByaduit) {
					ToastUtil.show(SelectTouristListActivity2.this, "儿童出游人数少了"
							+ (aduitcount - toursByaduit) + "位");
				}
			} else {
				ToastUtil.show(this, "请选择正确的出游人数");
			}
			break;

		default:
			break;
		}

	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		// An empty string is sent when no user_id is stored.
		map.put("member_id", sp.getString("user_id", ""));
		// The dialog is cancelled in the success and parse-error paths.
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.TOURISTLIST, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						// Cleared before parsing so repeated loads on resume don't duplicate
						// entries. The new entries come unchecked, so the picks made on the old
						// ones are dropped with them.
						tourists.clear();
						tourists2.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							// A non-empty list shows the confirm button and hides the add button
							// and empty view. An empty list does the reverse, so the user can only
							// add.
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									Tourist tourist = new Tourist();
									tourist.setTouristPhone(jsonObject2
											.getString("touristPhone"));
									tourist.setTouristId(jsonObject2
											.getString("touristId"));
									tourist.setTouristName(jsonObject2
											.getString("touristName"));
									// For a JSON null, getString returns the text "null", which is
									// stored as an empty string instead; passport and hkpass get
									// the same treatment.
									if ("null".equals(jsonObject2
											.getString("idCardNo"))) {
										tourist.setIdCardNo("");
									} else {
										tourist.setIdCardNo(jsonObject2
												.getString("idCardNo"));
									}

									tourist.setBirthDate(jsonObject2
											.getString("birthDate"));
									tourist.setSex(jsonObject2
											.getString("sex"));
									tourist.setIdCardType(jsonObject2
											.getString("idCardType"));
									tourist.setTouristType(jsonObject2
											.getString("touristType"));
									if ("null".equals(jsonObject2
											.getString("passport"))) {
										tourist.setPassport("");
									} else {
										tourist.setPassport(jsonObject2
												.getString("passport"));
									}
									if ("null".equals(jsonObject2
											.getString("hkpass"))) {
										tourist.setHkpass("");
									} else {
										tourist.setHkpass(jsonObject2
												.getString("hkpass"));
									}
									// A missing key throws JSONException and skips to the catch,
									// leaving any tourists parsed so far in the list, which is
									// still redrawn there.
									tourists.add(tourist);
								}
								findViewById(R.id.tv_tourist_confirm)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.tv_tourist_add)
										.setVisibility(View.GONE);
								findViewById(R.id.ll_empty).setVisibility(
										View.GONE);
								Log.i("order_size", "" + tourists.size());
							} else {
								findViewById(R.id.tv_tourist_confirm)
										.setVisibility(View.GONE);
								findViewById(R.id.tv_tourist_add)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.ll_empty).setVisibility(
										View.VISIBLE);
							}
							cancelProgressDialog();

							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							cancelProgressDialog();
							ToastUtil.show(SelectTouristListActivity2.this, "数据异常，请稍后重试");
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void getErrorData(VolleyError volleyError) {
					}
				});
	}

	public void getTouristListData(List<Tourist> tourist) {
		// tourists2 is cleared and refilled from the checked flags, so it holds the checked
		// entries in list order.
		this.tourists = tourist;
		adapter.notifyDataSetChanged();
		tourists2.clear();
		for (int i = 0; i < tourist.size(); i++) {
			if (tourist.get(i).isChecked()) {
				tourists2.add(tourist.get(i));
			}
		}
	}

	/**
	 * Resets both counters, then counts tour type "0" as a child and "1" as an adult. For example,
	 * types "1","0","1" give 2 adults and 1 child, and an empty list leaves both at 0.
	 */
	public void getAduitAndChildrenNum(List<Tourist> tourists) {
		toursByaduit = 0;
		toursBychilden = 0;
		if (tourists.size() > 0) {
			for (int i = 0; i < tourists.size(); i++) {
				if (tourists.get(i).getTourType().equals("0")) {
					toursBychilden++;
				}
				if (tourists.get(i).getTourType().equals("1")) {
					toursByaduit++;
				}
			}
		} else {
			return;
		}
	}
}

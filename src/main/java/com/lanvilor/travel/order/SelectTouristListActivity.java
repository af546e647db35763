/*
 * Lets the user pick tourists for a booking from their saved list and returns the picks to the
 * caller. The expected numbers of adults and children arrive as intent extras. The saved tourists
 * are fetched again on every resume, so entries added or edited in TouristAddActivity show up on
 * return. The list adapter reports check changes through getTouristListData, which rebuilds the
 * selection in tourists2. The confirm button counts that selection by tour type and returns it
 * with RESULT_OK only when both counts match.
 */
package com.lanvilor.travel.order;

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
import com.lanvilor.travel.personal.activity.TouristAddActivity;
import com.lanvilor.travel.personal.adapter.TouristListAdapter;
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

public class SelectTouristListActivity extends BaseActivity implements
		View.OnClickListener, TouristDataCallBack {
	private ListView listView;
	private TouristListAdapter adapter;
	/**
	 * Backs the adapter and the item clicks; rebuilt from the server on each resume.
	 */
	private List<Tourist> tourists;
	private SharedPreferences sp;
	private TextView tv_tourist_confirm;
	private VolleyUtils mVolleyUtils;
	/**
	 * The checked subset of the tourists, and the list returned on confirm.
	 */
	private List<Tourist> tourists2;
	private int tourist_num;
	private int aduitcount;
	private int childrencount;
	/**
	 * Counts of the selected adults and children; getAduitAndChildrenNum resets and recomputes
	 * them before each confirm check.
	 */
	private int toursByaduit = 0;
	private int toursBychilden = 0;
	private String chi_standard;
	private String is_inside;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_seclect);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		mVolleyUtils = new VolleyUtils();
		// With no extras the screen expects one adult and no children.
		aduitcount = getIntent().getIntExtra("aduitcount", 1);
		childrencount = getIntent().getIntExtra("childrencount", 0);
		is_inside = getIntent().getStringExtra("is_inside");
		chi_standard = getIntent().getStringExtra("chi_standard");
		tourists = new ArrayList<Tourist>();
		tourists2 = new ArrayList<Tourist>();
		tourist_num = getIntent().getIntExtra("num", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list after returning from the add or
		// edit screen.
		initData();
	}

	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = ((TextView) findViewById(R.id.title_name));
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("选择出游人");
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		TextView tv_right = ((TextView) findViewById(R.id.tv_right));
		tv_right.setText("新增");
		tv_right.setTextColor(getResources().getColor(R.color.main_color));
		tv_tourist_confirm = ((TextView) findViewById(R.id.tv_tourist_confirm));
		tv_tourist_confirm.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_tourist);
		// The activity passes itself as the TouristDataCallBack, so check changes in rows arrive
		// in getTouristListData.
		adapter = new TouristListAdapter(SelectTouristListActivity.this,
				tourists, chi_standard, this, is_inside);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Type "1" with the tapped tourist opens the edit form, while the two add buttons
				// below send type "0" with no tourist.
				Intent intent = new Intent();
				intent.putExtra("type", "1");
				intent.putExtra("tourist", tourists.get(position));
				intent.setClass(SelectTouristListActivity.this,
						TouristAddActivity.class);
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
		case R.id.rl_right:
			intent.putExtra("type", "0");
			intent.setClass(SelectTouristListActivity.this,
					TouristAddActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_tourist_add:
			intent.putExtra("type", "0");
			intent.setClass(SelectTouristListActivity.this,
					TouristAddActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_tourist_confirm:
			// Example: with two adults and one child expected, a selection of types "1", "0" and
			// "2" passes the total check (3 == 3). Then only one adult is counted, so the last
			// branch shows a toast with 2 - 1 = 1. The total is checked first so that a wrong head
			// count gets one message before any per-type difference.
			getAduitAndChildrenNum(tourists2);
			if (aduitcount + childrencount != tourists2.size()) {
				ToastUtil.show(SelectTouristListActivity.this, "请选择正确的出游人数");
			} else {
				if (childrencount == toursBychilden
						&& aduitcount == toursByaduit) {
					// The List is sent as a Serializable extra, so the caller reads the tourists
					// back from the result intent under the key "tourists".
					intent.putExtra("tourists", (Serializable) tourists2);
					setResult(RESULT_OK, intent);
					finish();
				} else if (childrencount > toursBychilden) {
					ToastUtil.show(SelectTouristListActivity.this, "儿童出游人数缺少"
							+ (childrencount - toursBychilden) + "位");
				} else if (childrencount < toursBychilden) {
					ToastUtil.show(SelectTouristListActivity.this, "儿童出游人数多出"
							+ (toursBychilden - childrencount) + "位");
				} else if (aduitcount < toursByaduit) {
					ToastUtil.show(SelectTouristListActivity.this, "儿童出游人数多出"
							+ (toursByaduit - aduitcount) + "位");
				} else if (aduitcount > toursByaduit) {
					ToastUtil.show(SelectTouristListActivity.this, "儿童出游人数少了"
							+ (aduitcount - toursByaduit) + "位");
				}
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		// The member id comes from the "login" preferences; if none is stored an empty string is
		// sent.
		map.put("member_id", sp.getString("user_id", ""));
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.TOURISTLIST, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						// The list is cleared first so a refetch replaces the entries instead of
						// appending to them. The new entries come unchecked, so the picks made on
						// the old ones are dropped with them.
						tourists.clear();
						tourists2.clear();
						try {
							JSONArray jsonArray = new JSONObject(result)
									.getJSONArray("result");
							// An empty array shows the empty view and the add button and hides
							// confirm, so nothing can be confirmed until a tourist exists.
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									Tourist tourist = new Tourist();
									// getString throws JSONException when a key is absent. The
									// catch below then leaves the entries parsed so far in the
									// list, and the button and empty-view visibility stay as they
									// were.
									tourist.setTouristPhone(jsonObject2
											.getString("touristPhone"));
									tourist.setTouristId(jsonObject2
											.getString("touristId"));
									tourist.setTouristName(jsonObject2
											.getString("touristName"));
									tourist.setIdCardNo(jsonObject2
											.getString("idCardNo"));
									tourist.setBirthDate(jsonObject2
											.getString("birthDate"));
									tourist.setIdCardType(jsonObject2
											.getString("idCardType"));
									tourist.setSex(jsonObject2.getString("sex"));
									tourists.add(tourist);
								}
								findViewById(R.id.tv_tourist_confirm)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.tv_tourist_add)
										.setVisibility(View.GONE);
								findViewById(R.id.ll_empty).setVisibility(
										View.GONE);
								Log.i("order_size", tourists.size() + "");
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
							ToastUtil.show(SelectTouristListActivity.this, "数据异常，请稍后重试");
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void getErrorData(VolleyError error) {

					}
				});

	}

	@Override
	public void getTouristListData(List<Tourist> tourists) {
		// Only this field is replaced; the adapter keeps the list it was built with.
		this.tourists = tourists;
		adapter.notifyDataSetChanged();
		// The selection is rebuilt from scratch on each report, so unchecking a tourist drops it
		// and nothing is added twice.
		tourists2.clear();
		for (int i = 0; i < tourists.size(); i++) {
			if (tourists.get(i).isChecked()) {
				tourists2.add(tourists.get(i));
			}
		}
	}

	/**
	 * Tour type "0" counts as a child and "1" as an adult; any other value counts as neither. Such
	 * a tourist can pass the total check but never the per-type check.
	 */
	public void getAduitAndChildrenNum(List<Tourist> tourists2) {
		toursBychilden = 0;
		toursByaduit = 0;
		if (tourists2.size() > 0) {
			for (int i = 0; i < tourists2.size(); i++) {
				if (tourists2.get(i).getTourType().equals("0")) {
					toursBychilden++;
				}
				if (tourists2.get(i).getTourType().equals("1")) {
					toursByaduit++;
				}
			}
		}
	}
}

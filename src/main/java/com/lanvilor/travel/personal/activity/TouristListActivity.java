/*
 * Lists the logged-in member's saved tourists and opens the add form. The list is fetched in
 * onResume, so it reloads each time the screen comes back to the foreground, such as after
 * TouristAddActivity finishes. Each response refills the list the adapter was built on, and the
 * adapter is then notified. The header add button and the bottom bar both open the form with type
 * "0".
 */
package com.lanvilor.travel.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.adapter.TouristListInfoAdapter;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristListActivity extends BaseActivity implements OnClickListener{
	private ListView listView;
	private TouristListInfoAdapter adapter;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * This is the same list instance handed to the adapter in initView; initData clears and
	 * refills it rather than replacing it, so the adapter sees the new rows.
	 */
	private List<Tourist> tourists;
	private VolleyUtils mVolleyUtils;
	private TextView tv_tourist_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist);
		mVolleyUtils = new VolleyUtils();
		tourists = new ArrayList<Tourist>();
		sp=getSharedPreferences("login", MODE_PRIVATE);
		editor=sp.edit();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so this also does the first load.
		initData();
	}


	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name=(TextView)findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("出游人信息");
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		TextView tv_right=(TextView)findViewById(R.id.tv_right);
		tv_right.setText("新增");
		tv_right.setTextColor(getResources().getColor(R.color.main_color));
		tv_tourist_confirm =(TextView)findViewById(R.id.tv_tourist_confirm); 
		tv_tourist_confirm.setOnClickListener(this);
		findViewById(R.id.tourist_list_bottom).setOnClickListener(this);
		listView=(ListView)findViewById(R.id.lv_tourist);
		adapter =new TouristListInfoAdapter(this, tourists);
		listView .setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_right:
			// Type "0" hides the delete button, and no tourist extra is passed, so the form opens
			// empty with touristId "".
			intent.putExtra("type", "0");
			intent.setClass(TouristListActivity.this, TouristAddActivity.class);
			startActivity(intent);
			break;
		case R.id.tourist_list_bottom:
			intent.putExtra("type", "0");
			intent.setClass(TouristListActivity.this, TouristAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取出游人列表
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		initProgressDialog();
		mVolleyUtils.postStringRequest(TouristListActivity.this, Constants.TOURISTLIST, map, new ResultCallBack() {

			@Override
			public void getStringData(String result) {
				// The list is cleared before parsing, so a response that fails to parse leaves it
				// empty, and the catch still notifies the adapter.
				tourists.clear();
				try {
					JSONObject jsonObject=new JSONObject(result);
					// getJSONArray throws if "result" is missing or is not an array, which leads
					// to the error toast.
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					// An empty array shows the empty view and the bottom add bar, and any rows
					// hide both.
					if(jsonArray.length()!=0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							Tourist tourist=new Tourist();
							// getString throws if any of these keys is missing from an item, which
							// abandons the rest of the parse and shows the error toast.
							tourist.setTouristPhone(jsonObject2.getString("touristPhone"));
							tourist.setTouristId(jsonObject2.getString("touristId"));
							tourist.setTouristName(jsonObject2.getString("touristName"));
							tourist.setIdCardNo(jsonObject2.getString("idCardNo"));
							tourist.setBirthDate(jsonObject2.getString("birthDate"));
							tourist.setSex(jsonObject2.getString("sex"));
							tourist.setIdCardType(jsonObject2.getString("idCardType"));
							tourists.add(tourist);
						}
						Log.i("order_size", tourists.size()+"");
						findViewById(R.id.tourist_list_bottom).setVisibility(View.GONE);
						findViewById(R.id.ll_empty).setVisibility(View.GONE);
					}else{
						findViewById(R.id.tourist_list_bottom).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
					}	
				
				cancelProgressDialog();
				adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					cancelProgressDialog();
					ToastUtil.show(TouristListActivity.this, "数据异常，请稍后重试");
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void getErrorData(VolleyError error) {
				
			}
		});
	}
	
	
}

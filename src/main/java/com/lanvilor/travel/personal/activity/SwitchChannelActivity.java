/*
 * Shows the logged-in member's channel list from the server and lets the user pick one to store as
 * the active channel. onCreate opens the "login" preferences and builds the views, and each
 * onResume reloads the list by posting the stored user_id as member_id. The response is parsed
 * into the shared channels list, which the adapter renders. The confirm button writes the checked
 * channel into the preferences, closes the screen and broadcasts the "SwitchChannel" action. The
 * adapter reports list changes back through getChannelData.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.login.bean.ChannelEntity;
import com.lanvilor.travel.other.ChannelDataCallBack;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.adapter.DelChannelListAdapter;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, add and confirm views, and as the ChannelDataCallBack
 * handed to the adapter.
 */
public class SwitchChannelActivity extends BaseActivity implements View.OnClickListener, ChannelDataCallBack{
	

	
	private LayoutInflater inflater;
	private ListView listView;
	private VolleyUtils mVolleyUtils;
	private List<ChannelEntity> channels;
	private DelChannelListAdapter adapter;
	private View view;
	
	private TextView tv_channel_confirm;
	private TextView tv_channel_name;

	/**
	 * The "login" preferences supply user_id for the request and site_id for the adapter, and
	 * receive the chosen channel's fields on confirm.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offered_list);
		mVolleyUtils = new VolleyUtils();
		channels = new ArrayList<ChannelEntity>();
		getLayoutInflater();
		inflater = LayoutInflater.from(SwitchChannelActivity.this);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		editor = sp.edit();
		initView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the screen becomes visible, including on
		// return from the scanner.
		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
			
		case R.id.rl_right:
			Intent intent=new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.putExtra("type", "1");
			// The scanner is opened with type "1" and request code SCANNIN_GREQUEST_CODE, which is
			// 1.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.tv_channel_confirm:
			
			// Every checked entry is saved in turn, so with two checked the later one's values
			// overwrite the earlier one's and the toast and broadcast run twice. With none
			// checked, nothing is saved and the screen stays open.
			for (int i = 0; i < channels.size(); i++) {
				if(channels.get(i).isChecked()){
					editor.putBoolean("channelLoginState", true);
					editor.putString("site_id", channels.get(i).getSiteId());
					editor.putString("site_name", channels.get(i).getSiteName());
					editor.putString("qRCode", channels.get(i).getqRCode());
					editor.putString("customerTelphone", channels.get(i).getCustomerTelphone());
					// commit writes synchronously, so the site values are already stored when the
					// "SwitchChannel" broadcast below is sent.
					editor.commit();
					ToastUtil.show(SwitchChannelActivity.this, "切换成功");
					finish();
					Intent intent2 = new Intent();  
					intent2.setAction("SwitchChannel");  
					sendBroadcast(intent2);//发送广播
				}
		}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 初始化UI
	 */
	private static final int SCANNIN_GREQUEST_CODE=1;
	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView)findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("切换参团渠道");
		
		//扫一扫图标
		findViewById(R.id.rl_right).setVisibility(View.GONE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_right)).setText("添加");
		
		view = inflater.inflate(R.layout.channel_list_item_head, null);
		listView = (ListView) findViewById(R.id.lv_channel);
		// The adapter gets the same channels instance plus the stored site_id, so the clear and
		// add calls in initData reach it through notifyDataSetChanged.
		adapter = new DelChannelListAdapter(this, channels, this,sp.getString("site_id", ""));
		listView.setAdapter(adapter);
		
		
		tv_channel_confirm = (TextView) findViewById(R.id.tv_channel_confirm);
		tv_channel_confirm.setOnClickListener(this);
		tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
		
		tv_channel_name.setText("请选择切换的参团渠道");
		
		
	}
	
	
	
	private void initData() {
			
		// Emptying the list before the request keeps a second onResume from appending a duplicate
		// copy of every channel.
		channels.clear();
		adapter.notifyDataSetChanged();
		Map<String, String> map = new HashMap<String, String>();
		// A missing user_id is sent as an empty string.
		map.put("member_id", sp.getString("user_id", ""));
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.APPSITELIST, map , new ResultCallBack() {
			
			@Override
			public void getStringData(String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray jsonArray = object.getJSONArray("result");
					// An empty "result" array leaves the list empty, but the dialog is still
					// dismissed and the adapter refreshed.
					if(jsonArray.length() != 0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ChannelEntity channelEntity = new ChannelEntity();
							// getString throws if a key is absent, which stops parsing the
							// remaining entries and goes to the catch below.
							channelEntity.setSiteId(jsonObject.getString("siteId"));
							channelEntity.setSiteName(jsonObject.getString("siteName"));
							channelEntity.setParentId(jsonObject.getString("parentId"));
							channelEntity.setSiteAddress(jsonObject.getString("siteAddress"));
							channelEntity.setSiteContacts(jsonObject.getString("siteContacts"));
							channelEntity.setTelphone(jsonObject.getString("telphone"));
							channelEntity.setqRCode(jsonObject.getString("qRCode"));
							channelEntity.setSiteDesc(jsonObject.getString("siteDesc"));
							channelEntity.setState(jsonObject.getString("state"));
							channelEntity.setCustomerTelphone(jsonObject.getString("customerTelphone"));
							channels.add(channelEntity);
						}
					}
					
					Log.i("order_size", channels.size() + "");
					cancelProgressDialog();
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					cancelProgressDialog();
					ToastUtil.show(SwitchChannelActivity.this, "数据异常，请稍后重试");
					adapter.notifyDataSetChanged();
				}
				
				
			}
			
			@Override
			public void getErrorData(VolleyError error) {
				
				
			}
		});
	}

	@Override
	public void getChannelData(List<ChannelEntity> channels, int poision) {
		// Replaces the field's list reference, and the confirm handler then scans this new list
		// for checked entries.
		this.channels=channels;
		adapter.notifyDataSetChanged();
		
	}
	

}

/*
 * Shows the channels available to the logged-in user and saves the one they pick. Each onResume
 * clears the shared channels list and reloads it from the APPSITELIST endpoint, using the user_id
 * stored in the "login" preferences. The adapter renders that same list and reports selection
 * changes back through getChannelData. Confirming writes the checked channel's fields into the
 * preferences, opens MainActivity and closes both this screen and the login screen. The title-bar
 * right button opens the scanner, and a scan result of "abc" switches to RegisterActivity.
 */
package com.lanvilor.travel.login.activity;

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
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.adapter.ChannelListAdapter;
import com.lanvilor.travel.login.bean.ChannelEntity;
import com.lanvilor.travel.other.ChannelDataCallBack;
import com.lanvilor.travel.other.ResultCallBack;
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

public class ChannelListActivity extends BaseActivity implements View.OnClickListener,ChannelDataCallBack{
	private TextView tv_channel_confirm;
	private TextView tv_channel_name;
	private ListView listView;
	private ChannelListAdapter adapter;
	private VolleyUtils mVolleyUtils;
	private List<ChannelEntity> channels;
	private LayoutInflater inflater;
	private View view;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Request code passed to startActivityForResult, so onActivityResult can tell the scanner's
	 * reply apart from other results.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offered_list);
		mVolleyUtils = new VolleyUtils();
		channels = new ArrayList<ChannelEntity>();
		getLayoutInflater();
		inflater = LayoutInflater.from(this);
		// The "login" file supplies user_id for the channel request and receives the chosen
		// channel's fields on confirm.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		editor = sp.edit();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list every time the screen comes
		// back to the front, for example after returning from the scanner.
		initData();
	}
	
    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_back))
                .setBackgroundResource(R.drawable.booking_icon_return);
        TextView  title_name = ((TextView) findViewById(R.id.title_name));
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("参团渠道");
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right)).setText("添加");
        view = inflater.inflate(R.layout.channel_list_item_head, null);
        listView = (ListView) findViewById(R.id.lv_channel);
        // The adapter gets the same list instance that initData fills, plus this activity as its
        // ChannelDataCallBack, so a notifyDataSetChanged after filling the list is enough to
        // redraw the rows.
        adapter = new ChannelListAdapter(this, channels,this);
        listView.setAdapter(adapter);
        tv_channel_confirm = (TextView) findViewById(R.id.tv_channel_confirm);
        tv_channel_confirm.setOnClickListener(this);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_channel_name.setText("请选择您的参团渠道");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_right:
			 Intent intent = new Intent();
			 intent.setClass(ChannelListActivity.this, CaptureActivity.class);
			 // Tells the scanner screen which flow it was opened from; the value is only passed on
			 // here.
			 intent.putExtra("type", "1");
			 startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.tv_channel_confirm:
			// Counts checked entries; if it stays zero after the loop, the user is asked to pick a
			// channel instead of navigating.
			int flag = 0;
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).isChecked()) {
					// channelLoginState plus the site fields are written under the "login"
					// preferences for later screens; commit writes them synchronously before
					// MainActivity starts.
					editor.putBoolean("channelLoginState", true);
					editor.putString("site_id", channels.get(i).getSiteId());
					editor.putString("site_name", channels.get(i).getSiteName());
					editor.putString("qRCode", channels.get(i).getqRCode());
					editor.putString("customerTelphone", channels.get(i).getCustomerTelphone());
					editor.commit();
					Intent intent1 = new Intent();
					intent1.setClass(ChannelListActivity.this, MainActivity.class);
					startActivity(intent1);
					// Uses the static LoginActivity reference so the login screen is removed from
					// the back stack along with this one, and Back from MainActivity does not
					// return to login.
					LoginActivity.instance.finish();
					finish();
					flag++;
				}
			}
			if (flag == 0) {
				ToastUtil.show(ChannelListActivity.this, "请选择参团渠道");
			}
			break;
		default:
			break;
		}
	}
	
	private void initData() {
		// Clearing and notifying first removes the previous rows while the new request is in
		// flight, so stale channels are never shown beside fresh ones.
		channels.clear();
		adapter.notifyDataSetChanged();
	  	Map<String, String> map = new HashMap<String, String>();
	  	// Falls back to an empty member_id when no user_id has been stored.
	  	map.put("member_id", sp.getString("user_id", ""));
	  	// The progress dialog is closed in both the success and the JSONException branches of the
	  	// callback below.
	  	initProgressDialog();
	  	mVolleyUtils.postStringRequest(ChannelListActivity.this,
	  			Constants.APPSITELIST, map, new ResultCallBack() {
	  				@Override
	  				public void getStringData(String result) {
	  					try {
	  						JSONObject jsonObject = new JSONObject(result);
	  						JSONArray jsonArray = jsonObject.getJSONArray("result");
	  						// An empty array leaves the list empty but still closes the dialog.
	  						// Each field uses getString, so a missing key throws; the catch then
	  						// closes the dialog and shows the entries already added.
	  						if (jsonArray.length() != 0) {
	  							for (int i = 0; i < jsonArray.length(); i++) {
	  								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
	  								ChannelEntity channelEntity = new ChannelEntity();
	  								channelEntity.setSiteId(jsonObject1.getString("siteId"));
	  								channelEntity.setSiteName(jsonObject1.getString("siteName"));
	  								channelEntity.setParentId(jsonObject1.getString("parentId"));
	  								channelEntity.setSiteAddress(jsonObject1.getString("siteAddress"));
	  								channelEntity.setSiteContacts(jsonObject1.getString("siteContacts"));
	  								channelEntity.setTelphone(jsonObject1.getString("telphone"));
	  								channelEntity.setqRCode(jsonObject1.getString("qRCode"));
	  								channelEntity.setSiteDesc(jsonObject1.getString("siteDesc"));
	  								channelEntity.setState(jsonObject1.getString("state"));
	  								channelEntity.setCustomerTelphone(jsonObject1.getString("customerTelphone"));
	  								channels.add(channelEntity);
	  							}
	  						}
	  						// Logs how many channels were parsed, for example 0 when the result
	  						// array was empty.
	  						Log.i("order_size", channels.size() + "");
	  						cancelProgressDialog();
	  						adapter.notifyDataSetChanged();
	  					} catch (JSONException e) {
		  					e.printStackTrace();
		  					cancelProgressDialog();
		  					ToastUtil.show(ChannelListActivity.this, "数据异常，请稍后重试");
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
		this.channels = channels;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if(resultCode == RESULT_OK){
				// Only a successful scan whose result extra equals "abc" leaves for registration;
				// any other result keeps this screen open.
				if ("abc".equals(data.getExtras().getString("result"))) {
					// Finishing before starting RegisterActivity keeps this channel screen out of
					// the back stack behind registration.
					finish();
					Intent intent = new Intent();
					intent.setClass(ChannelListActivity.this, RegisterActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}
}

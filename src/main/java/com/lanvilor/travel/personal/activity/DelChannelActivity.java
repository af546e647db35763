/*
 * Lets a member remove tour channels. Each onResume reloads the member's channels from APPSITELIST
 * into a list shared with DelChannelListAdapter, which is given the current site_id from the
 * "login" preferences. Confirm sends one DELMEMBERSITE request per checked channel, and each
 * successful delete reloads the list. The loading dialog is shown before each request and
 * dismissed when its response is handled.
 */
package com.lanvilor.travel.personal.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除渠道：当前渠道不能勾选，勾选的渠道从用户的渠道中删除
 */
public class DelChannelActivity extends BaseActivity implements View.OnClickListener, ChannelDataCallBack {

	private VolleyUtils mVolleyUtils;
	/**
	 * The adapter holds this same list, so initData clears and refills it in place before
	 * notifying.
	 */
	private List<ChannelEntity> channels;
	private DelChannelListAdapter adapter;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offered_list);
		mVolleyUtils = new VolleyUtils();
		channels = new ArrayList<ChannelEntity>();
		sp = getSharedPreferences("login", MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate refreshes the list every time the screen
		// comes back to the front.
		initData();
	}

	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("删除参团渠道");
		ListView listView = (ListView) findViewById(R.id.lv_channel);
		adapter = new DelChannelListAdapter(this, channels, this, sp.getString("site_id", ""));
		listView.setAdapter(adapter);
		findViewById(R.id.tv_channel_confirm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_channel_name)).setText("请选择要删除的参团渠道");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_channel_confirm:
			// Each checked channel gets its own request, so two checked channels send two requests
			// that run side by side, and each one reloads the list on success.
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).isChecked()) {
					delChannel(channels.get(i).getSiteId());
				}
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		// Clearing first means a reload never appends to the old rows.
		channels.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.APPSITELIST, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ChannelEntity channelEntity = new ChannelEntity();
						channelEntity.setSiteId(jsonObject.getString("siteId"));
						channelEntity.setSiteName(jsonObject.getString("siteName"));
						channels.add(channelEntity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed even if parsing failed; on a network error the callback
				// below does nothing, and the dialog stays until the user cancels it.
				cancelProgressDialog();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void getErrorData(VolleyError error) {
			}
		});
	}

	/** 删除渠道，成功后重新加载列表 */
	private void delChannel(String siteId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		map.put("siteId", siteId);
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.DELMEMBERSITE, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					ToastUtil.show(DelChannelActivity.this, jsonObject.getString("result"));
					// Only status "0" counts as deleted; the server's message is shown in every
					// parsed case.
					if ("0".equals(jsonObject.getString("resultStatus"))) {
						initData();
						// Returning here skips the dismiss, so the dialog stays up through the
						// reload that initData starts; the reload's callback closes it.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cancelProgressDialog();
			}

			@Override
			public void getErrorData(VolleyError error) {
			}
		});
	}

	@Override
	public void getChannelData(List<ChannelEntity> channels, int position) {
		// The adapter reports selection changes along with its list, and the field is pointed at
		// that list before the list is redrawn.
		this.channels = channels;
		adapter.notifyDataSetChanged();
	}
}

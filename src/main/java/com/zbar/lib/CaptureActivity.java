/*
 * Runs the QR scanner and handles each decoded text in onDecoded, which ScanCamera calls through
 * its Callback. A text with a non-empty siteId and a qRCode starting with 01 or 02 is accepted;
 * anything else opens QRDialogActivity and leaves the scanner on screen. An accepted code is
 * returned to the caller, or, when the intent's type is "1", posted to the server to be added to
 * the logged-in member.
 */
package com.zbar.lib;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.login.activity.QRDialogActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.zbar.lib.camera.ScanCamera;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码
 * 渠道二维码的内容为 siteId=渠道编号&qRCode=渠道码。没有type时返回siteId和qRCode（注册），
 * type为"1"时把渠道添加给已登录的用户。
 */
public class CaptureActivity extends BaseActivity implements ScanCamera.Callback {
	private String type;
	private SoundPool soundPool;
	private int beepId;
	private VolleyUtils mVolleyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		type = getIntent().getStringExtra("type");
		mVolleyUtils = new VolleyUtils();
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("扫一扫");
		// One stream is enough for the single beep, which is loaded once here and released in
		// onDestroy.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, R.raw.beep, 1);
		ScanCamera.open(this, (ViewGroup) findViewById(R.id.capture_preview), this);
	}

	@Override
	public void onDecoded(String text) {
		soundPool.play(beepId, 1, 1, 0, 0, 1);
		String siteId = null;
		String qRCode = null;
		for (String pair : text.split("&")) {
			// The limit of 2 keeps any further "=" inside the value. For
			// "siteId=11&qRCode=0100000011" this gives siteId 11 and qRCode 0100000011, and a
			// repeated key keeps its last value.
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && "siteId".equals(kv[0])) {
				siteId = kv[1];
			} else if (kv.length == 2 && "qRCode".equals(kv[0])) {
				qRCode = kv[1];
			}
		}
		// 不是渠道二维码
		if (siteId == null || "".equals(siteId) || qRCode == null
				|| !(qRCode.startsWith("01") || qRCode.startsWith("02"))) {
			startActivity(new Intent(this, QRDialogActivity.class));
			return;
		}
		Intent data = new Intent();
		data.putExtra("siteId", siteId);
		data.putExtra("qRCode", qRCode);
		if ("1".equals(type)) {
			addChannel(data);
		} else {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** 添加渠道 */
	private void addChannel(final Intent data) {
		Map<String, String> map = new HashMap<String, String>();
		// The member id comes from the stored login and is "" when no user_id was saved.
		map.put("member_id", getSharedPreferences("login", MODE_PRIVATE).getString("user_id", ""));
		map.put("siteId", data.getStringExtra("siteId"));
		map.put("qRCode", data.getStringExtra("qRCode"));
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.ADDMEMBERSITE, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					ToastUtil.show(CaptureActivity.this, jsonObject.getString("result"));
					// The server's message is shown whatever the status. Only status "0" sets
					// RESULT_OK, so any other status, or an answer that does not parse, closes the
					// screen with the default result.
					if ("0".equals(jsonObject.getString("resultStatus"))) {
						setResult(RESULT_OK, data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cancelProgressDialog();
				finish();
			}

			// On a network failure VolleyUtils has already closed the progress dialog and shown a
			// toast, and this screen stays open.
			@Override
			public void getErrorData(VolleyError error) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}

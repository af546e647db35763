/*
 * Shows a QR code image chosen by the "type" extra: "1" asks INVITECODE for the current site's
 * invite image, and any other value, including none, asks APPDOWNLOAD. On resultStatus "0" the
 * result field is treated as an image URL and handed to ImageLoader with a default image;
 * otherwise that field is shown as a toast.
 */
package com.lanvilor.travel.personal.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.imageload.ImageLoader;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码 / 下载：type "1" 显示当前渠道的邀请码图片，type "0" 显示下载APP的二维码图片
 */
public class ImageLoadActivity extends BaseActivity {

	private ImageView load_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_load);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		TextView miaoshu = (TextView) findViewById(R.id.miaoshu);
		load_img = (ImageView) findViewById(R.id.load_img);

		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		String url;
		// A missing extra reads as null and takes the download branch.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			title_name.setText("我的邀请码");
			// site_name and site_id come from the "login" preferences and default to "" when
			// absent.
			miaoshu.setText("扫描二维码，加入" + sp.getString("site_name", ""));
			map.put("siteId", sp.getString("site_id", ""));
			url = Constants.INVITECODE;
		} else {
			title_name.setText("下载APP");
			miaoshu.setText("扫描二维码，下载景典旅游宝");
			// The download request sends an empty parameter map.
			url = Constants.APPDOWNLOAD;
		}
		new VolleyUtils().postStringRequest(this, url, map, new ResultCallBack() {

			@Override
			public void getStringData(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("0".equals(jsonObject.getString("resultStatus"))) {
						new ImageLoader(ImageLoadActivity.this).displayImage(
								jsonObject.getString("result"), load_img,
								R.drawable.default_image);
					} else {
						ToastUtil.show(ImageLoadActivity.this, jsonObject.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are ignored, so the image view keeps whatever the layout shows.
			@Override
			public void getErrorData(VolleyError error) {
			}
		});
	}
}

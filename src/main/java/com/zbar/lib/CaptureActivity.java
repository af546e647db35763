package com.zbar.lib;

import android.os.Bundle;

import com.lanvilor.travel.activity.BaseActivity;

/**
 * 扫描二维码
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("not yet");
	}
}

package com.lanvilor.travel.personal.activity;

import android.os.Bundle;

import com.lanvilor.travel.activity.BaseActivity;

/**
 * 删除渠道
 */
public class DelChannelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("not yet");
	}
}

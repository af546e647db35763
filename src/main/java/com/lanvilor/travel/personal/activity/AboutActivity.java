package com.lanvilor.travel.personal.activity;

import android.os.Bundle;

import com.lanvilor.travel.activity.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("not yet");
	}
}

package com.lanvilor.travel.personal.activity;

import android.os.Bundle;

import com.lanvilor.travel.activity.BaseActivity;

/**
 * 证件类型
 */
public class IDTypeAvtivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("not yet");
	}
}

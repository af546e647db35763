package com.lanvilor.travel.login.activity;

import android.os.Bundle;

import com.lanvilor.travel.activity.BaseActivity;

/**
 * 注册协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("not yet");
	}
}

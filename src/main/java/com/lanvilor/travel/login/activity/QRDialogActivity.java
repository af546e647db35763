/*
 * Shows a dialog-styled screen whose continue and cancel buttons both just close it, while back
 * presses and outside touches are ignored.
 */
package com.lanvilor.travel.login.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;

public class QRDialogActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrfailed_dialog);
		findViewById(R.id.textView_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super skips the default handling that can close a
		// dialog-themed activity on an outside touch.
		return false;
	}
}

/*
 * Shows the about page with its title, a back button that finishes the screen, and the installed
 * version name read from the package manager.
 */
package com.lanvilor.travel.personal.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("关于我们");
		TextView versionName = (TextView) findViewById(R.id.versionName);
		try {
			// The lookup reads this app's own package, so NameNotFoundException is not expected;
			// if it does occur, the label keeps its layout text and the stack trace is printed.
			// Otherwise the versionName is shown after a V prefix.
			versionName.setText("版本号：V" + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

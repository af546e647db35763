/*
 * Shows the user agreement: it sets the title, closes on the back button, and loads the page at
 * Constants.AGREEMENT into a WebView.
 */
package com.lanvilor.travel.login.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.tools.Constants;

/**
 * 注册协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back simply finishes, returning to whichever screen opened this one.
				finish();
			}
		});
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("旅游用户协议");
		((WebView) findViewById(R.id.wv_agreement)).loadUrl(Constants.AGREEMENT);
	}
}

/*
 * Shows the after-payment screen, filled from the four string extras BeSureOrderActivity sends:
 * orderNo, TravelName, TravelTiem and tour_group_name. The back image and the go_pay_id view do
 * the same thing: each broadcasts an intent with action "1000" and then calls
 * ActivityCollector.finishAll.
 */
package com.lanvilor.travel.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.VolleyUtils;

public class OrderSuccessActivity extends BaseActivity {

	private VolleyUtils mVolleyUtils;
	private ImageView Toback_iv2;
	private TextView order_nubmer, start_tour_time, order_name, tour_name,
			BesureOrder;
	private String orderNo;
	private String TrivaleTime;
	private String TrivaleName;
	private String Tour_group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success);
		// Paired with removeActivity in onDestroy.
		ActivityCollector.addActivity(this);
		mVolleyUtils = new VolleyUtils();
		// A missing extra comes back null, and TextView.setText shows null as empty text.
		orderNo = getIntent().getStringExtra("orderNo");
		TrivaleName=getIntent().getStringExtra("TravelName");
		TrivaleTime=getIntent().getStringExtra("TravelTiem");
		Tour_group_name=getIntent().getStringExtra("tour_group_name");
		// init must run first, so the TextView fields are assigned before the setText calls below.
		init();
		order_nubmer.setText(orderNo);
		start_tour_time.setText(TrivaleTime);
		order_name.setText(Tour_group_name);
		tour_name.setText(TrivaleName);
		

	}

	private void init() {
		order_nubmer = (TextView) findViewById(R.id.order_nomber_tv_id);
		start_tour_time = (TextView) findViewById(R.id.tour_start_time_tv_id);
		order_name = (TextView) findViewById(R.id.oreder_scenic_name_id);
		tour_name = (TextView) findViewById(R.id.tour_name_id);

		BesureOrder = (TextView) findViewById(R.id.go_pay_id);
		Toback_iv2 = (ImageView) findViewById(R.id.back_iv_id);

		Toback_iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action "1000" is sent before ActivityCollector.finishAll, the same as in the
				// BesureOrder handler below.
				Intent i = new Intent();
				i.setAction("1000");
				sendBroadcast(i);
				ActivityCollector.finishAll();
			}
		});
		BesureOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction("1000");
				sendBroadcast(i);
				ActivityCollector.finishAll();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}

/*
 * Offers ID types in a list and returns the tapped one to the caller as the "type_name" extra with
 * RESULT_OK.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;

/**
 * 证件类型：点中的类型以 "type_name" 返回给出游人表单
 */
public class IDTypeAvtivity extends BaseActivity {

	/**
	 * The list order follows this array, and the click handler indexes the same array by position,
	 * so the shown and returned types always agree.
	 */
	private static final String[] TYPES = { "身份证", "护照" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id_type);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by back sets no result, so the caller gets RESULT_CANCELED and no extra.
				finish();
			}
		});
		((TextView) findViewById(R.id.title_name)).setText("证件类型");
		ListView listView = (ListView) findViewById(R.id.id_type_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.id_type_list_item,
				R.id.card_name, TYPES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("type_name", TYPES[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}

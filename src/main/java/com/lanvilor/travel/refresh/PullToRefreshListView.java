package com.lanvilor.travel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		throw new UnsupportedOperationException("not yet");
	}
}

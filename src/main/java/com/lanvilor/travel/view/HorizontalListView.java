package com.lanvilor.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public View getSelectedView() {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("not yet");
	}
}

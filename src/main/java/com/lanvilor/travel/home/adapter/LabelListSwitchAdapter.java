package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvilor.travel.home.entity.LabelEntity;

import java.util.List;

public class LabelListSwitchAdapter extends BaseAdapter {

	public LabelListSwitchAdapter(Context context, List<LabelEntity> labels) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("not yet");
	}
}

package com.lanvilor.travel.home.calender;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvilor.travel.home.entity.CaldenerEntity;

import java.util.Map;

public class CalendarAdapter extends BaseAdapter {

	public CalendarAdapter(Context context, Resources resources, Map<String, CaldenerEntity> priceMap,
			int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, String dataBycheck) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getShowYear() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getShowMonth() {
		throw new UnsupportedOperationException("not yet");
	}

	public int getStartPositon() {
		throw new UnsupportedOperationException("not yet");
	}

	public int getEndPosition() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getDateByClickItem(int position) {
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

/*
 * Lists calendar entries in a ListView using the holder pattern, turning each dash-separated date
 * string into a short label made of its second and third parts, with the final row always shown as
 * a pink "显示更多" prompt.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;

import java.util.List;

public class CalendarlistAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	private Context context;
	public CalendarlistAdapter(List<String> list,Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are recycled: the holder is stored as the view's tag on first inflation and read
		// back on later calls.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.calender_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text_calender_id);
			convertView.setTag(viewHolder);
		}else{
			viewHolder  = (ViewHolder) convertView.getTag();
		}
		String Str = list.get(position);
		// The "显示更多" entry is shown as is. Any other entry must split into at least three
		// dash-separated parts, so "a-b-c" shows "b/c", while a string with fewer parts throws
		// ArrayIndexOutOfBoundsException.
		if (Str.equals("显示更多") && Str != null) {
			viewHolder.textView.setText(Str);
		}else{
			String [] str = Str.split("-");
			viewHolder.textView.setText(str[1]+"/"+str[2]);
		}
		// The last row always reads "显示更多" in pink, whatever entry it holds; a reused view gets
		// the layout's dark grey back for a date.
		if (position == list.size()-1) {
			viewHolder.textView.setText("显示更多");
			viewHolder.textView.setTextColor(Color.rgb(229, 102, 177));
		} else {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		return convertView;
	}
	public class ViewHolder {
		TextView textView;
	}

}

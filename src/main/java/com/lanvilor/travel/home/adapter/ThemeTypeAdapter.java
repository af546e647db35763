/*
 * Fills a grid of search themes, each cell showing the theme name in one of two text views: the
 * second when the entity is flagged checked, the first otherwise.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.home.entity.SearchThemeEntity;

import java.util.List;

public class ThemeTypeAdapter extends BaseAdapter{
	private List<SearchThemeEntity> list;
	private LayoutInflater inflater;
	private Context context;
	public ThemeTypeAdapter( List<SearchThemeEntity> list, Context context) {
		this.list = list;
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
	class ViewHolder{
		private TextView text;
		private TextView text2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A new cell is inflated on every call and convertView is ignored, so each cell starts
		// from the layout's defaults. Passing parent with attachToRoot false applies the grid's
		// layout params without adding the view.
		convertView = inflater.inflate(R.layout.gridview_item_theme,parent, false);
		viewHolder.text = (TextView) convertView.findViewById(R.id.text_view_id_theme);
		viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2_view_id_theme);
		if (list.get(position).isInChecket()) {
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.text2.setVisibility(View.VISIBLE);
		}else {
			viewHolder.text.setVisibility(View.VISIBLE);
			viewHolder.text2.setVisibility(View.GONE);
		}
		// Both views carry the same name, so the checked state changes only which one is visible.
		viewHolder.text.setText(list.get(position).getSearchName());
		viewHolder.text2.setText(list.get(position).getSearchName());
		return convertView;
	}

}

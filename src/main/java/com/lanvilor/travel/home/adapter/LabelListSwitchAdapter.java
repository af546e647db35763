/*
 * Feeds a tag bar from a list of LabelEntity: each cell shows the theme name, and the checked flag
 * decides the text color and whether the underline shows. The list is held by reference, so
 * callers flip checked flags and call notifyDataSetChanged to move the highlight.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.home.entity.LabelEntity;

import java.util.List;

/**
 * 主题标签栏：每个标签一格，选中的标签变主题色并显示下划线
 */
public class LabelListSwitchAdapter extends BaseAdapter {

	private Context context;
	private List<LabelEntity> labels;

	public LabelListSwitchAdapter(Context context, List<LabelEntity> labels) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled, so both branches below must set color and visibility, or a cell
		// would keep the previous tag's highlight.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.biaoqian_item, parent, false);
		}
		TextView tv_label_name = (TextView) convertView.findViewById(R.id.tv_label_name);
		View v_indecater = convertView.findViewById(R.id.v_indecater);
		LabelEntity label = labels.get(position);
		tv_label_name.setText(label.getThemeName());
		if (label.isChecked()) {
			tv_label_name.setTextColor(context.getResources().getColor(R.color.main_color));
			v_indecater.setVisibility(View.VISIBLE);
		} else {
			tv_label_name.setTextColor(context.getResources().getColor(R.color.darkgray));
			// INVISIBLE rather than GONE keeps the underline's space, so checked and unchecked
			// cells stay the same height.
			v_indecater.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}

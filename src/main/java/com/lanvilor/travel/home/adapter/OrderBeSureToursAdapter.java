/*
 * Shows the tourists attached to an order in a ListView, one row per OrderTourEntity with name, ID
 * number and phone. Rows are recycled through a ViewHolder kept in the view's tag. The ID-type
 * label is switched between two text views depending on the entity's ID card type.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.home.entity.OrderTourEntity;

import java.util.List;

public class OrderBeSureToursAdapter extends BaseAdapter {
	private Context context;
	private List<OrderTourEntity> list ;
	private LayoutInflater inflater;
	
	public OrderBeSureToursAdapter(Context context, List<OrderTourEntity> list) {
		this.context = context;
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

	/**
	 * Holds the row's five text views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		private TextView tourName;
		private TextView IdNum;
		private TextView TourPhone;
		private TextView TourType;
		private TextView huzhao;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_user_presion_item, null);
			viewHolder.TourType = (TextView) convertView.findViewById(R.id.user_idcard_about_order_id);
			viewHolder.huzhao = (TextView) convertView.findViewById(R.id.user2_idcard_about_order_id);
			viewHolder.IdNum = (TextView) convertView.findViewById(R.id.user_id_num_oreder_id);
			viewHolder.tourName = (TextView) convertView.findViewById(R.id.user_name_about_oreder_id);
			viewHolder.TourPhone = (TextView) convertView.findViewById(R.id.user_phonenuum_about_oreder_id);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ID card type "2" shows the second label and hides the first, and every other value does
		// the reverse. Both branches set both visibilities because a recycled row still carries
		// the state left by its last entity.
		if ("2".equals(list.get(position).getIdCardType())) {
			viewHolder.TourType.setVisibility(View.GONE);
			viewHolder.huzhao.setVisibility(View.VISIBLE);
		}else{
			viewHolder.TourType.setVisibility(View.VISIBLE);
			viewHolder.huzhao.setVisibility(View.GONE);
		}
		// The three text fields are overwritten on every call, so no value carries over from a
		// recycled row.
		viewHolder.IdNum.setText(list.get(position).getIdCardNo());
		viewHolder.tourName.setText(list.get(position).getTouristName());
		viewHolder.TourPhone.setText(list.get(position).getTouristPhone());
		return convertView;
	}

}

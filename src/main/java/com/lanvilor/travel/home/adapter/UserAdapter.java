/*
 * Backs a ListView of adult travellers for an order form, one row per Tourist labelled "成人1:",
 * "成人2:" and so on, showing the name and phone or a prompt to pick one. Rows are recycled through
 * a ViewHolder kept in the view's tag.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.bean.Tourist;

import java.util.List;

public class UserAdapter extends BaseAdapter {
	private List<Tourist> list;
	private Context context;
	private LayoutInflater inflater;
	public UserAdapter(List<Tourist> list, Context context) {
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
	
	//用于获取更新数据
	public void addAll(List<Tourist> dd) {
		// Replaces the contents of the list passed to the constructor rather than swapping the
		// reference, then notifies; passing that same list in leaves it empty.
		list.clear();
		list.addAll(dd);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空列表
	 */
	public void clear() {
		// Only empties the backing list; the view updates when notifyDataSetChanged is next
		// called.
		list.clear();
	}

	class ViewHolder {
		private ImageView icon_iv;
		private TextView Name_numId_iv;
		private TextView TourNameAndPhone_iv;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_tour_order_write_item, null);
			viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_order_id);
			viewHolder.Name_numId_iv = (TextView) convertView.findViewById(R.id.aduit_text_id);
			viewHolder.TourNameAndPhone_iv = (TextView) convertView.findViewById(R.id.order_NameAndPhone_et_id);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Tourist tourist = list.get(position);
		// Only the first row is given the adult icon.
		if (position == 0) {
			viewHolder.icon_iv.setImageResource(R.drawable.booking_icon_adult);
		}
		viewHolder.Name_numId_iv.setText("成人"+(position+ 1)+":");
		// An empty name or phone shows the selection prompt; both must be present for the "name
		// phone" text.
		if (tourist.getTouristName().equals("") || tourist.getTouristPhone().equals("")) {
			viewHolder.TourNameAndPhone_iv.setText("请点击选择出游人");
		}else{
			viewHolder.TourNameAndPhone_iv.setText(tourist.getTouristName() + " " +tourist.getTouristPhone());
		}
		return convertView;
	}

}

/*
 * Fills one row per tourist with name, ID number, phone and an ID type label, reusing row views
 * through a ViewHolder tag. The list passed to the constructor is read on every call, so its
 * current size sets the row count.
 */
package com.lanvilor.travel.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.bean.Tourist;

import java.util.List;

public class OrderInfoListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Tourist> tourists;
	public OrderInfoListAdapter(Context context,List<Tourist> tourists) {
		mContext = context;
		this.tourists = tourists;
	}

	@Override
	public int getCount() {
		return tourists.size();
	}

	@Override
	public Object getItem(int position) {
		return tourists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up once per inflated row and cached; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tourist_info_item, null);
			vh.order_info_tourist_name = (TextView) convertView.findViewById(R.id.order_info_tourist_name);
			vh.order_info_tourist_idno = (TextView) convertView.findViewById(R.id.order_info_tourist_idno);
			vh.order_info_tourist_phone = (TextView) convertView.findViewById(R.id.order_info_tourist_phone);
			vh.tv_id_type_name = (TextView) convertView.findViewById(R.id.tv_id_type_name);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.order_info_tourist_name.setText(tourists.get(position).getTouristName());
		vh.order_info_tourist_idno.setText(tourists.get(position).getIdCardNo());
		vh.order_info_tourist_phone.setText(tourists.get(position).getTouristPhone());
		// ID type codes "1", "2" and "3" pick the identity card, passport and Hong Kong/Macau pass
		// labels. Any other code leaves the label untouched. A recycled row then keeps the
		// previous tourist's label, and a fresh row keeps what the inflated layout holds.
		if("1".equals(tourists.get(position).getIdCardType())){
			vh.tv_id_type_name.setText("身份证：");
		}else if("2".equals(tourists.get(position).getIdCardType())){
			vh.tv_id_type_name.setText("护    照：");
		}else if("3".equals(tourists.get(position).getIdCardType())){
			vh.tv_id_type_name.setText("港澳通行证：");
		}
		return convertView;
	}

	class ViewHolder {
		TextView order_info_tourist_name;
		TextView order_info_tourist_idno;
		TextView order_info_tourist_phone;
		TextView tv_id_type_name;
	}

}

/*
 * Binds each Tourist to a read-only row showing name, ID card number, phone and a document-type
 * label. Tapping a row opens TouristAddActivity for that tourist with type "1". Rows are recycled
 * through a ViewHolder kept as the view tag. The adapter reads the caller's list directly, so
 * changes to it appear once the owning list view refreshes.
 */
package com.lanvilor.travel.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.TouristAddActivity;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TouristListInfoAdapter extends BaseAdapter{


	private Context mContext;
	private List<Tourist> tourists;
	private DisplayImageOptions roundOptions;
	public TouristListInfoAdapter(Context mContext, List<Tourist> tourists) {
		super();
		this.mContext = mContext;
		this.tourists = tourists;
		roundOptions = ImageUtils.config1(mContext, 12);
	}
	
	public int getCount() {
		return tourists.size();
	}

	public Object getItem(int position) {
		return tourists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ; 
		if(convertView==null){
			viewHolder = new ViewHolder();
			// With a null parent, the row root's layout_ attributes are not applied, and the list
			// supplies default layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tourist_list_info_item, null);
			viewHolder.tv_tourist_list_name = (TextView) convertView.findViewById(R.id.tv_tourist_list_name);
			viewHolder.tv_tourist_list_phone = (TextView) convertView.findViewById(R.id.tv_tourist_list_phone);
			viewHolder.iv_tourist_check = (ImageView) convertView.findViewById(R.id.iv_tourist_check);
			viewHolder.iv_tourist_checked = (ImageView) convertView.findViewById(R.id.iv_tourist_checked);
			viewHolder.rl_check_area = (RelativeLayout) convertView.findViewById(R.id.rl_check_area);
			viewHolder.tv_tourist_idcard = (TextView) convertView.findViewById(R.id.tv_tourist_idcard);
			viewHolder.id_type_name = (TextView) convertView.findViewById(R.id.id_type_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_tourist_list_name.setText(tourists.get(position).getTouristName());
		viewHolder.tv_tourist_idcard.setText(tourists.get(position).getIdCardNo());
		viewHolder.tv_tourist_list_phone.setText(tourists.get(position).getTouristPhone());
		// idCardType "1" is labeled 身份证 and "2" is labeled 护照. Any other value, null included,
		// clears the label so a recycled row does not keep the previous text.
		if("1".equals(tourists.get(position).getIdCardType())){
			viewHolder.id_type_name.setText("身份证");
		}else if("2".equals(tourists.get(position).getIdCardType())){
			viewHolder.id_type_name.setText("护照");
		}else{
			viewHolder.id_type_name.setText("");
		}
		// The listener is replaced on every bind, so a click opens the tourist now at this
		// position rather than the one the recycled row showed earlier.
		viewHolder.rl_check_area.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "1");//修改进入
				// Passing the Tourist as an Intent extra compiles only because its class is
				// Serializable or Parcelable.
				intent.putExtra("tourist", tourists.get(position));
				intent.setClass(mContext, TouristAddActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_tourist_list_name;
		TextView tv_tourist_list_phone;
		ImageView iv_tourist_check;
		ImageView iv_tourist_checked;
		RelativeLayout rl_check_area ; 
		TextView tv_tourist_idcard;
		TextView id_type_name;
	}

}

/*
 * Binds each Tourist to a read-only row showing name, phone and only the non-empty ones among the
 * ID card, passport and 港澳台 pass numbers. Tapping a row opens NewTouristAddActivity with type "1"
 * and the tapped tourist. Rows are recycled through a ViewHolder kept as the view's tag. Each bind
 * resets every visibility and the click listener, because a reused row still carries another
 * tourist's state.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TouristListInfoAdapter2 extends BaseAdapter{


	private Context mContext;
	private List<Tourist> tourists;
	private DisplayImageOptions roundOptions;
	public TouristListInfoAdapter2(Context mContext, List<Tourist> tourists) {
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

	/**
	 * Returns the row for position, inflating and caching child lookups only when the list offers
	 * no recycled view.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ; 
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false applies the row root's layout_
			// attributes while leaving attachment to the ListView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tourist_list_info_item2, parent,false);
			viewHolder.tv_tourist_list_name = (TextView) convertView.findViewById(R.id.tv_tourist_list_name);
			viewHolder.tv_tourist_list_phone = (TextView) convertView.findViewById(R.id.tv_tourist_list_phone);
			viewHolder.iv_tourist_check = (ImageView) convertView.findViewById(R.id.iv_tourist_check);
			viewHolder.iv_tourist_checked = (ImageView) convertView.findViewById(R.id.iv_tourist_checked);
			viewHolder.rl_check_area = (RelativeLayout) convertView.findViewById(R.id.rl_check_area);
			viewHolder.tv_tourist_idcard = (TextView) convertView.findViewById(R.id.tv_tourist_idcard);
			viewHolder.tv_passport = (TextView) convertView.findViewById(R.id.tv_passport);
			viewHolder.tv_hkpass = (TextView) convertView.findViewById(R.id.tv_hkpass);
			viewHolder.id_type_name = (TextView) convertView.findViewById(R.id.id_type_name);
			
			viewHolder.ll_idCard=(LinearLayout) convertView.findViewById(R.id.ll_idCard);
			viewHolder.ll_passport=(LinearLayout) convertView.findViewById(R.id.ll_passport);
			viewHolder.ll_hkpass=(LinearLayout) convertView.findViewById(R.id.ll_hkpass);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_tourist_list_name.setText(tourists.get(position).getTouristName());
		viewHolder.tv_tourist_list_phone.setText(tourists.get(position).getTouristPhone());
		
		// Only an exact empty string hides a document row; null fails "".equals, so that row stays
		// visible. Setting visibility in both branches keeps recycled rows from inheriting another
		// tourist's layout.
		if("".equals(tourists.get(position).getIdCardNo())){
			viewHolder.ll_idCard.setVisibility(View.GONE);
		}else{
			viewHolder.ll_idCard.setVisibility(View.VISIBLE);
			viewHolder.tv_tourist_idcard.setText(tourists.get(position).getIdCardNo());
			
			
		}
		
		if("".equals(tourists.get(position).getPassport())){
			viewHolder.ll_passport.setVisibility(View.GONE);
		}else{
			viewHolder.ll_passport.setVisibility(View.VISIBLE);
			viewHolder.tv_passport.setText(tourists.get(position).getPassport());
		}
		
		if("".equals(tourists.get(position).getHkpass())){
			viewHolder.ll_hkpass.setVisibility(View.GONE);
		}else{
			viewHolder.ll_hkpass.setVisibility(View.VISIBLE);
			viewHolder.tv_hkpass.setText(tourists.get(position).getHkpass());
		}
		
		// Reassigned on each bind so the captured position matches the tourist now shown in this
		// row.
		viewHolder.rl_check_area.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "1");//修改进入
				// Passing the Tourist as an Intent extra requires its class to be Serializable or
				// Parcelable.
				intent.putExtra("tourist", tourists.get(position));
				intent.setClass(mContext, NewTouristAddActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a new row is inflated.
	 */
	class ViewHolder{
		TextView tv_tourist_list_name;
		TextView tv_tourist_list_phone;
		ImageView iv_tourist_check;
		ImageView iv_tourist_checked;
		RelativeLayout rl_check_area ; 
		TextView tv_tourist_idcard;
		TextView tv_hkpass;
		TextView tv_passport;
		TextView id_type_name;
		LinearLayout ll_idCard;
		LinearLayout ll_passport;
		LinearLayout ll_hkpass;
	}

}

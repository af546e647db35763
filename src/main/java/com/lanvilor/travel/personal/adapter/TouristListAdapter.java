/*
 * Shows saved travellers with name, ID number, phone and an ID-type label, and lets the user tick
 * them. A tick is checked against the adapter's type: type "0" accepts only ID type "1" and type
 * "1" only ID type "2", and a mismatch shows a toast and undoes the tick. An accepted tick sets
 * the tourist's tour type from a year-based age compared with the upper bound parsed from
 * chi_standard, then passes the whole shared list to the callback. Unticking clears only that
 * tourist and reports the list again.
 */
package com.lanvilor.travel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilor.travel.R;
import com.lanvilor.travel.other.TouristDataCallBack;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Calendar;
import java.util.List;

/**
 * @Description: 出游人列表adapter
 *
 */
public class TouristListAdapter extends BaseAdapter {

	private Context mContext;
    private List<Tourist> tourists;
    private String type;
    private DisplayImageOptions roundOptions;
    private String chi_standard;
    /**
     * Age bounds parsed from chi_standard, which must read "min-max" with integers on both sides;
     * "2-12" gives MinAge 2 and MaxAge 12, and a string with no dash or non-numeric parts throws
     * in the constructor.
     */
    private int MinAge, MaxAge;
    
    private TouristDataCallBack mTouristDataCallBack;
   
    public TouristListAdapter(Context mContext,List<Tourist> tourists,String chi_standard,
    		TouristDataCallBack mTouristDataCallBack,String type){
    	this.mContext=mContext;
    	this.tourists=tourists;
    	this.type = type;
    	this.chi_standard = chi_standard;
    	String[] studens = chi_standard.split("-");
    	this.MinAge = Integer.valueOf(studens[0]);
    	this.MaxAge = Integer.valueOf(studens[1]);
    	roundOptions = ImageUtils.config1(mContext,12);
    	this.mTouristDataCallBack=mTouristDataCallBack;
    	this.type=type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tourist_list_item, null);
			viewHolder.tv_tourist_list_name = (TextView) convertView
					.findViewById(R.id.tv_tourist_list_name);
			viewHolder.tv_tourist_list_phone = (TextView) convertView
					.findViewById(R.id.tv_tourist_list_phone);
			viewHolder.iv_tourist_check = (ImageView) convertView.findViewById(R.id.iv_tourist_check);
			viewHolder.iv_tourist_checked = (ImageView) convertView.findViewById(R.id.iv_tourist_checked);
			viewHolder.rl_check_area = (RelativeLayout) convertView.findViewById(R.id.rl_check_area);
			viewHolder.tv_select_idcard = (TextView) convertView.findViewById(R.id.tv_select_idcard);
			viewHolder.tv_id_type_name = (TextView) convertView.findViewById(R.id.tv_id_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_tourist_list_name.setText(tourists.get(position).getTouristName());
		viewHolder.tv_select_idcard.setText(tourists.get(position).getIdCardNo());
		viewHolder.tv_tourist_list_phone.setText(tourists.get(position).getTouristPhone());
		// Type "1" is labelled 身份证 and "2" 护照; any other value clears the label the reused view
		// last showed.
		if("1".equals(tourists.get(position).getIdCardType())) {
			viewHolder.tv_id_type_name.setText("身份证");
		}else if("2".equals(tourists.get(position).getIdCardType())) {
			viewHolder.tv_id_type_name.setText("护照");
		}else {
			viewHolder.tv_id_type_name.setText("");
		}
		// consumes clicks on the check area
		viewHolder.rl_check_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		// Both icons are set on every bind since the view may be recycled from a row in the
		// opposite state.
		if (tourists.get(position).isChecked()) {
			viewHolder.iv_tourist_checked.setVisibility(View.VISIBLE);
			viewHolder.iv_tourist_check.setVisibility(View.GONE);
		}else {
			viewHolder.iv_tourist_checked.setVisibility(View.GONE);
			viewHolder.iv_tourist_check.setVisibility(View.VISIBLE);
		}
		final ViewHolder holder = viewHolder;
		viewHolder.iv_tourist_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The tick is shown and stored before validation, and the rejection branches below
				// reverse both.
				holder.iv_tourist_check.setVisibility(View.GONE);
				holder.iv_tourist_checked.setVisibility(View.VISIBLE);
				tourists.get(position).setChecked(true);
				
				// Age counts whole years only: the first four characters of the birth date are
				// parsed as the year, so with MaxAge 12 a difference of 13 gives tour type "1" and
				// 12 gives "0". This parse runs before the type checks, so every tick needs a
				// birth date that starts with four digits or it throws.
				int birthabay = Integer.valueOf(tourists.get(position).getBirthDate().substring(0, 4));
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				// getIdCardType() is called on directly, so it must be non-null. A pairing not
				// covered below, such as ID type "3", stays ticked and sends no callback.
				if(tourists.get(position).getIdCardType().equals("1") && type.equals("0")) {
					if ((currentYear-birthabay) > MaxAge) {
						tourists.get(position).setTourType("1");	
						mTouristDataCallBack.getTouristListData(tourists);
					}else {
					    tourists.get(position).setTourType("0");	
					    mTouristDataCallBack.getTouristListData(tourists);
					}	
				}else if(tourists.get(position).getIdCardType().equals("1") && type.equals("1")){
					Toast.makeText(mContext, "请选择护照类型证件", Toast.LENGTH_LONG).show();
					tourists.get(position).setChecked(false);
					holder.iv_tourist_checked.setVisibility(View.GONE);
					holder.iv_tourist_check.setVisibility(View.VISIBLE);
				}else if(tourists.get(position).getIdCardType().equals("2") && type.equals("1")){
					if ((currentYear-birthabay) > MaxAge) {
						tourists.get(position).setTourType("1");	
					    mTouristDataCallBack.getTouristListData(tourists);
					}else {	
					    tourists.get(position).setTourType("0");	
					    mTouristDataCallBack.getTouristListData(tourists);
					}
				}else if(tourists.get(position).getIdCardType().equals("2") && type.equals("0")) {
					
					Toast.makeText(mContext, "请选择身份证类型证件", Toast.LENGTH_LONG).show();
					tourists.get(position).setChecked(false);					
					holder.iv_tourist_checked.setVisibility(View.GONE);
					holder.iv_tourist_check.setVisibility(View.VISIBLE);
				}
				
			}
		});
		viewHolder.iv_tourist_checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				holder.iv_tourist_checked.setVisibility(View.GONE);
				holder.iv_tourist_check.setVisibility(View.VISIBLE);
					// Unticking skips all validation, and the callback gets the full list with
					// this tourist's flag now false.
					tourists.get(position).setChecked(false);	
					mTouristDataCallBack.getTouristListData(tourists);			
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_tourist_list_name;
		TextView tv_tourist_list_phone;
		ImageView iv_tourist_check;
		ImageView iv_tourist_checked;
		RelativeLayout rl_check_area;
		TextView tv_select_idcard;
		TextView tv_id_type_name;
	}
}

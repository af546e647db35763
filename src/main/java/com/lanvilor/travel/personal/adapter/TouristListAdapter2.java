/*
 * Turns a list of Tourist objects into selectable rows showing name, phone and whichever of the ID
 * card, passport and 港澳台 pass numbers are non-empty. Checking a row tests that the tourist has the
 * document the adapter's type and market require, sets tourType from the birth year against the
 * upper bound parsed from chi_standard, and sets selectType. The callback then receives the whole
 * list. Unchecking clears only the checked flag and reports the list again. The list is held by
 * reference, so every change lands on the caller's Tourist objects.
 */
package com.lanvilor.travel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TouristListAdapter2 extends BaseAdapter{


	private Context mContext;
	private List<Tourist> tourists;
	private DisplayImageOptions roundOptions;
	
	private String chi_standard;
	/**
	 * Bounds parsed from chi_standard in the constructor; an age strictly above MaxAge gives
	 * tourType "1", so an age equal to MaxAge still gives "0".
	 */
	private int MinAge ;
	private int MaxAge ;
	
	/**
	 * Receives the full tourist list after each accepted check and after each uncheck; it is not
	 * called when a check is rejected with a toast.
	 */
	private TouristDataCallBack mTouristDataCallBack;
	
	/**
	 * Chooses which document rules apply when a row is checked. It must be non-null, because the
	 * check handler calls type.equals on it.
	 */
	private String type;
	
	
	/**
	 * Compared with the literal "港澳台" only when type is "1"; the constructor overwrites this
	 * default, and a null market counts as a non-matching market.
	 */
	private String market="";
	public TouristListAdapter2(Context mContext, List<Tourist> tourists,String chi_standard,TouristDataCallBack touristDataCallBack,String type,String market) {
		super();
		this.mContext = mContext;
		this.tourists = tourists;
		this.type= type;
		this.chi_standard = chi_standard ;
		// chi_standard must have the form "min-max" with integer parts: "2-12" gives MinAge 2 and
		// MaxAge 12. Without a "-", hs has one element and hs[1] throws; non-numeric parts throw
		// NumberFormatException.
		String[] hs = chi_standard.split("-"); 
		MinAge = Integer.valueOf(hs[0]) ;
		MaxAge = Integer.valueOf(hs[1]);
		roundOptions = ImageUtils.config1(mContext, 12);
		this.mTouristDataCallBack=touristDataCallBack;
		this.type= type;
		this.market=market;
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
	 * Reuses a recycled row through its ViewHolder tag, then rebinds every text, visibility and
	 * listener for this position, because a recycled row still carries the previous tourist's
	 * state and listeners that captured the old position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tourist_list_item2, null);
			viewHolder.tv_tourist_list_name = (TextView) convertView
					.findViewById(R.id.tv_tourist_list_name);
			viewHolder.tv_tourist_list_phone = (TextView) convertView
					.findViewById(R.id.tv_tourist_list_phone);
			viewHolder.iv_tourist_check = (ImageView) convertView
					.findViewById(R.id.iv_tourist_check);
			viewHolder.iv_tourist_checked = (ImageView) convertView
					.findViewById(R.id.iv_tourist_checked);
			viewHolder.rl_check_area = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_area);
			viewHolder.tv_select_idcard = (TextView) convertView
					.findViewById(R.id.tv_select_idcard);
			viewHolder.tv_id_type_name = (TextView) convertView
					.findViewById(R.id.tv_id_type_name);
			viewHolder.tv_passport= (TextView) convertView
					.findViewById(R.id.tv_passport);
			viewHolder.tv_hkpass= (TextView) convertView
					.findViewById(R.id.tv_hkpass);
			
			viewHolder.ll_select_idcard= (LinearLayout) convertView
					.findViewById(R.id.ll_select_idcard);
			viewHolder.ll_passport= (LinearLayout) convertView
					.findViewById(R.id.ll_passport);
			viewHolder.ll_hkpass= (LinearLayout) convertView
					.findViewById(R.id.ll_hkpass);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_tourist_list_name.setText(tourists.get(position)
				.getTouristName());
		viewHolder.tv_tourist_list_phone.setText(tourists.get(position)
				.getTouristPhone());
		// Only an exact empty string hides a document row; a null number fails "".equals, so its
		// row is shown. Both branches set visibility so a recycled row never keeps another
		// tourist's shown or hidden state.
		if("".equals(tourists.get(position).getIdCardNo())){
			viewHolder.ll_select_idcard.setVisibility(View.GONE);
		}else{
			viewHolder.ll_select_idcard.setVisibility(View.VISIBLE);
			viewHolder.tv_select_idcard.setText(tourists.get(position).getIdCardNo());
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
		
		
		viewHolder.rl_check_area.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				
			}
		
			
		});
		// The two images act as one toggle: exactly one is visible, chosen from the checked flag,
		// and each one's click handler swaps them.
		if (tourists.get(position).isChecked()) {
			viewHolder.iv_tourist_checked.setVisibility(View.VISIBLE);
			viewHolder.iv_tourist_check.setVisibility(View.GONE);
		} else {
			viewHolder.iv_tourist_checked.setVisibility(View.GONE);
			viewHolder.iv_tourist_check.setVisibility(View.VISIBLE);
		}
		final ViewHolder holder = viewHolder;
		

		// Marks the tourist checked before validating; each rejection branch below reverses both
		// the flag and the images.
		viewHolder.iv_tourist_check.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				holder.iv_tourist_check.setVisibility(View.GONE);
				holder.iv_tourist_checked.setVisibility(View.VISIBLE);
				tourists.get(position).setChecked(true);
				
			// Age uses only the year from the first four characters of the birth date, so a
			// tourist whose birthday is still ahead this year counts one year older. A birth date
			// shorter than four characters or not starting with digits throws here, after the row
			// is already marked checked.
			int	birthabay=Integer.valueOf( tourists.get(position).getBirthDate().substring(0, 4));
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
					// type "0" prefers the ID card (selectType "1") when both documents exist.
					// With neither, the toast shows and the check is undone. For a type other than
					// "0" or "1", only the checked flag changes and no callback runs.
					if(type.equals("0")){
						if(! "".equals(tourists.get(position).getIdCardNo())&& "".equals(tourists.get(position).getPassport())){//选择身份证
							// Age is this year minus the birth year: above MaxAge sets tourType "1",
							// otherwise "0". With "2-12" in 2016, a 1950 birth gives 66, so "1"; a
							// 2010 birth gives 6, so "0". In every branch the callback runs before
							// setSelectType, so it sees the new tourType with the previous
							// selectType.
							if(currentYear-birthabay>MaxAge) {
							tourists.get(position).setTourType("1");
							mTouristDataCallBack.getTouristListData(tourists);
							tourists.get(position).setSelectType("1");//设置当前需要设置为身份证
							}
							else {
								tourists.get(position).setTourType("0");
								mTouristDataCallBack.getTouristListData(tourists);
								tourists.get(position).setSelectType("1");//设置selectType为身份证
							}
						}else if("".equals(tourists.get(position).getIdCardNo())&&! "".equals(tourists.get(position).getPassport())){//选择护照
							if(currentYear-birthabay>MaxAge) {
							tourists.get(position).setTourType("1");
							mTouristDataCallBack.getTouristListData(tourists);
							tourists.get(position).setSelectType("2");//设置当前需要设置为护照
							}
							else {
								tourists.get(position).setTourType("0");
								mTouristDataCallBack.getTouristListData(tourists);
								tourists.get(position).setSelectType("2");//设置selectType为护照
							}
						}else if(! "".equals(tourists.get(position).getIdCardNo())&&! "".equals(tourists.get(position).getPassport())){//两个都不为空，默认选择身份证
							if(currentYear-birthabay>MaxAge) {
							tourists.get(position).setTourType("1");
							mTouristDataCallBack.getTouristListData(tourists);
							tourists.get(position).setSelectType("1");//设置当前需要设置为身份证
							}
							else {
								tourists.get(position).setTourType("0");
								mTouristDataCallBack.getTouristListData(tourists);
								tourists.get(position).setSelectType("1");//设置selectType为身份证
							}
						}else{
							Toast.makeText(mContext, "请维护身份证或护照号码", Toast.LENGTH_LONG).show();
							tourists.get(position).setChecked(false);
							holder.iv_tourist_checked.setVisibility(View.GONE);
							holder.iv_tourist_check.setVisibility(View.VISIBLE);
						}
					}
					// Outside the 港澳台 market, type "1" needs a passport and records selectType
					// "2". Type cannot be both "0" and "1", so for any one click at most one of
					// the type-specific chains acts.
					if(!"".equals(tourists.get(position).getPassport())&&type.equals("1")&&! "港澳台".equals(market)){
						if(currentYear-birthabay>MaxAge) {
							tourists.get(position).setTourType("1");
							mTouristDataCallBack.getTouristListData(tourists);
							tourists.get(position).setSelectType("2");//设置当前需要设置为护照
							}
							else {
								tourists.get(position).setTourType("0");
								mTouristDataCallBack.getTouristListData(tourists);
								tourists.get(position).setSelectType("2");//设置selectType为护照
							}
					}else if("".equals(tourists.get(position).getPassport())&&type.equals("1")&&! "港澳台".equals(market)){
						Toast.makeText(mContext, "报名出境游，请维护护照号码", Toast.LENGTH_LONG).show();
						tourists.get(position).setChecked(false);
						holder.iv_tourist_checked.setVisibility(View.GONE);
						holder.iv_tourist_check.setVisibility(View.VISIBLE);
					}
					
					// In the 港澳台 market, type "1" needs the 港澳台 pass and records selectType "3".
					// The market test makes this chain and the one above exclusive, so the
					// callback runs at most once per click.
					if(! "".equals(tourists.get(position).getHkpass())&&type.equals("1")&&"港澳台".equals(market)){
						if(currentYear-birthabay>MaxAge) {
							tourists.get(position).setTourType("1");
							mTouristDataCallBack.getTouristListData(tourists);
							tourists.get(position).setSelectType("3");//设置当前需要设置为港澳台证件
							}
							else {
								tourists.get(position).setTourType("0");
								mTouristDataCallBack.getTouristListData(tourists);
								tourists.get(position).setSelectType("3");//设置selectType为港澳台证件
							}
						
					}else if("".equals(tourists.get(position).getHkpass())&&type.equals("1")&&"港澳台".equals(market)){
						Toast.makeText(mContext, "报名出境游，请维护港澳台证件号码", Toast.LENGTH_LONG).show();
						tourists.get(position).setChecked(false);
						holder.iv_tourist_checked.setVisibility(View.GONE);
						holder.iv_tourist_check.setVisibility(View.VISIBLE);
					}
			}
		});
		// Unchecking resets only the checked flag; tourType and selectType keep the values from
		// the last check, and the callback always runs.
		viewHolder.iv_tourist_checked.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				holder.iv_tourist_checked.setVisibility(View.GONE);
				holder.iv_tourist_check.setVisibility(View.VISIBLE);
				tourists.get(position).setChecked(false);
				mTouristDataCallBack.getTouristListData(tourists);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once at inflation and stored as the row's tag.
	 */
	class ViewHolder {
		TextView tv_tourist_list_name;
		TextView tv_tourist_list_phone;
		ImageView iv_tourist_check;
		ImageView iv_tourist_checked;
		RelativeLayout rl_check_area;
		TextView tv_select_idcard;
		TextView tv_id_type_name;
		
		TextView tv_passport;
		TextView tv_hkpass;
		
	    LinearLayout ll_select_idcard;
	    LinearLayout ll_passport;
		LinearLayout ll_hkpass;
	}
}

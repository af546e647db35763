/*
 * Draws each tour in a travel listing: picture, tour name, destination, price, departure city,
 * start date, a recommended badge and up to three theme markers. Every getView call inflates a new
 * row and ignores convertView, so each row starts from the layout's default visibility and only
 * the deviations are set. The isSupermarket mode, set in the constructor or later by
 * SetIsSupermarket, decides whether the date block or the destination name is shown.
 */
package com.lanvilor.travel.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.home.entity.TravelListEntity;
import com.lanvilor.travel.tools.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TravelListDataAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private List<TravelListEntity> list;
	/**
	 * Display mode: "01" shows the date block and hides the destination, "02" does the reverse,
	 * and any other value leaves the layout defaults.
	 */
	private String isSupermarket;
	public TravelListDataAdapter(Context context,List<TravelListEntity> list,String isSupermarket) {
		this.context = context;
		this.list = list;
		this.isSupermarket = isSupermarket;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = ImageUtils.config(context,0);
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
	//优化listview
	public class ViewHolder{
		  private ImageView travel_pic ;
		  private TextView travel_trip_pic;
		  private TextView travel_theme_name;
		  private ImageView image;
		  private TextView danwei_tv;
		  private TextView chuxing;
		  private RelativeLayout  tuijian;
		  private TextView tour_go_time;
		  private TextView trip_city_name;//从哪里出发
		  private TextView travel_name;//目的地
		  private TextView fangxiang;
		  private LinearLayout layout;
		  private TextView marker1;
		  private TextView marker2;
		  private TextView marker3;	  
	}
	//-----------------------------------------------------------------------重写BaseAdapter的getView方法：
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holds the three marker views in order so the theme loop below can address them by index.
		List<TextView> listtvs= new ArrayList<TextView>();
		ViewHolder viewHolder =new ViewHolder();
		View view = inflater.inflate(R.layout.travel_listdata_item, null);
		viewHolder.travel_pic = (ImageView) view.findViewById(R.id.travel_list_pic_id);
		viewHolder.travel_name = (TextView) view.findViewById(R.id.travel_tourName_id);
		viewHolder.fangxiang = (TextView) view.findViewById(R.id.travle_list_fangxiang_id);
		viewHolder.tuijian = (RelativeLayout) view.findViewById(R.id.tuijian_tv_id);
		viewHolder.travel_trip_pic = (TextView) view.findViewById(R.id.trival_pic_id);
		viewHolder.travel_theme_name = (TextView) view.findViewById(R.id.theme_name);
		viewHolder.trip_city_name = (TextView) view.findViewById(R.id.where_go_tv_id);
		viewHolder.tour_go_time = (TextView) view.findViewById(R.id.tour_time_id);
		viewHolder.image = (ImageView) view.findViewById(R.id.image);
		viewHolder.danwei_tv =  (TextView) view.findViewById(R.id.people_num_id);
		viewHolder.chuxing =  (TextView) view.findViewById(R.id.trip_time_id);
		viewHolder.marker1 =  (TextView) view.findViewById(R.id.marker_1_id);
		viewHolder.marker2 =  (TextView) view.findViewById(R.id.marker_2_id);
		viewHolder.marker3 =  (TextView) view.findViewById(R.id.marker_3_id);
		viewHolder.layout = (LinearLayout) view.findViewById(R.id.linearlayout_bg_startplece_id);
		TravelListEntity item = (TravelListEntity) getItem(position);
		listtvs.add(viewHolder.marker1);
		listtvs.add(viewHolder.marker2);
		listtvs.add(viewHolder.marker3);
		ImageLoader.getInstance().displayImage(item.getList_pic(), viewHolder.travel_pic, options);
		// The recommended badge is only ever made visible here; since each call builds a fresh
		// row, there is no earlier state to hide.
		if (item.getIs_top() != null && item.getIs_top().equals("1")) {
			viewHolder.tuijian.setVisibility(View.VISIBLE);
		}
		viewHolder.fangxiang.setText(item.getMarket());
		viewHolder.tour_go_time.setText(item.getGroup_start_date());
		viewHolder.travel_theme_name.setText(item.getTour_group_name());
		viewHolder.travel_name.setText(item.getSiteNmae());
		// An empty price hides both the price and its unit label; otherwise the price is shown
		// after a "￥" sign.
		if (item.getPrice().equals("")) {
			viewHolder.danwei_tv.setVisibility(View.GONE);
			viewHolder.travel_trip_pic.setVisibility(View.GONE);
		}else{
			viewHolder.travel_trip_pic.setText("￥"+item.getPrice());
		}
		
		// A missing or empty city hides the city text together with its background layout;
		// otherwise the text reads the city followed by "出发".
		if (item.getCity_name() == null || item.getCity_name().equals("")) {
			viewHolder.trip_city_name.setVisibility(View.GONE);
			viewHolder.layout.setVisibility(View.GONE);
		}else{
			viewHolder.trip_city_name.setText(item.getCity_name()+"出发");
		}
		
		// Drops the first five characters, so a ten-character "yyyy-MM-dd" value shows "MM-dd";
		// values of five characters or fewer show "日期未定". This replaces the text set a few lines
		// above.
		if (item.getGroup_start_date().length() > 5 && item.getGroup_start_date() != null) {
			viewHolder.tour_go_time.setText(item.getGroup_start_date().subSequence(5, item.getGroup_start_date().length()));	
		}else{
			viewHolder.tour_go_time.setText("日期未定");	
		}
		if (isSupermarket.equals("01")) {
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.chuxing.setVisibility(View.VISIBLE);
			viewHolder.tour_go_time.setVisibility(View.VISIBLE);
			viewHolder.travel_name.setVisibility(View.GONE);
		}else if(isSupermarket.equals("02")){
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.chuxing.setVisibility(View.GONE);
			viewHolder.tour_go_time.setVisibility(View.GONE);
			viewHolder.travel_name.setVisibility(View.VISIBLE);
		}
		// Fills at most the first three markers from theme_data: each non-null, non-empty entry
		// sets and shows its marker, and other entries hide it. With fewer than three entries, say
		// two, only markers one and two are touched and the third keeps the layout default.
		if (item.getTheme_data().size() > 0 && item.getTheme_data() != null) {
			if (item.getTheme_data().size() >= 3) {
				for (int i = 0; i < 3; i++) {
					if (item.getTheme_data().get(i) != null && !item.getTheme_data().get(i).equals("")) {
						listtvs.get(i).setText(item.getTheme_data().get(i).toString());
						listtvs.get(i).setVisibility(View.VISIBLE);
					}else{
						listtvs.get(i).setVisibility(View.GONE);
					}
				}
			} else {
				for (int i = 0; i < item.getTheme_data().size(); i++) {
					if (item.getTheme_data().get(i) != null && !item.getTheme_data().get(i).equals("")) {
						listtvs.get(i).setText(item.getTheme_data().get(i).toString());
						listtvs.get(i).setVisibility(View.VISIBLE);
					}else{
						listtvs.get(i).setVisibility(View.GONE);
					}
				}
			}

		}
		return view;
	}
	
	/**
	 * Changes the display mode for rows drawn afterwards; rows already on screen stay as they are
	 * until the list redraws them.
	 */
	public void SetIsSupermarket(String str){
		this.isSupermarket = str;
	}
}

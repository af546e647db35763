/*
 * Shows a paged, pull-to-refresh list of tour groups under a horizontal strip of theme labels,
 * both loaded by POST requests that send values from the "login" preferences. Filter values live
 * in fields, and the search screen result, a label tap and the reset row each rewrite them, set
 * PageIndex to 0 and call getTravellistData. PageIndex is shared by callers and the response
 * callback: a response that arrives while it is 0 replaces the list, pull-up raises it before
 * asking, and an error lowers it again. initSwitch rebuilds the label list that the label adapter
 * shows.
 */
package com.lanvilor.travel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseFragment;
import com.lanvilor.travel.home.activity.SearchActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.home.adapter.LabelListSwitchAdapter;
import com.lanvilor.travel.home.adapter.TravelListDataAdapter;
import com.lanvilor.travel.home.entity.LabelEntity;
import com.lanvilor.travel.home.entity.SearchDataEntity;
import com.lanvilor.travel.home.entity.TravelListEntity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.refresh.PullToRefreshBase;
import com.lanvilor.travel.refresh.PullToRefreshListView;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.lanvilor.travel.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private Activity mActivity;
	private View view;
	private PullToRefreshListView listview;
	public Dialog progressDialog; // 自定义进度条框
	private VolleyUtils mVolleyUtils;
	private TravelListDataAdapter travelListDataAdapter;
	/**
	 * Backing list shared by reference with TravelListDataAdapter; it is only cleared and appended
	 * in place, so the adapter sees each change once notifyDataSetChanged runs.
	 */
	private List<TravelListEntity> travellistentitys = new ArrayList<TravelListEntity>();
	/**
	 * Zero-based page number sent as page_index; the response callback checks this field, not its
	 * request's own index, to decide whether to replace the list.
	 */
	private int PageIndex = 0;
	private boolean isloadmore = false;
	private RelativeLayout rl_area_list_switch;
	private LinearLayout load_ageain_layout;
	private  TextView load_AtNow_tv;
	private ImageView Load_again_iv;
	private HorizontalListView hlv_area_list_switch;
	private ImageView search_iv;
	private List<LabelEntity>labels;
	private LabelListSwitchAdapter labelListSwitchAdapter;
	private RelativeLayout rl_reset ;
	private SharedPreferences sp ;
	private RelativeLayout topBarBg;
	private TextView title_name;
	private ImageView New_Search_Iv ;
	private String locationString ;
	
	/**
	 * Filter values sent with every list request; an empty string is sent as is, not left out of
	 * the map.
	 */
	private String key  = "";//主题
	private String search_city = "" ;
	private String market = "" ;
	private String depDate_start = "" ;
	private String depDate_end = "" ;
	private String siteName = "" ;
 	/**
 	 * Overwritten from the first two characters of the stored qRCode before each list request and
 	 * search launch, then handed to the list adapter.
 	 */
 	private String IsSuperMarket = "01"; //01 資訊通  02 商超通
	
	private BreatResever breatRefreshResever ;
	
	private TextView textView ;
	private String city ;
	private String keyString ;
	private boolean isMarket ;
	
	
	 //刷新廣播
	class BreatResever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}




	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mVolleyUtils = new VolleyUtils();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		PageIndex = 0 ;
        getTravellistData(PageIndex, isloadmore);
        initSwitch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in a field because the list response callback looks up the empty-state view through
		// it.
		view = inflater.inflate(R.layout.fragment_home, container,false);
		labels = new ArrayList<LabelEntity>() ; 


		// Views and listeners are bound before the first request, because getTravellistData writes
		// title_name and its callbacks call listview.
		init();
		initProgressDialog();
		if (NetworkUtil.isNetworkAvailable(mActivity)) {
			getTravellistData(PageIndex, isloadmore);
		}else {
			Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		cancelProgressDialog();
		// The adapter wraps the same travellistentitys instance that the response callbacks fill.
		travelListDataAdapter = new TravelListDataAdapter(mActivity, travellistentitys,IsSuperMarket);
		listview.setAdapter(travelListDataAdapter);

	 	
		return view;
	}
  

	
	//标签
	private void initSwitch(){
		// Posts siteId and a type code, then replaces the label list from the "result" array; the
		// strip is shown only when that array has entries.
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
		String site_id = sp.getString("site_id", "");
		map.put("siteId", site_id);

		 String	title_text = sp.getString("qRCode", ""); 
		if (title_text  != null ) { 
			// Prefix "01" sends type "0" and "02" sends type "1"; any other prefix sends no type
			// at all.
			if (title_text.substring(0, 2).equals("01")){ 
				map.put("type", "0");
 			} else if (title_text.substring(0, 2).equals("02")){
 				map.put("type", "1");
			}
		} 
		
		mVolleyUtils.postStringRequest(mActivity, Constants.THEMELIST, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						 
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.toString();
							// Clearing first keeps repeated loads (onResume, pull-down) from
							// stacking labels; new LabelEntity objects also drop any checked
							// state.
							labels.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							if(jsonArray.length()!=0){
								rl_area_list_switch.setVisibility(View.VISIBLE);
								for (int i = 0; i < jsonArray.length(); i++) {
									LabelEntity labelEntity = new LabelEntity();
									labelEntity.setThemeName(jsonArray.getJSONObject(i).getString("themeName"));
									labels.add(labelEntity);
								}
							}else{
								rl_area_list_switch.setVisibility(View.GONE);
							}
							labelListSwitchAdapter.notifyDataSetChanged();


					  	} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed label request leaves the current labels and strip visibility as
					// they were.
					@Override
					public void getErrorData(VolleyError error) {

					}
				});

	}


	/**
	 * Acts on any RESULT_OK result without checking the request code, reading a SearchDataEntity
	 * from the "search" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){  
			SearchDataEntity	searchDataEntity = (SearchDataEntity)data.getSerializableExtra("search");
			key = searchDataEntity.getKey();
			search_city = searchDataEntity.getSearch_city() ;
			market = searchDataEntity.getMarket();
			depDate_start = searchDataEntity.getDepDate_start();
			depDate_end = searchDataEntity.getDepDate_end();
			siteName = searchDataEntity.getSiteName();
			PageIndex = 0 ; 
			// The old rows are cleared and the adapter notified at once, so they vanish before the
			// new page arrives.
			travellistentitys.clear();
			travelListDataAdapter.notifyDataSetChanged();
			getTravellistData(PageIndex, isloadmore);
			// A free-text search unchecks every label, since the search key replaces the theme
			// key.
			if(searchDataEntity.isSearch()){
				for (int i = 0; i < labels.size(); i++) {
					labels.get(i).setChecked(false);
				}
			}
			labelListSwitchAdapter.notifyDataSetChanged();
		     

		}
	}



	private void init(){ 
		listview = (PullToRefreshListView) view.findViewById(R.id.home_pulltorefreshshlistview_id);
		rl_area_list_switch = (RelativeLayout) view.findViewById(R.id.rl_area_list_switch);

		load_ageain_layout = (LinearLayout) view. findViewById(R.id.again_load_area2);
		load_AtNow_tv = (TextView) view.findViewById(R.id.empty2);
		Load_again_iv = (ImageView)view.findViewById(R.id.again_load_iv2); 
		topBarBg = (RelativeLayout) view.findViewById(R.id.toorbars_id); 
		title_name = (TextView) view.findViewById(R.id.title_name_id); 
		search_iv = (ImageView) view.findViewById(R.id.image_search_id); 
		// Recomputes IsSuperMarket from the stored qRCode; for a prefix other than "01" or "02",
		// isMarket keeps its previous value, false at first.
		search_iv.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
 			 	Intent intent = new Intent(getActivity(), SearchActivity.class);
				 
				 String	title_text = sp.getString("qRCode", ""); 
				 IsSuperMarket = title_text.substring(0, 2);;
				 if(IsSuperMarket.equals("01")){
					 isMarket = false ;
				 }
				 else if (IsSuperMarket.equals("02")){
					 isMarket = true ;
				 }
				intent.putExtra("isMarket",isMarket);
				startActivityForResult(intent, 200);
			}
		});
		
		// BOTH enables pull-down (reload page 0) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(NetworkUtil.isNetworkAvailable(mActivity)){
				Intent intent = new Intent(getActivity(), TravellistDataDetailsActivity.class);
				intent.putExtra("tour_group_id",
						travellistentitys.get(arg2 - 1).getTour_group_id());
				startActivity(intent);
				}
				else {
					Toast.makeText(mActivity, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			
			}  
		});

		//上拉下拉刷新
		listview.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Pull-down restarts at page 0 and also reloads the labels.
						if (NetworkUtil.isNetworkAvailable(mActivity)) {
 							PageIndex = 0;
							getTravellistData(PageIndex, false);
							initSwitch();
						} else {
							// Without network the refresh indicator is ended 500 ms later,
							// together with the toast, instead of at once.
							listview.postDelayed(new Runnable() {

								@Override
								public void run() {
									listview.onRefreshComplete();
									Toast.makeText(mActivity, "请检查网络设置",
											Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						if (NetworkUtil.isNetworkAvailable(mActivity)) {
							// The page is raised before the request; getErrorData lowers it again
							// if the request fails.
							PageIndex++;
							getTravellistData(PageIndex, false);

						} else {
							listview.postDelayed(new Runnable() {
								@Override
								public void run() {
									listview.onRefreshComplete();
									Toast.makeText(mActivity, "请检查网络设置",
											Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}
					}
				});
		
		hlv_area_list_switch = (HorizontalListView) view.findViewById(R.id.hlv_area_list_switch);
		labelListSwitchAdapter = new LabelListSwitchAdapter(mActivity, labels);
		hlv_area_list_switch.setAdapter(labelListSwitchAdapter);
		hlv_area_list_switch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single selection: only the tapped label stays checked, and its theme name
				// becomes the search key.
				for (int i = 0; i < labels.size(); i++) {
					if(i == position){
						labels.get(i).setChecked(true);
						key=labels.get(i).getThemeName();
					}
					else{
						labels.get(i).setChecked(false);
					}
				}
				labelListSwitchAdapter.notifyDataSetChanged();
				search_city = "";
				market = "" ;
				// A label tap also sets a date window from tomorrow to the same day three months
				// on, unlike the reset row, which empties both dates.
				depDate_start = GetNewTime();
				depDate_end = GetEndTime();
				siteName = "" ;
				// These static fields in Constants outlive this fragment, so they are cleared here
				// along with the instance filters.
				Constants.City_Text = "";
				Constants.SiteName = "";
				Constants.searchText = "";
				Constants.SearChTheMe = "";
				PageIndex = 0 ; 
				getTravellistData(PageIndex, isloadmore);
			  
			}
		});
		rl_reset = (RelativeLayout) view.findViewById(R.id.rl_reset);
		// Reset clears every filter, including the dates, and unchecks all labels before reloading
		// page 0.
		rl_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < labels.size(); i++) {
					labels.get(i).setChecked(false);
				}
				labelListSwitchAdapter.notifyDataSetChanged();
				key = "";
				search_city = "";
				market = "" ;
				depDate_start = "" ;
				depDate_end = "" ;
				siteName = "" ;
				Constants.City_Text = "";
				Constants.SiteName = "";
				Constants.searchText = "";
				Constants.SearChTheMe = "";
				PageIndex = 0 ; 
				getTravellistData(PageIndex, isloadmore);
			}
		});
	}

	
	/**
	 * Builds the request from the preferences and the filter fields, then the callback either
	 * replaces or extends travellistentitys depending on PageIndex when the response arrives.
	 */
	private void getTravellistData(int index, boolean isLoadMore) {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		String site_id = sp.getString("site_id", "");
		
		 String	title_text = sp.getString("qRCode", ""); 
 		IsSuperMarket = title_text.substring(0, 2);
		 if (title_text  != null ) { 
			if (IsSuperMarket.equals("01")){
				String  site_name = sp.getString("site_name", "");
				if(!site_name.equals("")){
					// Names over ten characters are cut by GetNewString before being shown as the
					// title.
					title_name.setText(GetNewString(site_name));
				}
				map.put("type", "0");
			} 
			if (IsSuperMarket.equals("02")){
				String  site_name = sp.getString("site_name", "");
				if(!site_name.equals("")){
					title_name.setText(GetNewString(site_name));
				}
				else {
					// Only the "02" branch has a fallback title; under "01" an empty site name
					// leaves the title as it was.
					title_name.setText("景典旅游宝");
				}
				map.put("type", "1");
			}  
		} 
		map.put("siteId", site_id);
		// The city parameter is a fixed value; the chosen city travels separately in search_city.
		map.put("city", "北京");
		map.put("page_index", index+"");
		// Ten rows per page, so page_index 2 asks for rows 20 to 29 if the server pages that way.
		map.put("page_size", "10");
		map.put("key", key);
		map.put("search_city", search_city);
		map.put("market", market);
		map.put("siteName", siteName);
		map.put("depDate_start", depDate_start);
		map.put("depDate_end", depDate_end);
		mVolleyUtils.postStringRequest(mActivity,
				Constants.FIRST_DATALIST, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				// A page-0 response replaces the rows; later pages are appended after the existing
				// ones.
				if(PageIndex==0){
					travellistentitys.clear();
					PageIndex = 0;
				}
						try {
					JSONObject object = new JSONObject(result);
					JSONArray ja = object.getJSONArray("result");
					if (ja.length() != 0) {
						for (int i = 0; i < ja.length(); i++) {
							TravelListEntity travelListEntity = new TravelListEntity();
							JSONObject jObject = ja.getJSONObject(i);
							travelListEntity.setCity_name(jObject
									.getString("city_name"));
							travelListEntity
									.setGroup_start_date(jObject
											.getString("group_start_date"));
							travelListEntity.setList_pic(jObject
									.getString("list_pic"));
							travelListEntity.setPrice(jObject
									.getString("price"));
							travelListEntity.setMarket(jObject
									.getString("market"));
							travelListEntity.setIs_top(jObject
									.getString("is_top"));
							travelListEntity
									.setTour_group_id(jObject
											.getString("tour_group_id"));
							travelListEntity.setTour_group_name(jObject
									.getString("tour_group_name"));
							// Reads siteName from the nested appSite object; a missing key throws,
							// jumping to the catch block, and rows parsed before it stay in the
							// list.
							travelListEntity.setSiteNmae(jObject.getJSONObject("appSite").getString("siteName")); // 获得景点关联名称
							JSONArray jsonArray = jObject
									.getJSONArray("theme_data");
							List<String> list = new ArrayList<String>();
							// Each theme_data element is stored as its string form, whatever JSON
							// type it has.
							for (int j = 0; j < jsonArray.length(); j++) {
								Log.e("jsonArray.getJSONObject(j)",
										jsonArray.get(j).toString());
								list.add(jsonArray.get(j).toString());
							}
							// Hides the empty-state view as soon as any row is parsed.
							view.findViewById(R.id.ll_order_empty).setVisibility(View.GONE);
							travelListEntity.setTheme_data(list);
							travellistentitys.add(travelListEntity);
						}

						travelListDataAdapter.SetIsSupermarket(IsSuperMarket);
						travelListDataAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();

					} else {
						listview.onRefreshComplete();
						// An empty first page shows the empty-state view; an empty later page
						// keeps the rows and only shows a toast.
						if (PageIndex == 0) {
							travellistentitys.clear();
							travelListDataAdapter.SetIsSupermarket(IsSuperMarket);
							travelListDataAdapter.notifyDataSetChanged();
							view.findViewById(R.id.ll_order_empty).setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT)
									.show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A response that fails to parse still ends the refresh indicator, so the list
					// is not stuck loading.
					ToastUtil.show(mActivity, "数据异常，请稍后重试");
					travelListDataAdapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
			}

			@Override
			public void getErrorData(VolleyError error) {
				listview.onRefreshComplete();
				// A failed pull-up leaves PageIndex on the page before, so the next one asks for
				// the same page again.
				if (index > 0) {
					PageIndex = index - 1;
				}
			}
		});
	}
	
	//截取题目长度
	public String  GetNewString (String str){
		String Str ;
		if(str.length()>10){
			String s = str.substring(0, 10);
			Str = s + "...";
		}
		else {
			Str = str ;
		}
		return Str ;
		
	}
	
	/**
	 * Returns tomorrow as year-month-day without zero padding; day 30 of month 4 gives month 5 day
	 * 1, and day 31 of month 12 rolls over to 1-1 of the next year.
	 */
	public String  GetNewTime (){
		String Str ; 
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); 
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		if((day+1) > getDaysOfMonth(year, month)){
			// 月末：取下个月1号
			if (month == 12) {
				Str = (year + 1) + "-" + 1 + "-" + 1 ;
			} else {
				Str = year + "-" + (month + 1) + "-"  + 1 ;
			}
		}
		else {
			Str = year + "-" + month + "-" + (day+1);
		}
		 
		
		
		return Str ; 
		
	}

	
	/**
	 * Adds three months and keeps the day, e.g. month 11 becomes month 2 of the next year; when
	 * the day does not exist in the target month, the 1st of the month after is used, so day 31 of
	 * month 1 gives month 5 day 1.
	 */
	public String  GetEndTime (){
		String Str ; 
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); 
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		if ((month + 3) > 12){
			month = month + 3 - 12 ;
			year++;
		}
		else {
			month = month + 3 ;
		} 
	 
		if(day > getDaysOfMonth(year, month)){
			Str = year + "-" + (month+1) + "-" + (1) ; 
		}
		else {
			Str = year + "-" + month + "-" + day ; 
		}
		
		return Str ; 
	}
	

	//获取天数
		public int getDaysOfMonth(int year, int month) {
			int days;
			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
					|| month == 10 || month == 12) {
				days = 31;
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				days = 30;
			} else {
				// 2月份,闰年29天, 平年28天
				if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
					days = 29;
				} else {
					days = 28;
				}
			}

			return days;
		}
}

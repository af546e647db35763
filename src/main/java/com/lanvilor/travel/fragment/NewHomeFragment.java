/*
 * Home screen fragment that chooses one of two layouts from the first two characters of the stored
 * "qRCode" login preference. With "01" it shows a pull-to-refresh list with its own theme tabs.
 * With "02" it shows a pull-to-refresh scroll view holding a timed banner pager, a theme tab strip
 * that can move into a floating area, a travel list and an activity popup. Both modes post form
 * requests through VolleyUtils, parse the JSON "result" array and fill the shared
 * travellistentitys list behind TravelListDataAdapter. Selecting a theme tab sets key and reloads
 * page 0, and pulling up fetches the next page. A "SwitchChannel" broadcast and the banner Timer
 * both reach the UI through mHandler; onDestroy unregisters the receiver and cancels the Timer.
 */
package com.lanvilor.travel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseFragment;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.home.OnScrollYListener;
import com.lanvilor.travel.home.activity.SearchActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.home.adapter.BannerlAdapter;
import com.lanvilor.travel.home.adapter.TravelListDataAdapter;
import com.lanvilor.travel.home.entity.AvdEntity;
import com.lanvilor.travel.home.entity.TravelListEntity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.refresh.OverscrollHelper2;
import com.lanvilor.travel.refresh.PullToRefreshBase;
import com.lanvilor.travel.refresh.PullToRefreshBase.Mode;
import com.lanvilor.travel.refresh.PullToRefreshBase.OnRefreshListener2;
import com.lanvilor.travel.refresh.PullToRefreshListView;
import com.lanvilor.travel.refresh.PullToRefreshScrollView;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ImageUtils;
import com.lanvilor.travel.tools.ListScrollUtil;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.lanvilor.travel.view.CustomDialog1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class NewHomeFragment extends BaseFragment implements
		OnRefreshListener2<ScrollView>, OnScrollYListener {

	// Set in onAttach and used for most preference reads, inflation, toasts and activity starts,
	// so the lifecycle methods below rely on attach having run first.
	private Activity mActivity;

	// Scroll container used only in "02" mode; its pull gestures arrive at this fragment's
	// onPullDownToRefresh and onPullUpToRefresh, registered in initView.
	private PullToRefreshScrollView mPullRefreshScrollView;

	// Travel list inside the scroll view in "02" mode; ListScrollUtil is called on it again after
	// each load, once the adapter holds the new rows.
	private ListView lv;
	private LinearLayout layout;

	// 切换
	private HorizontalScrollView hsvTabs;
	// Container for the "02" mode theme tabs; initTabels inflates one child per title in tabels
	// and appends its TextView to views in the same order, so a single position indexes all three.
	private LinearLayout tabs;
	private List<String> tabels;
	private List<TextView> views;
	// Root inflated in onCreateView; the handler, the callbacks and the init methods all look up
	// their child views in it, so none of them may run before onCreateView.
	private View view;
	// Rebuilt by initView or initLinkView over the same travellistentitys list, so whichever mode
	// was bound last shows whatever the latest load put in that list.
	private TravelListDataAdapter travelListDataAdapter;
	private List<TravelListEntity> travellistentitys;
	// Sent as "key" in every list request; a tab click or initTabels sets it to that tab's title,
	// and it stays empty until then.
	private String key = "";
	// Page number for the "02" list: pull-up increments it, a tab click or pull-down resets it to
	// 0, and initData's error callback steps it back after a failed later page.
	private int index = 0;

	// Banner container above the tabs; its height follows width * 386 / 750, so a 1080 px wide
	// screen gives 416880 / 750 = 555 px after integer division.
	private LinearLayout tabAboveArea;
	// Banners loaded with activityType "1" in initBannerData.
	private List<AvdEntity> avdList;
	// Popup candidates loaded with activityType "2" in initEvent; only the first entry is ever
	// offered in the dialog.
	private List<AvdEntity> avdList2;
	// Normal slot of the tab strip; while tabArea is in suspendArea, ll stands in its place here.
	private LinearLayout parentTabArea;
	private LinearLayout tabArea;
	// Floating slot that receives tabArea once the scroll passes the banner, see onScrollY.
	private LinearLayout suspendArea;
	private LinearLayout ll;
	// Screen width in pixels, read again in initBannerData before each resize of the banner area.
	private int width;
	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	private BannerlAdapter mBannerlAdapter;
	// Created in onCreate only in "02" mode, so it stays null in "01" mode and onDestroy checks
	// for that.
	private Timer mTimer1;
	// Message 0 comes from the banner Timer and advances the pager by one page; message 1 comes
	// from the "SwitchChannel" broadcast and rebuilds the layout for the current "qRCode" prefix.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each tick moves one page forward; updateIntroAndDot later maps the page to a dot
				// with currentItem % banner count.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				break;
			case 1:
				// The preference is read again at message time, so the layout follows the value
				// stored when the broadcast arrived and not the one seen at creation.
				sp = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
				String mQRCode = sp.getString("qRCode", "");
				if (mQRCode != null) {
				// Same branching as onCreateView: "01" shows the link area and its tabs, "02"
				// shows the scroll view, its tabs and the activity popup.
				if (mQRCode.substring(0, 2).equals("01")) {
					view.findViewById(R.id.pull_refresh_scrollview).setVisibility(View.GONE);
					view.findViewById(R.id.ll_link_area).setVisibility(View.VISIBLE);
					// 为ListView填充内容
					initLinkView();

					initSwitch1();
				} else if (mQRCode.substring(0, 2).equals("02")) {
					view.findViewById(R.id.pull_refresh_scrollview).setVisibility(View.VISIBLE);
					view.findViewById(R.id.ll_link_area).setVisibility(View.GONE);
					// 为ListView填充内容
					initView();

					initSwitch();
					
					initEvent();
				}
			}
				break;

			default:
				break;
			}
		};
	};
	private TextView tv_customerTelphone;
	private TextView tv_title;

	// 切换2
	private HorizontalScrollView hsvTabs1;
	private LinearLayout tabs1;
	private List<String> tabels1;
	private List<TextView> views1;
	private PullToRefreshListView plv_t;
	private SharedPreferences sp;
	// Passed to SearchActivity; it keeps its last value when "qRCode" is empty, and its starting
	// value is false.
	private boolean isMarket;
	// Preferences file "isEventFirst" whose "id" entry holds the activity id whose popup was
	// cancelled; editor1 writes that entry.
	private SharedPreferences sp1;
	private Editor editor1;
	// Most recent popup; the three click handlers in dialog dismiss it through this field.
	private CustomDialog1 delLoadlingDialog;
	private ImageView iv_search;
	// Created in onAttach; every request in this fragment goes through this instance.
	private VolleyUtils mVolleyUtils;

	// Keeps the host activity and creates the request helper before onCreate and onCreateView need
	// them.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mVolleyUtils = new VolleyUtils();
	}

	// The three lists are created here, before onCreateView builds adapters over them. The banner
	// Timer is started only when the prefix is "02".
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		travellistentitys = new ArrayList<TravelListEntity>();
		avdList = new ArrayList<AvdEntity>();
		avdList2 = new ArrayList<AvdEntity>();
		sp = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
		sp1 = mActivity.getSharedPreferences("isEventFirst", Context.MODE_PRIVATE);
		editor1 = sp1.edit();
		String mQRCode = sp.getString("qRCode", "");
		if (mQRCode != null) {
		if (mQRCode.substring(0, 2).equals("02")) {
			mTimer1 = new Timer();
			// Starts at once and repeats every 5000 ms on the Timer's own thread, so run only
			// sends message 0 and leaves the pager change to mHandler.
			mTimer1.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 0, 5000);
		}
		}
	}

	// Inflates the root, wires the search button, builds the layout for the "01" or "02" prefix
	// and registers the channel-switch receiver.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_new_home, container, false);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// The prefix is read on each click, so the search screen gets the mode in force at
				// that moment: "01" sends isMarket false, "02" sends true.
				sp = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
				if(!"".equals(sp.getString("qRCode", ""))){
					if(sp.getString("qRCode", "").substring(0, 2).equals("01")){
						isMarket  = false;
					}else if (sp.getString("qRCode", "").substring(0, 2).equals("02")) {
						isMarket  = true;
					}
				}
				intent.putExtra("isMarket", isMarket);
				startActivity(intent);
			}
		});
		// An empty "qRCode" falls into substring(0, 2) here, as it does in the handler and in
		// onCreate.
		sp = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
		String mQRCode = sp.getString("qRCode", "");
		if (mQRCode != null) {
		if (mQRCode.substring(0, 2).equals("01")) {
			view.findViewById(R.id.pull_refresh_scrollview).setVisibility(View.GONE);
			view.findViewById(R.id.ll_link_area).setVisibility(View.VISIBLE);
			
			// 为ListView填充内容
			initLinkView();

			initSwitch1();

		} else if (mQRCode.substring(0, 2).equals("02")) {
			view.findViewById(R.id.pull_refresh_scrollview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_link_area).setVisibility(View.GONE);
			
			// 为ListView填充内容
			initView();

			initSwitch();
			
			initEvent();
		}
		}

		// Registered on every onCreateView against mActivity and unregistered in onDestroy.
		mReceiver = new MyBroadcastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("SwitchChannel");
		// The priority only matters when the "SwitchChannel" action is sent as an ordered
		// broadcast.
		intentFilter.setPriority(1);
		mActivity.registerReceiver(mReceiver, intentFilter);

		return view;
	}

	// 接收广播
	private MyBroadcastReceiver mReceiver;
	private IntentFilter intentFilter;

	// Forwards "SwitchChannel" to mHandler as message 1 so the layout is rebuilt through the
	// handler.
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("SwitchChannel")) {
				mHandler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Unregisters the receiver registered in onCreateView.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mReceiver);
		// The banner timer made in onCreate stops with the fragment.
		if (mTimer1 != null) {
			mTimer1.cancel();
		}
	}

	// Binds the "01" mode views: theme tab holders, header texts and the pull-to-refresh list with
	// its paging handlers. Data arrives only when initSwitch1 builds the tabs and initTabels1
	// calls initData1.
	private void initLinkView() {
		
		hsvTabs1 = (HorizontalScrollView) view.findViewById(R.id.hsv_tabs1);
		tabs1 = (LinearLayout) view.findViewById(R.id.ll_tabs1);
		tabels1 = new ArrayList<String>();
		views1 = new ArrayList<TextView>();
		
		tv_customerTelphone = (TextView) view
				.findViewById(R.id.tv_customerTelphone);
		// Shows the stored "customerTelphone" value after the fixed label, or the label alone when
		// none is stored.
		tv_customerTelphone.setText("客服电话："
				+ mActivity.getSharedPreferences("login", Context.MODE_PRIVATE).getString(
						"customerTelphone", ""));

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(mActivity.getSharedPreferences("login", Context.MODE_PRIVATE).getString(
				"site_name", ""));

		

		plv_t = (PullToRefreshListView) view.findViewById(R.id.plv_t);
		// The adapter receives the two-character prefix of "qRCode", the same value initData1
		// passes to SetIsSupermarket after each load.
		travelListDataAdapter = new TravelListDataAdapter(mActivity,
				travellistentitys, mActivity.getSharedPreferences(
						"login", Context.MODE_PRIVATE).getString("qRCode", "").substring(0, 2));
		plv_t.setAdapter(travelListDataAdapter);
		plv_t.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					Intent intent = new Intent(mActivity,
							TravellistDataDetailsActivity.class);
					// Positions in this list are read one higher than the entity index, so row
					// position 1 opens travellistentitys.get(0).
					intent.putExtra("tour_group_id", travellistentitys.get(arg2 - 1)
							.getTour_group_id());
					startActivity(intent);

				} else {
					Toast.makeText(mActivity, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Both directions are enabled: pulling down reloads page 0 and pulling up loads the next
		// page.
		plv_t.setMode(Mode.BOTH);
		plv_t.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					// Resets the shared field so a later pull-up continues from page 1.
					pageIndex = 0;
					initData1(pageIndex);

				} else {

					// 停止刷新
					plv_t.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Offline, no request is made, so this runnable, posted 500 ms after
							// the pull, is what ends the refresh indicator.
							plv_t.onRefreshComplete();
							// 采用Toast的形式显示刷新状态
							Toast.makeText(mActivity, "请检查网络设置", Toast.LENGTH_SHORT)
									.show();
						}
					}, 500);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					// Incremented before the request; initData1's error callback decrements the
					// field again so the same page is retried.
					pageIndex++;
					initData1(pageIndex);
				} else {
					// 停止刷新
					plv_t.postDelayed(new Runnable() {
						@Override
						public void run() {
							plv_t.onRefreshComplete();

							// 采用Toast的形式显示刷新状态
							Toast.makeText(mActivity, "请检查网络设置", Toast.LENGTH_SHORT)
									.show();
						}
					}, 500);
				}

			}
		});
	}

	// Binds the "02" mode views: header texts, the scroll view with its refresh listener, the
	// list, the banner area and the floating tab areas. It also starts the first list and banner
	// requests. onPullDownToRefresh calls it again to rebuild everything.
	private void initView() {
		hsvTabs = (HorizontalScrollView) view.findViewById(R.id.hsv_tabs);
		tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
		tabels = new ArrayList<String>();
		views = new ArrayList<TextView>();

		tv_customerTelphone = (TextView) view
				.findViewById(R.id.tv_customerTelphone);
		tv_customerTelphone.setText("客服电话："
				+ mActivity.getSharedPreferences("login", Context.MODE_PRIVATE).getString(
						"customerTelphone", ""));

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(mActivity.getSharedPreferences("login", Context.MODE_PRIVATE).getString(
				"site_name", ""));

		
		layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();

		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Both pull directions go to this fragment: down rebuilds the screen, up loads the next
		// page.
		mPullRefreshScrollView.setMode(Mode.BOTH);

		mPullRefreshScrollView.setOnRefreshListener(this);

		lv = (ListView) view.findViewById(R.id.listView);
		travelListDataAdapter = new TravelListDataAdapter(mActivity,
				travellistentitys, mActivity.getSharedPreferences(
						"login", Context.MODE_PRIVATE).getString("qRCode", "").substring(0, 2));
		lv.setAdapter(travelListDataAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					Intent intent = new Intent(mActivity,
							TravellistDataDetailsActivity.class);
					// This list has no position offset, unlike plv_t, so position 0 opens the
					// first entity.
					intent.putExtra("tour_group_id", travellistentitys.get(arg2)
							.getTour_group_id());
					startActivity(intent);

				} else {
					Toast.makeText(mActivity, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// First page request with the current key; initTabels issues another page 0 request once
		// the theme tabs arrive.
		initData(0);

		// Runs before the response arrives, then again inside initData's callback after the rows
		// are added.
		ListScrollUtil.setListViewHeightBasedOnChildren(lv);
		
		tabAboveArea = (LinearLayout) view.findViewById(R.id.tabAboveArea);
		WindowManager wm = mActivity.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// Height follows the banner ratio 386:750; initBannerData later sets it again, or sets it
		// to 0 when there are no banners.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, width * 386 / 750);
		tabAboveArea.setLayoutParams(layoutParams);

		mViewPager = (ViewPager) view.findViewById(R.id.carrousel_viewPager);
		mDotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);

		// Banners load in their own request; the dots and the pager adapter are created in its
		// callback, not here.
		initBannerData();
		
		parentTabArea = (LinearLayout) view
				.findViewById(R.id.ll_parent_tab_area);
		tabArea = (LinearLayout) view.findViewById(R.id.ll_tab_area);
		suspendArea = (LinearLayout) view.findViewById(R.id.suspend_area);
		// ll is inflated without a parent so that onScrollY can add it to parentTabArea. The fragment
		// is then passed to OverscrollHelper2 as the listener for onScrollY.
		ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.tab_empty, null);
		// 监听
		new OverscrollHelper2().setOnScListener(this);
	}

	// Fetches theme names for the "02" tabs. Prefix "01" sends type "0" and "02" sends type "1";
	// the response titles go between the fixed first and last tabs.
	private void initSwitch() {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		String site_id = sp.getString("site_id", "");
		map.put("siteId", site_id);
		String title_text = sp.getString("qRCode", "");
		if (title_text != null) {
			if (title_text.substring(0, 2).equals("01")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				// 0卖家类型专线 1超市类型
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
							// Cleared first so a pull-down refresh does not repeat titles; the
							// fixed first tab is added before the server names and the fixed last
							// tab after them.
							tabels.clear();
							tabels.add("推荐");
							// 获取数组
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										tabels.add(jsonArray.getJSONObject(i)
												.getString("themeName"));
									}
								}
							tabels.add("其他");
							Log.v("tabels.size", tabels.size()+"");
							// Both fixed titles are added, so the list holds at least two entries
							// and initTabels runs whenever the JSON parses.
							if (tabels.size() > 0) {
								initTabels();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});

	}

	// Same theme request as initSwitch, but it fills tabels1 and builds the "01" mode tabs through
	// initTabels1.
	private void initSwitch1() {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		String site_id = sp.getString("site_id", "");
		map.put("siteId", site_id);
		
		String title_text = sp.getString("qRCode", "");
		
		if (title_text != null) {
			if (title_text.substring(0, 2).equals("01")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "1");
			}
		}
		mVolleyUtils.postStringRequest(mActivity,Constants.THEMELIST, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.toString();
							tabels1.clear();
							tabels1.add("推荐");

							// 获取数组
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										tabels1.add(jsonArray.getJSONObject(i)
												.getString("themeName"));
									}
								}
							// The logged size is taken before the fixed last tab is added, so it
							// is one less than the number of tabs built.
							Log.v("tabels1.size", tabels1.size()+"");
							tabels1.add("其他");
							if (tabels1.size() > 0) {
								initTabels1();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});

	}

	// Docks the tab strip into the floating area once the scroll passes the banner. With a 555 px
	// banner, scrollY 600 moves tabArea into suspendArea and puts ll in its place; scrollY 500
	// puts it back.
	@Override
	public void onScrollY(int scrollY) {
		String scY = scrollY + "";

		Log.i("------", scY);
		if (scrollY > tabAboveArea.getHeight()) {// 判断标准 列表第一行是否刚好完全消失 还是
											// 显示一点看不见而已
			if (tabArea.getParent() != suspendArea) {
				parentTabArea.removeView(tabArea);
				parentTabArea.addView(ll);
				suspendArea.addView(tabArea);
			}
		} else {
			if (tabArea.getParent() != parentTabArea) {
				suspendArea.removeView(tabArea);
				parentTabArea.addView(tabArea);
				parentTabArea.removeView(ll);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Rebuilds the whole "02" screen and reloads the tabs, which ends in initTabels resetting
		// key to the first tab and loading page 0.
		index = 0;
		initView();

		initSwitch();
		
		// The indicator is closed right away, before any of the started requests has answered.
		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The indicator is closed right after the request is queued; a failed page is stepped back
		// in initData's error callback.
		index++;
		initData(index);
		mPullRefreshScrollView.onRefreshComplete();
	}

	// Page number for the "01" list; reset by pull-down and tab clicks, advanced by pull-up and
	// stepped back by initData1 on error.
	private int pageIndex = 0;

	/**
	 * 首页初始化
	 */
	private void initData(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.getString("user_id", "");
		
		String site_id = sp.getString("site_id", "");
		String title_text = sp.getString("qRCode", "");
		
		if (title_text != null) {
			if (title_text.substring(0, 2).equals("01")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "1");
			}
		}
		map.put("siteId", site_id);
		// Each request asks for 10 rows of page pageIndex with the fixed city value, the current
		// key and the remaining filters empty.
		map.put("city", "北京");
		map.put("page_index", pageIndex + "");
		map.put("page_size", "10");
		map.put("key", key);
		map.put("search_city", "");
		map.put("market", "");
		map.put("siteName", "");
		map.put("depDate_start", "");
		map.put("depDate_end", "");
		
		mVolleyUtils.postStringRequest(mActivity,
				Constants.FIRST_DATALIST, map, new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						// Only page 0 clears the list; later pages append their rows after the
						// existing ones.
						if (pageIndex == 0) {
							travellistentitys.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray ja = jsonObject.getJSONArray("result");

								TravelListEntity travellistentity;
								// An empty page 0 swaps the list for the empty-state view, while
								// an empty later page only shows a toast and keeps the current
								// rows.
								if (ja.length() == 0) {
									if (pageIndex == 0) {
										view.findViewById(R.id.ll_order_empty)
												.setVisibility(View.VISIBLE);
										lv.setVisibility(View.GONE);
									} else {
										Toast.makeText(
												mActivity,
												"没有更多数据",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									lv.setVisibility(View.VISIBLE);
									view.findViewById(R.id.ll_order_empty)
											.setVisibility(View.GONE);
									// Each element must hold every key read below, including the
									// "appSite" object; a missing one throws JSONException, which
									// the catch handles, and rows added earlier in the loop stay
									// in the list.
									for (int i = 0; i < ja.length(); i++) {
										travellistentity = new TravelListEntity();
										JSONObject jObject = ja.getJSONObject(i);

										travellistentity.setCity_name(jObject
												.getString("city_name"));
										travellistentity
												.setGroup_start_date(jObject
														.getString("group_start_date"));
										travellistentity.setList_pic(jObject
												.getString("list_pic"));
										travellistentity.setPrice(jObject
												.getString("price"));
										travellistentity.setMarket(jObject
												.getString("market"));
										travellistentity.setIs_top(jObject
												.getString("is_top"));
										travellistentity.setTour_group_id(jObject
												.getString("tour_group_id"));
										travellistentity
												.setTour_group_name(jObject
														.getString("tour_group_name"));
										JSONObject appSite = jObject.getJSONObject("appSite");
										travellistentity
										.setSiteNmae(appSite.getString("siteName"));
										JSONArray jsonArray = jObject.getJSONArray("theme_data");
										List<String> theme_data = new ArrayList<String>();
										for (int j = 0; j < jsonArray.length(); j++) {
											// 遍历jsonarray数组，把里面的值取出来，放入一个string数组内
											Log.e("jsonArray.getJSONObject(j)", jsonArray.get(j)+"");
											// Each "theme_data" element is turned into a string by
											// concatenation, whatever its JSON type.
											theme_data.add(jsonArray.get(j)+"");
										}
										travellistentity.setTheme_data(theme_data);
										travellistentitys.add(travellistentity);
									}
								}
							
							// The adapter's mode is set again from the current prefix before it is
							// told the data changed.
							String qRCode =  sp.getString("qRCode", "").substring(0, 2);
							travelListDataAdapter.SetIsSupermarket(qRCode);
							travelListDataAdapter.notifyDataSetChanged();

							ListScrollUtil.setListViewHeightBasedOnChildren(lv);
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(mActivity, "数据异常，请稍后重试");
							travelListDataAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void getErrorData(VolleyError error) {
						// A failed pull-up asks for the same page again next time.
						if (pageIndex > 0) {
							index = pageIndex - 1;
						}
					}
				});

	}
	
	// Same request and parsing as initData, but it drives the "01" list plv_t and its own
	// empty-state view, and ends the pull refresh in each outcome.
	private void initData1(int pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		sp.getString("user_id", "");
		
		String site_id = sp.getString("site_id", "");
		String title_text = sp.getString("qRCode", "");
		
		if (title_text != null) {
			if (title_text.substring(0, 2).equals("01")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "1");
			}
		}
		map.put("siteId", site_id);
		map.put("city", "北京");
		map.put("page_index", pageIndex + "");
		map.put("page_size", "10");
		map.put("key", key);
		map.put("search_city", "");
		map.put("market", "");
		map.put("siteName", "");
		map.put("depDate_start", "");
		map.put("depDate_end", "");
		
		mVolleyUtils.postStringRequest(mActivity,
				Constants.FIRST_DATALIST, map, new ResultCallBack() {
					
					@Override
					public void getStringData(String result) {
						if (pageIndex == 0) {
							travellistentitys.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray ja = jsonObject.getJSONArray("result");

								TravelListEntity travellistentity;
								if (ja.length() == 0) {
									if (pageIndex == 0) {
										view.findViewById(R.id.ll_order_empty1)
												.setVisibility(View.VISIBLE);
										plv_t.setVisibility(View.GONE);
									} else {
										Toast.makeText(
												mActivity,
												"没有更多数据",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									plv_t.setVisibility(View.VISIBLE);
									view.findViewById(R.id.ll_order_empty1)
											.setVisibility(View.GONE);
									for (int i = 0; i < ja.length(); i++) {
										travellistentity = new TravelListEntity();
										JSONObject jObject = ja.getJSONObject(i);
										
										travellistentity.setCity_name(jObject
												.getString("city_name"));
										travellistentity
												.setGroup_start_date(jObject
														.getString("group_start_date"));
										travellistentity.setList_pic(jObject
												.getString("list_pic"));
										travellistentity.setPrice(jObject
												.getString("price"));
										travellistentity.setMarket(jObject
												.getString("market"));
										travellistentity.setIs_top(jObject
												.getString("is_top"));
										travellistentity.setTour_group_id(jObject
												.getString("tour_group_id"));
										travellistentity
												.setTour_group_name(jObject
														.getString("tour_group_name"));
										JSONObject appSite = jObject.getJSONObject("appSite");
										travellistentity
										.setSiteNmae(appSite.getString("siteName"));
										JSONArray jsonArray = jObject.getJSONArray("theme_data");
										List<String> theme_data = new ArrayList<String>();
										for (int j = 0; j < jsonArray.length(); j++) {
											// 遍历jsonarray数组，把里面的值取出来，放入一个string数组内
											Log.e("jsonArray.getJSONObject(j)", jsonArray.get(j)+"");
											theme_data.add(jsonArray.get(j)+"");
										}
										travellistentity.setTheme_data(theme_data);
										travellistentitys.add(travellistentity);
									}
								}
							
							String qRCode =  sp.getString("qRCode", "").substring(0, 2);
							travelListDataAdapter.SetIsSupermarket(qRCode);
							travelListDataAdapter.notifyDataSetChanged();
							// The refresh completes after the adapter has been notified.
							plv_t.onRefreshComplete();
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(mActivity, "数据异常，请稍后重试");
							travelListDataAdapter.notifyDataSetChanged();
							plv_t.onRefreshComplete();
						}
					}
					
					@Override
					public void getErrorData(VolleyError error) {
						plv_t.onRefreshComplete();
						// A failed pull-up asks for the same page again next time.
						if (pageIndex > 0) {
							// The outer field has to be named explicitly because the parameter of
							// the same name shadows it.
							NewHomeFragment.this.pageIndex = pageIndex - 1;
						}
					}
				});
	}
	
	// Requests the same page into a private list and uses only its size: 5 rows or fewer (none
	// included) put tabArea back into its normal slot. travellistentitys and the adapter are left
	// unchanged.
	private void initData11(int pageIndex) {
		final List<TravelListEntity> travellistentitys111 = new ArrayList<TravelListEntity>();
		HashMap<String, String> map = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		sp.getString("user_id", "");
		
		String site_id = sp.getString("site_id", "");
		String title_text = sp.getString("qRCode", "");
		
		if (title_text != null) {
			if (title_text.substring(0, 2).equals("01")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "0");
			} else if (title_text.substring(0, 2).equals("02")) {
				// 0卖家类型专线 1超市类型
				map.put("type", "1");
			}
		}
		map.put("siteId", site_id);
		map.put("city", "北京");
		map.put("page_index", pageIndex + "");
		map.put("page_size", "10");
		map.put("key", key);
		map.put("search_city", "");
		map.put("market", "");
		map.put("siteName", "");
		map.put("depDate_start", "");
		map.put("depDate_end", "");
		mVolleyUtils.postStringRequest(mActivity,
				Constants.FIRST_DATALIST, map, new ResultCallBack() {
					
					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray ja = jsonObject.getJSONArray("result");
							
							TravelListEntity travellistentity;
							if (ja.length() != 0) {
								for (int i = 0; i < ja.length(); i++) {
									travellistentity = new TravelListEntity();
									JSONObject jObject = ja
											.getJSONObject(i);
									
									travellistentity.setCity_name(jObject
											.getString("city_name"));
									travellistentity
											.setGroup_start_date(jObject
													.getString("group_start_date"));
									travellistentity.setList_pic(jObject
											.getString("list_pic"));
									travellistentity.setPrice(jObject
											.getString("price"));
									travellistentity.setMarket(jObject
											.getString("market"));
									travellistentity.setIs_top(jObject
											.getString("is_top"));
									travellistentity.setTour_group_id(jObject
											.getString("tour_group_id"));
									travellistentity
											.setTour_group_name(jObject
													.getString("tour_group_name"));
									JSONObject appSite = jObject.getJSONObject("appSite");
									travellistentity
									.setSiteNmae(appSite
											.getString("siteName"));
									JSONArray jsonArray = jObject.getJSONArray("theme_data");
									List<String> theme_data = new ArrayList<String>();
									for (int j = 0; j < jsonArray.length(); j++) {
										// 遍历jsonarray数组，把里面的值取出来，放入一个string数组内
										Log.e("jsonArray.getJSONObject(j)", jsonArray.get(j)+"");
										theme_data.add(jsonArray.get(j)+"");
									}
									travellistentity.setTheme_data(theme_data);
									travellistentitys111.add(travellistentity);
								}
							}
							
							// For example, 3 rows on the page dock the strip back, while 6 rows
							// leave it where it is.
							if(travellistentitys111.size()<= 5){
								if (tabArea.getParent() != parentTabArea) {
									suspendArea.removeView(tabArea);
									parentTabArea.addView(tabArea);
									parentTabArea.removeView(ll);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void getErrorData(VolleyError error) {
					}
				});
		
	}

	// Loads activityType "2" activities and offers the first one in a popup unless its id matches
	// the id stored when a popup was cancelled.
	private void initEvent(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("activityType", "2");
		map.put("siteId", mActivity.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("site_id", ""));
		mVolleyUtils.postStringRequest(mActivity,
				Constants.GETWAY_ACTIVITYLIST, map, new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						// Cleared in the callback rather than before the request, so the old
						// entries stay until a response arrives.
						avdList2.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.toString();
							// 获得数组
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");

							if (jsonArray.length() != 0) {

								for (int i = 0; i < jsonArray.length(); i++) {

									AvdEntity avdEntity = new AvdEntity();

									avdEntity.setActivityId(jsonArray
											.getJSONObject(i).getString(
													"activityId"));
									avdEntity.setActivityName(jsonArray
											.getJSONObject(i).getString(
													"activityName"));
									avdEntity.setActivityObject(jsonArray
											.getJSONObject(i).getString(
													"activityObject"));
									avdEntity.setActivityOrder(jsonArray
											.getJSONObject(i).getString(
													"activityOrder"));
									avdEntity.setActivityPic(jsonArray
											.getJSONObject(i).getString(
													"activityPic"));
									avdEntity.setActivityType(jsonArray
											.getJSONObject(i).getString(
													"activityType"));
									avdEntity.setCreateDate(jsonArray
											.getJSONObject(i).getString(
													"createDate"));
									avdEntity.setEndDate(jsonArray
											.getJSONObject(i).getString(
													"endDate"));
									avdEntity.setRedirectType(jsonArray
											.getJSONObject(i).getString(
													"redirectType"));
									avdEntity.setStartDate(jsonArray
											.getJSONObject(i).getString(
													"startDate"));
									avdEntity.setStatus(jsonArray
											.getJSONObject(i).getString(
													"status"));
									avdEntity.setSuperChoice(jsonArray
											.getJSONObject(i).getString(
													"superChoice"));
									avdEntity.setSuperChoiceVal(jsonArray
											.getJSONObject(i).getString(
													"superChoiceVal"));
									avdEntity.setUpdDate(jsonArray
											.getJSONObject(i).getString(
													"updDate"));
									avdEntity.setUpdUser(jsonArray
											.getJSONObject(i).getString(
													"updUser"));
									avdEntity.setActivityDesc(jsonArray
											.getJSONObject(i).getString(
													"activityDesc"));

									avdList2.add(avdEntity);
								}

							}

							// With no stored id the popup always opens; with stored id "A" and a
							// first activity "B" it opens, and with "A" again it stays closed.
							if (avdList2.size() != 0) {
								if ("".equals(sp1.getString("id", ""))) {
									dialog(avdList2.get(0).getActivityPic(), avdList2.get(0).getActivityId(),avdList2.get(0));
								}else{
									if(!sp1.getString("id", "").equals(avdList2.get(0).getActivityId())){
										dialog(avdList2.get(0).getActivityPic(), avdList2.get(0).getActivityId(),avdList2.get(0));
								} 
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});
	}

	// Loads activityType "1" banners and sets up the pager, the dots and the page listener from
	// them.
	private void initBannerData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("activityType", "1");
		map.put("siteId", mActivity.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("site_id", ""));
		mVolleyUtils.postStringRequest(mActivity,
				Constants.GETWAY_ACTIVITYLIST, map, new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						avdList.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.toString();
							// 获得数组
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");

							if (jsonArray.length() != 0) {

								for (int i = 0; i < jsonArray.length(); i++) {

									AvdEntity avdEntity = new AvdEntity();

									avdEntity.setActivityId(jsonArray
											.getJSONObject(i).getString(
													"activityId"));
									avdEntity.setActivityName(jsonArray
											.getJSONObject(i).getString(
													"activityName"));
									avdEntity.setActivityObject(jsonArray
											.getJSONObject(i).getString(
													"activityObject"));
									avdEntity.setActivityOrder(jsonArray
											.getJSONObject(i).getString(
													"activityOrder"));
									avdEntity.setActivityPic(jsonArray
											.getJSONObject(i).getString(
													"activityPic"));
									avdEntity.setActivityType(jsonArray
											.getJSONObject(i).getString(
													"activityType"));
									avdEntity.setCreateDate(jsonArray
											.getJSONObject(i).getString(
													"createDate"));
									avdEntity.setEndDate(jsonArray
											.getJSONObject(i).getString(
													"endDate"));
									avdEntity.setRedirectType(jsonArray
											.getJSONObject(i).getString(
													"redirectType"));
									avdEntity.setStartDate(jsonArray
											.getJSONObject(i).getString(
													"startDate"));
									avdEntity.setStatus(jsonArray
											.getJSONObject(i).getString(
													"status"));
									avdEntity.setSuperChoice(jsonArray
											.getJSONObject(i).getString(
													"superChoice"));
									avdEntity.setSuperChoiceVal(jsonArray
											.getJSONObject(i).getString(
													"superChoiceVal"));
									avdEntity.setUpdDate(jsonArray
											.getJSONObject(i).getString(
													"updDate"));
									avdEntity.setUpdUser(jsonArray
											.getJSONObject(i).getString(
													"updUser"));
									avdEntity.setActivityDesc(jsonArray
											.getJSONObject(i).getString(
													"activityDesc"));

									avdList.add(avdEntity);
								}

							}

							// With banners, the area keeps the 386:750 ratio and the pager shows
							// the fetched list.
							if (avdList.size() != 0) {
								tabAboveArea.setVisibility(View.VISIBLE);
								tabAboveArea = (LinearLayout) view
										.findViewById(R.id.tabAboveArea);
								WindowManager wm = mActivity
										.getWindowManager();
								width = wm.getDefaultDisplay().getWidth();
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										width, width * 386 / 750);
								tabAboveArea.setLayoutParams(layoutParams);

								initData1(avdList);

								setLinstener(avdList);
							} else {
								tabAboveArea.setVisibility(View.GONE);

								tabAboveArea = (LinearLayout) view
										.findViewById(R.id.tabAboveArea);
								WindowManager wm = mActivity
										.getWindowManager();
								width = wm.getDefaultDisplay().getWidth();
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										width, 0);
								tabAboveArea.setLayoutParams(layoutParams);
								List<AvdEntity> avdList3 = new ArrayList<AvdEntity>();
								AvdEntity avdEntity = new AvdEntity();
								avdList3.add(avdEntity);
								initData1(avdList3);
								setLinstener(avdList3);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});

	}

	// Overload of the list loader name that takes banners instead of a page number: dots are
	// rebuilt first, then a new adapter is bound, then the current dot is lit.
	private void initData1(List<AvdEntity> avdEntitys) {
		// 初始化小圆点
		initDots(avdEntitys);
		// 设置适配器
		mBannerlAdapter = new BannerlAdapter(avdEntitys, mActivity);
		mViewPager.setAdapter(mBannerlAdapter);
		updateIntroAndDot(avdEntitys);
	}

	// The listener captures the list it was given, so dot updates keep following that list until
	// the next banner load replaces the listener.
	private void setLinstener(final List<AvdEntity> avdEntitys) {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIntroAndDot(avdEntitys);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * 更新小圆点
	 */
	private void updateIntroAndDot(List<AvdEntity> avdEntitys) {
		// With 3 banners and current item 7, page 7 % 3 = 1 lights the second dot and disables the
		// rest.
		int currentPage = mViewPager.getCurrentItem() % avdEntitys.size();
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			mDotLayout.getChildAt(i).setEnabled(i == currentPage);
		}
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots(List<AvdEntity> avdList) {
		mDotLayout.removeAllViews();
		for (int i = 0; i < avdList.size(); i++) {
			View view = new View(getActivity());
			LayoutParams params = new LayoutParams(33, 12);
			if (i != 0) {
				params.leftMargin = 20;
			}
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.selector_dot2);
			mDotLayout.addView(view);
		}
	}
	
	// Rebuilds the "02" tab strip from tabels, then selects the first tab, sets key to its title
	// and loads page 0.
	public void initTabels() {
		// 移除所有子view
		tabs.removeAllViews();
		for (int i = 0; i < tabels.size(); i++) {

			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_tab, null);
			TextView tabTv = (TextView) view.findViewById(R.id.tv_tab);
			tabTv.setText(tabels.get(i));
			tabs.addView(view);

			// views is recreated only in initView, so it must be rebuilt there before the tabs are
			// built again.
			views.add(tabTv);

			final int finalI = i;
			tabTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchTab(finalI);
					// The tab's title becomes the search key, and the list restarts from page 0
					// through index and initData.
					key = tabels.get(finalI);
					index = 0;
					initData(0);
				}
			});

		}
		switchTab(0);
		key = tabels.get(0);
		index = 0;
		initData(0);
	}
	
	// Same as initTabels for the "01" strip, using tabels1 and views1, the field pageIndex and
	// initData1.
	public void initTabels1() {
		// 移除所有子view
		tabs1.removeAllViews();
		for (int i = 0; i < tabels1.size(); i++) {

			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_tab, null);
			TextView tabTv = (TextView) view.findViewById(R.id.tv_tab);
			tabTv.setText(tabels1.get(i));
			tabs1.addView(view);

			views1.add(tabTv);

			final int finalI = i;
			tabTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchTab1(finalI);
					key = tabels1.get(finalI);
					pageIndex = 0;
					initData1(pageIndex);
				}
			});

		}
		switchTab1(0);
		key = tabels1.get(0);
		pageIndex = 0;
		initData1(pageIndex);
	}
	 

	// Scrolls the strip so the chosen tab is centred and highlights only that tab. A tab at x =
	// 900 and 200 px wide on a 1080 px screen scrolls by 900 + 100 - 540 = 460 px.
	private void switchTab(int position) {
		// 动态移动横向滚动条
		View view = tabs.getChildAt(position);// 获得位置position指定的视图
		// 视图在屏幕中的横向位移
		int[] location = new int[2];// Create a two element array of integers.
		view.getLocationInWindow(location); // location[0]即x坐标 location[1]即y坐标
		Log.e("", "view--->x坐标:" + location[0] + "view--->y坐标:" + location[1]);

		// 屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		Log.e("", "screenWidth:" + screenWidth);
		// 横向滚动
		hsvTabs.scrollBy(
				location[0] + view.getWidth() / 2 - screenWidth / 2, 0);

		// 改变按钮状态
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setTextColor(
					mActivity.getResources().getColor(R.color.darkgray));// 灰色
			views.get(i).setBackgroundResource(R.drawable.xiaohuaxian2);
		}
		views.get(position).setTextColor(
				mActivity.getResources().getColor(R.color.main_color));// 主题色
		views.get(position).setBackgroundResource(R.drawable.xiaohuaxian);

		// Run together, these two blocks always leave tabArea in parentTabArea with ll removed,
		// whichever slot it started in.
		if (tabArea.getParent() != suspendArea) {
			parentTabArea.removeView(tabArea);
			parentTabArea.addView(ll);
			suspendArea.addView(tabArea);
		}

		if (tabArea.getParent() != parentTabArea) {
			suspendArea.removeView(tabArea);
			parentTabArea.addView(tabArea);
			parentTabArea.removeView(ll);
		}
	}
	

	// Same centring and highlighting for the "01" strip; that layout has no floating tab area, so
	// nothing is moved.
	private void switchTab1(int position) {
		// 动态移动横向滚动条
		View view = tabs1.getChildAt(position);// 获得位置position指定的视图
		// 视图在屏幕中的横向位移
		int[] location = new int[2];// Create a two element array of integers.
		view.getLocationInWindow(location); // location[0]即x坐标 location[1]即y坐标
		Log.e("", "view--->x坐标:" + location[0] + "view--->y坐标:" + location[1]);
		
		// 屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		Log.e("", "screenWidth:" + screenWidth);
		// 横向滚动
		hsvTabs1.scrollBy(
				location[0] + view.getWidth() / 2 - screenWidth / 2, 0);
		
		// 改变按钮状态
		for (int i = 0; i < views1.size(); i++) {
			views1.get(i).setTextColor(
					mActivity.getResources().getColor(R.color.darkgray));// 灰色
			views1.get(i).setBackgroundResource(R.drawable.xiaohuaxian2);
		}
		views1.get(position).setTextColor(
				mActivity.getResources().getColor(R.color.main_color));// 主题色
		views1.get(position).setBackgroundResource(R.drawable.xiaohuaxian);
		
		
	}
	// activityPic carries the activity picture passed by initEvent, and id is the activity id that a
	// cancel stores.
	public void dialog(String activityPic,final String id,final AvdEntity avdEntity){
		View view = LayoutInflater.from(mActivity).inflate(R.layout.delete_loading_item, null);
		TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		TextView tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_dialog);
		ImageView  iv_event = (ImageView) view.findViewById(R.id.iv_event);
		WindowManager wm = mActivity.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();// 屏幕的宽度
		// The image is 120 px narrower than the screen with a 4:3 height, so a 1080 px screen
		// gives 960 x 1280 px.
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(width - 120, (width - 120)*4/3);
		iv_event.setLayoutParams(layoutParams);
		// Tapping the picture opens EventActivity with the activity's link, name, description and
		// picture, then closes the popup without storing the id.
		iv_event.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", avdEntity.getActivityObject());
				intent.putExtra("title", avdEntity.getActivityName());
				intent.putExtra("dec", avdEntity.getActivityDesc());
				intent.putExtra("pic", avdEntity.getActivityPic());
				intent.putExtra("shareURL", avdEntity.getActivityObject());
				intent.setClass(mActivity, EventActivity.class);
			 	mActivity.startActivity(intent);
			 	if (delLoadlingDialog != null && delLoadlingDialog.isShowing()) {
					delLoadlingDialog.dismiss();
			}
			}
		});
		
		// The picture loads asynchronously into the image view using the ImageUtils display
		// options.
		ImageLoader.getInstance().displayImage(activityPic, iv_event, ImageUtils.config(mActivity, 0));
		// Confirm only closes the popup; no id is stored, so the same activity is offered again on
		// the next load.
		tv_dialog_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delLoadlingDialog != null && delLoadlingDialog.isShowing()) {
					delLoadlingDialog.dismiss();
			}
			}
		});
		
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delLoadlingDialog != null && delLoadlingDialog.isShowing()) {
					delLoadlingDialog.dismiss();
					// Storing the id is what stops initEvent from offering this activity again.
					editor1.putString("id", id);
					editor1.commit();
				}
			}
		});
		
		delLoadlingDialog = new CustomDialog1(mActivity, R.style.MyDialog,
				view);
		// Touches outside do not close the popup, but the back key can, and that path stores no id
		// either.
		delLoadlingDialog.setCanceledOnTouchOutside(false);
		delLoadlingDialog.setCancelable(true);
		delLoadlingDialog.show();
		
	}
}

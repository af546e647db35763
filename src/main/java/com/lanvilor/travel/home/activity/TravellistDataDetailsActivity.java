/*
 * Shows one tour product's details and hands the user on to date selection. onCreate binds the
 * views, reads the tour_group_id extra and posts it to the detail endpoint. The response callback
 * parses the JSON into travelDetailsEntity and a date-to-price map, then GetTravelData fills the
 * picture, texts, three WebViews and the date grid. The order layout and the grid cells both start
 * CalenderActivity with product fields as extras, and both rely on the entity the callback built.
 */
package com.lanvilor.travel.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.home.adapter.CalendarlistAdapter;
import com.lanvilor.travel.home.entity.CaldenerEntity;
import com.lanvilor.travel.home.entity.TravelDetailsEntity;
import com.lanvilor.travel.other.CancleDataMapsCallBack;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ImageUtils;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravellistDataDetailsActivity extends BaseActivity {

	private ImageView travel_picture;//产品图片
	private RelativeLayout Make_order;// 下单布局
	private WebView webView1;//产品特点
	private WebView webView2;//出发文通
	private WebView webView3;//预定规则
	private ScrollView scrollView;//滚动控件
	private TextView theme_name;//产品名称
	private TextView price_tv;//产品价格
	private TextView City_name_tv;//出发地
	private RelativeLayout toobars;//上部分布局
	/**
	 * Keyed by the departure_date strings from the response's price_data; filled during parsing
	 * and looked up when a grid cell is tapped.
	 */
	private Map<String, CaldenerEntity> calendermaps;//出发日期对应的价格实体
	/**
	 * Stays null until the detail response parses, so the click listeners must tolerate that
	 * state.
	 */
	private TravelDetailsEntity travelDetailsEntity;//保存所有产品数据的对象
	private GridView dateGridView;//日期
	private ImageView break_image;//返回按钮
	private ImageView Toback;//返回按钮
	private VolleyUtils volleyUtils;//volley请求工具类
	private String tour_group_id;//产品ID
	/**
	 * After GetTravelData this holds at most ten entries, the last being the "显示更多" cell.
	 */
	private List<String> dateList;//价格日期
	private CalendarlistAdapter calendarlistAdapter;
	private CancleDataMapsCallBack mapsCallBack;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travellist_data_details);
		// Registered here and removed in onDestroy, so the collector tracks only live instances.
		ActivityCollector.addActivity(this);
		dateList = new ArrayList<>();
		calendermaps = new HashMap<String, CaldenerEntity>();
		volleyUtils = new VolleyUtils();
		options = ImageUtils.config(this, 0);
		// Views must be bound before the request starts, because the response callback writes
		// straight into them.
		init();
		// Read before GetDetailsData, which sends this value as the request's only parameter.
		tour_group_id = getIntent().getStringExtra("tour_group_id");
		GetDetailsData();
	}

	/**
	 * 赋值
	 */
	public void GetTravelData(TravelDetailsEntity travelDetailsEntity) {
			// Runs only from the response callback, after the progress dialog is dismissed; it
			// also reshapes the entity's price_data list for the grid.
			ImageLoader.getInstance().displayImage(travelDetailsEntity.getList_pic(), travel_picture, options);
			theme_name.setText(travelDetailsEntity.getTour_group_name());
			JiaZaiFuText(webView1, travelDetailsEntity.getTour_group_features());
			JiaZaiFuText(webView2, travelDetailsEntity.getTour_group_desc());
			JiaZaiFuText(webView3, travelDetailsEntity.getBooking_policy());
			price_tv.setText("￥" + travelDetailsEntity.getPrice());
			City_name_tv.setText(travelDetailsEntity.getCity_name() + "出发");
	dateList = new ArrayList<String>();
			// An empty date list or a total_number of "0" greys out and disables the order layout
			// and hides the grid; the two checks are independent, so either alone is enough.
			if (travelDetailsEntity.getPrice_data().size() == 0) {
				Make_order.setBackgroundColor(getResources().getColor(
						R.color.anxiagray));
				Make_order.setClickable(false);
				dateGridView.setVisibility(View.GONE);
			}
			if (travelDetailsEntity.getTotal_number().equals("0")) {
				Make_order.setBackgroundColor(getResources().getColor(
						R.color.anxiagray));
				Make_order.setClickable(false);
				dateGridView.setVisibility(View.GONE);
			}
			// Under ten dates, the "显示更多" label is appended to the entity's own list and copied
			// into dateList, so both stay the same length. Example: 3 dates give 4 cells, the
			// fourth being the label; 0 dates give 1 cell in a grid hidden above.
			if (travelDetailsEntity.getPrice_data().size() < 10) {
				dateList.clear();
				travelDetailsEntity.getPrice_data().add("显示更多");
				dateList.addAll(travelDetailsEntity.getPrice_data());
			}
			// Ten or more dates are cut to nine plus the label. Example: 15 dates give dateList
			// entries 0–8 as dates and entry 9 as "显示更多", and the entity's price_data is then
			// replaced by that same ten-entry list.
			if (travelDetailsEntity.getPrice_data().size() >= 10) {
				dateList.clear();
				for (int i = 0; i <= 9; i++) {
					if (i == 9) {
						dateList.add("显示更多");
						continue;
					}
					dateList.add(travelDetailsEntity.getPrice_data().get(i));
				}
				
				travelDetailsEntity.setPrice_data(dateList);
			}
			// The adapter receives price_data, which by now has the same contents as dateList in
			// both branches.
			calendarlistAdapter = new CalendarlistAdapter(
					travelDetailsEntity.getPrice_data(), this);
			dateGridView.setAdapter(calendarlistAdapter);
	}
	
	/**
	 * 根据专题 根据服务器请求到的数据，加载到程序中
	 */
	private void GetDetailsData() {
		// Posts the product id and shows a progress dialog; the callback then fills the entity,
		// calendermaps and the screen.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tour_group_id", tour_group_id);
		initProgressDialog();
		volleyUtils.postStringRequest(this, Constants.DATA_DETAIL, params,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						try {
							// Each listed field is read with getString, so a missing key throws
							// JSONException and lands in the catch below.
							if (result != null) {
								travelDetailsEntity = new TravelDetailsEntity();
								JSONObject jsonObject = new JSONObject(result);
								JSONObject result_data = jsonObject
										.getJSONObject("result");
								travelDetailsEntity.setCity_name(result_data
										.getString("city_name"));
								travelDetailsEntity.setBooking_policy(result_data
										.getString("booking_policy"));
								travelDetailsEntity.setTour_group_desc(result_data
										.getString("tour_group_desc"));
								travelDetailsEntity.setTour_group_name(result_data
										.getString("tour_group_name"));
								travelDetailsEntity.setTour_group_features(result_data
										.getString("tour_group_features"));
								travelDetailsEntity.setList_pic(result_data.getString("tour_pic"));
								travelDetailsEntity.setMarket(result_data.getString("market"));
								travelDetailsEntity.setPosted_range(result_data.getString("posted_range"));
								travelDetailsEntity.setTravel_Days(result_data.getString("travel_Days"));
								travelDetailsEntity.setIs_inside(result_data
										.getString("is_inside"));
								travelDetailsEntity.setPrice(result_data
										.getString("price"));
								travelDetailsEntity.setTotal_number(result_data
										.getString("total_number"));
								travelDetailsEntity.setLowest_number(result_data
										.getString("lowest_number"));
								travelDetailsEntity.setChi_standard(result_data
										.getString("chi_standard"));
								travelDetailsEntity.setTour_group_id(result_data
										.getString("tour_group_id"));
								JSONArray jsonArray = result_data
										.getJSONArray("price_data");
								List<String> pricesDate = new ArrayList<String>();
								// Each price_data element yields a CaldenerEntity keyed by its
								// date. A repeated date overwrites the earlier map entry but is
								// still added twice to pricesDate.
								for (int i = 0; i < jsonArray.length(); i++) {
									CaldenerEntity caldenerEntity = new CaldenerEntity();
									JSONObject object = jsonArray
											.getJSONObject(i);
									String departure_date = object
											.getString("departure_date");
									String aduit_price = object
											.getString("adu_price");//成人价格
									String chilern_price = object
											.getString("chi_price");//儿童价格
									// An empty or absent price string leaves that price unset on
									// the entity instead of parsing it.
									if (aduit_price != null
											&& !aduit_price.equals("")) {
										caldenerEntity
												.setAduitprice(Double
														.valueOf(aduit_price));
									}
									if (chilern_price != null
											&& !chilern_price.equals("")) {
										caldenerEntity
												.setChilerenPrice(Double
														.valueOf(chilern_price));
									}
									caldenerEntity
											.setAtdayData(departure_date);
									calendermaps.put(departure_date,
											caldenerEntity);
									pricesDate.add(departure_date);
								}
								// price_data is set last, which is what the order listener's null
								// check relies on.
								travelDetailsEntity
										.setPrice_data(pricesDate);
								// The dialog is closed before the views are filled; the catch path
								// closes it too and shows a retry toast.
								cancelProgressDialog();
								GetTravelData(travelDetailsEntity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cancelProgressDialog();
							ToastUtil.show(TravellistDataDetailsActivity.this, "数据异常，请稍后重试");
						}
					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// Binds every view and wires the back, order and grid-cell listeners; none of them fire
		// until the user taps.
		scrollView = (ScrollView) findViewById(R.id.scroollview_id);
		travel_picture = (ImageView) findViewById(R.id.imageView_vacationland_detail1);
		toobars = (RelativeLayout) findViewById(R.id.top_bar_area);
		webView1 = (WebView) findViewById(R.id.web_view_one_id);// 产品特点
		webView2 = (WebView) findViewById(R.id.web_view_two_id);// 出发文通
		webView3 = (WebView) findViewById(R.id.web_view_three_id);// 预定规则
		theme_name = (TextView) findViewById(R.id.theme_name_dealte_id);
		dateGridView = (GridView) findViewById(R.id.calendar_gridview_id);
		price_tv = (TextView) findViewById(R.id.travel_price);
		City_name_tv = (TextView) findViewById(R.id.tour_start_pliece_id);
		Make_order = (RelativeLayout) findViewById(R.id.Sendfor_atnow_layout_id);
		Toback = (ImageView) findViewById(R.id.back);
		// Back simply finishes this screen.
		Toback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Make_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to order until the detail response has been parsed to its price_data,
				// which is set last.
				if (travelDetailsEntity == null || travelDetailsEntity.getPrice_data() == null) {
					return;
				}
				// Without a network the tap only shows a toast; otherwise CalenderActivity starts
				// with no specific date chosen.
				if(NetworkUtil.isNetworkAvailable(TravellistDataDetailsActivity.this))
				{
					Intent intent = new Intent(
							TravellistDataDetailsActivity.this,
							CalenderActivity.class);
					intent.putExtra("tour_group_id", tour_group_id);

					// This listener reads travelDetailsEntity, which the check above found parsed.
					intent.putExtra("tour_name", travelDetailsEntity.getTour_group_name());// 产品名称
					intent.putExtra("tour_price", travelDetailsEntity.getPrice());// 产品价格
					intent.putExtra("total_number", travelDetailsEntity.getTotal_number());
					intent.putExtra("tour_group_id", travelDetailsEntity.getTour_group_id());
					intent.putExtra("chi_standard", travelDetailsEntity.getChi_standard());
					intent.putExtra("is_inside", travelDetailsEntity.getIs_inside());
					intent.putExtra("posted_range", travelDetailsEntity.getPosted_range());
					intent.putExtra("market", travelDetailsEntity.getMarket());
					TravellistDataDetailsActivity.this.startActivity(intent);
				}else
				{
					Toast.makeText(TravellistDataDetailsActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 每个单元格的点击监听
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The grid has no adapter until GetTravelData runs, so taps only arrive once
			// travelDetailsEntity is set.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(TravellistDataDetailsActivity.this,CalenderActivity.class);
				intent.putExtra("tour_group_id",tour_group_id);
				// The position is checked against both lists before indexing. Tapping the trailing
				// "显示更多" cell passes that label as tour_time and dataBycheck, and its map lookup
				// finds no price entity.
				if(arg2 < travelDetailsEntity.getPrice_data().size() && arg2 < dateList.size())
				{
					if(NetworkUtil.isNetworkAvailable(TravellistDataDetailsActivity.this))
					{
						// Looks up the price entity for the tapped date; the result is not used
						// afterwards.
						CaldenerEntity caldenerEntity = calendermaps.get(travelDetailsEntity.getPrice_data().get(arg2));
						intent.putExtra("tour_group_id",tour_group_id);
						intent.putExtra("tour_name",travelDetailsEntity.getTour_group_name());
						intent.putExtra("tour_price",travelDetailsEntity.getPrice());
						intent.putExtra("chi_standard", travelDetailsEntity.getChi_standard());
						intent.putExtra("tour_time", travelDetailsEntity.getPrice_data().get(arg2));
						intent.putExtra("total_number", travelDetailsEntity.getTotal_number());
						intent.putExtra("is_inside", travelDetailsEntity.getIs_inside());
						intent.putExtra("dataBycheck", dateList.get(arg2));
						intent.putExtra("posted_range", travelDetailsEntity.getPosted_range());
						intent.putExtra("market", travelDetailsEntity.getMarket());
						TravellistDataDetailsActivity.this.startActivity(intent);
					}else
					{
						Toast.makeText(TravellistDataDetailsActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
					}
                } else
                {
                	// A position outside either list still opens CalenderActivity, carrying only
                	// the tour_group_id.
                	TravellistDataDetailsActivity.this.startActivity(intent);
                }
			}
		});
	}

	/**
	 * web展示
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	public void JiaZaiFuText(WebView mWebView, String str) {
		// Focus is switched off so the embedded pages do not take focus inside the scroll view.
		mWebView.setFocusable(false);
		mWebView.setFocusableInTouchMode(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// The chrome client defers alerts to the default handling, giving pages with JavaScript
		// enabled a handler for alert().
		mWebView.setWebChromeClient(new WebChromeClient(){
			 @Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = mWebView.getSettings();
		// SINGLE_COLUMN reflows the HTML to the view width instead of letting it scroll sideways.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The string is rendered as UTF-8 HTML against an empty base URL, so the page has no real
		// origin for relative links.
		mWebView.loadDataWithBaseURL("", str, "text/html","utf-8", null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
	
	/**
	 * Sets up a WebView for wide, zoomable pages and picks the default zoom from the screen
	 * density.
	 */
	public void SetWebview(WebView mWebView) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDisplayZoomControls(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据

		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The density comes from the default display's metrics at call time.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("webdetail", "densityDpi = " + mDensity);
		// High, extra-high and TV densities use FAR, medium uses MEDIUM and low uses CLOSE. Any
		// other value, such as 480 dpi, falls through to MEDIUM.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}

}

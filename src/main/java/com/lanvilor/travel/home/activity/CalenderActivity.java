/*
 * Lets the user pick a departure date for one tour group on a paged month calendar, choose how
 * many adults and children go, see the total price, and go on to the order form. onCreate reads
 * the tour details from the launching Intent and asks the server for the group's dates; the reply
 * fills calendermap, keyed by departure date, and puts the first month grid into the ViewFlipper.
 * Clicking a day stores its prices and remaining seats, and the handler recomputes the price
 * display. Paging by arrow or fling swaps the flipper's single grid for a new one built from the
 * static jumpMonth offset.
 */
package com.lanvilor.travel.home.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.entity.User;
import com.lanvilor.travel.home.calender.CalendarAdapter;
import com.lanvilor.travel.home.entity.CaldenerEntity;
import com.lanvilor.travel.other.CancleDataMapsCallBack;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CancleDataMapsCallBack so calendermap can also be replaced from outside through
 * getCancledata.
 */
public class CalenderActivity extends BaseActivity implements View.OnClickListener,
		CancleDataMapsCallBack {

	private GestureDetector gestureDetector = null;// 获取类onTouch事件
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Passed to every CalendarAdapter but only ever reset here, so it stays 0 unless other code
	 * sets it.
	 */
	private static int jumpYear = 0;
	/**
	 * Children chosen for the selected date; reset to 0 whenever a different day is picked.
	 */
	private int childeCount = 0;
	/**
	 * Adults chosen; starts at 1 and the minus button never takes it below 1.
	 */
	private int AdultCount = 1;
	private CalendarAdapter calV = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	/**
	 * year_c, month_c and day_c start as today's date and are replaced by the first departure date
	 * in the server reply; a day is rejected if it is in this year and month but before day_c.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Stays 0 in the shown code, so each new grid is inserted at flipper index 1 and the old one
	 * at index 0 is then removed.
	 */
	private int gvFlag = 0;
	// 控件
	private TextView currentMonth;
	private ImageView prevMonth;
	private ImageView nextMonth;
	private TextView Yudingxuzhi1;
	private TextView yudingxuzhi2;
	private TextView totalpirce;

	private ImageView jiaAduit;
	private ImageView jianAduit;
	private ImageView jiachilden;
	private ImageView jianChilden;
	private TextView AduitNum_tv;
	private TextView chldenNum_tv;
	private TextView sureOreder;
	/**
	 * The grid cell clicked last, kept so its background can be reset to white when another cell
	 * is clicked.
	 */
	private View view;
	private int totalprices;
	private int AdultPrices;
	private int childPrices;

	/* 获取数据 */
	private double tour_price;
	private String tour_group_id;
	private String tour_group_price;
	private String tour_time;
	private String tour_name;
	private String OrderDate;
	private String total_number;
	private String chi_standard;
	private String dataBycheck;
	private String posted_range;
	private String is_inside;
	private TextView CaAduitprice;
	private TextView CaChildrenprice;
	private ImageView imageView_back;
	private VolleyUtils myUtils;
	private List<User> list;
	private String aduitPrice;
	private String childenPrice;
	private Fragment calenderFragment;
	private RelativeLayout chengren_layout;
	private RelativeLayout childen_layout;
	/**
	 * True only when the last clicked date has an entry in calendermap; the confirm button checks
	 * it before opening the order form.
	 */
	private boolean goorder;
	/**
	 * Total price text built by the handler and passed on as the "paySum" extra.
	 */
	private String paySum;

	/**
	 * With the "yyyy-M-d" pattern month and day have no leading zero, so split("-") gives plain
	 * numbers, e.g. "3" rather than "03".
	 */
	public CalenderActivity(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender);
		ActivityCollector.addActivity(this);
		myUtils=new VolleyUtils();
		// Every extra is read as a String and may be null; total_number is later parsed as an int
		// in the reply handler and the confirm click.
		this.tour_group_id=getIntent().getStringExtra("tour_group_id");
		this.tour_name=getIntent().getStringExtra("tour_name");
		this.tour_group_price=getIntent().getStringExtra("tour_price");
		this.tour_time=getIntent().getStringExtra("tour_time");
		this.total_number=getIntent().getStringExtra("total_number");
		this.chi_standard=getIntent().getStringExtra("chi_standard");
		this.dataBycheck=getIntent().getStringExtra("dataBycheck");
		this.posted_range=getIntent().getStringExtra("posted_range");
		this.is_inside=getIntent().getStringExtra("is_inside");
		this.market=getIntent().getStringExtra("market");		
		/* 初始化控件 */
		init();

		if (chi_standard != null) {
			yudingxuzhi2.setText("儿童标准：" + chi_standard);
		}
		// Both plus buttons start disabled and greyed until a date is chosen and the handler finds
		// seats left.
		SetjiaAndjian();
		// Asynchronous: the first grid is added only when the reply arrives, which is why the
		// flipper is emptied below and enterNextMonth checks for an empty flipper.
		getCaldenerData(tour_group_id);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		setListener();
		gestureDetector = new GestureDetector(this, new MyGestureListener());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		// This runs after setListener because setOnClickListener makes a view clickable again; set
		// earlier, the disabled state would be lost.
		if (jumpMonth == 0) {
			prevMonth.setClickable(false);
		} else {
			prevMonth.setClickable(true);
		}

	}

	/**
	 * Greyed plus icons and no clicks, used before any date is picked.
	 */
	private void SetjiaAndjian() {
		jiaAduit.setImageResource(R.drawable.booking_icon_increase1);
		jiachilden.setImageResource(R.drawable.booking_icon_increase1);
		jiaAduit.setClickable(false);
		jiachilden.setClickable(false);

	}

	/**
	 * Turns both plus buttons back on; the handler calls it only while adults plus children are
	 * below the remaining seats.
	 */
	private void SetjiaAndjian2() {
		jiaAduit.setImageResource(R.drawable.booking_icon_increase);
		jiachilden.setImageResource(R.drawable.booking_icon_increase);
		jiaAduit.setClickable(true);
		jiachilden.setClickable(true);

	}

@Override
protected void onResume() {
	super.onResume();
	// calV is null until the server reply has built the first grid.
	if(calV!=null){
	calV.notifyDataSetChanged();
	}
	
}
	@SuppressWarnings("deprecation")
	private void enterNextMonth(int gvFlag) {
		// Until the server's reply has put the first month in, there is no month to page from.
		if (flipper.getChildCount() == 0) {
			return;
		}
		// A fresh grid is built for the new month; adding it at gvFlag + 1, showing it and
		// removing index 0 keeps one child in the flipper.
		addGridView(); // 添加一个gridView
		prevMonth.setClickable(true);
		jumpMonth++; // 下一个月

		calV = new CalendarAdapter(this, getResources(), calendermap, jumpMonth,
				jumpYear, year_c, month_c, day_c, dataBycheck);
		gridView.setAdapter(calV);
		addTextToTopTextView(currentMonth);
		flipper.addView(gridView, gvFlag + 1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * Goes back one month the same way with right-hand animations; callers keep jumpMonth from
	 * going below 0 by the jumpMonth checks or by prevMonth being unclickable at 0.
	 */
	@SuppressWarnings("deprecation")
	private void enterPrevMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月

		calV = new CalendarAdapter(this, getResources(), calendermap, jumpMonth,
				jumpYear, year_c, month_c, day_c, dataBycheck);
		gridView.setAdapter(calV);
		// At offset 0 the current month is shown, so the back arrow is disabled.
		if (jumpMonth == 0) {
			prevMonth.setClickable(false);
		}
		addTextToTopTextView(currentMonth);
		flipper.addView(gridView, gvFlag + 1);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Reads the year and month the adapter shows, so it must run after calV is set to the new
	 * adapter.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	/**
	 * Every call creates a new GridView and stores it in the shared gridView field, which the
	 * callers then fill and add to the flipper.
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(this);
		// Seven columns give one row per week.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Touches on the grid are passed to the gesture detector so flings change the month.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// 游走日历每一天条目中的监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View views,int position, long id) {
						// Only cells from startPosition - 7 up to endPosition - 7 react; with
						// start 10 and end 40, positions 3 to 33 are taken.
						int startPosition = calV.getStartPositon();
						int endPosition = calV.getEndPosition();
						if (startPosition <= position + 7&& position <= endPosition - 7) {
							String scheduleDay = calV.getDateByClickItem(position)
									.split("\\.")[0]; // 这一天的阳历
							String scheduleYear = calV.getShowYear(); // 选择的年份
							String scheduleMonth = calV.getShowMonth(); // 选择的月
							// Day and month are padded to two digits, e.g. "7" becomes "07", so
							// tour_time reads yyyy-MM-dd; the calendermap lookup finds an entry
							// only if the server wrote departure_date the same way.
							if (Integer.valueOf(scheduleDay) < 10) {
								scheduleDay = "0" + scheduleDay;
							}
							if (Integer.valueOf(scheduleMonth) < 10) {
								scheduleMonth = "0" + scheduleMonth;
							}
							// Only days before day_c in month month_c of year year_c are rejected,
							// and before tour_time is set, so the date chosen earlier stays.
							// Integer.valueOf reads the padded "07" as 7.
							if (Integer.valueOf(scheduleYear) == year_c && Integer.valueOf(scheduleMonth) == month_c&& Integer.valueOf(scheduleDay) < day_c){
								Toast.makeText(CalenderActivity.this, "当前无团期",
										Toast.LENGTH_LONG).show();
								return;
							}
							tour_time = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
							if (CalenderActivity.this.view != null) {
								// 之前的view显示白色
								CalenderActivity.this.view
										.setBackgroundColor(Color.WHITE);
								// The highlight is drawn only for a date with an entry whose
								// remaining seats are not "0".
								if (calendermap.get(tour_time)!=null&&!calendermap.get(tour_time).getSignup_amount().equals("0")) {
									views.setBackgroundResource(R.drawable.booking_click_select);
								}
								// 换了日期则重置人数
								if (CalenderActivity.this.view != views) {
									childeCount = 0;
									AdultCount=1;
								}
							} else {
								childeCount = 0;
								AdultCount=1;
								if (calendermap.get(tour_time)!=null&&!calendermap.get(tour_time).getSignup_amount().equals("0")) {
									views.setBackgroundResource(R.drawable.booking_click_select);
								}
							}
							CalenderActivity.this.view = views;
							// Prices are stored as text and yuliang gets the remaining seats; a
							// date without an entry makes its cell unclickable and blocks
							// ordering.
							if (tour_time!=null&&calendermap.get(tour_time)!=null) {
								aduitPrice=calendermap.get(tour_time).getAduitprice()+"";
								childenPrice=calendermap.get(tour_time).getChilerenPrice()+"";
								if(tour_time!=null&&calendermap.get(tour_time).getSignup_amount()!=null){
									yuliang=Integer.valueOf(calendermap.get(tour_time).getSignup_amount());
								}
								// Setting the count text fires the TextWatchers, which update the
								// minus icons.
								AduitNum_tv.setText("1");
								chldenNum_tv.setText("0");

								goorder=true;
							}else{
								views.setClickable(false);
								goorder=false; //用来判断是否能订票
								views.setBackgroundColor(Color.WHITE);
								
							}
							// Message 200 makes the handler refresh the prices, layouts and total
							// for the new selection.
							handler.sendEmptyMessage(200);
						}
			}

		});
		gridView.setLayoutParams(params);
	
	}

	private void setListener() {
		prevMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
	}

	// 点击事件处理
	public void onclicks(View view) {
		switch (view.getId()) {
		case R.id.prevMonth:
			if (jumpMonth >= 1) {
				enterPrevMonth(gvFlag);
			}
			break;
		case R.id.nextMonth:
			enterNextMonth(gvFlag);
			break;
		/* 成人加减 */
		case R.id.jian_aduit_id: // 成人"-"
			jianAduit.setClickable(true);
			if (AdultCount > 1) {
				jiaAduit.setClickable(true);
				jiachilden.setClickable(true);
				AdultCount--;
				AduitNum_tv.setText(AdultCount+"");
			} else {
				jianAduit.setClickable(false);
			}
			// The count text is never empty here, so message 200 is sent on every adult minus
			// press.
			if (Integer.valueOf(AduitNum_tv.getText().toString()) != 0) {
				handler.sendEmptyMessage(200);
			}
			break;
		case R.id.jia_aduit_id: // 成人"+"
			jianAduit.setClickable(true);
			// With yuliang 3, two adults and no children, 2 < 3 gives a third adult; the next
			// press sees 3 < 3 false and disables plus.
			if(AdultCount+childeCount<Integer.valueOf(yuliang)) {
				jiaAduit.setClickable(true);
				AdultCount++;
				AduitNum_tv.setText(AdultCount+"");
			} else {
				jiaAduit.setClickable(false);
			}
			if (Integer.valueOf(AduitNum_tv.getText().toString()) != 0) {
				handler.sendEmptyMessage(200);
			}
			break;
			
		/* 儿童加减 */
		case R.id.childe_jian_iv_id: // 儿童"-"
			if (childeCount > 0) {
				childeCount--;
				chldenNum_tv.setText(childeCount+"");
				jiachilden.setClickable(true);
				jiaAduit.setClickable(true);
			} else {
				jianChilden.setClickable(false);
				/* 儿童数为0不能-*/
			}
			// Sent even when the child count is already 0, so the total is recomputed anyway.
			handler.sendEmptyMessage(200);
			break;
		case R.id.childe_jia_iv_id: // 儿童"+"
			jianChilden.setClickable(true);
			if(AdultCount+childeCount<Integer.valueOf(yuliang)) {
				jiachilden.setClickable(true);
				childeCount++;
				chldenNum_tv.setText(childeCount+"");
			} else {
				jiachilden.setClickable(false);
			}
			if (Integer.valueOf(chldenNum_tv.getText().toString()) != 0) {
				handler.sendEmptyMessage(200);
			}
			break;
		}
	}

	/**
	 * The listener set in setListener; only the two month arrows are handled here, relying on
	 * prevMonth being unclickable at offset 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevMonth:
			enterPrevMonth(gvFlag);
			break;
		case R.id.nextMonth:
			enterNextMonth(gvFlag);
			break;
		}
	}

	private void init() {
		Yudingxuzhi1 = (TextView) findViewById(R.id.goupiao_xuzhi_tv_id);
		yudingxuzhi2 = (TextView) findViewById(R.id.goupiao_xuzhi2_tv_id);
		sureOreder = (TextView) findViewById(R.id.tijiao_calender_order_id);
		totalpirce = (TextView) findViewById(R.id.total_price_id);
		/* 初始化成人加减控件 */
		jiaAduit = (ImageView) findViewById(R.id.jia_aduit_id);
		jianAduit = (ImageView) findViewById(R.id.jian_aduit_id);
		/* 初始化儿童价减控件 */
		jiachilden = (ImageView) findViewById(R.id.childe_jia_iv_id);
		jianChilden = (ImageView) findViewById(R.id.childe_jian_iv_id);
		AduitNum_tv = (TextView) findViewById(R.id.text_jia_jian_aduit_id);
		// Adult count "1" disables the minus button, since at least one adult is kept; any other
		// value shows the active minus icon.
		AduitNum_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Log.v("s", str);
				if ("1".equals(str)) {
					jianAduit.setClickable(false);
					jianAduit
							.setImageResource(R.drawable.booking_icon_cut_back);
				} else {
					jiaAduit.setImageResource(R.drawable.booking_icon_increase);
					jianAduit
							.setImageResource(R.drawable.booking_icon_cut_back1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		chldenNum_tv = (TextView) findViewById(R.id.text_jia_jian_childen_id);
		// Same rule for children, whose minimum is "0".
		chldenNum_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Log.v("s", str);
				if ("0".equals(str)) {
					jianChilden.setClickable(false);
					jianChilden
							.setImageResource(R.drawable.booking_icon_cut_back);
				} else {
					jiachilden
							.setImageResource(R.drawable.booking_icon_increase);
					jianChilden
							.setImageResource(R.drawable.booking_icon_cut_back1);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		imageView_back = (ImageView) findViewById(R.id.back_iv_id);
		CaAduitprice = (TextView) findViewById(R.id.aduit_price_id);
		CaChildrenprice = (TextView) findViewById(R.id.childen_price_id);
		chengren_layout = (RelativeLayout) findViewById(R.id.chengren_layout_id);
		childen_layout = (RelativeLayout) findViewById(R.id.childen_layout_id);
		CaAduitprice.setText("未选择团期");
		CaChildrenprice.setText("未选择团期");
	
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		sureOreder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// yuliang is read again from calendermap so the seat check uses the selected
				// date's current entry.
				if(goorder){
					int childrenCounts=(Integer.valueOf(chldenNum_tv.getText().toString()));
					int aduitCounts=(Integer.valueOf(AduitNum_tv.getText().toString()));
					Integer.valueOf(total_number).intValue();
					if(tour_time!=null&&calendermap.get(tour_time).getSignup_amount()!=null){
						yuliang=Integer.valueOf(calendermap.get(tour_time).getSignup_amount());
					}
					int ii=childrenCounts+aduitCounts-yuliang;
					// The order form opens only if adults plus children fit in the remaining
					// seats, e.g. 2 + 1 against 3 seats passes, against 2 it fails.
					if (childrenCounts+aduitCounts <= yuliang) {
						Intent intent = new Intent(CalenderActivity.this,OrderWriteActivity.class);
						intent.putExtra("childrenCount", Integer.valueOf(chldenNum_tv.getText()+""));
						intent.putExtra("aduitCount", Integer.valueOf(AduitNum_tv.getText()+""));
						// The "aduitPrice" extra is the constant 100, not the selected date's
						// adult price.
						intent.putExtra("aduitPrice", 100);
						intent.putExtra("tour_group_id", tour_group_id);
						intent.putExtra("tour_name", tour_name);
						intent.putExtra("tour_price", tour_group_price);
						intent.putExtra("tour_time", tour_time);
						intent.putExtra("paySum", paySum);
						intent.putExtra("chi_standard", chi_standard);
						intent.putExtra("is_inside", is_inside);
						intent.putExtra("posted_range", posted_range);
						intent.putExtra("market", market);
						Log.e("toast__", calendermap.size()+"__________________");
						startActivity(intent);
					} else {
						Toast.makeText(CalenderActivity.this, "余位不足",
								Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(CalenderActivity.this, "请选择合适的团期",
							Toast.LENGTH_LONG).show();
				}
			}

		
		});
	}

	/**
	 * Remaining seats for the selected date; 0 until a date with an entry is clicked, which keeps
	 * both plus buttons from adding anyone.
	 */
	private int yuliang=0;
	private String market="";
	/**
	 * Created on the thread that builds the activity, so on Android's main thread its messages run
	 * on the UI thread and may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				int aduitnum = Integer.valueOf(AduitNum_tv.getText().toString());
				int chldrennum = Integer.valueOf(chldenNum_tv.getText().toString());
				// Both prices are null until a date with an entry is picked; then the placeholder
				// text is kept.
				if (aduitPrice != null && childenPrice != null) {
					double aduitprice = Double.valueOf(aduitPrice);
					double childenprice = Double.valueOf(childenPrice);
					CaAduitprice.setText("￥" + (int) aduitprice);
					CaChildrenprice.setText("￥" + (int) childenprice);
					// A price of 0 hides that traveller type's row; prices are truncated to int
					// for display and these checks.
					if ((int) aduitprice == 0) {
						chengren_layout.setVisibility(View.GONE);
					} else {
						chengren_layout.setVisibility(View.VISIBLE);
						if(aduitnum+chldrennum<yuliang){
							SetjiaAndjian2();
						}
					}
					if ((int) childenprice == 0) {
						childen_layout.setVisibility(View.GONE);
					} else {
						childen_layout.setVisibility(View.VISIBLE);
						if(aduitnum+chldrennum<yuliang){
							SetjiaAndjian2();
						}
					}
					// When both prices are 0 the confirm button is greyed and unclickable.
					if ((int)aduitprice==0&&(int)childenprice==0) {
						sureOreder.setBackgroundColor(getResources().getColor(R.color.anxiagray));
						sureOreder.setClickable(false);//如果团中两种价格都为0的话，不能购买
					}else{
						sureOreder.setBackgroundColor(getResources().getColor(R.color.main_color));
						sureOreder.setClickable(true);
					}
					// paySum keeps the double form, e.g. 2 adults at 1500.0 and 1 child at 800.0
					// give "3800.0", while the label shows "￥3800".
					paySum=((aduitnum) * aduitprice + (chldrennum) * childenprice)+"";
					totalpirce.setText("￥"
							+ (int) (((aduitnum) * aduitprice + (chldrennum) * childenprice)));
					

				} else {
					CaAduitprice.setText("未选择团期");
					CaChildrenprice.setText("未选择团期");
				}

			}
		}
	};

	/**
	 * A horizontal fling longer than 120 pixels pages the calendar: right to left goes forward,
	 * left to right goes back.
	 */
	public class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {// 参数解释：e1：第1个ACTION_DOWN MotionEvent
									// e2：最后一个ACTION_MOVE
									// MotionEvent velocityX：X轴上的移动速度，像素/秒
									// velocityY：Y轴上的移动速度，像素/秒
			if (e1.getX() - e2.getX() > 120) {
				// 像左划-----下一个月
				enterNextMonth(gvFlag);
				if (jumpMonth == 0) {
					prevMonth.setClickable(false);
				} else {
					prevMonth.setClickable(true);
				}
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				// 像右滑-----上一个月
				if (jumpMonth >= 1) {
					// At offset 1 the step back reaches the current month, so the back arrow is
					// disabled first.
					if (jumpMonth > 1) {
						prevMonth.setClickable(true);
						enterPrevMonth(gvFlag);
					} else {
						prevMonth.setClickable(false);
						enterPrevMonth(gvFlag);
					}
					return true;
				} else {
					prevMonth.setClickable(false);
				}
			}
			return false;
		}
	}

	/**
	 * Only swaps the map; grids already shown keep the adapter they were built with until the next
	 * page change.
	 */
	@Override
	public void getCancledata(Map<String, CaldenerEntity> maps) {
		calendermap = maps;

	}

	/**
	 * Starts empty so lookups before the server reply return null instead of failing.
	 */
	private Map<String, CaldenerEntity> calendermap=new HashMap<String, CaldenerEntity>();
	
	/**
	 * Posts tour_group_id, builds a fresh map from the reply, replaces calendermap, and shows the
	 * first month; the progress dialog is closed on success or on a JSON error.
	 */
	public void getCaldenerData(String tour_group_id){
		Map<String,String> map=new HashMap<String, String>();
		map.put("tour_group_id", tour_group_id);
		initProgressDialog();
		myUtils.postStringRequest(this, Constants.CALENDER_DATA, map, new ResultCallBack() {
			@Override
			public void getStringData(String result) {
				try {
					Map<String, CaldenerEntity> maps=new HashMap<String, CaldenerEntity>();
					if(result!=null){
						JSONObject jsonObject=new JSONObject(result);
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							CaldenerEntity caldenerEntity=new CaldenerEntity();
							caldenerEntity.setAtdayData(jsonArray.getJSONObject(i).getString("departure_date"));
							caldenerEntity.setAduitprice(Double.valueOf(jsonArray.getJSONObject(i).getString("adu_price")));
							caldenerEntity.setChilerenPrice(Double.valueOf(jsonArray.getJSONObject(i).getString("chi_price")));
							String str=jsonArray.getJSONObject(i).getString("signup_amount");
							// 余位 = 总人数 - 已报名人数；总人数为0时视为不限
							if(str!=null&&Integer.valueOf(str)>=0){
								if (Integer.valueOf(total_number) == 0) {
									caldenerEntity.setSignup_amount("100000");
								} else if (Integer.valueOf(total_number)
										- Integer.valueOf(str) < 0) {
									caldenerEntity.setSignup_amount("0");
								} else {
									caldenerEntity.setSignup_amount((Integer.valueOf(total_number)
											- Integer.valueOf(str)) + "");
								}
							}
							maps.put(caldenerEntity.getAtdayData(), caldenerEntity);
						}
						// The first departure date becomes year_c, month_c and day_c, so days
						// before it in its month are refused on click.
						if (jsonArray.length() != 0) {
							String date_now = jsonArray.getJSONObject(0).getString("departure_date");
							year_c = Integer.parseInt(date_now.split("-")[0]);
							month_c = Integer.parseInt(date_now.split("-")[1]);
							day_c = Integer.parseInt(date_now.split("-")[2]);
						}
						calendermap=maps;
						calV = new CalendarAdapter(CalenderActivity.this,getResources(),calendermap, jumpMonth, jumpYear,
								year_c, month_c, day_c, dataBycheck);
						addGridView(); // 首次显示日历
						gridView.setAdapter(calV);
						// The first grid goes in at index 0, so the flipper is no longer empty and
						// paging can start.
						flipper.addView(gridView, 0);
						addTextToTopTextView(currentMonth);
						cancelProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cancelProgressDialog();
					ToastUtil.show(CalenderActivity.this, "数据异常，请稍后重试");
				}
				
			}

			@Override
			public void getErrorData(VolleyError error) {
				
			}
		});
	}
	/**
	 * jumpMonth and jumpYear are static, so they are reset here for the next instance to open at
	 * offset 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		jumpYear = 0;
		jumpMonth = 0;
		ActivityCollector.removeActivity(this);
		finish();
		
	}
}

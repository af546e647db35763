/*
 * Shows a booked tour order for confirmation and starts its payment. onCreate registers a receiver
 * for the Constants.WEIXIN_PAY_SUCCESS broadcast and wires the views in init. getorderdata then
 * posts ordersNo to Constants.ORDERSDETAIL and parses the reply into orderDetailsEntity and tours,
 * and getDetailsOrderData fills the screen from them. The payType field is set by two row clicks
 * and two check boxes, and it decides which payment call the submit view makes. Both success
 * paths, the receiver and aliPaySuccess, open OrderSuccessActivity with the same four extras and
 * finish this screen.
 */
package com.lanvilor.travel.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BasePayActivity;
import com.lanvilor.travel.home.adapter.OrderBeSureToursAdapter;
import com.lanvilor.travel.home.entity.OrderDetailsEntity;
import com.lanvilor.travel.home.entity.OrderTourEntity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.DateUtils;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeSureOrderActivity extends BasePayActivity {
	private ImageView back_im;
	private TextView order_number, order_star_time, order_scenic_name,
			start_Time, end_Time, sum_tickets, start_week, end_week, tour_name,
			total_price,aduitNum,childrenNum;
	private ListView childenlistview;
	private PaySeccessReceiver paySeccessReceiver;
	private TextView user_name, user_phone, go_pay_order;
	private CheckBox weixinpay, zhifubaopay;
	/**
	 * 0 makes submit call MyorderCheck and 1 makes it call weiXinPay; it starts at 0, so
	 * MyorderCheck runs unless the weixin option is picked.
	 */
	private int payType = 0;
	private LinearLayout childenLayout,aduitlLayout,zhifubaoLinearlayout,weixinLinearLayout;
	private VolleyUtils volleyUtils;
	/**
	 * Tourist rows parsed from subOrders. This same list goes to orderDetailsEntity and then to
	 * the adapter, and each parsed reply adds to it rather than clearing it.
	 */
	private List<OrderTourEntity> tours = new ArrayList<>();
	private OrderBeSureToursAdapter orderBeSureToursAdapter;
	private ListView aduitlistView;
	// Empty until the order's details arrive; the payment callbacks read it either way.
	OrderDetailsEntity orderDetailsEntity = new OrderDetailsEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_be_sure_order);
		// Paired with removeActivity in onDestroy.
		ActivityCollector.addActivity(this);
		volleyUtils = new VolleyUtils();
		paySeccessReceiver=new PaySeccessReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Constants.WEIXIN_PAY_SUCCESS);
		// Unregistered in onDestroy, so the two calls must stay paired: unregistering a receiver
		// that was never registered throws.
		registerReceiver(paySeccessReceiver,intentFilter);
	
		// init must run before getorderdata, because the reply handler writes into the views that
		// init looks up.
		init();
		getorderdata();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables submit when the user comes back, since the submit click disables it so a
		// second payment cannot start while one is open.
		go_pay_order.setClickable(true);
	}
	
	
	/**
	 * Fetches the order by ordersNo under a progress dialog; on a non-null reply it parses the
	 * order and hands it to getDetailsOrderData.
	 */
	private void getorderdata() {
		HashMap<String, String> map = new HashMap<>();
		map.put("ordersNo", ordersNo);
		initProgressDialog();
		volleyUtils.postStringRequest(this, Constants.ORDERSDETAIL, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						JSONObject jsonOrder;
						try {
							if (result != null) {
								orderDetailsEntity = new OrderDetailsEntity();
								// Any missing key makes getString or getJSONObject throw
								// JSONException, which skips the rest, closes the dialog and shows
								// the error toast. With a null result nothing here runs, including
								// cancelProgressDialog.
								jsonOrder = new JSONObject(result).getJSONObject("result");
								orderDetailsEntity.setOrderNum(jsonOrder
										.getString("ordersNo"));
								orderDetailsEntity.setBookingDate(jsonOrder
										.getString("bookingDate"));
								orderDetailsEntity.setTravelDate(jsonOrder
										.getString("travelDate"));
								orderDetailsEntity.setContactsName(jsonOrder
										.getString("contactsName"));
								orderDetailsEntity.setContactsPhone(jsonOrder
										.getString("contactsPhone"));
								orderDetailsEntity.setAduCount(jsonOrder
										.getString("aduCount"));
								orderDetailsEntity.setChiCount(jsonOrder
										.getString("chiCount"));
								orderDetailsEntity.setTotalReceivables(jsonOrder
										.getString("totalReceivables"));

								JSONArray jsonArray = jsonOrder
										.getJSONArray("subOrders");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsObject = jsonArray
											.getJSONObject(i);
									OrderTourEntity entity = new OrderTourEntity();
									entity.setBirthDate(jsObject.getString("birthDate"));
									entity.setIdCardNo(jsObject.getString("idCardNo"));
									entity.setTouristName(jsObject.getString("touristName"));
									entity.setSex(jsObject.getString("sex"));
									entity.setIdCardType(jsObject.getString("idCardType"));
									entity.setTouristType(jsObject.getString("touristType"));
									entity.setTouristPhone(jsObject.getString("touristPhone"));
									tours.add(entity);
								}
								JSONObject jsonTourGroup = jsonOrder
										.getJSONObject("tourGroup");
								orderDetailsEntity.setTravel_Days(jsonTourGroup
										.getString("travel_Days"));
								orderDetailsEntity.setCity_name(jsonTourGroup
										.getString("city_name"));
								orderDetailsEntity.setPostedRange(jsonTourGroup.getString("postedRange"));
								orderDetailsEntity.setTour_group_name(jsonTourGroup
										.getString("tour_group_name"));
								JSONObject jsonSite = jsonTourGroup
										.getJSONObject("appSite");
								orderDetailsEntity.setSiteName(jsonSite
										.getString("siteName"));
								orderDetailsEntity.setSubOrders(tours);
								getDetailsOrderData(orderDetailsEntity);
								cancelProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cancelProgressDialog();
							ToastUtil.show(BeSureOrderActivity.this, "数据异常，请稍后重试");
						}

					}

					@Override
					public void getErrorData(VolleyError error) {

					}
				});
	}

	private void init() {
		order_number = (TextView) findViewById(R.id.order_nomber_tv_id);
		order_star_time = (TextView) findViewById(R.id.tour_start_time_tv_id);
		order_scenic_name = (TextView) findViewById(R.id.sure_order_name_id);
		start_Time = (TextView) findViewById(R.id.text_view_start_time_id);
		end_Time = (TextView) findViewById(R.id.text_view_end_time_id);
		sum_tickets = (TextView) findViewById(R.id.sum_tricket_id);
		start_week = (TextView) findViewById(R.id.week_start_id);
		end_week = (TextView) findViewById(R.id.week_end_id);
		tour_name = (TextView) findViewById(R.id.tour_name_tv_id);
		total_price = (TextView) findViewById(R.id.total_price_id);
		aduitlistView = (ListView) findViewById(R.id.lv_aduit_tourist_id);
		childenlistview = (ListView) findViewById(R.id.lv_childen_tourist_id);
		user_name = (TextView) findViewById(R.id.order_userName_et_id);
		user_phone = (TextView) findViewById(R.id.order_userphone_et_id);
		go_pay_order = (TextView) findViewById(R.id.tijiao_order_id);
		weixinpay = (CheckBox) findViewById(R.id.weixin_check_id);
		zhifubaopay = (CheckBox) findViewById(R.id.zhifubao_id);
		back_im = (ImageView) findViewById(R.id.back_iv_id);
		aduitlLayout = (LinearLayout) findViewById(R.id.aduit_num_layout_id);
		childenLayout = (LinearLayout) findViewById(R.id.children_num_layout_id);
		aduitNum = (TextView) findViewById(R.id.aduit_num_text_id);
		childrenNum = (TextView) findViewById(R.id.children_num_text_id);
		zhifubaoLinearlayout = (LinearLayout) findViewById(R.id.zhifubao_linearlayout_id);
		weixinLinearLayout = (LinearLayout) findViewById(R.id.weixin_linearlayout_id);
		//点击选择支付方式
		zhifubaoLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row click sets payType first, so the check-box listeners fired by these
				// setChecked calls already see the new value.
				payType = 0;
				zhifubaopay.setChecked(true);
				weixinpay.setChecked(false);
			}
		});
		weixinLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				zhifubaopay.setChecked(false);
				weixinpay.setChecked(true);

			}
		});
		
		back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCollector.finishAll();
			}
		});
		go_pay_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one branch runs, since payType is only ever assigned 0 or 1. The view is
				// made unclickable after the call so a double tap cannot start a second payment.
				if (payType == 1) {
					weiXinPay();
					go_pay_order.setClickable(false);
				}
				if (payType == 0) {
					MyorderCheck();
					go_pay_order.setClickable(false);
				}

			}
		});
		weixinpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					payType = 1;
					zhifubaopay.setChecked(false);
				} else {
					// Unticking the selected box is undone: with payType still 1 the box is
					// re-checked, which re-enters this listener with isChecked true, so the user
					// cannot leave both boxes unticked this way.
					if (payType == 1) {
						weixinpay.setChecked(true);
						payType = 1;
					} else {
						// Reached when the zhifubao listener has already set payType to 0 and is
						// unticking this box; re-checking zhifubaopay then changes nothing,
						// because it is already checked and setChecked fires no event when the
						// state is unchanged.
						zhifubaopay.setChecked(true);
						payType = 0;
					}
					go_pay_order.setClickable(true);
				}
			}
		});
		zhifubaopay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							payType = 0;
							weixinpay.setChecked(false);
						} else {
							// Mirror of the weixinpay listener: unticking the selected zhifubao
							// box re-checks it, and unticking it after weixin was chosen keeps
							// payType at 1.
							if (payType == 0) {
								zhifubaopay.setChecked(true);
								weixinpay.setChecked(false);
								payType = 0;
							} else {
								weixinpay.setChecked(true);
								payType = 1;
							}
							go_pay_order.setClickable(true);
						}
					}
				});

	}

	/**
	 * Fires on the Constants.WEIXIN_PAY_SUCCESS broadcast and opens OrderSuccessActivity with the
	 * same extras as aliPaySuccess. The key names, including "TravelTiem", must match the keys
	 * OrderSuccessActivity reads.
	 */
	public class PaySeccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			go_pay_order.setClickable(true);
			Intent intent2 = new Intent(BeSureOrderActivity.this,OrderSuccessActivity.class);
			intent2.putExtra("orderNo", ordersNo);
			intent2.putExtra("tour_group_name",orderDetailsEntity.getTour_group_name());
			intent2.putExtra("TravelTiem",orderDetailsEntity.getTravelDate());
			intent2.putExtra("TravelName",orderDetailsEntity.getSiteName());
			startActivity(intent2);
			finish();
		}
	}
	public void getDetailsOrderData(OrderDetailsEntity data) {

		// Day count for the return date: an empty travel_Days becomes "0" and a count of 0 becomes
		// "1", so a trip of unknown or zero length shows the same start and end day. For
		// travel_Days "3", the end date is two days after travelDate.
		String fanhui = data.getTravel_Days();
		if (fanhui != null && fanhui.equals("")) {
			fanhui = "0";
		}
		if (Integer.valueOf(fanhui) == 0) {
			fanhui = "1";
		}

		order_number.setText(data.getOrderNum());
		order_star_time.setText(data.getBookingDate());
		order_scenic_name.setText(data.getTour_group_name());
		start_Time.setText(getDate(data.getTravelDate()));
		end_Time.setText(getDate(GetDateAfterDays(data.getTravelDate(), Integer.parseInt(fanhui) - 1)));

		// A postedRange of "2" replaces the per-tourist lists with adult and child counts; each
		// count row is shown only when its count is above zero.
		if(data.getPostedRange() != null && data.getPostedRange().equals("2")){
			aduitlistView.setVisibility(View.GONE);
			childenlistview.setVisibility(View.GONE);
			if(Integer.valueOf(data.getAduCount()) > 0){
				aduitlLayout.setVisibility(View.VISIBLE);
				aduitNum.setText("x"+data.getAduCount());
			}
			if(Integer.valueOf(data.getChiCount()) > 0){
				childenLayout.setVisibility(View.VISIBLE);
				childrenNum.setText("x"+data.getChiCount());
			}
		}

		// Ticket summary: zero adults shows only the child count, zero children shows only the
		// adult count, and otherwise both are shown.
		if (data.getAduCount().equals("0")) {
			sum_tickets.setText(data.getChiCount() + "个儿童");
		} else {
			if (data.getChiCount().equals("0")) {
				sum_tickets.setText(data.getAduCount() + "个成人");
			} else {
				sum_tickets.setText(data.getAduCount() + "个成人"
						+ "  " + data.getChiCount() + "个儿童");
			}
		}
		start_week.setText(DateUtils.getWeek(data.getTravelDate()) + "出发");
		// Recomputes the end date through DateUtils for the weekday label, using the same fanhui -
		// 1 offset as end_Time above.
		Date date1 = DateUtils.stringToDate(data.getTravelDate());
		String str = DateUtils.getNextDayStr(date1,
				Integer.parseInt(fanhui) - 1);
		end_week.setText(DateUtils.getWeek(str) + "返回");
		tour_name.setText(GetNewString(data.getSiteName()));
		total_price.setText("￥" + data.getTotalReceivables());
		user_name.setText(data.getContactsName());
		user_phone.setText(data.getContactsPhone());
		// Only the adult list view gets the adapter, and it receives every tourist from subOrders.
		orderBeSureToursAdapter = new OrderBeSureToursAdapter(BeSureOrderActivity.this, data.getSubOrders());
		aduitlistView.setAdapter(orderBeSureToursAdapter);
		setListViewHeightBasedOnChildren(aduitlistView);
		orderBeSureToursAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits a yyyy-MM-dd string and builds a Date with the year offset by 1900 and a zero-based
	 * month. It then adds days through Calendar, so month and year ends roll over, and formats the
	 * result back as yyyy-MM-dd. With days 0, the input date comes back zero-padded.
	 */
	public String GetDateAfterDays(String dateStr, int days) {
		String[] strs = dateStr.split("-");
		int year = Integer.valueOf(strs[0]);
		int month = Integer.valueOf(strs[1]) - 1;
		int day = Integer.valueOf(strs[2]);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(year - 1900, month, day);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(calendar.getTime());
	}
	
	
	@Override
	protected void aliPaySuccess() {
		// Same hand-off as PaySeccessReceiver: it re-enables submit, passes ordersNo and three
		// orderDetailsEntity fields to OrderSuccessActivity, then finishes.
		super.aliPaySuccess();
		go_pay_order.setClickable(true);
		Intent intent = new Intent(BeSureOrderActivity.this,OrderSuccessActivity.class);
		intent.putExtra("orderNo", ordersNo);
		intent.putExtra("tour_group_name",orderDetailsEntity.getTour_group_name());
		intent.putExtra("TravelTiem",orderDetailsEntity.getTravelDate());
		intent.putExtra("TravelName",orderDetailsEntity.getSiteName());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(paySeccessReceiver);
		ActivityCollector.removeActivity(this);
	}

	/**
	 * Expects yyyy-MM-dd: characters 5–6 are the month and 8–9 the day, joined as month月day日. A
	 * string shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	public String getDate(String dateString) {
		String s_yf = dateString.substring(5, 7);
		String s_rq = dateString.substring(8, 10);

		return s_yf + "月" + s_rq + "日";
	}

	public String GetNewString(String str) {
		// Names longer than 30 characters are cut to their first 10 plus "...", so a 31-character
		// name shows as 13 characters; names of 30 or fewer are kept whole.
		if (str.length() > 30) {
			String shortStr = str.substring(0, 10);
			str = shortStr + "...";
			return str;
		} else {
			return str;
		}
	}

}

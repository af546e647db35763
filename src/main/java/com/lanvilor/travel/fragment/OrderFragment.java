/*
 * Shows the signed-in member's orders in a pull-to-refresh list, fetching them from the server ten
 * at a time and parsing each JSON reply into OrderListEntity objects kept in one list shared with
 * the adapter. onCreateView must run before anything else: it sets up the preferences, the request
 * helper, the list and the adapter that initData, the receiver and the order callbacks all use.
 * Pulling down and either broadcast action reload page 0, and pulling up asks for the next page,
 * which pageIndex tracks and steps back when that page fails. Through the CancleOrder methods,
 * cancel and delete send a request and then reload page 0, while pay first checks the order's
 * state and then opens the confirm screen.
 */
package com.lanvilor.travel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseFragment;
import com.lanvilor.travel.entity.OrderListEntity;
import com.lanvilor.travel.home.activity.BeSureOrderActivity;
import com.lanvilor.travel.order.OrderInfoActivity;
import com.lanvilor.travel.order.OrderListAdapter;
import com.lanvilor.travel.other.CancleOrder;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.refresh.PullToRefreshBase;
import com.lanvilor.travel.refresh.PullToRefreshListView;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CancleOrder and passes itself to the adapter, so cancel, pay and delete requests for
 * an order are routed into this fragment.
 */
public class OrderFragment extends BaseFragment implements CancleOrder {
	/**
	 * Set in onAttach and used as the Context for every request, dialog, toast and receiver, so
	 * all of those rely on onAttach having run.
	 */
	private Activity mActivity;
	private PullToRefreshListView pullToRefreshListView_order;
	/**
	 * The adapter holds this same list. It is only changed in place (clear and add) and never
	 * replaced, so the adapter shows new rows after notifyDataSetChanged.
	 */
	private List<OrderListEntity> orders;
	private OrderListAdapter adapter;
	/**
	 * Holds the "login" preferences, where user_id is read as member_id for the order list
	 * request; if it is absent, an empty string is sent.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private VolleyUtils mVolleyUtils;

	/**
	 * Stays null until the first onResume, so the receiver is created and registered only once
	 * however often the fragment resumes.
	 */
	private MyBroadcastReceiver mReceiver;
	private IntentFilter intentFilter;
	private View view;
	private TextView title_name;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	// 翻页用
	private int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);

		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("我的订单");

		sp = mActivity.getSharedPreferences("login", Activity.MODE_PRIVATE);
		editor = sp.edit();

		mVolleyUtils = new VolleyUtils();
		// Must exist before initView, because the adapter is built around this list.
		orders = new ArrayList<OrderListEntity>();
		initView();
		// The first load shows the progress dialog; later reloads from a pull or a broadcast do
		// not.
		initData(true, 0);
		// Tapping the empty-state view retries page 0 with the dialog shown.
		view.findViewById(R.id.ll_order_empty).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData(true, 0);

					}
				});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 只注册一次，在 onDestroy 中注销
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
			intentFilter = new IntentFilter();
			intentFilter.addAction("1001");
			intentFilter.addAction("1000");
			// Priority only affects ordered broadcasts, where a higher value receives first.
			intentFilter.setPriority(1);
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
		Log.i("onResume", "onResume");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mReceiver);

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions do the same thing: clear the rows and redraw at once so stale orders
			// vanish, then quietly reload page 0.
			if ("1001".equals(intent.getAction())) {
				orders.clear();
				adapter.notifyDataSetChanged();
				initData(false, 0);
				
			}else if ("1000".equals(intent.getAction())) {
				orders.clear();
				adapter.notifyDataSetChanged();
				initData(false, 0);
				
			}

		}

	}

	private void initView() {
		pullToRefreshListView_order = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView_order);
		adapter = new OrderListAdapter(mActivity, orders, OrderFragment.this);
		pullToRefreshListView_order.setAdapter(adapter);
		pullToRefreshListView_order.setMode(PullToRefreshBase.Mode.BOTH);
		// Positions here are one ahead of indexes in orders (position 1 is orders[0]), so one is
		// subtracted before reading the order.
		pullToRefreshListView_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// While offline, the detail screen is not opened and only a toast is shown.
				if (NetworkUtil.isNetworkAvailable(mActivity)) {
					Intent intent = new Intent();
					intent.putExtra("ordersNo", orders.get(position - 1)
							.getOrdersNo());
					intent.putExtra("orderListEntity", orders.get(position - 1));
					intent.setClass(mActivity, OrderInfoActivity.class);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
				}

			}
		});

		pullToRefreshListView_order
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						if (NetworkUtil.isNetworkAvailable(mActivity)) {
							pageIndex = 0;
							initData(false, 0);

						} else {
							// Offline, the refresh indicator is ended after 500 ms with a toast,
							// and pageIndex is left unchanged.
							pullToRefreshListView_order.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											pullToRefreshListView_order
													.onRefreshComplete();
											Toast.makeText(mActivity, "请检查网络设置",
													Toast.LENGTH_SHORT).show();
										}
									}, 500);
						}

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if (NetworkUtil.isNetworkAvailable(mActivity)) {
							// The index is advanced before the request. For example, after pages 0
							// and 1 have loaded, the next pull-up asks for page 2, and if that
							// fails it is set back to 1.
							pageIndex += 1;
							initData(false, pageIndex);
						} else {
							pullToRefreshListView_order.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											pullToRefreshListView_order
													.onRefreshComplete();
											Toast.makeText(mActivity, "请检查网络设置",
													Toast.LENGTH_SHORT).show();
										}
									}, 500);
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	// 获取订单列表数据
	private void initData(boolean isShow, final int page_index) {
		// Paging is zero-based with a fixed page size of 10, so page 2 covers rows 20 to 29.
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		map.put("page_size", "10");
		map.put("page_index", page_index + "");
		// A reload of page 0 starts paging again, so the next pull-up asks for page 1.
		if (page_index == 0) {
			pageIndex = 0;
		}
		if (isShow) {
			initProgressDialog();
		}
		mVolleyUtils.postStringRequest(mActivity, Constants.ORDERSLIST, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						// Page 0 replaces the list only once its reply arrives, so old rows stay
						// visible while it loads. Later pages append.
						if (page_index == 0) {
							orders.clear();
						}
						try {
							JSONObject object = new JSONObject(result);
							JSONArray array_result = object
									.getJSONArray("result");
							if (array_result.length() != 0) {
								// Only page 0 switches between the list and the empty-state view,
								// because a later page always follows rows that are already shown.
								if (page_index == 0) {
									pullToRefreshListView_order
											.setVisibility(View.VISIBLE);
									view.findViewById(R.id.ll_order_empty)
											.setVisibility(View.GONE);
								}

								// Every key read below must be present. A missing one throws
								// JSONException, which stops this page part-way; the catch then
								// shows the orders read so far.
								for (int i = 0; i < array_result.length(); i++) {
									JSONObject tour_object = array_result
											.getJSONObject(i);
									JSONObject tour_group = tour_object
											.getJSONObject("tourGroup");
									OrderListEntity order = new OrderListEntity();

									order.setOrdersNo(tour_object
											.getString("ordersNo"));
									order.setTour_group_id(tour_group
											.getInt("tour_group_id"));
									order.setPostedRange(tour_group
											.getString("postedRange"));
									order.setTour_group_name(tour_group
											.getString("tour_group_name"));
									order.setTravel_Days(tour_group
											.getString("travel_Days"));
									order.setTotalReceivables(tour_object
											.getDouble("totalReceivables"));
									order.setBookingDate(tour_object
											.getString("bookingDate"));
									order.setTravelDate(tour_object
											.getString("travelDate"));
									order.setState(tour_object
											.getString("state"));
									order.setAduCount(tour_object
											.getInt("aduCount"));
									order.setChiCount(tour_object
											.getInt("chiCount"));

									order.setContactsName(tour_object
											.getString("contactsName"));
									order.setContactsPhone(tour_object
											.getString("contactsPhone"));
									// The supplier name comes from the nested appSite object
									// inside tourGroup.
									order.setSupplierName(tour_group
											.getJSONObject("appSite").getString(
													"siteName"));

									// Each entry of subOrders becomes one Tourist. An empty array
									// gives the order an empty tourist list.
									List<Tourist> touristsList = new ArrayList<Tourist>();
									JSONArray tourists_list = tour_object
											.getJSONArray("subOrders");
									for (int j = 0; j < tourists_list.length(); j++) {
										JSONObject tourist = tourists_list
												.getJSONObject(j);
										Tourist Entity_tourist = new Tourist();
										Entity_tourist.setTouristName(tourist
												.getString("touristName"));
										Entity_tourist.setIdCardNo(tourist
												.getString("idCardNo"));
										Entity_tourist.setIdCardType(tourist
												.getString("idCardType"));
										Entity_tourist.setTouristPhone(tourist
												.getString("touristPhone"));
										touristsList.add(Entity_tourist);
									}
									
									order.setTourists(touristsList);
									orders.add(order);
								}
							} else {
								// An empty page 0 means the member has no orders. An empty later
								// page only shows "no more data", and pageIndex is not stepped
								// back, so the next pull-up asks for the index after it.
								if (page_index == 0) {
									pullToRefreshListView_order
											.setVisibility(View.GONE);
									view.findViewById(R.id.ll_order_empty)
											.setVisibility(View.VISIBLE);
								} else {
									pullToRefreshListView_order
											.onRefreshComplete();
									ToastUtil.show(mActivity, "没有更多数据");
								}

							}
							// On every successful parse, the refresh is ended, the dialog is
							// closed and the list is redrawn, whether or not rows were added.
							pullToRefreshListView_order.onRefreshComplete();
							Log.i("order_size", orders.size() + "");
							cancelProgressDialog();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// Rows added before the failure stay in the list and are drawn by the
							// notifyDataSetChanged below.
							cancelProgressDialog();
							ToastUtil.show(mActivity, "数据异常，请稍后重试");
							pullToRefreshListView_order.onRefreshComplete();
							adapter.notifyDataSetChanged();
							// A pull-up that failed asks for the same page again next time.
							if (page_index > 0) {
								pageIndex = page_index - 1;
							}
						}

					}

					@Override
					public void getErrorData(VolleyError error) {
						// A network error only ends the refresh and steps a failed pull-up back
						// one page. The list keeps its current rows.
						pullToRefreshListView_order.onRefreshComplete();
						if (page_index > 0) {
							pageIndex = page_index - 1;
						}
					}
				});
	}
	
	@Override
	public void cannelOrder(String orderNo) {
		cancelOrder(orderNo);
	}

	@Override
	public void paylOrder(String orderNo, int position) {
		checkOrder(orderNo, position);
	}

	@Override
	public void deleteOrder(String orderNo) {
		deleteOrders(orderNo);
	}
	/**
	 * 取消订单
	 */
	private void cancelOrder(String orderNo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersNo", orderNo);
		mVolleyUtils.postStringRequest(mActivity, Constants.CANCELORDERS, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.toString();
							// The reply is not inspected: any reply that parses as JSON triggers a
							// page-0 reload with the dialog shown.
							initData(true, 0);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void getErrorData(VolleyError error) {

					}
				});
	}

	/**
	 * 检查订单状态
	 */
	private void checkOrder(String orderNo, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersNo", orderNo);
		mVolleyUtils.postStringRequest(mActivity, Constants.ORDERCHECK, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A resultStatus of "0" opens the payment confirmation, and "1" shows
							// the server's result text as a toast. Any other value does nothing.
							if ("0".equals(jsonObject.getString("resultStatus"))){
								Intent intent = new Intent();
								// The order is read from orders when the reply arrives, so the row
								// at position must still be there at that time.
								intent.putExtra("ordersNo", orders.get(position)
										.getOrdersNo());
								intent.putExtra("ordersName", orders.get(position)
										.getTour_group_name());
								intent.putExtra("paySum", orders.get(position)
										.getTotalReceivables()+"");
								intent.setClass(mActivity,
										BeSureOrderActivity.class);
								mActivity.startActivity(intent);
							}else if ("1".equals(jsonObject.getString("resultStatus"))){
								ToastUtil.show(mActivity, jsonObject.getString("result"));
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

	// 删除订单
	private void deleteOrders(final String orderNo) {
		// Nothing is sent until the user confirms. The positive button posts the delete request
		// and then reloads page 0.
		new AlertDialog.Builder(mActivity)
				.setMessage("确认删除吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("ordersNo", orderNo);
								mVolleyUtils.postStringRequest(mActivity,
										Constants.DELORDERS, map,
										new ResultCallBack() {
											@Override
											public void getStringData(
													String result) {
												try {
													JSONObject jsonObject = new JSONObject(
															result);
													String status = jsonObject
															.toString();
													initData(true, 0);

												} catch (JSONException e) {
													e.printStackTrace();
												}

											}

											@Override
											public void getErrorData(
													VolleyError error) {

											}
										});
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling only closes the dialog, and no request is made.
								dialog.dismiss();
							}
						}).show();
	}

}

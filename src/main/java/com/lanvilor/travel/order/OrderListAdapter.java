/*
 * Binds a list of order entities to rows of the order_list_item layout. Each row shows the tour
 * group name, price, travel and booking dates and a status label, and the order's state code
 * decides which action buttons the row shows. Row views are recycled through a ViewHolder kept in
 * each view's tag. The pay, to-leave and delete buttons pass the order number to the CancleOrder
 * callback given at construction, and book-again opens TravellistDataDetailsActivity with the tour
 * group id.
 */
package com.lanvilor.travel.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.entity.OrderListEntity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.other.CancleOrder;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Read directly on every adapter call, so whoever changes this list must call
	 * notifyDataSetChanged for the ListView to redraw.
	 */
	private List<OrderListEntity> orders;
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Receives the order actions; the adapter does not change the list itself.
	 */
	private CancleOrder mCancleOrder;

	public OrderListAdapter(Context mContext, List<OrderListEntity> orders,
			CancleOrder mCancleOrder) {
		super();
		this.mContext = mContext;
		this.orders = orders;
		sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		this.mCancleOrder = mCancleOrder;
	}

	@Override
	public int getCount() {

		return orders.size();
	}

	@Override
	public Object getItem(int position) {

		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, not an order key, so an order's id shifts when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once and cached in the tag. Inflating with a null parent drops
		// the root's layout_* attributes.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, null);
			viewHolder.order_list_name = (TextView) convertView
					.findViewById(R.id.order_list_name);
			viewHolder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			viewHolder.tv_pay = (TextView) convertView
					.findViewById(R.id.tv_pay);
			viewHolder.delete_order = (TextView) convertView
					.findViewById(R.id.delete_order);
			viewHolder.tv_to_leave = (TextView) convertView
					.findViewById(R.id.tv_to_leave);
			viewHolder.tv_book_again = (TextView) convertView
					.findViewById(R.id.tv_book_again);
			viewHolder.tv_travelDate = (TextView) convertView
					.findViewById(R.id.tv_travelDate);
			viewHolder.tv_bookingDate = (TextView) convertView
					.findViewById(R.id.tv_bookingDate);
			viewHolder.no_click = (RelativeLayout) convertView
					.findViewById(R.id.no_click);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, for new and recycled rows alike, so no value from a
		// row's previous order survives.
		viewHolder.order_list_name.setText(orders.get(position)
				.getTour_group_name());
		// The total is turned into a string and put into the order_price format string, and the
		// result is parsed as HTML so the resource can style the price.
		viewHolder.order_price.setText(Html.fromHtml(
				String.format(mContext.getString(R.string.order_price), orders
						.get(position).getTotalReceivables()+"")));
		viewHolder.tv_travelDate.setText(orders.get(position).getTravelDate());
		viewHolder.tv_bookingDate
				.setText(orders.get(position).getBookingDate());
		// A new listener is set on each bind; setOnClickListener replaces the old one rather than
		// adding to it.
		viewHolder.no_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// consumes clicks on this area so they do nothing
			}
		});
		// Every branch sets all four buttons, not just the ones it shows, because a recycled row
		// still carries the visibility of the order it last showed. For example, a row reused from
		// a state "0" order would keep its pay button under a state "3" order if that branch
		// skipped it.
		if ("0".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.VISIBLE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.VISIBLE);
			viewHolder.tv_order_state.setText("待支付");
		} else if ("1".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("确认中");
		} else if ("2".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.VISIBLE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("已确认");
		} else if ("3".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("已完成");
		} else if ("-1".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("");
		} else if ("-2".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			// Book-again is shown only for states "-2", "-4" and "-5"; "-5" also keeps the delete
			// button.
			viewHolder.tv_book_again.setVisibility(View.VISIBLE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("已取消");
		} else if ("-3".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("退团处理中");
		} else if ("-4".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.VISIBLE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("已退团");
		} else if ("-5".equals(orders.get(position).getState())) {
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.VISIBLE);
			viewHolder.delete_order.setVisibility(View.VISIBLE);
			viewHolder.tv_order_state.setText("已过期");
		}else{
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_to_leave.setVisibility(View.GONE);
			viewHolder.tv_book_again.setVisibility(View.GONE);
			viewHolder.delete_order.setVisibility(View.GONE);
			viewHolder.tv_order_state.setText("");			
		}

		// These listeners are reattached on every bind so that the captured position is the row's
		// current one. A recycled view would otherwise act on the order it showed before.
		viewHolder.tv_book_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TravellistDataDetailsActivity.class);
				// The tour group id is sent as a String extra by appending an empty string,
				// whatever its getter's type.
				intent.putExtra(
						"tour_group_id",
						orders.get(position).getTour_group_id() + "");
				mContext.startActivity(intent);

			}
		});

		viewHolder.tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the pay action also passes the position, so the callback can tell which
				// list entry the order number belongs to.
				mCancleOrder
						.paylOrder(orders.get(position).getOrdersNo(), position);
			}
		});

		viewHolder.tv_to_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCancleOrder.cannelOrder(orders.get(position).getOrdersNo());
			}
		});

		viewHolder.delete_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCancleOrder.deleteOrder(orders.get(position).getOrdersNo());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		TextView order_list_name;
		TextView order_price;
		TextView tv_pay;
		TextView tv_to_leave;
		TextView tv_book_again;
		TextView delete_order;
		TextView tv_travelDate;
		TextView tv_bookingDate;
		TextView tv_order_state;

		RelativeLayout no_click;
		LinearLayout ll;
	}
}

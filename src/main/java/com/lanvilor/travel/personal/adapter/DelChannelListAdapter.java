/*
 * Binds a list of channel entities to rows that show the site name and a pair of check icons, so
 * the user can keep at most one channel checked at a time. The row whose site id matches the id
 * given at construction hides its check area. Each icon click changes the checked flags in the
 * shared list itself. It then swaps the two icons on that row directly and hands the whole list
 * and the clicked position to the callback.
 */
package com.lanvilor.travel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.login.bean.ChannelEntity;
import com.lanvilor.travel.other.ChannelDataCallBack;

import java.util.List;

public class DelChannelListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChannelEntity> channels;
	/**
	 * Site id whose row hides its check area; it must be non-null, because getView calls equals on
	 * it for every row.
	 */
	private String site_id;
	private ChannelDataCallBack mChannelDataCallBack;

	public DelChannelListAdapter(Context context, List<ChannelEntity> channels,
			ChannelDataCallBack mChannelDataCallBack, String site_id) {
		this.mContext = context;
		this.channels = channels;
		this.site_id = site_id;
		this.mChannelDataCallBack = mChannelDataCallBack;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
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
					R.layout.channel_list_item, null);
			viewHolder.tv_channel_name = (TextView) convertView
					.findViewById(R.id.tv_channel_name);
			viewHolder.iv_channel_check = (ImageView) convertView.findViewById(R.id.iv_channel_check);
			viewHolder.iv_channel_checked = (ImageView) convertView.findViewById(R.id.iv_channel_checked);
			viewHolder.linearLayout_shop_child_check = (LinearLayout) convertView.findViewById(R.id.linearLayout_shop_child_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_channel_name.setText(channels.get(position).getSiteName());
		String siteId = channels.get(position).getSiteId();
		if (site_id.equals(siteId)) {
			viewHolder.linearLayout_shop_child_check
					.setVisibility(View.GONE);
		} else {
			viewHolder.linearLayout_shop_child_check
					.setVisibility(View.VISIBLE);
		}
		// Both icons are set in each branch because a recycled row may still show the check state
		// of a different channel.
		if (channels.get(position).isChecked()) {
			viewHolder.iv_channel_checked.setVisibility(View.VISIBLE);
			viewHolder.iv_channel_check.setVisibility(View.GONE);
		}else {
			viewHolder.iv_channel_checked.setVisibility(View.GONE);
			viewHolder.iv_channel_check.setVisibility(View.VISIBLE);
		}
		// The listeners capture this final holder and the final position, so each click acts on
		// the row exactly as it was bound here.
		final ViewHolder holder = viewHolder;
		viewHolder.iv_channel_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				holder.iv_channel_check.setVisibility(View.GONE);
				holder.iv_channel_checked.setVisibility(View.VISIBLE);
				// This keeps a single selection: every other channel is cleared, so checking index
				// 2 of four leaves only index 2 true.
				for (int i = 0; i < channels.size(); i++) {
					if (position == i) {
						channels.get(i).setChecked(true);
					}else {
						channels.get(i).setChecked(false);
					}
				}
				mChannelDataCallBack.getChannelData(channels,position);
			}
		});
		viewHolder.iv_channel_checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				holder.iv_channel_checked.setVisibility(View.GONE);
				holder.iv_channel_check.setVisibility(View.VISIBLE);
				// Unchecking changes only the clicked row and leaves every other flag as it is, so
				// the list can end up with nothing checked before the callback runs.
				for (int i = 0; i < channels.size(); i++) {
					if (position == i) {
						channels.get(i).setChecked(false);
					}
				}
				mChannelDataCallBack.getChannelData(channels,position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_channel_name;
		ImageView iv_channel_check;
		ImageView iv_channel_checked;
		LinearLayout linearLayout_shop_child_check;
	}
}

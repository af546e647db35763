/*
 * Backs a list of channel entries, each row showing the site name and one of two icons that
 * reflects the entity's checked flag. Tapping the unchecked icon marks that entry checked and
 * every other entry unchecked, so at most one is selected. Tapping the checked icon clears only
 * that entry. Both taps change the entities in the list passed to the constructor, then hand the
 * whole list and the tapped position to the ChannelDataCallBack.
 */
package com.lanvilor.travel.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.login.bean.ChannelEntity;
import com.lanvilor.travel.other.ChannelDataCallBack;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChannelEntity>  channels;
	/**
	 * Receives the list and the tapped position after every icon tap, so it must be non-null
	 * before any tap happens.
	 */
	private ChannelDataCallBack mChannelDataCallBack;
	public ChannelListAdapter(Context context,List<ChannelEntity> channels,ChannelDataCallBack mChannelDataCallBack) {
		mContext=context;
		this.channels=channels;
		this.mChannelDataCallBack =mChannelDataCallBack;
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
		final ViewHolder holder;
		// Inflates the row once and caches its three views in a ViewHolder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_list_item, null);
			holder.tv_channel_name=(TextView) convertView.findViewById(R.id.tv_channel_name);
			holder.iv_channel_check=(ImageView) convertView.findViewById(R.id.iv_channel_check);
			holder.iv_channel_checked=(ImageView) convertView.findViewById(R.id.iv_channel_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_channel_name.setText(channels.get(position).getSiteName());
		// Both icons are set on every bind from the entity's flag, so a recycled row never keeps
		// the previous entry's icon state.
		if (channels.get(position).isChecked()) {
			holder.iv_channel_checked.setVisibility(View.VISIBLE);
			holder.iv_channel_check.setVisibility(View.GONE);
		} else {
			holder.iv_channel_checked.setVisibility(View.GONE);
			holder.iv_channel_check.setVisibility(View.VISIBLE);
		}

		
		// Listeners are set again on every bind so a recycled row reports its current position.
		// Only the tapped row's icons are flipped here; other rows show their new flags when
		// getView runs for them again.
		holder.iv_channel_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.iv_channel_check.setVisibility(View.GONE);
				holder.iv_channel_checked.setVisibility(View.VISIBLE);
				for (int i=0;i<channels.size();i++) {
					if (position==i) {
						channels.get(i).setChecked(true);
					}else{
						channels.get(i).setChecked(false);
					}
				}
				mChannelDataCallBack.getChannelData(channels,position);
			}
		});

		holder.iv_channel_checked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.iv_channel_checked.setVisibility(View.GONE);
				holder.iv_channel_check.setVisibility(View.VISIBLE);
				for (int i=0;i<channels.size();i++) {
					if (position==i) {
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
		ImageView iv_channel_checked;
		ImageView iv_channel_check;
	}
}

/*
 * Supplies a ListView as the refreshable view and tells PullToRefreshBase when the list sits at
 * its top or bottom edge, so a pull may begin; setAdapter and setOnItemClickListener go straight
 * to the list.
 */
package com.lanvilor.travel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。列表带一个头部行，所以点击位置比数据下标多1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		// Passing false makes the empty header row not selectable.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// A list with no rows counts as both at top and at bottom, so either pull may start.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// 头部行没有高度，第一条数据在顶部时也算到顶
		return listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		if (count == 0) {
			return true;
		}
		// At bottom means the last adapter position is on screen and its row ends inside the
		// bottom padding; a last row cut off by the edge still blocks the pull.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}

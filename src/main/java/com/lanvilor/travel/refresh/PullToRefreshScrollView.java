/*
 * Wraps a ScrollView that reports each vertical offset to OverscrollHelper2, and lets pulls start
 * at offset 0 or at the end of the content.
 */
package com.lanvilor.travel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lanvilor.travel.R;

/**
 * 可下拉刷新、上拉加载的ScrollView；布局里写的子View放进内部的ScrollView，滚动位置报给OverscrollHelper2
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// t is the new vertical offset.
				OverscrollHelper2.onScrollChanged(t);
			}
		};
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		// Example: content 1500 px tall in a 1000 px viewport is at bottom once scrollY reaches
		// 500; content shorter than the viewport makes the right side negative, so it always
		// counts as at bottom.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}

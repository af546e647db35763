/*
 * Relays ScrollView offsets from the static onScrollChanged to the one listener stored by the
 * latest setOnScListener call; with no listener set, offsets are dropped.
 */
package com.lanvilor.travel.refresh;

import com.lanvilor.travel.home.OnScrollYListener;

/**
 * 把PullToRefreshScrollView的滚动位置报给最后登记的监听者（调用方用完即丢，所以监听者存为静态）
 */
public class OverscrollHelper2 {

	private static OnScrollYListener sListener;

	public void setOnScListener(OnScrollYListener listener) {
		sListener = listener;
	}

	static void onScrollChanged(int scrollY) {
		if (sListener != null) {
			sListener.onScrollY(scrollY);
		}
	}
}

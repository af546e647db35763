package com.lanvilor.travel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public void setMode(Mode mode) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		throw new UnsupportedOperationException("not yet");
	}

	public void onRefreshComplete() {
		throw new UnsupportedOperationException("not yet");
	}
}

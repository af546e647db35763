/*
 * Stacks a loading header, the refreshable view and a loading footer in a vertical column, with
 * header and footer hidden behind negative padding. onInterceptTouchEvent claims a gesture once
 * the subclass reports the refreshable view at its top or bottom edge and the finger has moved
 * past the touch slop in a direction the Mode allows. onTouchEvent then scrolls the whole
 * container by half the finger travel and switches the label between pull and release. Releasing
 * past the loading height holds the header or footer in view and calls the listener; touches stay
 * consumed until onRefreshComplete scrolls back.
 */
package com.lanvilor.travel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvilor.travel.R;
import com.lanvilor.travel.refresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的容器：头部、可刷新的View、尾部竖排，头尾平时藏在边界外；
 * 可刷新的View滚到顶（底）后继续拉动，整体跟着滚动露出头（尾），拉过头部高度松手即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * PULL_FROM_START and BOTH reveal the header, PULL_FROM_END and BOTH the footer; DISABLED and
	 * MANUAL_REFRESH_ONLY allow neither, so onInterceptTouchEvent never starts a drag for them.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * setRefreshing calls onPullDownToRefresh when the header was pulled and onPullUpToRefresh
	 * when the footer was.
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 拉动距离按一半计
	private static final float FRICTION = 2.0f;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mLoadingHeight;
	private float mInitialY;
	private boolean mIsBeingDragged;
	// 正在拉动的方向：true为下拉（露出头部）
	private boolean mPullFromStart;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header and footer height is 60 dp in pixels, e.g. 90 at density 1.5; it is both the
		// hidden offset and the pull distance needed to refresh.
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context, getResources().getString(R.string.pull_to_refresh_pull_label),
				getResources().getString(R.string.pull_to_refresh_release_label),
				getResources().getString(R.string.pull_to_refresh_refreshing_label));
		mFooterLayout = new LoadingLayout(context, getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label),
				getResources().getString(R.string.pull_to_refresh_from_bottom_release_label),
				getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		mRefreshableView = createRefreshableView(context, attrs);

		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Zero height with weight 1 gives this view what the column has left: the negative padding
		// widens the column to the visible height H plus two loading heights, header and footer
		// take those two back, so the view fills exactly H.
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// 负的内边距把头尾推到可见区域之外
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	/** 布局里写在本控件内的子View放进可刷新的View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The constructor adds its three children through super.addView; every later addView,
		// including children inflated from layout XML inside this control, ends up here.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 刷新结束：收起头（尾） */
	public void onRefreshComplete() {
		// Clearing the drag flag means the next gesture must pass the slop check in
		// onInterceptTouchEvent again before it scrolls.
		mRefreshing = false;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		// Offset 0 is the rest position, with header and footer both hidden.
		scrollTo(0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的View已在底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.showHeader() && !mMode.showFooter()) {
			return false;
		}
		if (mRefreshing) {
			// 刷新中不响应新的拉动
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Travel is always measured from this down point, so when a drag starts the scroll
			// already includes the slop distance.
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = event.getY() - mInitialY;
			// Moving down past the slop starts a header pull, moving up a footer pull, each only
			// with the refreshable view at that edge; once set, the flag stays true for the rest
			// of the gesture.
			if (diff > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
				mIsBeingDragged = true;
				mPullFromStart = true;
			} else if (diff < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
				mIsBeingDragged = true;
				mPullFromStart = false;
			}
			break;
		default:
			// UP, CANCEL and any other action end the intercept state.
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || !mIsBeingDragged) {
			// Outside a drag, touches are consumed only while refreshing, so the content can't be
			// scrolled or tapped until onRefreshComplete.
			return mRefreshing;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A negative value scrolls up and reveals the header. Example: finger 150 px below the
			// down point gives round(-150 / 2) = -75, exposing 75 px of header.
			int distance = Math.round((mInitialY - event.getY()) / FRICTION);
			// Clamping to the drag direction stops a header pull that reverses past the start from
			// revealing the footer, and the same for footer pulls.
			distance = mPullFromStart ? Math.min(distance, 0) : Math.max(distance, 0);
			scrollTo(0, distance);
			LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
			// At density 2 the loading height is 120, so the release label appears once the finger
			// has travelled 240 px.
			if (Math.abs(distance) >= mLoadingHeight) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Decided from the offset at release, not the largest offset reached: pulling past the
			// threshold and back below it cancels the refresh.
			if (Math.abs(getScrollY()) >= mLoadingHeight) {
				setRefreshing();
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return true;
	}

	// 停在露出头（尾）的位置并通知监听者
	private void setRefreshing() {
		mRefreshing = true;
		if (mPullFromStart) {
			// Snaps to exactly one loading height even if the pull went further, leaving the whole
			// header in view while refreshing.
			scrollTo(0, -mLoadingHeight);
			mHeaderLayout.refreshing();
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		} else {
			scrollTo(0, mLoadingHeight);
			mFooterLayout.refreshing();
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}

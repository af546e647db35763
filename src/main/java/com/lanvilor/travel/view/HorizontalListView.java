/*
 * Lays out every adapter item side by side from a scroll offset and handles touches itself. A drag
 * past the touch slop moves the offset, and a tap with no drag clicks the item under the finger.
 * onLayout rebuilds all children on every pass from mScrollX, so scrolling means changing mScrollX
 * and requesting a layout. Adapter changes trigger the same rebuild through the registered
 * observer.
 */
package com.lanvilor.travel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的列表：按适配器依次横排每一项，左右拖动滚动，点击某项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX;
	/**
	 * The largest allowed offset, set in onLayout as the total item width minus the view width,
	 * and never below 0.
	 */
	private int mMaxScrollX;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// Items are measured at their own wanted width and at the view's exact height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// Example: items 100, 150 and 200 wide in a 300-wide view give x = 450 and a maximum
		// offset of 150.
		mMaxScrollX = Math.max(0, x - (right - left));
		if (mScrollX > mMaxScrollX) {
			mScrollX = mMaxScrollX;
			// If the content shrank below the current offset, the offset is clamped and the items
			// are laid out again from it.
			requestLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		// Once a horizontal move passes the slop, the gesture is taken from the children and goes
		// to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger 30 px left adds 30 to the offset, which is kept between 0 and
				// mMaxScrollX.
				mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) (mLastX - ev.getX())));
				requestLayout();
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
						// A child's index equals its adapter position because onLayout adds one
						// child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			break;
		}
		return true;
	}
}

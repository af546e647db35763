/*
 * Inflates the header layout and switches its main text, arrow image and progress bar among three
 * states driven by PullToRefreshBase: pull, release and refreshing, with reset going back to the
 * pull state. The label setters only store text; it shows at the next state call.
 */
package com.lanvilor.travel.refresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.refresh.ILoadingLayout;

/**
 * 刷新的头部（尾部）：拉动、可松开、刷新中三种状态显示不同的文字
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		setPullLabel(pullLabel);
		setReleaseLabel(releaseLabel);
		setRefreshingLabel(refreshingLabel);
		// Runs after the labels are stored, so the first text shown is the pull label.
		reset();
	}

	/**
	 * Only the text changes here and in releaseToRefresh; image and progress visibility stay as
	 * the last refreshing or reset call left them.
	 */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes refreshing: image shown again, progress hidden, pull label back.
	 */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Takes effect at the next pullToRefresh or reset, not at once.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel) {
		mSubHeaderText.setText(lastUpdatedLabel);
		// Null hides the second line rather than leaving an empty row.
		mSubHeaderText.setVisibility(lastUpdatedLabel == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
	}
}

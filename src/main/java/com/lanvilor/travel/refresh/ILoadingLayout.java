/*
 * Declares setters for the fonts, status labels, last-updated label and drawable of a
 * pull-to-refresh loading layout.
 */
package com.lanvilor.travel.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setTextTypeface(Typeface tf);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	void setLoadingDrawable(Drawable drawable);
}

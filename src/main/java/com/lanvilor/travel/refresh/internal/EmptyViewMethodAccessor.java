/*
 * Lets callers set a list's empty view, either publicly or internally.
 */
package com.lanvilor.travel.refresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}

/*
 * Declares two setters for an empty view; implementers define how they differ.
 */
package com.core.android.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}

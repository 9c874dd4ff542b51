/*
 * Declares setters for the text labels, loading drawable and text typeface of a loading layout;
 * implementers decide how each is shown.
 */
package com.core.android.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence releaseLabel);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);

}

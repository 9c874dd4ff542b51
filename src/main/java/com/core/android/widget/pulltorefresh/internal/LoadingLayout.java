/*
 * Serves as the header or footer that PullToRefreshBase drives during a pull. The base calls
 * setShownHeight on each move to reveal the view. As the pull height crosses getContentSize it
 * calls pullToRefresh or releaseToRefresh, calls refreshing when a refresh starts, and calls reset
 * when one ends. The three labels are kept in fields and copied to the label view only by those
 * state calls. The image and the spinner share one slot: the spinner shows while refreshing, and
 * the image shows otherwise if it has a drawable.
 */
package com.core.android.widget.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.android.widget.pulltorefresh.ILoadingLayout;

/**
 * The header or footer shown while pulling a pull-to-refresh view: an image or a spinner, a label
 * that follows the pull state, and an optional "last updated" line.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private final TextView mLabelView;
    private final TextView mSubLabelView;

    /**
     * The setters replace these texts, but the visible label changes only at the next reset,
     * pullToRefresh, releaseToRefresh or refreshing call.
     */
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    /**
     * @param fromStart true for the header (pull down), false for the footer (pull up)
     */
    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The header and the footer get different default texts for the pull, release and
        // refreshing steps.
        if (fromStart) {
            mPullLabel = "下拉刷新";
            mReleaseLabel = "松开立即刷新";
            mRefreshingLabel = "正在刷新...";
        } else {
            mPullLabel = "上拉加载更多";
            mReleaseLabel = "松开立即加载";
            mRefreshingLabel = "正在加载...";
        }

        // The image and the spinner use the same 24dp square; only one of them is visible at a
        // time.
        int size = dp(24);
        mImageView = new ImageView(context);
        mImageView.setVisibility(GONE);
        addView(mImageView, new LayoutParams(size, size));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(size, size));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        textLayout.setPadding(dp(10), 0, 0, 0);
        addView(textLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mLabelView = new TextView(context);
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabelView.setTextColor(0xFF666666);
        mLabelView.setSingleLine();
        textLayout.addView(mLabelView);

        mSubLabelView = new TextView(context);
        mSubLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubLabelView.setTextColor(0xFF999999);
        mSubLabelView.setSingleLine();
        mSubLabelView.setVisibility(GONE);
        textLayout.addView(mSubLabelView);

        // Must come after all child views exist, because it sets the first label and the first
        // image and spinner visibility.
        reset();
    }

    private int dp(float value) {
        // Multiplies by the screen density and adds 0.5 before truncating, so the result is
        // rounded to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height at which a release starts a refresh, and that the layout keeps while refreshing. */
    public int getContentSize() {
        // This is recomputed from density on each call. At density 2.0 it is 120 px, and since the
        // base halves the finger distance, the finger must travel 240 px to reach the release
        // state.
        return dp(60);
    }

    public void reset() {
        mLabelView.setText(mPullLabel);
        mProgressBar.setVisibility(GONE);
        // The image returns only if a drawable has been set, so with none the slot stays empty.
        mImageView.setVisibility(mImageView.getDrawable() != null ? VISIBLE : GONE);
    }

    public void pullToRefresh() {
        mLabelView.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mLabelView.setText(mReleaseLabel);
    }

    public void refreshing() {
        mLabelView.setText(mRefreshingLabel);
        // The spinner takes the image's place until reset brings the image back.
        mImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabelView.setText(label);
        // A null or empty label hides the line so that it takes no space.
        mSubLabelView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImageView.setImageDrawable(imageDrawable);
        // While refreshing, the new drawable is stored but stays hidden; reset shows it
        // afterwards.
        if (mProgressBar.getVisibility() != VISIBLE) {
            mImageView.setVisibility(imageDrawable != null ? VISIBLE : GONE);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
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
    public void setTextTypeface(Typeface tf) {
        mLabelView.setTypeface(tf);
        mSubLabelView.setTypeface(tf);
    }

    /** Sets the height this layout takes in its parent; 0 hides it. */
    public void setShownHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is added to a parent there are no layout params, so the call is ignored.
        // An unchanged height skips setLayoutParams, which avoids a new layout on every move event
        // that does not change the height.
        if (lp != null && lp.height != height) {
            lp.height = height;
            // Setting the params again requests a layout, so the parent LinearLayout gives this
            // view the new height.
            setLayoutParams(lp);
        }
    }
}

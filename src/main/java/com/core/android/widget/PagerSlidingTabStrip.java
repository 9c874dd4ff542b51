/*
 * Draws a scrollable row of tabs over a ViewPager, with an indicator under the current tab.
 * setViewPager must be called first. It requires an adapter, subscribes to page events, and builds
 * one TextView per page. Page-scroll events update the current position and fractional offset,
 * which onDraw uses to slide the indicator between tabs. The same events scroll the row to keep
 * the tab in view. Style setters apply to tabs that already exist, but changing the expand mode
 * rebuilds the tabs.
 */
package com.core.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs, one per page of a ViewPager (titles from
 * {@link PagerAdapter#getPageTitle(int)}), with a line under the current tab. Tapping a tab selects
 * its page; paging moves the line.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only direct child of this scroll view; tab index equals page index.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint;

    private ViewPager mPager;
    private int mTabCount;
    /**
     * Set by the page listener; together with mCurrentPositionOffset (0 to below 1) it decides
     * where onDraw places the indicator.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    /**
     * When true, tabs share the row width equally; when false, each tab is as wide as its text
     * plus padding.
     */
    private boolean mShouldExpand;
    private int mTextColor = 0xFF666666;
    private int mTextSize;
    private int mIndicatorColor = 0xFFFF6600;
    private int mUnderlineColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, so weighted tabs in expand mode fill the
        // row when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator and underline are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Stored in pixels; updateTabStyles applies it with COMPLEX_UNIT_PX.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mIndicatorHeight = dp(3);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(24);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // mPager is assigned before this check, so it holds the pager even when the exception is
        // thrown.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        ViewPager.OnPageChangeListener listener = new PageListener();
        // A MySubViewPager keeps its other listeners. On a plain ViewPager,
        // setOnPageChangeListener replaces any listener set earlier.
        if (pager instanceof MySubViewPager) {
            ((MySubViewPager) pager).addOnPageChangeListener(listener);
        } else {
            pager.setOnPageChangeListener(listener);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter's current count and titles. It runs only from
     * setViewPager and setShouldExpand, so later adapter changes are not reflected until one of
     * those is called.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab rather than failing on toString.
            addTab(i, title != null ? title.toString() : "");
        }
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab selects its own page.
                mPager.setCurrentItem(position);
            }
        });
        // Layout params are fixed when the tab is created, which is why setShouldExpand must
        // rebuild the tabs.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // The size is already in pixels; giving it as sp would scale it a second time.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tab.setTextColor(mTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Guards against scroll events before tabs exist or for a position that has no tab.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        // offset is how far, in pixels, paging has moved past the tab's left edge.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Leaves 52 dp of the previous tabs visible on the left. For example, tab left 300 px
            // plus offset 50 minus 104 (52 dp at density 2) scrolls to 246. Only the first tab at
            // rest scrolls to 0 exactly. HorizontalScrollView clamps negative or too-large values.
            newScrollX -= dp(52);
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        mRectPaint.setColor(mUnderlineColor);
        // A thin baseline across the full width of all tabs, drawn beneath the indicator.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // The line sits under the current tab, sliding toward the next one while paging.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blending is skipped on the last tab, which has no next tab, and at offset 0.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Blends linearly toward the next tab. With the current tab spanning 0 to 200, the
            // next tab spanning 200 to 360 and an offset of 0.25, the line runs from 50 to 240.
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // Converts the page fraction into pixels of the current tab's width: 0.5 of a
                // 160-px tab is 80 px.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            // Redraws so the indicator follows the finger.
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once paging settles, the row snaps so the selected tab sits at its rest
                // position.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset so the indicator jumps fully under the selected tab, even when
            // selection comes without scroll events.
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            invalidate();
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Before a pager is set there are no tabs; setViewPager later builds them with the new
        // mode.
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        // Tabs built later also get this color, because notifyDataSetChanged ends with
        // updateTabStyles.
        updateTabStyles();
    }

    /**
     * @param textSizePx the tab text size in pixels
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }
}

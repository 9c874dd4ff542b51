/*
 * Replaces the pager's single page-change slot with one internal dispatcher, installed at
 * construction. That dispatcher forwards each event first to the listener given through
 * setOnPageChangeListener. It then forwards to every listener added through
 * addOnPageChangeListener, in the order they were added. Added listeners cannot be removed, and
 * setting the single listener never displaces them.
 */
package com.core.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that accepts several page-change listeners through
 * {@link #addOnPageChangeListener(OnPageChangeListener)}; support-v4 19.1.0 only has a single
 * {@link #setOnPageChangeListener(OnPageChangeListener)}.
 */
public class MySubViewPager extends ViewPager {

    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    /**
     * Holds the listener that callers set through setOnPageChangeListener; a new call replaces the
     * previous one. It is kept apart from mListeners.
     */
    private OnPageChangeListener mSingleListener;

    public MySubViewPager(Context context) {
        super(context);
        init();
    }

    public MySubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Goes through super because this class overrides setOnPageChangeListener to store into
        // mSingleListener. The dispatcher must occupy ViewPager's real listener slot.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mSingleListener != null) {
                    mSingleListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // Iterates over a copy so that a listener adding another listener during dispatch
                // does not cause a ConcurrentModificationException. A listener added this way is
                // first called on the next event.
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mSingleListener != null) {
                    mSingleListener.onPageSelected(position);
                }
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mSingleListener != null) {
                    mSingleListener.onPageScrollStateChanged(state);
                }
                for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // A null listener is ignored, and adding the same instance again has no effect, so no
        // listener receives an event twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // No longer reaches ViewPager; the dispatcher installed in init forwards to this field.
        mSingleListener = listener;
    }
}

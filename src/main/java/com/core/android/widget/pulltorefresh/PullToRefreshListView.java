/*
 * Adapts a ListView to the pull-to-refresh base. The base calls the two readiness checks while a
 * touch move might begin a pull, and they compare the list's first and last visible rows with its
 * padded edges. A scroll listener set up when the list is created keeps a flag saying whether the
 * end of the list is in view. Scroll callbacks update that flag, and it is read when scrolling
 * stops to fire the last-item listener. The loading-more row is built on first use and then reused
 * across add and remove.
 */
package com.core.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pull-to-refresh {@link ListView}. Besides pulling, it reports when the list comes to rest with
 * its last item in view ({@link OnLastItemVisibleListener}, used for loading the next page), and
 * can show a "loading more" footer row ({@link #addFooterView()} / {@link #removeFooterView()}).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Set by onScroll on every scroll callback and read only when the scroll state becomes idle.
     */
    private boolean mLastItemVisible;

    private View mLoadMoreView;
    /**
     * Says whether mLoadMoreView is attached as a list footer right now, which makes repeated add
     * or remove calls do nothing.
     */
    private boolean mLoadMoreAdded;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This runs inside the base constructor, before this class's fields would get any
        // initializer values, so it only builds the list; the listener reads the fields later, at
        // scroll time.
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once each time scrolling comes to rest near the end; if the list stays
                // there, nothing more fires until the next scroll stops.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The flag turns true one row early. For example, first 7, visible 3, total 11
                // gives 10 >= 10, so it is true even though the row at index 10 is still off
                // screen. A total of 0 gives false.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list, or one with no laid-out children yet, counts as at the top, so a pull can
        // start on it.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // Position 0 must be fully scrolled in: if its top is even a pixel above the top padding,
        // the wrapped list scrolls instead.
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (count == 0 || list.getChildCount() == 0) {
            // The same empty rule applies, so in BOTH mode an empty list accepts either direction,
            // and the base picks one by the sign of the movement.
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        // The count includes header and footer rows, so while the loading-more row is shown, that
        // row is the one that must be reached.
        if (lastVisible < count - 1) {
            return false;
        }
        // Child indexes count from the first visible position: with first 5 and last 9, the last
        // row is child 4.
        View lastChild = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
        // The last row must end at or above the bottom padding edge, meaning it is fully shown.
        return lastChild != null && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void addHeaderView(View v) {
        getRefreshableView().addHeaderView(v);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        getRefreshableView().addHeaderView(v, data, isSelectable);
    }

    /** Shows the "loading more" row at the end of the list; does nothing if it is already shown. */
    public void addFooterView() {
        if (mLoadMoreAdded) {
            return;
        }
        if (mLoadMoreView == null) {
            // Built once; later adds put the same instance back.
            mLoadMoreView = createLoadMoreView(getContext());
        }
        // Null data and false selectability keep the row from acting as a selectable list item.
        getRefreshableView().addFooterView(mLoadMoreView, null, false);
        mLoadMoreAdded = true;
    }

    /** Takes the "loading more" row away; does nothing if it is not shown. */
    public void removeFooterView() {
        if (!mLoadMoreAdded) {
            return;
        }
        getRefreshableView().removeFooterView(mLoadMoreView);
        mLoadMoreAdded = false;
    }

    private View createLoadMoreView(Context context) {
        // Sizes are converted from dp with +0.5f to round: 20dp at density 1.33 gives 26.6 + 0.5,
        // which is 27, where plain truncation would give 26.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // AbsListView.LayoutParams is used because this view is added as a list row; the row gets
        // a fixed 48dp height.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (48 * density + 0.5f)));

        int size = (int) (20 * density + 0.5f);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setPadding((int) (10 * density + 0.5f), 0, 0, 0);
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}

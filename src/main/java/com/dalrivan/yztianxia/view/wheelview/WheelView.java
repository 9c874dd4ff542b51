/*
 * Draws the adapter's items around mCurrentItem, each shifted by mScrollingOffset, and keeps one
 * cached item view per drawing slot in mItemViews. Touch moves and animation frames both pass
 * pixel deltas to doScroll, which folds each whole item of offset into a change of the current
 * item and leaves only the remainder in mScrollingOffset. Flings and settling animations are
 * driven by a Scroller that mAnimationStep polls every FRAME_DELAY ms. When a fling ends, justify
 * animates the leftover offset back to zero, and finishScrolling then closes the scroll that
 * startScrolling opened. The item height is measured lazily into mItemHeight and reset whenever
 * data, size or measuring may change it.
 */
package com.dalrivan.yztianxia.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>
 * Shows the items of a WheelViewAdapter in a vertical wheel with the current item in the middle,
 * between two lines. Dragging moves the items, a fling keeps them turning and slows down, and the
 * wheel always comes to rest on a whole item. Tapping the middle item reports a click; tapping
 * another item turns the wheel to it. Listeners hear every change of the current item, the start
 * and end of each scroll, and clicks.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Length in milliseconds of the settling and tap-to-item animations.
     */
    private static final int SCROLL_DURATION = 300;
    /**
     * 16 ms between animation frames, about 60 frames a second.
     */
    private static final int FRAME_DELAY = 16;
    /**
     * ARGB value given to mLinePaint for the two lines around the middle item.
     */
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter mViewAdapter;
    /**
     * Without an adapter this can hold any non-negative index; onDataChanged and getCurrentItem
     * clamp it once the item count is known.
     */
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * 0 means not measured yet; getItemHeight then measures and stores it.
     */
    private int mItemHeight;

    /**
     * How far the items are moved from their rest position, in pixels; positive is downwards
     * (towards the earlier items).
     */
    private int mScrollingOffset;
    /**
     * True from the scroll-started notification until the matching finished one, so each scroll is
     * announced once.
     */
    private boolean mIsScrollingPerformed;
    /**
     * True while the running animation ends on a whole item (justify or scrollToItem); when it
     * ends, onAnimationFinished then finishes instead of justifying again.
     */
    private boolean mIsJustifying;

    /** Parent used to inflate items; it is never attached or shown. */
    private LinearLayout mItemsParent;
    /** Item views, reused slot by slot when drawing. */
    private final List<View> mItemViews = new ArrayList<View>();

    private Scroller mScroller;
    /**
     * Scroller position already applied, so each frame scrolls only by the change since the
     * previous frame; reset to 0 because every animation starts at 0.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    /**
     * Where the finger went down; a drag starts only once the finger is more than mTouchSlop from
     * here.
     */
    private float mDownY;
    private float mLastTouchY;
    private boolean mIsDragging;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    private Paint mLinePaint;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any adapter change drops the cached height and offset and clamps the current item.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            boolean running = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            // Example: the Scroller goes from 120 to 150, so 30 pixels are scrolled this frame.
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // The fling may also have been stopped by doScroll at the first or last item; either
            // way it is settled or finished.
            if (!running || mScroller.isFinished()) {
                onAnimationFinished();
            } else {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(LINE_COLOR);
        // Stroke of 1dp, but never thinner than one pixel on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1f, dp(1)));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ adapter and current item

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /**
     * Shows the items of adapter. The current item is kept when the new adapter has it, otherwise
     * it moves to the nearest item.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter must stop reporting changes to this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        // Stops any animation first, so it does not go on moving over the new items; a running
        // scroll is reported as finished.
        stopScrolling();
        mViewAdapter = adapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Cached views came from the old adapter; with null slots the new adapter inflates its
        // own.
        mItemViews.clear();
        onDataChanged();
    }

    private void onDataChanged() {
        // New items may have another height, and the wheel comes to rest on a whole item.
        mItemHeight = 0;
        mScrollingOffset = 0;
        int count = getItemsCount();
        // Example: current 7 and a new count of 5 give 4; with no items the index is kept.
        if (count > 0 && mCurrentItem >= count) {
            mCurrentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /** Index of the item in the middle of the wheel. */
    public int getCurrentItem() {
        // Same clamp as onDataChanged, for an adapter whose count shrank without notifying.
        int count = getItemsCount();
        if (count > 0 && mCurrentItem >= count) {
            return count - 1;
        }
        return mCurrentItem;
    }

    /**
     * Makes index the middle item at once (an index outside the items goes to the nearest end) and
     * tells the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no adapter the index is only stored (negatives become 0) and no listener is told.
        if (mViewAdapter == null) {
            mCurrentItem = Math.max(0, index);
            return;
        }
        if (count == 0) {
            return;
        }
        stopScrolling();
        // Example with 5 items: 9 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        mScrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // The old value is read clamped, so listeners are told the index that was actually shown.
        int old = getCurrentItem();
        mCurrentItem = index;
        if (old != index) {
            notifyChangingListeners(old, index);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private void notifyClickListeners(int item) {
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
            listener.onItemClicked(this, item);
        }
    }

    // ------------------------------------------------------------------ measuring and drawing

    private View obtainItemView(int slot, int index) {
        // Pads the list with nulls so the slot exists; a null convertView makes the adapter
        // inflate a new view.
        while (mItemViews.size() <= slot) {
            mItemViews.add(null);
        }
        // mItemsParent only supplies layout parameters for inflation; the view is never added to
        // it.
        View view = mViewAdapter.getItem(index, mItemViews.get(slot), mItemsParent);
        mItemViews.set(slot, view);
        return view;
    }

    private int getContentWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** Height of one item, taken from the adapter's item view (40dp when it has none). */
    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            // Measures the current item through slot 0, the same cached view onDraw uses for that
            // slot.
            View sample = obtainItemView(0, getCurrentItem());
            if (sample != null) {
                int width = getContentWidth();
                // Before layout the width is 0, so the sample is measured at its natural width.
                int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                sample.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = sample.getMeasuredHeight();
            }
        }
        if (height <= 0) {
            // Falls back to 40dp when there is no item or it measured 0 high.
            height = (int) dp(DEFAULT_ITEM_HEIGHT_DP);
        }
        mItemHeight = height;
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int desiredWidth = 0;
        // With an exact width the items need no measuring; otherwise the widest item sets the
        // width, measuring every item through slot 0.
        if (widthMode != MeasureSpec.EXACTLY) {
            int count = getItemsCount();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < count; i++) {
                View view = obtainItemView(0, i);
                if (view != null) {
                    view.measure(unspecified, unspecified);
                    desiredWidth = Math.max(desiredWidth, view.getMeasuredWidth());
                }
            }
        }
        desiredWidth += getPaddingLeft() + getPaddingRight();
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        int width = resolveSize(desiredWidth, widthMeasureSpec);

        // Re-measures the item height against the current adapter on each measure pass.
        mItemHeight = 0;
        // Example: items 120px high, 5 visible and no padding give 600px.
        int desiredHeight = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can rewrap an item's text and so change its height.
        mItemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int count = getItemsCount();
        int width = getContentWidth();
        if (count > 0 && width > 0) {
            int current = getCurrentItem();
            // For 5 visible items half is 3, so items current-3 to current+3 are drawn, including
            // the ones partly scrolled in at the edges.
            int half = mVisibleItems / 2 + 1;
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            // The slot advances even for skipped indices, so each position keeps its own cached
            // view.
            int slot = 0;
            for (int index = current - half; index <= current + half; index++, slot++) {
                if (index < 0 || index >= count) {
                    continue;
                }
                View view = obtainItemView(slot, index);
                if (view == null) {
                    continue;
                }
                view.measure(widthSpec, heightSpec);
                // Laid out at the origin; the canvas translation below puts it in place.
                view.layout(0, 0, width, itemHeight);
                // Example: centerY 300, height 120, the item after the current one, offset 30: 300
                // - 60 + 120 + 30 = 390.
                int top = centerY - itemHeight / 2 + (index - current) * itemHeight + mScrollingOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        // The lines frame the middle item's rest position and do not move with the offset.
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, mLinePaint);
    }

    // ------------------------------------------------------------------ scrolling

    /**
     * Moves the items by delta pixels. Whole items moved past the middle change the current item;
     * the wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        mScrollingOffset += delta;
        int current = getCurrentItem();
        // Example: height 100 and offset 160 give 2 steps, so the current item moves back 2 and
        // the offset becomes 160 - 200 = -40.
        int steps = Math.round((float) mScrollingOffset / itemHeight);
        int target = current - steps;
        boolean atEnd = false;
        // Clamping may shorten the steps, so steps is worked out again from the clamped target.
        if (target < 0) {
            target = 0;
            atEnd = true;
        } else if (target > count - 1) {
            target = count - 1;
            atEnd = true;
        }
        steps = current - target;
        mScrollingOffset -= steps * itemHeight;
        // No item lies before the first or after the last, so the offset cannot pull past them.
        if ((target == 0 && mScrollingOffset > 0) || (target == count - 1 && mScrollingOffset < 0)) {
            mScrollingOffset = 0;
            atEnd = true;
        }
        if (target != current) {
            changeCurrentItem(target);
        }
        // A settling animation is let run to its end, because it ends at rest by itself.
        if (atEnd && !mIsJustifying) {
            // Nothing more to show in this direction, so a fling stops here.
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            notifyScrollingStarted();
        }
    }

    private void finishScrolling() {
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingFinished();
        }
        invalidate();
    }

    /**
     * Cancels any pending frame and restarts the Scroller from 0, which mLastScrollerY must match.
     */
    private void startAnimation(int distance, int duration) {
        removeCallbacks(mAnimationStep);
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, duration);
        postDelayed(mAnimationStep, FRAME_DELAY);
    }

    private void fling(int velocityY) {
        removeCallbacks(mAnimationStep);
        mIsJustifying = false;
        mLastScrollerY = 0;
        // Bounds wide enough never to stop the fling; doScroll stops it at the ends instead.
        mScroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postDelayed(mAnimationStep, FRAME_DELAY);
    }

    /** Brings the nearest item to rest in the middle. */
    private void justify() {
        // Example: an offset of 40 is animated by -40 back to 0.
        if (mScrollingOffset != 0) {
            mIsJustifying = true;
            startAnimation(-mScrollingOffset, SCROLL_DURATION);
        } else {
            finishScrolling();
        }
    }

    /**
     * A fling's end is followed by settling; a settle's end closes the scroll.
     */
    private void onAnimationFinished() {
        if (mIsJustifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    /** Turns the wheel (animated) until index is the middle item. */
    private void scrollToItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Example: current 3, target 5, height 100, offset 20 give -220; negative moves items up,
        // bringing later ones in.
        int distance = -(index - getCurrentItem()) * getItemHeight() - mScrollingOffset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        startScrolling();
        // The target is a whole item, so the animation ends at rest.
        mIsJustifying = true;
        startAnimation(distance, SCROLL_DURATION);
    }

    /**
     * Leaves mScrollingOffset as it is; setCurrentItem and onDataChanged reset it themselves.
     */
    private void stopScrolling() {
        removeCallbacks(mAnimationStep);
        mScroller.forceFinished(true);
        mIsDragging = false;
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A frame still pending would otherwise run on the detached view.
        removeCallbacks(mAnimationStep);
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items or when disabled the touch is left to the default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A touch stops a running turn where it is.
            removeCallbacks(mAnimationStep);
            mScroller.forceFinished(true);
            mIsJustifying = false;
            mDownY = event.getY();
            mLastTouchY = mDownY;
            mIsDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            // mLastTouchY is set to the crossing point, so the slop distance does not jump the
            // items.
            if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
                mIsDragging = true;
                mLastTouchY = y;
                startScrolling();
            }
            if (mIsDragging) {
                // Truncated to whole pixels; mLastTouchY advances by the same whole amount, so
                // fractions carry into the next move.
                int delta = (int) (y - mLastTouchY);
                if (delta != 0) {
                    mLastTouchY += delta;
                    doScroll(delta);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mIsDragging) {
                // Velocity in pixels per second, capped at the platform's maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                // A release slower than the minimum fling velocity just settles.
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    startScrolling();
                    fling(velocityY);
                } else {
                    justify();
                }
            } else if (mIsScrollingPerformed || mScrollingOffset != 0) {
                // The touch only stopped a turn; let it settle.
                justify();
            } else {
                // A still tap while at rest counts as a click or a tap on another item.
                onTap(event.getY());
            }
            mIsDragging = false;
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture settles wherever the items are.
            mIsDragging = false;
            justify();
            releaseVelocityTracker();
            break;
        default:
            break;
        }
        return true;
    }

    private void onTap(float y) {
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // Example: centerY 300, height 120, tap at 450: 150 / 120 = 1.25 rounds to 1, so the wheel
        // turns to the next item.
        int items = Math.round((y - centerY) / getItemHeight());
        if (items == 0) {
            notifyClickListeners(getCurrentItem());
        } else {
            scrollToItem(getCurrentItem() + items);
        }
    }

    private void releaseVelocityTracker() {
        // Recycled after each gesture; the next touch obtains a fresh tracker.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}

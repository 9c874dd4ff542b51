package com.core.android.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.android.widget.pulltorefresh.internal.LoadingLayout;

/**
 * Wraps a scrollable view (the "refreshable view") between a header and a footer
 * {@link LoadingLayout}. Dragging down while the view is at its top (or, in {@link Mode#BOTH},
 * up while it is at its bottom) uncovers the header (footer); releasing it beyond its full height
 * starts a refresh, which calls the {@link OnRefreshListener} and lasts until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top. */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH;

        /**
         * DISABLED permits neither direction, so tryStartDrag never starts a drag in that mode.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Pulls move the header at half the finger's speed. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mShowIndicator = true;
    private OnRefreshListener<T> mOnRefreshListener;

    /**
     * True from the move that passes tryStartDrag until up, cancel, setRefreshing or
     * onRefreshComplete. While it is true, onInterceptTouchEvent takes every event from the
     * wrapped view.
     */
    private boolean mIsBeingDragged;
    /** True while the current pull is from the start (down), false from the end (up). */
    private boolean mPullFromStart = true;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * The y where the drag started, not the down point, so the touch-slop travel is not counted in
     * the shown height.
     */
    private float mPullStartY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // This runs before the subclass's field initializers, so implementations must not read
        // their own fields here.
        mRefreshableView = createRefreshableView(context, attrs);

        // Header and footer start at height 0, so they are hidden. The wrapped view has weight 1
        // and takes the remaining height, so a growing header shrinks it instead of scrolling it.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its very bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Label setters that apply to both the header and the footer. */
    public ILoadingLayout getLoadingLayoutProxy() {
        // A new proxy is made on each call, but it holds no state. Labels set through it only show
        // at the header's or footer's next state change.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setLoadingDrawable(Drawable imageDrawable) {
                mHeaderLayout.setLoadingDrawable(imageDrawable);
                mFooterLayout.setLoadingDrawable(imageDrawable);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeaderLayout.setPullLabel(pullLabel);
                mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeaderLayout.setRefreshingLabel(refreshingLabel);
                mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeaderLayout.setReleaseLabel(releaseLabel);
                mFooterLayout.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                mHeaderLayout.setTextTypeface(tf);
                mFooterLayout.setTextTypeface(tf);
            }
        };
    }

    public void setMode(Mode mode) {
        if (mode == null) {
            // Null falls back to the default mode.
            mode = Mode.PULL_FROM_START;
        }
        mMode = mode;
        // During a refresh the shown layout is left alone, so a mode change does not cut the
        // refresh short.
        if (mState != State.REFRESHING) {
            resetLayouts();
        }
    }

    /** {@code false} turns pulling off; {@code true} allows pulling down from the top. */
    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    /** Whether a pull direction indicator is shown; this implementation draws none either way. */
    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows the refreshing header, as if a pull had been released, without calling the
     * listener: the caller starts its own load and ends it with {@link #onRefreshComplete()}.
     */
    public void setRefreshing() {
        // Repeated calls do nothing until onRefreshComplete.
        if (mState == State.REFRESHING) {
            return;
        }
        mIsBeingDragged = false;
        mPullFromStart = true;
        mState = State.REFRESHING;
        // In DISABLED mode the state still becomes REFRESHING, with no header shown, until
        // onRefreshComplete.
        if (mMode != Mode.DISABLED) {
            mHeaderLayout.refreshing();
            mHeaderLayout.setShownHeight(mHeaderLayout.getContentSize());
        }
    }

    /** Ends a refresh and hides the header and footer. */
    public void onRefreshComplete() {
        // This also cuts short a pull in progress. With nothing running, the call does nothing.
        if (mState != State.RESET) {
            mState = State.RESET;
            mIsBeingDragged = false;
            resetLayouts();
        }
    }

    private void resetLayouts() {
        mHeaderLayout.reset();
        mFooterLayout.reset();
        mHeaderLayout.setShownHeight(0);
        mFooterLayout.setShownHeight(0);
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Starts a drag when the finger has moved past the touch slop, mostly vertically, in a
     * direction the mode allows, while the wrapped view is at that end.
     */
    private boolean tryStartDrag(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float dy = y - mInitialMotionY;
        float dx = x - mInitialMotionX;
        // The move must pass the slop and be steeper than 45 degrees. For example, dy=20 and dx=25
        // starts nothing.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
        } else {
            // The wrapped view scrolls instead; a pull may start from here once it reaches its end.
            mInitialMotionX = x;
            mInitialMotionY = y;
            return false;
        }
        mIsBeingDragged = true;
        // Pull distances are measured from here.
        mPullStartY = y;
        mState = State.PULL_TO_REFRESH;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, every touch goes to the wrapped view.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            mIsBeingDragged = false;
            return false;
        }
        int action = ev.getActionMasked();
        // Up or cancel ends the gesture here. If the drag had already been intercepted,
        // onTouchEvent handles the release instead.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once dragging, every later event is taken, and the framework sends the wrapped view
        // ACTION_CANCEL.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // When the drag starts, this returns true and the rest of the gesture goes to
                // onTouchEvent.
                tryStartDrag(ev);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch (for example an empty
                // list area); keep the gesture so that a pull can start from it.
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mIsBeingDragged = false;
                // Returning false gets no further events for this gesture.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    tryStartDrag(ev);
                    // This returns true even when no drag has started yet, so later moves keep
                    // arriving.
                    return true;
                }
                pullEvent(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                // A cancel, or a release short of the full height, hides the layout without a
                // refresh.
                if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshFromPull();
                } else {
                    mState = State.RESET;
                    resetLayouts();
                }
                return true;
            default:
                return false;
        }
    }

    private void pullEvent(float y) {
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        // The distance is positive in the pull direction for both header and footer.
        float distance = mPullFromStart ? y - mPullStartY : mPullStartY - y;
        // For example, a finger 150 px past the start shows 75 px. Moving back past the start
        // clamps to 0.
        int height = Math.max(0, Math.round(distance / FRICTION));
        layout.setShownHeight(height);
        // The threshold is the layout's content size. At density 2 that is 120 px shown, which
        // takes 240 px of finger travel.
        if (height >= layout.getContentSize()) {
            // The label changes only on a state change, not on every move.
            if (mState != State.RELEASE_TO_REFRESH) {
                mState = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != State.PULL_TO_REFRESH) {
            mState = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshFromPull() {
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        // The state is set before the listener runs, so a listener that calls onRefreshComplete at
        // once still resets the view.
        mState = State.REFRESHING;
        layout.refreshing();
        // The layout is held at its full height during the refresh, however far it was pulled.
        layout.setShownHeight(layout.getContentSize());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}

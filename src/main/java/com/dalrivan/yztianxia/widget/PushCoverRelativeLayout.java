/*
 * Lets a drag push a bottom view up over a top view, or pull it down to reveal the top view, by
 * changing the top view's top margin between 0 and minus the top view's first measured height.
 * init must be called first to supply both views and switch the behaviour on.
 * onInterceptTouchEvent decides when a vertical drag belongs to this layout. onTouchEvent turns
 * the drag distance into a margin through handleBottomView, and a release between the two ends
 * snaps to one end through startMoveAnimation. baseTopMargin and baseBottomMargin record the
 * bottom view's position at the start of each phase.
 */
package com.dalrivan.yztianxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class PushCoverRelativeLayout extends RelativeLayout {
    private int baseTopMargin; //底部view当前的top值
    private int baseBottomMargin;//顶部view被底部遮住的高度
    private float mDownY;
    private int mTouchSlop;
    private boolean mIsBeingDragged = false; //判断是否移动满足条件，调起事件
    private View mTopView, mBottomView; //顶部和底部的view，在init进行初始化
    private AnimListener mAnimListener = null;
    private OnStatusChangeListener mOnStatusChangeListener;
    /**
     * The last drag distance measured from the down point; its sign picks the snap direction on
     * release.
     */
    private float moveY;
    /**
     * Cached on the first non-zero read; 0 means the top view has not been measured yet.
     */
    private int mTopInitHeight;

    private boolean isSupportPush = false;//设置是否支持push，默认为false
    /**
     * Optional scrollable child. While the bottom view covers the top view, this layout takes a
     * drag only if that child is at its start.
     */
    private View mBottomListView;
    /**
     * Y of the last ACTION_DOWN; every MOVE is compared against it, not against the previous move.
     */
    private float mInterceptY;

    public PushCoverRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PushCoverRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public PushCoverRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The minimum movement in pixels before a move counts as a drag.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSupportPush) {
            return false;
        }
        final int action = ev.getAction();
        // While the top view is covered and the child is not at its start, the child keeps the
        // event so it can scroll first. For an AbsListView this means a first visible position
        // other than 0, or a first row partly scrolled off. For any other view it means a scrollY
        // of at least the touch slop.
        if ((action == MotionEvent.ACTION_MOVE) && mBottomListView != null) {
            if (isSlideTop()) {// 在top的位置才考虑脱壳
                if (mBottomListView instanceof AbsListView) {
                    if (((AbsListView) mBottomListView).getFirstVisiblePosition() == 0) {
                        View firstListChild = ((AbsListView) mBottomListView).getChildAt(0);
                        if (firstListChild != null && firstListChild.getTop() < 0) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (mBottomListView.getScrollY() >= mTouchSlop) {
                        return false;
                    }
                }
            }

        }

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            // Up or cancel ends the drag, so the next gesture has to pass the slop test again.
            case MotionEvent.ACTION_UP: {
                mIsBeingDragged = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged) { //已经满足调起滑动事件
                    return true;
                }
                final float y = ev.getY();

                final float yDiff = Math.abs(y - mInterceptY);// 只要在竖直方向满足条件，就调起事件
                // In the covered position an upward finger move is left to the children. Any other
                // move beyond the slop, up or down, starts a drag.
                if (isSlideTop() && y < mInterceptY) {
                    //底部被拉起时，不调起事件
                    mIsBeingDragged = false;
                    return false;
                } else if (yDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // mDownY is the origin for moveY in onTouchEvent, and mInterceptY is the origin
                // for the slop test.
                mDownY = ev.getY();
                mInterceptY = ev.getY();
                break;
            }

        }
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false; //是否进入事件
        // Only events that come after the intercept set mIsBeingDragged are handled; all others
        // return false.
        if (mIsBeingDragged) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownY = ev.getY();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    final float nowY = ev.getY();
                    // The distance is measured from the down point, not from the previous event,
                    // so each MOVE sets a position relative to the bases.
                    moveY = nowY - mDownY;
                    //防止上推过程中底部又位于中间
                    if (isSlideTop() || isSlideBottom()) {
                        // At either end the bases are refreshed from the bottom view's current
                        // top, so later margins are computed from that point.
                        baseBottomMargin = getTopInitHeight() - mBottomView.getTop();
                        baseTopMargin = mBottomView.getTop();
                    }
                    handleBottomView((int) moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The bases are refreshed before the end test, so startMoveAnimation starts
                    // from where the finger left the bottom view.
                    baseBottomMargin = getTopInitHeight() - mBottomView.getTop();
                    baseTopMargin = mBottomView.getTop();
                    mIsBeingDragged = false;
                    if (!isSlideTop() && !isSlideBottom()) {//在中间的情况下,松开后按滑动方向动画滑到顶部或底部
                        // A release after moveY -40 snaps to the covered end, and a release after
                        // +40 snaps to the open end.
                        startMoveAnimation(isSlideUp(moveY));
                    }
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * 处理底部位置
     *
     * @param moveY 手指在竖直方向移动的距离
     */
    private void handleBottomView(int moveY) {
        //向下滑
        int topMargin;
        // Example with a top height of 300 and the bottom view at 150, so both bases are 150.
        // moveY +100 gives |150+100| = 250, which is within 300, so topMargin = 100 - 150 = -50.
        // moveY +200 gives 350, which clamps to 0, the open end.
        if (moveY > 0) {
            // 底部初始值在中间
            if (!isSlideBottom()) {
                if (Math.abs(baseTopMargin + moveY) > getTopInitHeight()) {//下拉超过到底部再出现滚动条
                    topMargin = 0;
                } else {
                    topMargin = moveY - baseBottomMargin;
                }
            } else {
                topMargin = 0;
            }
        } else {
            // 底部初始值在中间
            if (!isSlideTop()) {
                // Example from the open end, where the bases are 300 and 0. moveY -100 gives
                // topMargin -100, while -400 exceeds 300 and clamps to -300, the covered end.
                if (Math.abs(moveY - baseBottomMargin) > getTopInitHeight()) {//上拉超过到顶部再出现滚动条
                    topMargin = -getTopInitHeight();
                } else {
                    topMargin = moveY - baseBottomMargin;
                }
            } else {//在顶部就不动了
                topMargin = -getTopInitHeight();
            }
        }

        RelativeLayout.LayoutParams lp = (LayoutParams) mTopView.getLayoutParams();
        // Only the top margin changes; the other margins are kept.
        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        mTopView.setLayoutParams(lp);
    }

    private void handleBottomViewByMargin(int topMargin) {
        RelativeLayout.LayoutParams lp = (LayoutParams) mTopView.getLayoutParams();
        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        mTopView.setLayoutParams(lp);
    }

    public void startMoveAnimation(final boolean slideUp) {
        int end;
        int start;

        //底部在中间
        if (slideUp) {
            end = -getTopInitHeight();
            // Starts from the current margin, -baseBottomMargin. For example, with the bottom view
            // at 120 and a height of 300, the start is -180.
            start = -baseBottomMargin;
        } else {//下滑到底
            end = 0;
            start = -baseBottomMargin;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (Integer) animation.getAnimatedValue();
                handleBottomViewByMargin(topMargin);
            }
        });
        // A listener set in mAnimListener replaces the default one below, so the bases are not
        // refreshed and mOnStatusChangeListener is not called when the snap ends.
        if (mAnimListener != null) {
            animator.addListener(mAnimListener);
        } else {
            animator.addListener(new AnimListener() {
                public void onAnimationStart(Animator arg0) {
                    super.onAnimationStart(arg0);

                }

                public void onAnimationEnd(Animator arg0) {
                    // Refreshes the bases from the final position, then reports onCloseEnd after
                    // an upward snap and onOpenEnd after a downward one.
                    baseBottomMargin = getTopInitHeight() - mBottomView.getTop();
                    baseTopMargin = mBottomView.getTop();

                    if (mOnStatusChangeListener != null) {
                        if (slideUp) {
                            mOnStatusChangeListener.onCloseEnd();
                        } else {
                            mOnStatusChangeListener.onOpenEnd();
                        }
                    }
                }

                public void onAnimationCancel(Animator arg0) {
                    // A cancelled snap is treated like a finished one, so the bases and the status
                    // callback are still updated.
                    this.onAnimationEnd(arg0);
                }

            });
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 初始化上下的view
     *
     * @param topView    顶部的view，一般是header
     * @param bottomView 底部的view
     */
    public void init(View topView, View bottomView) {
        mTopView = topView;
        mBottomView = bottomView;
        baseBottomMargin = 0;
        baseTopMargin = 0;
        isSupportPush = true;//设置支持push效果
    }

    public void setBottomListView(View view) {
        mBottomListView = view;
    }

    private boolean isSlideTop() { // 到顶部
        // True when the bottom view's top is 0, covering the top view.
        return mBottomView.getTop() == 0;
    }

    private boolean isSlideBottom() { // 到底部
        // True when the bottom view sits at the top height, fully revealing the top view.
        return mBottomView.getTop() == getTopInitHeight();
    }

    private int getTopInitHeight() {
        // The height is read once it is non-zero and then kept, so later size changes of the top
        // view are ignored. Before layout this returns 0 and reads the height again on the next
        // call.
        if (mTopInitHeight == 0) {
            mTopInitHeight = mTopView.getHeight();
        }
        return mTopInitHeight;
    }

    private boolean isSlideUp(float yMove) {
        return yMove < 0;
    }

    public void scrollToTop() {
        baseBottomMargin = getTopInitHeight() - mBottomView.getTop();
        baseTopMargin = mBottomView.getTop();
        mIsBeingDragged = false;
        // isSlideUp(100) is false, so this snaps the margin to 0 and the default listener reports
        // onOpenEnd.
        startMoveAnimation(isSlideUp(100));
    }

    public void scrollToBottom() {
        baseBottomMargin = getTopInitHeight() - mBottomView.getTop();
        baseTopMargin = mBottomView.getTop();
        mIsBeingDragged = false;
        // Sets the margin to 100 first. isSlideUp(-100) is then true, so the snap runs from
        // -baseBottomMargin to minus the top height and reports onCloseEnd.
        handleBottomViewByMargin(100);
        startMoveAnimation(isSlideUp(-100));
    }

    public void setOnStatusChangeListener(OnStatusChangeListener statusListener) {
        mOnStatusChangeListener = statusListener;
    }

    public OnStatusChangeListener getOnStatusChangeListener() {
        return mOnStatusChangeListener;
    }

    //动画上升到顶部，或下落到底部结束时的回调接口
    public interface OnStatusChangeListener {
        /**
         * Called by the default animation listener after an upward snap ends; onOpenEnd is called
         * after a downward one.
         */
        public void onCloseEnd();

        public void onOpenEnd();
    }

}

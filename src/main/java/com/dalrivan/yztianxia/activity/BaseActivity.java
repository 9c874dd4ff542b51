/*
 * Gives every screen a shared frame: a navigation bar with back, right image and right text
 * controls, a content area, and a page-load overlay with a spinner, icon and message. onCreate
 * registers the activity in CloseActivityClass.activityList and builds the frame, and onDestroy
 * unregisters it. The overridden setContentView inflates a subclass layout into the content area
 * instead of replacing the frame. Subclasses switch the overlay between loading, loaded and failed
 * states through the setPage methods, which work on the views found once in onCreatePageLoadView.
 */
package com.dalrivan.yztianxia.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.app.CloseActivityClass;

/**
 * 程序的Base Activity
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected ViewGroup baseLayout;
    protected ViewGroup baseNavLayout;

    protected ViewGroup baseViewLayout;

    protected ImageView backBtn;

    protected ImageView rightBtn;

    protected TextView titleView;
    protected TextView rightTxt;

    protected ImageView mPageLoadIcon;
    protected TextView mPageLoadMsg;
    protected ImageView mPageLoadProgress;
    protected View mPageLoadView;
    protected LinearLayout mPageLoadLayout;
    private AnimationDrawable mLoadingDrawable;

    /**
     * Every instance is added to CloseActivityClass.activityList before the base layout is built,
     * and removed in onDestroy. Subclasses must call super.onCreate before their own setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加至Activity管理
        CloseActivityClass.activityList.add(this);

        initBaseView();
    }

    private void initBaseView() {
        // Calls the framework setContentView directly, because the overridden version below needs
        // baseViewLayout, which is only found once this frame is in place.
        super.setContentView(R.layout.activity_base_main);

        baseLayout = (ViewGroup) findViewById(R.id.base_layout); // 整体
        baseNavLayout = (ViewGroup) findViewById(R.id.base_nav_layout); // Nav
        baseViewLayout = (ViewGroup) findViewById(R.id.base_view_layout); // 内容区域

        // nav bar title
        backBtn = (ImageView) findViewById(R.id.nav_title_back_btn);
        // The right image and right text share this listener, but onClick here acts only on the
        // back button; subclasses that override onClick handle the rest.
        backBtn.setOnClickListener(this);
        rightBtn = (ImageView) findViewById(R.id.nav_title_right_btn);
        rightBtn.setOnClickListener(this);
        rightTxt = (TextView) findViewById(R.id.nav_title_right_txt);
        rightTxt.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.nav_title_view);

        onCreatePageLoadView();
    }

    /**
     * Uses baseViewLayout to build the layout params but does not attach, then adds the view
     * explicitly. Each call appends another child, and earlier content stays.
     */
    public void setContentView(int layoutResID) {
        View mainView = LayoutInflater.from(this).inflate(layoutResID,
                baseViewLayout, false);
        baseViewLayout.addView(mainView);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backBtn)) {
            onBackPressed();
        }
    }

    /**
     * 子类需要使用页面加载动画的调用该方法，和设置是否显示加载出错view即可
     */
    protected void onCreatePageLoadView() {
        mPageLoadView = findViewById(R.id.page_load);

        mPageLoadProgress = (ImageView) findViewById(R.id.iv_page_loading);
        mPageLoadIcon = (ImageView) findViewById(R.id.page_icon);
        mPageLoadMsg = (TextView) findViewById(R.id.page_msg);
        mPageLoadLayout = (LinearLayout) findViewById(R.id.load_layout);
        // Null when the loading image has no drawable; the setPage methods check for that before
        // starting or stopping the animation.
        mLoadingDrawable = (AnimationDrawable) mPageLoadProgress.getDrawable();
    }

    /**
     * 页面加载中
     */
    protected void setPageLoading() {
        mPageLoadView.setVisibility(View.VISIBLE);
        mPageLoadProgress.setVisibility(View.VISIBLE);
        mPageLoadIcon.setVisibility(View.GONE);
        mPageLoadMsg.setVisibility(View.GONE);

        // Repeated loading calls leave an animation that is already running as it is.
        if (mLoadingDrawable != null && !mLoadingDrawable.isRunning()) {
            mLoadingDrawable.start();
        }
    }

    /**
     * 页面加载数据成功
     */
    protected void setPageLoaded() {
        mPageLoadProgress.setVisibility(View.GONE);
        mPageLoadIcon.setVisibility(View.GONE);
        mPageLoadMsg.setVisibility(View.GONE);
        mPageLoadView.setVisibility(View.GONE);

        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
    }

    /**
     * 页面加载数据失败
     * 
     * @param icon
     *            ：icon图标
     * @param msg
     *            ：提示语
     */
    protected void setPageLoaded(int code, int icon, String msg) {
        mPageLoadProgress.setVisibility(View.GONE);
        mPageLoadIcon.setImageResource(icon);
        mPageLoadMsg.setText(msg);

        // Code 200 ends like setPageLoaded(): the overlay is hidden, though the icon and message
        // were already set. Any other code, for example 404, turns the load layout white and shows
        // the icon and message in the overlay.
        switch (code) {
        case 200:
            mPageLoadIcon.setVisibility(View.GONE);
            mPageLoadMsg.setVisibility(View.GONE);
            mPageLoadView.setVisibility(View.GONE);
            break;
        default:
            if (null != mPageLoadLayout) {
                mPageLoadLayout.setBackgroundColor(getResources().getColor(
                        android.R.color.white));
            }
            mPageLoadIcon.setVisibility(View.VISIBLE);
            mPageLoadMsg.setVisibility(View.VISIBLE);
            mPageLoadView.setVisibility(View.VISIBLE);
            break;
        }

        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the list stops holding this finishing activity.
        CloseActivityClass.activityList.remove(this);
        super.onDestroy();
    }

}

/*
 * Gives app fragments a shared base: a local broadcast receiver registered in onCreate and removed
 * in onDestroy passes the city-changed action to onCityChangedNotify. A page-load overlay, bound
 * by onCreatePageLoadView, switches between a spinning progress image, a hidden state and an
 * icon-plus-message error state. lazyLoad runs once, the first time the fragment is both visible
 * and has its overlay bound, whichever of the two comes first. Subclasses must call
 * onCreatePageLoadView while creating their view, before any setPageLoading or setPageLoaded call,
 * because those methods use the bound views.
 */
package com.dalrivan.yztianxia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.android.statistic.MobStatisticUtils;
import com.dalrivan.yztianxia.R;

public abstract class BaseFragment extends Fragment {

	/**
	 * Set once lazyLoad has run and never reset, so lazyLoad runs at most once per fragment
	 * instance.
	 */
	private boolean mIsLazyLoad;
	/**
	 * Becomes true when onCreatePageLoadView binds the overlay views; together with the visible
	 * hint it decides when loading may start.
	 */
	private boolean mViewIsPrepared;
	/** The last visible hint; only a pager sends one. */
	private boolean mIsVisibleHint;
	protected View mPageLoadView;
	protected LinearLayout mPageLoadLayout;
	protected ImageView mPageLoadIcon;
	protected TextView mPageLoadMsg;
	protected ImageView mPageLoadProgress;
	public static final String CityChangedAction = "city_changed_action";
	/**
	 * Obtained in onCreate; onDestroy unregisters the receiver through this same manager.
	 */
	LocalBroadcastManager localBroadcastManager = null;
	AnimationDrawable mLoadingDrawable;

	public BaseFragment() {

	}

	BroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before registerBroadcastReceiver, which registers through this manager.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		registerBroadcastReceiver();
	}

	private void registerBroadcastReceiver() {

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null == intent || null == intent.getAction()) {
					return;
				}

				// Only the city-changed action reaches subclasses, and the filter below lists no
				// other action.
				if (CityChangedAction.equals(intent.getAction())) {
					onCityChangedNotify();
				}

			}

		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CityChangedAction);

		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unRegisterBroadcastReceiver() {
		if (broadcastReceiver != null) {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page starts in the loading state only if a subclass bound the overlay in
		// onCreatePageLoadView.
		if (mPageLoadView != null)
			setPageLoading();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobStatisticUtils.getInstance().onFragResume(getClass().getSimpleName());
		// A visible hint that arrived before the view was prepared loads now.
		if (mIsVisibleHint && mViewIsPrepared) {
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobStatisticUtils.getInstance().onFragPause(getClass().getSimpleName());
	}

	/**
	 * 收到城市切换广播时调用，子类按需重写
	 */
	protected void onCityChangedNotify() {
	}

	protected View onCreatePageLoadView(View view) {
		mPageLoadView = view.findViewById(R.id.page_load);
		mPageLoadProgress = (ImageView) view.findViewById(R.id.iv_page_loading);
		mPageLoadIcon = (ImageView) view.findViewById(R.id.page_icon);
		mPageLoadMsg = (TextView) view.findViewById(R.id.page_msg);
		mPageLoadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
		mViewIsPrepared = true;

		// A non-null drawable that is not an AnimationDrawable would throw ClassCastException
		// here, so iv_page_loading needs an animation-list drawable.
		mLoadingDrawable = (AnimationDrawable) mPageLoadProgress.getDrawable();
		
		return view;
	}

	protected void setPageLoading() {
		mPageLoadView.setVisibility(View.VISIBLE);
		mPageLoadProgress.setVisibility(View.VISIBLE);
		mPageLoadIcon.setVisibility(View.GONE);
		mPageLoadMsg.setVisibility(View.GONE);
		// Skips start while already animating, so repeated loading calls leave a running animation
		// alone.
		if(mLoadingDrawable!=null&&!mLoadingDrawable.isRunning()){
			mLoadingDrawable.start();
		}
	}

	protected void setPageLoaded() {
		mPageLoadProgress.setVisibility(View.GONE);
		mPageLoadIcon.setVisibility(View.GONE);
		mPageLoadMsg.setVisibility(View.GONE);
		mPageLoadView.setVisibility(View.GONE);

		if(mPageLoadProgress!=null){
			 if(mLoadingDrawable!=null&&mLoadingDrawable.isRunning()){
				 mLoadingDrawable.stop();
			 }
		}
	}

	/**
	 * 
	 * @param code
	 *            200:表示成功,其他:表示失败
	 * @param icon
	 *            失败时显示的图标
	 * @param msg
	 *            失败时显示的提示
	 */
	protected void setPageLoaded(int code, int icon, String msg) {
		mPageLoadProgress.setVisibility(View.GONE);
		mPageLoadIcon.setImageResource(icon);
		mPageLoadMsg.setText(msg);
		// Example: code 200 hides the whole overlay, so the icon and message set above stay
		// hidden; 500 or any other value shows both, on white when load_layout exists.
		switch (code) {
		case 200:
			mPageLoadIcon.setVisibility(View.GONE);
			mPageLoadMsg.setVisibility(View.GONE);
			mPageLoadView.setVisibility(View.GONE);
			break;

		default:
			if (mPageLoadLayout != null)
				mPageLoadLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
			mPageLoadIcon.setVisibility(View.VISIBLE);
			mPageLoadMsg.setVisibility(View.VISIBLE);
			mPageLoadView.setVisibility(View.VISIBLE);
			break;
		}
		if(mPageLoadProgress!=null){
			 if(mLoadingDrawable!=null&&mLoadingDrawable.isRunning()){
				 mLoadingDrawable.stop();
			 }
		}
	}

	/**
	 * 可见且视图已准备好时才加载数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView; then onResume loads.
		mIsVisibleHint = isVisibleToUser;
		if (isVisibleToUser && mViewIsPrepared) {
			loadData();
		}
	}

	/**
	 * 真正请求数据
	 */
	private void loadData() {
		if (!mIsLazyLoad) {
			lazyLoad();
			// The flag is set only after lazyLoad returns, so if lazyLoad throws it stays false
			// and a later call tries again.
			mIsLazyLoad = true;
		}
	}

	/**
	 * 子类重写该方法加载数据，只在首次可见时调用一次
	 */
	protected void lazyLoad() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPageLoadProgress!=null){
			 if(mLoadingDrawable!=null&&mLoadingDrawable.isRunning()){
				 mLoadingDrawable.stop();
			 }
		}
		// Pairs with the registration in onCreate, so city broadcasts stop reaching this fragment
		// after it is destroyed.
		unRegisterBroadcastReceiver();
	}
	
}

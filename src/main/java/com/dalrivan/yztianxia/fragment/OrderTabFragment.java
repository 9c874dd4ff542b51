/*
 * Hosts three OrderFragment tabs, for all orders, orders waiting for payment and paid orders, in a
 * ViewPager with a tab strip. The fragments are created once in onActivityCreated, and each is
 * registered with the shared OrderStateWatcher so that order changes made elsewhere refresh them.
 * TabAdapter hands out those same instances by position. The starting tab comes from the key_tab
 * intent extra, a successful payment result moves to the paid tab, and the finish listener's
 * canFinish is true only while the first tab is showing.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.android.utils.DensityUtil;
import com.core.android.widget.PagerSlidingTabStrip;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivity;
import com.dalrivan.yztianxia.adapter.BaseFragmentStatePagerAdapter;
import com.dalrivan.yztianxia.interf.OrderStateWatcher;
import com.dalrivan.yztianxia.model.OrderTypeEnum;

/**
 * 订单
 */
public class OrderTabFragment extends BaseFragment {

	private PagerSlidingTabStrip mTabs;
	private OrderStateWatcher orderStateWatcher;

	private OrderFragment allFragment;
	private OrderFragment waitPayFragment;
	private OrderFragment payedFragment;
	private ViewPager mViewPager;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ordertab, container, false);
		mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabs);
		mTabs.setShouldExpand(false);
		mViewPager = (ViewPager) view.findViewById(R.id.pager_view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderStateWatcher = OrderStateWatcher.getInstance();

		// The null checks keep the same instances, and avoid registering them twice, if
		// onActivityCreated runs again on this fragment.
		if (allFragment == null) {
			allFragment = new OrderFragment(OrderTypeEnum.all);
			orderStateWatcher.register(allFragment);
		}

		if (waitPayFragment == null) {
			waitPayFragment = new OrderFragment(OrderTypeEnum.wait);
			orderStateWatcher.register(waitPayFragment);
		}

		if (payedFragment == null) {
			payedFragment = new OrderFragment(OrderTypeEnum.payed);
			orderStateWatcher.register(payedFragment);
		}

		// Titles come from the order_tabs array, one per tab position.
		mViewPager.setAdapter(new TabAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.order_tabs)));
		mTabs.setViewPager(mViewPager);
		mTabs.setTextColor(getActivity().getResources().getColor(R.color._666666));
		// 16 dp is converted to pixels for the strip's text size.
		mTabs.setTextSize(DensityUtil.dip2px(getActivity(), 16f));
		mTabs.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));

		((SubActivity) getActivity()).setOnFinishListener(mOnFinishListener);
		
		int currTab = getActivity().getIntent().getIntExtra("key_tab", 0);
		// key_tab defaults to 0, the all tab; 1 and 2 select the waiting and paid tabs, following
		// getItemFragment.
		mViewPager.setCurrentItem(currTab);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
			boolean isPayed = data.getBooleanExtra("key_pay_callback", false);
			if (isPayed && mViewPager != null) {
				// Index 2 is the paid tab in getItemFragment.
				mViewPager.setCurrentItem(2);
			}
		}
	}

	private SubActivity.OnFinishListener mOnFinishListener = new SubActivity.OnFinishListener() {
		@Override
		public boolean canFinish() {
			// Reports that finishing is allowed only on tab 0; on any other tab canFinish returns
			// false.
			return mViewPager.getCurrentItem() == 0;
		}
	};

	private class TabAdapter extends BaseFragmentStatePagerAdapter {

		public TabAdapter(FragmentManager fm, String[] titles) {
			super(fm, titles);
		}

		@Override
		protected Fragment getItemFragment(int index) {
			// Positions 0, 1 and 2 map to all, waiting and paid; any other position yields null.
			return index == 0 ? allFragment : index == 1 ? waitPayFragment : index == 2 ? payedFragment : null;
		}
	}
}

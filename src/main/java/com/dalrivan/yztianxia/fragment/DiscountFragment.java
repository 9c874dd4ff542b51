/*
 * Shows a brand list inside a ViewPager under a title bar with a search icon, with the tab strip
 * hidden. The tab titles come from a string array resource, and the adapter maps position 0 to the
 * brand fragment. showTab stores the wanted page and applies it at once if the pager exists;
 * otherwise onActivityCreated applies it.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.DensityUtil;
import com.core.android.widget.PagerSlidingTabStrip;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.BaseFragmentStatePagerAdapter;
import com.dalrivan.yztianxia.utils.JumpUtil;

/**
 * 优惠Fragment
 */
public class DiscountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onActivityCreated and returned by the adapter for position 0.
     */
    private BrandsFragment mBrandFragment;
    /**
     * Kept so a showTab call made before the pager exists still takes effect in onActivityCreated.
     */
    private int index;

    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private ImageView mSearchView;
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decoration, container, false);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(false);
        // The strip is still bound to the pager and styled later, but stays hidden.
        mTabs.setVisibility(View.GONE);
        mViewPager = (ViewPager) view.findViewById(R.id.pager_view);
        mSearchView = (ImageView) view.findViewById(R.id.iv_search);
        mSearchView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchView.setOnClickListener(this);
        mBrandFragment = BrandsFragment.getInstance(true);
        mViewPager.setAdapter(new DecorationAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.discount_tabs)));
        mTabs.setViewPager(mViewPager);
        mTabs.setTextColor(getActivity().getResources().getColor(R.color.white));
        mTabs.setTextSize(DensityUtil.dip2px(getActivity(), 16));
        mTabs.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        // Applies any page requested earlier through showTab.
        mViewPager.setCurrentItem(index);
    }

    public void showTab(int index) {
        this.index = index;
        // The pager is null before onCreateView has run.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                JumpUtil.discountSearchActivity(getActivity());
                break;
        }
    }

    private class DecorationAdapter extends BaseFragmentStatePagerAdapter {

        public DecorationAdapter(FragmentManager fm, String[] titles) {
            super(fm, titles);
        }

        @Override
        protected Fragment getItemFragment(int position) {
            // Only position 0 maps to a fragment; any other position yields null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mBrandFragment;
                    break;
            }
            return fragment;
        }
    }
}

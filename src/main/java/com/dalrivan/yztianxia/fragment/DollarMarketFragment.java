/*
 * Shows a two-page market: a lottery page and an exchange page, kept in step with a radio group.
 * Checking a radio button moves the pager to its page, and swiping to a page checks the matching
 * button. Both child fragments are created along with this fragment and handed out by the adapter
 * by position.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.core.android.widget.MySubViewPager;
import com.dalrivan.yztianxia.R;

/**
 * 美元商城
 */
public class DollarMarketFragment extends BaseFragment {

    /**
     * The two pages the pager shows: 抽奖 (0) and 兑换 (1).
     */
    private DrawLotteryFragment mLeftFragment = new DrawLotteryFragment();
    private ExchangeFragment mRightFragment = ExchangeFragment.getInstance(false);

    private RadioGroup mTab;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        mTab = (RadioGroup) view.findViewById(R.id.rg_tab);
        mViewPager = (ViewPager) view.findViewById(R.id.pager_view);
        // The inflated layout is returned through onCreatePageLoadView rather than directly.
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two listeners feed each other. A swipe checks a radio button, whose listener then
        // calls setCurrentItem with the page already shown.
        mTab.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager.setAdapter(new MarketAdapter(getChildFragmentManager()));
        ((MySubViewPager) mViewPager).addOnPageChangeListener(mOnPageChangerListener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave the radio group unchanged; getCount limits the
            // pager to these two.
            switch (position) {
                case 0:
                    mTab.check(R.id.rb_cj);
                    break;
                case 1:
                    mTab.check(R.id.rb_dh);
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_cj:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.rb_dh:
                    mViewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * getItem returns the two fragments created with this parent, so the pager reuses them rather
     * than building new ones.
     */
    private class MarketAdapter extends FragmentPagerAdapter {

        public MarketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mLeftFragment;
                    break;
                case 1:
                    fragment = mRightFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

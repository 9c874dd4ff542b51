/*
 * Hosts the designer and foreman finder fragments as two ViewPager pages under a tab strip, with a
 * search button. Tab titles come from a string array resource, and the adapter maps position 0 to
 * the designer page and 1 to the foreman page. showTab can run before or after the views exist: it
 * always stores the index, and onActivityCreated applies the stored index once the pager is set
 * up.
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

import com.core.android.utils.DensityUtil;
import com.core.android.widget.PagerSlidingTabStrip;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.BaseFragmentStatePagerAdapter;
import com.dalrivan.yztianxia.utils.JumpUtil;

/**
 * 装修界面
 */
public class DecorationFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mSearchView;
    private FindDesignerFragment mDesignerFragment;
    private FindForemanFragment mForemanFragment;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;

    /**
     * Requested tab position; the default 0 opens the designer page.
     */
    private int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decoration, container, false);
        mSearchView = (ImageView) view.findViewById(R.id.iv_search);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(false);
        mViewPager = (ViewPager) view.findViewById(R.id.pager_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchView.setOnClickListener(this);
        // Both pages are created here and handed out by the adapter; using the child fragment
        // manager nests them inside this fragment.
        mForemanFragment = new FindForemanFragment();
        mDesignerFragment = new FindDesignerFragment();
        mViewPager.setAdapter(new DecorationAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.decoration_tabs)));
        mTabs.setViewPager(mViewPager);
        mTabs.setTextColor(getActivity().getResources().getColor(R.color.white));
        // Converts 16dp to pixels for the current screen density.
        mTabs.setTextSize(DensityUtil.dip2px(getActivity(), 16));
        mTabs.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        mViewPager.setCurrentItem(index);
    }

    private class DecorationAdapter extends BaseFragmentStatePagerAdapter {

        public DecorationAdapter(FragmentManager fm, String[] titles) {
            super(fm, titles);
        }

        @Override
        protected Fragment getItemFragment(int index) {
            // Any position other than 0 or 1 returns null.
            return index == 0 ? mDesignerFragment : index == 1 ? mForemanFragment : null;
        }
    }

    public void showTab(int index){
        this.index = index;
        // Before onCreateView the pager is null, so only the index is stored for onActivityCreated
        // to apply.
        if (mViewPager != null)
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                JumpUtil.searchAct(getActivity());
                break;
        }
    }
}

package com.dalrivan.yztianxia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager of fragments with one page per title; the titles also label the tabs.
 */
public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private String[] mTitles;

    public BaseFragmentStatePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.mTitles = titles;
    }

    /** Builds the fragment of page index. */
    protected abstract Fragment getItemFragment(int index);

    @Override
    public Fragment getItem(int position) {
        return getItemFragment(position);
    }

    @Override
    public int getCount() {
        // Null titles give an empty pager rather than a crash; the title array alone sets the page
        // count.
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only asked for positions below getCount(), so titles are non-null here.
        return mTitles[position];
    }
}

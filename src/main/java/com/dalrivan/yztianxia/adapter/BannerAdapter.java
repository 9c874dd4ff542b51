/*
 * Supplies banner pages to a ViewPager. setData builds one ImageView per slide, each sharing the
 * caller's click listener. instantiateItem loads that slide's image URL into the prebuilt view and
 * adds it to the container. Because getItemPosition always reports POSITION_NONE, every
 * notifyDataSetChanged after setData makes the pager drop and rebuild all its pages.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<SlideModel> mBannerData;
    private List<ImageView> mFocusImages = new ArrayList<ImageView>();
    private android.view.View.OnClickListener mOnClickListener;
    private Context mContext;

    public BannerAdapter(Context mContext, android.view.View.OnClickListener l) {
        this.mContext = mContext;
        mOnClickListener = l;
    }

    /**
     * A null list gives a count of 0, so no views are built. The old views are discarded, and page
     * j always uses view j.
     */
    public void setData(List<SlideModel> data) {
        mBannerData = data;
        int len = getCount();
        mFocusImages.clear();
        for (int j = 0; j < len; j++) {

            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every page gets the same listener, so the listener must work out which slide was
            // tapped from the view it receives.
            view.setOnClickListener(mOnClickListener);
            mFocusImages.add(view);
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {

        return mBannerData.get(position);
    }

    @Override
    public int getItemPosition(Object object) {

        // Returning POSITION_NONE makes the pager treat every old page as gone, so after setData
        // it asks for fresh pages backed by the new views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough here.
        return arg0 == arg1;
    }

    public String getImageUrl(int position) {

        SlideModel slideModel = (SlideModel) getItem(position);

        return slideModel.getImg();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is created in setData, not here, so the same view is reused each time this
        // position is instantiated again.
        ImageView view = mFocusImages.get(position);
        String url = getImageUrl(position);
        AppUtils.setIcon(url, view, AppUtils.PIC_TYPE.NORMAL_PIC);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {

        return mBannerData == null ? 0 : mBannerData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (object == null) {
            return;
        }
        // The page's own view: after setData the list holds new views (maybe none), never added.
        container.removeView((View) object);
    }

}

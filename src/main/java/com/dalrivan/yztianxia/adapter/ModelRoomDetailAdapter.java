/*
 * Feeds a list view with one row per image URL given to setData, reusing any recycled ImageView
 * and loading each URL into it through AppUtils.setIcon as a normal picture.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

/**
 * Detail image list: one full-width image per row. It is empty until setData is called, which the
 * detail pages use to tell whether they still have to load.
 */
public class ModelRoomDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData runs; the caller's list is kept by reference, not copied.
     */
    private List<String> mImgList;

    public ModelRoomDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> imgUrls) {
        this.mImgList = imgUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    @Override
    public String getItem(int position) {
        // No null check is needed, because the list view asks only for positions below getCount,
        // which is 0 while the list is null.
        return mImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not survive a setData with a different list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A null or non-image convertView fails instanceof and gets a new view.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            // Full width plus adjustViewBounds lets the height follow the picture, e.g. a 2:1
            // image on a 1080 px row becomes 540 px tall.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // This runs for reused views too, so a recycled row never keeps its old picture.
        AppUtils.setIcon(getItem(position), imageView, AppUtils.PIC_TYPE.NORMAL_PIC);
        return imageView;
    }
}

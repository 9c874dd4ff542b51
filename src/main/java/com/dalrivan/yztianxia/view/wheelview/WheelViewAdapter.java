package com.dalrivan.yztianxia.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies item views to a wheel, and registers observers that are told when its data
 * changes.
 */
public interface WheelViewAdapter {
    /**
     * 取Item的数量
     *
     * @return item 的数量
     */
    int getItemsCount();

    /**
     * 根据index取Item的View
     *
     * @param index       index
     * @param convertView convert view
     * @param parent      parent view
     * @return view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a view for a slot that has no item, and may reuse convertView.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

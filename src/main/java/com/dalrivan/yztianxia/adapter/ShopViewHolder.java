/*
 * Holds the title, description and distance views of one shop row.
 */
package com.dalrivan.yztianxia.adapter;

import android.widget.TextView;

public class ShopViewHolder {

    public TextView titleView;
    public TextView desView;
    public TextView distanceView;
    
}

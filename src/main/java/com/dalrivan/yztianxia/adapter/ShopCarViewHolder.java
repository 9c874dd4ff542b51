/*
 * Holds the views of one cart row. ShopCarAdapter.getView fills it and stores it as the row's tag.
 */
package com.dalrivan.yztianxia.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ShopCarViewHolder {
	 CheckBox checkBox;
     ImageView logoView;
     TextView titleView;
     TextView descrptionView;
     TextView priceView;
     TextView accountView;
     ImageView addView;
     TextView numView;
     ImageView reduceView;
     View bottomView;	
}

/*
 * Plain holder for the row views that FavEditAdapter looks up once and fills on each bind.
 */
package com.dalrivan.yztianxia.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FavEdtViewHolder {
	CheckBox checkBox;
	ImageView logoView;
	TextView titleView;
	TextView desView;
	ViewGroup itemLayout;
}

/*
 * Holds the views of one user-center list row so an adapter can reuse them without repeated
 * lookups.
 */
package com.dalrivan.yztianxia.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class UserCenterViewHolder {
	public TextView textView;
	public TextView desView;
	CheckBox checkBox;
	public ImageView logoView;
	public View dividerView;
	public View rightView;
}

/*
 * Package-private view references set in NotificationItemAdapter.buildItemViewHolder and read
 * during binding.
 */
package com.dalrivan.yztianxia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class NotificationViewHolder {

    TextView titleView;

    TextView timeView;

    TextView contentView;

    ImageView logoView;
}

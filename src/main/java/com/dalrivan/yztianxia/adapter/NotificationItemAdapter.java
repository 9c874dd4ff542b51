/*
 * Adapts NotificationModel items to item_notification rows through AbsListAdapter's hooks: a
 * layout id, a holder built from the row view, and a bind step. The bind step fills the title,
 * content, time and a type-dependent logo.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.NotificationModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class NotificationItemAdapter extends AbsListAdapter<NotificationModel, NotificationViewHolder> {

    public NotificationItemAdapter(Context context, List<NotificationModel> list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayout() {
        return R.layout.item_notification;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reporting false makes ListView ask isEnabled for each position instead of treating every
        // row as enabled.
        return false;
    }

    @Override
    protected NotificationViewHolder buildItemViewHolder(View convertView) {
        NotificationViewHolder holder = new NotificationViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.item_notification_title_view);
        holder.timeView = (TextView) convertView.findViewById(R.id.item_notification_time_view);
        holder.contentView = (TextView) convertView.findViewById(R.id.item_notification_content_view);
        holder.logoView = (ImageView) convertView.findViewById(R.id.item_notification_logo_view);
        return holder;
    }

    @Override
    protected void bindDataToView(NotificationModel object, NotificationViewHolder viewHolder) {
        viewHolder.titleView.setText(object.getTitle());
        viewHolder.contentView.setText(object.getContent());
        // addtime holds whole seconds as text; multiplying by 1000 gives the milliseconds the
        // formatter reads, e.g. "1000" becomes 1000000. A null or non-numeric value makes
        // parseLong throw NumberFormatException.
        viewHolder.timeView.setText(AppUtils.simpleDateFormat_MM_DD_1.format(Long.parseLong(object.getAddtime())*1000));
        // Type "1" gets the message icon; any other value, including null, gets the system message
        // icon.
        if (TextUtils.equals(object.getType(), "1")) {
            viewHolder.logoView.setImageResource(R.drawable.ic_notification_message);
        } else {
            viewHolder.logoView.setImageResource(R.drawable.ic_notification_system_message);
        }
    }
}

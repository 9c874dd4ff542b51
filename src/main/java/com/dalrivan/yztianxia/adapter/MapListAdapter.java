/*
 * Turns ShopModel entries into rows showing a shop's name, address and a readable distance. It
 * supplies AbsListAdapter with the row layout, a holder of the three text views and the bind step.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.ShopModel;

import java.text.DecimalFormat;
import java.util.List;

public class MapListAdapter extends AbsListAdapter<ShopModel, ShopViewHolder> {

    public MapListAdapter(Context context, List<ShopModel> list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayout() {
        return R.layout.fragment_map_item;
    }

    @Override
    protected ShopViewHolder buildItemViewHolder(View convertView) {
        ShopViewHolder holder = new ShopViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.fragment_map_item_title_view);
        holder.desView = (TextView) convertView.findViewById(R.id.fragment_map_item_address_view);
        holder.distanceView = (TextView) convertView.findViewById(R.id.fragment_map_item_distance_view);
        return holder;
    }

    @Override
    protected void bindDataToView(ShopModel object, ShopViewHolder viewHolder) {
        viewHolder.titleView.setText(object.getName());
        viewHolder.desView.setText(object.getAddress());
        viewHolder.distanceView.setText(getDistanceShow(object.getJuli()));
    }


    /**
     * Values above 1000 are shown in kilometres with exactly two decimals, e.g. 2500 gives
     * "2.50km". Values of 1000 and below keep the raw float with "m", e.g. 350 gives "350.0m".
     * DecimalFormat uses the default locale's decimal separator.
     */
    public static String getDistanceShow(float distance) {
        String distanceShow;
        if (distance > 1000) {
            distanceShow = new DecimalFormat("#####0.00").format(distance / 1000) + "km";
        } else {
            distanceShow = distance + "m";
        }
        return distanceShow;
    }
}

/*
 * Shows each item of one order as a row with logo, title, quantity and unit price. It uses the
 * shared OrderViewHolder but fills only five of its fields.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.OrderRelationModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class OrderRelationAdapter extends AbsListAdapter<OrderRelationModel, OrderViewHolder> {

	public OrderRelationAdapter(Context mcontext, List<OrderRelationModel> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.order_relation_item;
	}

	@Override
	protected OrderViewHolder buildItemViewHolder(View convertView) {
		 OrderViewHolder viewHolder = new OrderViewHolder();
	     viewHolder.logoView = ((ImageView) convertView.findViewById(R.id.item_order_logo_view));
	     viewHolder.titleView = ((TextView) convertView.findViewById(R.id.item_order_title_view));
	     viewHolder.desView = ((TextView) convertView.findViewById(R.id.item_order_des_view));
	     viewHolder.accountView = ((TextView) convertView.findViewById(R.id.item_order_account_view));
	     viewHolder.priceView = ((TextView) convertView.findViewById(R.id.item_order_price_view));
		return viewHolder;
	}

	@Override
	protected void bindDataToView(OrderRelationModel model, OrderViewHolder holder) {
		  // Every shown field is set on each bind, so nothing from the previous item of a recycled
		  // row remains.
		  AppUtils.setIcon(model.getLog(), holder.logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
	      holder.titleView.setText(model.getTitle());
	      // The description is always blank in these rows.
	      holder.desView.setText("");
	      // Values are shown as given, without formatting: knum "2" and kprice "9.90" display as
	      // "x  2" and "¥ 9.90".
	      holder.accountView.setText("x  " + model.getKnum());
	      holder.priceView.setText("¥ "+model.getKprice());
	}

}

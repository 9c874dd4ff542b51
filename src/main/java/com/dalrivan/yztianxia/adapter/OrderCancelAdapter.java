/*
 * Lists SlidingMenuVO entries as rows of a title and a checkbox. It reuses UserCenterViewHolder
 * for those two views.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.SlidingMenuVO;

import java.util.List;

public class OrderCancelAdapter extends AbsListAdapter<SlidingMenuVO, UserCenterViewHolder> {

	public OrderCancelAdapter(Context mcontext, List<SlidingMenuVO> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.item_order_cancel;
	}

	@Override
	protected UserCenterViewHolder buildItemViewHolder(View convertView) {
		UserCenterViewHolder holder = new UserCenterViewHolder();
		holder.textView = (TextView) convertView.findViewById(R.id.item_order_cancel_title);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_order_cancel_checkbox);
		return holder;
	}

	@Override
	protected void bindDataToView(SlidingMenuVO slidingMenu, UserCenterViewHolder holder) {
		holder.textView.setText(slidingMenu.getName());
		// The box mirrors isRightHidden on each bind. No listener is attached here, so toggling
		// the box writes nothing back to the model.
		holder.checkBox.setChecked(slidingMenu.isRightHidden());
	}

}

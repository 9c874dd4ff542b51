/*
 * Feeds a ListView with one row per UserRightModel, inflating my_right_item and keeping its child
 * views in a ViewHolder stored as the row's tag. The row's look comes from two model fields. An
 * expire value of 3 selects the overdue background and text color. Otherwise the type picks a
 * brand style (0 or 1) or a goods style (2). setData swaps the backing list and redraws, and a
 * null list shows as an empty list.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.UserRightModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class UserRightAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserRightModel> list;
	private Context context;

	private class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView deadlineTv;
		TextView seperateTv;
		TextView isUsedTv;
		ImageView iconImg;
		LinearLayout bgLayout;
	}

	public UserRightAdapter(Context context, List<UserRightModel> purchases) {
		this.inflater = LayoutInflater.from(context);
		this.list = purchases;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row views are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<UserRightModel> purchases) {
		this.list = purchases;
		// Tells the attached ListView to re-query getCount and getView against the new list.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its
		// children are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_right_item, parent,
					false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.purchaseTitle);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.purchaseContent);
			holder.isUsedTv = (TextView) convertView
					.findViewById(R.id.purchaseIsUsed);
			holder.deadlineTv = (TextView) convertView
					.findViewById(R.id.purchaseDeadline);
			holder.seperateTv = (TextView) convertView
					.findViewById(R.id.purchaseSeperate);
			holder.iconImg = (ImageView) convertView
					.findViewById(R.id.brandIcon);
			holder.bgLayout = (LinearLayout) convertView
					.findViewById(R.id.purchaseLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against a list that shrank or was replaced since getCount was read.
		if (list != null && list.size() > position) {
			UserRightModel model = list.get(position);
			if (model != null) {
				// set bg pic according to user right,and font color
				if (model.getExpire() == 3) {
					// Type 0 takes the brand look, as it does when not overdue.
					if (model.getType() == 1 || model.getType() == 0) {
						holder.bgLayout
								.setBackgroundResource(R.drawable.ic_brand_gq);
					} else if (model.getType() == 2) {
						holder.bgLayout
								.setBackgroundResource(R.drawable.ic_good_gq);
					}
					holder.titleTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_over_text));
					holder.contentTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_over_text));
					holder.seperateTv.setBackgroundColor(context.getResources()
							.getColor(R.color.my_right_brand_over_text));
					holder.deadlineTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_over_text));
					holder.isUsedTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_over_text));
				} else if (model.getType() == 1 || model.getType() == 0) {
					holder.bgLayout
							.setBackgroundResource(R.drawable.ic_brand_wgq);
					holder.titleTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_text));
					holder.contentTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_text));
					holder.seperateTv.setBackgroundColor(context.getResources()
							.getColor(R.color.my_right_brand_text));
					holder.deadlineTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_text));
					holder.isUsedTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_brand_unused_text));
				} else if (model.getType() == 2) {
					holder.bgLayout
							.setBackgroundResource(R.drawable.ic_good_wgq);
					holder.titleTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_commo_text));
					holder.contentTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_commo_text));
					holder.seperateTv.setBackgroundColor(context.getResources()
							.getColor(R.color.my_right_commo_text));
					holder.deadlineTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_commo_text));
					holder.isUsedTv.setTextColor(context.getResources()
							.getColor(R.color.my_right_commo_unused_text));
				}
				AppUtils.setIcon(model.getBlog(), holder.iconImg,
						AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
				// Empty or null names show as a single space.
				holder.titleTv.setText(TextUtils.isEmpty(model.getBname()) ? " "
						: model.getBname());
				holder.contentTv
						.setText(TextUtils.isEmpty(model.getKtitle()) ? " "
								: model.getKtitle());
				// Kvalidity holds seconds as text and is multiplied by 1000 for the millisecond
				// formatter, so "1500000000" becomes 1500000000000. When it is empty the deadline
				// text is not set and a recycled row keeps its earlier text. Non-numeric text
				// makes parseLong throw NumberFormatException.
				if (!TextUtils.isEmpty(model.getKvalidity())) {
					String timeStr = AppUtils.SDF_YYY_MM_DD.format(Long
							.parseLong(model.getKvalidity()) * 1000l);
					// If formatting yields empty text, "0000/00/00" goes into the
					// purchase_deadline template instead.
					holder.deadlineTv
							.setText(TextUtils.isEmpty(timeStr) ? String
									.format(context.getResources().getString(
											R.string.purchase_deadline),
											"0000/00/00") : String.format(
									context.getResources().getString(
											R.string.purchase_deadline),
									timeStr));
				}
				// Overdue rows show the overdue label whatever isused holds; otherwise isused 1
				// means used and any other value means unused.
				if (model.getExpire() == 3) {
					holder.isUsedTv.setText(context.getResources().getString(
							R.string.purchase_is_overdu));
				} else {
					holder.isUsedTv
							.setText(model.getIsused() == 1 ? context
									.getResources().getString(
											R.string.purchase_used) : context
									.getResources().getString(
											R.string.purchase_unused));
				}
			}
		}
		return convertView;
	}

}

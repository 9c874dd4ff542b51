/*
 * Shows cart items as rows with a selection checkbox, logo, title, price, a quantity with plus and
 * minus buttons, and a bottom section that is visible only in edit mode. Selection and quantity
 * live in each ShopCarsModel as strings: "1" or "0" for selected, and decimal text for the count.
 * Each change to them, whether from a row or from setCheckAll, is followed by a call to the
 * registered OnShopCarListener. Row edits write straight into the items of the list given to
 * setData.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.ShopCarsModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * When true, each row's bottom layout is shown. setIsEdit does not redraw, so rows only change
	 * when they are next bound.
	 */
	private boolean isEdit;
	
	private List<ShopCarsModel> mList;
	
	public ShopCarAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<ShopCarsModel> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	
	public List<ShopCarsModel> getData(){
		return mList;
	}
	
	/**
	 * Marks every item "1" or "0", redraws, then notifies the listener once. With no data the
	 * method does nothing at all, not even the notify.
	 */
	public void setCheckAll(boolean isCheckAll){
		if (mList!=null) {
			if (isCheckAll) {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setIsselected("1");
				}
			}else {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setIsselected("0");
				}
			}
			notifyDataSetChanged();
			if (mListener!=null) {
				mListener.totalPirce();
			}
		}
		
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Optional; every notify site checks it for null.
	 */
	private OnShopCarListener mListener;

	public void setOnShopCarListener(OnShopCarListener listener) {
		this.mListener = listener;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShopCarViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shopcar_edit_item, parent, false);
			holder = new ShopCarViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.shopcar_edit_item_checkbox_view);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.shopcar_edit_item_logo_view);
			holder.accountView = (TextView) convertView
					.findViewById(R.id.shopcar_edit_item_account_view);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.shopcar_edit_item_title_view);
			holder.reduceView = (ImageView) convertView
					.findViewById(R.id.shopcar_edit_item_reduce_view);
			holder.addView = (ImageView) convertView
					.findViewById(R.id.shopcar_edit_item_add_view);
			holder.bottomView = convertView
					.findViewById(R.id.shopcar_edit_item_bottom_layout);
			holder.numView = (TextView) convertView
					.findViewById(R.id.shopcar_edit_item_num_view);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.shopcar_edit_item_price);

			convertView.setTag(holder);
		} else {
			holder = (ShopCarViewHolder) convertView.getTag();
		}

		// Made final so the click and check listeners below write into the item of this row.
		final ShopCarsModel shopcar = mList.get(position);

		AppUtils.setIcon(shopcar.getInfo().getLog(), holder.logoView, AppUtils.PIC_TYPE.NORMAL_PIC);

		holder.accountView.setText("x" + shopcar.getKnum());
		holder.titleView.setText(shopcar.getInfo().getTitle());
		holder.numView.setText(shopcar.getKnum());
		
		holder.priceView.setText("￥" + shopcar.getInfo().getSprice());

		if (isEdit) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
		}

		// The number view is stored as the button's tag, so the handler reads the count shown in
		// this row.
		holder.addView.setTag(holder.numView);
		holder.addView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String maxCount = shopcar.getInfo().getEnumb();

				TextView view = (TextView) v.getTag();

				// The count comes from the text, not the model, and both strings must parse as
				// integers. With enumb "5", text "3" becomes 4 in both the view and the model;
				// text "5" stays as it is and no notify happens.
				int count = Integer.parseInt(view.getText().toString());
				if (count < Integer.parseInt(maxCount)) {
					shopcar.setKnum(String.valueOf(++count));
					view.setText(String.valueOf(count));
					if (mListener != null) {
						mListener.totalPirce();
					}
				}
			}
		});

		holder.reduceView.setTag(holder.numView);
		holder.reduceView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TextView view = (TextView) v.getTag();

				int count = Integer.parseInt(view.getText().toString());
				// The count stops at zero: text "1" becomes "0" and notifies, while text "0" stays
				// "0" and does not notify. The text is rewritten either way.
				if (count > 0) {
					shopcar.setKnum(String.valueOf(--count));
					if (mListener != null) {
						mListener.totalPirce();
					}
				} else {
					count = 0;
				}
				view.setText(String.valueOf(count));
			}
		});

		// The listener from the previous bind is dropped first, so this setChecked cannot fire it
		// against the old item.
		holder.checkBox.setOnCheckedChangeListener(null);
		if ("1".equals(shopcar.getIsselected())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes the new state back as "1" or "0" and notifies so the total can be
						// recomputed.
						shopcar.setIsselected(isChecked ? "1" : "0");
						if (mListener != null) {
							mListener.totalPirce();
						}
					}
				});

		return convertView;
	}

	/**
	 * Called after a selection or quantity change so the total can be recomputed.
	 */
	public interface OnShopCarListener {
		public void totalPirce();
	}
}

/*
 * Lists SlidingMenuVO entries with an optional icon, a title, an optional description, a
 * right-hand view and a divider. All rows of one adapter use the same layout, chosen by the
 * isVertical flag given at construction. getItemViewType records that choice in mViewType, and
 * getItemViewLayout reads it back.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.SlidingMenuVO;

import java.util.List;

public class UserCenterListApdater extends AbsListAdapter<SlidingMenuVO, UserCenterViewHolder> {
/**
 * Only getItemViewType sets this field; until that runs it stays horizontal and selects
 * sliding_menu_item2.
 */
private int mViewType = ViewType_horizontal_txt;

	private boolean isVertical;

	private static final int ViewType_horizontal_txt = 0;

	private static final int ViewType_vertical_txt = 1;

	public UserCenterListApdater(Context mcontext, List<SlidingMenuVO> list, boolean isVertical) {
		super(mcontext, list);
		this.isVertical = isVertical;
	}

	@Override
	protected int getItemViewLayout() {
		int resLayoutId = R.layout.sliding_menu_item2;
		switch (mViewType) {
			case ViewType_horizontal_txt: {
				resLayoutId = R.layout.sliding_menu_item2;
				break;
			}
			case ViewType_vertical_txt: {
				resLayoutId = R.layout.sliding_menu_item1;
				break;
			}
		}
		return resLayoutId;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type; when isVertical is true the type is 1, which selects
		// sliding_menu_item1.
		if (isVertical) {
			mViewType = ViewType_vertical_txt;
		} else {
			mViewType = ViewType_horizontal_txt;
		}
		return mViewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than the highest type returned, which is 1.
		return 2;
	}

	@Override
	protected UserCenterViewHolder buildItemViewHolder(View convertView) {
		UserCenterViewHolder viewHolder = new UserCenterViewHolder();
		viewHolder.logoView = ((ImageView) convertView.findViewById(R.id.sliding_menu_item_logo_view));
		viewHolder.textView = ((TextView) convertView.findViewById(R.id.sliding_menu_item_title_view));
		viewHolder.desView = ((TextView) convertView.findViewById(R.id.sliding_menu_item_des_view));
		viewHolder.dividerView = convertView.findViewById(R.id.list_divider_view);
		viewHolder.rightView =  convertView.findViewById(R.id.sliding_menu_item_right_view);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(SlidingMenuVO slidingMenu, UserCenterViewHolder holder) {
		// A resource id of 0 means no icon: the image is left untouched and the view is hidden.
		if (slidingMenu.getResId() != 0) {
			holder.logoView.setImageResource(slidingMenu.getResId());
		}
		holder.logoView.setVisibility(slidingMenu.getResId() != 0 ? View.VISIBLE : View.GONE);
		holder.textView.setText(slidingMenu.getName());
		if (!TextUtils.isEmpty(slidingMenu.getDescription())) {
			holder.desView.setText(slidingMenu.getDescription());
			holder.desView.setVisibility(View.VISIBLE);
		} else {
			holder.desView.setVisibility(View.GONE);
		}
		// With 5 entries, the divider is hidden when getCurrentPosition() is 4 and shown
		// otherwise.
		holder.dividerView.setVisibility(getCurrentPosition() == getCount() - 1 ? View.GONE : View.VISIBLE);
		// findViewById returns null when the layout has no right view, so it is only set when
		// present.
		if(holder.rightView !=null){
			holder.rightView.setVisibility(slidingMenu.isRightHidden() ? View.GONE : View.VISIBLE);
		}
	}

}

/*
 * Shows a product's detail images in a vertical list, loading only the first image at first and
 * the rest once the more view is tapped. contentList holds the URLs from the latest setData,
 * itemGroupLayout holds the image rows, and moreView sits below them. Each row hides its brand and
 * name text, so only the image is visible.
 */
package com.dalrivan.yztianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailContentView extends LinearLayout implements
		OnClickListener {

	private List<String> contentList = new ArrayList<String>();
	private LinearLayout itemGroupLayout;
	private View moreView;

	public GoodsDetailContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		itemGroupLayout = new LinearLayout(getContext());
		itemGroupLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemGroupLayout);
		moreView = LayoutInflater.from(getContext()).inflate(
				R.layout.goodsdetail_content_more, null);
		moreView.setOnClickListener(this);
		addView(moreView);
	}

	/**
	 * Null is ignored and keeps the current rows. Any other list replaces the URLs and rows; an
	 * empty list leaves no rows but still shows the more view.
	 */
	public void setData(List<String> list) {
		if (list != null) {
			contentList.clear();
			contentList.addAll(list);
			itemGroupLayout.removeAllViews();
			// New content starts folded again, with the more view shown.
			moreView.setVisibility(View.VISIBLE);
			if (!contentList.isEmpty()) {
				String imageUrl = contentList.get(0);
				ViewHolder viewHolder = getItemView();
				AppUtils.setIcon(imageUrl, viewHolder.logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
				viewHolder.brandView.setVisibility(View.GONE);
				viewHolder.nameView.setVisibility(View.GONE);
				itemGroupLayout.addView(viewHolder.itemView);
			}
		}
	}

	/**
	 * Adds rows from index 1 onward, because setData already added index 0. Example: four URLs
	 * give one row on setData and three more here.
	 */
	private void setRestData() {
		if (contentList.size() > 1) {
			for (int i = 1; i < contentList.size(); i++) {
				String imageUrl = contentList.get(i);
				ViewHolder viewHolder = getItemView();
				AppUtils.setIcon(imageUrl, viewHolder.logoView, AppUtils.PIC_TYPE.NORMAL_PIC);
				viewHolder.brandView.setVisibility(View.GONE);
				viewHolder.nameView.setVisibility(View.GONE);
				itemGroupLayout.addView(viewHolder.itemView);
			}
		}
	}

	private ViewHolder getItemView() {
		ViewHolder holder = new ViewHolder();
		holder.itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.goodsdetail_content_item, null);
		holder.logoView = (ImageView) holder.itemView
				.findViewById(R.id.fragment_goods_detail_content_logoview);
		holder.brandView = (TextView) holder.itemView
				.findViewById(R.id.fragment_goods_detail_content_brandview);
		holder.nameView = (TextView) holder.itemView
				.findViewById(R.id.fragment_goods_detail_content_nameview);
		return holder;
	}

	/**
	 * moreView hides itself after expanding, so the rest is added at most once per setData. With a
	 * single URL, the tap adds nothing and only hides the view.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(moreView)) {
			setRestData();
			moreView.setVisibility(View.GONE);
		}
	}

	private static class ViewHolder {
		View itemView;
		ImageView logoView;
		TextView brandView;
		TextView nameView;
	}
}

/*
 * Vertical list that inflates one text row for each service message and shows that message's text.
 */
package com.dalrivan.yztianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.InitDataModel;

import java.util.List;

public class GoodsDetailServiceLayout extends LinearLayout {

	public GoodsDetailServiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Appends rows without removing earlier ones, so each call adds to what is shown. The list
	 * must not be null.
	 */
	public void setData(List<InitDataModel.MessageModel> list) {
		for (InitDataModel.MessageModel serviceGuidelineModel : list) {
			View itemView = LayoutInflater.from(getContext()).inflate(
					R.layout.serviceguideline_item, null);
			TextView txtView = (TextView) itemView
					.findViewById(R.id.serviceguideline_item_txtview);
			txtView.setText(serviceGuidelineModel.getMessage());
			addView(itemView);
		}
	}
}

/*
 * Vertical list of title and value rows built from Data pairs, where only the last row's value can
 * fold. That value is cut to two lines' worth of characters, estimated by measuring each character
 * against the display width minus the row's padding. The cut text gets a trailing ellipsis and an
 * arrow that toggles between full and shortened text. The full text is kept in the value view's
 * tag, and the collapsed state is kept in the arrow's tag.
 */
package com.dalrivan.yztianxia.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class DesignerDescripView extends LinearLayout {

	public DesignerDescripView(Context context) {
		this(context, null);
	}

	public DesignerDescripView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty list returns early and keeps whatever rows were already shown; any other
	 * list replaces all rows.
	 */
	public void setData(List<Data> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Data data = list.get(i);
			final ViewHolder viewHolder = new ViewHolder(getContext());
			viewHolder.titleView.setText(data.title);
			if (i == list.size() - 1) {
				int lineCharCount = calculateLineCharCount(viewHolder.viewGroup,
						data.param);
				// Two lines' worth of characters. Example: a 1080 px display, 40 px of padding and
				// 40 px per character give 26 characters per line. A 60-character value is then
				// cut to 52 characters plus the ellipsis, while a 50-character value is shown
				// whole with the arrow hidden.
				int partCount = lineCharCount * 2;
				if (data.param.length() <= partCount) {
					viewHolder.paramView.setText(data.param);
					viewHolder.expandView.setVisibility(View.GONE);
				} else {
					viewHolder.paramView.setText(getShowShotStr(viewHolder.viewGroup,
							data.param));
					viewHolder.paramView.setTag(data.param);
					viewHolder.expandView.setVisibility(View.VISIBLE);
					viewHolder.expandView.setTag(true);
					viewHolder.expandView
							.setImageResource(R.drawable.ic_designer_down_logo);
					viewHolder.expandView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A true tag means collapsed, so expand to the full text kept in the
							// value view's tag; otherwise shorten the text again.
							if (((Boolean) viewHolder.expandView.getTag())) {
								viewHolder.expandView.setTag(false);
								viewHolder.paramView.setText(viewHolder.paramView.getTag()
										.toString());
								viewHolder.expandView
										.setImageResource(R.drawable.ic_designer_up_logo);
							} else {
								viewHolder.expandView.setTag(true);
								viewHolder.paramView.setText(getShowShotStr(
										viewHolder.viewGroup, data.param));
								viewHolder.expandView
										.setImageResource(R.drawable.ic_designer_down_logo);
							}
						}
					});

				}
			} else {
				viewHolder.paramView.setText(data.param);
			}
			addView(viewHolder.viewGroup);
		}

	}

	/**
	 * Uses the same two-line count that the caller compared against, so the substring end stays
	 * within the text here.
	 */
	private String getShowShotStr(ViewGroup viewGroup, String data) {
		int lineCharCount = calculateLineCharCount(viewGroup, data);
		return data.substring(0, lineCharCount * 2) + "...";
	}

	public boolean isEmpty() {
		return getChildCount() == 0;
	}

	/**
	 * Counts the leading characters that fit on one line at the navi_text_size pixel size,
	 * stopping at the first character wider than the remaining space. Returns 0 for null content.
	 */
	private int calculateLineCharCount(View view, String content) {
		int textSize = getResources().getDimensionPixelSize(
				R.dimen.navi_text_size);
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		if (content != null) {
			char[] textCharArray = content.toCharArray();
			float drawedWidth = 0;
			int lineCharCount = 0;
			int screenWidth = AppUtils.getDisPlayWidth(getContext());
			int padding = view.getPaddingLeft() + view.getPaddingRight();
			for (int i = 0; i < textCharArray.length; i++) {
				float charWidth = paint.measureText(textCharArray, i, 1);

				if (screenWidth - padding - drawedWidth < charWidth) {
					return lineCharCount;
				} else {
					drawedWidth += charWidth;
					++lineCharCount;
				}
			}
			return lineCharCount;
		}
		return 0;
	}

	private class ViewHolder {
		ViewGroup viewGroup;
		TextView titleView;
		TextView paramView;
		ImageView expandView;

		public ViewHolder(Context context) {
			addTableRowView(context);
		}

		private void addTableRowView(Context context) {
			viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.two_param_item, null);
			titleView = (TextView) viewGroup.findViewById(R.id.item_tv1);
			paramView = (TextView) viewGroup.findViewById(R.id.item_tv2);
			expandView = (ImageView) viewGroup.findViewById(R.id.item_expand_view);
		}
	}

	public static class Data {
		String title;
		String param;

		public Data(String title, String param) {
			this.title = title;
			this.param = param;
		}

	}
}

/*
 * Binds DesignerModel entries to list rows showing a round avatar, name, type, a joined list of
 * style names, years of work, appointment count, case count and up to three case preview images.
 * setData replaces the list and refreshes the view; before it is called the list counts as empty.
 * Each row's ViewHolder finds its child views lazily and caches them, so a recycled row looks each
 * one up only once.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter{
	private Context mContex;
	private List<DesignerModel> mDataList ;

	public ExchangeAdapter(Context context) {
		mContex = context;
	}

	public void setData(List<DesignerModel> data) {
		mDataList = data;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		private View mView;
		private ImageView mUserIconView;
		private TextView mUserNameView;
		private TextView mUserStyleView;
		private TextView mStyleView;
		private ImageView mIvStyleView;
		private TextView mUserAgeView;
		private TextView mYuYueCount;
		private LinearLayout mDemoLayout;
		private ImageView mImageShow1;
		private ImageView mImageShow2;
		private ImageView mImageShow3;
		private TextView mImageCountView;

		public ViewHolder(View v) {
			mView = v;
		}

		public ImageView getmUserIconView() {
			if (mUserIconView == null) {
				mUserIconView = (ImageView) mView.findViewById(R.id.user_icon);
			}
			return mUserIconView;
		}

		public TextView getmUserNameView() {
			if (mUserNameView == null) {
				mUserNameView = (TextView) mView.findViewById(R.id.user_name);
			}
			return mUserNameView;
		}

		public TextView getmUserStyleView() {
			if (mUserStyleView == null) {
				mUserStyleView = (TextView) mView.findViewById(R.id.user_style);
			}
			return mUserStyleView;
		}

		public TextView getmStyleView() {
			if (mStyleView == null) {
				mStyleView = (TextView) mView.findViewById(R.id.tv_style);
			}
			return mStyleView;
		}

		public ImageView getmIvStyleView() {
			if (mIvStyleView == null) {
				mIvStyleView = (ImageView) mView.findViewById(R.id.iv_style);
			}
			return mIvStyleView;
		}

		public TextView getmUserAgeView() {
			if (mUserAgeView == null) {
				mUserAgeView = (TextView) mView.findViewById(R.id.tv_age);
			}
			return mUserAgeView;
		}

		public TextView getmYuYueCount() {
			if (mYuYueCount == null) {
				mYuYueCount = (TextView) mView.findViewById(R.id.tv_count);
			}
			return mYuYueCount;
		}

		public ImageView getmImageShow1() {
			if (mImageShow1 == null) {
				mImageShow1 = (ImageView) mView.findViewById(R.id.iv_show1);
			}
			return mImageShow1;
		}

		public ImageView getmImageShow2() {
			if (mImageShow2 == null) {
				mImageShow2 = (ImageView) mView.findViewById(R.id.iv_show2);
			}
			return mImageShow2;
		}

		public ImageView getmImageShow3() {
			if (mImageShow3 == null) {
				mImageShow3 = (ImageView) mView.findViewById(R.id.iv_show3);
			}
			return mImageShow3;
		}

		public TextView getmImageCountView() {
			if (mImageCountView == null) {
				mImageCountView = (TextView) mView
						.findViewById(R.id.tv_demo_count);
			}
			return mImageCountView;
		}

		public LinearLayout getmDemoLayout() {
			if (mDemoLayout == null) {
				mDemoLayout = (LinearLayout) mView.findViewById(R.id.ll_demo);
			}
			return mDemoLayout;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be shown before setData has been
		// called.
		return mDataList == null ? 0 : mDataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContex).inflate(
					R.layout.item_designer, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		DesignerModel item = mDataList.get(position);

		mViewHolder.getmUserNameView().setText(item.getName());
		mViewHolder.getmUserStyleView().setText(item.getType());
		AppUtils.setIcon(item.getThum(), mViewHolder.getmUserIconView(),
				AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);

		// Joins the style names with " | " between them and none after the last: ["A","B","C"]
		// gives "A | B | C". The tname list must be non-null here, since its size is read without
		// a check.
		StringBuffer tname = new StringBuffer();
		for (int i = 0; i < item.getTname().size(); i++) {
			tname.append(item.getTname().get(i));
			if (i < item.getTname().size() - 1) {
				tname.append(" | ");
			}
		}
		// The style icon is shown only when the joined text is non-empty and is not the literal
		// word "null", which StringBuffer produces when a single null entry is appended.
		if (tname.length() > 0 && !"null".equals(tname.toString().trim())) {
			mViewHolder.getmIvStyleView().setVisibility(View.VISIBLE);
			mViewHolder.getmStyleView().setVisibility(View.VISIBLE);
		} else {
			mViewHolder.getmIvStyleView().setVisibility(View.GONE);
			mViewHolder.getmStyleView().setVisibility(View.VISIBLE);
		}
		mViewHolder.getmStyleView().setText(tname.toString());
		// Numbers go into fixed Chinese labels for years of work and appointments; for example,
		// undergo 5 and appointment 12 give "从业5年" and "预约12次".
		mViewHolder.getmUserAgeView().setText("从业" + item.getUndergo() + "年");
		mViewHolder.getmYuYueCount().setText("预约" + item.getAppointment()
				+ "次");
		mViewHolder.getmImageCountView().setText(String.valueOf(item.getCasecount()) + "套案例");

		if (item.getCaseimgs() != null && item.getCaseimgs().size() > 0) {
			mViewHolder.getmDemoLayout().setVisibility(View.VISIBLE);
			mViewHolder.getmImageCountView().setVisibility(View.VISIBLE);
			// All three preview slots are made invisible first so that a recycled row drops its
			// previous images; INVISIBLE rather than GONE keeps each slot's space, so shown images
			// stay in their places.
			mViewHolder.getmImageShow1().setVisibility(View.INVISIBLE);
			mViewHolder.getmImageShow2().setVisibility(View.INVISIBLE);
			mViewHolder.getmImageShow3().setVisibility(View.INVISIBLE);
			// Only the first three URLs are used: two URLs show slots one and two and leave slot
			// three invisible, and any URL past the third is ignored.
			for (int i = 0; i < item.getCaseimgs().size(); i++) {
				String url = item.getCaseimgs().get(i);
				if (i == 0) {
					mViewHolder.getmImageShow1().setVisibility(View.VISIBLE);
					AppUtils.setIcon(url, mViewHolder.getmImageShow1(),
							AppUtils.PIC_TYPE.NORMAL_PIC);
				} else if (i == 1) {
					mViewHolder.getmImageShow2().setVisibility(View.VISIBLE);
					AppUtils.setIcon(url, mViewHolder.getmImageShow2(),
							AppUtils.PIC_TYPE.NORMAL_PIC);
				} else if (i == 2) {
					mViewHolder.getmImageShow3().setVisibility(View.VISIBLE);
					AppUtils.setIcon(url, mViewHolder.getmImageShow3(),
							AppUtils.PIC_TYPE.NORMAL_PIC);
				}
			}
		} else {
			// With no case images, both the preview strip and the case count label are hidden,
			// even when casecount is non-zero.
			mViewHolder.getmDemoLayout().setVisibility(View.GONE);
			mViewHolder.getmImageCountView().setVisibility(View.GONE);
		}

		return convertView;

	}
}

/*
 * Binds comment entries to list rows, each showing the author's round avatar, name, relative post
 * time, text and a block of reply lines. Data arrives through setData, which refreshes the list;
 * until then the count is zero. A tap on a row's reply control hands that row's comment to the
 * listener set with setOnReplyClickListener, if one is set.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CommentsModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class CommentsAdapter extends BaseAdapter{
	private Context mContex;
	private List<CommentsModel> mDataList;
	private OnReplyClickListener mListener;

	public CommentsAdapter(Context context) {
		mContex = context;
	}

	public void setData(List<CommentsModel> data) {
		mDataList = data;
		this.notifyDataSetChanged();
	}

	public void setOnReplyClickListener(OnReplyClickListener listener) {
		mListener = listener;
	}

	/**
	 * Holds the row view and looks each child up only on first request, caching it so that later
	 * binds of a recycled row skip findViewById.
	 */
	public class ViewHolder {
		private View mView;
		private ImageView mUserIconView;
		private TextView mUserNameView;
		private TextView mContentView;
		private TextView mTimeView;
		private TextView mReplyView;
		private LinearLayout mReplyLayout;

		public ViewHolder(View v) {
			mView = v;
		}

		public ImageView getmUserIconView() {
			if (mUserIconView == null) {
				mUserIconView = (ImageView) mView.findViewById(R.id.iv_icon);
			}
			return mUserIconView;
		}

		public TextView getmUserNameView() {
			if (mUserNameView == null) {
				mUserNameView = (TextView) mView.findViewById(R.id.tv_name);
			}
			return mUserNameView;
		}

		public TextView getContentView() {
			if (mContentView == null) {
				mContentView = (TextView) mView.findViewById(R.id.tv_content);
			}
			return mContentView;
		}

		public TextView getTimeView() {
			if (mTimeView == null) {
				mTimeView = (TextView) mView.findViewById(R.id.tv_time);
			}
			return mTimeView;
		}

		public TextView getReplyView() {
			if (mReplyView == null) {
				mReplyView = (TextView) mView.findViewById(R.id.tv_reply);
			}
			return mReplyView;
		}

		public LinearLayout getReplyLayout() {
			if (mReplyLayout == null) {
				mReplyLayout = (LinearLayout) mView.findViewById(R.id.ll_reply);
			}
			return mReplyLayout;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells the list view not to assume every row is enabled, so it asks isEnabled for each
		// position.
		return false;
	}

	@Override
	public int getCount() {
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
					R.layout.item_comments, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final CommentsModel item = mDataList.get(position);

		mViewHolder.getmUserNameView().setText(item.getNickname());
		// add_time is read as a whole number of seconds and multiplied into milliseconds for
		// getLastTime, so "1500000000" becomes 1500000000000; a null or non-numeric value makes
		// parseLong throw.
		long time = Long.parseLong(item.getAdd_time())*1000;
		mViewHolder.getTimeView().setText(AppUtils.getLastTime(time));
		mViewHolder.getContentView().setText(item.getContent());

		AppUtils.setIcon(item.getHeadimage(), mViewHolder.getmUserIconView(),
				AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);

		// A new listener is set on every bind so that a recycled row reports the comment it now
		// shows, not the one it was built for.
		mViewHolder.getReplyView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onReply(item);
						}
					}
				});

		if (item.getSubcommon() != null && item.getSubcommon().size() > 0) {
			// Old reply lines are removed first because a recycled row still holds the TextViews
			// added for its previous comment.
			mViewHolder.getReplyLayout().removeAllViews();
			mViewHolder.getReplyLayout().setVisibility(View.VISIBLE);
			for (int i = 0; i < item.getSubcommon().size(); i++) {
				CommentsModel.Subcomment subComment = item.getSubcommon().get(i);
				TextView replyContentView = new TextView(mContex);
				// Each reply line reads: the replier's name, the reply word, the replied-to name,
				// then the content, with both names coloured through HTML font tags.
				replyContentView.setText(Html.fromHtml("<font color=\"#e66c18\">"
								+ subComment.getNickname()+"</font> 回复 <font color=\"#e66c18\">"+subComment.getTousernickname()
								+ "</font> : " + subComment.getContent()));
				replyContentView.setTextSize(DensityUtil.sp2px(mContex, 5));
				replyContentView.setTextColor(mContex.getResources().getColor(R.color._777777));
				mViewHolder.getReplyLayout().addView(replyContentView);
			}
		} else {
			// Without replies the block is emptied and hidden so that it takes no space in the
			// row.
			mViewHolder.getReplyLayout().removeAllViews();
			mViewHolder.getReplyLayout().setVisibility(View.GONE);
		}

		return convertView;

	}

	public interface OnReplyClickListener {
		public void onReply(CommentsModel item);
	}
}

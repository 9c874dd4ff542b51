/*
 * Shows a full-width drop-down popup under an anchor view with two choices and reports the pick as
 * a number. The constructor inflates the layout and builds the popup. popupWindwShowing() opens it
 * below the anchor. A tap on either choice notifies the registered listener, then closes the
 * popup.
 */
package com.dalrivan.yztianxia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;

public class SearchPullDownWidget {
	
	private PopupWindow selectPopupWindow = null;
	private View showView = null;
	private Context mContext = null;
	private TextView mBrandsView;
	private TextView mGoodsView;
	
	private SeleteDataListener mListener = null;
	
	/**
	 * Brand reports 1 and goods reports 2; any other id reports nothing, but the popup still
	 * closes.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_brand:
				setSelected(1);
				break;
			case R.id.tv_goods:
				setSelected(2);
				break;
			}
			dismiss();
		}
	};
	
	/**
	 * The context must be an Activity, because the layout is inflated through its inflater.
	 */
	public SearchPullDownWidget(Context context,View showlocationView){
		mContext = context;
		showView = showlocationView;
		initPopuWindow();
	}
	
	
	public void setOndismissListener(OnDismissListener dismissListener){
		selectPopupWindow.setOnDismissListener(dismissListener);
	}
	
	private void initPopuWindow(){
		View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.pop_view_layout, null);
		mBrandsView = (TextView) view.findViewById(R.id.tv_brand);
		mGoodsView = (TextView) view.findViewById(R.id.tv_goods);
		
		mBrandsView.setOnClickListener(mOnClickListener);
		mGoodsView.setOnClickListener(mOnClickListener);
		
		// Passing true makes the popup focusable, so it takes key and touch input while shown.
		selectPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside taps to close the popup.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void popupWindwShowing(){
		// The zero vertical offset converts to zero pixels at any density.
		selectPopupWindow.showAsDropDown(showView, 0, DensityUtil.dip2px(mContext, 0.0f));
	}
	
	public boolean isShowing(){
		return selectPopupWindow.isShowing();
	}
	
	public void dismiss(){
		selectPopupWindow.dismiss();
	}
	
	public void setOnSelected(SeleteDataListener seleteData){
		mListener = seleteData;
	}
	
	public interface SeleteDataListener{
		public void selected(int selectedItem);
	}
	
	/**
	 * Without a listener the choice is dropped, though the popup still closes.
	 */
	private void setSelected(int selectedItem){
		if (mListener != null) {
			mListener.selected(selectedItem);
		}
	}
}

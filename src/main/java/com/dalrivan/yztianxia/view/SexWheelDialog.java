/*
 * Bottom picker dialog with a wheel of two fixed gender options. Confirming takes the text at the
 * wheel's current index, writes it into the optional target TextView, passes it to the optional
 * listener and dismisses the dialog; cancel only dismisses. Its window setup and wheel layout
 * match BankCardDialog.
 */
package com.dalrivan.yztianxia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.interf.OnWheelDialogBtnListener;
import com.dalrivan.yztianxia.view.wheelview.AbstractWheelTextAdapter;
import com.dalrivan.yztianxia.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SexWheelDialog extends Dialog implements View.OnClickListener {

	WheelView sexView;
	Button cancelBtn;
	Button button;
	private List<String> sexList = new ArrayList<String>();
	private TimeAdapter sexViewAdapter;
	private TextView targetView;

	public SexWheelDialog(Context context, TextView targetView) {
		super(context, R.style.time_dialog);
		this.targetView = targetView;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initContentView(context));
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.view_animation);
	}

	private View initContentView(Context context) {
		View wheelView = LayoutInflater.from(context).inflate(
				R.layout.sex_wheel_view, null);
		sexView = (WheelView) wheelView
				.findViewById(R.id.sex_wheel_view_pre);
		button = (Button) wheelView.findViewById(R.id.time_wheel_view_btn);
		button.setOnClickListener(this);
		cancelBtn = (Button) wheelView
				.findViewById(R.id.time_wheel_view_left_btn);
		cancelBtn.setOnClickListener(this);
		setViewAdapter(context);
		return wheelView;
	}

	/**
	 * Runs once from the constructor; the two options are appended in order, so they sit at index
	 * 0 and index 1.
	 */
	private void setViewAdapter(Context context) {
		sexList.add("男");
		sexList.add("女");
		sexViewAdapter = new TimeAdapter(context, sexList);
		sexView.setViewAdapter(sexViewAdapter);
	}

	/**
	 * Valid positions are 0 and 1, matching the two options.
	 */
	public void setCurrentItem(int position) {
		sexView.setCurrentItem(position);
	}

	/**
	 * The listener receives the same option text that is written to the target view.
	 */
	@Override
	public void onClick(View v) {
		if (button.equals(v)) {
			String sex = sexList.get(sexView.getCurrentItem());
			if (targetView != null) {
				targetView.setText(sex);
			}
			if (mListener != null) {
				mListener.onBtnCallBack(this, sex);
			}
			dismiss();
		} else if (cancelBtn.equals(v)) {
			dismiss();
		}
	}

	/**
	 * Set through setDialogBtnClickListener. When it is null, confirming still updates the target
	 * view and closes the dialog.
	 */
	private OnWheelDialogBtnListener mListener;

	public void setDialogBtnClickListener(OnWheelDialogBtnListener listener) {
		this.mListener = listener;
	}

	/**
	 * Adapter over the given option list; getItem writes each option's text into the item layout's
	 * textView.
	 */
	private class TimeAdapter extends AbstractWheelTextAdapter {

		public List<String> list;

		protected TimeAdapter(Context context, List<String> list) {
			super(context, R.layout.time_wheel_view_item, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView itemTextView = (TextView) view.findViewById(R.id.textView);
			itemTextView.setText(list.get(index));
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}

	}
}

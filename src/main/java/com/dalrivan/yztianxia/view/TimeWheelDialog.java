/*
 * Shows a bottom-anchored three-wheel date picker: years from 1915 to the current year, twelve
 * months, and the days of the chosen month. Each wheel position indexes the list behind it. Any
 * year or month change rebuilds the day list and its adapter. Confirming joins the three selected
 * strings with File.separator, writes the result into the optional target TextView, notifies the
 * optional listener, and dismisses the dialog.
 */
package com.dalrivan.yztianxia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.interf.OnWheelDialogBtnListener;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.view.wheelview.AbstractWheelTextAdapter;
import com.dalrivan.yztianxia.view.wheelview.OnWheelChangedListener;
import com.dalrivan.yztianxia.view.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeWheelDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

	WheelView yearView, monthView, dayView;
	Button button, cancelBtn;

	private TimeAdapter yearViewAdapter;

	private TimeAdapter monthViewAdapter;

	private TimeAdapter dayViewAdapter;

	private SufTimeAdapter sufViewAdapter;

	/**
	 * Kept index-aligned with the wheels: onClick reads the selected value by the wheel's current
	 * item.
	 */
	private List<String> yearList = new ArrayList<String>();
	private List<String> monthList = new ArrayList<String>();
	private List<String> dayList = new ArrayList<String>();
	private TextView targetView;

	public TimeWheelDialog(Context context, TextView textView) {
		super(context, R.style.time_dialog);
		this.targetView = textView;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initContentView(context));
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.view_animation);
	}

	private View initContentView(Context context) {
		View wheelView = LayoutInflater.from(context).inflate(R.layout.time_wheel_view, null);
		yearView = (WheelView) wheelView.findViewById(R.id.time_wheel_view_pre);
		monthView = (WheelView) wheelView.findViewById(R.id.time_wheel_view_center);
		dayView = (WheelView) wheelView.findViewById(R.id.time_wheel_view_suf);
		button = (Button) wheelView.findViewById(R.id.time_wheel_view_btn);
		button.setOnClickListener(this);
		cancelBtn = (Button) wheelView.findViewById(R.id.time_wheel_view_left_btn);
		cancelBtn.setOnClickListener(this);
		// Month and year changes rebuild the day list (a year change can add or drop 29 February).
		monthView.addChangingListener(this);
		yearView.addChangingListener(this);
		setViewAdapter(context);
		return wheelView;
	}

	/**
	 * Arguments are list positions, not calendar values. For example, y = 0 selects 1915 and m = 0
	 * selects the first month.
	 */
	public void setCurrentPosition(int y, int m, int d) {
		// Setting the year and month rebuilds the day list first, so d indexes the days of that
		// month.
		yearView.setCurrentItem(y);
		monthView.setCurrentItem(m);
		dayView.setCurrentItem(d);
	}

	private void setViewAdapter(Context context) {
		// Year and month lists must be filled and attached first, because setDayViewData reads
		// both wheels' current items.
		buildYearList();
		yearViewAdapter = new TimeAdapter(context, yearList, false);
		yearView.setViewAdapter(yearViewAdapter);
		buildMonthList();
		monthViewAdapter = new TimeAdapter(context, monthList, true);
		monthView.setViewAdapter(monthViewAdapter);
		setDayViewData();
	}

	@Override
	public void onClick(View v) {
		if (button.equals(v)) {
			String year = yearList.get(yearView.getCurrentItem());
			String month = monthList.get(monthView.getCurrentItem());
			String day = dayList.get(dayView.getCurrentItem());
			// Gives year, month and day joined by the path separator, e.g. 1990/3/7 if
			// getIntFormat leaves digits unpadded.
			String val = year + File.separator + month + File.separator + day;
			if (targetView != null) {
				targetView.setText(val);
			}
			// Runs after targetView is updated, so a listener sees the same value already written
			// there.
			if (mListener != null) {
				mListener.onBtnCallBack(this, val);
			}
			dismiss();
		} else if (cancelBtn.equals(v)) {
			dismiss();
		}
	}

	/**
	 * Set via setDialogBtnClickListener; while null, confirming only updates targetView.
	 */
	private OnWheelDialogBtnListener mListener;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel.equals(monthView) || wheel.equals(yearView)) {
			setDayViewData();
		}
	}

	private void setDayViewData() {
		String month = monthList.get(monthView.getCurrentItem());
		String year = yearList.get(yearView.getCurrentItem());
		// Replaces the whole list rather than editing it, so onClick always reads the list behind
		// the current day adapter.
		dayList = Calculate_Day.calculateDayList(Integer.valueOf(year), Integer.valueOf(month));
		sufViewAdapter = new SufTimeAdapter(getContext(), dayList);
		dayView.setViewAdapter(sufViewAdapter);
		// Resetting to the first day keeps the index in range. For example, day 31 in March would
		// be past the end of a 28-day February, so the day selection is not carried over.
		dayView.setCurrentItem(0);
	}

	private void buildYearList() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int currentYear = mCalendar.get(Calendar.YEAR);
		// Inclusive range, giving currentYear − 1914 entries, with index 0 for 1915.
		for (int i = 1915; i <= currentYear; i++)
			yearList.add(i + "");
	}

	private void buildMonthList() {
		for (int i = 1; i <= 12; i++)
			monthList.add(AppUtils.getIntFormat(i));
	}

	public void setDialogBtnClickListener(OnWheelDialogBtnListener listener) {
		mListener = listener;
	}

	/**
	 * Serves year or month strings by index from a shared list, so its count follows the list's
	 * size.
	 */
	private class TimeAdapter extends AbstractWheelTextAdapter {
		public List<String> list;

		private boolean isMonth;

		protected TimeAdapter(Context context, List<String> list, boolean isMonth) {
			super(context, R.layout.time_wheel_view_item, 0);
			this.list = list;
			this.isMonth = isMonth;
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

	/**
	 * Same lookup as TimeAdapter, for the day wheel; a new instance is built for each rebuilt day
	 * list.
	 */
	private class SufTimeAdapter extends AbstractWheelTextAdapter {
		public List<String> list;
		private Context context;

		protected SufTimeAdapter(Context context, List<String> list) {
			super(context, R.layout.time_wheel_view_item, 0);
			this.list = list;
			this.context = context;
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

	/**
	 * Static calendar helper, usable without a dialog, that turns a year and month into day counts
	 * and day labels.
	 */
	public static class Calculate_Day {
		// 判断是否为闰年
		private static boolean isLeapYear(int year) {
			// Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by
			// 100 but not 400), and 1996 is (divisible by 4).
			if (year % 400 == 0 || year % 4 == 0 && year % 100 != 0) {
				// 闰年
				return true;
			}
			return false;
		}

		// 计算每月的天数
		public static int calculate(int year, int month) {
			// Month is 1-based. February gets 28 or 29, April, June, September and November get
			// 30, and every other value, including out-of-range ones, gets 31.
			int day = 0;
			boolean yearleap = isLeapYear(year);
			if (yearleap && month == 2) {
				day = 29;
			} else if (!yearleap && month == 2) {
				day = 28;
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				day = 30;
			} else
				day = 31;
			return day;
		}

		/**
		 * Builds labels 1..count through getIntFormat, so February of 2000 yields 29 entries.
		 */
		public static List<String> calculateDayList(int year, int month) {
			List<String> list = new ArrayList<String>();
			int count = calculate(year, month);
			for (int i = 1; i <= count; i++)
				list.add(AppUtils.getIntFormat(i));
			return list;
		}
	}
}

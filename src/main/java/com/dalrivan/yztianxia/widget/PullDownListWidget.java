/*
 * Shows a full-screen drop-down popup under an anchor view, holding a grid of single-choice
 * category buttons, and reports the picked index to a SeleteDataListener. The constructor builds
 * the popup and its adapter once, and popupWindwShowing then displays it. A pick arrives either as
 * a grid item click or as a radio button turning checked, and both go to setSelected. checkPostion
 * is shared by the widget and its inner adapter: it decides which button renders checked and is
 * updated when a button becomes checked. The popup closes on any touch on its root, when a button
 * becomes checked, or one second after a grid item click.
 */
package com.dalrivan.yztianxia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CategoryModel;

import java.util.List;

public class PullDownListWidget {
	private PopupWindow selectPopupWindow = null;
	private View showView = null;
	private Context mContext = null;
	private GridView gridview = null;
	private PullDownListAdapter pullListAdapter = null;
	private SeleteDataListener mListener = null;
	private List<CategoryModel> data = null;
	private int checkPostion;

	/**
	 * The context must be an Activity because initPopuWindow casts it to inflate the layout.
	 * initPosition is the index that renders checked at first, and the adapter reads the same list
	 * object that is passed in here.
	 */
	public PullDownListWidget(Context context, View showlocationView, List<CategoryModel> data, int initPosition) {
		mContext = context;
		showView = showlocationView;
		this.data = data;
		checkPostion = initPosition;
		initPopuWindow();
	}

	public void setOndismissListener(PopupWindow.OnDismissListener listener) {
		selectPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * -1 matches no adapter position, since positions start at 0, so after the refresh every
	 * button renders unchecked.
	 */
	public void resetCheckPostion() {
		this.checkPostion = -1;
		pullListAdapter.notifyDataSetChanged();
	}

	private void initPopuWindow() {
		View popupView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_grid_layout, null);
		gridview = (GridView) popupView.findViewById(R.id.gridview);
		pullListAdapter = new PullDownListAdapter(mContext, data);
		gridview.setAdapter(pullListAdapter);
		// Focusable and match-parent; a background drawable is set because PopupWindow needs one
		// to react to outside touches on older Android releases.
		selectPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setSelected(arg2);
				// Reports the index at once, then posts a message that closes the popup one second
				// later on the main thread.
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		// Any touch that reaches the popup root closes it, and returning false leaves the event
		// unconsumed.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	/**
	 * Only reports the position to the listener; checkPostion is not changed, so no button's
	 * checked state changes.
	 */
	public void setItem(int position) {
		setSelected(position);
	}

	public void popupWindwShowing() {
		// Shown below showView with a 0.5 dp vertical offset, converted to pixels.
		selectPopupWindow.showAsDropDown(showView, 0, DensityUtil.dip2px(
				mContext, 0.5f));
	}

	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread. Every message
	 * dismisses the popup, whatever its what value.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
		}
	};

	public boolean isShowing() {
		return selectPopupWindow.isShowing();
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	public void setOnSelected(SeleteDataListener seleteData) {
		this.mListener = seleteData;
	}

	/**
	 * Picks made while no listener is registered are dropped.
	 */
	private void setSelected(int selectedItem) {
		if (mListener != null)
			mListener.selected(selectedItem);
	}

	public interface SeleteDataListener {
		public void selected(int index);
	}

	/**
	 * Binds each CategoryModel title to a RadioButton. The checked state is kept in the outer
	 * checkPostion rather than in the views, so recycled cells redraw correctly.
	 */
	class PullDownListAdapter extends BaseAdapter {
		private List<CategoryModel> list;

		public PullDownListAdapter(Context context, List<CategoryModel> _list) {
			this.list = _list;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of a crash.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_pop, gridview, false);
				holder.checkbox = (RadioButton) convertView
						.findViewById(R.id.cb_style);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryModel item = list.get(position);
			// The listener left on a reused view is dropped before the state is set, so it cannot
			// fire for its old position.
			holder.checkbox.setOnCheckedChangeListener(null);
			// Only the cell whose position equals checkPostion renders checked.
			if (checkPostion == position) {
				holder.checkbox.setChecked(true);
			} else
				holder.checkbox.setChecked(false);
			holder.checkbox.setText(item.getTitle());
			holder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only a check counts as a pick, not an uncheck: the position is
							// stored and reported, and the popup closes at once.
							if (isChecked) {
								checkPostion = position;
								setSelected(position);
								dismiss();
							}

						}
					});
			return convertView;
		}

		class ViewHolder {
			RadioButton checkbox;
		}
	}
}

/*
 * Shows a full-screen popup of titled grids, one grid per category that has sub-items, and reports
 * each pick as a category index plus a position. The constructor runs initPopuWindow once. That
 * method builds one PullDownListAdapter for each such category and records the category's index in
 * data inside the adapter. checkPostion holds one checked position per category, starts at -1 and
 * is shared by all adapters, so resetCheckPostion can clear grids from outside. A pick closes the
 * popup at once when a button becomes checked, or one second after a grid item click.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class PullDownMutilListWidget {
	private PopupWindow selectPopupWindow = null;
	private View showView = null;
	private Context mContext = null;
	/**
	 * Indexed by the category's position in data, using only column 0; -1 means nothing is
	 * checked. It is sized from data.size(), so a category with no sub-items keeps a slot but
	 * never gets an adapter.
	 */
	private int [][] checkPostion;
	/**
	 * Holds adapters only for categories with sub-items, in data order, so positions in this list
	 * need not match indexes in data.
	 */
	private List<PullDownListAdapter> adapterList = new ArrayList<PullDownListAdapter>();
	private SeleteDataListener mListener = null;
	private List<CategoryModel> data = null;

	public PullDownMutilListWidget(Context context, View showlocationView, List<CategoryModel> data) {
		mContext = context;
		showView = showlocationView;
		this.data = data;
		initPopuWindow();
	}

	public void setOndismissListener(PopupWindow.OnDismissListener listener) {
		selectPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * index -1 clears every grid; any other value clears every grid except that category's. For
	 * example, with adapters for categories 0, 2 and 3, resetCheckPostion(2) clears 0 and 3 and
	 * leaves 2 as it is.
	 */
	public void resetCheckPostion(int index) {
		// Returns early when no data was given or no category had sub-items.
		if (checkPostion == null || checkPostion.length <= 0 || adapterList == null || adapterList.size() <= 0)
			return;
		if (index == -1) {
			for (int i = 0; i < adapterList.size(); i++) {
				checkPostion[adapterList.get(i).getIndex()][0] = -1;
				adapterList.get(i).notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < adapterList.size(); i++) {
				// 适配器只为有子项的分类创建，用其对应的分类下标
				int dataIndex = adapterList.get(i).getIndex();
				if (dataIndex != index) {
					checkPostion[dataIndex][0] = -1;
					adapterList.get(i).notifyDataSetChanged();
				}
			}
		}
	}

	private void initPopuWindow() {
		ViewGroup view = (ViewGroup) ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_layout, null);
		LinearLayout viewLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
		if (data != null)
		{
			adapterList.clear();
			// One row per category, including the ones skipped below because they have no
			// sub-items.
			checkPostion = new int[data.size()][1];
			for (int i = 0; i < checkPostion.length; i++){
				checkPostion[i][0] = -1;
			}
			for (int i = 0; i < data.size(); i++) {
				CategoryModel model = data.get(i);
				View itemView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_title_grid_layout, null);
				TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
				GridView gridview = (GridView) itemView.findViewById(R.id.gridview);
				titleView.setText(model.getTitle());
				final List<CategoryModel> subModels = model.getS();
				if (subModels != null && subModels.size() > 0) {
					// Changes the caller's model in place: the parent category is renamed 不限 and
					// inserted at position 0 of its own sub-list. Position 0 of each grid is
					// therefore the parent itself, and the title view above keeps the original
					// title because setText ran before the rename.
					model.setTitle("不限");
					subModels.add(0, model);
					// i is the category's index in data, which the adapter later uses to read and
					// write checkPostion.
					final PullDownListAdapter pullListAdapter = new PullDownListAdapter(mContext, subModels, i);
					adapterList.add(pullListAdapter);
					gridview.setAdapter(pullListAdapter);
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
												long arg3) {
							// The clicked grid's own adapter supplies the category index, so one
							// listener serves every grid correctly.
							setSelected(((PullDownListAdapter) arg0.getAdapter()).getIndex(), arg2);
							handler.sendEmptyMessageDelayed(0, 1000);
						}
					});
					// Only categories with sub-items get a row in the layout.
					viewLayout.addView(itemView);
				}
			}
		}

		selectPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch on the popup root dismisses it without consuming the event.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	/**
	 * Only reports the pick to the listener; checkPostion is not changed, so no button's checked
	 * state changes.
	 */
	public void setItem(int index, int position) {
		setSelected(index, position);
	}

	public void popupWindwShowing() {
		selectPopupWindow.showAsDropDown(showView, 0, DensityUtil.dip2px(
				mContext, 0.5f));
	}

	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever message
	 * arrives.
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

	private void setSelected(int index, int selectedItem) {
		if (mListener != null)
			mListener.selected(index, selectedItem);
	}

	public interface SeleteDataListener {
		public void selected(int index, int pos);
	}

	class PullDownListAdapter extends BaseAdapter {
		private List<CategoryModel> list;
		/**
		 * The category's index in data, not this adapter's position in adapterList.
		 */
		private int index;

		public PullDownListAdapter(Context context, List<CategoryModel> _list, int position) {
			this.list = _list;
			this.index = position;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public int getIndex() {
			return index;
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
						R.layout.item_pop, parent, false);
				holder.checkbox = (RadioButton) convertView
						.findViewById(R.id.cb_style);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryModel item = list.get(position);
			// The index field is the category index, so it always lies within the bounds of
			// checkPostion. The listener left on a reused view is dropped before the state is set.
			holder.checkbox.setOnCheckedChangeListener(null);
			// Reads only this category's slot, so a check in one grid never affects another grid.
			if (checkPostion[index][0] == position) {
				holder.checkbox.setChecked(true);
			} else
				holder.checkbox.setChecked(false);
			holder.checkbox.setText(item.getTitle());
			holder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Storing the position keeps the check through view recycling and
							// through resetCheckPostion calls for other categories.
							if (isChecked) {
								checkPostion[index][0] = position;
								setSelected(index, position);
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

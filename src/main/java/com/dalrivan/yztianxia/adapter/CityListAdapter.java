/*
 * Feeds a list view with CityModel rows of two kinds: entries without a sub list become city rows
 * showing a name and a selection marker, and entries with a sub list become parent rows showing
 * only a name. The list given to the constructor is kept as the backing data and read on every
 * call.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CityModel;

import java.util.List;

public class CityListAdapter extends BaseAdapter{
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus one, which is why the count is 2.
	 */
	private static final int Type_City = 0;
	private static final int Type_Parent = 1;

	private List<CityModel> list;
	private LayoutInflater inflater;

	public CityListAdapter(Context context, List<CityModel> data) {
		inflater = LayoutInflater.from(context);
		list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		CityModel model = getItem(position);
		// A null sub list marks a city row; any non-null sub list, even an empty one, makes the
		// row a parent.
		return model.getSub() == null ? Type_City : Type_Parent;
	}

	private class ViewHolder {
		TextView nameView;
		TextView selectView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		ViewHolder holder;
		// Only a fresh row is inflated with its type's layout; the list view recycles rows per
		// view type, so a reused convertView already carries the matching holder in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			if (itemType == Type_City) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.city_list_item_title);
				holder.selectView = (TextView) convertView.findViewById(R.id.city_list_item_select);
			} else if (itemType == Type_Parent) {
				convertView = inflater.inflate(R.layout.city_parent_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.city_parent_list_item_title);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CityModel cityModel = list.get(position);
		if (itemType == Type_City) {
			holder.nameView.setText(cityModel.getName());
			// Unselected cities get an empty string so that a recycled row does not keep an old
			// marker.
			holder.selectView.setText(cityModel.isSelected()?"已选择":"");
		}else if (itemType == Type_Parent) {
			holder.nameView.setText(cityModel.getName());
		}

		return convertView;
	}
}

package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Base list adapter over a list shared with the caller: the caller changes the list and then calls
 * notifyDataSetChanged. Rows are inflated from getItemViewLayout(), their holder is built once by
 * buildItemViewHolder and kept in the row's tag, and bindDataToView fills the row.
 *
 * @param <T>  list element
 * @param <VH> view holder of one row
 */
public abstract class AbsListAdapter<T, VH> extends BaseAdapter {

    protected Context mContext;
    /**
     * Null when the two-argument constructor was used.
     */
    protected ListView mListView;
    protected List<T> mList;
    private LayoutInflater mInflater;
    /**
     * The last bound position. It is meaningful only while bindDataToView runs.
     */
    private int mCurrentPosition;

    public AbsListAdapter(Context context, List<T> list) {
        this(context, null, list);
    }

    public AbsListAdapter(Context context, ListView listView, List<T> list) {
        this.mContext = context;
        this.mListView = listView;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /** Layout of one row; read each time a new row view is inflated. */
    protected abstract int getItemViewLayout();

    protected abstract VH buildItemViewHolder(View convertView);

    protected abstract void bindDataToView(T item, VH holder);

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    /** The position of the row being bound, valid inside bindDataToView. */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // Subclasses may pick the layout from the view type, so the type is settled first.
            getItemViewType(position);
            convertView = mInflater.inflate(getItemViewLayout(), parent, false);
            holder = buildItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // ListView hands back only rows this adapter built for the same view type, so the tag
            // holds the matching holder.
            holder = (VH) convertView.getTag();
        }
        // Set before binding so getCurrentPosition is valid inside bindDataToView.
        mCurrentPosition = position;
        bindDataToView(getItem(position), holder);
        return convertView;
    }
}

package com.dalrivan.yztianxia.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are inflated from one layout and show a text. The text goes into the
 * TextView with id itemTextResource, or into the item view itself when that id is 0 and the item
 * is a TextView; subclasses may fill other views after calling super.getItem.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;

    private List<DataSetObserver> mObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes yield null; WheelView skips null items when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // Passing parent with attachToRoot false gives the item layout params without adding
            // it to parent.
            view = inflater.inflate(itemResource, parent, false);
        }
        TextView textView = getTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty so a reused view does not keep the previous item's
            // text.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    private TextView getTextView(View view) {
        // Id 0 means the whole item view is the TextView; if no TextView is found, the text is
        // left unset.
        if (itemTextResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View textView = view.findViewById(itemTextResource);
        return textView instanceof TextView ? (TextView) textView : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer list is created on the first registration only.
        if (mObservers == null) {
            mObservers = new ArrayList<DataSetObserver>();
        }
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }
}

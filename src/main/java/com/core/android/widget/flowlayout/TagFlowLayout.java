/*
 * Fills the flow layout from an adapter, one view per item in adapter order, and replaces any
 * earlier views on each call. Each tag's click handler looks up the current tag listener when it
 * is clicked. A listener set after setAdapter is therefore still called.
 */
package com.core.android.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link FlowLayout} whose children come from a {@link TagAdapter}; tapping a tag calls the
 * {@link OnTagClickListener} with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /**
         * The boolean result is not used by this layout.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Clears the previous tags first; a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click handler to capture.
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Replaces any click listener the adapter set on the view.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            // Without explicit params the view keeps its own params or gets wrap_content defaults,
            // converted to margin params when needed.
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }
}

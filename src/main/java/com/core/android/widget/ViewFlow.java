package com.core.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The horizontally switching view a {@link FlowIndicator} is bound to. Only the type and its
 * {@link ViewSwitchListener} are used in this app.
 */
public class ViewFlow extends FrameLayout {

    /**
     * Notified when the view at {@code position} becomes the current one.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Shows one line or more of message text in the content area of the base dialog frame. The text
 * view is created and styled in the constructor. It is attached only when the base class calls the
 * fill hook on first show. setContent and getContentView therefore work both before and after the
 * dialog is shown.
 */
package com.core.android.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a text message. {@code BaseDialog(context)} has a left and a right button;
 * {@code BaseDialog(context, 1)} has one button.
 */
public class BaseDialog extends AbsBaseDialog {

    private final TextView mContentView;

    public BaseDialog(Context context) {
        // Type 0 is any value other than TYPE_ONE_BUTTON, so this gives the left and right
        // buttons.
        this(context, 0);
    }

    public BaseDialog(Context context, int type) {
        super(context, type);
        // Created only after super(context, type) returns; the base constructor has already built
        // the frame by then, which is why adding the view waits for setContentLayoutView.
        mContentView = new TextView(context);
        mContentView.setTextColor(0xFF666666);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentView.setGravity(Gravity.CENTER_VERTICAL);
        mContentView.setLineSpacing(0, 1.2f);
    }

    @Override
    protected void setContentLayoutView(LinearLayout contentLayout) {
        contentLayout.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public TextView getContentView() {
        return mContentView;
    }
}

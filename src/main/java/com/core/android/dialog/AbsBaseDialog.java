/*
 * Builds the dialog's whole view tree in code inside the constructor, and leaves the content area
 * empty until the dialog is first created. Subclasses then fill that area through the abstract
 * hook. The type fixed at construction decides which button fields exist; the others stay null.
 * Click handlers read the listener fields only when a button is tapped, so listeners can be set
 * before or after showing. Each handler calls its listener and then dismisses.
 */
package com.core.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog frame built in code: a title, a content area that subclasses fill in
 * {@link #setContentLayoutView(LinearLayout)}, and buttons. Type {@link #TYPE_ONE_BUTTON} shows a
 * single ("up") button; any other type shows a left and a right button. Every button calls its
 * listener, if one is set, and then closes the dialog.
 */
public abstract class AbsBaseDialog extends Dialog {

    /** One button only, the "up" button. */
    public static final int TYPE_ONE_BUTTON = 1;

    public interface DialogUpBtnOnClickListener {
        void onButtonClick(View upBtn);
    }

    public interface DialogLeftBtnOnClickListener {
        void onButtonClick(View leftBtn);
    }

    public interface DialogRightBtnOnClickListener {
        void onButtonClick(View rightBtn);
    }

    /**
     * Read by buildFrame, so it is assigned before buildFrame runs. Type 1 creates only mUpBtn;
     * every other value creates only mLeftBtn and mRightBtn.
     */
    private final int mType;
    private TextView mTitleView;
    private LinearLayout mContentLayout;
    private Button mUpBtn;
    private Button mLeftBtn;
    private Button mRightBtn;

    /**
     * A null listener means the button only dismisses; these are read at click time, not copied
     * into the handlers.
     */
    private DialogUpBtnOnClickListener mUpListener;
    private DialogLeftBtnOnClickListener mLeftListener;
    private DialogRightBtnOnClickListener mRightListener;

    public AbsBaseDialog(Context context, int type) {
        super(context);
        mType = type;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContentLayout exists from here on, but nothing is added to it until onCreate.
        setContentView(buildFrame(context));
        if (getWindow() != null) {
            // A transparent window lets the rounded corners of the white frame show instead of the
            // default dialog background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Fills the content area. Called once, when the dialog is first shown.
     */
    protected abstract void setContentLayoutView(LinearLayout contentLayout);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deferred to onCreate rather than the constructor because this constructor runs before
        // any subclass field initializers; a subclass such as BaseDialog creates its views only
        // after super returns. Dialog calls onCreate once, on the first show.
        setContentLayoutView(mContentLayout);
    }

    private View buildFrame(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Uses dp below, which works here because super(context) has already run.
        root.setMinimumWidth(dp(280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackgroundDrawable(bg);

        mTitleView = new TextView(context);
        // A placeholder title that setTitle or setTitleText replaces.
        mTitleView.setText("提示");
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(dp(16), dp(16), dp(16), dp(8));
        root.addView(mTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setPadding(dp(16), dp(8), dp(16), dp(16));
        root.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // Height 1 is in pixels, not dp, so the divider stays one pixel thick at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(btnLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mType == TYPE_ONE_BUTTON) {
            mUpBtn = newButton(context, "确定");
            // Width 0 with weight 1 makes the single button span the whole row.
            btnLayout.addView(mUpBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
            mUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUpListener != null) {
                        mUpListener.onButtonClick(v);
                    }
                    // Dismisses after the listener returns, so a listener cannot keep the dialog
                    // open.
                    dismiss();
                }
            });
        } else {
            mLeftBtn = newButton(context, "取消");
            btnLayout.addView(mLeftBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
            // A 1-pixel vertical divider between the two buttons. Because both buttons have weight
            // 1, they share the remaining width equally.
            View split = new View(context);
            split.setBackgroundColor(0xFFDDDDDD);
            btnLayout.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            mRightBtn = newButton(context, "确定");
            btnLayout.addView(mRightBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLeftListener != null) {
                        mLeftListener.onButtonClick(v);
                    }
                    dismiss();
                }
            });
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightListener != null) {
                        mRightListener.onButtonClick(v);
                    }
                    dismiss();
                }
            });
        }
        return root;
    }

    private Button newButton(Context context, String text) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextColor(0xFF333333);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }

    /**
     * Rounds to the nearest pixel: 280 dp at density 1.5 gives 420.5, truncated to 420; 6 dp at
     * density 1.75 gives 11.0, truncated to 11.
     */
    protected int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the dialog; {@code cancelable} says whether back or a touch outside may close it.
     */
    public void show(boolean cancelable) {
        // Both flags take the same value, so back and an outside touch are always both allowed or
        // both blocked.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title feature is removed, so Dialog.setTitle is redirected to this dialog's
        // own title view.
        mTitleView.setText(title);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    /**
     * Sets the button labels; a null label keeps the current one. {@code up} is the single button
     * of type 1, {@code left} and {@code right} the pair of the other types.
     */
    public void setBtnName(String up, String left, String right) {
        // The button fields that the dialog type did not create are null and are skipped, so
        // passing a label for them does nothing.
        if (up != null && mUpBtn != null) {
            mUpBtn.setText(up);
        }
        if (left != null && mLeftBtn != null) {
            mLeftBtn.setText(left);
        }
        if (right != null && mRightBtn != null) {
            mRightBtn.setText(right);
        }
    }

    public void setDialogUpBtnOnClickListener(DialogUpBtnOnClickListener listener) {
        mUpListener = listener;
    }

    public void setDialogLeftBtnOnClickListener(DialogLeftBtnOnClickListener listener) {
        mLeftListener = listener;
    }

    public void setDialogRightBtnOnClickListener(DialogRightBtnOnClickListener listener) {
        mRightListener = listener;
    }
}

/*
 * Bottom picker that lists bank cards with masked numbers on a wheel, plus one final entry for
 * withdrawing to a new card. updateData fills bankList, which is the same list object the adapter
 * reads, and keeps the source models so that wheel index i maps to list.get(i) for every card row.
 * Confirming writes the shown text into the optional target TextView, reports the matching model,
 * or null for the trailing entry, to the listener, and closes the dialog.
 */
package com.dalrivan.yztianxia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.BankCardModel;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.view.wheelview.AbstractWheelTextAdapter;
import com.dalrivan.yztianxia.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BankCardDialog extends Dialog implements View.OnClickListener {

    public interface OnBankCardDialogBtnListener {
        void onBtnCallBack(Dialog dialog, BankCardModel model);
    }

    WheelView bankCardView;
    Button cancelBtn;
    Button button;
    private List<String> bankList = new ArrayList<>();
    private TextView targetView;
    private OnBankCardDialogBtnListener mListener;
    private BankCardAdapter mAdapter;
    private List<BankCardModel> list;

    /**
     * The window is anchored to the bottom edge, stretched to full width and sized to wrap its
     * content.
     */
    public BankCardDialog(Context context, TextView targetView) {
        super(context, R.style.time_dialog);
        this.targetView = targetView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initContentView(context));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.view_animation);
    }

    /**
     * Inflates the sex_wheel_view layout, so the confirm and cancel buttons use the same ids as in
     * SexWheelDialog.
     */
    private View initContentView(Context context) {
        View wheelView = LayoutInflater.from(context).inflate(
                R.layout.sex_wheel_view, null);
        bankCardView = (WheelView) wheelView
                .findViewById(R.id.sex_wheel_view_pre);
        button = (Button) wheelView.findViewById(R.id.time_wheel_view_btn);
        button.setOnClickListener(this);
        cancelBtn = (Button) wheelView
                .findViewById(R.id.time_wheel_view_left_btn);
        cancelBtn.setOnClickListener(this);
        setViewAdapter(context);
        return wheelView;
    }

    private void setViewAdapter(Context context) {
        mAdapter = new BankCardAdapter(context, bankList);
        bankCardView.setViewAdapter(mAdapter);
    }

    /**
     * Clears and rebuilds the display rows on each call. A null or empty list still leaves the
     * single new-card row. For example, two cards give three rows, with the new-card row at index
     * 2. Call this before the user confirms, because onClick reads bankList by wheel position.
     */
    public void updateData(List<BankCardModel> list) {
        this.list = list;
        bankList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BankCardModel model = list.get(i);
                String bankCard = model.getCardnumber();
                bankList.add(AppUtils.hideCardNumber(bankCard));
            }
        }
        bankList.add("使用新卡提现");
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The last wheel index is the new-card row, which has no model, so the listener gets null
     * there. Any other index maps directly into the saved model list. Example: with two cards,
     * index 2 yields null and index 1 yields list.get(1).
     */
    @Override
    public void onClick(View v) {
        if (button.equals(v)) {
            String cardText = bankList.get(bankCardView.getCurrentItem());
            if (targetView != null) {
                targetView.setText(cardText);
            }
            if (mListener != null) {
                if (bankCardView.getCurrentItem() == bankList.size() - 1) {
                    mListener.onBtnCallBack(this, null);
                } else {
                    BankCardModel model = list.get(bankCardView.getCurrentItem());
                    mListener.onBtnCallBack(this, model);
                }
            }
            dismiss();
        } else if (cancelBtn.equals(v)) {
            dismiss();
        }
    }

    public void setDialogBtnClickListener(OnBankCardDialogBtnListener listener) {
        this.mListener = listener;
    }

    /**
     * Reads the dialog's bankList by reference, so the rows that updateData builds are what the
     * wheel counts and displays.
     */
    private class BankCardAdapter extends AbstractWheelTextAdapter {

        public List<String> list;

        protected BankCardAdapter(Context context, List<String> list) {
            super(context, R.layout.time_wheel_view_item, 0);
            this.list = list;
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
}

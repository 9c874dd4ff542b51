/*
 * Confirmation screen after a withdrawal: it reads the card number and amount from its arguments
 * and shows them. When completion is pressed, it deducts the amount from the locally stored
 * balance, saves it, and closes with RESULT_OK.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.UserModel;
import com.dalrivan.yztianxia.utils.Variable;

public class WithDrawResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 银行卡号码
     */
    private String mBankCard;
    /**
     * 提现金额
     */
    private String mMoney;
    private TextView mBankCardView;
    private TextView mMoneyView;
    private Button mBtnCompleteView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, under the keys "bank_card" and "money"; without them
        // getArguments() returns null.
        Bundle bundle = getArguments();
        mBankCard = bundle.getString("bank_card");
        mMoney = bundle.getString("money");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_draw_result, container, false);
        mBankCardView = (TextView) view.findViewById(R.id.tv_bank_card);
        mMoneyView = (TextView) view.findViewById(R.id.tv_money);
        mBtnCompleteView = (Button) view.findViewById(R.id.btn_complete);
        mBtnCompleteView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBankCardView.setText(mBankCard);
        // The amount is shown as received with the yuan sign in front, so "30" becomes "￥30".
        mMoneyView.setText("￥" + mMoney);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCompleteView) {
            UserModel model = Variable.getInstance().getUserModel();
            // The deduction is done locally from the amount string, so a stored balance of 100 and
            // "30" give 70. The result is saved, so later reads of the user model see the reduced
            // balance.
            model.setMoney(model.getMoney() - Float.valueOf(mMoney));
            Variable.getInstance().saveUserInfo(model);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}

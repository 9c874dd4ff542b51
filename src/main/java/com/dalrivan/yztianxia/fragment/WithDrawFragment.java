/*
 * Withdrawal entry screen: it shows the stored balance as the amount hint, loads the user's bank
 * cards and preselects the first one, and lets the user pick another card from a dialog or go add
 * a new one. Pressing next checks that a card is chosen and that the amount is at least 20, then
 * posts the withdrawal and, on success, opens the result screen with the card number and amount.
 * Both network replies arrive through callbacks that return early once the fragment is detached,
 * and onActivityResult can trigger the card-list load again.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.BankCardModel;
import com.dalrivan.yztianxia.parser.AccountParser;
import com.dalrivan.yztianxia.parser.BankCardParser;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;
import com.dalrivan.yztianxia.view.BankCardDialog;

import java.util.List;

public class WithDrawFragment extends BaseFragment implements View.OnClickListener, BankCardDialog.OnBankCardDialogBtnListener {

    private TextView mBankNameView;
    private EditText mMoneyView;
    private Button mBtnNextView;
    /**
     * 选择银行卡Dialog
     */
    private BankCardDialog mDialog;
    /**
     * 选中银行卡
     */
    private BankCardModel mModel;
    /**
     * 银行卡数据
     */
    private List<BankCardModel> mBankList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_draw, container, false);
        mBankNameView = (TextView) view.findViewById(R.id.tv_bank_card);
        mBankNameView.setOnClickListener(this);
        mMoneyView = (EditText) view.findViewById(R.id.tv_money);
        mBtnNextView = (Button) view.findViewById(R.id.btn_next);
        mBtnNextView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint shows the balance held in the shared user model, formatted by getPriceFormat
        // and placed into the str_money string.
        String price = AppUtils.getPriceFormat(Variable.getInstance().getUserModel().getMoney());
        mMoneyView.setHint(String.format(getResources().getString(R.string.str_money), price));
        // Card loading starts only after the activity exists, because the reply callback builds
        // the dialog with getActivity().
        requestBankCardByUser();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnNextView) {
            if (mModel == null) {
                AndroidUtils.toastWarnning(getActivity(), "请选择银行卡");
            } else {
                String money = mMoneyView.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    AndroidUtils.toastWarnning(getActivity(), "请输入提现金额");
                } else if (Double.parseDouble(money) < 20) {
                    AndroidUtils.toastWarnning(getActivity(), "提现金额不能小于20元");
                } else {
                    // The amount is sent to the server as the typed text, not as the parsed
                    // number.
                    requestWithDraw(money);
                }
            }
        } else if (v == mBankNameView) {
            if (mModel == null) {
                JumpUtil.inputBankCardActivity(WithDrawFragment.this);
            } else {
                // mModel is only set in the card-list callback, just before the dialog is built,
                // or from the dialog's own callback, so a non-null mModel means mDialog already
                // exists here.
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        }
    }

    @Override
    public void onBtnCallBack(Dialog dialog, BankCardModel model) {
        // A null model from the dialog is taken as a request to add a new card; otherwise the
        // picked card becomes the one used for the withdrawal.
        if (model == null) {
            JumpUtil.inputBankCardActivity(WithDrawFragment.this);
        } else {
            mModel = model;
        }
    }

    /**
     * 请求银行卡数据
     */
    private void requestBankCardByUser() {
        Request<BaseParser> request = RequestUrl.bankCardListRequest(new BankCardParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                // A screen left before the reply has no card label or dialog to fill.
                if (!isAdded()) {
                    return;
                }
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    mBankList = ((BankCardParser) parser).getmBankCardList();
                    // After a failed reply, mBankList and mModel keep their earlier values. A
                    // successful reply with an empty list also keeps the old selection, and only a
                    // non-empty list resets the selection to its first card.
                    if (mBankList != null && mBankList.size() > 0) {
                        mModel = mBankList.get(0);
                    }
                }
                if (mModel == null) {
                    mBankNameView.setText(R.string.str_use_new_card);
                } else {
                    String bankCard = mModel.getCardnumber();
                    mBankNameView.setText(AppUtils.hideCardNumber(bankCard));
                }
                // The dialog is built once and then reused; later reloads only push the new list
                // into it, and that list can be null if no list has loaded yet.
                if (mDialog == null) {
                    mDialog = new BankCardDialog(getActivity(), mBankNameView);
                    mDialog.setDialogBtnClickListener(WithDrawFragment.this);
                }
                mDialog.updateData(mBankList);
            }
        });
        HttpUtil.addRequest(request);
    }

    private void requestWithDraw(final String money) {
        Request<BaseParser> request = RequestUrl.withDrawRequest(money, mModel.getCardholder(), mModel.getCardnumber(), new AccountParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (!isAdded()) {
                    return;
                }
                // Only a SUCCESS code moves on to the result screen; any other code shows the
                // parser's message as a toast.
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    JumpUtil.withDrawResultActivity(WithDrawFragment.this, mModel.getCardnumber(), money);
                } else {
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: request code 1 reloads the card list, and request code 2
        // passes RESULT_OK on to this activity's caller and closes it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                requestBankCardByUser();
            } else if (requestCode == 2) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

}

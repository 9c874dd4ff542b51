/*
 * Collects a cardholder's name and card number, checks them, and sends an add-bank-card request.
 * Pressing next checks, in order, that the name is not empty, that the number is not empty, and
 * that the number is exactly 16 or 19 digits; the first check that fails shows a toast and stops.
 * On success the host activity gets RESULT_OK and finishes, so the screen that started it can
 * react to the added card.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;

public class InputCardNumberFragment extends BaseFragment implements View.OnClickListener{
    private EditText mNameView;
    private EditText mCardNumberView;
    private Button mBtnNextView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_number,container,false);
        mNameView = (EditText) view.findViewById(R.id.et_name);
        mCardNumberView = (EditText) view.findViewById(R.id.et_card_number);
        mBtnNextView = (Button) view.findViewById(R.id.btn_next);
        mBtnNextView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if(view == mBtnNextView){
            String name = mNameView.getText().toString();
            String cardNumber = mCardNumberView.getText().toString();
            if(TextUtils.isEmpty(name)){
               Toast.makeText(getActivity(),"请输入真实姓名",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(cardNumber)){
                Toast.makeText(getActivity(),"请输入卡号",Toast.LENGTH_SHORT).show();
            }else if(!cardNumber.matches("^(\\d{16}|\\d{19})$")){
                Toast.makeText(getActivity(),"请检查银行银行卡号是否输入正确",Toast.LENGTH_SHORT).show();
            }else{
                requestAddCard(name,cardNumber);
            }
        }
    }


    private void requestAddCard(String name,String cardNumber){
        // The request is handed to HttpUtil's queue, and its reply arrives later in
        // onRequestCallBack.
        Request<BaseParser> request = RequestUrl.addBankCardRequest(name,cardNumber, new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser result) {
                // A screen left before the reply has nothing to close or show.
                if (!isAdded()) {
                    return;
                }
                // A null result gets a generic failure toast; a reply with a non-success code
                // shows the server's own message.
                if(result != null){
                    if(result.getCode() == BaseParser.SUCCESS){
                        // The result is set before finish so that the starting activity receives
                        // RESULT_OK in onActivityResult.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }else{
                        Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"请求失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

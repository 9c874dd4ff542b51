/*
 * Shows the order passed in the hosting activity's intent and pays it through WeChat or Alipay.
 * onResume reads the OrderModel stored under "key_obj" and fills the order number and amount
 * views. The two image views act as a pair where exactly one is selected, and that state is kept
 * in their Boolean tags by setCheckBoxShow. Tapping the pay button queues a server request for the
 * selected service, then hands the reply to that service's SDK. This fragment is given as the
 * OnPaySuccCallBack to the broadcast helper and to AlipayTools. Both onPayedCallback and
 * onActivityResult open the payment-result screen and finish the activity.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnPaySuccCallBack;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.OrderModel;
import com.dalrivan.yztianxia.model.PayInfoModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.WXPayParser;
import com.dalrivan.yztianxia.pay.ali.AlipayTools;
import com.dalrivan.yztianxia.receiver.PayBroastcastUtil;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayOrderFragment extends BaseFragment implements View.OnClickListener,OnPaySuccCallBack{

    private TextView balanceBtn;
    private TextView noView;
    private TextView moneyView;
    /**
     * Its tag holds a Boolean that is true while WeChat is the chosen method; the Alipay view
     * below uses its tag the same way.
     */
    private ImageView weixinCheckBox;
    private ImageView alipayCheckBox;
    private TextView accountView;
    /**
     * Replaced on every onResume from the activity intent; while it is null, taps on the pay
     * button do nothing.
     */
    OrderModel mOrderModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payorder, container, false);
        // Views must be bound here before returning, because onResume writes to them right after
        // creation.
        initView(view);
        return onCreatePageLoadView(view);
    }

    /**
     * Binds the views and click listeners, then marks WeChat as the default. Doing so gives both
     * tags Boolean values before any click, which onClick relies on when it casts and unboxes
     * them.
     */
    private void initView(View view){
        accountView = (TextView) view.findViewById(R.id.fragment_payorder_account_view);
        balanceBtn = (TextView) view.findViewById(R.id.fragment_payorder_balance_btn);
        balanceBtn.setOnClickListener(this);
        noView = (TextView) view.findViewById(R.id.fragment_payorder_no_tv);
        moneyView = (TextView) view.findViewById(R.id.fragment_payorder_money_tv);
        weixinCheckBox = (ImageView) view.findViewById(R.id.fragment_payorder_weixin_checkbox);
        weixinCheckBox.setOnClickListener(this);
        alipayCheckBox = (ImageView) view.findViewById(R.id.fragment_payorder_alipay_checkbox);
        alipayCheckBox.setOnClickListener(this);
        //默认
        setCheckBoxShow(weixinCheckBox);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is fetched on open, so the loading state is cleared at once; the receiver
        // registered next is removed again in onDestroy.
        setPageLoaded();
        PayBroastcastUtil.getInstance().registerReceiver(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(balanceBtn)){
            // With no order from the intent there is nothing to pay, so the tap is ignored.
            if(mOrderModel == null){
                return;
            }
            // The description is fixed text. Of these values, only the order id is sent by the
            // request methods below, converted to a string.
            PayInfoModel payInfoModel  = new PayInfoModel("购买卡券消费", mOrderModel.getOrdernum(), mOrderModel.getId(), mOrderModel.getTotal());
            // WeChat is checked first; since setCheckBoxShow leaves exactly one tag true, at most
            // one branch runs.
            if ((Boolean) weixinCheckBox.getTag()) {
                payByWxRequest(payInfoModel);
            } else if ((Boolean) alipayCheckBox.getTag()) {
                payByAliRequest(payInfoModel);
            }
        } else if(v.equals(weixinCheckBox)){
            setCheckBoxShow(weixinCheckBox);
        } else if(v.equals(alipayCheckBox)){
            setCheckBoxShow(alipayCheckBox);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the views follow the intent's current order; if the extra is
        // absent, the views keep whatever text they already show.
        mOrderModel = (OrderModel) getActivity().getIntent().getSerializableExtra("key_obj");
        if(mOrderModel != null){
            noView.setText(mOrderModel.getOrdernum());
            // A total of 25 shows as "25 元" in the amount view and as plain "25" in the account
            // view.
            moneyView.setText(mOrderModel.getTotal() + " 元");
            accountView.setText(mOrderModel.getTotal()+"");
        }
    }

    /**
     * Resets both views to the unchecked image and a false tag, then checks only the one given.
     * After any call exactly one tag is true, whatever was selected before.
     */
    private void setCheckBoxShow(ImageView checkBox){
        weixinCheckBox.setImageResource(R.drawable.ic_payorder_checkbox_n);
        weixinCheckBox.setTag(false);
        alipayCheckBox.setImageResource(R.drawable.ic_payorder_checkbox_n);
        alipayCheckBox.setTag(false);
        checkBox.setImageResource(R.drawable.ic_payorder_checkbox_s);
        checkBox.setTag(true);
    }

    /**
     * Shows the loading state and asks the server for an Alipay pay string for the order id,
     * clearing the loading state when the reply arrives. On code 200 it reads obj.res.paystr and
     * passes it to AlipayTools with this fragment as the callback. An empty string does nothing,
     * and any other code shows the server's message as a warning toast.
     */
    private void payByAliRequest(final PayInfoModel payInfoModel){
        setPageLoading();
        Request<BaseParser> dataRequest= RequestUrl.alipayRequest(String.valueOf(payInfoModel.getOrderId()), new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser baseParser) {
                setPageLoaded();
                if (baseParser.getCode() == 200) {
                    JSONObject object = baseParser.getObj();
                    JSONObject jsonObject = object.optJSONObject("res");
                    String payStr = jsonObject.optString("paystr");
                    if(!TextUtils.isEmpty(payStr)){
                        new AlipayTools(getActivity(), PayOrderFragment.this).pay(payStr);
                    }
                } else {
                    AndroidUtils.toastWarnning(getActivity(), baseParser.getMsg());
                }
            }
        });
        // The request is only built above; adding it to the queue is what sends it.
        HttpUtil.addRequest(dataRequest);
    }

    /**
     * Same shape as the Alipay flow, but a WXPayParser is supplied so the callback can cast the
     * result back and take its WeChat model. The model's fields are copied into a PayReq, the app
     * id is registered with the WeChat API, and then the request is sent.
     */
    private void payByWxRequest(final PayInfoModel payInfoModel) {
        setPageLoading();
        Request<BaseParser> dataRequest= RequestUrl.weChatRequest(String.valueOf(payInfoModel.getOrderId()), new WXPayParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser baseParser) {
                setPageLoaded();
                if (baseParser.getCode() == 200) {
                    WXPayParser parser = (WXPayParser) baseParser;
                    final InitDataModel.WeChatModel weChatModel = parser.getWeChatModel();
                    weChatModel.setWechat_apikey("YOUR_WECHAT_API_KEY");
                    weChatModel.setWechat_appid("YOUR_WECHAT_APP_ID");
                    PayReq req = new PayReq();
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
                    req =  genPayReq(req, weChatModel);
                    // The app id has to be registered with the WeChat API before sendReq, so
                    // registration comes first.
                    msgApi.registerApp(weChatModel.getWechat_appid());
                    msgApi.sendReq(req);
                    Toast.makeText(getActivity(), "正在呼起微信", Toast.LENGTH_SHORT).show();
                } else {
                    AndroidUtils.toastWarnning(getActivity(), baseParser.getMsg());
                }
            }
        });
        HttpUtil.addRequest(dataRequest);
    }

    /**
     * Copies the server's prepay fields into the request without changing them, because the sign
     * value was computed over exactly these values.
     */
    private PayReq genPayReq(PayReq req, InitDataModel.WeChatModel weChatModel) {
        req.appId = weChatModel.getWechat_appid();
        req.partnerId = weChatModel.getPartnerId();
        req.prepayId = weChatModel.getPrepayId();
        req.packageValue = weChatModel.getPackageStr();
        req.nonceStr = weChatModel.getNonceStr();
        req.timeStamp = weChatModel.getTimeStamp();
        req.sign = weChatModel.getSign();
        return req;
    }

    @Override
    public void onPayedCallback(OnPaySuccCallBack.PayMethod payMethod) {
        // Only the alipay and weixin values lead to the result screen; any other PayMethod leaves
        // this screen open.
        if(OnPaySuccCallBack.PayMethod.alipay.equals(payMethod) || OnPaySuccCallBack.PayMethod.weixin.equals(payMethod)){
            JumpUtil.jumpToPayedCallback(getActivity());
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 23, RESULT_OK and non-null data is checked. A missing
        // "key_pay_callback" extra reads as false, so the user stays on this screen.
        if(requestCode == 23 && resultCode == Activity.RESULT_OK &&data != null){
            boolean isPayed = data.getBooleanExtra("key_pay_callback", false);
            if(isPayed){
                JumpUtil.jumpToPayedCallback(getActivity());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onActivityCreated, using the same activity.
        PayBroastcastUtil.getInstance().unRegisterReceiver(getActivity());
    }
}

/*
 * Shows the detail of one card and offers a refund for it. onCreateView binds the views, reads the
 * "user_card_id" extra from the host activity's intent into cardId, and starts the detail request.
 * That request's callback fills the views through updateCardDetailInfo, which first calls
 * changeStyleByType. onActivityCreated turns the host's right title view into a refund button. Its
 * click sends a refund request for the same cardId and opens the refund screen with the id from
 * the reply. The host activity must be a SubActivityTitle.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.UserRightDetailModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.MyRightDetialParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

public class MyRightDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iconImgView;
    private TextView titleTv;
    private TextView contentTv;
    private TextView isUsedTv;
    private TextView validTv;
    private TextView codeIndentyTv;
    private ImageView codeImgView;
    private TextView addTimeTv;
    private TextView priceTv;
    private View codeLayout;
    private TextView usedView;
    private LinearLayout topLayout;

    /**
     * Id of the card being shown; used by both the detail request and the refund request, and 0
     * when the intent lacks the extra.
     */
    private int cardId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_right_detail,container,false);
        iconImgView = (ImageView) view.findViewById(R.id.brandIcon);
        titleTv = (TextView) view.findViewById(R.id.purchaseTitle);
        contentTv = (TextView) view.findViewById(R.id.purchaseContent);
        isUsedTv = (TextView) view.findViewById(R.id.purchaseIsUsed);
        validTv = (TextView) view.findViewById(R.id.purchaseDeadline);
        codeIndentyTv = (TextView) view.findViewById(R.id.codeIdentyTv);
        codeImgView = (ImageView) view.findViewById(R.id.codeIcon);
        addTimeTv = (TextView) view.findViewById(R.id.purchase_buy_time);
        priceTv = (TextView) view.findViewById(R.id.purchase_size);
        codeLayout = view.findViewById(R.id.rightDetailMiddleLayout);
        usedView = (TextView) view.findViewById(R.id.cardUsedTv);
        topLayout = (LinearLayout) view.findViewById(R.id.rightDetailTopLayout);
        // Read before requestData and before any refund click, so both requests use the same id.
        cardId = getActivity().getIntent().getIntExtra("user_card_id",0);
        requestData(cardId);
        // The detail callback calls setPageLoaded, which ends the page-load state for this
        // returned view.
        return onCreatePageLoadView(view);
    }

    private TextView mRightTitleView;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast is unchecked, so a host that is not a SubActivityTitle fails here with a
        // ClassCastException.
        mRightTitleView = ((SubActivityTitle) getActivity()).getTvRightView();
        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText(R.string.drawback_require);
        mRightTitleView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compared by reference; mRightTitleView is the only view given this listener.
        if (v== mRightTitleView){
            //退款
            drawBackRequest();
        }
    }

    /**
     * 退款
     */
    private void drawBackRequest() {

        Request<BaseParser> request = RequestUrl.drawBackRequest(String.valueOf(cardId), new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                // After the fragment is detached, getActivity() no longer gives a host to open a
                // screen or show a toast on.
                if (!isAdded()) {
                    return;
                }
                if (parser.getCode() == BaseParser.SUCCESS) {
                   // optInt yields 0 when the reply has no "res" field, and that 0 is passed on as
                   // the refund screen id.
                   int id =  parser.getObj().optInt("res");
                  JumpUtil.drawBackAct(getActivity(),id);
                } else {
                    AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    /**
     * 请求数据
     */
    private void requestData(int cardId) {
        Request request = RequestUrl.getMyRightCardDetailRequest(new MyRightDetialParser(), cardId, new OnVolleyCallBackListener() {


            @Override
            public void onRequestCallBack(BaseParser parser) {
                // A screen left before the reply has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // Runs before the code check, so the loading state ends whether the request
                // succeeded or failed.
                setPageLoaded();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    // The cast holds because the parser handed to getMyRightCardDetailRequest is a
                    // MyRightDetialParser.
                    MyRightDetialParser purchaseDetailParser = (MyRightDetialParser) parser;
                    UserRightDetailModel detailModel = purchaseDetailParser.getUserRightDetailModel();
                    updateCardDetailInfo(detailModel);
                } else {
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    private void updateCardDetailInfo(UserRightDetailModel model) {

        // A null model leaves every view as inflated.
        if (model != null) {

            // Styling runs before the text is filled, and it decides whether the code area is
            // shown at all.
            changeStyleByType(model);

            if (!TextUtils.isEmpty(model.getBlog())) {
                AppUtils.setIcon(model.getBlog(), iconImgView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
            }
            if (!TextUtils.isEmpty(model.getBname())) {
                titleTv.setText(model.getBname());
            }
            if (!TextUtils.isEmpty(model.getKtitle())) {
                contentTv.setText(model.getKtitle());
            }

            // An expire value of 3 takes precedence over the used flag: a card with expire 3 and
            // isused 1 shows the overdue text, not the used text.
            if (model.getExpire() == 3) {
                isUsedTv.setText(R.string.purchase_is_overdu);
            } else {
                if (model.getIsused() == 1) {
                    isUsedTv.setText(R.string.purchase_used);
                } else {
                    isUsedTv.setText(R.string.purchase_unused);
                }
            }
            if (!TextUtils.isEmpty(model.getKvalidity())) {
                // The value is read as seconds and multiplied by 1000 to give milliseconds for the
                // formatter, e.g. "86400" becomes 86400000 ms.
                String valid = AppUtils.SDF_YYY_MM_DD.format(Long.parseLong(model.getKvalidity()) * 1000);

                if (!TextUtils.isEmpty(valid)) {
                    // The formatted date is put into the purchase_deadline string resource through
                    // String.format.
                    validTv.setText(String.format(getResources().getString(R.string.purchase_deadline), valid));
                }
            }

            if (!TextUtils.isEmpty(model.getAddtime())) {
                // Same seconds-to-milliseconds conversion as the validity date, but formatted with
                // SDF_DATA.
                String addTime = AppUtils.SDF_DATA.format(Long.parseLong(model.getAddtime()) * 1000);

                if (!TextUtils.isEmpty(addTime)) {
                    addTimeTv.setText(String.format(getResources().getString(R.string.purchase_time), addTime));
                }
            }
            if (!TextUtils.isEmpty(model.getSprice())) {
                // The price text is inserted as received, with no number parsing.
                priceTv.setText(String.format(getResources().getString(R.string.purchase_price), model.getSprice()));
            }

        }
    }

    /**
     * Picks one of two looks. A finished card (expire 3 or isused 1) shows the status banner,
     * hides the code area and uses grey colours. Any other card is coloured by its type and shows
     * its QR image and code text.
     */
    private void changeStyleByType(UserRightDetailModel model) {

        if (model.getExpire()== 3||model.getIsused()==1){

            usedView.setVisibility(View.VISIBLE);
            if (model.getExpire()==3){
                usedView.setText(R.string.purchase_expired_tips);
            }
            // Checked after the expiry check, so when both conditions hold the banner ends up with
            // the used text.
            if (model.getIsused()==1){
                usedView.setText(R.string.purchase_used_tips);
            }
            codeLayout.setVisibility(View.GONE);
            // Opaque ARGB colour literal, not a colour resource.
            topLayout.setBackgroundColor(0xFFD3D3D3);
            titleTv.setTextColor(getResources().getColor(R.color.my_right_brand_over_text));
            contentTv.setTextColor(getResources().getColor(R.color.my_right_brand_over_text));
            isUsedTv.setTextColor(getResources().getColor(R.color.my_right_brand_over_text));
            validTv.setTextColor(getResources().getColor(R.color.my_right_brand_over_text));
        }else {


        // TextUtils.equals accepts null. A type other than "1" or "2" leaves the background and
        // text colours as inflated, but the code area is still shown below.
        if (TextUtils.equals(model.getType(),"1")){
            //品牌
            topLayout.setBackgroundColor(0xFF0A7652);
            titleTv.setTextColor(getResources().getColor(R.color.my_right_brand_text));
            contentTv.setTextColor(getResources().getColor(R.color.my_right_brand_text));
            isUsedTv.setTextColor(getResources().getColor(R.color.my_right_brand_unused_text));
            validTv.setTextColor(getResources().getColor(R.color.my_right_brand_text));

        }else  if (TextUtils.equals(model.getType(),"2")){
            //普通的
            topLayout.setBackgroundColor(0xFFDDE695);
            titleTv.setTextColor(getResources().getColor(R.color.my_right_commo_text));
            contentTv.setTextColor(getResources().getColor(R.color.my_right_commo_text));
            isUsedTv.setTextColor(getResources().getColor(R.color.my_right_commo_unused_text));
            validTv.setTextColor(getResources().getColor(R.color.my_right_commo_text));
        }
            // Visibility is set in both branches, so each look sets the banner and code area on
            // its own.
            usedView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            // An empty QR url leaves the code image as inflated.
            if (!TextUtils.isEmpty(model.getQrurl())) {
                AppUtils.setIcon(model.getQrurl(), codeImgView, AppUtils.PIC_TYPE.NORMAL_PIC);
            }

            if (!TextUtils.isEmpty(model.getCode())) {
                codeIndentyTv.setText(String.format(getResources().getString(R.string.code_info), model.getCode()));
            }
        }
    }

}

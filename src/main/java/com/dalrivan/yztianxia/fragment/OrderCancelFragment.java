/*
 * Lets the user pick one reason for cancelling an order and submit it. The reasons come from the
 * cancelmessage entries of the cached init data and load in lazyLoad, which onResume calls while
 * menuList is empty. Each reason is a SlidingMenuVO, and its rightHidden flag marks the selection.
 * A row tap clears every flag and then sets the tapped one, and getSelectedMsg returns the first
 * flagged name. The footer button sends that reason with the "key_id" order id and finishes the
 * activity on success. Refresh and load-more are disabled and their callbacks do nothing.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.OrderCancelAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 *  取消订单
 */

public class OrderCancelFragment extends BaseListFragment<ListView> implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);

        initListView(view);
        return onCreatePageLoadView(view);
    }

    private OrderCancelAdapter menuAdapter;
    private List<SlidingMenuVO> menuList = new ArrayList<>();
    private Button button;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // No request is needed to show the screen, so the loading state ends at once.
        setPageLoaded();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.order_cancel_top,null);
        mlistview.addHeaderView(headerView);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.order_cancel_footer,null);
        button = (Button) footerView.findViewById(R.id.order_cancel_btn);
        button.setOnClickListener(this);

        // The list's own footer is removed before the submit-button footer is added, so only the
        // button sits below the reasons.
        mlistview.removeFooterView();
        mlistview.getRefreshableView().addFooterView(footerView);

        menuAdapter = new OrderCancelAdapter(getActivity(),menuList);
        mlistview.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        // Pull-to-refresh is off, so onRefreshBase is never relied on.
        mlistview.setPullToRefreshEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Header and footer rows have no SlidingMenuVO item, so the null check below covers them.
        SlidingMenuVO slidingMenu = (SlidingMenuVO) parent.getItemAtPosition(position);
        // header and footer rows carry no item
        if (slidingMenu == null) {
            return;
        }
        // All flags are cleared before the toggle, so at most one row is selected. Because the
        // toggle reads the already-cleared flag, tapping the selected row keeps it selected: false
        // after clearing, then true.
        clearAllSelectedState();
        slidingMenu.setRightHidden(!slidingMenu.isRightHidden());
        menuAdapter.notifyDataSetChanged();

    }

    private void clearAllSelectedState(){
        for (SlidingMenuVO vo:menuList){
            vo.setRightHidden(false);
        }
    }



    private String getSelectedMsg(){
        // Stays null when no row is flagged, which onClick treats as no reason chosen.
        String msg = null;
        for (SlidingMenuVO slidingMenu:menuList){
            if (slidingMenu.isRightHidden()){
                msg = slidingMenu.getName();
                break;
            }
        }
       return msg;
    }


    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLastItemVisible() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to the screen keeps the current
        // choice.
        if (menuList.isEmpty()){
            lazyLoad();
        }
    }

    @Override
    protected void lazyLoad(){

        super.lazyLoad();
        // If there is no cached init data, or its cancel list is null or empty, menuList and the
        // rows stay unchanged.
        InitDataModel dataModel= InitDataRequest.getInstance().getInitData(getActivity());
        if (dataModel!=null){
            List<InitDataModel.MessageModel> list = dataModel.getCancelmessage();

            if (list!=null && !list.isEmpty()){
                // Cleared before refilling, so calling lazyLoad again does not duplicate reasons.
                menuList.clear();
                for (InitDataModel.MessageModel message:list){
                    menuList.add(new SlidingMenuVO(message.getId(),message.getMessage()));
                }

                menuAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (v.equals(button)){
            String msg = getSelectedMsg();
            if (TextUtils.isEmpty(msg)){
                AndroidUtils.toastWarnning(getActivity(),"请选择取消原因");
            }else {
                submitRequest(msg);
            }
        }
    }

    private void submitRequest(String msg) {

        // 0 when the intent lacks "key_id", and 0 is taken to mean no order.
        int orderId = getActivity().getIntent().getIntExtra("key_id",0);
        if (orderId==0){
            AndroidUtils.toastWarnning(getActivity(),"订单id不能为空");
        }else {
            // Shows the loading state while the cancel request runs; the callback ends it on
            // either outcome.
            setPageLoading();
            Request<BaseParser> request = RequestUrl.orderCancelMsgRequest(String.valueOf(orderId), msg, new BaseParser(), new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser parser) {
                    setPageLoaded();
                    if (parser.getCode()==BaseParser.SUCCESS){
                        AndroidUtils.toastSuccess(getActivity(),"提交成功");
                        // The host activity closes only after the server confirms the
                        // cancellation.
                        getActivity().finish();
                    }else {
                        AndroidUtils.toastWarnning(getActivity(),parser.getMsg());
                    }
                }
            });

            HttpUtil.addRequest(request);
        }
    }
}

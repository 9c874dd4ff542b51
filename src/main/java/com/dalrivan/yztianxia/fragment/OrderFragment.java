/*
 * Lists the orders for one status tab, page by page. requestData sends the tab's status and the
 * page number held in index. Its callback replaces the list on page 1 or appends to it otherwise,
 * then shows or removes the load-more footer. Pull-to-refresh resets index to 1, and reaching the
 * last row increments it before requesting. As an OnOrderStateChangedListener it reloads from page
 * 1 when an order changes elsewhere, but only if it already holds rows.
 */
package com.dalrivan.yztianxia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.OrderAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnInvalidTokenCallBack;
import com.dalrivan.yztianxia.interf.OnOrderStateChangedListener;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.OrderModel;
import com.dalrivan.yztianxia.model.OrderTypeEnum;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.OrderParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照不同的状态展示对应的订单
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends BaseListFragment<ListView> implements OnInvalidTokenCallBack, OnOrderStateChangedListener {

    /**
     * Status filter sent with every list request; it is fixed at construction and is the all
     * status for the no-argument constructor.
     */
    private OrderTypeEnum tabEnum;
    private List<OrderModel> list = new ArrayList<OrderModel>();
    private OrderAdapter orderAdapter;
    /**
     * 1-based page number for the next request.
     */
    private int index = 1;

    public OrderFragment() {
        this.tabEnum = OrderTypeEnum.all;
    }

    public OrderFragment(OrderTypeEnum tab) {
        this.tabEnum = tab;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initListView(view);
        orderAdapter = new OrderAdapter(getActivity(), list);
        mlistview.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
        mlistview.removeFooterView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderModel orderModel = (OrderModel) parent.getItemAtPosition(position);
        JumpUtil.orderDetailAct(getActivity(), orderModel.getId(),0);
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        index = 1;
        requestData();
    }

    @Override
    public void onLastItemVisible() {
        // Incremented before requesting; for example, after page 1 this asks for page 2, and the
        // callback appends those rows to the existing ones.
        index++;
        requestData();
    }

    @Override
    protected void lazyLoad() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only loads when empty, from page 1, so coming back to a filled tab keeps its rows and paging.
        if (list.isEmpty()) {
            index = 1;
            lazyLoad();
        }
    }

    private void requestData() {
        // Without a login the user is sent to log in and no request is made; index is left
        // unchanged.
        if (!isLoginState()) {
            jumpToLoginAct();
        } else {
            Request<BaseParser> dataRequest = RequestUrl.orderListRequest(tabEnum, index, new OrderParser(), new OnVolleyCallBackListener() {

                @Override
                public void onRequestCallBack(BaseParser parser) {
                    mlistview.onRefreshComplete();
                    OrderParser orderParser = (OrderParser) parser;
                    List<OrderModel> orderList = orderParser.getOrderList();
                    // On page 1 the old rows are dropped, so a refresh replaces them instead of
                    // duplicating them.
                    if (index == 1) {
                        list.clear();
                    }
                    list.addAll(orderList);
                    // Fewer than 20 rows means this was the last page, so the footer is removed and
                    // the page number stays, so a later load asks for the next page; otherwise the
                    // footer is shown for loading more.
                    if (orderList.size() < RequestUrl.PAGE_NUM) {
                        mlistview.removeFooterView();
                    } else {
                        mlistview.addFooterView();
                    }
                    orderAdapter.notifyDataSetChanged();
                }
            });
            HttpUtil.addRequest(dataRequest);
        }
    }

    @Override
    public void onCallBack() {
    }

    @Override
    public void onOrderStateChanged() {
        // Empty tabs are skipped because they load from page 1 on their next onResume.
        if (!list.isEmpty()) {
            onRefreshBase(null);
        }
    }

}

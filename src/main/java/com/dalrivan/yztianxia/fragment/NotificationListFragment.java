/*
 * Shows notifications as a paged list. onActivityCreated allows pull-down only, attaches a
 * NotificationItemAdapter over mDataList and asks for page 1. onRefreshBase requests mode 0, which
 * resets to page 1 and replaces the list on reply. onLastItemVisible requests mode 1, which
 * advances page and appends, until a short page sets isLastPage. Row taps do nothing.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.NotificationItemAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.NotificationModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.NotificationParser;

import java.util.ArrayList;
import java.util.List;

public class NotificationListFragment extends BaseListFragment<NotificationModel> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);

        initListView(view);
        return onCreatePageLoadView(view);
    }


    private List<NotificationModel> mDataList = new ArrayList<>();
    /**
     * Page number of the most recent request; it starts at 1 and mode 0 resets it to 1.
     */
    private int page = 1;
    private NotificationItemAdapter mAdapter;
    private boolean isLastPage;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling from the top triggers a refresh; further pages come from onLastItemVisible.
        mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new NotificationItemAdapter(getActivity(),mDataList);

        mlistview.getRefreshableView().setAdapter(mAdapter);
        requestData(0);
    }


    private void requestData(final int mode) {
        if (mode == 0) {
            page = 1;
        } else {
            // Load-more advances the page before the request is sent.
            page += 1;
        }

        Request request = RequestUrl.messageRequest(page, new NotificationParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                // Both calls run before the code check, so the loading state and the pull
                // indicator end on every reply.
                setPageLoaded();
                mlistview.onRefreshComplete();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    NotificationParser notificationParser = (NotificationParser) parser;
                    List<NotificationModel> mlist = notificationParser.getmMessageList();
                    // Only a refresh reply clears the list and allows paging again; load-more
                    // replies append.
                    if (mode == 0) {
                        isLastPage = false;
                        mDataList.clear();
                    }
                    mDataList.addAll(mlist);
                    // Fewer items than PAGE_NUM means no further page, so the footer is removed
                    // and load-more stops.
                    if (mlist.size() < RequestUrl.PAGE_NUM) {
                        mlistview.removeFooterView();
                        isLastPage = true;
                    }
                    // notifyDataSetChanged redraws the rows after mDataList has changed.
                    mAdapter.notifyDataSetChanged();

                } else {
                    // A failed reply with an empty total empties the list and removes the footer;
                    // any other failure keeps the current rows and only shows the message.
                    if (TextUtils.isEmpty(parser.getTotal())){
                        mlistview.removeFooterView();
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        HttpUtil.addRequest(request);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLastItemVisible() {
        if (!isLastPage) {
            requestData(1);
        }
    }



    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        requestData(0);
    }

}

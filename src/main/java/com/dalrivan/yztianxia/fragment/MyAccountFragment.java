/*
 * Shows the user's money balance in a list header, with a paged, pull-to-refresh list of
 * transaction records below it. The header fields are bound in getListHeaderView;
 * onActivityCreated then fills in the balance from the cached user model and loads page one.
 * requestData shares page, isLastPage and mAccountList with its callback: a refresh resets them,
 * reaching the list end loads the next page, and a page shorter than RequestUrl.PAGE_NUM marks the
 * end. An OK result for request code 3 re-reads the balance.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.UserAccountAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.UserAccountModel;
import com.dalrivan.yztianxia.parser.AccountParser;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户：余额与交易记录
 */
public class MyAccountFragment extends BaseListFragment<ListView> implements View.OnClickListener {

    /**
     * Owned by this fragment and given to the adapter both at construction and after every
     * response. It is cleared only on a successful refresh, or on a failed refresh with an empty
     * total.
     */
    private List<UserAccountModel> mAccountList = new ArrayList<UserAccountModel>();
    private UserAccountAdapter mAdapter;
    private TextView balanceTv;
    private TextView noticeTv;
    private Button withdrawRequireBtn;
    /**
     * 1-based page number, reset on refresh and incremented before each load-more request; a
     * failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True once a page came back shorter than RequestUrl.PAGE_NUM; a successful refresh clears it
     * before checking again.
     */
    private boolean isLastPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);

        if (getActivity() instanceof SubActivityTitle){
            ((SubActivityTitle)getActivity()).setTitle(R.string.my_account);
        }

        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    protected View getListHeaderView() {
        // Inflated against the inner ListView without attaching it. The fields bound here are used
        // in onActivityCreated, so this must run before that.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.my_account_header, mlistview.getRefreshableView(), false);

        // balanceTv is bound to IntegralTv and shows the balance. noticeTv is bound to
        // AccountWithdrawTips and opens the notice page.
        balanceTv = (TextView) headerView.findViewById(R.id.IntegralTv);
        noticeTv = (TextView) headerView.findViewById(R.id.AccountWithdrawTips);
        withdrawRequireBtn = (Button) headerView.findViewById(R.id.RequireWithdrawBtn);

        return headerView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the page as loaded at once, so the header balance is visible while the first
        // record request is still pending.
        setPageLoaded();

        mAdapter = new UserAccountAdapter(getActivity(),mAccountList);
        mlistview.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.white));
        mlistview.getRefreshableView().setAdapter(mAdapter);
        // A transparent selector keeps rows from highlighting, since onItemClick does nothing.
        mlistview.getRefreshableView().setSelector(R.color.transparent);

        // The balance comes from the cached user model, not from the record request, so it changes
        // only here and in onActivityResult.
        String price = AppUtils.getPriceFormat(Variable.getInstance().getUserModel().getMoney());

        balanceTv.setText(price);

        noticeTv.setOnClickListener(this);
        withdrawRequireBtn.setOnClickListener(this);
        requestData(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only while the last page was full; only a successful refresh resets
        // isLastPage.
        if(!isLastPage) {
            requestData(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == noticeTv) {
            JumpUtil.intentToInnerBrowserAct(getActivity(), "提现须知", RequestUrl.URL_NOTICE);
        }else if (v == withdrawRequireBtn) {
            JumpUtil.withDrawActivity(this);
        }
    }

    /**
     * Mode 0 refreshes from page 1, and any other mode loads page plus one. Example: with pages 1
     * and 2 shown, a load-more asks for page 3, and a failure sets page back to 2.
     */
    private void requestData(final int mode) {
        if(mode == 0){
            page = 1;
        }else {
            page++;
        }

        Request<BaseParser> request = RequestUrl.dealRecordRequest(page, new AccountParser(), new OnVolleyCallBackListener() {

            @Override
            public void onRequestCallBack(BaseParser parser) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views or a null activity.
                if (!isAdded()) {
                    return;
                }

                setPageLoaded();
                mlistview.onRefreshComplete();

                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());

                    List<UserAccountModel> mlist = ((AccountParser)parser).getmAccountList();

                    // isLastPage is cleared before the size check, so a refresh can lift an
                    // earlier end-of-list.
                    if (mode == 0) {
                        isLastPage = false;
                        mAccountList.clear();
                    }
                    mAccountList.addAll(mlist);

                    // A full page of RequestUrl.PAGE_NUM rows shows the footer so more can load.
                    // Any shorter page, including an empty one, hides the footer and ends paging.
                    if (mlist.size() < RequestUrl.PAGE_NUM) {
                        mlistview.removeFooterView();
                        isLastPage = true;
                    } else {
                        mlistview.addFooterView();
                    }


                    mAdapter.setData(mAccountList);
                } else {
                    // A failed load-more keeps the rows and asks for the same page next time. A
                    // failed refresh with an empty total clears the list; otherwise existing rows
                    // remain and only the message shows.
                    if (mode != 0) {
                        page--;
                    } else if(TextUtils.isEmpty(parser.getTotal())) {
                        mlistview.removeFooterView();
                        mAccountList.clear();
                        mAdapter.setData(mAccountList);
                    }
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    protected void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        requestData(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 with RESULT_OK is handled; it re-reads the cached balance instead of
        // asking the server.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 3:
                    // refresh the header balance
                    String price = AppUtils.getPriceFormat(Variable.getInstance().getUserModel().getMoney());
                    balanceTv.setText(price);
                    break;
            }
        }
    }
}

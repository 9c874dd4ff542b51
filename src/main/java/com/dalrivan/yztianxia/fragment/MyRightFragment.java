/*
 * Shows the user's cards as a paged list with pull-to-refresh and load-more. onActivityCreated
 * attaches a UserRightAdapter over rightList and asks for page 1. onRefreshBase asks again in mode
 * 0, which resets to page 1. onLastItemVisible asks in mode 1 for the next page until isLastPage
 * is set. The request callback merges each page into rightList and updates a header line counting
 * cards whose expire value is 2. Tapping a row opens that card's detail, and the right title view
 * opens the usage-rules page.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.UserRightAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.UserRightModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.MyRightListParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRightFragment extends BaseListFragment<ListView> implements View.OnClickListener {


    /**
     * 右上角title
     */
    private TextView mRuleView;
    private TextView overduTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);

        // Only a SubActivityTitle host gets the rules button; with any other host mRuleView stays
        // null and onClick never matches it.
        if (getActivity() instanceof SubActivityTitle) {
            mRuleView = ((SubActivityTitle) getActivity()).getTvRightView();
            ((SubActivityTitle) getActivity()).setTitle(R.string.my_right);

            mRuleView.setVisibility(View.VISIBLE);

            mRuleView.setText(R.string.use_rule);
            mRuleView.setOnClickListener(this);
        }

        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    protected View getListHeaderView() {
        // Inflated against the list's refreshable view without attaching, so the header gets that
        // parent's layout params; overduTv is assigned only here and is written by the request
        // callback.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.my_right_header,mlistview.getRefreshableView(),false);
        overduTv = (TextView) headerView.findViewById(R.id.purchaseOverduTv);
        return headerView;
    }

    UserRightAdapter rightAdapter;
    /**
     * Backing list handed to the adapter and passed again through setData after each reply.
     */
    private List<UserRightModel> rightList = new ArrayList<>();
    private boolean isLastPage;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        rightAdapter = new UserRightAdapter(getActivity(),rightList);
        mlistview.getRefreshableView().setAdapter(rightAdapter);
        mlistview.getRefreshableView().setSelector(R.color.transparent);
        requestData(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows whose item is null or not a UserRightModel are ignored.
        if (parent!=null&&parent.getItemAtPosition(position)!=null){
            if (parent.getItemAtPosition(position) instanceof UserRightModel){
                UserRightModel rightModel = (UserRightModel) parent.getItemAtPosition(position);
                JumpUtil.intentToMyRightDetail(getActivity(),rightModel.getId());
            }
        }
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        requestData(0);
    }

    @Override
    public void onLastItemVisible() {
        if (!isLastPage) {
            requestData(1);
        }
    }

    @Override
    public void onClick(View v) {

        if (v== mRuleView){
            JumpUtil.intentToInnerBrowserAct(getActivity(),"使用规则",RequestUrl.URL_RULES);
        }
    }

    /**
     * Page number of the most recent request; it starts at 1 and mode 0 resets it to 1.
     */
    private int page = 1;


    private void requestData(final int mode) {

        // When logged out, the login screen opens, nothing is sent and page is left unchanged.
        if (!isLoginState()){
            jumpToLoginAct();
            return;
        }
        if (mode == 0) {
            page = 1;
        } else {
            // The page is incremented before the response arrives and rolled back if the request
            // fails.
            page += 1;
        }

        Request<BaseParser> request = RequestUrl.getMyRightCardsRequest(new MyRightListParser(), page, new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (!isAdded()) {
                    return;
                }
                // Called before the code check, so the pull indicator stops on both success and
                // failure.
                mlistview.onRefreshComplete();
                setPageLoaded();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    MyRightListParser myRightListParser = (MyRightListParser) parser;
                    List<UserRightModel> mlist = myRightListParser.getmDataList();
                    // A refresh starts paging over.
                    if (mode == 0 && rightList != null) {
                        isLastPage = false;
                        rightList.clear();
                    }
                    rightList.addAll(mlist);
                    // A page shorter than PAGE_NUM marks the end. For example, if PAGE_NUM were 10
                    // and 7 items came back, the footer is removed and onLastItemVisible stops
                    // asking.
                    if (mlist.size() < RequestUrl.PAGE_NUM) {
                        mlistview.removeFooterView();
                        isLastPage = true;
                    }

                    rightAdapter.setData(rightList);

                    // Counted over the whole accumulated list, not just the page that arrived.
                    int overDuCount = getNearOverDue(rightList);
                    if (overDuCount>0){
                        overduTv.setVisibility(View.VISIBLE);
                        // Html.fromHtml is used so markup in the purchase_overdu resource renders
                        // around the count.
                        overduTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.purchase_overdu),overDuCount)));
                    }else {
                        overduTv.setVisibility(View.GONE);
                    }

                } else {
                    // Rolls back the load-more increment, so the next scroll to the end asks for
                    // the same page again; e.g. page goes 2 to 3, fails, and returns to 2.
                    if (mode != 0) {
                        page -= 1;
                    }
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    overduTv.setVisibility(View.GONE);
                    mlistview.removeFooterView();
                }
            }
        });

        HttpUtil.addRequest(request);

    }

    /**
     * Counts the non-null entries whose expire value is 2; null entries are skipped.
     */
    private int getNearOverDue(List<UserRightModel> rightList) {

    int count = 0;
        for (UserRightModel userRightModel:rightList){
            if (userRightModel!=null){

                if (userRightModel.getExpire()==2){
                    count++;
                }
            }
        }

        return count;
    }
}

package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.BrandsParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of brands. Page numbering starts at 1, and isLastPage stops further loads once a
 * short page arrives.
 */
public class ExchangeFragment extends BaseListFragment<ListView>{
    private MainAdapter mAdapter;
    private List<ObjectModel> mDataList;
    private int page = 1;
    private boolean isLastPage;

    /**
     * The isHasHeader argument is ignored. Every call returns a plain new instance.
     */
    public static ExchangeFragment getInstance(boolean isHasHeader){
        return new ExchangeFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDataList = new ArrayList<>();
        mAdapter = new MainAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);
        requestData(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        requestData(0);
    }

    @Override
    public void onLastItemVisible() {
        if(!isLastPage)
            requestData(1);
    }

    /**
     * Mode 0 resets to page 1 and replaces the list. Any other mode moves to the next page and
     * appends. The counter is changed before the request is sent, and a failed load-more steps
     * it back, so the next one asks for the same page.
     */
    private void requestData(final int mode){
        setPageLoading();
        if(mode == 0)
            page = 1;
        else
            page++;
        Request<BaseParser> request = RequestUrl.getBrandsRequest(page, new BrandsParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser obj) {
                if(!isAdded())
                    return;
                mlistview.onRefreshComplete();
                setPageLoaded();
                if(obj.getCode() == BaseParser.SUCCESS){
                    LogUtils.d(obj.getObj().toString());
                    List<MainBrandAndGoodsModel> mlist = ((BrandsParser)obj).getmBrandList();
                    // Clear only on a refresh, and only after a successful response, so the old
                    // rows stay visible until new data arrives; paging starts over.
                    if(mode == 0 && mDataList != null){
                        isLastPage = false;
                        mDataList.clear();
                    }
                    for (int i = 0; i < mlist.size(); i++) {
                        ObjectModel model = new ObjectModel();
                        // Type 3 tells MainAdapter to render the row as a brand.
                        model.setType(MainAdapter.BRAND_TYPE);
                        model.setObj(mlist.get(i));
                        mDataList.add(model);
                    }

                    // A page holding fewer than 20 items is taken as the last one, so an exactly
                    // full final page triggers one more, empty request. A refresh resets the flag.
                    if(mlist.size() < RequestUrl.PAGE_NUM){
                        mlistview.removeFooterView();
                        isLastPage = true;
                    }
                    mAdapter.setData(mDataList);
                }else{
                    if(mode != 0)
                        page--;
                    Toast.makeText(getActivity(), obj.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

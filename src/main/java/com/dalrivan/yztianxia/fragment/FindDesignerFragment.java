/*
 * Lists designers page by page under a swipeable banner whose dot indicators track the selected
 * slide. requestData(0) restarts at page 1 and replaces the list, while requestData(1) appends the
 * next page; page, isLastPage and mDataList carry that state between calls and the response
 * callback. Banner slides come from the init data's designer slides, getBannerData builds one dot
 * per slide and updateFocusChanged lights the current one. Tapping a slide follows its link
 * through JumpUtil, and tapping a row opens that designer's home screen.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.core.android.utils.DensityUtil;
import com.android.volley.Request;
import com.core.android.widget.MySubViewPager;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.BannerAdapter;
import com.dalrivan.yztianxia.adapter.FindDesignerAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.DesigenerOrLeaderParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class FindDesignerFragment extends BaseListFragment<ListView> {

    /**
     * Every page loaded so far, in order; the adapter is handed this whole list after each
     * successful load.
     */
    private List<DesignerModel> mDataList = new ArrayList<DesignerModel>();
    /**
     * Number of the page most recently requested, starting at 1.
     */
    private int page = 1;
    private FindDesignerAdapter mAdapter;
    private MySubViewPager mViewPager;
    private BannerAdapter mHeadAdapter;
    private LinearLayout mFocusIndexView;
    /**
     * Set when a page shorter than 20 arrives and cleared by the next successful reload.
     */
    private boolean isLastPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        // The banner adapter is created before the list is set up, because getListHeaderView hands
        // it to the pager; the click listener is a field, so it already exists here.
        mHeadAdapter = new BannerAdapter(getActivity(), mOnClickListener);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new FindDesignerAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);
        // The first page and the banner are both requested as soon as the list has its adapter.
        requestData(0);
        getBannerData();
    }

    @Override
    protected View getListHeaderView() {
        // The header holds the banner pager and the dot strip that getBannerData fills.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.head_layout, mlistview.getRefreshableView(), false);
        mViewPager = (MySubViewPager) headView.findViewById(R.id.viewpager);
        mFocusIndexView = (LinearLayout) headView.findViewById(R.id.points);
        // Page changes move the highlighted dot.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mHeadAdapter);
        return headView;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateFocusChanged(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void updateFocusChanged(int position) {
        // Positions at or past the slide count are ignored. Otherwise exactly the dot at position
        // is active: with 3 dots and position 1, dot 1 is active and dots 0 and 2 are normal.
        if (position < mHeadAdapter.getCount()) {
            int len = mFocusIndexView.getChildCount();
            for (int i = 0; i < len; i++) {
                ImageView iv = (ImageView) mFocusIndexView.getChildAt(i);
                if (position == i) {
                    iv.setImageResource(R.drawable.banner_dot_active);
                } else {
                    iv.setImageResource(R.drawable.banner_dot_normal);
                }
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped slide is taken from the pager's current item, so one listener serves
            // every slide.
            int position = mViewPager.getCurrentItem();
            if (position < mHeadAdapter.getCount()) {
                SlideModel model = (SlideModel) mHeadAdapter.getItem(position);
                JumpUtil.bannerJump(getActivity(), model.getUrl_type(),
                        model.getUrl_id(), model.getUrl_jump(),
                        model.getUrl());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is expected to be a DesignerModel; it is passed whole to the designer
        // home screen.
        DesignerModel designerModel = (DesignerModel)
                parent.getItemAtPosition(position);
        JumpUtil.designerHomeActivity(getActivity(), designerModel);
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Labels the refresh with the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        requestData(0);
        getBannerData();

    }

    @Override
    public void onLastItemVisible() {
        // Requests stop after a short page, until a refresh, which keeps page from running past
        // the end.
        if (!isLastPage)
            requestData(1);
    }

    /** @param mode 0 reloads from the first page, anything else loads the next page */
    private void requestData(final int mode) {
        // The page number changes before the response arrives; a failed "next" request rolls it
        // back.
        if (mode == 0) {
            page = 1;
        } else {
            page += 1;
        }
        Request<BaseParser> request = RequestUrl.getDesignerOrLeaderRequest("1", page,
                new DesigenerOrLeaderParser(), new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(BaseParser result) {
                        // The spinner and page-loading state end on every reply, success or not.
                        mlistview.onRefreshComplete();
                        setPageLoaded();
                        if (result.getCode() == BaseParser.SUCCESS) {
                            LogUtils.d(result.getObj().toString());
                            List<DesignerModel> mlist = ((DesigenerOrLeaderParser) result).getmDataList();
                            if (mode == 0) {   //刷新
                                isLastPage = false;
                                // A reload empties the list only after it succeeds, so a failed
                                // refresh keeps the old rows.
                                if (mDataList != null)
                                    mDataList.clear();
                            }
                            mDataList.addAll(mlist);
                            // Fewer than 20 results marks the last page: for example 13 items ends
                            // paging and removes the loading footer, until a refresh resets it.
                            if (mlist.size() < 20) {
                                mlistview.removeFooterView();
                                isLastPage = true;
                            }
                            // The adapter gets the full accumulated list, not just the new page.
                            mAdapter.setData(mDataList);
                        } else {
                            // For example a failed load of page 3 sets page back to 2, so the next
                            // scroll to the end asks for page 3 again; a failed reload leaves page
                            // at 1.
                            if (mode != 0) page -= 1;
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    private void getBannerData() {
        // Reads the init data directly; if it or its designer slide list is null the current
        // banner is left as it is.
        InitDataModel model = InitDataRequest.getInstance().getInitData(getActivity());
        if (model != null) {
            List<SlideModel> mSlideDataList = model.getDesigner_slide();
            if (mSlideDataList != null) {
                // Old dots are removed first so repeated refreshes do not stack extra dots.
                mFocusIndexView.removeAllViews();
                int lastFocusIndex = 0;
                float density = getActivity().getResources().getDisplayMetrics().density;
                // Two density-independent pixels in pixels: at density 3.0 this is 6 px of padding
                // on each side.
                int pad = (int) (2 * density);
                for (int i = 0; i < mSlideDataList.size(); i++) {
                    ImageView iv = new ImageView(getActivity());
                    // Each dot is 8 dp square, one per slide, so dot index i matches slide i.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(getActivity(), 8),
                            DensityUtil.dip2px(getActivity(), 8));
                    iv.setPadding(pad, pad, pad, pad);
                    iv.setLayoutParams(params);
                    mFocusIndexView.addView(iv);
                }

                mHeadAdapter.setData(mSlideDataList);
                // The first slide's dot is lit after new data is set.
                updateFocusChanged(lastFocusIndex);
            }
        }
    }
}

/*
 * Lists foremen page by page under a swipeable banner, working the same way as the designer list
 * but asking the shared designer-or-leader request for kind "2" and using the init data's master
 * slides. requestData(0) reloads from page 1 and replaces the rows, requestData(1) appends the
 * next page, and page, isLastPage and mDataList hold that state across the asynchronous reply.
 * getBannerData rebuilds one indicator dot per slide and updateFocusChanged highlights the dot of
 * the shown slide. Taps on a slide follow its link; taps on a row open the home screen for that
 * entry.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.dalrivan.yztianxia.adapter.FindForemanAdapter;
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

public class FindForemanFragment extends BaseListFragment<ListView> {

    /**
     * Rows from all pages loaded so far; each successful reply hands the whole list to the
     * adapter.
     */
    private List<DesignerModel> mDataList = new ArrayList<DesignerModel>();
    /**
     * Last page number requested; starts at 1.
     */
    private int page = 1;
    private FindForemanAdapter mAdapter;
    private MySubViewPager mViewPager;
    private BannerAdapter mHeadAdapter;
    private LinearLayout mFocusIndexView;
    /**
     * True after a page with fewer than 20 rows, until a successful reload clears it.
     */
    private boolean isLastPage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        // Must exist before getListHeaderView runs, since that method sets it on the pager; the
        // click listener field is set at construction, so it is already available.
        mHeadAdapter = new BannerAdapter(getActivity(), mOnClickListener);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new FindForemanAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);
        // The first page and banner are requested as soon as the list adapter is in place.
        requestData(0);
        getBannerData();
    }

    @Override
    protected View getListHeaderView() {
        // Inflated without attaching; it carries the banner pager and the dot strip.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.head_layout, mlistview.getRefreshableView(), false);
        mViewPager = (MySubViewPager) headView.findViewById(R.id.viewpager);
        mFocusIndexView = (LinearLayout) headView.findViewById(R.id.points);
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
        // An out-of-range position is ignored; otherwise only the dot at position is active, for
        // example position 2 of 4 lights dot 2 and dims 0, 1 and 3.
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
            // Resolves the tapped slide from the pager's current item rather than from the clicked
            // view.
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
        // Rows are DesignerModel items here too, and open the same home screen as the designer
        // list.
        DesignerModel designerModel = (DesignerModel)
                parent.getItemAtPosition(position);
        JumpUtil.designerHomeActivity(getActivity(), designerModel);
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        // A refresh resets to page 1 through requestData(0) and rebuilds the banner.
        requestData(0);
        getBannerData();

    }

    @Override
    public void onLastItemVisible() {
        // Once a short page has been seen, reaching the end of the list sends no further requests
        // until a refresh.
        if (!isLastPage)
            requestData(1);
    }

    /** @param mode 0 reloads from the first page, anything else loads the next page */
    private void requestData(final int mode) {
        // page advances before the response arrives; a failed load rolls it back.
        if (mode == 0) {
            page = 1;
        } else {
            page += 1;
        }
        // "2" is the kind argument; the designer list sends "1" to the same request.
        Request<BaseParser> request = RequestUrl.getDesignerOrLeaderRequest("2", page,
                new DesigenerOrLeaderParser(), new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(BaseParser result) {
                        // Ends the pull spinner and the page-loading state whether or not the load
                        // succeeded.
                        mlistview.onRefreshComplete();
                        setPageLoaded();
                        if (result.getCode() == BaseParser.SUCCESS) {
                            LogUtils.d(result.getObj().toString());
                            List<DesignerModel> mlist = ((DesigenerOrLeaderParser) result).getmDataList();
                            if (mode == 0) {   //刷新
                                isLastPage = false;
                                // The old rows are cleared only once the reload has succeeded.
                                if (mDataList != null)
                                    mDataList.clear();
                            }
                            mDataList.addAll(mlist);
                            // A page shorter than 20 ends paging, for example 7 items, until a
                            // refresh resets the flag.
                            if (mlist.size() < 20) {
                                mlistview.removeFooterView();
                                isLastPage = true;
                            }
                            // The adapter always receives the full accumulated list.
                            mAdapter.setData(mDataList);
                        } else {
                            // A failed next-page load undoes the increment, for example page 4
                            // going back to 3, so the next scroll retries the same page.
                            if (mode != 0) page -= 1;
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }


    private void getBannerData() {
        // If the init data or its master slide list is null, the existing banner and dots stay
        // unchanged.
        InitDataModel model = InitDataRequest.getInstance().getInitData(getActivity());
        if (model != null) {
            List<SlideModel> mSlideDataList = model.getMaster_slide();
            if (mSlideDataList != null) {
                // Clearing first keeps the dot count equal to the slide count across refreshes.
                mFocusIndexView.removeAllViews();
                int lastFocusIndex = 0;
                float density = getActivity().getResources().getDisplayMetrics().density;
                // Two dp converted to pixels, for example 4 px at density 2.0.
                int pad = (int) (2 * density);
                for (int i = 0; i < mSlideDataList.size(); i++) {
                    ImageView iv = new ImageView(getActivity());
                    // One 8 dp square dot per slide, added in slide order so dot index matches
                    // pager position.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(getActivity(), 8),
                            DensityUtil.dip2px(getActivity(), 8));
                    iv.setPadding(pad, pad, pad, pad);
                    iv.setLayoutParams(params);
                    mFocusIndexView.addView(iv);
                }

                mHeadAdapter.setData(mSlideDataList);
                // Highlights the first slide's dot after the new slides are set.
                updateFocusChanged(lastFocusIndex);
            }
        }
    }
}

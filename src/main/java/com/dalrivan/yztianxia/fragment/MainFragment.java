/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner pager with indicator
 * dots and three shortcut buttons, with a city label and a cart icon above the list. Banner slides
 * and activity rows come from the cached init data held by InitDataRequest, and brand and goods
 * rows come from a network request queued through HttpUtil. getActivityData collects the activity
 * rows and passes them to requestData, whose callback puts the server rows after them in mDataList
 * and hands that list to the adapter. The data reloads on pull-down, and on resume or a city
 * change when the city label differs from the default city in Variable.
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
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.core.android.utils.DensityUtil;
import com.android.volley.Request;
import com.core.android.widget.MySubViewPager;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.BannerAdapter;
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.MainParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseListFragment<ListView> implements View.OnClickListener {

    /**
     * Created in getListHeaderView; the banner click listener reads its current page to pick the
     * slide.
     */
    private MySubViewPager mViewPager;
    /**
     * Holds one indicator ImageView per banner slide, rebuilt on each getBannerData call.
     */
    private LinearLayout mFocusIndexView;

    /**
     * Created in onCreateView and must exist before getListHeaderView runs, because that method
     * attaches it to the pager.
     */
    private BannerAdapter mHeadAdapter;
    private MainAdapter mAdapter;

    /**
     * Shared row list: activity rows first, then an optional brand title and brand rows, then an
     * optional goods title and goods rows. It is cleared at the start of every reload.
     */
    private List<ObjectModel> mDataList = new ArrayList<ObjectModel>();

    private TextView mLocationView;
    private TextView mDecorationView, mChoiceHelpView, mModelRoomView;

    private ImageView mShopView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mLocationView = (TextView) view.findViewById(R.id.tv_location);
        mLocationView.setOnClickListener(this);

        mShopView = (ImageView) view.findViewById(R.id.iv_shop);

        // The banner adapter gets mOnClickListener, so a tap on any slide opens the slide on the
        // pager's current page.
        mHeadAdapter = new BannerAdapter(getActivity(), mOnClickListener);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new MainAdapter(getActivity());
        // Keeps only pull-from-start refreshing; onLastItemVisible is empty, so the list does not
        // page.
        mlistview.removeFooterView();
        mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mlistview.getRefreshableView().setAdapter(mAdapter);

        mShopView.setOnClickListener(this);

        //加载广告数据
        getBannerData();
        getActivityData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                JumpUtil.areaListAct(getActivity());
                break;
            // The cart opens only for a logged-in user; otherwise the login screen opens instead.
            case R.id.iv_shop:
                if (!Variable.getInstance().isLogin()) {
                    JumpUtil.intentToLoginAct(getActivity());
                } else {
                    JumpUtil.shopCarActivity(getActivity());
                }
                break;
            case R.id.tv_choice_help:
                JumpUtil.choiceHelpActivity(getActivity());
                break;
            case R.id.tv_model_room:
                JumpUtil.modelRoomActivity(getActivity());
                break;
            // This shortcut only shows a warning toast and opens no screen.
            case R.id.tv_decoration:
                AndroidUtils.toastWarnning(getActivity(), "功能暂未开放");
                break;
        }
    }

    @Override
    protected View getListHeaderView() {
        // The header is inflated with the list's inner view as parent but not attached to it, so
        // its layout params fit that list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.main_head_layout, mlistview.getRefreshableView(), false);
        mViewPager = (MySubViewPager) header.findViewById(R.id.viewpager);
        mFocusIndexView = (LinearLayout) header.findViewById(R.id.points);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mHeadAdapter);

        mDecorationView = (TextView) header.findViewById(R.id.tv_decoration);
        mChoiceHelpView = (TextView) header.findViewById(R.id.tv_choice_help);
        mModelRoomView = (TextView) header.findViewById(R.id.tv_model_room);

        mDecorationView.setOnClickListener(this);
        mChoiceHelpView.setOnClickListener(this);
        mModelRoomView.setOnClickListener(this);

        return header;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLocalCityName();
        // Reloads both banner and list data only when the trimmed label text differs from the
        // default city.
        if (!mLocationView.getText().toString().trim().equals(Variable.getInstance().getDefaultCity())) {
            getBannerData();
            getActivityData();
        }
    }

    /**
     * 设置地域名字
     */

    private void setLocalCityName() {
        String defaultCity = Variable.getInstance().getDefaultCity();
        setCityName(defaultCity);
    }

    /**
     * 首页默认数据获取
     *
     * @param actModelList
     */

    private void requestData(final List<ObjectModel> actModelList) {
        if ("0".equals(Variable.getInstance().getAreaId())) {
            setPageLoaded();
        } else {
            Request<BaseParser> request = RequestUrl.getMainRequest(new MainParser(), new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser response) {

                    mlistview.onRefreshComplete();
                    setPageLoaded();
                    mDataList.clear();
                    mDataList.addAll(actModelList);
                    if (response.getCode() == BaseParser.SUCCESS) {

                   /* 品牌汇 品牌街*/
                        List<MainBrandAndGoodsModel> brandList = ((MainParser) response).getmBrandList();
                        //品牌街
                        List<MainBrandAndGoodsModel> goodsList = ((MainParser) response).getmGoodsList();

                        // A title row is added only when its section has at least one item, so an
                        // empty section leaves no header behind.
                        if (brandList != null && brandList.size() > 0) {
                            ObjectModel oItem = new ObjectModel();
                            oItem.setType(MainAdapter.TITLE_BRAND_TYPE);
                            mDataList.add(oItem);
                            for (int i = 0; i < brandList.size(); i++) {
                                ObjectModel bItem = new ObjectModel();
                                bItem.setType(MainAdapter.BRAND_TYPE);
                                bItem.setObj(brandList.get(i));
                                mDataList.add(bItem);
                            }
                        }

                        if (goodsList != null && goodsList.size() > 0) {
                            ObjectModel oItem = new ObjectModel();
                            oItem.setType(MainAdapter.TITLE_GOODS_TYPE);
                            mDataList.add(oItem);
                            for (int i = 0; i < goodsList.size(); i++) {
                                ObjectModel bItem = new ObjectModel();
                                bItem.setType(MainAdapter.GOODS_TYPE);
                                bItem.setObj(goodsList.get(i));
                                mDataList.add(bItem);
                            }
                        }

                        mAdapter.setData(mDataList);
                    } else {
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * 获取首页活动
     */
    private void getActivityData() {
        // Clears the shared list at once; requestData fills it again from actModelList when the
        // response arrives.
        mDataList.clear();
        InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(getActivity());
        List<ObjectModel> actModelList = new ArrayList<ObjectModel>();
        // A null init model or null slide list gives an empty activity list, and the network
        // request is still made.
        if (initDataModel != null) {
            List<SlideModel> activityList = initDataModel.getActivity_slide();
            if (activityList != null && activityList.size() > 0) {
                for (int i = 0; i < activityList.size(); i++) {
                    ObjectModel oItem = new ObjectModel();
                    oItem.setType(MainAdapter.ACTIVITY_TYPE);
                    oItem.setObj(activityList.get(i));
                    actModelList.add(oItem);
                }
            }
        }
        requestData(actModelList);
    }

    /**
     * 获取首页广告
     */
    private void getBannerData() {
        // Does nothing when the init model or its index slides are null; an empty slide list
        // clears the dots and adds none.
        InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(getActivity());
        if (initDataModel != null) {
            List<SlideModel> mSlideDataList = initDataModel.getIndex_slide();
            if (mSlideDataList != null) {
                mFocusIndexView.removeAllViews();
                int lastFocusIndex = 0;
                // Dot padding is 2dp turned into pixels; at density 2.0 it is 4px inside each dot,
                // which is 8dp square.
                float scale = this.getActivity().getResources().getDisplayMetrics().density;
                int pad = (int) (2 * scale);
                for (int i = 0; i < mSlideDataList.size(); i++) {
                    ImageView iv = new ImageView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 8));
                    iv.setPadding(pad, pad, pad, pad);
                    iv.setLayoutParams(lp);
                    mFocusIndexView.addView(iv);
                }
                mHeadAdapter.setData(mSlideDataList);
                // Marks the first dot active after each rebuild.
                updateFocusChanged(lastFocusIndex);
            }
        }
    }

    /**
     * Positions at or past the adapter's count change nothing. Otherwise dot i shows the active
     * drawable when i equals position, and every other dot shows the normal one.
     */
    private void updateFocusChanged(int position) {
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

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateFocusChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The guard checks the current page index against the adapter count before casting the
            // item to a slide.
            int index = mViewPager.getCurrentItem();
            if (index < mHeadAdapter.getCount()) {
                SlideModel slide = (SlideModel) mHeadAdapter.getItem(index);
                JumpUtil.bannerJump(getActivity(), slide.getUrl_type(), slide.getUrl_id(), slide.getUrl_jump(), slide.getUrl());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Title rows fall into the default case, so tapping them does nothing.
        ObjectModel objItem = (ObjectModel) parent.getItemAtPosition(position);
        int type = objItem.getType();
        switch (type) {
            //活动
            case MainAdapter.ACTIVITY_TYPE:
                SlideModel slide = (SlideModel) objItem.getObj();
                JumpUtil.bannerJump(getActivity(), slide.getUrl_type(), slide.getUrl_id(), slide.getUrl_jump(), slide.getUrl());
                break;
            case MainAdapter.BRAND_TYPE:
                //品牌
                MainBrandAndGoodsModel brands = (MainBrandAndGoodsModel) objItem.getObj();
                // Brand and goods rows open the same detail screen with the item's id, told apart
                // only by the last argument, 3 or 4.
                JumpUtil.goodsDetailAct(getActivity(), brands.getId(), 3);
                break;
            case MainAdapter.GOODS_TYPE:
                //商品
                MainBrandAndGoodsModel goods = (MainBrandAndGoodsModel) objItem.getObj();
                JumpUtil.goodsDetailAct(getActivity(), goods.getId(), 4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        getActivityData();
    }

    @Override
    public void onLastItemVisible() {

    }

    public void setCityName(String name) {
        if (mLocationView != null) {
            mLocationView.setText(name);
        }
    }

    @Override
    protected void onCityChangedNotify() {
        super.onCityChangedNotify();
        // Clears the rows and refreshes the adapter first, so old-city content disappears even
        // when no reload follows.
        if (mDataList != null) {
            mDataList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The label is compared before it is reset, so a reload happens only when the shown city
        // differs from the new default city.
        if (mLocationView != null && !(mLocationView.getText().toString().trim().equals(Variable.getInstance().getDefaultCity()))) {
            setLocalCityName();
            //加载广告数据
            getBannerData();
            getActivityData();
        }
    }

    /**
     * startLocal and stopLocal are called as a pair on the application object, tied to this
     * fragment being started or stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((EasyDecorationApp) getActivity().getApplication()).startLocal();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((EasyDecorationApp) getActivity().getApplication()).stopLocal();
    }
}

/*
 * Shows a pull-to-refresh list of goods, optionally topped by a banner pager, and loads the list
 * page by page from the server. The arguments from getInstance decide whether the banner header is
 * built and whether the default goods list or the brand-recommended list is requested.
 * onActivityCreated and each pull refresh call requestData with mode 0, and reaching the end of
 * the list calls it with mode 1. requestData moves the shared page counter, and the chosen
 * request's callback then replaces or appends rows in mDataList and sets isLastPage from the page
 * size. Banner slides come from cached init data, with one dot view per slide kept in step with
 * the pager.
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

import com.core.android.utils.AndroidUtils;
import com.core.android.utils.DensityUtil;
import com.android.volley.Request;
import com.core.android.widget.MySubViewPager;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.BannerAdapter;
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.GoodsParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 * @description  商品列表
 */
public class GoodsFragment extends BaseListFragment<ListView> implements
        View.OnClickListener {

    private MySubViewPager mViewPager;
    private ImageView mShopView;
    private LinearLayout mFocusIndexView;

    private MainAdapter mAdapter;
    private List<ObjectModel> mDataList;
	/**
	 * Page number of the latest request. It counts from 1, is reset by a mode 0 request and is
	 * moved forward by a load-more.
	 */
	private int page = 1;
	/**
	 * Set by each successful reply and read by onLastItemVisible to stop further load-more
	 * requests.
	 */
	private boolean isLastPage;
	
	/**
	 * Read from the arguments in onCreate. It decides both whether getListHeaderView builds the
	 * banner and whether banner data is loaded.
	 */
	private boolean isShowHeader;
	
	public static final int Type_Default = 0;
	public static final int Type_Recommend = 1;
	
	/*分类*/
	private int currType = Type_Default;
	
	/*品牌id*/
	private int brandId = -1;
	
    /**
     * onCreate reads both values back from this Bundle, so the fragment is meant to be created
     * here. The type should be Type_Default or Type_Recommend, because requestData sends nothing
     * for any other value.
     */
    public static GoodsFragment getInstance(boolean isHasHeader,int type){
    	GoodsFragment fragment = new GoodsFragment();
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("isShowHeader", isHasHeader);
    	bundle.putInt("type", type);
    	fragment.setArguments(bundle);
    	return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isShowHeader = bundle.getBoolean("isShowHeader");
        currType = bundle.getInt("type");
    }
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);
		// The cart button lives in the host's title bar, so it is only wired when the host is a
		// SubActivityTitle. Otherwise mShopView stays null.
		if(getActivity() instanceof SubActivityTitle){
			mShopView = ((SubActivityTitle)getActivity()).getRightView();
			mShopView.setImageResource(R.drawable.btn_shop_selector);
			mShopView.setOnClickListener(this);
		}
		initListView(view);
		return onCreatePageLoadView(view);
	}
	
	@Override
	protected View getListHeaderView() {
		View view = null;
		if(isShowHeader){
			// Inflated against the list's inner view so its layout params fit that list, but it is
			// not attached yet (false).
			view = LayoutInflater.from(getActivity()).inflate(R.layout.head_layout, mlistview.getRefreshableView(), false);
			mViewPager = (MySubViewPager) view.findViewById(R.id.viewpager);
			mFocusIndexView = (LinearLayout) view.findViewById(R.id.points);
			// Banner clicks go to mOnClickListener, which opens the slide shown at the pager's
			// current item.
			mHeadAdapter = new BannerAdapter(getActivity(),mOnClickListener);
			mViewPager.addOnPageChangeListener(mOnPageChangeListener);
			mViewPager.setAdapter(mHeadAdapter);
		}else{
			// Without a banner the base class supplies the header. mViewPager, mFocusIndexView and
			// mHeadAdapter then stay null, so the banner code below only runs when isShowHeader is
			// true.
			view = super.getListHeaderView();
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are created before the first request because every callback adds to
		// mDataList and calls mAdapter.setData.
		mDataList = new ArrayList<ObjectModel>();
		mAdapter = new MainAdapter(getActivity());
		mlistview.getRefreshableView().setAdapter(mAdapter);
		requestData(0);
		if(isShowHeader){
			getBannerData();
		}
	}
	
    private BannerAdapter mHeadAdapter ;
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
    
    private void updateFocusChanged(int position){
        // Positions past the adapter's count are ignored. Otherwise dot i is made active only when
        // i equals position; for example, position 2 with four slides lights the third dot and
        // dims the other three.
        if(position < mHeadAdapter.getCount()) {
            ImageView iv;
            int len = mFocusIndexView.getChildCount();
            for (int i = 0; i < len; i++) {
                iv = (ImageView)mFocusIndexView.getChildAt(i);
                if (position == i) {
                    iv.setImageResource(R.drawable.banner_dot_active);
                }else{
                    iv.setImageResource(R.drawable.banner_dot_normal);
                }
            }
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			JumpUtil.shopCarActivity(getActivity());
			break;
		default:
			break;
		}

	}
    // ====================================List===============================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row wraps a MainBrandAndGoodsModel in an ObjectModel, as the request callback
		// builds it, so both casts follow that layout. The value 4 is passed to goodsDetailAct as
		// it stands.
		ObjectModel objectModel = (ObjectModel) parent.getItemAtPosition(position);
		MainBrandAndGoodsModel model = (MainBrandAndGoodsModel) objectModel.getObj();
		JumpUtil.goodsDetailAct(getActivity(), model.getId(), 4);
	}
	
	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		// A pull refresh reloads page 1 and, when the header is shown, rebuilds the banner dots
		// from init data.
		requestData(0);
		if(isShowHeader){
			getBannerData();
		}
	}

	@Override
	public void onLastItemVisible() {
		// isLastPage becomes true once a page returns fewer than 20 items. After that, scrolling
		// to the end sends no more requests until a refresh brings a full page again.
		if(!isLastPage){
			requestData(1);
		}
	}
	
	// ========================================================Request========================================================
	private void requestData(int mode){
		// Mode 0 starts again from page 1; any other mode asks for the next page.
		page = mode == 0 ? 1 : page + 1;
		// Type_Recommend needs setBrandId first, because no request is sent while brandId is still
		// -1.
		if(currType == Type_Recommend){
			requestRecommendData(mode);
		}else if(currType == Type_Default){
			requestDefalutData(mode);
		}
		
	}
	
	private void requestRecommendData(int mode){
		if(brandId != -1){
			Request<BaseParser> request = RequestUrl.getRecommendGoodsRequest(brandId, page, 
	                new GoodsParser(), getCallBackListener(false, mode));
			HttpUtil.addRequest(request);
		}
	}
	
	public void setBrandId(int brandId){
		this.brandId = brandId;
	}
	
	/**
	 * The default list shows a toast on a server error code; the recommend list passes false and
	 * shows none.
	 */
	private void requestDefalutData(int mode){
        Request<BaseParser> request = RequestUrl.getGoodsRequest(page, 
                new GoodsParser(), getCallBackListener(true, mode));
        HttpUtil.addRequest(request);
	}
	
	private OnVolleyCallBackListener getCallBackListener(final boolean isShowErrorToast,final int mode){
		OnVolleyCallBackListener listener = new OnVolleyCallBackListener() {
            
            @Override
            public void onRequestCallBack(BaseParser result) {
            	// The refresh spinner and the page loading view are closed on every reply,
            	// whatever the result code.
            	mlistview.onRefreshComplete();
            	setPageLoaded();
                if( result.getCode() == BaseParser.SUCCESS){
                	LogUtils.d(result.getObj().toString());
                	List<MainBrandAndGoodsModel> mlist = ((GoodsParser)result).getmGoodsList();
                	// Mode 0 clears the old rows so that a refresh replaces the list, while a
                	// load-more appends to it.
                	if(mode == 0 && mDataList != null){
                		mDataList.clear();
                	}
                	for(int i = 0;i<mlist.size();i++){
                		ObjectModel obj = new ObjectModel();
                		obj.setType(MainAdapter.GOODS_TYPE);
                		obj.setObj(mlist.get(i));
                		mDataList.add(obj);
                	}
                	// A page shorter than RequestUrl.PAGE_NUM is taken as the last one, so the
                	// footer is removed and load-more stops. A full page keeps the footer because
                	// more rows may follow.
                	if(mlist.size() < RequestUrl.PAGE_NUM){
                		mlistview.removeFooterView();
                		isLastPage = true;
                	}else{
                		isLastPage = false;
                		mlistview.addFooterView();
                	}
                	// The same mDataList instance is handed to the adapter after every page.
                	mAdapter.setData(mDataList);
                }else{
                    // On a non-200 code the footer is removed, but isLastPage is left unchanged. A
                    // failed load-more takes its page back, so the next one asks for it again.
                    mlistview.removeFooterView();
                	if(mode != 0)
                		page--;
                	if(isShowErrorToast)
                		AndroidUtils.toastWarnning(getActivity(), result.getMsg());
                }
            }
        };
        
		return listener;
	}

    //设置广告图
    private void getBannerData(){
        // Slides come from the init data held by InitDataRequest, not from a request made here. If
        // that data or its goods slide list is null, the current banner is left as it is.
        InitDataModel model = InitDataRequest.getInstance().getInitData(getActivity());
        if(model != null){
            List<SlideModel> mSlideDataList = model.getGoods_slide();
            if(mSlideDataList != null){
                // The old dots are removed first so that each call leaves exactly one dot per
                // slide.
                mFocusIndexView.removeAllViews();
                ImageView iv;
                int focepIndex = 0;
                float density = getActivity().getResources().getDisplayMetrics().density;
                // Padding of 2dp turned into pixels, for example 4px at a density of 2.0.
                int pad = (int)(density * 2);
                for (int i = 0; i < mSlideDataList.size(); i++) {
                    iv = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(getActivity(),8), DensityUtil.dip2px(getActivity(), 8));
                    iv.setPadding(pad, pad, pad, pad);
                    iv.setLayoutParams(params);
                    mFocusIndexView.addView(iv);
                }

                mHeadAdapter.setData(mSlideDataList);
                // Marks the first dot active once the slides are set; the pager position itself is
                // not changed here.
                updateFocusChanged(focepIndex);
            }
        }

    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The target comes from the page currently shown, not from the clicked view, so
            // whichever slide is visible decides the jump.
            int position = mViewPager.getCurrentItem();
            if(position < mHeadAdapter.getCount()){
                SlideModel slideModel = (SlideModel) mHeadAdapter.getItem(position);
                JumpUtil.bannerJump(getActivity(), slideModel.getUrl_type(), slideModel.getUrl_id(), slideModel.getUrl_jump(),slideModel.getUrl());
            }
        }
    };
}

/*
 * Shows a paged brand list with a banner carousel as its header. onActivityCreated creates the
 * adapter, then requests page 1 and fills the banner from locally held init data; pull-to-refresh
 * repeats both steps, and reaching the last item requests the next page unless the last response
 * was short. Each successful response wraps brands as BRAND_TYPE entries in mDataList and hands
 * the list to the adapter. The page counter moves forward before each load-more and back after a
 * failed one, and the banner dots follow the pager's selected page.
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
import com.dalrivan.yztianxia.parser.BrandsParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandsFragment extends BaseListFragment<ListView> implements View.OnClickListener {

	private MainAdapter mAdapter;
	private BannerAdapter mHeadAdapter;
	private MySubViewPager mViewPager;
	private LinearLayout mFocusIndexView;
	/**
	 * 1-based number of the most recently requested page; a refresh resets it to 1.
	 */
	private int page = 1;
	private List<ObjectModel> mDataList;
	private ImageView mShopView;
	/**
	 * True after a response held fewer than RequestUrl.PAGE_NUM items; while true, load-more is
	 * skipped.
	 */
	private boolean isLastPage;

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			updateFocusChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	/**
	 * @param isHasHeader
	 *            未被使用
	 */
	public static BrandsFragment getInstance(boolean isHasHeader) {
		return new BrandsFragment();
	}

	public BrandsFragment() {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);
		// The cart button exists only under SubActivityTitle; in any other host mShopView stays
		// null.
		if (getActivity() instanceof SubActivityTitle) {

			mShopView = ((SubActivityTitle) getActivity()).getRightView();
			mShopView.setImageResource(R.drawable.btn_shop_selector);
			mShopView.setOnClickListener(this);
		}
		// initListView calls getListHeaderView, so the banner pager and dot container exist before
		// onActivityCreated fills them.
		initListView(view);
		return onCreatePageLoadView(view);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are created after the view exists, so the response callbacks always
		// have a list to add to.
		mDataList = new ArrayList<ObjectModel>();
		mAdapter = new MainAdapter(getActivity());

		mlistview.getRefreshableView().setAdapter(mAdapter);

		// Hides the overlay that BaseFragment.onActivityCreated put into its loading state;
		// requestData shows it again right away.
		setPageLoaded();

		requestData(0);
		getBannerData();// banner轮播
	}

	// 轮播
	@Override
	protected View getListHeaderView() {
		// Inflated against the list without attaching, so the header gets the list's layout
		// params.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_layout, mlistview.getRefreshableView(), false);
		mViewPager = (MySubViewPager) view.findViewById(R.id.viewpager);
		mFocusIndexView = (LinearLayout) view.findViewById(R.id.points);

		mHeadAdapter = new BannerAdapter(getActivity(), mOnClickListener);
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setAdapter(mHeadAdapter);
		return view;
	}

	// banner 点击

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = mViewPager.getCurrentItem();
			// Skips the jump when the current item lies outside the adapter's data, e.g. before
			// any slides are set.
			if (position < mHeadAdapter.getCount()) {
				SlideModel slideModel = (SlideModel) mHeadAdapter.getItem(position);
				JumpUtil.bannerJump(getActivity(), slideModel.getUrl_type(), slideModel.getUrl_id(), slideModel.getUrl_jump(), slideModel.getUrl());
			}
		}
	};

	private void updateFocusChanged(int index) {
		// Example: with three dots and index 1, the second dot gets the active image and the other
		// two the normal one.
		if (index < mHeadAdapter.getCount()) {
			int len = mFocusIndexView.getChildCount();
			for (int i = 0; i < len; i++) {
				ImageView iv = (ImageView) mFocusIndexView.getChildAt(i);
				if (index == i) {
					iv.setImageResource(R.drawable.banner_dot_active);
				} else {
					iv.setImageResource(R.drawable.banner_dot_normal);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_right:// 购物车
			JumpUtil.shopCarActivity(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Each row holds a brand that requestData wrapped in an ObjectModel, so unwrapping it
		// yields the brand id.
		ObjectModel obj = (ObjectModel) parent.getItemAtPosition(position);
		MainBrandAndGoodsModel model = (MainBrandAndGoodsModel) obj.getObj();
		JumpUtil.goodsDetailAct(getActivity(), model.getId(), 3);
	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		requestData(0);
		getBannerData();// banner轮播
	}

	@Override
	public void onLastItemVisible() { // 加载更多
		// A short page sets isLastPage and a full one clears it, so a refresh turns paging back on.
		if (!isLastPage) {
			requestData(1);
		}
	}

	private void requestData(final int mode) {
		setPageLoading();
		// Example: after page 2 has loaded, a load-more asks for page 3, and a refresh asks for
		// page 1.
		if (mode == 0) {
			page = 1;
		} else
			page += 1;

		Request<BaseParser> request = RequestUrl.getBrandsRequest(page, new BrandsParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser baseParser) {

				// Ends the refresh indicator and hides the overlay whether the request succeeded
				// or failed.
				mlistview.onRefreshComplete();

				setPageLoaded();

				if (baseParser.getCode() == BaseParser.SUCCESS) {
					LogUtils.d(baseParser.getObj().toString());
					BrandsParser parser = (BrandsParser) baseParser;

					List<MainBrandAndGoodsModel> mlist = parser.getmBrandList();

					// A refresh replaces the stored brands, while a load-more appends to them.
					if (mode == 0 && mDataList != null)
						mDataList.clear();

					for (int i = 0; i < mlist.size(); i++) {
						ObjectModel model = new ObjectModel();
						model.setType(MainAdapter.BRAND_TYPE);
						model.setObj(mlist.get(i));
						mDataList.add(model);
					}
					// A page shorter than PAGE_NUM is taken as the last one: the footer goes and
					// load-more stops; a full page keeps both.
					if (mlist.size() < RequestUrl.PAGE_NUM) {
						mlistview.removeFooterView();
						isLastPage = true;
					} else {
						isLastPage = false;
						mlistview.addFooterView();
					}

					mAdapter.setData(mDataList);

				} else {

					// A failed load-more takes its page back, so the next one asks for it again.
					if (mode != 0)
						page -= 1;
					AndroidUtils.toastWarnning(getActivity(), baseParser.getMsg());

				}

			}
		});
		HttpUtil.addRequest(request);

	}

	// 获取轮播
	private void getBannerData() {

		// Slides come from locally held init data rather than a request; nothing changes when that
		// data or its slide list is null.
		InitDataModel dataModel = InitDataRequest.getInstance().getInitData(getActivity());
		if (dataModel != null) {
			List<SlideModel> mSlideDataList = dataModel.getBrand_slide();
			if (mSlideDataList != null) {

				// Clearing first means a refresh rebuilds exactly one dot per slide instead of
				// adding more.
				mFocusIndexView.removeAllViews();
				int currentIndex = 0;
				final float density = getActivity().getResources().getDisplayMetrics().density;
				// 2 dp in pixels, e.g. 4 px at density 2.0, used as padding inside each 8 dp dot.
				int padding = (int) (2 * density);
				for (int i = 0; i < mSlideDataList.size(); i++) {
					ImageView iv = new ImageView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 8));
					iv.setPadding(padding, padding, padding, padding);
					iv.setLayoutParams(lp);
					mFocusIndexView.addView(iv);
				}
				mHeadAdapter.setData(mSlideDataList);
				// Marks dot 0 active; after that, the page listener moves the active dot as the
				// user swipes.
				updateFocusChanged(currentIndex);
			}
		}

	}

	 @Override
		protected void onCityChangedNotify() {
			super.onCityChangedNotify();
			// Only the stored brands are cleared here; no request or adapter call follows.
			if(this.mDataList != null) {
				this.mDataList.clear();
			}
			
		}
}

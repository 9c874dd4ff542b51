/*
 * Pull-to-refresh list of brand or goods search results. The fragment is built by getInstance,
 * whose arguments carry a type (1 brand, 2 goods), an optional type id and optional keywords. A
 * non-null type id selects the category request, otherwise non-null keywords select the keyword
 * request, and with neither nothing loads. Both request methods share one page counter: mode 0
 * resets it to 1 and replaces the list, and mode 1 advances it and appends. Results are wrapped in
 * ObjectModel items tagged BRAND_TYPE or GOODS_TYPE for MainAdapter, and tapping an item opens
 * goods detail.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.BrandsParser;
import com.dalrivan.yztianxia.parser.GoodsParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseListFragment<ListView>
		implements View.OnClickListener {
	/**
	 * Only set when the host is a SubActivityTitle; its right title icon then becomes a
	 * shopping-cart button.
	 */
	private ImageView mShopView;
	private MainAdapter mAdapter;
	/**
	 * Grows across pages, and the same list is handed to the adapter after each successful load.
	 */
	private List<ObjectModel> mSearchList;
	/**
	 * Page number starting at 1, changed by the request methods before each request is sent.
	 */
	private int page = 1;
	// 1查询品牌，2查询商品
	private int type =-1;
	/** 品牌id或商品id */
	private String typeId = null;
	// 根据关键字来搜索品牌和商品
	private String keywords = null;

	/**
	 * Values travel in the arguments Bundle, so onCreate can read them back even if the fragment
	 * is recreated.
	 */
	public static SearchResultFragment getInstance(int type, String typeId,
			String keywords) {
	    SearchResultFragment fragment = new SearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("type_id", typeId);
		bundle.putString("keywords", keywords);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// If the key is absent, getInt returns 0, replacing the -1 default. Any type other than 1
		// is then treated as goods when the parser is chosen.
		type = bundle.getInt("type");
		typeId = bundle.getString("type_id");
		keywords = bundle.getString("keywords");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);
		if (getActivity() instanceof SubActivityTitle) {
			mShopView = ((SubActivityTitle) getActivity()).getRightView();
			mShopView.setImageResource(R.drawable.btn_shop_selector);
			mShopView.setOnClickListener(this);
		}
		initListView(view);
		return onCreatePageLoadView(view);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are created before the first request, because the callbacks write
		// into both.
		mSearchList = new ArrayList<>();
		mAdapter = new MainAdapter(getActivity());
		mlistview.getRefreshableView().setAdapter(mAdapter);
		// A type id takes priority over keywords when both were given.
		if (typeId != null) {
			// 通过选择分类请求
			requestSearchData(0);
		} else if (keywords != null) {
			// 通过自定义关键字请求
			requestKeywordsSearchData(0);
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each item's obj is the model stored by the request callbacks. Type 1 opens detail with
		// code 3 and type 2 with code 4, matching the list-building loop, and other types open
		// nothing.
		ObjectModel model = (ObjectModel) parent.getItemAtPosition(position);
		MainBrandAndGoodsModel mBrandAndGoodsModel = (MainBrandAndGoodsModel) model.getObj();
		if(type == 1){
			//品牌
			JumpUtil.goodsDetailAct(getActivity(), mBrandAndGoodsModel.getId(), 3);
		} else if(type == 2){
			//商品
			JumpUtil.goodsDetailAct(getActivity(), mBrandAndGoodsModel.getId(), 4);
		}
	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh reloads from page 1, using the same id-before-keywords choice as the
		// first load.
		if (typeId != null) {
			requestSearchData(0);
		} else if (keywords != null) {
			requestKeywordsSearchData(0);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Reaching the end of the list asks for the next page.
		if (typeId != null) {
			requestSearchData(1);
		} else if (keywords != null) {
			requestKeywordsSearchData(1);
		}
	}

	/**
	 * Mode 0 sets page to 1, and any other mode adds one, so three calls with mode 1 after a
	 * refresh request pages 2, 3 and 4. The page number changes before the request goes out,
	 * whatever the response turns out to be.
	 */
	private void requestSearchData(final int mode) {
		if (mode == 0) {
			page = 1;
		} else {
			page++;
		}
		BaseParser baseParser = null;
		// The parser is chosen by type here and cast back to the same class in the callback, so
		// the two checks must stay in step.
		if (type == 1) {
			baseParser = new BrandsParser();
		} else {
			baseParser = new GoodsParser();
		}
		Request<BaseParser> request = RequestUrl.getTypeSearchRequest(typeId, type, page, baseParser, new OnVolleyCallBackListener() {
			@Override
			public void onRequestCallBack(BaseParser response) {
				// The refresh indicator and loading state are cleared before the code is checked,
				// so both end on success and on failure.
				mlistview.onRefreshComplete();
				setPageLoaded();
				if (response.getCode() == BaseParser.SUCCESS) {
					LogUtils.d(response.getObj().toString());
					List<MainBrandAndGoodsModel> mlist = null;
					if (type == 1) {
						mlist = ((BrandsParser) response).getmBrandList();
					} else {
						mlist = ((GoodsParser) response).getmGoodsList();
					}

					// A null or empty page shows the server's message and leaves the current items
					// in place, even on a refresh.
					if (mlist != null && mlist.size() > 0) {
						if (mode == 0) {
							// Old items are cleared only once a refresh has returned data, so an
							// empty reply keeps the previous results.
							mSearchList.clear();
						}
						for (int i = 0; i < mlist.size(); i++) {
							ObjectModel model = new ObjectModel();
							// 3品牌， 4商品
							if (type == 1) {
								model.setType(MainAdapter.BRAND_TYPE);
							} else {
								model.setType(MainAdapter.GOODS_TYPE);
							}
							model.setObj(mlist.get(i));
							mSearchList.add(model);
						}
						// The adapter receives the same accumulated list reference again after
						// items are added.
						mAdapter.setData(mSearchList);
					} else {
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * Same paging, parser choice and list handling as requestSearchData, but the request is built
	 * from the keywords instead of the type id.
	 */
	private void requestKeywordsSearchData(final int mode) {

		if (mode == 0) {
			page = 1;
		} else {
			page++;
		}
		BaseParser baseParser = null;
		if (type == 1) {
			baseParser = new BrandsParser();
		} else {
			baseParser = new GoodsParser();
		}

		// The type is still sent with the keyword search, so the server returns brands or goods to
		// match the chosen parser.
		Request<BaseParser> request = RequestUrl.getCustomSearchRequest(keywords, type, page, baseParser, new OnVolleyCallBackListener() {
			@Override
			public void onRequestCallBack(BaseParser response) {
				mlistview.onRefreshComplete();
				setPageLoaded();
				if (response.getCode() == BaseParser.SUCCESS) {
					LogUtils.d(response.getObj().toString());
					List<MainBrandAndGoodsModel> mlist = null;
					if (type == 1) {
						mlist = ((BrandsParser) response).getmBrandList();
					} else {
						mlist = ((GoodsParser) response).getmGoodsList();
					}
					if (mlist != null && mlist.size() > 0) {
						if (mode == 0) {
							mSearchList.clear();
						}
						for (int i = 0; i < mlist.size(); i++) {
							ObjectModel model = new ObjectModel();
							// 3品牌， 4商品
							if (type == 1) {
								model.setType(MainAdapter.BRAND_TYPE);
							} else {
								model.setType(MainAdapter.GOODS_TYPE);
							}
							model.setObj(mlist.get(i));
							mSearchList.add(model);
						}
						// The adapter gets the full accumulated list, not just the page just
						// loaded.
						mAdapter.setData(mSearchList);
					} else {
						Toast.makeText(getActivity(), response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}
}

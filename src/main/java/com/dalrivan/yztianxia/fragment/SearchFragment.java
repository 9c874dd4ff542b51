/*
 * Search entry screen. The hosting activity must be a SubActivityTitle, whose left title icon is
 * replaced with a cancel icon. Tapping the category label opens a SearchPullDownWidget that
 * switches mSearchType between brand (1) and goods (2), updating the label text. Submitting the
 * edit box or tapping a hot tag calls JumpUtil.searchResultAct with the current mSearchType. A
 * typed search passes the text and no id, while a tag passes the tag's id and no keywords. The hot
 * goods and brand tags come from cached init data and are loaded once, after the popup and
 * listeners are set up in onActivityCreated.
 */
package com.dalrivan.yztianxia.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.android.widget.flowlayout.FlowLayout;
import com.core.android.widget.flowlayout.TagAdapter;
import com.core.android.widget.flowlayout.TagFlowLayout;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.SearchDefaultModel;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.widget.SearchPullDownWidget;

import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
	/** 搜索分类 */
	private TextView mCategoryView;
	/** 搜索编辑框 */
	private EditText mSearchEditView;
	/** 热门搜索商品 */
	private TagFlowLayout mGoodsFlowLayout;
	/** 品牌搜索商品 */
	private TagFlowLayout mBrandsFlowLayout;

	/** 标记搜索类型， 1：品牌搜索， 2：商品搜索 */
	private int mSearchType = 1;
	/**
	 * Built from the activity in onCreateView and used by both tag adapters to inflate each tag.
	 */
	private LayoutInflater mInflater;
	private SearchPullDownWidget mPopSearchView;
	/**
	 * Kept as fields so the tag click listeners can look up the model by position, in the same
	 * order the adapters were built from.
	 */
	private List<SearchDefaultModel> brandsModelList;
	private List<SearchDefaultModel> goodsModelList;
	/**
	 * Any value from the popup is stored in mSearchType, but the label only changes for 1 or 2.
	 */
	private SearchPullDownWidget.SeleteDataListener mSelectListener = new SearchPullDownWidget.SeleteDataListener() {
		@Override
		public void selected(int data) {
			mSearchType = data;
			if (mSearchType == 1) {
				mCategoryView.setText(R.string.str_brand);
			} else if (mSearchType == 2) {
				mCategoryView.setText(R.string.str_goods);
			}
		}
	};
	/**
	 * When the popup closes, the label's right-hand drawable is set back to the up-arrow icon.
	 * Bounds are set first because setCompoundDrawables draws nothing without them.
	 */
	private PopupWindow.OnDismissListener mOndismisslistener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			Drawable mDropdown = getResources().getDrawable(
					R.drawable.ic_search_up_arrow);
			mDropdown.setBounds(0, 0, mDropdown.getMinimumWidth(),
					mDropdown.getMinimumHeight());
			mCategoryView.setCompoundDrawables(null, null, mDropdown, null);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		mCategoryView = (TextView) view.findViewById(R.id.tv_category);
		mSearchEditView = (EditText) view.findViewById(R.id.et_search);
		mGoodsFlowLayout = (TagFlowLayout) view.findViewById(R.id.fl_goods);
		mBrandsFlowLayout = (TagFlowLayout) view.findViewById(R.id.fl_brands);
		mInflater = LayoutInflater.from(getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The popup is anchored to the category label, so this has to run after onCreateView has
		// bound that view.
		mPopSearchView = new SearchPullDownWidget(getActivity(), mCategoryView);
		mPopSearchView.setOndismissListener(mOndismisslistener);
		mPopSearchView.setOnSelected(mSelectListener);
		((SubActivityTitle) getActivity()).getLeftView().setImageResource(
				R.drawable.ic_search_cancel);
		mCategoryView.setOnClickListener(this);
		mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the keyboard's Done action and also the unspecified action sent by the
				// Enter key. Either one consumes the event, even when the text is empty and no
				// search starts.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
					String searchKeywords = mSearchEditView.getText().toString();
					if(!TextUtils.isEmpty(searchKeywords)){
						// Hides the soft keyboard before leaving for the results screen.
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
						// The typed text is passed both as the title and as the search keywords,
						// with a null id so the results screen searches by text.
						JumpUtil.searchResultAct(getActivity(), searchKeywords, mSearchType, null, searchKeywords);
					}
					return true;

				}
				return false;
			}
		});
		getDefaultData();
	}

	/** 获取热门默认数据 */
	private void getDefaultData() {
		// Reads init data held by the InitDataRequest singleton. If that data or its search
		// conditions are null, both tag areas stay empty, and each list is set up only when it is
		// non-null.
		InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(getActivity());
		if(initDataModel != null){
			InitDataModel.SearchconditionModel searchModel = initDataModel.getSearchcondition();
			if(searchModel != null){
				goodsModelList = searchModel.getShopcate();
				brandsModelList = searchModel.getShopbrand();
				if(goodsModelList != null){
					mGoodsFlowLayout.setAdapter(new TagAdapter<SearchDefaultModel>(goodsModelList) {
						@Override
						public View getView(FlowLayout parent, int position, SearchDefaultModel o) {
							// Inflated against the flow layout for its layout params but not
							// attached, because TagFlowLayout adds the returned view itself.
							TextView tv = (TextView)mInflater.inflate(R.layout.search_tag_item, mGoodsFlowLayout, false);
							tv.setText(o.getTitle());
							return tv;
						}
					});
					mGoodsFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							SearchDefaultModel model = goodsModelList.get(position);
							// A tag tap searches with the current mSearchType rather than the list
							// the tag came from, passing the tag's id and null keywords.
							JumpUtil.searchResultAct(getActivity(), model.getTitle(), mSearchType, model.getId(), null);
							return true;
						}
					});
				}
				if(brandsModelList!=null){
					mBrandsFlowLayout.setAdapter(new TagAdapter<SearchDefaultModel>(brandsModelList) {
						@Override
						public View getView(FlowLayout parent, int position, SearchDefaultModel o) {
							TextView tv = (TextView)mInflater.inflate(R.layout.search_tag_item, mBrandsFlowLayout, false);
							// Brand tags show getName, while goods tags above show getTitle.
							tv.setText(o.getName());
							return tv;
						}
					});
					mBrandsFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							SearchDefaultModel model = brandsModelList.get(position);
							JumpUtil.searchResultAct(getActivity(), model.getName(), mSearchType, model.getId(), null);
							return true;
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_category:
			// Opens the type popup; its dismiss listener restores the arrow icon afterwards.
			mPopSearchView.popupWindwShowing();
			break;
		default:
			break;
		}
	}
}

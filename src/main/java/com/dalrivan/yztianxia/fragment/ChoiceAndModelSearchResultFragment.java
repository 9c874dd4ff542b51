/*
 * Shows keyword search results as one of two lists, chosen by the "type" argument. Type 1 shows
 * choice-help items and any other value shows model-room items. getInstance packs type and
 * keywords into the arguments, onCreate unpacks them, and onActivityCreated builds the matching
 * adapter and requests page 1. Pull-to-refresh reloads page 1, and reaching the last row loads the
 * next page until a short page sets isLastPage. The page counter, the last-page flag and the
 * growing data lists are shared by every response.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.dalrivan.yztianxia.adapter.ChoiceHelpAdapter;
import com.dalrivan.yztianxia.adapter.ModelRoomAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.ChoiceHelpParser;
import com.dalrivan.yztianxia.parser.ModelRoomParser;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选材搜索结果,效果图
 */
public class ChoiceAndModelSearchResultFragment extends BaseListFragment<ListView> {
	/**
	 * Each response appends to this list, and the adapter is then given the whole list again.
	 */
	private List<ChoiceHelpModel> mChoiceDataList = new ArrayList<ChoiceHelpModel>();
	private ChoiceHelpAdapter mChoiceAdapter;

	private List<ModelRoomModel> mModelDataList = new ArrayList<ModelRoomModel>();
	private ModelRoomAdapter mModelAdapter;

	/**
	 * Set when a page has fewer than 20 items, or when a model-room page is empty. Only a
	 * successful first-page load of choice items or of non-empty model-room items clears it.
	 */
	private boolean isLastPage;

	private int page = 1;

	/**
	 * Type 1 selects choice-help. Clicks are handled only for 1 and 2, so any other value shows
	 * the model-room list with rows that do nothing.
	 */
	private int type = -1;

	private String keywords = null;


	public static ChoiceAndModelSearchResultFragment getInstance(int type, String keywords) {
		ChoiceAndModelSearchResultFragment fragment = new ChoiceAndModelSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("keywords", keywords);

		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Bundle.getInt returns 0 when the key is absent, which falls into the model-room branch.
		type = bundle.getInt("type");
		keywords = bundle.getString("keywords");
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

		// Only one adapter is created and the other stays null, so every later branch must test
		// type the same way.
		if(type == 1) {
			mChoiceDataList = new ArrayList<ChoiceHelpModel>();
			mChoiceAdapter = new ChoiceHelpAdapter(getActivity());
			mlistview.getRefreshableView().setAdapter(mChoiceAdapter);
		} else {
			mModelDataList = new ArrayList<ModelRoomModel>();
			mModelAdapter = new ModelRoomAdapter(getActivity());
			mlistview.getRefreshableView().setAdapter(mModelAdapter);			
		}

		// Mode 0 starts the search at page 1.
		requestKeywordsSearchData(0);	
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(type == 1) {
			ChoiceHelpModel choiceModel = (ChoiceHelpModel)parent.getItemAtPosition(position);
			JumpUtil.choiceHelpDetailAct(getActivity(), choiceModel.getId());
		} else if(type == 2) {
			ModelRoomModel model = (ModelRoomModel)parent.getItemAtPosition(position);
			JumpUtil.modeRoomDetailAct(getActivity(), model.getId());
		}
	}


	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		requestKeywordsSearchData(0);
	}


	@Override
	public void onLastItemVisible() {
		// Once the last page is reached, scrolling to the end sends nothing more.
		if (!isLastPage) {
			requestKeywordsSearchData(1);
		}
	}

	/**
	 * 获取搜索结果
	 * @param mode 0 刷新第一页, 其他 加载下一页
	 */
	private void requestKeywordsSearchData(final int mode) {
		// page is advanced before the request is sent, and a failed load-more rolls it back.
		if (mode == 0) {
			// For example, after pages 1 to 3 have loaded, page is 3; a load-more sends page 4,
			// and a failure sets it back to 3.
			page = 1;
		} else {
			page++;
		}	
		// The parser must match type, because the callback casts the response using that same
		// test.
		BaseParser parser;
		if(type == 1) {
			parser = new ChoiceHelpParser();
		} else {
			parser = new ModelRoomParser();
		}
		
		Request<BaseParser> request = RequestUrl.getChoiceModelSearchRequest(keywords, type, page, parser, new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser response) {
				// Every response, success or failure, ends the refresh spinner and the
				// page-loading state.
				mlistview.onRefreshComplete();
				setPageLoaded();
				if(response.getCode() == BaseParser.SUCCESS) {			
					LogUtils.d(response.getObj().toString());
					
					if(type == 1) {
						List<ChoiceHelpModel> mlist = ((ChoiceHelpParser)response).getmDataList();
						// A first-page load replaces the list instead of adding to it.
						if (mode == 0) {
							isLastPage = false;
							mChoiceDataList.clear();
						}
						mChoiceDataList.addAll(mlist);
						// A page of 20 items is treated as possibly not the last, so the next
						// scroll asks for another page. A page of 7 items ends paging and removes
						// the footer.
						if (mlist.size() < 20) {
							mlistview.removeFooterView();
							isLastPage = true;
						}
						mChoiceAdapter.setData(mChoiceDataList);
					} else {
						List<ModelRoomModel>  mlist = ((ModelRoomParser)response).getmDataList();
						// An empty or null model-room page only shows the message and ends paging;
						// an earlier list stays as it was.
						if(mlist==null||mlist.size()<=0){
							Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
							mlistview.removeFooterView();
							isLastPage = true;
							return;
				        }
						// This is reached only with a non-empty page, so a refresh clears the old
						// list only once new items are in hand.
						if (mode == 0) {
							isLastPage = false;
							mModelDataList.clear();
						}
						mModelDataList.addAll(mlist);
						if (mlist.size() < 20) {
							mlistview.removeFooterView();
							isLastPage = true;
						}
						mModelAdapter.setData(mModelDataList);
					}

				} else {
					// An error with no total on the first page clears the shown list. Other errors
					// keep the current data and only show the message.
					if (mode != 0) page--;
					if(mode == 0 && TextUtils.isEmpty(response.getTotal())) {
						if(type == 1) {
							mChoiceDataList.clear();
							mChoiceAdapter.setData(mChoiceDataList);
						} else {
							mModelDataList.clear();
							mModelAdapter.setData(mModelDataList);
						}
						// After the list is cleared, the footer is removed so no load-more
						// indicator remains.
						mlistview.removeFooterView();
					}			
					
					// Every error shows the server message, whether or not the list was cleared.
					Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});

		HttpUtil.addRequest(request);
	}

}

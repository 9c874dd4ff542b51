/*
 * Shows a paged, pull-to-refresh list of model entries filtered by one category id, which the user
 * picks from two drop-down category lists in a header bar. onActivityCreated builds both
 * drop-downs from cached init data, which also sets the starting cid, and then loads page one. A
 * pick in either drop-down replaces cid, clears the other drop-down's check and reloads page one.
 * requestData keeps page, isLastPage and mDataList in step: a refresh resets them, reaching the
 * list end requests the next page, and the response callback merges the rows and shows or hides
 * the footer.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.ModelRoomAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CategoryModel;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.ModelRoomParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.widget.PullDownListWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 模特库
 */
public class ModelRoomFragment extends BaseListFragment<ListView> implements View.OnClickListener {

    private ModelRoomAdapter mAdapter;
    private ViewGroup mLeftLayout; // 左边
    private ViewGroup mRightLayout;   // 右边
    private TextView mLeftView;
    private TextView mRightView;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private ImageView mSearchView;

    private PullDownListWidget mLeftPopView;
    private PullDownListWidget mRightPopView;
    
    private List<CategoryModel> mLeftCategoryList = new ArrayList<CategoryModel>();  // 左边数据
    private List<CategoryModel> mRightCategoryList = new ArrayList<CategoryModel>();  // 右边数据
    /**
     * Rows from all loaded pages; the same list object goes to the adapter on every update, and a
     * successful refresh clears it before adding page one.
     */
    private List<ModelRoomModel> mDataList = new ArrayList<ModelRoomModel>();

    /**
     * Category id sent with every list request; it starts as the first left group's id from
     * requestCategoryData and is then replaced by whichever drop-down entry was picked last.
     */
    private String cid;
    /**
     * 1-based page number. It is reset to 1 on refresh and incremented before each load-more
     * request; a failed load-more moves it back.
     */
    private int page = 1;
    /**
     * Set when a page returns fewer than 20 rows; onLastItemVisible stops asking for more while it
     * is true.
     */
    private boolean isLastPage;


    // popupwindow剪头的变化和文字颜色的变化
    private PopupWindow.OnDismissListener mOndismisslistener = new PopupWindow.OnDismissListener() {

        // Shared by both drop-downs, so dismissing either one resets both header arrows and both
        // labels to the normal state.
        @Override
        public void onDismiss(){
            mLeftArrow.setImageResource(R.drawable.ic_down_arrow);
            mLeftView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_normal));
            mRightArrow.setImageResource(R.drawable.ic_down_arrow);
            mRightView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_normal));
        }
    };

    /**
     * 左边的剪头的选择
     */
    private PullDownListWidget.SeleteDataListener mLeftSelectListener = new PullDownListWidget.SeleteDataListener() {

        @Override
        public void selected(int position) {
            // Index 0 is the whole first group (retitled), and later indices are its children, so
            // position maps straight into mLeftCategoryList.
            cid = mLeftCategoryList.get(position).getId();

            // Only one filter applies at a time, since cid holds a single id; clearing the right
            // check keeps the other drop-down in step with that.
            mRightPopView.resetCheckPostion();

            // Mode 0 restarts at page 1 with the new cid and replaces the current rows.
            requestData(0);
        }
    };

    private PullDownListWidget.SeleteDataListener mRightSelectListener = new PullDownListWidget.SeleteDataListener() {

        @Override
        public void selected(int position) {
            // Same mapping as the left side: position 0 is the second group itself and the rest
            // are its children.
            cid = mRightCategoryList.get(position).getId();

            mLeftPopView.resetCheckPostion();

            requestData(0);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a SubActivityTitle, or the cast throws; its right title icon
        // becomes a search button handled in onClick.
        mSearchView = ((SubActivityTitle)getActivity()).getRightView();
        mSearchView.setImageResource(R.drawable.ic_title_search);
        mSearchView.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model_room, container, false);

        mLeftLayout = (ViewGroup) view.findViewById(R.id.ll_left);
        mRightLayout = (ViewGroup) view.findViewById(R.id.ll_right);
        mLeftView = (TextView) view.findViewById(R.id.tv_left);
        mRightView = (TextView) view.findViewById(R.id.tv_right);
        mLeftArrow = (ImageView) view.findViewById(R.id.iv_left);
        mRightArrow = (ImageView) view.findViewById(R.id.iv_right);

        initListView(view);

        // initListView must run first so that mlistview exists for onActivityCreated.
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);

        mAdapter = new ModelRoomAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);

        // Must run before requestData(0), because it sets cid from the first category group; if
        // the init data is missing, cid stays null for that request.
        requestCategoryData();
        requestData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the title search icon registered in onCreate reach this case, because that
            // icon shares this click listener.
            case R.id.iv_title_right:
                JumpUtil.searchChoiceAndModelAct(getActivity(), 2);
                break;
            case R.id.ll_left:
                // The drop-downs exist only when category data was found; without them, taps on
                // the header do nothing.
                if (mLeftPopView != null) {
                    mLeftPopView.popupWindwShowing();
                    mLeftArrow.setImageResource(R.drawable.ic_up_arrow);
                    mLeftView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_selected));
                }
                break;
            case R.id.ll_right:
                if (mRightPopView != null) {
                    mRightPopView.popupWindwShowing();
                    mRightArrow.setImageResource(R.drawable.ic_up_arrow);
                    mRightView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_selected));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 means refresh, and any other value means load the next page. Example: with pages 1 to
     * 3 shown, page is 3; a load-more sends page 4, and if that fails the error branch puts it
     * back to 3.
     */
    private void requestData(final int mode) {
        if (mode == 0) {
            page = 1;
        } else {
            page++;
        }

        Request<BaseParser> request = RequestUrl.getModelRoomRequest(page, cid, new ModelRoomParser(), new OnVolleyCallBackListener() {

            @Override
            public void onRequestCallBack(BaseParser parser) {

                // Both calls run on success and on failure, so the loading view and the
                // pull-to-refresh spinner always stop.
                setPageLoaded();
                mlistview.onRefreshComplete();

                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    List<ModelRoomModel> mlist = ((ModelRoomParser)parser).getmDataList();
                    // Only a refresh drops the old rows; a next page is appended after them.
                    if (mode == 0 && mDataList != null) {
                        mDataList.clear();
                    }
                    mDataList.addAll(mlist);

                    // A short page means no more rows remain. Example: 20 rows keeps the footer
                    // and allows another load-more, while 7 rows hides it and sets isLastPage. A
                    // refresh that returns 20 or more clears isLastPage again.
                    if (mlist.size() < 20) {
                        mlistview.removeFooterView();
                        // 最后一页
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        mlistview.addFooterView();
                    }

                    mAdapter.setData(mDataList);
                } else {
                    // An empty total on a first-page error clears the list; otherwise the old rows
                    // stay and only the toast shows. A failed next page is asked again next time.
                    if (mode != 0) page--;
                    if (mode == 0 && TextUtils.isEmpty(parser.getTotal())) {
                        mDataList.clear();
                        mAdapter.setData(mDataList);
                        mlistview.removeFooterView();
                    }
                    AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 查找左边和右边的分类数据
     */
    private void requestCategoryData() {
        // 获得所有的分类数据
        InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(getActivity());
        // Each level may be null; if any of them is, no drop-downs are built and cid stays unset.
        if (initDataModel != null) {
            InitDataModel.CategoryGroupModel groupModel = initDataModel.getCategory();
            if (groupModel != null) {
                // 各种分类的数据
                List<CategoryModel> modelList = groupModel.getCategory_example();
                if (modelList != null) {
                    // Only the first two groups are used: group 0 fills the left list and group 1
                    // the right. Later groups are retitled but otherwise ignored.
                    for (int i = 0; i < modelList.size(); i++) {
                        CategoryModel model = modelList.get(i);
                        model.setTitle("不限");  // 修改所有标题为不限
                        if (i== 0) {   // 左边数据
                            // The children go in first, and then the group itself is inserted at
                            // index 0, so the top entry carries the group's own id.
                            mLeftCategoryList.addAll(model.getS());
                            mLeftCategoryList.add(0, model);
                            // The default filter is the whole first group, which matches its entry
                            // at the top of the left list.
                            cid = model.getId();
                        } else if (i == 1){  // 右边数据
                            mRightCategoryList.addAll(model.getS());
                            mRightCategoryList.add(0, model);
                        }
                    }

                    // 创建popupwindow
                    mLeftPopView = new PullDownListWidget(getActivity(), mLeftLayout, mLeftCategoryList, 0);
                    mLeftPopView.setOndismissListener(mOndismisslistener);
                    mLeftPopView.setOnSelected(mLeftSelectListener);

                    mRightPopView = new PullDownListWidget(getActivity(), mRightLayout, mRightCategoryList, -1);
                    mRightPopView.setOndismissListener(mOndismisslistener);
                    mRightPopView.setOnSelected(mRightSelectListener);
                }
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition resolves through the ListView's own adapter, so header rows counted in
		// position do not shift which row is returned.
		ModelRoomModel model = (ModelRoomModel)parent.getItemAtPosition(position);
		JumpUtil.modeRoomDetailAct(getActivity(), model.getId());
	}

	@Override
	public void onLastItemVisible() {
		// Reaching the end of the list asks for the next page only while the last response was a
		// full page.
		if(!isLastPage) {
			requestData(1);
		}
	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh reloads page 1 with the current cid.
		requestData(0);
	}
}

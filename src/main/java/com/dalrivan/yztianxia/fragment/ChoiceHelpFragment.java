/*
 * Lists help articles page by page, filtered by one category id (cid) chosen from two drop-down
 * filters built from cached init data. The left drop-down is a flat list and the right one is
 * two-level. A pick in either one sets cid, clears the other's selection and reloads from page
 * one. Pull-to-refresh reloads page one, and reaching the last row loads the next page unless the
 * previous response marked the last page. The title-bar search icon opens search, and a tapped row
 * opens its detail screen by id.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.core.android.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.ChoiceHelpAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CategoryModel;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.ChoiceHelpParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.widget.PullDownListWidget;
import com.dalrivan.yztianxia.widget.PullDownMutilListWidget;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHelpFragment extends BaseListFragment<PullToRefreshListView> implements View.OnClickListener {

    private ViewGroup mLeftLayout;
    private ViewGroup mRightLayout;

    private TextView mLeftView;
    private TextView mRightView;

    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private PullDownListWidget mLeftPopView;
    private PullDownMutilListWidget mRightPopView;

    /**
     * 1-based number of the page last requested; requestData moves it.
     */
    private int page = 1;
    /**
     * The single active filter. It starts as the first category group's id and is replaced by
     * whichever drop-down was picked last.
     */
    private String cid;
    /**
     * Set when a response returns fewer than 20 rows; onLastItemVisible then stops asking for
     * more.
     */
    private boolean isLastPage;

    private ChoiceHelpAdapter mAdapter;
    private List<ChoiceHelpModel> mDataList = new ArrayList<>();
    private List<CategoryModel> mLeftCategoryList = new ArrayList<>();
    private List<CategoryModel> mRightCategoryList = new ArrayList<>();

    private ImageView mSearchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search icon belongs to the hosting activity's title bar, so the host must be a
        // SubActivityTitle. The fragment becomes its click listener, and onClick matches it by
        // R.id.iv_title_right.
        mSearchView = ((SubActivityTitle) getActivity()).getRightView();
        mSearchView.setImageResource(R.drawable.ic_title_search);
        mSearchView.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_help, container, false);
        mLeftLayout = (ViewGroup) view.findViewById(R.id.ll_left);
        mRightLayout = (ViewGroup) view.findViewById(R.id.ll_right);

        mLeftView = (TextView) view.findViewById(R.id.tv_left);
        mRightView = (TextView) view.findViewById(R.id.tv_right);

        mLeftArrow = (ImageView) view.findViewById(R.id.iv_left);
        mRightArrow = (ImageView) view.findViewById(R.id.iv_right);

        initListView(view);

        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);

        mAdapter = new ChoiceHelpAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);

        // Categories are read first so cid already holds the first group's id when the first list
        // request is built. Without init data, cid stays null.
        requestCategoryData();
        requestData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                JumpUtil.searchChoiceAndModelAct(getActivity(), 1);
                break;
            case R.id.ll_left:
                // The pop-up widgets exist only when init data had a category list, so without it
                // taps on the filter headers do nothing.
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
        }
    }

    /**
     * Shared by both pop-ups, it resets both headers to the closed look, whichever pop-up was
     * dismissed.
     */
    private PopupWindow.OnDismissListener mOndismisslistener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            mLeftArrow.setImageResource(R.drawable.ic_down_arrow);
            mLeftView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_normal));
            mRightArrow.setImageResource(R.drawable.ic_down_arrow);
            mRightView.setTextColor(getActivity().getResources().getColor(R.color.choice_help_text_normal));
        }
    };

    private void requestCategoryData() {
        InitDataModel initDataModel = InitDataRequest.getInstance().getInitData(getActivity());
        if (initDataModel == null) {
            return;
        }
        InitDataModel.CategoryGroupModel groupModel = initDataModel.getCategory();
        if (groupModel == null) {
            return;
        }
        List<CategoryModel> modelList = groupModel.getCategory_guide();
        if (modelList != null) {
            // Group 0 feeds the left list: its children, plus the group itself at the top as an
            // "all" entry carrying the group id. Group 1's children feed the right list. Any later
            // groups are ignored. Example: group 0 with id "5" and children A, B gives left
            // [group0, A, B] and a starting cid of "5".
            for (int i = 0; i < modelList.size(); i++) {
                CategoryModel model = modelList.get(i);
                // Every group's title is replaced with one fixed label, which is what the "all"
                // entry at the top of the left list shows.
                model.setTitle("不限");
                if (i == 0) {
                    cid = model.getId();
                    mLeftCategoryList.addAll(model.getS());
                    mLeftCategoryList.add(0, model);
                } else if (i == 1) {
                    mRightCategoryList.addAll(model.getS());
                }
            }
            mLeftPopView = new PullDownListWidget(getActivity(), mLeftLayout, mLeftCategoryList, 0);
            mLeftPopView.setOndismissListener(mOndismisslistener);
            mLeftPopView.setOnSelected(mLeftSelectListener);

            mRightPopView = new PullDownMutilListWidget(getActivity(), mRightLayout, mRightCategoryList);
            mRightPopView.setOndismissListener(mOndismisslistener);
            mRightPopView.setOnSelected(mRightSelectListener);
        }
    }

    private PullDownListWidget.SeleteDataListener mLeftSelectListener = new PullDownListWidget.SeleteDataListener() {
        @Override
        public void selected(int position) {
            // Position 0 is the whole first group, so choosing it filters by the group id.
            cid = mLeftCategoryList.get(position).getId();
            // -1 clears any checked entry in the right pop-up so only one filter looks active.
            mRightPopView.resetCheckPostion(-1);
            requestData(0);
        }
    };

    private PullDownMutilListWidget.SeleteDataListener mRightSelectListener = new PullDownMutilListWidget.SeleteDataListener() {
        @Override
        public void selected(int index, int position) {
            // index picks the group in the right list and position picks the child inside it; that
            // child's id becomes the filter.
            cid = mRightCategoryList.get(index).getS().get(position).getId();
            mLeftPopView.resetCheckPostion();
            mRightPopView.resetCheckPostion(index);
            requestData(0);
        }
    };

    // mode 0 reloads from the first page, any other value loads the next page
    private void requestData(final int mode) {
        // page and cid are read when the request is built, so a filter change plus mode 0 always
        // asks for page 1 of the new category.
        if (mode == 0) {
            page = 1;
        } else {
            // The page moves forward before the request is sent; a failed next-page load moves it
            // back.
            page++;
        }
        Request<BaseParser> request = RequestUrl.getChoiceHelpRequest(page, cid, new ChoiceHelpParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                // Runs for success and failure alike, so the spinner and the pull header always
                // finish.
                setPageLoaded();
                mlistview.onRefreshComplete();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    List<ChoiceHelpModel> mlist = ((ChoiceHelpParser) parser).getmDataList();
                    // Old rows are cleared only when the fresh first page arrives, so the previous
                    // list stays visible while it loads.
                    if (mode == 0) {
                        isLastPage = false;
                        mDataList.clear();
                    }
                    mDataList.addAll(mlist);
                    // 20 is taken as the full page size. For 45 matching articles, pages return
                    // 20, 20 and 5, and only the third sets isLastPage and removes the footer. A
                    // total that is an exact multiple of 20 needs one more request, which comes
                    // back short or empty.
                    if (mlist.size() < 20) {
                        mlistview.removeFooterView();
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        mlistview.addFooterView();
                    }
                    mAdapter.setData(mDataList);
                } else {
                    // An empty total on a failed first page is read as "no results", so the list is
                    // cleared; other failures keep the rows already shown.
                    if (mode != 0) page--;
                    if (mode == 0 && TextUtils.isEmpty(parser.getTotal())) {
                        mlistview.removeFooterView();
                        mDataList.clear();
                        mAdapter.setData(mDataList);
                    }
                    // Every failure, including the cleared "no results" case, shows the server's
                    // message.
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the parent so the position is resolved against the list's own
        // adapter rather than mAdapter directly.
        ChoiceHelpModel choiceModel = (ChoiceHelpModel) parent.getItemAtPosition(position);
        JumpUtil.choiceHelpDetailAct(getActivity(), choiceModel.getId());
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        requestData(0);
    }

    @Override
    public void onLastItemVisible() {
        // With no guard besides isLastPage, each time the last row becomes visible again while not
        // on the last page, another next-page request starts.
        if (!isLastPage) {
            requestData(1);
        }
    }
}

/*
 * Shows a designer's or foreman's profile header above a pull-to-refresh list of their cases that
 * loads more pages as the user scrolls. The id comes from the host activity's intent in onCreate,
 * and onActivityCreated binds the adapter to caseList, then starts the detail request and the
 * first case-page request. The detail response fills designerModel, which the header buttons and
 * item clicks read. Case pages come back 20 at a time. The page counter is shared by refresh,
 * load-more and the response callback.
 */
package com.dalrivan.yztianxia.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.CaseAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CaseModel;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.CaseParser;
import com.dalrivan.yztianxia.parser.DesigenerOrLeaderParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.view.DesignerDescripView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师首页
 *
 */
public class DesignerHomeFragment extends BaseListFragment<ListView> implements View.OnClickListener {

    /**
     * Header views are set in getListHeaderView and stay null until it has run.
     */
    private ImageView logoView;
    private TextView userView;
    private TextView descripView;
    private Button signBtn;
    private Button favBtn;
    private DesignerDescripView paramView;
    private ViewGroup caseTopView;

    private CaseAdapter caseAdapter;
    /**
     * The same list instance is handed to CaseAdapter, so requestCaseList clears and appends to it
     * in place rather than replacing it.
     */
    private List<CaseModel> caseList = new ArrayList<>();
    /**
     * Set once a page returns fewer than 20 cases; onLastItemVisible then stops asking for more.
     */
    private boolean isLastPage;
    /**
     * Next page to request. It grows only after a full page arrives: if page 1 returns 20 cases,
     * page becomes 2 and the next scroll to the end asks for page 2.
     */
    private int page = 1;// 当前页

    private DesignerModel designerModel;
    /**
     * If the "key_id" extra is missing or empty, loadDetailData and requestCaseList both return
     * early, so neither the profile nor the cases load.
     */
    String mid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, not from fragment arguments.
        mid = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        initListView(view);
        return onCreatePageLoadView(view);
    }


    @Override
    protected View getListHeaderView() {
        // Inflated against the list without attaching, so the header gets the list's layout
        // params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.designer_fragment_top, mlistview.getRefreshableView(), false);
        logoView = (ImageView) view.findViewById(R.id.logoView);
        userView = (TextView) view.findViewById(R.id.userName);
        descripView = (TextView) view.findViewById(R.id.description);
        signBtn = (Button) view.findViewById(R.id.find_design_btn);
        signBtn.setOnClickListener(this);
        favBtn = (Button) view.findViewById(R.id.fav_design_btn);
        favBtn.setOnClickListener(this);
        paramView = (DesignerDescripView) view.findViewById(R.id.designerdescripview);
        caseTopView = (ViewGroup) view.findViewById(R.id.designer_fragment_caseshowTop);
        // The case section title starts hidden and is shown by requestCaseList when the first page
        // has cases.
        caseTopView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        caseAdapter = new CaseAdapter(getActivity(), caseList);
        mlistview.getRefreshableView().setAdapter(caseAdapter);
        // The two requests run independently, so cases may appear before the profile header is
        // filled.
        loadDetailData(mid);
        requestCaseList(mid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CaseModel caseModel = (CaseModel) parent.getItemAtPosition(position);
        // designerModel is null until the detail request succeeds; until then the case opens as a
        // designer's with a count of 0.
        JumpUtil.intentToCaseDetailAct(getActivity(), caseModel.getId(),designerModel!=null?designerModel.isGongzhang():false,designerModel!=null?designerModel.getTodaycount():0);
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the next successful response clear caseList and isLastPage
        // before adding.
        page = 1;
        requestCaseList(mid);
    }

    @Override
    public void onLastItemVisible() {
        if (!isLastPage) {
            requestCaseList(mid);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons ignore taps until the detail request has set designerModel.
        if (v.equals(signBtn) && designerModel!=null) {
            JumpUtil.designerApplyAct(getActivity(),designerModel.isGongzhang(),designerModel.getId(),designerModel.getTodaycount());
        } else if (v.equals(favBtn) && designerModel!=null) {
            // Favoriting needs a logged-in user; otherwise the login screen opens instead.
            if (!isLoginState()) {
                jumpToLoginAct();
            } else {
                requestFav(designerModel.getId());
            }
        }
    }

    private void requestFav(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Request<BaseParser> request = RequestUrl.getFavDesignerRequest(id, new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser response) {
                // The button icon follows the faved flag returned by the server rather than
                // flipping locally.
                if (response.getCode() == BaseParser.SUCCESS) {
                    FavParser favParser = (FavParser)response;
                    setFavBtnState(favParser.isFaved());
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 加载设计师详情数据
     */
    private void loadDetailData(String id) {
        // With no id there is no loading state and no request.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        setPageLoading();
        Request<BaseParser> request = RequestUrl.getDesignerOrLeaderDetailRequest(id, new DesigenerOrLeaderParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser response) {
                // The page loading state is cleared on both success and failure.
                setPageLoaded();
                if (response.getCode() == BaseParser.SUCCESS) {
                    DesigenerOrLeaderParser parser = (DesigenerOrLeaderParser) response;
                    designerModel = parser.getDesignerModel();
                    setViewData(designerModel);
                } else {
                    AndroidUtils.toastWarnning(getActivity(), "暂无数据");
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 加载案例数据
     */
    private void requestCaseList(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mlistview.setRefreshing();
        Request<BaseParser> request = RequestUrl.getCaseListRequest(id, page, new CaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser response) {
                // The refresh indicator is stopped for every response, including failures.
                mlistview.onRefreshComplete();

                // A failed or null response leaves caseList, page and isLastPage unchanged, so the
                // next scroll to the end retries the same page.
                if (response != null && response.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(response.getObj().toString());

                    CaseParser parser = (CaseParser) response;
                    List<CaseModel> tempList = parser.getmDataList();
                    // The case section header is hidden only when the first page is empty; a later
                    // empty page keeps the earlier cases listed.
                    caseTopView.setVisibility(tempList.isEmpty() && page == 1 ? View.GONE : View.VISIBLE);
                    if (page == 1) {
                        caseList.clear();
                        isLastPage = false;
                    }
                    caseList.addAll(tempList);
                    // 20 is the expected page size: 20 cases advance page and keep the footer,
                    // while 7 cases remove the footer and mark the last page.
                    if (tempList.size() < 20) {
                        mlistview.removeFooterView();
                        isLastPage = true;
                    } else {
                        page++;
                        mlistview.addFooterView();
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 设置设计师资料
     */
    private void setViewData(DesignerModel detailModel) {
        // A null model leaves the header as inflated.
        if (detailModel != null) {
            AppUtils.setIcon(detailModel.getThum(), logoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
            userView.setText(detailModel.getName());
            descripView.setText(detailModel.getType());
            if (detailModel.isGongzhang()) {//工长的标题
                signBtn.setText("我找工长");
            } else {
                signBtn.setText("找他设计");
            }
            setFavBtnState(detailModel.isFaved());

            List<DesignerDescripView.Data> list = new ArrayList<>();
            // 年 is appended only when the value isn't the "--" placeholder, so "5" shows "5年"
            // while "--" stays as is.
            String experience = AppUtils.getNONParam(detailModel.getUndergo());//从业经验
            if (!"--".equals(experience)) {
                experience+="年";
            }
            list.add(new DesignerDescripView.Data("从业经验: ", experience));
            String[] serviceAreas = detailModel.getScope();
            // The service-area row is skipped when scope is null or empty. Areas are joined with
            // commas and the trailing comma is cut: {"A","B"} builds "A,B," and shows "A,B".
            if (serviceAreas != null && serviceAreas.length > 0) {
                StringBuffer buffer = new StringBuffer();
                for (String area : serviceAreas) {
                    buffer.append(area).append(',');
                }
                list.add(new DesignerDescripView.Data("服务范围: ", (buffer.length()>0)?buffer.substring(0, buffer.length() - 1):"暂无"));
            }
            // Foremen get hometown, team and manifesto rows; designers get only a design-manifesto
            // row.
            if (detailModel.isGongzhang()) {
                list.add(new DesignerDescripView.Data("籍   贯: ", AppUtils.getNONParam(detailModel.getHometown())));
                list.add(new DesignerDescripView.Data("施工团队: ", AppUtils.getNONParam(detailModel.getTeam())));
                list.add(new DesignerDescripView.Data("施工宣言: ", AppUtils.getNONParam(detailModel.getManifesto())));
            } else {
                list.add(new DesignerDescripView.Data("设计宣言: ", AppUtils.getNONParam(detailModel.getManifesto())));
            }
            paramView.setData(list);
        }
    }


    private void setFavBtnState(boolean hasFav) {
        // Guards calls that arrive before the header has been inflated.
        if (favBtn != null) {
            int resId = hasFav ? R.drawable.ic_btn_fav_s: R.drawable.ic_btn_fav_n;
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables draws using the drawable's bounds, so bounds are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            favBtn.setCompoundDrawables(drawable, null, null, null);
        }
    }
}

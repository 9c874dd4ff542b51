/*
 * Application form where a list header holds name and mobile fields, an apply button and a number
 * shown from the host intent, while the list rows show slides from the cached init data.
 * onActivityCreated fixes the list as static (no footer, pull disabled) and attaches a
 * MainAdapter. onResume fills the number and loads slides while the adapter is empty. The apply
 * click validates the input, reads the target id from the intent and sends the request. A
 * successful response opens a dialog whose button closes the host activity.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.dialog.AbsBaseDialog;
import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.core.android.utils.PatternUtil;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.MainAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.model.SlideModel;
import com.dalrivan.yztianxia.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师申请
 */
public class DesignerApplyFragment extends BaseListFragment<ListView> implements View.OnClickListener,
        TextWatcher {

    private MainAdapter adapter;
    private TextView applyNumTv;
    private EditText userNameEt, mobileEt;
    private Button applyBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    protected View getListHeaderView() {
        // Inflated against the refreshable ListView with attachToRoot false, so its layout params
        // resolve for the list without attaching it here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.designer_apply_header,
                mlistview.getRefreshableView(), false);
        applyNumTv = (TextView) view.findViewById(R.id.apply_num_tv);
        userNameEt = (EditText) view.findViewById(R.id.apply_username_et);
        mobileEt = (EditText) view.findViewById(R.id.apply_mobile_et);
        applyBtn = (Button) view.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(this);
        // Both fields report to this fragment so onTextChanged can update the button after any
        // edit.
        mobileEt.addTextChangedListener(this);
        userNameEt.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onClick(View v) {
        // Checks run in order (name, mobile present, mobile format, target id), and the first
        // failure shows a warning and stops. Example: an empty name with a valid mobile gives only
        // the username warning.
        if (applyBtn.equals(v)) {
            String userName = userNameEt.getText().toString().trim();
            String mobile = mobileEt.getText().toString().trim();
            if (TextUtils.isEmpty(userName))
                AndroidUtils.toastWarnning(getActivity(), R.string.apply_username_hint);
            else if (TextUtils.isEmpty(mobile))
                AndroidUtils.toastWarnning(getActivity(), R.string.apply_mobile_hint);
            else if (!PatternUtil.checkTelPhone2(mobile))
                AndroidUtils.toastWarnning(getActivity(), R.string.check_mobile);
            else {
                // The "key_id" extra is required; if it is missing or empty, a warning is shown
                // and nothing is sent.
                String aid = getActivity().getIntent().getStringExtra("key_id");
                if (TextUtils.isEmpty(aid)) {
                    AndroidUtils.toastWarnning(getActivity(), "未找到对应设计师");
                    return;
                }
                sendRequest(aid, userName, mobile);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageLoaded();
        // The list has no paging: the footer is removed and pull-to-refresh is disabled.
        mlistview.removeFooterView();
        adapter = new MainAdapter(getActivity());
        adapter.setShowDivider(false);
        mlistview.getRefreshableView().setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing "key_num" extra shows "0".
        int num = getActivity().getIntent().getIntExtra("key_num", 0);
        applyNumTv.setText(num + "");
        // Slides load only while the adapter has no items, so returning to the screen does not
        // reload them. If no slides exist, the adapter stays empty and the load runs again on each
        // resume.
        if (adapter.isEmpty()) {
            loadAdData();
        }
    }

    private void loadAdData() {
        // True selects the master footer slides, false the designer footer slides.
        boolean isGongzhang = getActivity().getIntent().getBooleanExtra("key_type", false);
        InitDataModel dataModel = InitDataRequest.getInstance().getInitData(getActivity());
        // With no cached init data the adapter is left untouched.
        if (dataModel != null) {
            List<SlideModel> slideList;
            List<ObjectModel> actModelList = new ArrayList<>();
            if (isGongzhang) {
                slideList = dataModel.getMaster_footer_slide();
            } else {
                slideList = dataModel.getDesigner_footer_slide();
            }
            // A null or empty slide list results in an empty list being set on the adapter.
            if (slideList != null && slideList.size() > 0) {
                for (int i = 0; i < slideList.size(); i++) {
                    ObjectModel model = new ObjectModel();
                    // Each slide is wrapped in an ObjectModel tagged with
                    // MainAdapter.ACTIVITY_TYPE.
                    model.setType(MainAdapter.ACTIVITY_TYPE);
                    model.setObj(slideList.get(i));
                    actModelList.add(model);
                }
            }
            adapter.setData(actModelList);
        }
    }

    /**
     * 发出申请请求
     */
    private void sendRequest(String aid, String userName, String mobile) {
        // The loading state stays until the callback calls setPageLoaded, which happens on both
        // success and failure.
        setPageLoading();
        Request<BaseParser> request = RequestUrl.getDesignerApplyRequest(aid, userName, mobile,
                new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(BaseParser parser) {
                        setPageLoaded();
                        if (parser.getCode() == BaseParser.SUCCESS)
                            showApplyDialog();
                        else AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * 提交申请后弹出提示框
     */
    private void showApplyDialog() {
        BaseDialog baseDialog = new BaseDialog(getActivity(), 1);
        baseDialog.show(true);
        baseDialog.setBtnName("我知道了", null, null);
        baseDialog.setContent("恭喜您，完善资料成功，我们将在24小时内和您取得联系");
        baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View upBtn) {
                // The button finishes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String userName = userNameEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        // The button turns grey and unclickable only when both fields are empty; if either has
        // text it is enabled, and onClick then reports whichever field is still missing.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(mobile)) {
            applyBtn.setBackgroundColor(getResources().getColor(R.color._999999));
            applyBtn.setClickable(false);
        } else {
            applyBtn.setBackgroundColor(getResources().getColor(R.color._01af63));
            applyBtn.setClickable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

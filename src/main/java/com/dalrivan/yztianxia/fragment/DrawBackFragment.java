/*
 * Lets the user pick one refund reason for an order and submit it. The reasons come from the
 * cached init data and are loaded on resume while the list is empty. Each row's rightHidden flag
 * marks the selection. The footer button sends the selected reason's name with the order id, then
 * closes the activity on success.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.OrderCancelAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款原因
 */
public class DrawBackFragment extends BaseListFragment<ListView> implements View.OnClickListener{

    private OrderCancelAdapter menuAdapter;
    private List<SlidingMenuVO> menuList = new ArrayList<SlidingMenuVO>();
    /**
     * Read as an int from the fragment arguments under "key_id" and sent as a string.
     */
    private int orderId;
    private Button button;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getArguments().getInt("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout,container,false);
        initListView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The submit button lives in this footer, added straight to the inner ListView after the
        // base footer is removed.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_cancel_footer, mlistview.getRefreshableView(), false);
        button = (Button)view.findViewById(R.id.order_cancel_btn);
        button.setOnClickListener(this);
        mlistview.removeFooterView();
        mlistview.getRefreshableView().addFooterView(view);
        menuAdapter = new OrderCancelAdapter(getActivity(), menuList);
        mlistview.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        // Pull-to-refresh is off, so onRefreshBase and onLastItemVisible have nothing to do.
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected View getListHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.draw_back_top, mlistview.getRefreshableView(), false);
        return view;
    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SlidingMenuVO model = (SlidingMenuVO) parent.getItemAtPosition(position);
        // Because every row is cleared first, the toggle always leaves the tapped row selected.
        // Tapping the selected row again keeps it selected, and at most one row is ever marked.
        clearAllSelectedState();
        model.setRightHidden(!model.isRightHidden());
        menuAdapter.notifyDataSetChanged();
    }

    private void clearAllSelectedState() {
        for (SlidingMenuVO item : menuList) {
            item.setRightHidden(false);
        }
    }

    /**
     * Returns the name of the first row whose rightHidden flag is set, or null if none is.
     */
    private String getSelectedMsg() {
        String result = null;
        for (SlidingMenuVO item : menuList) {
            if (item.isRightHidden()) {
                result = item.getName();
                break;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to the screen keeps the current
        // choice.
        if (menuList.isEmpty()) {
            lazyLoad();
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // If there is no init data or no refund messages, the list stays empty and the next
        // onResume tries again.
        InitDataModel initData = InitDataRequest.getInstance().getInitData(getActivity());
        if (null != initData) {
            List<InitDataModel.MessageModel> refundMessages = initData.getRefundmessage();
            if (null != refundMessages && !refundMessages.isEmpty()) {
                menuList.clear();
                for (InitDataModel.MessageModel item : refundMessages) {
                    menuList.add(new SlidingMenuVO(item.getId(),item.getMessage()));
                }
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(button)) {
            String msg = getSelectedMsg();
            // With nothing selected, a warning is shown and no request is sent.
            if (TextUtils.isEmpty(msg)) {
                AndroidUtils.toastWarnning(getActivity(),"请选择退款原因");
                return;
            }
            submitRequest(msg);
        }
    }

    private void submitRequest(String msg) {
        Request<BaseParser> request = RequestUrl.drawBackReasonRequest(String.valueOf(orderId), msg, new BaseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    AndroidUtils.toastSuccess(getActivity(), "提交成功");
                    // The host activity closes only after the server reports success; on failure
                    // the user stays with the server's message.
                    getActivity().finish();
                } else {
                    AndroidUtils.toastWarnning(getActivity(), parser.getMsg());
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

/*
 * Shows an article's comments in a pull-to-refresh list and lets the user post a new comment or a
 * reply. The article id arrives through the bundle built by getInstance and is read in onCreate.
 * onActivityCreated wires the adapter and the send button, then starts the first load. requestData
 * serves both pull-to-refresh (mode 0, restart at page 1) and reaching the end of the list (mode
 * 1, next page). Its callback clears or appends mDataList and sets isLastPage from the page size.
 * onReply stores the parent comment id in pid; the next send uses it, and a successful send resets
 * it to "0" and reloads from page 1.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.CommonServiceUtil;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.CommentsAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CommentsModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.CommentsParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends BaseListFragment<ListView> implements CommentsAdapter.OnReplyClickListener {

    /**
     * Holds every page loaded since the last mode 0 reload and is handed to the adapter after each
     * successful response.
     */
    private List<CommentsModel> mDataList = new ArrayList<>();
    private CommentsAdapter mAdapter;
    /**
     * Page number of the most recent request, starting at 1; requestData changes it before
     * building the request.
     */
    private int page = 1;
    /**
     * Set when a page comes back with fewer than 20 items or a request fails, which stops
     * end-of-list loads until a successful mode 0 reload clears it.
     */
    private boolean isLastPage;
    private boolean isLoading; //请求中
    private String id; //文章ID
    /**
     * "0" sends a top-level comment; onReply replaces it with the replied comment's id.
     */
    private String pid = "0";  //父评论ID

    private EditText mEditView;
    private ImageView mUserIconView;
    private TextView mSendView;

    /**
     * Passes the article id through the arguments bundle, which onCreate reads back under the same
     * "id" key.
     */
    public static CommentsFragment getInstance(String id) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        mEditView = (EditText) view.findViewById(R.id.et_write);
        mUserIconView = (ImageView) view.findViewById(R.id.iv_icon);
        mSendView = (TextView) view.findViewById(R.id.tv_send);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageLoaded();
        // The avatar is only set when a user model exists; otherwise the icon keeps its layout
        // image.
        if (Variable.getInstance().getUserModel() != null)
            AppUtils.setIcon(Variable.getInstance().getUserModel().getHeadimage(),
                    mUserIconView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
        mAdapter = new CommentsAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(mAdapter);
        mAdapter.setOnReplyClickListener(this);
        //提交评论
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditView.getText().toString();
                // Only an empty string is rejected, so whitespace-only text is still sent.
                if (!TextUtils.isEmpty(content))
                    requestSendComment(content);
                else
                    Toast.makeText(getActivity(), "请填写评论", Toast.LENGTH_SHORT).show();
            }
        });
        requestData(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(0);
    }

    @Override
    public void onLastItemVisible() {
        // Loading stops once a page comes back with fewer than 20 items or a request fails, and
        // waits while a request is on its way.
        if (!isLastPage && !isLoading)
            requestData(1);
    }

    /**
     * 获取文章评论
     */
    private void requestData(final int mode) {
        // Example: a mode 0 call sends page 1, and three later mode 1 calls send pages 2, 3 and 4.
        if (mode == 0)
            page = 1;
        else page++;
        Request<BaseParser> request = RequestUrl.commentRequest(id,
                page,
                new CommentsParser(), new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(final BaseParser parser) {
                        // The refresh indicator and isLoading are cleared before the result is
                        // checked, so both success and failure allow another load.
                        mlistview.onRefreshComplete();
                        isLoading = false;
                        if (parser.getCode() == BaseParser.SUCCESS) {
                            LogUtils.d(parser.getObj().toString());
                            List<CommentsModel> mlist = ((CommentsParser) parser).getCommtentsList();
                            // Clearing happens only inside the success branch, so a failed refresh
                            // leaves the old comments on screen.
                            if (mode == 0) {
                                isLastPage = false;
                                if (mDataList != null)
                                    mDataList.clear();
                            }
                            mDataList.addAll(mlist);
                            //判断是否是最后一页
                            if (mlist.size() < 20) {
                                mlistview.removeFooterView();
                                isLastPage = true;
                            } else {
                                mlistview.addFooterView();
                                isLastPage = false;
                            }
                            // The same mDataList instance is passed on every call.
                            mAdapter.setData(mDataList);
                        } else {
                            if (mDataList != null) {
                                mlistview.removeFooterView();
                                isLastPage = true;
                            }
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Set before queuing, so onLastItemVisible cannot queue a second request while this one is
        // pending.
        isLoading = true;
        HttpUtil.addRequest(request);
    }

    /**
     * 提交评论
     */
    private void requestSendComment(String content) {
        // Without a login the user is sent to the login screen and the typed text stays in the
        // box.
        if (!isLoginState())
            jumpToLoginAct();
        else {
            Request<BaseParser> request = RequestUrl.sendCommentsRequest(id, pid, content,
                    new BaseParser(), new OnVolleyCallBackListener() {
                        @Override
                        public void onRequestCallBack(final BaseParser parser) {
                            if (parser.getCode() == BaseParser.SUCCESS) {
                                LogUtils.d(parser.getObj().toString());
                                // Resets the reply target and the "@nickname" hint so the next
                                // comment is top-level, then reloads from page 1 to show the new
                                // entry.
                                pid = "0";
                                mEditView.setText("");
                                mEditView.setHint(R.string.str_comments_hint);
                                CommonServiceUtil.hideInputMethod(getActivity(), mEditView);
                                requestData(0);
                                Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // On failure pid and the typed text are kept, so the user can send
                                // again.
                                Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            HttpUtil.addRequest(request);
        }
    }

    @Override
    public void onReply(CommentsModel model) {
        CommonServiceUtil.showInputMethod(getActivity(), mEditView);
        // This id stays in effect until a send succeeds; the hint shows which user is being
        // answered.
        pid = model.getId();
        mEditView.setHint("@" + model.getNickname());
        mEditView.findFocus();
        mEditView.setFocusable(true);
        mEditView.requestFocus();
    }
}

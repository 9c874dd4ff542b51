/*
 * Shows one help article, whose id comes from the hosting activity's intent extra "key_id", as a
 * header (title, author, date) above a list of its images. Pull-to-refresh and paging are turned
 * off, so the only load is lazyLoad, which onResume starts while the adapter holds no rows. The
 * fragment registers itself with the hosting FuncSubActivity, which forwards praise, favourite,
 * share and comment taps here. Praise and favourite responses update the cached helpModel, and
 * setTitleViewStatus then pushes its flags back to the activity's title bar. Every getActivity()
 * cast assumes the host is a FuncSubActivity.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.adapter.ModelRoomDetailAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.ChoiceHelpParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.parser.PraiseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

public class ChoiceHelpDetailFragment extends BaseListFragment<ListView> implements FuncSubActivity.OnFuncClickListener {

    /**
     * Created in getListHeaderView and filled only by setViewData once a detail response succeeds.
     */
    private TextView titleView, authorView, timeView;

    private ModelRoomDetailAdapter adapter;

    /**
     * Null until the first successful detail response, so every method that reads it checks for
     * null first.
     */
    private ChoiceHelpModel helpModel;

    /**
     * Set in lazyLoad and reused by the praise, favourite and comment actions, so those actions
     * rely on lazyLoad having run first.
     */
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        initListView(view);
        // The article is a single page, so there is no "load more" footer and no pull gesture.
        mlistview.removeFooterView();
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        return onCreatePageLoadView(view);
    }

    @Override
    protected View getListHeaderView() {
        // The header is inflated against the inner list so its layout params resolve, but it is
        // not attached here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.choicehelp_detail_top, mlistview.getRefreshableView(), false);
        titleView = (TextView) view.findViewById(R.id.title_view);
        authorView = (TextView) view.findViewById(R.id.author_view);
        timeView = (TextView) view.findViewById(R.id.time_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((FuncSubActivity) getActivity()).setOnFuncClickListener(this);
        adapter = new ModelRoomDetailAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once images are shown, coming back from another screen such as comments does not fetch
        // again. An article with zero images leaves the adapter empty, so it is fetched again on
        // every resume.
        if (adapter.isEmpty()) {
            lazyLoad();
        }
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
    protected void lazyLoad() {
        super.lazyLoad();
        id = getActivity().getIntent().getStringExtra("key_id");
        requestData(id);
    }

    private void requestData(String id) {
        setPageLoading();
        Request<BaseParser> request = RequestUrl.getChoiceHelpDetailRequest(id, new ChoiceHelpParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                // Loading state is cleared before the code check, so a failed response also stops
                // the spinner; nothing else is shown on failure.
                setPageLoaded();
                mlistview.onRefreshComplete();
                if (parser.getCode() == BaseParser.SUCCESS) {
                    LogUtils.d(parser.getObj().toString());
                    ChoiceHelpParser choiceParser = (ChoiceHelpParser) parser;
                    helpModel = choiceParser.getChoiceDetail();
                    setViewData();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void setTitleViewStatus() {
        // A flag shows as set only when it equals 1; 0 or any other value shows as unset.
        if (helpModel != null) {
            ((FuncSubActivity) getActivity()).setZanView(1 == helpModel.getIspraise());
            ((FuncSubActivity) getActivity()).setFavView(1 == helpModel.getIscollection());
        }
    }

    private void setViewData() {
        if (helpModel != null) {
            titleView.setText(helpModel.getTitle());
            authorView.setText("作者：" + helpModel.getAuthor());
            // add_time is parsed as a long and formatted as a millisecond timestamp. A non-numeric
            // value makes Long.valueOf throw NumberFormatException.
            timeView.setText(AppUtils.simpleDateFormat_YYYY_MM_DD.format(Long.valueOf(helpModel.getAdd_time())));
            setTitleViewStatus();
            // The article's image list becomes the list rows below the header.
            adapter.setData(helpModel.getImgarr());
        }
    }

    @Override
    public void onFavClick() {
        requestFav();
    }

    @Override
    public void onPraiseClick() {
        requestZan();
    }

    @Override
    public void onShareClick() {
        ((FuncSubActivity) getActivity()).showShareDialog();
    }

    @Override
    public void onCommentClick() {
        JumpUtil.commentsListAct(getActivity(), id);
    }

    private void requestZan() {
        Request<BaseParser> request = RequestUrl.getZanRequest(id, "1", new PraiseParser(), new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    PraiseParser praiseParser = (PraiseParser) parser;
                    // The server reports the resulting state, so one request acts as a toggle:
                    // praised sets the flag to 1, otherwise it is set to 0.
                    if (praiseParser.isPraised()) {
                        // helpModel is only set after the detail request succeeds; until then
                        // only the toast shows.
                        if (helpModel != null) helpModel.setIspraise(1);
                        AndroidUtils.toastSuccess(getActivity(), "点赞成功");
                    } else {
                        if (helpModel != null) helpModel.setIspraise(0);
                        AndroidUtils.toastSuccess(getActivity(), "取消点赞");
                    }
                    // The count is replaced with the server's number instead of being adjusted
                    // locally.
                    if (helpModel != null) helpModel.setPraise(praiseParser.getCount());
                    setTitleViewStatus();
                } else {
                    // On failure the server's message is shown and the model is left unchanged.
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void requestFav() {
        Request<BaseParser> request = RequestUrl.getFavArticleRequest(id, new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser parser) {
                if (parser.getCode() == BaseParser.SUCCESS) {
                    FavParser favParser = (FavParser) parser;
                    // The same toggle pattern as praise: the server's isFaved decides whether the
                    // collection flag becomes 1 or 0.
                    if (favParser.isFaved()) {
                        if (helpModel != null) helpModel.setIscollection(1);
                        AndroidUtils.toastSuccess(getActivity(), "收藏成功");
                    } else {
                        if (helpModel != null) helpModel.setIscollection(0);
                        AndroidUtils.toastSuccess(getActivity(), "取消收藏");
                    }
                    if (helpModel != null) helpModel.setCollection(favParser.getCount());
                    setTitleViewStatus();
                } else {
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

/*
 * Shows one case in detail: a header with title, tag, author avatar, name and description above a
 * list of the case's images, with praise, favourite and comment actions driven from the host
 * activity's toolbar. The record id comes from the host intent extra "key_id" when lazyLoad runs,
 * and onResume starts that load only while the image adapter is still empty. Praise and favourite
 * requests toggle the matching flag on modelRoom and then repaint the toolbar icons through
 * setTitleViewStatus. The fragment must be hosted by FuncSubActivity, because it casts the
 * activity to register itself and to update the icons.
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
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.adapter.ModelRoomDetailAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

public class FindCaseFragment extends BaseListFragment<ListView> implements
        View.OnClickListener, FuncSubActivity.OnFuncClickListener {

    /**
     * The detail record being shown. Every use checks it for null, so the praise and favourite
     * callbacks still show their toast and repaint icons when no record is held.
     */
    private ModelRoomModel modelRoom;
    /**
     * Holds the case's image list; whether it is empty decides in onResume if a load is started.
     */
    private ModelRoomDetailAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        initListView(view);
        return onCreatePageLoadView(view);
    }

    /**
     * Header widgets stay null until getListHeaderView runs; setViewData writes into them.
     */
    private TextView titleView, lableView, userNameView, descripView;
    private ImageView logoView;
    private View tipsLayout;

    @Override
    protected View getListHeaderView() {
        // Inflated against the inner ListView so the layout params suit it, but not attached
        // (false), since the returned view is added by the caller.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.modelroom_detail_top, mlistview.getRefreshableView(), false);
        titleView = (TextView) headView.findViewById(R.id.title_view);
        lableView = (TextView) headView.findViewById(R.id.lable_view);
        tipsLayout = headView.findViewById(R.id.tips_layout);
        // These three views are looked up inside tipsLayout, so the layout must nest them there.
        logoView = (ImageView) tipsLayout.findViewById(R.id.logo_view);
        userNameView = (TextView) tipsLayout.findViewById(R.id.username_view);
        descripView = (TextView) tipsLayout.findViewById(R.id.description_view);
        return headView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((FuncSubActivity) getActivity()).setOnFuncClickListener(this);
        adapter = new ModelRoomDetailAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(adapter);
        // Pull-to-refresh is switched off, so this screen is not reloaded by a pull.
        mlistview.setPullToRefreshEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists by now because onActivityCreated precedes onResume; once images are
        // shown, coming back to the screen starts no new load.
        if (adapter.isEmpty()) lazyLoad();
    }

    /**
     * Null until lazyLoad reads the intent; the praise, favourite and comment actions all send
     * this value.
     */
    private String id;

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        id = getActivity().getIntent().getStringExtra("key_id");
        loadModeDetailData(id);
    }

    private void loadModeDetailData(String id) {
        // A null or empty id stops here, so no loading state is shown.
        if (TextUtils.isEmpty(id))
            return;
        setPageLoading();
    }

    private void setTitleViewStatus() {
        // A flag value of 1 shows the icon as set; any other value shows it unset.
        if (modelRoom != null) {
            ((FuncSubActivity) getActivity()).setZanView(1 == modelRoom.getIspraise());
            ((FuncSubActivity) getActivity()).setFavView(1 == modelRoom.getIscollection());
        }
    }

    /**
     * Copies the record into the header, hands its images to the adapter and syncs the toolbar
     * icons; with no record it does nothing.
     */
    protected void setViewData() {
        if (modelRoom != null) {
            titleView.setText(modelRoom.getTitle());
            lableView.setText(modelRoom.getTag());
            AppUtils.setIcon(modelRoom.getUthunm(),logoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
            userNameView.setText(modelRoom.getUname());
            descripView.setText(modelRoom.getUtype());
            adapter.setData(modelRoom.getImgarr());
            setTitleViewStatus();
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

    }

    @Override
    public void onCommentClick() {
        // Opens the comment list for the same id the detail was loaded with.
        JumpUtil.commentsListAct(getActivity(), id);
    }


    /**
     * Sends a praise toggle for id with "1" as its second argument. The reply's "res" field says
     * the outcome: "1" means now praised, "2" means praise removed, and any other value leaves the
     * flag as it was, though the icons are still repainted.
     */
    private void requestZan() {
        Request<BaseParser> req = RequestUrl.getZanRequest(id, "1", new BaseParser(),
                new OnVolleyCallBackListener() {
                    @Override
                    public void onRequestCallBack(BaseParser result) {
                        if (result.getCode() == BaseParser.SUCCESS) {
                            String res = result.getObj().optString("res");
                            if ("1".equals(res)) {
                                if (modelRoom != null) modelRoom.setIspraise(1);
                                AndroidUtils.toastSuccess(getActivity(), "点赞成功");
                            } else if ("2".equals(res)) {
                                if (modelRoom != null) modelRoom.setIspraise(0);
                                AndroidUtils.toastSuccess(getActivity(), "取消点赞成功");
                            }
                            setTitleViewStatus();
                        } else {
                            // On a failed request the server message is shown and the flags are
                            // left alone.
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        HttpUtil.addRequest(req);
    }


    private void requestFav() {
        // Toggles the favourite state of id; the reply reports the new state rather than the
        // client deciding it.
        Request<BaseParser> req = RequestUrl.getFavArticleRequest(id, new OnVolleyCallBackListener() {
            @Override
            public void onRequestCallBack(BaseParser result) {
                if (result.getCode() == BaseParser.SUCCESS) {
                    // Relies on the request delivering a FavParser; isFaved tells which way the
                    // toggle went.
                    FavParser favParser = (FavParser) result;
                    if (favParser.isFaved()) {
                        if (modelRoom != null) modelRoom.setIscollection(1);
                        AndroidUtils.toastSuccess(getActivity(), "收藏成功");
                    } else {
                        if (modelRoom != null) modelRoom.setIscollection(0);
                        AndroidUtils.toastSuccess(getActivity(), "取消收藏成功");
                    }
                    // Runs after either branch so the toolbar icon matches the flag just written.
                    setTitleViewStatus();
                } else {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        HttpUtil.addRequest(req);
    }
}

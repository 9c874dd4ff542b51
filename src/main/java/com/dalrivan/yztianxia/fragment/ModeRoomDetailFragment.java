/*
 * Shows a detail page for one item identified by the "key_id" extra of the hosting activity's
 * intent. A list header holds the title, label line and author block, and the rows are images fed
 * through ModelRoomDetailAdapter. The host must be a FuncSubActivity: the fragment registers as
 * its listener, answers its praise, favourite, share and comment taps, and sets the host's praise
 * and favourite icons from the loaded model. The model lands in modelRoom when the detail request
 * succeeds. The praise, favourite, author and apply actions do nothing until then, and praise and
 * favourite responses update its flags before the icons are refreshed.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.parser.ModelRoomParser;
import com.dalrivan.yztianxia.parser.PraiseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

public class ModeRoomDetailFragment extends BaseListFragment<ListView> implements View.OnClickListener, FuncSubActivity.OnFuncClickListener {
    private ImageButton button;
    private TextView titleView;//标题
    private TextView lableView; //标签
    private View tipsLayout; //用户信息布局
    private ImageView logoView;  //用户头像
    private TextView userNameView; //用户名称
    private TextView descripView; //用户类型
    /**
     * Read from the intent in lazyLoad and reused as the target of the praise, favourite and
     * comments calls.
     */
    private String id;
    private ModelRoomDetailAdapter adapter;
    /**
     * Null until a detail request succeeds; every action handler checks it first.
     */
    private ModelRoomModel modelRoom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modeldetail, container, false);

        button = (ImageButton) view.findViewById(R.id.fragment_modeldetail_button);
        button.setOnClickListener(this);
        button.setImageResource(R.drawable.ic_findmaster_logo);
        initListView(view);
        // The refresh and last-item callbacks are empty, so the footer is removed and pulling is
        // disabled: the list neither refreshes nor pages.
        mlistview.removeFooterView(); //移除footChildView
        mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The returned view is the result of onCreatePageLoadView, not the inflated layout itself.
        return onCreatePageLoadView(view);
    }

    @Override
    protected View getListHeaderView() {
        // Inflated with the refreshable list as layout parent but not attached. The header fields
        // assigned here are the ones setViewData writes to.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.modelroom_detail_top, mlistview.getRefreshableView(), false);
        titleView = (TextView) view.findViewById(R.id.title_view);
        lableView = (TextView) view.findViewById(R.id.lable_view);
        tipsLayout = view.findViewById(R.id.tips_layout);
        tipsLayout.setOnClickListener(this);
        logoView = (ImageView) tipsLayout.findViewById(R.id.logo_view);
        userNameView = (TextView) tipsLayout.findViewById(R.id.username_view);
        descripView = (TextView) tipsLayout.findViewById(R.id.description_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((FuncSubActivity) getActivity()).setOnFuncClickListener(this);
        // Created here, after onCreateView, so the adapter is set by the time onResume checks
        // isEmpty.
        adapter = new ModelRoomDetailAdapter(getActivity());
        mlistview.getRefreshableView().setAdapter(adapter);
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
    public void onResume() {
        super.onResume();
        // Requests the detail only while the adapter has no rows. Once setData has filled it,
        // returning to the page skips the request.
        if (adapter.isEmpty()) {
            lazyLoad();
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The id is re-read from the host intent on each load.
        id = getActivity().getIntent().getStringExtra("key_id");
        loadModeDetailData(id);
    }

    /**
     * 加载样板房详情
     *
     * @param id 样板房id
     */
    private void loadModeDetailData(String id) {
        // A null or empty id sends no request, and the page is left as it is.
        if (!TextUtils.isEmpty(id)) {
            //设置页面加载中
            setPageLoading();
            Request<BaseParser> modeRequest = RequestUrl.getModelRoomDetailRequest(id, new ModelRoomParser(), new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser parser) {
                    //设置页面加载完成
                    setPageLoaded();
                    if (parser.getCode() == BaseParser.SUCCESS) {
                        final ModelRoomParser modelparser = (ModelRoomParser) parser;
                        modelRoom = modelparser.getModelRoomDetail();
                        setViewData();

                    }
                }
            });
            HttpUtil.addRequest(modeRequest);
        }
    }

    /**
     * 设置赞和收藏按钮
     */
    private void setTitleViewStatus() {
        // A flag of exactly 1 turns an icon on; any other value turns it off.
        if (modelRoom != null) {
            ((FuncSubActivity) getActivity()).setZanView(1 == modelRoom.getIspraise());
            ((FuncSubActivity) getActivity()).setFavView(1 == modelRoom.getIscollection());
        }
    }

    /**
     * 初始化界面
     */
    protected void setViewData() {
        if (modelRoom != null) { //判断详情数据是否为空
            titleView.setText(modelRoom.getTitle());
            // Label line is tag, three spaces, then name, e.g. "Modern   Living room".
            lableView.setText(modelRoom.getTag() + "   " + modelRoom.getName());
            AppUtils.setIcon(modelRoom.getUthunm(), logoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
            userNameView.setText(modelRoom.getUname());
            descripView.setText(modelRoom.getUtype());
            adapter.setData(modelRoom.getImgarr());
            //设置赞和收藏按钮
            setTitleViewStatus();
        }
    }

    @Override
    public void onFavClick() { //收藏
        requestFav();
    }

    @Override
    public void onPraiseClick() { //点赞
        requestZan();
    }

    @Override
    public void onShareClick() { //分享
        ((FuncSubActivity) getActivity()).showShareDialog();
    }

    @Override
    public void onCommentClick() {//评论
        JumpUtil.commentsListAct(getActivity(), id);
    }

    /**
     * 点赞
     */
    private void requestZan() {
        if (modelRoom != null) {
            // The response's isPraised decides the new state, so the same call can switch praise
            // on or off. The local flag mirrors the server's answer before the icons are
            // refreshed.
            Request<BaseParser> request = RequestUrl.getZanRequest(id, "1", new PraiseParser(), new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser parser) {
                    if (parser.getCode() == BaseParser.SUCCESS) {
                        final PraiseParser praiseParser = (PraiseParser) parser;
                        if (praiseParser.isPraised()) {
                            modelRoom.setIspraise(1);
                            AndroidUtils.toastSuccess(getActivity(), "点赞成功");
                        } else {
                            modelRoom.setIspraise(0);
                            AndroidUtils.toastSuccess(getActivity(), "取消点赞");
                        }
                        setTitleViewStatus();
                    } else {
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            HttpUtil.addRequest(request);
        }
    }

    /**
     * 收藏
     */
    private void requestFav() {
        if (modelRoom != null) {
            // The response is cast to FavParser, and its isFaved value sets the collection flag
            // that setTitleViewStatus then reflects.
            Request<BaseParser> request = RequestUrl.getFavArticleRequest(id, new OnVolleyCallBackListener() {
                @Override
                public void onRequestCallBack(BaseParser parser) {
                    if (parser.getCode() == BaseParser.SUCCESS) {
                        final FavParser favParser = (FavParser) parser;
                        if (favParser.isFaved()) {
                            modelRoom.setIscollection(1);
                            AndroidUtils.toastSuccess(getActivity(), "收藏成功");
                        } else {
                            modelRoom.setIscollection(0);
                            AndroidUtils.toastSuccess(getActivity(), "取消收藏");
                        }
                        setTitleViewStatus();
                    } else {
                        Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            HttpUtil.addRequest(request);
        }
    }

    @Override
    public void onClick(View view) {
        // Builds a DesignerModel from the room's author id, type id and count fields to open that
        // author's home page.
        if (view.equals(tipsLayout)) { //跳转设计师主页
            if (modelRoom != null) {
                DesignerModel designerModel = new DesignerModel();
                designerModel.setId(modelRoom.getUid());
                designerModel.setType_id(modelRoom.getType_id());
                designerModel.setAllcount(modelRoom.getAllcount());
                designerModel.setTodaycount(modelRoom.getTodaycount());
                JumpUtil.designerHomeActivity(getActivity(), designerModel);
            }
        } else if (view.equals(button)) { //申请设计
            if (modelRoom != null) {
                // If isenroll is true, a warning is shown instead of opening the apply screen,
                // which receives the author id and today count.
                if (modelRoom.isenroll()) {
                    AndroidUtils.toastWarnning(getActivity(), "您已提交过申请");
                } else {
                    JumpUtil.designerApplyAct(getActivity(), false, modelRoom.getUid(), modelRoom.getTodaycount());
                }
            }
        }
    }
}

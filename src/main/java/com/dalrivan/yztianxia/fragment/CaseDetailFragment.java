/*
 * Shows one case's detail screen. lazyLoad reads the case id from the host activity's intent and
 * requests the detail. A successful response stores caseModel, fills the header views and gives
 * the image list to the adapter. FuncSubActivity forwards its praise, favourite, share and comment
 * clicks here. The praise and favourite replies update caseModel and then the title-bar icons
 * through setTitleViewStatus. The floating button opens the apply screen only once caseModel is
 * loaded and not yet enrolled.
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
import com.dalrivan.yztianxia.model.CaseModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.CaseParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.parser.PraiseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

/**
 * 案例详细
 */
public class CaseDetailFragment extends BaseListFragment<ListView> implements View.OnClickListener, FuncSubActivity.OnFuncClickListener {

	/**
	 * Created in onActivityCreated. onResume uses its emptiness to decide whether the detail must
	 * be loaded again.
	 */
	private ModelRoomDetailAdapter adapter;

	private TextView titleView;
	private TextView lableView;

	private View tipsLayout;
	private ImageView logoView;
	private TextView userNameView;
	private TextView descripView;

	/**
	 * Its image depends on the "key_type" extra. A click opens the apply screen for that same
	 * type.
	 */
	private ImageButton button;

	//今日已有多少个申请
	private int todayCount;

	/**
	 * Set from the "key_type"-free "key_id" extra each time lazyLoad runs, and reused by the
	 * praise, favourite and comment actions, so it stays null before the first lazyLoad.
	 */
	private String id;

	/**
	 * Shared by the click handlers and both request callbacks; each of them checks it for null
	 * before use.
	 */
	private CaseModel caseModel;

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_casedetail, container, false);
		initListView(view);
		button = (ImageButton)view.findViewById(R.id.fragment_casedetail_button);
		button.setOnClickListener(this);

		//判断是装修
		boolean isGongzhang = getActivity().getIntent().getBooleanExtra("key_type", false);		
		// True picks the master icon and false or a missing extra picks the designer icon.
		button.setImageResource(isGongzhang ? R.drawable.ic_findmaster_logo : R.drawable.ic_finddesigner_logo);

		// The view returned is whatever onCreatePageLoadView builds around the inflated layout,
		// not the layout itself.
		return onCreatePageLoadView(view);
	}


	@Override
	protected View getListHeaderView() {
		// Passing the list as parent with attachToRoot false gives the header list layout params
		// without adding it twice.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.modelroom_detail_top, mlistview.getRefreshableView(), false);
		titleView = (TextView)view.findViewById(R.id.title_view);
		lableView = (TextView)view.findViewById(R.id.lable_view);

		tipsLayout = view.findViewById(R.id.tips_layout);
		// A tap on this block finishes the host activity (see onClick).
		tipsLayout.setOnClickListener(this);
		logoView = (ImageView)tipsLayout.findViewById(R.id.logo_view);
		userNameView = (TextView)tipsLayout.findViewById(R.id.username_view);
		descripView = (TextView)tipsLayout.findViewById(R.id.description_view);
		return view;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The detail is a single fixed list, so the footer and pull-to-refresh are turned off;
		// onLastItemVisible and onRefreshBase are left empty to match.
		mlistview.removeFooterView();
		((FuncSubActivity)getActivity()).setOnFuncClickListener(this);

		adapter = new ModelRoomDetailAdapter(getActivity());
		mlistview.getRefreshableView().setAdapter(adapter);
		
		mlistview.setPullToRefreshEnabled(false);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	@Override
	public void onLastItemVisible() {		
	}


	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
	}


	@Override
	public void onResume() {
		super.onResume();
		//已经多少人申请
		todayCount = getActivity().getIntent().getIntExtra("key_num", 0);
		
		// After a successful load the adapter holds images, so returning to the screen does not
		// request again. A failed load or a case with no images causes a new request on each
		// resume.
		if(adapter.isEmpty()) {
			lazyLoad();
		}
	}


	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		id = getActivity().getIntent().getStringExtra("key_id");
		loadCaseDetailData(id);
	}


	/**
	 * 加载案例详细
	 * @param id  案例id
	 */
	private void loadCaseDetailData(String id) {
		// With a null or empty id nothing is sent and the page never enters the loading state.
		if(!TextUtils.isEmpty(id)) {
			setPageLoading();

			Request<BaseParser> caseRequest = RequestUrl.getCaseDetailRequest(id, new CaseParser(), new OnVolleyCallBackListener() {

				@Override
				public void onRequestCallBack(BaseParser response) {
					// The loading state ends before the code check, so a failed response leaves
					// the page loaded but empty, with no message.
					setPageLoaded();
					if(response.getCode() == BaseParser.SUCCESS) {
						CaseParser caseParser = (CaseParser)response;
						caseModel = caseParser.getCaseDetail();
						setViewData(caseModel);
						mlistview.removeFooterView();
					}
				}	
			});

			HttpUtil.addRequest(caseRequest);
		}	
	}


	/**
	 * 更新收藏和点赞状态
	 */
	private void setTitleViewStatus() {
		// Before a detail has loaded this does nothing, so the title-bar icons keep their previous
		// state.
		if(caseModel != null) {
			((FuncSubActivity)getActivity()).setZanView(1 == caseModel.getIspraise());
			((FuncSubActivity)getActivity()).setFavView(1 == caseModel.getIscollection());
		}
	}


	/**
	 * 填充UI
	 */
	protected void setViewData(CaseModel model) {
		if(model != null) {
			titleView.setText(model.getTitle());
			// Two spaces separate the fields; for example, layout "A" and name "B" show as "A  B".
			lableView.setText(model.getLayout() + "  " + model.getName());
			AppUtils.setIcon(model.getUthunm(), logoView, AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
			userNameView.setText(model.getUname());
			descripView.setText(model.getUtype());
			adapter.setData(model.getImgarr());

			// Only a value of exactly 1 shows praise or favourite as active; 0 or any other number
			// shows it as inactive.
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
		((FuncSubActivity)getActivity()).showShareDialog();
	}


	@Override
	public void onCommentClick() {
		// The comment list uses the same id that loaded the detail.
		JumpUtil.commentsListAct(getActivity(), id);
	}

	/**
	 * 点赞
	 */
	private void requestZan() {
		// The new state comes from the server's isPraised answer, not from flipping the local
		// flag. The same call can therefore either set or clear praise.
		Request<BaseParser> request = RequestUrl.getZanRequest(id, "1", new PraiseParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser response) {
				if(response.getCode() == BaseParser.SUCCESS) {
					PraiseParser parser = (PraiseParser)response;
					if(parser.isPraised()) {
						// caseModel is set only by a successful detail load; until then only the
						// toast shows.
						if(caseModel != null) caseModel.setIspraise(1);
						AndroidUtils.toastSuccess(getActivity(), "点赞成功");
					} else {
						if(caseModel != null) caseModel.setIspraise(0);
						AndroidUtils.toastSuccess(getActivity(), "取消点赞");
					}

					setTitleViewStatus();
				} else {
					// On failure the server message is shown and the stored praise flag is left
					// unchanged.
					Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}	
		});

		HttpUtil.addRequest(request);
	}

	/**
	 * 收藏
	 */
	private void requestFav() {
		// The callback casts the response to FavParser. The server's isFaved answer sets the
		// favourite flag, as praise does above.
		Request<BaseParser> request = RequestUrl.getFavArticleRequest(id, new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser response) {
				if(response.getCode() == BaseParser.SUCCESS) {
					FavParser parser = (FavParser)response;
					if(parser.isFaved()) {
						if(caseModel != null) caseModel.setIscollection(1);
						AndroidUtils.toastSuccess(getActivity(), "收藏成功");
					} else {
						if(caseModel != null) caseModel.setIscollection(0);
						AndroidUtils.toastSuccess(getActivity(), "取消收藏");
					}

					setTitleViewStatus();
				} else {
					Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		HttpUtil.addRequest(request);
	}


	@Override
	public void onClick(View v) {
		if(v.equals(button)) {
			// Until the detail has loaded, taps on the button are ignored.
			if(caseModel != null) {
				if(caseModel.isenroll()) {
					AndroidUtils.toastWarnning(getActivity(), "您已提交过申请");
				} else {
					//判断是装修
					boolean isGongzhang = getActivity().getIntent().getBooleanExtra("key_type", false);
					// todayCount comes from the "key_num" extra, which is read again on every
					// onResume.
					JumpUtil.designerApplyAct(getActivity(), isGongzhang, caseModel.getId(), todayCount);
				}	
			}	
		} else if(v.equals(tipsLayout)) {
			getActivity().finish();
		}
	}

}

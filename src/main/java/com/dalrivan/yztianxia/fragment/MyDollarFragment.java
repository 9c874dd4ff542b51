/*
 * Shows the user's points total in a list header, with a paged, pull-to-refresh list of spending
 * records below it. The header is bound in getListHeaderView; onActivityCreated fills in the
 * points from the cached user model and loads page one. requestData and its callback keep page,
 * isLastPage and mAccountList in step. A full page never adds a footer; the callback only removes
 * the footer when a page runs short.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.UserAccountAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.UserAccountModel;
import com.dalrivan.yztianxia.parser.AccountParser;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分：余额与消费记录
 */
public class MyDollarFragment extends BaseListFragment<ListView> implements
		View.OnClickListener {

	/**
	 * Rows from all loaded pages; the same list is passed to the adapter after every change.
	 */
	private List<UserAccountModel> mAccountList = new ArrayList<UserAccountModel>();
	private UserAccountAdapter mAdapter;
	private TextView dollarTv;
	private TextView tipsTv;
	private Button mBtnZjf;
	private Button mBtnHjf;
	/**
	 * 1-based page number, advanced before each load-more request; a failed load-more steps it
	 * back.
	 */
	private int page = 1;
	/**
	 * Set when a page is shorter than RequestUrl.PAGE_NUM and cleared by a successful refresh;
	 * while it is set, reaching the list end loads nothing.
	 */
	private boolean isLastPage;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);

		if (getActivity() instanceof SubActivityTitle) {
			((SubActivityTitle) getActivity()).setTitle(R.string.my_dollar);
		}

		initListView(view);
		return onCreatePageLoadView(view);
	}

	@Override
	protected View getListHeaderView() {
		// Inflated for the inner ListView without attaching it. onActivityCreated uses these
		// fields, so this must run first.
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_dollar_header,
				mlistview.getRefreshableView(), false);

		// dollarTv shows the points balance; tipsTv opens the usage notes page.
		dollarTv = (TextView) headerView.findViewById(R.id.IntegralTv);
		tipsTv = (TextView) headerView.findViewById(R.id.dollarTips);
		mBtnZjf = (Button) headerView.findViewById(R.id.btn_zjf);
		mBtnHjf = (Button) headerView.findViewById(R.id.btn_hjf);

		return headerView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageLoaded();

		mAdapter = new UserAccountAdapter(getActivity(), mAccountList);
		// Pulling works from both the top and the bottom of the list.
		mlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mlistview.getRefreshableView().setAdapter(mAdapter);
		mlistview.getRefreshableView().setSelector(R.color.transparent);

		// Points are an int from the cached user model and are shown as plain text; nothing in
		// this fragment updates them afterwards.
		int dollar = Variable.getInstance().getUserModel().getDollar();
		dollarTv.setText(dollar + "");

		tipsTv.setOnClickListener(this);
		mBtnZjf.setOnClickListener(this);
		mBtnHjf.setOnClickListener(this);
		requestData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onLastItemVisible() {
		// Asks for the next page only while the last page was full.
		if (!isLastPage) {
			requestData(1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tipsTv) {
			JumpUtil.intentToInnerBrowserAct(getActivity(), "使用须知", RequestUrl.URL_INSTRUC);
		}else if (v == mBtnZjf){

		}
	}

	/**
	 * Mode 0 reloads page 1, and other modes load page plus one. Example: with page at 4, a
	 * load-more requests page 5, and a failure puts it back to 4.
	 */
	private void requestData(final int mode) {
		if (mode == 0) {
			page = 1;
		} else {
			page++;
		}

		Request<BaseParser> request = RequestUrl.consumeRequest(page, new AccountParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				// The reply may come after the fragment is detached; returning early keeps it from
				// touching views or a null activity.
				if (!isAdded()) {
					return;
				}

				setPageLoaded();
				mlistview.onRefreshComplete();

				if (parser.getCode() == BaseParser.SUCCESS) {
					LogUtils.d(parser.getObj().toString());

					List<UserAccountModel> mlist = ((AccountParser) parser).getmAccountList();

					// Clearing isLastPage first lets a refresh reopen paging that an earlier short
					// page had closed.
					if (mode == 0) {
						isLastPage = false;
						mAccountList.clear();
					}
					mAccountList.addAll(mlist);

					// A page shorter than RequestUrl.PAGE_NUM, including an empty one, is the last
					// page: the footer is hidden and further loads stop.
					if (mlist.size() < RequestUrl.PAGE_NUM) {
						mlistview.removeFooterView();
						isLastPage = true;
					}

					mAdapter.setData(mAccountList);
				} else {
					// A failed load-more keeps the rows and asks for the same page next time. A
					// failed refresh with an empty total clears the list; otherwise the current
					// rows are kept.
					if (mode != 0) {
						page--;
					} else if (TextUtils.isEmpty(parser.getTotal())) {
						mlistview.removeFooterView();
						mAccountList.clear();
						mAdapter.setData(mAccountList);
					}
					Toast.makeText(getActivity(), parser.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	@Override
	protected void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		requestData(0);
	}

}

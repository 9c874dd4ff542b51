/*
 * Adds a pull-to-refresh list to BaseFragment: initListView binds the listview from the layout,
 * adds an optional header from getListHeaderView, and sends refresh, last-item and item-click
 * events back to this fragment. A refresh stamps the current date and time as the last-updated
 * label, then hands off to the subclass's onRefreshBase.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.core.android.widget.pulltorefresh.PullToRefreshListView;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	protected PullToRefreshListView mlistview;

	protected void initListView(View v) {
		mlistview = (PullToRefreshListView) v.findViewById(R.id.listview);
		mlistview.setShowIndicator(false);
		mlistview.addFooterView();
		View headerView = getListHeaderView();
		if (headerView != null) {
			// Added with no data and as not selectable, so the header row is not treated as a
			// selectable list item.
			mlistview.addHeaderView(headerView, null, false);
		}
		mlistview.getRefreshableView().setDividerHeight(0);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnLastItemVisibleListener(this);
		mlistview.setOnItemClickListener(this);

	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mlistview!=null&&mlistview.getRefreshableView()!=null)
			mlistview.removeFooterView();
	}

	public BaseListFragment() {
	}

	protected View getListHeaderView() {
		return null;
	}

	protected boolean isLoginState() {
		// A null or empty UID counts as logged out.
		String uid = Variable.getInstance().getUserUID();
		return !TextUtils.isEmpty(uid);
	}

	protected void jumpToLoginAct() {
		JumpUtil.intentToLoginAct(getActivity());
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label combines the abbreviated date and time of this pull, formatted for the
		// activity's locale.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		onRefreshBase(refreshView);
	}

	protected abstract void onRefreshBase(PullToRefreshBase<ListView> refreshView);
}

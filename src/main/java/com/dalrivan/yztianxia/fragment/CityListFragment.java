/*
 * Lets the user pick a default city from the server's list of open cities. A header row shows the
 * current default, and the list loads once on resume while it is empty, with pull-to-refresh and
 * the footer turned off. Tapping a city stores it in the Variable singleton and reloads init data
 * for it. When that reload succeeds, a local "city_changed_action" broadcast is sent and the
 * hosting activity is finished.
 */
package com.dalrivan.yztianxia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.CityListAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.InitDataRequest;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.CityModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.CityParser;
import com.dalrivan.yztianxia.utils.BaiduLocalUtils;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends BaseListFragment<ListView> implements
		View.OnClickListener {

	CityListAdapter cityAdapter;

	private View gpsLayout;

	private TextView localView;

	/**
	 * The same list instance is handed to the adapter and appended to by requestData, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<CityModel> cityList = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_layout, container, false);
		initListView(view);
		return onCreatePageLoadView(view);
	}

	@Override
	protected View getListHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.citylist_header, null);
		localView = (TextView) headerView
				.findViewById(R.id.citylist_header_txt);
		gpsLayout = headerView.findViewById(R.id.citylist_header_gps_layout);

		gpsLayout.setOnClickListener(this);

		return headerView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mlistview.removeFooterView();
		// The list is replaced before the adapter is built, so the adapter and requestData share
		// this new instance.
		cityList = new ArrayList<CityModel>();
		cityAdapter = new CityListAdapter(getActivity(), cityList);
		// With the pull gesture off, onResume is the normal way the list gets loaded.
		mlistview.setPullToRefreshEnabled(false);
		mlistview.getRefreshableView().setAdapter(cityAdapter);
		mlistview.getRefreshableView().setSelector(R.color.transparent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CityModel cityModel = (CityModel) parent.getItemAtPosition(position);
		if (cityModel != null) {
			Variable variable = Variable.getInstance();
			// The name is passed through BaiduLocalUtils.getCityName before storing, together with
			// the city's bdcode and id.
			variable.setDefaultCity(
					BaiduLocalUtils.getCityName(cityModel.getName()),
					cityModel.getBdcode(), cityModel.getId());
			// The new default takes effect only after init data reloads; the screen stays open
			// until that succeeds.
			initDataRquest();
		}
	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		requestData();
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so the header matches the stored default even after it changes
		// elsewhere.
		localView.setText(Variable.getInstance().getDefaultCity());
		// A failed load adds nothing, so the next resume tries again; once filled, the list is
		// never reloaded here.
		if (cityList.isEmpty()) {
			requestData();
		}
	}

	private void requestData() {
		Request<BaseParser> request = RequestUrl.openCityDataRequest(
				new CityParser(), new OnVolleyCallBackListener() {
					@Override
					public void onRequestCallBack(BaseParser parser) {
						setPageLoaded();
						mlistview.onRefreshComplete();
						if (parser.getCode() == BaseParser.SUCCESS) {
							CityParser cityParser = (CityParser) parser;
							List<CityModel> mlist = cityParser.getDataList();
							// Rows are appended rather than replacing the list.
							cityList.addAll(mlist);
							cityAdapter.notifyDataSetChanged();
							mlistview.removeFooterView();
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	@Override
	public void onClick(View v) {
		if (gpsLayout.equals(v)) {
			String city = localView.getText().toString();
			// The tap is ignored while the header still shows the fixed unknown-city text.
			if (!"未知".equals(city)) {
				BaiduLocalUtils.getCityName(city);
			}
		}
	}

	private void initDataRquest() {
		setPageLoading();
		InitDataRequest.getInstance().loadData(true, getActivity(),
				new OnVolleyCallBackListener() {
					@Override
					public void onRequestCallBack(BaseParser parser) {
						setPageLoaded();
						// Success is judged by a non-null parsed object, not by the response code.
						// Receivers registered for that action are notified before this screen
						// closes.
						if (parser.getObj() != null) {
							LocalBroadcastManager.getInstance(getActivity())
									.sendBroadcast(
											new Intent(
													"city_changed_action"));
							getActivity().finish();
						} else {
							AndroidUtils.toastWarnning(getActivity(), "请求失败，请重试");
						}
					}
				});
	}
}

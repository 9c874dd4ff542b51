/*
 * Shows a list of OrderModel entries through OrderAdapter, with an account text view and a confirm
 * button below it. initView, called from onCreateView, builds the list, attaches the adapter over
 * the local list and registers this fragment as the button's click listener.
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

import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.OrderAdapter;
import com.dalrivan.yztianxia.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderFragment extends BaseListFragment<OrderModel> implements View.OnClickListener {
	
   
    private OrderAdapter orderAdapter;
    private List<OrderModel> list=new ArrayList<OrderModel>();

    private View confirmBtn;
    private TextView accountView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.fragment_confirmorder, null);
		initView(view);		
		return view;
	}
	
	private void initView(View view){
		initListView(view);
		orderAdapter=new OrderAdapter(getActivity(), list);
		mlistview.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
		accountView=(TextView)view.findViewById(R.id.fragment_payorder_account_view);
		confirmBtn=view.findViewById(R.id.fragment_payorder_balance_btn);
		confirmBtn.setOnClickListener(this);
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
		// View does not override equals, so this is a reference check against the stored button.
		if(v.equals(confirmBtn)){
			
		}
	}
}

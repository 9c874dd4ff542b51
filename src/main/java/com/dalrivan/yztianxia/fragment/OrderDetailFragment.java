/*
 * Shows one order's details. onResume reads the order id from the activity intent, requestData
 * fetches that order, and setViewData fills the list header and the item list from the returned
 * OrderModel, which is kept in mOrderModel. The header's action text and the bottom button both
 * depend on the order status. onClick uses that same stored model to cancel a waiting order,
 * delete a paid, refunded or cancelled one, or start payment. A successful cancel or delete
 * notifies OrderStateWatcher and closes the activity, and a successful payment result sends the
 * user on according to the intent's key_source extra.
 */
package com.dalrivan.yztianxia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.google.gson.Gson;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.OrderRelationAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.interf.OrderStateWatcher;
import com.dalrivan.yztianxia.model.OrderCheckModel;
import com.dalrivan.yztianxia.model.OrderModel;
import com.dalrivan.yztianxia.model.OrderRelationModel;
import com.dalrivan.yztianxia.model.OrderTypeEnum;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.OrderCheckParser;
import com.dalrivan.yztianxia.parser.OrderParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseListFragment<ListView> implements View.OnClickListener {
	/**
	 * Header views are assigned in getListHeaderView; setViewData and onClick use them, so they
	 * must be set before any order data arrives.
	 */
	private TextView stateTopView;
	private TextView timeView;
	private TextView noView;
	private TextView priceView;
	private TextView categoryView;

	/**
	 * Order last loaded by requestData; it is null until the first response, and onClick does
	 * nothing while it is null.
	 */
	private OrderModel mOrderModel;
	/**
	 * Payment button; setViewData shows it only for orders in the wait state.
	 */
	private View bottomView;
	private TextView actionView;
	private View stateLayout;
	/**
	 * Backing list shared with orderRelationAdapter; setViewData refills it in place, so the
	 * adapter keeps holding the same list object.
	 */
	private List<OrderRelationModel> list = new ArrayList<OrderRelationModel>();
	private OrderRelationAdapter orderRelationAdapter;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
		initView(view);
		return onCreatePageLoadView(view);
	}

	private void initView(View view) {
		initListView(view);
		// Paging and pull-to-refresh are turned off because all of the order's items arrive in one
		// response, which is why onRefreshBase and onLastItemVisible are empty.
		mlistview.removeFooterView();
		mlistview.setMode(PullToRefreshBase.Mode.DISABLED);
		bottomView = view.findViewById(R.id.fragment_orderdetail_button);
		bottomView.setOnClickListener(this);
		// Stays hidden until setViewData sees an order in the wait state.
		bottomView.setVisibility(View.GONE);
		orderRelationAdapter = new OrderRelationAdapter(getActivity(), list);
		mlistview.setAdapter(orderRelationAdapter);
		orderRelationAdapter.notifyDataSetChanged();

	}

	@Override
	protected View getListHeaderView() {
		View orderListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_detail_top, mlistview.getRefreshableView(),
				false);
		actionView = (TextView) orderListHeaderView.findViewById(R.id.fragment_orderdetail_action_view);
		actionView.setOnClickListener(this);
		stateTopView = (TextView) orderListHeaderView.findViewById(R.id.fragment_orderdetail_state_view);
		timeView = (TextView) orderListHeaderView.findViewById(R.id.fragment_orderdetail_time_view);
		noView = (TextView) orderListHeaderView.findViewById(R.id.fragment_orderdetail_no_view);
		priceView = (TextView) orderListHeaderView.findViewById(R.id.fragment_orderdetail_price_view);
		stateLayout = orderListHeaderView.findViewById(R.id.fragment_orderdetail_state_layout);
		categoryView = (TextView) orderListHeaderView.findViewById(R.id.item_order_category_view);
		return orderListHeaderView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are counted by the list view, which also holds the header, so the null check
		// skips any row with no model behind it.
		OrderRelationModel model = (OrderRelationModel) parent.getItemAtPosition(position);
		if (null != model) {
			JumpUtil.goodsDetailAct(getActivity(), String.valueOf(model.getKid()), 3);
		}

	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onClick(View view) {
		if (view.equals(actionView)) {
			if (mOrderModel != null) {
				// This uses the same status split as the label set in setViewData, so the button
				// does what its text says: wait cancels the order, while payed, refund and cancel
				// delete it. The all status and any other status do nothing.
				switch (mOrderModel.getOrderStatus()) {
				case wait:
					cancelOrder(mOrderModel);
					break;
				case payed:
				case refund:
				case cancel:
					delOrder(mOrderModel);
					break;
				case all:
					break;
				default:
					break;
				}
			}
		} else if (view.equals(bottomView)) {
			// The bottom button is visible only for waiting orders, so this starts payment only
			// for an unpaid order.
			if (mOrderModel != null) {
				JumpUtil.payOrderAct(getActivity(), mOrderModel);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the details are fetched again after returning from another
		// screen. An id of 0, which is also the default when the extra is missing, skips the
		// request.
		int id = getActivity().getIntent().getIntExtra("key_id",0);
		if ( id!=0 ) {
            requestData(id);
		}

	}

	private void requestData(int id) {
		setPageLoading();
		Request<BaseParser> dataRequest = RequestUrl.orderDetailRequest(id, new OrderParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				OrderParser orderParser = (OrderParser) parser;
				// The order is stored before rendering so that onClick acts on exactly the order
				// that is shown.
				mOrderModel = orderParser.getOrderDetail();
				setViewData(mOrderModel);
			}
		});
		HttpUtil.addRequest(dataRequest);
	}

	protected void setViewData(OrderModel orderDetail) {
		if (null != orderDetail) {
			// Server time is in seconds. Multiplying by the long literal 1000l gives milliseconds
			// in long arithmetic before formatting; for example, 1500000000 becomes 1500000000000.
			timeView.setText(AppUtils.SDF_YYY_MM_DD.format(new Date(orderDetail.getXdtime() * 1000l)));
			stateTopView.setText(OrderTypeEnum.getStateName(orderDetail.getOrderStatus()));
			noView.setText(orderDetail.getOrdernum());
			priceView.setText(orderDetail.getTotal() + " 元");
			stateLayout.setVisibility(View.VISIBLE);
			categoryView.setText("订单详情");
			// For the all status, or any other status, the action text is left as it was.
			switch (orderDetail.getOrderStatus()) {
			case wait:
				actionView.setText("取消订单");
				break;
			case payed:
			case refund:
			case cancel:
				actionView.setText("删除订单");
				break;
			case all:
				break;
			default:
				break;
			}
			// The list is cleared even when the new info is empty, and the adapter is notified
			// either way.
			list.clear();
			if (!orderDetail.getInfo().isEmpty()) {
				list.addAll(orderDetail.getInfo());
			}
			orderRelationAdapter.notifyDataSetChanged();

			// Mirrors onClick: the pay button appears only for orders that can still be paid.
			if (OrderTypeEnum.wait.equals(orderDetail.getOrderStatus())) {
				bottomView.setVisibility(View.VISIBLE);
			} else {
				bottomView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Deletes the order on the server. On success it notifies OrderStateWatcher, which
	 * OrderTabFragment uses to register its order lists, and then closes this screen. On any other
	 * result code only the loading state is cleared and the screen stays open.
	 */
	private void delOrder(final OrderModel orderModel) {
		setPageLoading();
		Request<BaseParser> dataRequest = RequestUrl.orderDelRequest(orderModel.getId(), new BaseParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				if (parser.getCode() == BaseParser.SUCCESS) {
					AndroidUtils.toastSuccess(getActivity(), "订单已删除");
					OrderStateWatcher.getInstance().notifyAllWatcher();
					getActivity().finish();
				}
			}
		});
		HttpUtil.addRequest(dataRequest);
	}

	/**
	 * Works like delOrder, but after a successful cancel it opens the cancel screen for this order
	 * id before finishing.
	 */
	private void cancelOrder(final OrderModel orderModel) {
		setPageLoading();
		Request<BaseParser> dataRequest = RequestUrl.orderCancelRequest(orderModel.getId(), new BaseParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				if (parser.getCode() == BaseParser.SUCCESS) {
					AndroidUtils.toastSuccess(getActivity(), "订单已取消");
					OrderStateWatcher.getInstance().notifyAllWatcher();
					// This is started before finish(), while the activity is still a usable
					// context.
					JumpUtil.orderCancelAct(getActivity(), orderModel.getId());
					getActivity().finish();
				}
			}
		});
		HttpUtil.addRequest(dataRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 23 with an OK result carrying key_pay_callback true is handled. A
		// key_source of 1 opens the order tabs, 0 opens the paid screen, and any other value only
		// finishes the activity.
		if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
			boolean isPayed = data.getBooleanExtra("key_pay_callback", false);
			if (isPayed) {
				int source = getActivity().getIntent().getIntExtra("key_source", 0);
				if (source == 1) {
					JumpUtil.orderTabAct(getActivity(), true);
				} else if (source == 0) {
					JumpUtil.jumpToPayedCallback(getActivity());
				}
				getActivity().finish();
			}
		}
	}

	private void checkOrder(final OrderModel order) {
		final List<OrderRelationModel> relationList = order.getInfo();
		if (null == relationList || relationList.isEmpty()) {
			return;
		}
		setPageLoading();
		List<SendParam> sendList = new ArrayList<OrderDetailFragment.SendParam>();
		for (OrderRelationModel model : relationList) {
			sendList.add(new SendParam(model.getKid(), model.getKnum()));
		}
		String json = new Gson().toJson(sendList);
		Request<BaseParser> dataRequest = RequestUrl.orderCheckRequest(json, new OrderCheckParser(), new OnVolleyCallBackListener() {

			@Override
			public void onRequestCallBack(BaseParser parser) {
				setPageLoaded();
				if (parser.getCode() == BaseParser.SUCCESS) {

					OrderCheckParser checkParser = (OrderCheckParser) parser;
					OrderCheckModel checkModel = checkParser.getOrderCheck();
					if (null != checkModel) {
						String[] insufficients = checkModel.getInsufficient();
						String[] isoffLines = checkModel.getIsoffline();
						if (checkModel.listsAProblem()) {
							for (OrderRelationModel model : relationList) {
								if (insufficients != null) {
									for (String insuffi : insufficients) {
										if (model.getKid() == Integer.valueOf(insuffi)) {
											model.setInsufficient(true);
										}
									}
								}

								if (isoffLines != null) {
									for (String isoffLine : isoffLines) {
										if (model.getKid() == Integer.valueOf(isoffLine)) {
											model.setIsoffline(true);
										}
									}
								}
							}
							showDialog(insufficients, isoffLines);
							return;
						}
						JumpUtil.payOrderAct(getActivity(), order);
					} else {
						JumpUtil.payOrderAct(getActivity(), order);
					}
				}
			}
		});
		HttpUtil.addRequest(dataRequest);
	}

	private void showDialog(String[] insufficients, String[] isoffLines) {

		String content = "";
		if (insufficients != null && insufficients.length > 0) {
			content = "您的订单中存在剩余数量不足的卡券，请重新下单";
		} else if (isoffLines != null && isoffLines.length > 0) {
			content = "您的订单中存在已经下架的卡券，请重新下单";
		}
		BaseDialog baseDialog = new BaseDialog(getActivity(), 1);
		baseDialog.show();
		baseDialog.setBtnName("确定", null, null);
		baseDialog.setContent(content);
	}

	private static class SendParam {
		private int kid;
		private int knum;

		public SendParam(int kid, int knum) {
			this.kid = kid;
			this.knum = knum;
		}
	}

}

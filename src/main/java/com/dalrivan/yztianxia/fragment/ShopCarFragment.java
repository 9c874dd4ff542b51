/*
 * Shows the logged-in user's shopping cart and drives checkout from it. On each resume the cart is
 * fetched through Volley, handed to ShopCarAdapter, selected in full and totalled. The title-bar
 * text toggles an edit mode in which the bottom button deletes instead of pays. Edits are saved by
 * posting the cart back through updateShopData, whose success triggers a fresh fetch. Paying first
 * posts the selected items to an order check; if no problem is listed, it creates the order,
 * re-posts the cart without the ordered items and opens the order detail screen.
 */
package com.dalrivan.yztianxia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.dialog.BaseDialog;
import com.core.android.utils.AndroidUtils;
import com.android.volley.Request;
import com.core.android.widget.pulltorefresh.PullToRefreshBase;
import com.google.gson.Gson;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.adapter.ShopCarAdapter;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.OrderCheckModel;
import com.dalrivan.yztianxia.model.ShopCarModel;
import com.dalrivan.yztianxia.model.ShopCarsModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.OrderCheckParser;
import com.dalrivan.yztianxia.parser.ShopCarsParser;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCarFragment extends BaseListFragment<ShopCarModel> implements
		View.OnClickListener, ShopCarAdapter.OnShopCarListener {
	/**
	 * Holds the list last taken from a fetch or from the adapter; it is replaced, not appended to.
	 */
	private List<ShopCarsModel> mDataList = new ArrayList<>();
	private TextView mMoneyView;
	private TextView mPayView;
	private CheckBox mCheckAllView;
	private TextView editView;
	private Button emptyBtn;
	private ShopCarAdapter adapter;
	private ViewGroup emptyLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The host activity must be a SubActivityTitle. Its right icon is hidden, and its right
		// text view becomes the edit toggle, which stays hidden until a non-empty cart loads.
		View view = inflater
				.inflate(R.layout.fragment_shopcar, container, false);
		((SubActivityTitle) getActivity()).getRightView().setVisibility(
				View.GONE);
		editView = ((SubActivityTitle) getActivity()).getTvRightView();
		editView.setVisibility(View.GONE);
		editView.setText("编辑全部");
		editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					// The label itself is the edit state: 编辑全部 means not editing. Leaving edit
					// mode posts the whole cart back with updateShopData(false), which refetches
					// on success, rather than only redrawing.
					if (TextUtils.equals(editView.getText(), "编辑全部")) {
						editView.setText("完成");
						adapter.setIsEdit(true);
						adapter.notifyDataSetChanged();
					} else {
						editView.setText("编辑全部");
						adapter.setIsEdit(false);
						updateShopData(false);
					}
					// This runs after either branch so the bottom button's label and colour match
					// the new mode.
					initPayViewStatus();
				}
			}
		});
		// 初始化view
		initView(view);
		return onCreatePageLoadView(view);
	}

	/**
	 * 初始化购物车编辑，选择按钮
	 */
	private void initPayViewStatus() {
		if (adapter == null) {
			return;
		}

		if (adapter.isEdit()) {
			mPayView.setText("删除");
			mPayView.setBackgroundColor(getResources().getColor(R.color._f13845));
		} else {
			mPayView.setText("支付");
			mPayView.setBackgroundColor(getResources().getColor(R.color._f46d13));
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreateView. That is why the click and check
		// listeners set up earlier test it for null.
		adapter = new ShopCarAdapter(getActivity());
		adapter.setOnShopCarListener(this);
		mlistview.setAdapter(adapter);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// A logged-out user gets no request, only the empty-cart layout.
		if (Variable.getInstance().isLogin()) {
			getShopData();
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initView(View view) {
		initListView(view);
		// There is no load-more footer, and refresh works only by pulling from the top;
		// onLastItemVisible does nothing.
		mlistview.removeFooterView();
		mlistview.setMode(com.core.android.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (ViewGroup) view
				.findViewById(R.id.fragment_shopcar_empty_layout);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyBtn = (Button) view.findViewById(R.id.fragment_shopcar_empty_btn);
		emptyBtn.setOnClickListener(this);
		mPayView = (TextView) view.findViewById(R.id.tv_pay);
		mMoneyView = (TextView) view.findViewById(R.id.tv_money);
		mCheckAllView = (CheckBox) view.findViewById(R.id.cb_all);
		mPayView.setOnClickListener(this);
		// The new state goes to the adapter. This also fires when the fetch callback sets the box
		// in code.
		mCheckAllView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (adapter != null) {
							adapter.setCheckAll(isChecked);
						}
					}
				});
	}

	/**
	 * 从网络获取购物车信息
	 */
	private void getShopData() {
		setPageLoading();
		Request<BaseParser> request = RequestUrl.shopCarListRequest(
				new ShopCarsParser(), new OnVolleyCallBackListener() {
					@Override
					public void onRequestCallBack(BaseParser data) {
						mlistview.onRefreshComplete();
						mlistview.removeFooterView();
						if (data.getCode() == BaseParser.SUCCESS) {
							// Unchecking first and then checking a non-empty cart makes the
							// listener fire with true, so setCheckAll(true) runs even if the box
							// was already checked.
							mCheckAllView.setChecked(false);
							mDataList = ((ShopCarsParser) data).getmDataList();
							adapter.setData(mDataList);
							// A null or empty cart disables pull-to-refresh, hides the edit toggle
							// and shows the empty layout.
							if (mDataList == null || mDataList.size() <= 0) {
								mlistview
										.setMode(PullToRefreshBase.Mode.DISABLED);
								mCheckAllView.setChecked(false);
								editView.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.VISIBLE);
							} else {
								adapter.setData(mDataList);
								mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								mCheckAllView.setChecked(true);
								editView.setVisibility(View.VISIBLE);
								totalPirce();
								emptyLayout.setVisibility(View.GONE);
							}
						}
						// Loading ends whatever the response code. A failed fetch keeps the
						// previous list and shows no message.
						setPageLoaded();
					}
				});
		HttpUtil.addRequest(request);
	}

	/**
	 * 更新购物车
	 */
	private void updateShopData(boolean isOrderPay) {
		setPageLoading();
		// Items with knum "0" are always left out, and when isOrderPay is true every selected item
		// is left out too. Example: A (selected, 2), B (unselected, 1) and C (unselected, 0) post
		// only B in pay or delete mode, and A and B otherwise.
		JSONArray array = new JSONArray();
		for (int i = 0; i < adapter.getData().size(); i++) {
			ShopCarsModel model = adapter.getData().get(i);
			if ("0".equals(model.getKnum())) {
				continue;
			}
			if (isOrderPay && "1".equals(model.getIsselected())) {
				continue;
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put("kid", model.getKid());
				obj.put("knum", model.getKnum());
				obj.put("isselected", model.getIsselected());
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Request<BaseParser> request = RequestUrl.updateShopCarListRequest(
				array.toString(), new BaseParser(),
				new OnVolleyCallBackListener() {

					@Override
					public void onRequestCallBack(BaseParser data) {
						// On success the reload clears the loading state. On failure it is cleared
						// here and the server message is shown.
						if (data.getCode() == BaseParser.SUCCESS) {
							getShopData();
						} else {
							setPageLoaded();
							AndroidUtils.toastWarnning(getActivity(), data.getMsg());
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	/**
	 * Sums price times quantity over items whose isselected is "1". sprice must parse as a float
	 * and knum as an int, or this throws. Example: "12.5"×"2" plus "3"×"1" gives 28.0, shown as
	 * ￥28.00. A zero total greys out and disables the pay button; otherwise the button's colour
	 * follows the edit mode as in initPayViewStatus. Null adapter data updates nothing.
	 */
	private void getTotalPrice() {
		float totalPrice = 0f;
		if (adapter.getData() != null) {
			for (int i = 0; i < adapter.getData().size(); i++) {
				ShopCarsModel model = adapter.getData().get(i);
				if (TextUtils.equals(model.getIsselected(), "1")) {
					float price = Float.valueOf(model.getInfo().getSprice());
					int numb = Integer.parseInt(model.getKnum());
					totalPrice = totalPrice + price * numb;
				}
			}
			if (totalPrice == 0) {
				mPayView.setBackgroundColor(getResources().getColor(R.color._8f8e8e));
				mPayView.setEnabled(false);
			}else{
				if (adapter.isEdit()) {
					mPayView.setBackgroundColor(getResources().getColor(R.color._f13845));
				} else {
					mPayView.setBackgroundColor(getResources().getColor(R.color._f46d13));
				}
				mPayView.setEnabled(true);
			}

			DecimalFormat fnum = new DecimalFormat("##0.00");
			String price = fnum.format(totalPrice);
			mMoneyView.setText("￥" + price);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row taps do nothing in edit mode. Otherwise an info type of "1" passes 3 to
		// goodsDetailAct, and any other type passes 4.
		if (!adapter.isEdit()) {
			ShopCarsModel shopCar = (ShopCarsModel) parent
					.getItemAtPosition(position);

			if ("1".equals(shopCar.getInfo().getType())) {
				JumpUtil.goodsDetailAct(getActivity(), shopCar.getInfo()
						.getId(), 3);
			} else {
				JumpUtil.goodsDetailAct(getActivity(), shopCar.getInfo()
						.getId(), 4);
			}
		}
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onRefreshBase(PullToRefreshBase<ListView> refreshView) {
		getShopData();
	}

	/**
	 * Checks the selected items with the server before an order is created. A null or empty cart
	 * sends nothing.
	 */
	private void checkOrder() {
		mDataList = adapter.getData();
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		setPageLoading();
		List<SendParam> mSendList = new ArrayList<>();
		for (ShopCarsModel vo : mDataList) {
			if ("1".equals(vo.getIsselected())) {
				SendParam sendVo = new SendParam();
				sendVo.setKid(vo.getKid());
				sendVo.setKnum(vo.getKnum());
				mSendList.add(sendVo);
			}

		}
		// Gson writes each SendParam's kid and knum, giving a JSON array of the selected items.
		String json = new Gson().toJson(mSendList);
		Request<BaseParser> dataRequest = RequestUrl.orderCheckRequest(json,
				new OrderCheckParser(), new OnVolleyCallBackListener() {

					@Override
					public void onRequestCallBack(BaseParser data) {
						setPageLoaded();
						// A non-success check only ends loading, with no message. A null check
						// result is treated as having no problem.
						if (data.getCode() == BaseParser.SUCCESS) {
							OrderCheckParser checkParser = (OrderCheckParser) data;
							OrderCheckModel orderCheck = checkParser
									.getOrderCheck();
							// The order is placed unless the check lists a card short of stock or
							// off the shelf.
							if (orderCheck != null) {
								String[] insufficientData = orderCheck
										.getInsufficient();
								String[] offlineData = orderCheck
										.getIsoffline();
								if (orderCheck.listsAProblem()) {
									showDialog(insufficientData, offlineData);
								} else {
									addOrder();
								}
							} else {
								addOrder();
							}
						}
					}
				});
		HttpUtil.addRequest(dataRequest);

	}

	/**
	 * Creates an order from the selected items, sending the same kid and knum pairs as checkOrder.
	 */
	private void addOrder() {
		setPageLoading();
		JSONArray array = new JSONArray();
		for (int i = 0; i < adapter.getData().size(); i++) {
			ShopCarsModel model = adapter.getData().get(i);
			JSONObject obj = new JSONObject();
			if ("1".equals(model.getIsselected())) {
				try {
					obj.put("kid", model.getKid());
					obj.put("knum", model.getKnum());
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Request<BaseParser> request = RequestUrl.orderAddRequest(
				array.toString(), new BaseParser(),
				new OnVolleyCallBackListener() {

					@Override
					public void onRequestCallBack(BaseParser data) {
						setPageLoaded();
						if (data.getCode() == BaseParser.SUCCESS) {
							JSONObject json = data.getObj();
							// The order id arrives as the string field res and must parse as an
							// integer. optString yields an empty string when the field is absent,
							// and parseInt throws on that.
							String orderId = json.optString("res");
							// Re-posts the cart without the just-ordered items, which starts a
							// refetch, while the order detail screen opens with the new id.
							updateShopData(true);
							JumpUtil.orderDetailAct(getActivity(),
									Integer.parseInt(orderId), 1);
						} else {
							AndroidUtils.toastWarnning(getActivity(), data.getMsg());
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	private void showDialog(String[] insufficientData, String[] offlineData) {
		String content = "";
		// A short-stock message takes precedence over an off-shelf one. If both arrays are null or
		// empty, the dialog shows no text.
		if (insufficientData != null && insufficientData.length > 0) {
			content = "您的订单中存在剩余数量不足的卡券，请重新下单";
		} else if (offlineData != null && offlineData.length > 0) {
			content = "您的订单中存在已经下架的卡券，请重新下单";
		}
		BaseDialog baseDialog = new BaseDialog(getActivity(), 1);
		baseDialog.show();
		baseDialog.setBtnName("确定", null, null);
		baseDialog.setContent(content);
	}

	@Override
	public void onClick(View v) {
		// Sends ACTION_DISCOUNT with index 0 as a local broadcast and closes this screen.
		if (v == emptyBtn) {
			Intent intent = new Intent();
			intent.setAction(MainActivity.ACTION_DISCOUNT);
			intent.putExtra("dicount_index", 0);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					intent);
			getActivity().finish();
		} else if (v == mPayView) {
			if (adapter == null) {
				return;
			}
			// In edit mode the pay button is the delete button: updateShopData(true) posts the
			// cart without the selected items.
			if (adapter.isEdit()) {
				updateShopData(true);
			} else {
				checkOrder();
			}
		}
	}

	@Override
	public void totalPirce() {
		getTotalPrice();
	}

	/**
	 * Payload for the order check. Gson serializes its kid and knum fields, so renaming them
	 * changes the JSON keys.
	 */
	private class SendParam {
		public String kid;

		public void setKid(String kid) {
			this.kid = kid;
		}

		public void setKnum(String knum) {
			this.knum = knum;
		}

		public String knum;
	}
}

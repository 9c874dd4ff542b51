/*
 * Parses order responses that carry either a list or a single order under "res". An array fills
 * the list, and anything else is read as one object for the detail.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderParser extends BaseParser {
	private List<OrderModel> mDataList;
	private OrderModel mOrderDetail;
	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){

			// optJSONArray returns null when "res" is an object, which sends control to the detail
			// branch; only one of the two fields is set per parse.
			JSONArray array = getObj().optJSONArray("res");
			if(array != null){
				mDataList = getGson().fromJson(array.toString(),new TypeToken<List<OrderModel>>(){}.getType());
			}else{
				JSONObject obj = getObj().optJSONObject("res");
				mOrderDetail = getGson().fromJson(obj.toString(), OrderModel.class);
			}
		}
	}

	/**
	 * Lazily creates and stores an empty list so callers never get null, for example after a
	 * detail response.
	 */
	public List<OrderModel> getOrderList() {
		if (mDataList == null){
			mDataList = new ArrayList<OrderModel>();
		}
		return mDataList;
	}

	public OrderModel getOrderDetail() {
		return mOrderDetail;
	}
	
}

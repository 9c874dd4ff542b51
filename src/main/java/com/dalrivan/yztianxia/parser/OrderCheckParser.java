/*
 * Checks order status. On success the "res" object is mapped to OrderCheckModel with Gson, and
 * getOrderCheck returns it, or null if nothing was parsed.
 */
package com.dalrivan.yztianxia.parser;

import com.dalrivan.yztianxia.model.OrderCheckModel;

import org.json.JSONObject;

/**
 * 检测订单状态
 */
public class OrderCheckParser extends BaseParser{
	OrderCheckModel mOrderCheck;
	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){
			JSONObject jsonObj = getObj().optJSONObject("res");
			if(jsonObj !=null){
				mOrderCheck = getGson().fromJson(jsonObj.toString(), OrderCheckModel.class);
			}
		}
	}
	public OrderCheckModel getOrderCheck() {
		return mOrderCheck;
	}
}

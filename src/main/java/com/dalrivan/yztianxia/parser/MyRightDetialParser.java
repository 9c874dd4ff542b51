/*
 * Turns the "res" object of a successful response into a UserRightDetailModel with Gson.
 * getUserRightDetailModel returns null until such a parse has run.
 */
package com.dalrivan.yztianxia.parser;

import com.dalrivan.yztianxia.model.UserRightDetailModel;

import org.json.JSONObject;

public class MyRightDetialParser extends BaseParser {
	private UserRightDetailModel rightDetailModel;

	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){
			JSONObject jsonObject = getObj().optJSONObject("res");
			rightDetailModel = getGson().fromJson(jsonObject.toString(), UserRightDetailModel.class);
		}
	}
	
	public UserRightDetailModel getUserRightDetailModel(){
		return rightDetailModel;
	}
}

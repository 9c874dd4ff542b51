/*
 * Converts the "res" object of a response with code 200 into the WeChat payment model nested in
 * InitDataModel, using Gson with a TypeToken for that type.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.InitDataModel;

import org.json.JSONObject;

public class WXPayParser extends BaseParser {
	private InitDataModel.WeChatModel weChatModel;
	@Override
	public void parse(String json) {
		super.parse(json);
		// Only the literal code 200 is accepted here; any other code leaves weChatModel unchanged.
		if(getCode() == 200){
			JSONObject jsonObj = getObj().optJSONObject("res");
			weChatModel = getGson().fromJson(jsonObj.toString(),new TypeToken<InitDataModel.WeChatModel>(){}.getType());
		}
	}
	public InitDataModel.WeChatModel getWeChatModel() {
		return weChatModel;
	}
}

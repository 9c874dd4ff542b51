/*
 * Maps the "res" object of a successful response to a UserModel with Gson. getUser yields null
 * when the code was not SUCCESS or "res" was not an object.
 */
package com.dalrivan.yztianxia.parser;

import com.dalrivan.yztianxia.model.UserModel;

import org.json.JSONObject;

public class UserParser extends BaseParser {
	private UserModel user;
	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){
			JSONObject jsonObject = getObj().optJSONObject("res");
			if(jsonObject!=null){
				user = getGson().fromJson(jsonObject.toString(), UserModel.class);
			}
		}
		
	}
	public UserModel getUser() {
		return user;
	}
}

/*
 * Reads the "res" array of a response into a list of NotificationModel with Gson, exposed through
 * getmMessageList.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.NotificationModel;

import java.util.List;

import org.json.JSONArray;

public class NotificationParser extends BaseParser {
	private List<NotificationModel> mMessageList;
	@Override
	public void parse(String json) {
		super.parse(json);
		// No result-code check is made here. If "res" is missing or is not an array, the list
		// keeps its earlier value, or null.
		JSONArray array = getObj().optJSONArray("res");
		if(array != null){
			mMessageList = getGson().fromJson(array.toString(), new TypeToken<List<NotificationModel>>(){}.getType());
		}
	}
	public List<NotificationModel> getmMessageList() {
		return mMessageList;
	}
	public void setmMessageList(List<NotificationModel> mMessageList) {
		this.mMessageList = mMessageList;
	}
}

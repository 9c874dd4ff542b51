/*
 * Parses a successful response whose "res" field is a JSON array into a list of UserRightModel
 * with Gson. The list is read through getmDataList or replaced through setmDataList.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.UserRightModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyRightListParser extends BaseParser {
	private List<UserRightModel> mDataList;

	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){
			JSONArray array = getObj().optJSONArray("res");
			if(array != null){
				mDataList = getGson().fromJson(array.toString(),new TypeToken<List<UserRightModel>>(){}.getType());
			}
		}
	}

	/**
	 * Never returns null: if no array was parsed, it creates one empty list, stores it and returns
	 * that same instance on later calls.
	 */
	public List<UserRightModel> getmDataList() {
		if(mDataList == null){
			mDataList = new ArrayList<UserRightModel>();
		}
		return mDataList;
	}

	public void setmDataList(List<UserRightModel> mDataList) {
		this.mDataList = mDataList;
	}
}

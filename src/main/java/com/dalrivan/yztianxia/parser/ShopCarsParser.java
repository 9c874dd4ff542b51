/*
 * Parses cart data, which sits one level deeper than other lists: the "json" array inside the
 * "res" object becomes a ShopCarsModel list through Gson.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.ShopCarsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCarsParser extends BaseParser {

	private List<ShopCarsModel> mDataList;

	@Override
	public void parse(String json) {
		super.parse(json);
		if (getCode() == SUCCESS) {
			JSONObject obj = getObj().optJSONObject("res");
			if (obj != null) {
				JSONArray array = obj.optJSONArray("json");
				// If either "res" or its "json" array is absent, mDataList keeps its earlier
				// value, so getmDataList can return null.
				if (array != null) {
					mDataList = getGson().fromJson(array.toString(),
							new TypeToken<List<ShopCarsModel>>() {
							}.getType());
				}
			}
		}
	}

	public List<ShopCarsModel> getmDataList() {
		return mDataList;
	}

	public void setmDataList(List<ShopCarsModel> mDataList) {
		this.mDataList = mDataList;
	}

}

/*
 * Reads a successful reply whose "res" is either an array, mapped into mDataList, or a single
 * object, mapped into mChoiceDetail. Each call fills only one of the two, and the other keeps its
 * earlier value.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceHelpParser extends BaseParser {
    private List<ChoiceHelpModel> mDataList;
    private ChoiceHelpModel mChoiceDetail;

    @Override
    public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray jsonArray = getObj().optJSONArray("res");
            if (jsonArray != null) {
                mDataList = getGson().fromJson(jsonArray.toString(), new TypeToken<List<ChoiceHelpModel>>() {
                }.getType());
            } else {
                // Reached only when "res" is not an array; it is then read as an object, and
                // mDataList is not touched.
                JSONObject obj = getObj().optJSONObject("res");
                mChoiceDetail = getGson().fromJson(obj.toString(), ChoiceHelpModel.class);
            }
        }
    }

    public List<ChoiceHelpModel> getmDataList() {
        // Creates and keeps an empty list on first use, so the getter never returns null unless
        // the setter stored null.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setmDataList(List<ChoiceHelpModel> mDataList) {
        this.mDataList = mDataList;
    }

    public ChoiceHelpModel getChoiceDetail() {
        return mChoiceDetail;
    }

    public void setChoiceDetail(ChoiceHelpModel mChoiceDetail) {
        this.mChoiceDetail = mChoiceDetail;
    }
}

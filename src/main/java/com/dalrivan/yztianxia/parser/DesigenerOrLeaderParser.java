/*
 * Reads a successful reply whose "res" is either an array, mapped into a list of DesignerModel, or
 * an object, mapped into designerModel. Each call fills only one of the two. Other codes change
 * neither.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.DesignerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//设计师
public class DesigenerOrLeaderParser extends BaseParser {
    private List<DesignerModel> mDataList;
    private DesignerModel designerModel;

    @Override public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray array = getObj().optJSONArray("res");
            if (array != null) {
                mDataList = getGson().fromJson(array.toString(), new TypeToken<List<DesignerModel>>() {
                }.getType());
            } else {
                JSONObject jsonObject = getObj().optJSONObject("res");
                designerModel = getGson().fromJson(jsonObject.toString(), DesignerModel.class);
            }
        }
    }

    public List<DesignerModel> getmDataList() {
        // Creates and keeps an empty list on first use, so callers can iterate without a null
        // check unless the setter stored null.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setmDataList(List<DesignerModel> mDataList) {
        this.mDataList = mDataList;
    }

    public DesignerModel getDesignerModel() {
        return designerModel;
    }
}

/*
 * Reads a successful reply whose "res" is either an array, mapped into a list of ModelRoomModel,
 * or an object, mapped into modelRoomDetail. Each call fills only one of the two, and any other
 * code leaves both unchanged.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.ModelRoomModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//样板房
public class ModelRoomParser extends BaseParser {
    private List<ModelRoomModel> mDataList;
    private ModelRoomModel modelRoomDetail;

    @Override
    public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray jsonArray = getObj().optJSONArray("res");
            if (jsonArray != null) {
                mDataList = getGson().fromJson(jsonArray.toString(), new TypeToken<List<ModelRoomModel>>() {
                }.getType());
            } else {
                // Reached only when "res" is not an array; it is then read as a single object, and
                // the list keeps its earlier value.
                JSONObject jsonObj = getObj().optJSONObject("res");
                modelRoomDetail = getGson().fromJson(jsonObj.toString(), ModelRoomModel.class);
            }
        }
    }

    public List<ModelRoomModel> getmDataList() {
        // Creates and keeps an empty list on first use, so callers get a list even when the last
        // reply was a single object.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setmDataList(List<ModelRoomModel> mDataList) {
        this.mDataList = mDataList;
    }

    public ModelRoomModel getModelRoomDetail() {
        return modelRoomDetail;
    }

    public void setModelRoomDetail(ModelRoomModel modelRoomDetail) {
        this.modelRoomDetail = modelRoomDetail;
    }
}

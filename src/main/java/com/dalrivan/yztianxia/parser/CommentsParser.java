/*
 * Maps the "res" array of a successful reply into a list of CommentsModel. Other codes leave the
 * list as it was, which is null on a new parser, and the getter returns it without a fallback.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.CommentsModel;

import java.util.List;

import org.json.JSONArray;

public class CommentsParser extends BaseParser {
    private List<CommentsModel> mDataList;

    @Override public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray commentArray = getObj().optJSONArray("res");
            mDataList = getGson().fromJson(commentArray.toString(), new TypeToken<List<CommentsModel>>() {
            }.getType());
        }
    }

    public List<CommentsModel> getCommtentsList() {
        return mDataList;
    }
}

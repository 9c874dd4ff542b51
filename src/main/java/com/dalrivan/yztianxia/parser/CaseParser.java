/*
 * Reads a successful reply whose "res" is either an array, mapped into mDataList, or an object,
 * mapped into caseDetail. Each call fills only one of the two and leaves the other as it was.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.CaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseParser extends BaseParser {
    private List<CaseModel> mDataList;
    private CaseModel caseDetail;

    @Override
    public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray jsonArray = getObj().optJSONArray("res");
            if (jsonArray != null) {
                mDataList = getGson().fromJson(jsonArray.toString(), new TypeToken<List<CaseModel>>() {
                }.getType());
            } else {
                JSONObject jsonObj = getObj().optJSONObject("res");
                caseDetail = getGson().fromJson(jsonObj.toString(), CaseModel.class);
            }

        }
    }

    public List<CaseModel> getmDataList() {
        // Creates and keeps an empty list on first call, so callers never get null. A later parse
        // that fills the list replaces this instance.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public CaseModel getCaseDetail() {
        return caseDetail;
    }
}

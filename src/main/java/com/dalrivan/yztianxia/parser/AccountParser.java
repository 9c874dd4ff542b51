package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.UserAccountModel;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads the "res" array into the account list. It does not check the status code first.
 */
public class AccountParser extends BaseParser {
    private List<UserAccountModel> mAccountList;

    @Override
    public void parse(String data) {
        super.parse(data);

        // If "res" is missing or is not an array, or the reply is no JSON object, the list keeps
        // its earlier value, which is null on a new parser.
        JSONArray jsonArray = getObj() == null ? null : getObj().optJSONArray("res");
        if (jsonArray != null) {
            mAccountList = getGson().fromJson(jsonArray.toString(), new TypeToken<List<UserAccountModel>>() {
            }.getType());
        }
    }

    public List<UserAccountModel> getmAccountList() {
        return mAccountList;
    }

    public void setmAccountList(List<UserAccountModel> mAccountList) {
        this.mAccountList = mAccountList;
    }
}

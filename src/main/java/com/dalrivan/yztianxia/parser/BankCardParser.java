package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.BankCardModel;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads the "res" array into the bank card list, whatever the status code.
 */
public class BankCardParser extends BaseParser {
    private List<BankCardModel> mBankList;

    @Override
    public void parse(String data) {
        super.parse(data);

        // If "res" is missing or not an array, or the reply is no JSON object, mBankList is left
        // as it was.
        JSONArray jsonArray = getObj() == null ? null : getObj().optJSONArray("res");
        if (jsonArray != null) {
            mBankList = getGson().fromJson(jsonArray.toString(), new TypeToken<List<BankCardModel>>() {
            }.getType());
        }
    }

    public List<BankCardModel> getmBankCardList() {
        return mBankList;
    }

    public void setmBankCardList(List<BankCardModel> mBankList) {
        this.mBankList = mBankList;
    }
}

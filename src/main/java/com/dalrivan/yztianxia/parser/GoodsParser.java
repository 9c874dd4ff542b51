/*
 * Reads a successful reply whose "res" is either an array, mapped into mGoodsList, or an object,
 * mapped into mDetailmodel. Each call fills only one of them, and other codes change neither.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsParser extends BaseParser {
    private List<MainBrandAndGoodsModel> mGoodsList;
    private MainBrandAndGoodsModel mDetailmodel;

    @Override
    public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            JSONArray goodsArray = getObj().optJSONArray("res");
            if (goodsArray != null) {
                mGoodsList = getGson().fromJson(goodsArray.toString(),
                        new TypeToken<List<MainBrandAndGoodsModel>>() {
                        }.getType());
            } else {
                JSONObject jsonObj = getObj().optJSONObject("res");
                mDetailmodel = getGson().fromJson(jsonObj.toString(), MainBrandAndGoodsModel.class);
            }
        }
    }

    /**
     * No fallback here: this returns null until a reply with a "res" array has been parsed.
     */
    public List<MainBrandAndGoodsModel> getmGoodsList() {
        return mGoodsList;
    }

    /**
     * Null unless the last successful reply carried "res" as an object, or an earlier one did.
     */
    public MainBrandAndGoodsModel getDetailmodel() {
        return mDetailmodel;
    }
}

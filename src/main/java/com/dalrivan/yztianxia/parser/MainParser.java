/*
 * On success, reads the "res" object and maps its "brand" and "goods" arrays into two lists of
 * MainBrandAndGoodsModel. Both lists start empty rather than null and keep their earlier contents
 * on any other code.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainParser extends BaseParser {
    private List<MainBrandAndGoodsModel> mBrandList = new ArrayList<>();
    private List<MainBrandAndGoodsModel> mGoodsList = new ArrayList<>();
 
    @Override
    public void parse(String data) {
        super.parse(data);
        if(getCode()== SUCCESS){
            // Both arrays are read from this one object, and each list is replaced separately from
            // its own key.
            JSONObject jsonObject = getObj().optJSONObject("res");
            JSONArray brandArray = jsonObject.optJSONArray("brand");
            mBrandList = getGson().fromJson(brandArray.toString(), new TypeToken<List<MainBrandAndGoodsModel>>() {}.getType());

            JSONArray goodsArray = jsonObject.optJSONArray("goods");
            mGoodsList = getGson().fromJson(goodsArray.toString(), new TypeToken<List<MainBrandAndGoodsModel>>() {}.getType());
        }
    }
    
    public List<MainBrandAndGoodsModel> getmBrandList() {
        return mBrandList;
    }

    public List<MainBrandAndGoodsModel> getmGoodsList() {
        return mGoodsList;
    }
}

/*
 * Maps the "res" array of a successful reply into a list of MainBrandAndGoodsModel via Gson. On
 * any other code the list keeps its earlier value, which is null on a new parser.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;

import java.util.List;

import org.json.JSONArray;

public class BrandsParser extends BaseParser {
    private List<MainBrandAndGoodsModel> mBrandList;
 
    @Override
    public void parse(String data) {
        super.parse(data);
        if(getCode()== SUCCESS){
            JSONArray brandArray = getObj().optJSONArray("res");
            mBrandList = getGson().fromJson(brandArray.toString(), new TypeToken<List<MainBrandAndGoodsModel>>() {}.getType());
        }
    }
    
    public List<MainBrandAndGoodsModel> getmBrandList() {
        return mBrandList;
    }
}

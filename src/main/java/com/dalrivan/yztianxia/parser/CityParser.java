/*
 * Loads cities from a successful reply's "res" array and flattens them for display, marking the
 * entries that match the current default city code. The constructor names the cache file after the
 * class, so successful replies are saved by BaseParser. getCacheDataModel reads that file back as
 * the nested list without flattening.
 */
package com.dalrivan.yztianxia.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.CityModel;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser extends BaseParser {
    /**
     * Starts empty and is only replaced when a successful reply carries a "res" array, so failed
     * replies leave the previous list.
     */
    private List<CityModel> mDataList = new ArrayList<>();

    public CityParser() {
        super();
        // Giving the parser a file name turns on BaseParser's caching. Successful replies are
        // written under this name, and readCache and isCacheValid look for it.
        setFileName(getClass().getName());
    }

    @Override
    public void parse(String data) {
        super.parse(data);
        //1. 先解析出服务器端 返回的数据来,
        if (getCode() == SUCCESS) {
            JSONArray jsonArray = getObj().optJSONArray("res");
            if (jsonArray != null) {
                List<CityModel> dataList = parserToObj(jsonArray.toString());
                //2. 再解析出本身存储的对象
                int currentCityCode = Variable.getInstance().getDefaultCityCode();
                mDataList = parserListToShow(currentCityCode, dataList);
            }
        }
    }

    public List<CityModel> getDataList() {
        return mDataList;
    }


    /**
     * Flattens two levels: each city is followed directly by its sub cities. Only sub cities whose
     * bdcode equals currentCityCode are marked selected. A null input returns null.
     */
    private List<CityModel> parserListToShow(int currentCityCode, List<CityModel> dataList) {
        List<CityModel> list;
        if (dataList != null) {
            list = new ArrayList<>();
            for (CityModel cityModel : dataList) {
                // Example: [A with sub [a1, a2], B with no sub] becomes [A, a1, a2, B]. If a2's
                // bdcode equals the code, a2 is marked; top-level entries are never checked.
                list.add(cityModel);
                if (cityModel.getSub() != null) {// 如果有二级的
                    for (CityModel subCity : cityModel.getSub()) {
                        if (subCity.getBdcode() == currentCityCode) {
                            subCity.setSelected(true);
                        }
                        list.add(subCity);
                    }
                }
            }
        } else {
            list = dataList;
        }
        return list;
    }

    public List<CityModel> getCacheDataModel() {
        // readCache also sets the use-cache flag, so a later parse on this same parser won't
        // rewrite the file.
        String cacheData = readCache();
        if (!TextUtils.isEmpty(cacheData)) {
            JSONArray jsonArr = null;
            try {
                jsonArr = new JSONObject(cacheData).optJSONArray("res");
            } catch (JSONException e) {
            }
            if (jsonArr != null) {
                return parserToObj(jsonArr.toString());
            }
        }
        return null;
    }


    public List<CityModel> parserToObj(String data) {
        return getGson().fromJson(data, new TypeToken<List<CityModel>>() {
        }.getType());
    }

}

/*
 * Reads the "res" object of a successful reply. count is kept as the string sent, and isFaved is
 * true only when "type" is exactly "1". A missing type gives an empty string, so isFaved is false.
 */
package com.dalrivan.yztianxia.parser;

import org.json.JSONObject;

// 收藏解析
public class FavParser extends BaseParser {
    private String count;
    private boolean isFaved;

    @Override public void parse(String data) {
        super.parse(data);
        if(getCode()== SUCCESS){
            JSONObject resObj = getObj().optJSONObject("res");
            String type = resObj.optString("type");
            count = resObj.optString("count");
            isFaved = "1".equals(type);
        }
    }

    public String getCount() {
        return count;
    }

    public boolean isFaved() {
        return isFaved;
    }
}

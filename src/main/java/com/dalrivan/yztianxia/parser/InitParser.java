/*
 * Caches the raw init reply under the class name. parse marks any non-null data as SUCCESS before
 * the base parse, so the text is saved even without a "code" key. A "code" key in the text
 * overrides that mark, and empty or invalid text sets ERROR. getCacheDataModel maps the whole
 * cached text to InitDataModel.
 */
package com.dalrivan.yztianxia.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.InitDataModel;

public class InitParser extends BaseParser {
    public InitParser() {
        super();
        setFileName(getClass().getName());
    }

    @Override
    public void parse(String data) {
        if (data != null){
            // Must come before super.parse, which decides on saving from the code left after
            // parsing.
            setCode(SUCCESS);
        }
        super.parse(data);
    }

    public InitDataModel getCacheDataModel() {
        String cacheData = readCache();
        if(!TextUtils.isEmpty(cacheData)){
           return parserToObj(cacheData);
        }
        return null;
    }


    public InitDataModel parserToObj(String data) {
        return getGson().fromJson(data, new TypeToken<InitDataModel>() {
        }.getType());
    }

    @Override
    public long getLastModified() {
        return super.getLastModified();
    }
}

/*
 * Base for every reply parser. parse runs tryParse, which builds a JSONObject from the text and
 * copies its "code", "msg" and "total" into fields. When a file name is set and the code is
 * SUCCESS, parse then writes the raw text to that file. Subclasses override parse, call super
 * first, and then read getObj() only when getCode() is SUCCESS. readCache, isCacheValid and
 * getLastModified use the same file name.
 */
package com.dalrivan.yztianxia.parser;

import android.os.Build;
import android.text.TextUtils;

import com.core.android.utils.FileUtil;
import com.google.gson.Gson;
import com.dalrivan.yztianxia.app.EasyDecorationApp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {
    public static final int SUCCESS = 200;
    public static final int ERROR = -1;
    public static final int FAILED = -2;
    public static final int EMPTY = -3;

    /** 状态码，-1为解析错误 */
    private int code = -1;
    /** 返回信息 */
    private String msg;
    /** 返回数据总条数 */
    private String total;
    /** 如果需要存储需要传入文件名 */
    private String fileName;
    /** 是否使用缓存 */
    private boolean isUseCache;
    /** json对象 */
    private JSONObject obj;
    /** 全局的解析GSON */
    private Gson mGson;


    public BaseParser() {
        mGson = new Gson();
    }

    public BaseParser(String data) {
        this();
        parse(data);
    }

    public void parse(String data) {
        tryParse(data);
        if (!isSave()) return;
        // The code can be SUCCESS here only for non-empty data, because tryParse sets ERROR on
        // null or empty text, so getBytes has text to encode.
        if (SUCCESS == getCode() && !isUseCache) {
            FileUtil.saveFile(EasyDecorationApp.getInstance().getContext(), getFileName(), data.getBytes());
        }
    }

    public String readCache() {
        if (isSave()) {
            // Set before reading, even when the file turns out to be missing.
            isUseCache = true;
            byte[] data = FileUtil.readFile(EasyDecorationApp.getInstance().getContext(), getFileName());
            return data != null ? new String(data) : null;
        }
        return null;
    }

    public boolean isCacheValid(long time) {
        if (isSave()) {
            File cacheFile = new File(EasyDecorationApp.getInstance().getContext().getFilesDir(), getFileName());
            if (!cacheFile.exists()) {
                return false;
            }
            //time <= 0表示无论什么时候都有效
            if(time <= 0){
            	return true;
            } else {
                // Age is compared in whole seconds after integer division. A file modified 60,999
                // ms ago counts as 60 s and stays valid for time 60; at 61,000 ms it counts as 61
                // s and is rejected.
                if ((System.currentTimeMillis() - cacheFile.lastModified()) / 1000 > time) {
                    return false;
                }
            }
            // A file that is young enough still has to read back non-null to count as valid.
            byte[] data = FileUtil.readFile(EasyDecorationApp.getInstance().getContext(), getFileName());
            if (data != null) {
                return true;
            }
        }
        return false;
    }
    
    public long getLastModified() {
        if (isSave()) {
            File cacheFile = new File(EasyDecorationApp.getInstance().getContext().getFilesDir(), getFileName());
            if (!cacheFile.exists()) {
                return 0;
            } else {
                return cacheFile.lastModified();
            }
        }
        return 0;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    protected void setUseCache(boolean useCache) {
        this.isUseCache = useCache;
    }

    private void tryParse(String data) {
        if (TextUtils.isEmpty(data)) {
            setCode(ERROR);
        } else {
            try {
                // On API level 10 and below, a leading byte order mark is removed before
                // JSONObject sees the text.
                if (Build.VERSION.SDK_INT <= 10) {
                    if (data != null && data.startsWith("\uFEFF")) {
                        data = data.substring(1);
                    }
                }
                // If this throws, obj keeps its earlier value, which is null on a new parser, and
                // the code becomes ERROR.
                obj = new JSONObject(data);
                parseResult(obj);
            } catch (JSONException e) {
                setCode(ERROR);
                e.printStackTrace();
            }
        }
    }

    protected void parseResult(JSONObject obj) {
        this.obj = obj;
        // Without a "code" key, msg, code and total are all left unchanged.
        if (obj.has("code")) {
            parseStatus(obj);
        }
    }

    protected void parseStatus(JSONObject obj) {
        setMsg(obj.optString("msg"));
        // optInt gives 0 for a non-numeric code, and 0 matches none of the constants above.
        setCode(obj.optInt("code"));
        setTotal(obj.optString("total"));
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        // A default message is filled in only while msg is empty, and it is then stored. A later
        // change of code therefore does not change an already filled message.
        if (TextUtils.isEmpty(msg)) {
            if (code == ERROR) {
                msg = "数据请求失败";
            } else if (code == FAILED) {
                msg = "数据格式错误";
            } else if (code == EMPTY) {
                msg = "请求数据为空";
            }
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSave() {
        return !TextUtils.isEmpty(fileName);
    }

    public JSONObject getObj() {
        return obj;
    }

    public Gson getGson() {
        return mGson;
    }
}

/*
 * Builds two category lists from the first two entries of a successful reply's "res" array. For
 * each entry, its "s" array becomes the list, and the entry itself is mapped too and inserted at
 * the front under a fixed title. For example, res [{.., s:[a,b]}, {.., s:[c]}] yields left
 * [entry0, a, b] and right [entry1, c]. Other codes leave both lists as they were, which is null
 * on a new parser.
 */
package com.dalrivan.yztianxia.parser;

import com.google.gson.reflect.TypeToken;
import com.dalrivan.yztianxia.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser extends BaseParser {

    private List<CategoryModel> mLeftList;
    private List<CategoryModel> mRightList;

    @Override
    public void parse(String data) {
        super.parse(data);
        if (getCode() == SUCCESS) {
            // Both lists are replaced on every successful parse, so items from an earlier reply
            // never remain. An empty or missing "res" leaves them empty, not null.
            mLeftList = new ArrayList<>();
            mRightList = new ArrayList<>();
            JSONArray jsonArray = getObj().optJSONArray("res");
            if (jsonArray == null || jsonArray.length() == 0){
                return;
            }
            JSONObject leftObj = jsonArray.optJSONObject(0);
            JSONArray leftArray = leftObj.optJSONArray("s");
            // Without an "s" array the list stays the empty one made above and ends up holding
            // only the header entry.
            if (leftArray != null) {
                mLeftList = getGson().fromJson(leftArray.toString(), new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
            CategoryModel leftModel = getGson().fromJson(leftObj.toString(), CategoryModel.class);
            // The server's own title for the parent entry is overwritten, so index 0 of the list
            // always carries this fixed title.
            leftModel.setTitle("不限");
            mLeftList.add(0, leftModel);

            // The right list comes from index 1; it stays empty when "res" holds one entry.
            JSONObject rightObj = jsonArray.optJSONObject(1);
            if (rightObj == null) {
                return;
            }
            JSONArray rightArray = rightObj.optJSONArray("s");

            if (rightArray != null) {
                mRightList = getGson().fromJson(rightArray.toString(), new TypeToken<List<CategoryModel>>() {
                }.getType());
            }

            CategoryModel rightModel = getGson().fromJson(rightObj.toString(), CategoryModel.class);
            rightModel.setTitle("不限");
            mRightList.add(0, rightModel);

        }
    }

    public List<CategoryModel> getmLeftList() {
        return mLeftList;
    }

    public void setmLeftList(List<CategoryModel> mLeftList) {
        this.mLeftList = mLeftList;
    }

    public List<CategoryModel> getmRightList() {
        return mRightList;
    }

    public void setmRightList(List<CategoryModel> mRightList) {
        this.mRightList = mRightList;
    }
}

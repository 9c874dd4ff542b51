package com.dalrivan.yztianxia.interf;

import com.dalrivan.yztianxia.parser.BaseParser;

/**
 * Callback of an app request. EasyDecorationRequest calls it on both success and error with the
 * request's parser; the parser's code tells the two apart (BaseParser.SUCCESS is 200).
 */
public interface OnVolleyCallBackListener {

    /**
     * Also called on failure; check the parser's code before reading data.
     */
    void onRequestCallBack(BaseParser parser);
}

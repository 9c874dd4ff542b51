/*
 * Turns a successful reply into one BannerModel by handing the whole top-level JSON object to
 * Gson; on any other code mBanner keeps its earlier value.
 */
package com.dalrivan.yztianxia.parser;

import com.dalrivan.yztianxia.model.BannerModel;

public class BannerParser extends BaseParser {
    private BannerModel mBanner;

    @Override
    public void parse(String data) {
        super.parse(data);

        if (getCode() == SUCCESS) {
            // The whole reply is mapped, including code and msg, not only a "res" member.
            mBanner = getGson().fromJson(getObj().toString(), BannerModel.class);
        }
    }

    public BannerModel getBanner() {
        return mBanner;
    }

    public void setBanner(BannerModel mBanner) {
        this.mBanner = mBanner;
    }

}

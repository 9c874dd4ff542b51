package com.dalrivan.yztianxia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The init document of an area: banners and activity pictures of each page, the category trees,
 * the search tags, the cancel and refund reasons and the payment switches. Gson fills it from
 * the whole document, so the fields are its top-level keys.
 */
public class InitDataModel {

    private List<SlideModel> index_slide;
    private List<SlideModel> activity_slide;
    private List<SlideModel> brand_slide;
    private List<SlideModel> goods_slide;
    private List<SlideModel> designer_slide;
    private List<SlideModel> master_slide;
    private List<SlideModel> designer_footer_slide;
    private List<SlideModel> master_footer_slide;
    private List<SlideModel> equities_slide;
    private List<SlideModel> goods_info_slide;
    /**
     * Each reason carries an id and a text. Null when the document has no such key.
     */
    private List<MessageModel> cancelmessage;
    private List<MessageModel> refundmessage;
    private CategoryGroupModel category;
    private SearchconditionModel searchcondition;
    /**
     * "switch" is a Java keyword, so the field needs another name and this annotation to reach the
     * key.
     */
    @SerializedName("switch")
    private SwitchModel switchModel;

    public List<SlideModel> getIndex_slide() {
        return index_slide;
    }

    public List<SlideModel> getActivity_slide() {
        return activity_slide;
    }

    public List<SlideModel> getBrand_slide() {
        return brand_slide;
    }

    public List<SlideModel> getGoods_slide() {
        return goods_slide;
    }

    public List<SlideModel> getDesigner_slide() {
        return designer_slide;
    }

    public List<SlideModel> getMaster_slide() {
        return master_slide;
    }

    public List<SlideModel> getDesigner_footer_slide() {
        return designer_footer_slide;
    }

    public List<SlideModel> getMaster_footer_slide() {
        return master_footer_slide;
    }

    public List<SlideModel> getEquities_slide() {
        return equities_slide;
    }

    public List<SlideModel> getGoods_info_slide() {
        return goods_info_slide;
    }

    public List<MessageModel> getCancelmessage() {
        return cancelmessage;
    }

    public List<MessageModel> getRefundmessage() {
        return refundmessage;
    }

    public CategoryGroupModel getCategory() {
        return category;
    }

    public SearchconditionModel getSearchcondition() {
        return searchcondition;
    }

    public SwitchModel getSwitchModel() {
        return switchModel;
    }

    /**
     * A line of text with an id: a cancel or refund reason, or a service line of a goods detail.
     */
    public static class MessageModel {

        private int id;
        private String message;

        /**
         * Gson creates instances with this no-argument constructor and then sets id and message.
         */
        public MessageModel() {
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Category trees of the guides and of the model rooms.
     */
    public static class CategoryGroupModel {

        /**
         * Both lists stay null when "category" lacks the key.
         */
        private List<CategoryModel> category_example;
        private List<CategoryModel> category_guide;

        public List<CategoryModel> getCategory_example() {
            return category_example;
        }

        public List<CategoryModel> getCategory_guide() {
            return category_guide;
        }
    }

    /**
     * Search tags: goods categories (id, title) and brands (id, name).
     */
    public static class SearchconditionModel {

        /**
         * An entry sets only title (category) or only name (brand), so the other getter returns
         * null.
         */
        private List<SearchDefaultModel> shopcate;
        private List<SearchDefaultModel> shopbrand;

        public List<SearchDefaultModel> getShopcate() {
            return shopcate;
        }

        public List<SearchDefaultModel> getShopbrand() {
            return shopbrand;
        }
    }

    /**
     * Payment settings ("switch" in the document).
     */
    public static class SwitchModel {

        /**
         * Null when "switch" has no "alipay" key, so check it before starting a payment.
         */
        private AlipayModel alipay;

        public AlipayModel getAlipay() {
            return alipay;
        }
    }

    /**
     * Alipay seller account, notify URL and the RSA private key (PKCS#8, Base64) that signs orders.
     */
    public static class AlipayModel {

        private String alipay_seller;
        private String alipay_callback_url;
        /**
         * SignUtils.sign needs exactly this form, Base64 of PKCS#8 bytes. Any other text makes
         * sign return null.
         */
        private String alipay_callback_keys;

        public String getAlipay_seller() {
            return alipay_seller;
        }

        public String getAlipay_callback_url() {
            return alipay_callback_url;
        }

        public String getAlipay_callback_keys() {
            return alipay_callback_keys;
        }
    }

    /**
     * Reply of the WeChat pay request: the server-signed fields of a WeChat PayReq.
     */
    public static class WeChatModel {

        private String wechat_appid;
        private String wechat_apikey;
        private String partnerId;
        private String prepayId;
        private String packageStr;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }

        public void setWechat_apikey(String wechat_apikey) {
            this.wechat_apikey = wechat_apikey;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}

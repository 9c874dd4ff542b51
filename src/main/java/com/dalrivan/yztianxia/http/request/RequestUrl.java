/*
 * Builds Volley requests for the app's HTTP API. Each static factory except commonRequest starts
 * from a fresh map made by getBaseParms, adds its endpoint's fields and wraps the endpoint URL,
 * the map, a parser and the caller's OnVolleyCallBackListener in an EasyDecorationRequest. The
 * logged-in identity (uid, uuid) and the current area id come from the Variable singleton at the
 * moment a request is built, not when it is sent, so a request built before login or before an
 * area change carries the old values. Paged list factories send the caller's page number together
 * with the fixed page size PAGE_NUM. Most factories log the URL and map through LogUtils.d. None
 * of them enqueues anything: the caller submits the returned Request itself.
 */
package com.dalrivan.yztianxia.http.request;

import android.content.Context;

import com.android.volley.Request;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.fragment.FavFragment;
import com.dalrivan.yztianxia.http.EasyDecorationRequest;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.OrderTypeEnum;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.BrandsParser;
import com.dalrivan.yztianxia.parser.CaseParser;
import com.dalrivan.yztianxia.parser.ChoiceHelpParser;
import com.dalrivan.yztianxia.parser.DesigenerOrLeaderParser;
import com.dalrivan.yztianxia.parser.FavParser;
import com.dalrivan.yztianxia.parser.GoodsParser;
import com.dalrivan.yztianxia.parser.InitParser;
import com.dalrivan.yztianxia.parser.MainParser;
import com.dalrivan.yztianxia.parser.ModelRoomParser;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state: every member is static, the endpoint strings are fixed during class
 * initialization, and each factory builds its own parameter map. Calls therefore share no mutable
 * data apart from what they read from Variable.
 */
public class RequestUrl {

    /**
     * Prefix of every endpoint constant below. It is read from the JVM system property api.url
     * once, when the class is initialized, with the literal as the fallback. Because this value is
     * not a compile-time constant, the concatenations below are also evaluated during that
     * initialization, so setting the property afterwards changes none of them.
     */
    public static final String URL = System.getProperty("api.url", "http://api.homedecor.example/Api/");

    /**
     * Static page addresses plus the payment and upload endpoints. URL_WECHAT and URL_ALIPAY are
     * the targets of weChatRequest and alipayRequest further down; the others are only defined
     * here.
     */
    public static final String URL_ABOUTUS = URL + "view/aboutus.html";
    public static final String URL_AGREEMENT = URL + "view/agreement.html";
    public static final String URL_HELP = URL + "view/help.html";
    public static final String URL_INSTRUC = URL + "view/instruc.html";
    public static final String URL_NOTICE = URL + "view/notice.html";
    public static final String URL_RULES = URL + "view/rules.html";
    public static final String URL_ALIPAY = URL + "Pay/alipay.html";
    public static final String URL_WECHAT = URL + "Pay/wechat.html";
    public static final String URL_UPLOADPIC = URL + "Upload/image.html";

    /**
     * Area endpoints. AREA_GETALL is posted by openCityDataRequest with nothing beyond the base
     * fields, and AREA_GETID by cityDataRequest with a numeric areaid.
     */
    public static final String AREA_GETALL = URL + "Area/getall.html";
    public static final String AREA_GETID = URL + "Area/getid.html";

    /**
     * Target of getMainRequest, the only factory that sends nothing but the base fields and
     * areaid.
     */
    public static final String MAIN_INFO = URL + "Index/info.html";

    /**
     * Designer-module paths. DESIGNER_COLLECT receives both article and designer favourites
     * through getFavRequest, DESIGNER_PRAISE serves getZanRequest for any type, and DESIGNER_REPLY
     * / DESIGNER_REPLYLIST back the comment factories. In this client these paths are therefore
     * not limited to designers.
     */
    public static final String DESIGNER_COLLECT = URL + "Designer/collect.html";
    public static final String FIND_DESIGNER = URL + "Designer/list.html";
    public static final String FIND_USERINFO = URL + "Designer/userinfo.html";
    public static final String FIND_DESIGNERAPPLY = URL + "Designer/apply.html";
    public static final String CASE_LIST = URL + "Designer/caselist.html";
    public static final String CASE_INFO = URL + "Designer/caseinfo.html";
    public static final String DESIGNER_PRAISE = URL + "Designer/praise.html";
    public static final String DESIGNER_REPLY = URL + "Designer/reply.html";
    public static final String DESIGNER_REPLYLIST = URL + "Designer/replylist.html";

    /**
     * Guide list and detail, posted by getChoiceHelpRequest and getChoiceHelpDetailRequest.
     */
    public static final String GUIDE_LIST = URL + "Guide/list.html";
    public static final String GUIDE_DETAIL = URL + "Guide/info.html";

    /**
     * Goods endpoints for the plain list, the detail view and the id-based list in
     * getGoodsStuiRequest.
     */
    public static final String GOODS_LIST = URL + "Goods/goodslist.html";
    public static final String GOODS_INFO = URL + "Goods/goodsinfo.html";
    public static final String GOODS_STUI = URL + "Goods/goodstui.html";

    /**
     * Three search endpoints, each with its own factory; the two keyword searches send identical
     * fields and differ only in which of these paths they use.
     */
    public static final String SEARCH_CSEARCH = URL + "Search/csearch.html";
    public static final String SEARCH_ZDYSEARCH = URL + "Search/zdysearch.html";
    public static final String SEARCH_XGZNYBJSEARCH = URL + "Search/xgznybjsearch.html";

    /**
     * Example list and detail, used by the model-room factories getModelRoomRequest and
     * getModelRoomDetailRequest.
     */
    public static final String EXAMPLE_LIST = URL + "Example/list.html";
    public static final String EXAMPLE_INFO = URL + "Example/info.html";

    /**
     * User account endpoints. Each editable profile field (nickname, birthday, sex) has its own
     * path and its own factory, so a profile screen changing several fields sends one request per
     * field.
     */
    public static final String USER_INFO = URL + "User/info.html";
    public static final String USER_LOGIN = URL + "User/login.html";
    public static final String USER_REG = URL + "User/reg.html";
    public static final String USER_RPWD = URL + "User/rpassword.html";
    public static final String USER_SEND = URL + "User/send.html";
    public static final String USER_UPPWD = URL + "User/uppassword.html";
    public static final String USER_VERIFY = URL + "User/verify.html";
    public static final String USER_NiCKNAME = URL + "User/nickname.html";
    public static final String USER_BIRTHDAY = URL + "User/birthday.html";
    public static final String USER_SEX = URL + "User/sex.html";

    /**
     * Favourite listing and batch removal, posted by collectReuqest and batchDelCollectRequest
     * respectively.
     */
    public static final String USER_COLLECT = URL + "User/collect.html";
    public static final String USER_BATCHDELCOLLECT = URL + "User/batchdelcollect.html";

    /**
     * Voucher list and detail, posted by getMyRightCardsRequest and getMyRightCardDetailRequest.
     */
    public static final String MY_RIGHT_CARDLIST = URL + "User/voucherlist.html";
    public static final String MY_RIGHT_CARDDETAIL = URL + "User/voucherinfo.html";

    /**
     * Target of messageRequest, which pages through notices for the logged-in user.
     */
    public static final String NOTICE_NOTICELIST = URL + "Notice/noticelist.html";

    /**
     * USER_DEALRECORD is the target of both consumeRequest and dealRecordRequest. The other three
     * cover withdrawal, voucher refund and the refund message.
     */
    public static final String USER_DEALRECORD = URL + "User/dealrecord.html";
    public static final String USER_WITHDRAWAL = URL + "User/withdrawal.html";
    public static final String USER_VOUCHERREFUND = URL + "User/voucherrefund.html";
    public static final String USER_VOUCHERREFUNDMESSAGE = URL + "User/voucherrefundmessage.html";

    /**
     * Bank card list and card creation, used by bankCardListRequest and addBankCardRequest.
     */
    public static final String USER_CARDNUMBER = URL + "User/cardnumber.html";
    public static final String USER_CARDNUMBERADD = URL + "User/cardnumberadd.html";

    /**
     * Brand endpoints. Brand_STUI is posted by getRecommendGoodsRequest with a numeric bid.
     */
    public static final String Brand_STUI = URL + "Brand/goodstui.html";
    public static final String BRANDS_LIST = URL + "Brand/brandlist.html";
    public static final String BRANDS_INFO = URL + "Brand/brandinfo.html";

    /**
     * Target of initDataRequest, which sends an area id and a lasttime value.
     */
    public static final String INIT_INDEX = URL + "init/index.html";

    /**
     * Order endpoints. Detail, cancel and delete all send the same uid/uuid/id fields, so for
     * those three the path alone decides which action the server performs.
     */
    public static final String ORDER_LIST = URL + "Order/orderlist.html";
    public static final String ORDER_INFO = URL + "Order/orderinfo.html";
    public static final String ORDER_CANCEL = URL + "Order/ordercancel.html";
    public static final String ORDER_DEL = URL + "Order/orderdel.html";
    public static final String ORDER_ADD = URL + "Order/orderadd.html";
    public static final String ORDER_CHCEK = URL + "Order/ordercheck.html";
    public static final String ORDER_CANCEL_MSG = URL + "Order/ordercancelmessage.html";

    /**
     * Shopping cart list, update and add, each with its own factory near the end of the class.
     */
    public static final String SHOPCART_CARTLIST = URL + "Shopcart/cartlist.html";
    public static final String SHOPCART_UPDATECART = URL + "Shopcart/updatecart.html";
    public static final String SHOPCART_ADD = URL + "Shopcart/add.html";

    /**
     * Page size sent as "pagenum" by every factory that also sends "page". For example, page 3
     * goes out as page "3" and pagenum "20". Changing this value changes the size of every paged
     * list at once.
     */
    public static final int PAGE_NUM = 20;

    /**
     * Returns a new HashMap on each call, so a factory can add or overwrite keys without affecting
     * any other request. HashMap keeps no order, so the logged toString output may list keys in a
     * different order from the one in which they were put.
     */
    public static Map<String, String> getBaseParms() {

        Map<String, String> baseParms = new HashMap<String, String>();
        // Any factory that later put "apiversion" or "safecode" itself would replace these values,
        // because a map holds one value per key.
        baseParms.put("apiversion", "1.0");
        baseParms.put("safecode", "apisafecode");
        return baseParms;

    }

    /**
     * Home request scoped to the current area. It sends no uid or uuid, so its result does not
     * depend on who is logged in.
     */
    public static Request<BaseParser> getMainRequest(MainParser mainParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        // Read now from Variable, so the area chosen after this call is not reflected in the
        // returned request.
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        // The log line is the URL followed by the map's toString in parentheses; the same pattern
        // is repeated by most factories below.
        LogUtils.d(RequestUrl.MAIN_INFO + "(" + baseParms.toString() + ")");
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.MAIN_INFO, baseParms, mainParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Pages through designers or leaders in the current area. type is sent exactly as given and
     * the caller's parser instance is handed to the request, so the type string must match what
     * that parser expects.
     */
    public static Request<BaseParser> getDesignerOrLeaderRequest(String type, int page,
            DesigenerOrLeaderParser designerOrLeaderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("type", type);
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        // page is converted with String.valueOf, so for example 1 becomes "1"; no lower bound is
        // checked here.
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.FIND_DESIGNER + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.FIND_DESIGNER, baseParms, designerOrLeaderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Detail for one designer or leader. The session uid and uuid are sent alongside the id,
     * taking whatever values Variable holds when this runs.
     */
    public static Request<BaseParser> getDesignerOrLeaderDetailRequest(String id,
            DesigenerOrLeaderParser designerOrLeaderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        String url = FIND_USERINFO;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, designerOrLeaderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Sends an application. The argument id goes out under the key "aid" and name under "named",
     * so renaming the Java parameters does not change the field names on the wire.
     */
    public static Request<BaseParser> getDesignerApplyRequest(String id, String name, String tel,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("aid", id);
        baseParms.put("named", name);
        baseParms.put("tel", tel);

        String url = FIND_DESIGNERAPPLY;
        LogUtils.d(url + "(" + baseParms.toString());
        // The response is handed to a new BaseParser made here rather than a caller-supplied one.
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, new BaseParser(),
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Case list for the uid passed in, not the session user; no uuid is added. Paging uses page
     * and PAGE_NUM like the other list factories.
     */
    public static Request<BaseParser> getCaseListRequest(String uid, int page,
            CaseParser caseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", uid);
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        String url = CASE_LIST;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, caseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Case detail by id, sending the session uid and uuid read from Variable with it.
     */
    public static Request<BaseParser> getCaseDetailRequest(String id,
            CaseParser caseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        String url = CASE_INFO;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, caseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Guide list. The id argument is sent under the key "cid", not "id". The field set is the same
     * as in getModelRoomRequest, which differs only in endpoint and parser type.
     */
    public static Request<BaseParser> getChoiceHelpRequest(int page, String id,
            ChoiceHelpParser choiceHelpParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        // Key "cid" here versus "id" in the detail factory; swapping them would send the value
        // under the wrong field.
        baseParms.put("cid", id);
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        LogUtils.d(RequestUrl.GUIDE_LIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.GUIDE_LIST, baseParms, choiceHelpParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Guide detail by id, with the session uid and uuid.
     */
    public static Request<BaseParser> getChoiceHelpDetailRequest(String choiceHelpId,
            ChoiceHelpParser choiceHelpParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", choiceHelpId);
        LogUtils.d(RequestUrl.GUIDE_DETAIL + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.GUIDE_DETAIL, baseParms, choiceHelpParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Sends a praise for item id of the given type to DESIGNER_PRAISE. The session identity goes
     * with it and the caller supplies the parser.
     */
    public static Request<BaseParser> getZanRequest(String id, String type, BaseParser praiseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        baseParms.put("type", type);
        LogUtils.d(RequestUrl.DESIGNER_PRAISE + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.DESIGNER_PRAISE, baseParms, praiseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Adds an article favourite: delegates to getFavRequest with type "1".
     */
    public static Request<BaseParser> getFavArticleRequest(String id, OnVolleyCallBackListener onVolleyCallBackListener) {

        return getFavRequest(id, "1", onVolleyCallBackListener);
    }

    /**
     * Adds a designer favourite: the same call as getFavArticleRequest, but with type "2".
     */
    public static Request<BaseParser> getFavDesignerRequest(String id, OnVolleyCallBackListener onVolleyCallBackListener) {

        return getFavRequest(id, "2", onVolleyCallBackListener);
    }

    /**
     * Shared body of the two favourite factories. It posts id and type with the session identity
     * to DESIGNER_COLLECT. A new FavParser is created on every call, so callers cannot pass in
     * their own parser.
     */
    private static Request<BaseParser> getFavRequest(String id, String type, OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        baseParms.put("type", type);
        LogUtils.d(RequestUrl.DESIGNER_COLLECT + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.DESIGNER_COLLECT, baseParms, new FavParser(),
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Model-room list. It sends the same keys as getChoiceHelpRequest, including id as "cid", but
     * to EXAMPLE_LIST.
     */
    public static Request<BaseParser> getModelRoomRequest(int page, String id,
            ModelRoomParser modelRoomParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("cid", id);
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        LogUtils.d(RequestUrl.EXAMPLE_LIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.EXAMPLE_LIST, baseParms, modelRoomParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Model-room detail by id, with the session uid and uuid.
     */
    public static Request<BaseParser> getModelRoomDetailRequest(String modelRoomId,
            ModelRoomParser modelRoomParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", modelRoomId);
        LogUtils.d(RequestUrl.EXAMPLE_INFO + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.EXAMPLE_INFO, baseParms, modelRoomParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Login. It sends tel and pwd, a fixed os value "android", and the OS version name and device
     * id, both obtained from AppUtils with the given Context. No uid or uuid is added here.
     */
    public static Request<BaseParser> loginRequest(Context context, String mobile, String pwd, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("tel", mobile);
        baseParms.put("pwd", pwd);
        baseParms.put("os", "android");
        baseParms.put("osversion", AppUtils.getOSVersionName(context));
        baseParms.put("machinecode", AppUtils.getDeviceId(context));

        String url = RequestUrl.USER_LOGIN;
        // Only the URL is logged here, not the parameter map; the same holds for the registration,
        // verify and password factories below.
        LogUtils.d(url);
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Registration. repwd is filled from the same pwd, so the confirmation field sent always
     * equals the password. Any check that the user typed the password twice must happen before
     * this call.
     */
    public static Request<BaseParser> regRequest(String mobile, String pwd, String verifyCode,
            BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("tel", mobile);
        baseParms.put("pwd", pwd);
        baseParms.put("repwd", pwd);
        baseParms.put("code", verifyCode);

        String url = RequestUrl.USER_REG;
        LogUtils.d(url);
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Asks the server to send a verification code to mobile. The type sent depends only on whether
     * intentType equals Constant.Type_Reg.
     */
    public static Request<BaseParser> sendVerifyCodeRequest(String mobile, int intentType,
            BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("tel", mobile);
        // Constant.Type_Reg gives "1" and any other int gives "2". The int is joined to "" to turn
        // it into a string.
        baseParms.put("type", (intentType == Constant.Type_Reg ? 1 : 2) + "");

        String url = RequestUrl.USER_SEND;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;

    }

    /**
     * Checks a code the user entered against mobile. Only tel and code are sent, with no session
     * identity.
     */
    public static Request<BaseParser> verifyCodeRequest(String mobile, String verifyCode, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("tel", mobile);
        baseParms.put("code", verifyCode);

        String url = RequestUrl.USER_VERIFY;
        LogUtils.d(url);
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Password change for the logged-in user, identified by uid and uuid. newPwd is sent as both
     * pwd and repwd, while oldPwd goes separately as oldpwd.
     */
    public static Request<BaseParser> updatePwdRequest(String oldPwd, String newPwd, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("oldpwd", oldPwd);
        baseParms.put("pwd", newPwd);
        baseParms.put("repwd", newPwd);

        String url = RequestUrl.USER_UPPWD;
        LogUtils.d(url);
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Sends the same fields as regRequest (tel, pwd twice, code) but to USER_RPWD. The account is
     * identified by mobile and code, not by uid or uuid.
     */
    public static Request<BaseParser> reBindPwdRequest(String mobile, String pwd, String verifyCode,
            BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("tel", mobile);
        baseParms.put("pwd", pwd);
        baseParms.put("repwd", pwd);
        baseParms.put("code", verifyCode);

        String url = RequestUrl.USER_RPWD;
        LogUtils.d(url);
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Fetches the logged-in user's profile into the given UserParser. uid and uuid are the only
     * fields beyond the base pair.
     */
    public static Request<BaseParser> getUserInfoReuqest(UserParser userParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());

        String url = RequestUrl.USER_INFO;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, userParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Updates one profile field, the nickname, sent as given without any length or content check
     * here.
     */
    public static Request<BaseParser> updateNickNameReuqest(String nickName, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("nickname", nickName);
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());

        String url = RequestUrl.USER_NiCKNAME;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * The sex int is sent as its decimal string, for example 1 becomes "1". No range is enforced
     * in this method.
     */
    public static Request<BaseParser> updateSexReuqest(int sex, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("sex", sex + "");
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());

        String url = RequestUrl.USER_SEX;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * birthday is sent as the caller formatted it; this method does not parse or reformat it.
     */
    public static Request<BaseParser> updateBirthDayReuqest(String birthday, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("birthday", birthday);
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());

        String url = RequestUrl.USER_BIRTHDAY;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Fetches one page of favourites for a FavTypeEnum. The enum is mapped to two fields, type and
     * atype, and to a parser matching the list's content. For example, designer gives type "2",
     * atype "1" and a DesigenerOrLeaderParser; modelRoom gives type "1", atype "3" and a
     * ModelRoomParser.
     */
    public static Request<BaseParser> collectReuqest(FavFragment.FavTypeEnum type, int page,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        // type is "2" for designer and gongzhang and "1" for any other value, including null,
        // because equals on a constant returns false for null.
        baseParms.put("type", String.valueOf((FavFragment.FavTypeEnum.designer.equals(type) || FavFragment.FavTypeEnum.gongzhang
                .equals(type)) ? 2 : 1));
        // These are the starting values; each matching branch below sets both atype and the
        // parser.
        BaseParser baseParser = null;
        int atype = 0;
        // atype numbers repeat across the two groups: designCase and designer both give 1, and
        // choiceGuide and gongzhang both give 2. The server needs type and atype together to tell
        // them apart, so changing one mapping requires checking the other.
        if (FavFragment.FavTypeEnum.designCase.equals(type)) {
            atype = 1;
            baseParser = new CaseParser();
        }
        else if (FavFragment.FavTypeEnum.choiceGuide.equals(type)) {
            atype = 2;
            baseParser = new ChoiceHelpParser();
        }
        else if (FavFragment.FavTypeEnum.modelRoom.equals(type)) {
            atype = 3;
            baseParser = new ModelRoomParser();
        }
        else if (FavFragment.FavTypeEnum.designer.equals(type)) {
            atype = 1;
            baseParser = new DesigenerOrLeaderParser();
        }
        else if (FavFragment.FavTypeEnum.gongzhang.equals(type)) {
            atype = 2;
            baseParser = new DesigenerOrLeaderParser();
        }
        baseParms.put("atype", String.valueOf(atype));
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        // The session identity is added after the paging fields; since the keys differ, the order
        // of these puts does not affect the map.
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        String url = RequestUrl.USER_COLLECT;
        LogUtils.d(url + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(url, baseParms, baseParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Removes several favourites in one request. deleteIds is sent unchanged as "ids", so its
     * separator format is up to the caller. type must be non-null, because a switch on a null enum
     * throws NullPointerException.
     */
    public static Request<BaseParser> batchDelCollectRequest(FavFragment.FavTypeEnum type, String deleteIds, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        // Same grouping as the "type" field in collectReuqest: people give 2, content gives 1.
        // atype is not sent for deletion.
        switch (type) {
            case designer:
            case gongzhang:
                baseParms.put("type", String.valueOf(2));
                break;
            case designCase:
            case choiceGuide:
            case modelRoom:
                baseParms.put("type", String.valueOf(1));
                break;
            // Any other enum constant leaves "type" out of the map entirely rather than sending a
            // default.
            default:
                break;
        }
        baseParms.put("ids", deleteIds);
        LogUtils.d(RequestUrl.USER_BATCHDELCOLLECT + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_BATCHDELCOLLECT, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Brand list for the current area, paged with page and PAGE_NUM.
     */
    public static Request<BaseParser> getBrandsRequest(int page,
            BrandsParser brandsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.BRANDS_LIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.BRANDS_LIST, baseParms, brandsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Category search. typeId is sent as "id" and type is fixed at "1", together with the current
     * area and the paging fields.
     */
    public static Request<BaseParser> getTypeSearchRequest(String typeId, int intentType, int page,
            BaseParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("id", typeId);
        baseParms.put("type", "1");
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.SEARCH_CSEARCH + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SEARCH_CSEARCH, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Keyword search. intentType is sent as "type" via String.valueOf, for example 2 becomes "2".
     */
    public static Request<BaseParser> getCustomSearchRequest(String keyWord, int intentType, int page,
            BaseParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("keyword", keyWord);
        baseParms.put("type", String.valueOf(intentType));
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.SEARCH_ZDYSEARCH + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SEARCH_ZDYSEARCH, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Sends the same keys as getCustomSearchRequest but to SEARCH_XGZNYBJSEARCH, so the two differ
     * only by endpoint.
     */
    public static Request<BaseParser> getChoiceModelSearchRequest(String keyWord, int intentType, int page,
            BaseParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("keyword", keyWord);
        baseParms.put("type", String.valueOf(intentType));
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.SEARCH_XGZNYBJSEARCH + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SEARCH_XGZNYBJSEARCH, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Plain goods list for the current area, paged.
     */
    public static Request<BaseParser> getGoodsRequest(int page,
            GoodsParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.GOODS_LIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.GOODS_LIST, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Goods listed under brand bid, which is sent as a decimal string together with the area and
     * paging fields.
     */
    public static Request<BaseParser> getRecommendGoodsRequest(int bid, int page, GoodsParser goodsParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("bid", String.valueOf(bid));
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.Brand_STUI + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.Brand_STUI, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Goods detail with a location. No area or user fields are sent, only id, lng and lat.
     */
    public static Request<BaseParser> getGoodsDetailRequest(String goodsId, double lng, double lat,
            GoodsParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        // String.valueOf on a String argument returns the text "null" when goodsId is null, so a
        // null id is sent as that text rather than failing here.
        baseParms.put("id", String.valueOf(goodsId));
        // Doubles become their Double.toString form: for example 118.78 is sent as "118.78" and
        // 0.0 as "0.0", so an unset location goes out as zeros.
        baseParms.put("lng", String.valueOf(lng));
        baseParms.put("lat", String.valueOf(lat));
        LogUtils.d(RequestUrl.GOODS_INFO + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.GOODS_INFO, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Unlike the other goods factories, the area comes from the areaId argument, not from
     * Variable. A null id or areaId becomes "null" through String.valueOf.
     */
    public static Request<BaseParser> getGoodsStuiRequest(String id, String areaId, int page, GoodsParser goodsParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("id", String.valueOf(id));
        baseParms.put("areaid", String.valueOf(areaId));
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.GOODS_STUI + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.GOODS_STUI, baseParms, goodsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Brand detail. It sends the same id/lng/lat set as getGoodsDetailRequest to BRANDS_INFO and
     * expects a GoodsParser.
     */
    public static Request<BaseParser> getBrandDetailRequest(String goodsId, double lng, double lat,
            GoodsParser goodsParser, OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("id", String.valueOf(goodsId));
        baseParms.put("lng", String.valueOf(lng));
        baseParms.put("lat", String.valueOf(lat));
        LogUtils.d(RequestUrl.BRANDS_INFO + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.BRANDS_INFO, baseParms, goodsParser,
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Initial data for an explicit areaId. lasttime tells the server from when to send data, and
     * the response goes to a new BaseParser rather than to an InitParser.
     */
    public static Request<BaseParser> initDataRequest(String areaId, boolean isRefresh, OnVolleyCallBackListener onVolleyCallBackListener) {
        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", areaId);
        // A refresh sends "0". Otherwise a new InitParser's getLastModified value is divided by
        // 1000 before being joined to "". If that value is an integer type such as 1500000, this
        // yields "1500".
        String lastTime = isRefresh ? "0" : new InitParser().getLastModified() / 1000 + "";
        baseParms.put("lasttime", lastTime);
        LogUtils.d(RequestUrl.INIT_INDEX + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.INIT_INDEX, baseParms, new BaseParser(),
                onVolleyCallBackListener);
        return request;
    }

    /**
     * Area lookup by a numeric id, sent as its decimal string; it reads nothing from Variable.
     */
    public static Request<BaseParser> cityDataRequest(int areaid, BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("areaid", String.valueOf(areaid));
        LogUtils.d(RequestUrl.AREA_GETID + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.AREA_GETID, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Area list. It sends only the base pair, with no area, user or paging fields.
     */
    public static Request<BaseParser> openCityDataRequest(BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        LogUtils.d(RequestUrl.AREA_GETALL + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.AREA_GETALL, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Orders of one OrderTypeEnum, paged. orderType must be non-null because getValue is called on
     * it directly.
     */
    public static Request<BaseParser> orderListRequest(OrderTypeEnum orderType, int page, BaseParser orderParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        // uid and uuid are read into locals first. This behaves the same as the inline reads used
        // by other factories, since Variable is read once either way.
        String uid = Variable.getInstance()
                .getUserUID();
        String uuid = Variable.getInstance()
                .getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("type", String.valueOf(orderType.getValue()));
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.ORDER_LIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_LIST, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Order detail. The int order id is sent as its decimal string with the session identity.
     */
    public static Request<BaseParser> orderDetailRequest(int orderID, BaseParser orderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        String uid = Variable.getInstance().getUserUID();
        String uuid = Variable.getInstance().getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("id", String.valueOf(orderID));

        LogUtils.d(RequestUrl.ORDER_INFO + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_INFO, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Cancels an order. It sends the same fields as orderDetailRequest, so only the endpoint
     * distinguishes the action.
     */
    public static Request<BaseParser> orderCancelRequest(int orderID, BaseParser orderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        String uid = Variable.getInstance().getUserUID();
        String uuid = Variable.getInstance().getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("id", String.valueOf(orderID));

        LogUtils.d(RequestUrl.ORDER_CANCEL + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_CANCEL, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Deletes an order. It sends the same fields as orderDetailRequest and orderCancelRequest,
     * with ORDER_DEL deciding the action.
     */
    public static Request<BaseParser> orderDelRequest(int orderID, BaseParser orderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        String uid = Variable.getInstance().getUserUID();
        String uuid = Variable.getInstance().getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("id", String.valueOf(orderID));

        LogUtils.d(RequestUrl.ORDER_DEL + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_DEL, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Places an order from goodsJson, sent as "json" without any validation here. Unlike
     * orderCheckRequest, it also sends the current areaid.
     */
    public static Request<BaseParser> orderAddRequest(String goodsJson, BaseParser orderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("areaid", Variable.getInstance().getAreaId());
        baseParms.put("json", goodsJson);

        LogUtils.d(RequestUrl.ORDER_ADD + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_ADD, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Posts the same json and identity as orderAddRequest, without areaid, to ORDER_CHCEK.
     */
    public static Request<BaseParser> orderCheckRequest(String goodsJson, BaseParser orderParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        String uid = Variable.getInstance().getUserUID();
        String uuid = Variable.getInstance().getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("json", goodsJson);

        LogUtils.d(RequestUrl.ORDER_CHCEK + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_CHCEK, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Attaches a cancellation message to an order. Here the order id arrives as a String, whereas
     * the other order factories take an int.
     */
    public static Request<BaseParser> orderCancelMsgRequest(String orderId, String msg, BaseParser orderParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        String uid = Variable.getInstance().getUserUID();
        String uuid = Variable.getInstance().getUserUUID();
        baseParms.put("uid", uid);
        baseParms.put("uuid", uuid);
        baseParms.put("id", orderId);
        baseParms.put("message", msg);

        LogUtils.d(RequestUrl.ORDER_CANCEL_MSG + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.ORDER_CANCEL_MSG, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Cart contents for the logged-in user, with no paging fields.
     */
    public static Request<BaseParser> shopCarListRequest(BaseParser shopCarsParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        LogUtils.d(RequestUrl.SHOPCART_CARTLIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SHOPCART_CARTLIST, baseParms, shopCarsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Replaces cart state with goodsJson, sent unchanged as "json".
     */
    public static Request<BaseParser> updateShopCarListRequest(String goodsJson, BaseParser orderParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("json", goodsJson);
        LogUtils.d(RequestUrl.SHOPCART_UPDATECART + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SHOPCART_UPDATECART, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Adds goods id with quantity num. Both are already strings, so no numeric check or conversion
     * happens here.
     */
    public static Request<BaseParser> addShopCarListRequest(String id, String num, BaseParser orderParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        baseParms.put("num", num);
        LogUtils.d(RequestUrl.SHOPCART_ADD + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.SHOPCART_ADD, baseParms, orderParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Comment list for itemId, paged. No uid or uuid is sent, so it does not depend on a login.
     */
    public static Request<BaseParser> commentRequest(String itemId, int page, BaseParser commentParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("id", itemId);
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.DESIGNER_REPLYLIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.DESIGNER_REPLYLIST, baseParms, commentParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Posts a comment on itemId. commentId is sent as "pid" and content as "content", together
     * with the session identity.
     */
    public static Request<BaseParser> sendCommentsRequest(String itemId, String commentId, String content,
            BaseParser commentParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", itemId);
        baseParms.put("pid", commentId);
        baseParms.put("content", content);
        LogUtils.d(RequestUrl.DESIGNER_REPLY + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.DESIGNER_REPLY, baseParms, commentParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Voucher list, paged. The parser is the first parameter here, and unlike most factories this
     * one does not log.
     */
    public static Request<BaseParser> getMyRightCardsRequest(BaseParser rightCardsParser, int page,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.MY_RIGHT_CARDLIST, baseParms, rightCardsParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Voucher detail. The int id is sent as its decimal string, and this factory also does not
     * log.
     */
    public static Request<BaseParser> getMyRightCardDetailRequest(BaseParser rightDetailParser, int rightCardId,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", String.valueOf(rightCardId));
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.MY_RIGHT_CARDDETAIL, baseParms, rightDetailParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Notice list for the logged-in user, paged.
     */
    public static Request<BaseParser> messageRequest(int page, BaseParser notificationParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.NOTICE_NOTICELIST + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.NOTICE_NOTICELIST, baseParms, notificationParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Builds the same map and endpoint as dealRecordRequest; the two differ only in the parser the
     * caller passes.
     */
    public static Request<BaseParser> consumeRequest(int page, BaseParser consumeParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.USER_DEALRECORD + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_DEALRECORD, baseParms, consumeParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Sends id with the session identity to URL_WECHAT; the caller's parser receives the result.
     */
    public static Request<BaseParser> weChatRequest(String id, BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        LogUtils.d(RequestUrl.URL_WECHAT + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.URL_WECHAT, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Same fields as weChatRequest, posted to URL_ALIPAY.
     */
    public static Request<BaseParser> alipayRequest(String id, BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        LogUtils.d(RequestUrl.URL_ALIPAY + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.URL_ALIPAY, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Withdrawal. price is sent under the key "amount", with cardholder and cardnumber, all as the
     * caller's strings without numeric checks here.
     */
    public static Request<BaseParser> withDrawRequest(String price, String cardholder, String cardNumber, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("amount", price);
        baseParms.put("cardholder", cardholder);
        baseParms.put("cardnumber", cardNumber);
        LogUtils.d(RequestUrl.USER_WITHDRAWAL + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_WITHDRAWAL, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Voucher refund for id, with the session identity.
     */
    public static Request<BaseParser> drawBackRequest(String id, BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        LogUtils.d(RequestUrl.USER_VOUCHERREFUND + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_VOUCHERREFUND, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Attaches a reason to a voucher refund. The reason is sent under the key "message", the same
     * key orderCancelMsgRequest uses.
     */
    public static Request<BaseParser> drawBackReasonRequest(String id, String reason, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("id", id);
        baseParms.put("message", reason);
        LogUtils.d(RequestUrl.USER_VOUCHERREFUNDMESSAGE + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_VOUCHERREFUNDMESSAGE, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Transaction record list, paged, to USER_DEALRECORD; its map is identical to the one
     * consumeRequest builds.
     */
    public static Request<BaseParser> dealRecordRequest(int page, BaseParser moneyDetailParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("page", String.valueOf(page));
        baseParms.put("pagenum", String.valueOf(PAGE_NUM));
        LogUtils.d(RequestUrl.USER_DEALRECORD + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_DEALRECORD, baseParms, moneyDetailParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * The user's bank cards, with no paging fields.
     */
    public static Request<BaseParser> bankCardListRequest(BaseParser bankCardListParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        LogUtils.d(RequestUrl.USER_CARDNUMBER + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_CARDNUMBER, baseParms, bankCardListParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Adds a card. It sends the same cardholder and cardnumber keys as withDrawRequest, but
     * without an amount.
     */
    public static Request<BaseParser> addBankCardRequest(String cardholder, String cardNumber, BaseParser baseParser,
            OnVolleyCallBackListener onVolleyCallBackListener) {

        Map<String, String> baseParms = getBaseParms();
        baseParms.put("uid", Variable.getInstance().getUserUID());
        baseParms.put("uuid", Variable.getInstance().getUserUUID());
        baseParms.put("cardholder", cardholder);
        baseParms.put("cardnumber", cardNumber);
        LogUtils.d(RequestUrl.USER_CARDNUMBERADD + "(" + baseParms.toString());
        EasyDecorationRequest request = new EasyDecorationRequest(RequestUrl.USER_CARDNUMBERADD, baseParms, baseParser,
                onVolleyCallBackListener);

        return request;
    }

    /**
     * Wraps any URL using the three-argument EasyDecorationRequest constructor. This method adds
     * no parameter map at all, so neither the base pair nor any session field is attached here,
     * and it does not log.
     */
    public static Request<BaseParser> commonRequest(String requestUrl, BaseParser baseParser, OnVolleyCallBackListener onVolleyCallBackListener) {

        EasyDecorationRequest request = new EasyDecorationRequest(requestUrl, baseParser, onVolleyCallBackListener);

        return request;
    }

}

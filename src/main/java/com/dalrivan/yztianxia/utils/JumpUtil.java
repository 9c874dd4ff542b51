/*
 * Builds and launches the intents that move between the app's screens. Most pages are fragments
 * hosted by one of three container activities; the private helpers put the fragment's class name
 * under "key_fragment_type" (plus "key_title" for the titled host), and each public method adds
 * its own extras and starts the intent. Some methods start an activity directly, some use
 * startActivityForResult so a result can come back, and bannerJump sends banner taps to the
 * browser, to local broadcasts, or to other methods here. The class has no fields, and every
 * method is static.
 */
package com.dalrivan.yztianxia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.browser.InnerBrowserByTitleActivity;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.activity.user.PwdActivity;
import com.dalrivan.yztianxia.activity.user.RegisterActivity;
import com.dalrivan.yztianxia.activity.user.UpdatePwdActivity;
import com.dalrivan.yztianxia.activity.user.UserManagerActivity;
import com.dalrivan.yztianxia.activity.user.UserManagerNameActivity;
import com.dalrivan.yztianxia.activity.user.VerifyCodeActivity;
import com.dalrivan.yztianxia.fragment.BrandsFragment;
import com.dalrivan.yztianxia.fragment.CaseDetailFragment;
import com.dalrivan.yztianxia.fragment.ChoiceAndModelSearchFragment;
import com.dalrivan.yztianxia.fragment.ChoiceAndModelSearchResultFragment;
import com.dalrivan.yztianxia.fragment.ChoiceHelpDetailFragment;
import com.dalrivan.yztianxia.fragment.ChoiceHelpFragment;
import com.dalrivan.yztianxia.fragment.CityListFragment;
import com.dalrivan.yztianxia.fragment.CommentsFragment;
import com.dalrivan.yztianxia.fragment.ConfirmOrderFragment;
import com.dalrivan.yztianxia.fragment.DesignerApplyFragment;
import com.dalrivan.yztianxia.fragment.DesignerHomeFragment;
import com.dalrivan.yztianxia.fragment.DollarMarketFragment;
import com.dalrivan.yztianxia.fragment.DrawBackFragment;
import com.dalrivan.yztianxia.fragment.FavEditFragment;
import com.dalrivan.yztianxia.fragment.FavFragment;
import com.dalrivan.yztianxia.fragment.GoodsDetailFragment;
import com.dalrivan.yztianxia.fragment.GoodsFragment;
import com.dalrivan.yztianxia.fragment.InputCardNumberFragment;
import com.dalrivan.yztianxia.fragment.MapFragment;
import com.dalrivan.yztianxia.fragment.ModeRoomDetailFragment;
import com.dalrivan.yztianxia.fragment.ModelRoomFragment;
import com.dalrivan.yztianxia.fragment.MyAccountFragment;
import com.dalrivan.yztianxia.fragment.MyDollarFragment;
import com.dalrivan.yztianxia.fragment.MyRightDetailFragment;
import com.dalrivan.yztianxia.fragment.MyRightFragment;
import com.dalrivan.yztianxia.fragment.NotificationListFragment;
import com.dalrivan.yztianxia.fragment.OrderCancelFragment;
import com.dalrivan.yztianxia.fragment.OrderDetailFragment;
import com.dalrivan.yztianxia.fragment.OrderTabFragment;
import com.dalrivan.yztianxia.fragment.PayOrderFragment;
import com.dalrivan.yztianxia.fragment.SearchFragment;
import com.dalrivan.yztianxia.fragment.SearchResultFragment;
import com.dalrivan.yztianxia.fragment.SettingFragment;
import com.dalrivan.yztianxia.fragment.ShopCarFragment;
import com.dalrivan.yztianxia.fragment.WithDrawFragment;
import com.dalrivan.yztianxia.fragment.WithDrawResultFragment;
import com.dalrivan.yztianxia.model.CityModel;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.model.OrderModel;
import com.dalrivan.yztianxia.model.ShopModel;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转管理类
 */
public class JumpUtil {

    /**
     * Only builds the intent and does not start it, so the caller can add flags before starting.
     * The tab number is passed unchanged under "key_tab".
     */
    public static Intent getIntentMain(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("key_tab", tab);
        return intent;
    }

    /**
     * 跳转至二级页面页面时初始化，接受的一个class为二级页面的Fragment
     *
     * @param context
     * @param clazz   二级页面的Fragment
     * @return
     */
    private static Intent getIntentSub(Context context, Class<?> clazz) {
        // The host receives the fully qualified class name as a string, not the class itself, so
        // the fragment class must stay loadable under that exact name.
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("key_fragment_type", clazz.getName());
        return intent;
    }

    /**
     * The title can be null; the search pages pass null here.
     */
    private static Intent getIntentSubTitle(Context context, Class<?> clazz, String title) {
        Intent intent = new Intent(context, SubActivityTitle.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_fragment_type", clazz.getName());
        return intent;
    }

    /**
     * Same as getIntentSub but targets FuncSubActivity. It carries no title and is used for the
     * detail pages of cases, choice guides and model rooms.
     */
    private static Intent getIntentSubFunc(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, FuncSubActivity.class);
        intent.putExtra("key_fragment_type", clazz.getName());
        return intent;
    }


    /**
     * Opens the same fragment as inputBankCardActivity, but with a different title and without
     * asking for a result.
     */
    public static void zuanYinYuanActivity(Context context) {
        Intent intent = getIntentSubTitle(context, InputCardNumberFragment.class, "赚银元");
        context.startActivity(intent);
    }

    /**
     * 跳转至设计师或工长主页
     */
    public static void designerHomeActivity(Context context, DesignerModel designerModel) {
        // designerModel must be non-null. The title depends on the flag: isGongzhang() true gives
        // "找工长", false gives "找设计".
        String title = designerModel.isGongzhang() ? "找工长" : "找设计";
        Intent intent = getIntentSubTitle(context, DesignerHomeFragment.class, title);
        intent.putExtra("key_id", designerModel.getId());
        context.startActivity(intent);
    }

    /**
     * Here "key_type" holds a boolean, while other methods store an int or an enum under the same
     * key. The receiving fragment must read the type that this method writes.
     */
    public static void intentToCaseDetailAct(Context context, String id, boolean isGongzhang, int todayCount) {
        Intent intent = getIntentSubFunc(context, CaseDetailFragment.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", isGongzhang);
        intent.putExtra("key_num", todayCount);
        context.startActivity(intent);
    }

    /**
     * 选装指南
     *
     * @param context
     */
    public static void choiceHelpActivity(Context context) {
        // The title comes from a string resource, and intentToFavEditAct uses the same resource,
        // so both titles change together.
        Intent intent = getIntentSubTitle(context, ChoiceHelpFragment.class, context.getString(R.string.str_choice_help));
        context.startActivity(intent);
    }

    /**
     * 折扣搜索页
     *
     * @param context
     */
    public static void discountSearchActivity(Context context) {
        // Builds the same intent as searchAct: the search fragment with a null title.
        Intent intent = getIntentSubTitle(context, SearchFragment.class, null);
        context.startActivity(intent);
    }

    public static void choiceHelpDetailAct(Context context, String id) {
        Intent intent = getIntentSubFunc(context, ChoiceHelpDetailFragment.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    /**
     * 样板间
     *
     * @param context
     */
    public static void modelRoomActivity(Context context) {
        Intent intent = getIntentSubTitle(context, ModelRoomFragment.class, "样板间");
        context.startActivity(intent);
    }

    public static void modeRoomDetailAct(Context context, String id) {
        Intent intent = getIntentSubFunc(context, ModeRoomDetailFragment.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    /**
     * 填写需求
     *
     * @param context
     */
    public static void designerApplyAct(Context context, boolean type, String id, int num) {
        // Writes the same three extras with the same types as intentToCaseDetailAct: key_id as a
        // String, key_type as a boolean and key_num as an int.
        Intent intent = getIntentSubTitle(context, DesignerApplyFragment.class, "填写需求");
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", type);
        intent.putExtra("key_num", num);
        context.startActivity(intent);
    }

    public static void intentToLoginAct(Context context) {
        // Started without asking for a result, unlike the register, verify-code and password
        // pages.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }


    /**
     * Request code Constant.REQUEST_CALLBACK is shared by the register, verify, password, pay and order detail pages.
     * onActivityResult cannot tell them apart by code alone.
     */
    public static void intentToRegisterAct(Activity context, int intentType) {
        // Needs an Activity rather than a Context because it uses startActivityForResult.
        // intentType is stored under "key_user_type", the same key the verify-code and password
        // pages receive.
        Intent intent = new Intent();
        intent.putExtra("key_user_type", intentType);
        intent.setClass(context, RegisterActivity.class);
        context.startActivityForResult(intent, Constant.REQUEST_CALLBACK);
    }

    /**
     * 输入验证码
     *
     * @param context
     * @param mobile
     * @param intentType
     */
    public static void intentToVerifyCodeAct(Activity context, String mobile, int intentType) {
        // Takes the mobile number and the same "key_user_type" value as the register page, so the
        // flow type can reach the next step.
        Intent intent = new Intent();
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_user_type", intentType);
        intent.setClass(context, VerifyCodeActivity.class);
        context.startActivityForResult(intent, Constant.REQUEST_CALLBACK);
    }


    /**
     * 设置密码
     *
     * @param context
     * @param mobile
     * @param verifyCode
     * @param intentType
     */
    public static void intentToPwdAct(Activity context, String mobile, String verifyCode, int intentType) {
        // Adds the verification code under "key_verifyCode" to the mobile number and flow type.
        Intent intent = new Intent();
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_user_type", intentType);
        intent.putExtra("key_verifyCode", verifyCode);
        intent.setClass(context, PwdActivity.class);
        context.startActivityForResult(intent, Constant.REQUEST_CALLBACK);
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public static void intentToUpdatePwdAct(Context context) {
        // Plain start with no extras and no result.
        Intent intent = new Intent();
        intent.setClass(context, UpdatePwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * 用户设置
     *
     * @param context
     */
    public static void intentToUserManagerAct(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller chooses the request code, unlike the fixed REQUEST_CALLBACK used by the other account pages.
     */
    public static void intentToUserManagerNameAct(Activity activity, String userName, int requestCode) {
        // The current name goes under "key_name", so the edit page can start from it.
        Intent intent = new Intent();
        intent.putExtra("key_name", userName);
        intent.setClass(activity, UserManagerNameActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void shopCarActivity(Context context) {
        Intent intent = getIntentSubTitle(context, ShopCarFragment.class, "购物车");
        context.startActivity(intent);
    }

    public static void favActivity(Context context) {
        Intent intent = getIntentSubTitle(context, FavFragment.class, "我的收藏");
        context.startActivity(intent);
    }

    public static void intentToFavEditAct(Context context, FavFragment.FavTypeEnum type) {
        String title = null;
        // type must be non-null, because a switch on a null enum throws NullPointerException. Any
        // constant not listed leaves the title null. For example, choiceGuide takes its title from
        // the same resource as the choice help page.
        switch (type) {
            case designCase:
                title = "案例";
                break;
            case modelRoom:
                title = "样板间";
                break;
            case choiceGuide:
                title = context.getString(R.string.str_choice_help);
                break;
            case designer:
                title = "设计师";
                break;
            case gongzhang:
                title = "工长";
                break;
            default:
                break;
        }
        Intent intent = getIntentSubTitle(context, FavEditFragment.class, title);
        // The enum is stored as a Serializable extra under "key_type".
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    public static void settingActivity(Context context) {
        Intent intent = getIntentSubTitle(context, SettingFragment.class, "系统设置");
        context.startActivity(intent);
    }

    public static void notificationListActivity(Context context) {
        Intent intent = getIntentSubTitle(context, NotificationListFragment.class, "通知中心");
        context.startActivity(intent);
    }

    public static void goodsDetailAct(Context context, String id, int type) {
        // Only 3 (brand detail) and 4 (goods detail) build an intent. For any other value the
        // intent is still null when the extras are added, so callers must pass 3 or 4. Both cases
        // use the same fragment and differ only in title.
        Intent intent = null;
        if (3 == type) {
            intent = getIntentSubTitle(context, GoodsDetailFragment.class, "品牌详情页");
        } else if (4 == type) {
            intent = getIntentSubTitle(context, GoodsDetailFragment.class, "商品详情页");
        }
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    public static void payOrderAct(Activity context, OrderModel orderModel) {
        // A null order starts nothing and shows no message.
        if (orderModel != null) {
            Intent intent = getIntentSubTitle(context, PayOrderFragment.class, "支付订单");
            intent.putExtra("key_obj", orderModel);
            context.startActivityForResult(intent, Constant.REQUEST_CALLBACK);
        }
    }

    /**
     * 订单Tab页
     *
     * @param context
     */
    public static void orderTabAct(Context context) {
        // Defaults to the pre-payment behaviour: tab 0 with the clear-when-reset flag.
        orderTabAct(context, false);
    }

    public static void orderTabAct(Context context, boolean isAfterPayed) {
        Intent intent = getIntentSubTitle(context, OrderTabFragment.class, "我的订单");
        // After payment the page opens on tab 2 and adds FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        // otherwise it opens on tab 0 and adds FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
        intent.putExtra("key_tab", isAfterPayed ? 2 : 0);
        intent.addFlags(isAfterPayed ? Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED : Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(intent);
    }

    /**
     * 订单详情
     *
     * @param context
     * @param orderId
     */
    public static void orderDetailAct(Activity context, int orderId, int source) {
        // Here "key_id" holds an int order id, while the goods and case pages store a String under
        // the same key. The result comes back under Constant.REQUEST_CALLBACK.
        Intent intent = getIntentSubTitle(context, OrderDetailFragment.class, "订单详情");
        intent.putExtra("key_id", orderId);
        intent.putExtra("key_source", source);
        context.startActivityForResult(intent, Constant.REQUEST_CALLBACK);
    }

    /**
     * 订单取消原因
     *
     * @param context
     */
    public static void orderCancelAct(Context context, int orderId) {
        // Started without a result, so the page that opens it gets no callback when the cancel
        // reason is submitted.
        Intent intent = getIntentSubTitle(context, OrderCancelFragment.class, "订单取消原因");
        intent.putExtra("key_id", orderId);
        context.startActivity(intent);
    }

    /**
     * 确认订单
     *
     * @param context
     */
    public static void confirmOrderAct(Context context) {
        // No extras are attached; only the fragment and title are set.
        Intent intent = getIntentSubTitle(context, ConfirmOrderFragment.class, "确认订单");
        context.startActivity(intent);
    }


    public static void intentToInnerBrowserAct(Context context, String title, String htmlUrl) {
        // The title goes under "param_item" and the address under "URL". bannerJump passes a null
        // title.
        Intent intent = new Intent();
        intent.putExtra("param_item", title);
        intent.putExtra("URL", htmlUrl);
        intent.setClass(context, InnerBrowserByTitleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 品牌
     *
     * @param context
     */
    public static void brandListAct(Context context) {
        Intent intent = getIntentSubTitle(context, BrandsFragment.class, "品牌");
        context.startActivity(intent);
    }

    /**
     * 商品
     *
     * @param context
     */
    public static void goodListAct(Context context) {
        Intent intent = getIntentSubTitle(context, GoodsFragment.class, "商品");
        context.startActivity(intent);
    }

    /**
     * Opens the same fragment as cityListAct, with the fixed title "地区".
     */
    public static void areaListAct(Context context) {
        Intent intent = getIntentSubTitle(context, CityListFragment.class, "地区");
        context.startActivity(intent);
    }

    public static void cityListAct(Context context, CityModel city) {
        // city must be non-null. Only its name is passed, and only as the title, so no other city
        // field reaches the fragment.
        Intent intent = getIntentSubTitle(context, CityListFragment.class, city.getName());
        context.startActivity(intent);
    }

    public static void searchAct(Context context) {
        // Same intent as discountSearchActivity.
        Intent intent = getIntentSubTitle(context, SearchFragment.class, null);
        context.startActivity(intent);
    }

    public static void searchChoiceAndModelAct(Context context, int type) {
        Intent intent = getIntentSubTitle(context, ChoiceAndModelSearchFragment.class, null);
        // This extra uses the key "type" without the "key_" prefix that most other pages use.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void searchResultAct(Context context, String title, int type, String type_id, String keywords) {
        Intent intent = getIntentSubTitle(context, SearchResultFragment.class, title);
        // The values are gathered in a Bundle and merged into the intent with putExtras, so the
        // fragment reads them as ordinary extras under "type", "type_id" and "keywords".
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("type_id", type_id);
        bundle.putString("keywords", keywords);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void searchChoiceAndModelResultAct(Context context, String title, int type, String keywords) {
        // Same pattern as searchResultAct, but without "type_id".
        Intent intent = getIntentSubTitle(context, ChoiceAndModelSearchResultFragment.class, title);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("keywords", keywords);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 调用手机上的地图应用进行查看
     *
     * @param context
     * @param endLatLng
     * @param endAddr
     */
    public static void intentToMapApp(Context context, LatLng endLatLng, String endAddr) {
        try {
            // Builds a geo URI from the coordinates: a point at latitude 31.2 and longitude 121.5
            // gives "geo:31.2,121.5". Any installed app that handles ACTION_VIEW for that scheme
            // can open it.
            Uri mUri = Uri.parse("geo:" + endLatLng.latitude + "," + endLatLng.longitude);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            context.startActivity(mIntent);
        } catch (Exception e) {
            // Reached when startActivity finds no app for the URI, or when endLatLng is null.
            // Either way the user sees a toast instead of a crash.
            Toast.makeText(context, "您未安装地图，不能查看！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 我的账户
     * @param context
     */
    public static void intentToMyAccount(Context context){
        // The titles of the account, wallet, market and rights-card pages all come from string
        // resources.
        Intent intent = getIntentSubTitle(context,MyAccountFragment.class,context.getResources().getString(R.string.my_account));
        context.startActivity(intent);
    }

    /**
     * 我的钱袋子
     * @param context
     */
    public static void intentToDollar(Context context){
        Intent intent = getIntentSubTitle(context,MyDollarFragment.class,context.getResources().getString(R.string.my_dollar));
        context.startActivity(intent);
    }

    /**
     * 银元商城
     * @param context
     */
    public static void intentToMarket(Context context){
        Intent intent = getIntentSubTitle(context,DollarMarketFragment.class,context.getResources().getString(R.string.str_market));
        context.startActivity(intent);
    }

    /**
     * 我的权益卡
     * @param context
     */
    public static void intentToMyRight(Context context){
        Intent intent = getIntentSubTitle(context,MyRightFragment.class,context.getResources().getString(R.string.my_right));
        context.startActivity(intent);
    }

    /**
     * 权益卡详情
     * @param context
     */
    public static void intentToMyRightDetail(Context context,int user_card_id){
        Intent intent = getIntentSubTitle(context,MyRightDetailFragment.class,context.getResources().getString(R.string.my_right_detail));
        // The card id goes under "user_card_id" as an int.
        intent.putExtra("user_card_id",user_card_id);
        context.startActivity(intent);
    }


    public static void commentsListAct(Context context, String item_id) {
        Intent intent = getIntentSubTitle(context, CommentsFragment.class, "评论");
        // The item id goes under "id", not "key_id".
        intent.putExtra("id", item_id);
        context.startActivity(intent);
    }

    public static void mapDetailActivity(Context context, List<ShopModel> nearshop) {
        // Uses the untitled SubActivity host. The cast works only if the list passed in is itself
        // Serializable, such as an ArrayList, and its ShopModel items must be serializable for the
        // intent to be sent.
        Intent intent = getIntentSub(context, MapFragment.class);
        intent.putExtra("key_obj", (Serializable) nearshop);
        context.startActivity(intent);
    }

    /**
     * 提现主页面
     */
    public static void withDrawActivity(Fragment fragment){
        // Started from the fragment, so the result comes back to that fragment's onActivityResult
        // with request code 3. The fragment must be attached, because getActivity() supplies the
        // Context. The three withdraw-related pages use codes 1, 2 and 3 to tell their results
        // apart.
        Intent intent = getIntentSubTitle(fragment.getActivity(),WithDrawFragment.class,"申请提现");
        fragment.startActivityForResult(intent,3);

    }

    /**
     * 提现结果
     */
    public static void withDrawResultActivity(Fragment fragment,String bankCard,String money){
        // The bank card and amount are passed as strings under "bank_card" and "money". The result
        // returns with request code 2.
        Intent intent = getIntentSubTitle(fragment.getActivity(),WithDrawResultFragment.class,"提现结果");
        intent.putExtra("bank_card",bankCard);
        intent.putExtra("money",money);
        fragment.startActivityForResult(intent,2);
    }

    /**
     * 输入银行卡号
     */
    public static void inputBankCardActivity(Fragment fragment){
        // Result returns with request code 1. This is the same fragment zuanYinYuanActivity opens,
        // here with a different title.
        Intent intent = getIntentSubTitle(fragment.getActivity(),InputCardNumberFragment.class,"输入银行卡号");
        fragment.startActivityForResult(intent,1);
    }
    /**
     * 发起退款页面
     */
    public static void drawBackAct(Context context, int orderId) {
        // Started without a result. The order id goes under "key_id" as an int.
        Intent intent = getIntentSubTitle(context, DrawBackFragment.class, "申请退款");
        intent.putExtra("key_id", orderId);
        context.startActivity(intent);
    }

    /**
     * 首页banner的跳转
     *
     * @param context
     * @param flag    1:打开网页地址，2:应用内跳转
     * @param tagId   应用内跳转的目标tag或商品id
     * @param type    1:跳转至折扣、装修的相应tag或样板间、选装指南，2:跳转至商品详情页
     * @param htmlUrl
     */
    public static void bannerJump(Context context, int flag, int tagId, int type, String htmlUrl) {
        // flag 1 opens the web address in the in-app browser with no title. flag 2 jumps inside
        // the app. Any other flag does nothing.
        if (flag == 1) {
            intentToInnerBrowserAct(context, null, htmlUrl);
        } else if (flag == 2) {
            if (type == 1) {
                // For type 1, tagId picks the target. 1 and 2 broadcast ACTION_DISCOUNT with index
                // 0 or 1; 5 and 6 broadcast ACTION_DECORATION with index 0 or 1; 3 opens model
                // rooms; 4 opens the choice guide; any other id does nothing. For example, tagId 6
                // sends ACTION_DECORATION with "dicount_index" 1.
                Intent intent = new Intent();
                switch (tagId) {
                    case 1:
                        intent.setAction(MainActivity.ACTION_DISCOUNT);
                        intent.putExtra("dicount_index", 0);
                        // Sent through LocalBroadcastManager, so only receivers registered with it
                        // in this process get the broadcast. The receiver must read the key
                        // spelled exactly "dicount_index".
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 2:
                        intent.setAction(MainActivity.ACTION_DISCOUNT);
                        intent.putExtra("dicount_index", 1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 5:
                        intent.setAction(MainActivity.ACTION_DECORATION);
                        intent.putExtra("dicount_index", 0);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 6:
                        intent.setAction(MainActivity.ACTION_DECORATION);
                        intent.putExtra("dicount_index", 1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case 3:
                        modelRoomActivity(context);
                        break;
                    case 4:
                        choiceHelpActivity(context);
                        break;
                    default:
                        break;
                }
            } else if (type == 2) {
                // For type 2, tagId is treated as a goods id: 1024 becomes "1024" and opens the
                // goods detail page as type 4.
                goodsDetailAct(context, String.valueOf(tagId), 4);
            }
        }
    }
    /**
     * 从支付页面返回后设置一个状态，用来获取刚支付的订单信息
     * @param context
     */
    public static void jumpToPayedCallback(Activity context) {
        // Only sets the result; it does not call finish. The caller must finish this activity for
        // RESULT_OK and "key_pay_callback" = true to reach the page that started it for a result.
        Intent intent = new Intent();
        intent.putExtra("key_pay_callback",true);
        context.setResult(Activity.RESULT_OK,intent);
    }
}

/*
 * Opens brand and goods detail screens the ways the app does, from a home feed card or through
 * JumpUtil.goodsDetailAct, and checks content, map, phone, cart and buying against the test
 * server. The public helpers are shared with other test classes. The opening helpers return once
 * the detail title has text, and logIn returns once Variable reports a login. Buying starts logged
 * out: the first tap starts LoginActivity, logIn completes it, and the next tap opens the quantity
 * dialog. The order-check test uses a second buyer, acting only through the server API, to change
 * stock while the dialog is open.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.core.android.dialog.BaseDialog;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.model.MainBrandAndGoodsModel;
import com.dalrivan.yztianxia.model.ObjectModel;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;
import com.dalrivan.yztianxia.view.ShopCarEditDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Brand and goods detail (jobs.md §3.1, 3.2, 3.5, 3.6), opened from the home feed as a user opens it. */
public class GoodsDetailFragmentTest extends AppTestCase {

    // ---- helpers shared with MapFragmentTest and ShopCarEditDialogTest ----

    /** Home → the feed row of card {@code id} → the detail screen, with its reply shown. */
    public static SubActivityTitle openFromHome(String id) throws Exception {
        // The feed is pulled to refresh, then it must hold at least two entries past the headers;
        // with one header, getCount must reach 3.
        MainActivity main = MainFragmentTest.launch();
        View feed = main.findViewById(R.id.listview);
        final ListView list = list(feed);
        drag(feed, true);
        idleUntil(() -> list.getCount() > list.getHeaderViewsCount() + 1);
        // Only rows whose ObjectModel wraps a MainBrandAndGoodsModel are cards. The first card
        // with a matching id is clicked, and its started intent is shown at once.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ObjectModel && ((ObjectModel) item).getObj() instanceof MainBrandAndGoodsModel
                    && id.equals(((MainBrandAndGoodsModel) ((ObjectModel) item).getObj()).getId())) {
                list.performItemClick(null, i, 0);
                return showDetail(shadowOf(main).getNextStartedActivity());
            }
        }
        // Reaching this line means no card on the refreshed feed had the id.
        throw new AssertionError("card " + id + " is not on the home feed");
    }

    /** Card 1001's detail from home, the user standing about 90 m from the brand's second shop. */
    public static SubActivityTitle openBrand1001BySecondShop() throws Exception {
        // The user's position is passed as system properties. They are cleared in finally so that
        // later openings, even after a failure, do not inherit it.
        System.setProperty("baidu.lat", "29.5050");
        System.setProperty("baidu.lng", "106.5110");
        try {
            return openFromHome("1001");
        } finally {
            System.clearProperty("baidu.lat");
            System.clearProperty("baidu.lng");
        }
    }

    /** The detail of card {@code id} as the app opens it from elsewhere (cart, order items): goodsDetailAct(id, 3). */
    public static SubActivityTitle openBrand(String id) throws Exception {
        // Any set-up Activity can act as the caller, because only the intent that goodsDetailAct
        // starts is used.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.goodsDetailAct(from, id, 3);
        return showDetail(shadowOf(from).getNextStartedActivity());
    }

    static SubActivityTitle showDetail(Intent intent) throws Exception {
        final SubActivityTitle detail = open(intent);
        // The screen counts as shown once the title view has text, meaning the detail reply has
        // been applied.
        idleUntil(() -> text(detail, R.id.fragment_brand_detail_title_view).length() > 0);
        return detail;
    }

    /** Another buyer, logged in through the server's API only; answers the login reply's res (uid, uuid). */
    public static JSONObject otherBuyer() throws Exception {
        // newUser supplies a fresh tel, and logging it in through the API returns the uid and uuid
        // that raw order calls need.
        return api("User/login", "tel", newUser(), "pwd", "abc123").getJSONObject("res");
    }

    /** The app's login screen, filled in and sent; afterwards Variable holds uid/uuid. */
    public static void logIn(Intent loginIntent, String tel) throws Exception {
        // The intent must really target LoginActivity. It is built with that intent so the login
        // screen gets its extras, and the method returns only once Variable reports a login.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.login_main_username_edt)).setText(tel);
        ((TextView) login.findViewById(R.id.login_main_pwd_edt)).setText("abc123");
        login.findViewById(R.id.login_main_login_btn).performClick();
        idleUntil(() -> Variable.getInstance().isLogin());
    }

    /** The dialog the buy or cart button opens (ShopCarEditDialog). */
    public static Dialog tapBuy(Activity detail, int button) {
        detail.findViewById(button).performClick();
        // The latest dialog is taken. If a login redirect had happened instead, the instanceof
        // check would fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShopCarEditDialog);
        return dialog;
    }

    // ---- jobs ----

    @Test
    public void viewBrandDetail() throws Exception {
        // The user stands by the brand's second shop, so the server puts that shop first.
        SubActivityTitle detail = openBrand1001BySecondShop();
        assertEquals("品牌详情页", text(detail, R.id.tv_title));
        // The image pager holds two pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("欧雅橱柜 全屋定制权益卡", text(detail, R.id.fragment_brand_detail_title_view));
        assertEquals("¥ 50.00", text(detail, R.id.fragment_brand_detail_price_view));
        assertTrue(text(detail, R.id.fragment_brand_detail_rest_view).matches("已成交\\d+张"));
        assertTrue(text(detail, R.id.fragment_brand_detail_rest2_view).matches("用户共省[\\d.]+元"));
        assertTrue(text(detail, R.id.fragment_brand_detail_usetime_view).matches("\\d{4}.\\d\\d.\\d\\d-\\d{4}.\\d\\d.\\d\\d"));
        // The nearest shop is the one named both in the nearby title and in the address line.
        assertEquals("欧雅橱柜 居然之家店", text(detail, R.id.fragment_goods_detail_nearby_titleview));
        assertEquals("欧雅橱柜 居然之家店", text(detail, R.id.fragment_brand_detail_adress_view));

        BaiduMap map = ((MapView) detail.findViewById(R.id.fragment_goods_detail_mapView)).getMap();
        // The map holds three overlays. The first is a marker for the nearest shop, the map is
        // centred on its latitude (within 1e-9), and the zoom is 14.
        assertEquals(3, map.getOverlays().size());
        Marker first = (Marker) map.getOverlays().get(0);
        assertEquals("欧雅橱柜 居然之家店", first.getTitle());
        assertEquals(first.getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(14f, map.getMapStatus().zoom, 0);

        // Scrolling to the list's end asks for related goods.
        final ListView rows = list(detail);
        // Pushing at the list's end loads related goods after the headers, and the first of them
        // is card 2001.
        drag(rows, false);
        idleUntil(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        Object related = rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("2001", ((MainBrandAndGoodsModel) ((ObjectModel) related).getObj()).getId());
    }

    @Test
    public void callTheShop() throws Exception {
        SubActivityTitle detail = openFromHome("2004");
        detail.findViewById(R.id.fragment_brand_detail_phone_view).performClick();
        // The phone button opens a 提示 dialog showing the number. 呼叫 starts ACTION_DIAL with a tel:
        // URI, which opens the dialer rather than placing the call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(withText(root, "提示"));
        assertNotNull(withText(root, "023-67006001"));
        withText(root, "呼叫").performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-67006001", dial.getDataString());

        // A shop without a number.
        detail = openBrand("1008");
        // Card 1008 has no number, so the button only toasts.
        detail.findViewById(R.id.fragment_brand_detail_phone_view).performClick();
        assertEquals("获取电话号码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addGoodsToTheCart() throws Exception {
        // newUser gives a registered tel that is not logged in, so the first cart tap leads to the
        // login screen.
        String tel = newUser();
        SubActivityTitle detail = openFromHome("2004");
        detail.findViewById(R.id.fragment_brand_detail_shopcar_btn).performClick();
        logIn(shadowOf(detail).getNextStartedActivity(), tel);

        Dialog dialog = tapBuy(detail, R.id.fragment_brand_detail_shopcar_btn);
        TextView num = (TextView) dialog.findViewById(R.id.shopcar_edit_dialog_num_view);
        assertEquals("加入购物车", ((TextView) dialog.findViewById(R.id.shopcar_edit_dialog_buy_view)).getText().toString());
        // The quantity starts at 1, so one add makes 2, and the server's cart then holds 2 of item
        // 2004.
        dialog.findViewById(R.id.shopcar_edit_dialog_add_view).performClick();
        assertEquals("2", num.getText().toString());
        dialog.findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
        idleUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(2), server.cart(tel).get(2004));
    }

    @Test
    public void buyNow() throws Exception {
        String tel = newUser();
        final SubActivityTitle detail = openFromHome("2007");
        detail.findViewById(R.id.fragment_brand_detail_buy_btn).performClick();
        logIn(shadowOf(detail).getNextStartedActivity(), tel);
        // Stock is read after login and before buying, so the order must lower it by exactly one.
        int stock = server.stock(2007);

        Dialog dialog = tapBuy(detail, R.id.fragment_brand_detail_buy_btn);
        assertEquals("立即购买", ((TextView) dialog.findViewById(R.id.shopcar_edit_dialog_buy_view)).getText().toString());
        dialog.findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
        // The one-element array lets the lambda store the intent it found, because a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);

        // The user's first order is the new one, in state 1. The started intent names it, and the
        // order detail opened from that intent shows its button once loaded.
        int order = server.orders(tel).get(0);
        assertEquals(1, server.orderState(order));
        assertEquals(stock - 1, server.stock(2007));
        assertEquals(order, next[0].getIntExtra("key_id", 0));
        final SubActivityTitle orderDetail = open(next[0]);
        assertEquals("订单详情", text(orderDetail, R.id.tv_title));
        idleUntil(() -> orderDetail.findViewById(R.id.fragment_orderdetail_button).getVisibility() == View.VISIBLE);
    }

    // ---- the order check's branches ----

    @Test
    public void buyNowStopsOnShortStockOrOffTheShelf() throws Exception {
        String tel = newUser();
        JSONObject other = otherBuyer();
        // The second buyer's uid and uuid are used for raw order calls that change stock outside
        // the app.
        String otherUid = other.getString("uid"), otherUuid = other.getString("uuid");

        // Off the shelf (the detail is still reachable from an old order or the cart).
        SubActivityTitle detail = openBrand("1013");
        // Logging in through the redirect, then buying at the dialog's default count, is refused
        // by the server's check for a card off the shelf.
        detail.findViewById(R.id.fragment_brand_detail_buy_btn).performClick();
        logIn(shadowOf(detail).getNextStartedActivity(), tel);
        tapBuy(detail, R.id.fragment_brand_detail_buy_btn).findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
        assertEquals("您的订单中存在已经下架的卡券，请重新下单", shownCheck());

        // Someone else buys one of card 1007 while the user chooses all the stock shown.
        detail = openBrand("1007");
        int stock = server.stock(1007);
        assertTrue("card 1007 has stock left", stock > 0);
        Dialog dialog = tapBuy(detail, R.id.fragment_brand_detail_buy_btn);
        ((TextView) dialog.findViewById(R.id.shopcar_edit_dialog_num_view)).setText(String.valueOf(stock));
        int taken = post("Order/orderadd", "uid", otherUid, "uuid", otherUuid, "areaid", "35",
                "json", goods(1007, 1)).getInt("res");
        // The other buyer's order is cancelled in finally, so its unit goes back whatever the
        // assertions do.
        try {
            dialog.findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
            assertEquals("您的订单中存在剩余数量不足的卡券，请重新下单", shownCheck());
            assertTrue(server.orders(tel).isEmpty());
        } finally {
            post("Order/ordercancel", "uid", otherUid, "uuid", otherUuid, "id", String.valueOf(taken));
        }
        // Cancelling returned the taken unit, and the refused order took none.
        assertEquals(stock, server.stock(1007));
    }

    /** The text of the one-button dialog the order check shows. */
    private static String shownCheck() throws Exception {
        // Waits for a BaseDialog to be the latest dialog, then reads its content text.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        return ((BaseDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}

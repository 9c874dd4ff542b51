/*
 * Tests the cart screen against the test server. It covers filling the cart through
 * Shopcart/updatecart, selection and the running total, and edit mode with quantity steps and
 * delete. It also covers checkout into an order, the dialogs for short or withdrawn cards, the
 * empty cart, view recycling on scroll, and the balance dialog. The order and pay tests import its
 * static helpers: home, openCart, fillCart and row. The totals below show 1001 at 50.00, 1003 at
 * 20.00, 1004 at 30.00 and 2002 at 3280.00.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.android.dialog.BaseDialog;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.shopcar.SharCarBalanceDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (jobs.md §4); its static helpers serve the order tests too. */
public class ShopCarFragmentTest extends AppTestCase {

    /**
     * kidNum holds id and count pairs, which goods turns into the update's json. This sets the
     * server cart directly, without the UI.
     */
    static void fillCart(int... kidNum) throws Exception {
        api("Shopcart/updatecart", "json", goods(kidNum));
    }

    static MainActivity home() {
        // setup runs create, start and resume, so the tabs are live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home → iv_shop → the cart, once its reply has arrived. */
    static SubActivityTitle openCart(MainActivity main) throws Exception {
        main.findViewById(R.id.iv_shop).performClick();
        // next waits for the cart's reply before returning.
        return MainFragmentTest.next(main);
    }

    static View row(Activity a, int i) {
        // Returns the cart list's row i through the row(View, int) helper.
        return row(a.findViewById(R.id.listview), i);
    }

    @Test
    public void viewCartSelectAndOpenDetail() throws Exception {
        loggedIn();
        fillCart(1001, 2, 2002, 1);
        SubActivityTitle cart = openCart(home());
        assertEquals(2, rows(cart.findViewById(R.id.listview)));
        assertEquals("欧雅橱柜 全屋定制权益卡", text(row(cart, 0), R.id.shopcar_edit_item_title_view));
        // Rows start selected, so the total covers both: 2 × 50.00 + 3280.00 = 3380.00.
        assertTrue(((CheckBox) row(cart, 1).findViewById(R.id.shopcar_edit_item_checkbox_view)).isChecked());
        assertEquals("￥3380.00", text(cart, R.id.tv_money));
        View pay = cart.findViewById(R.id.tv_pay);
        assertTrue(pay.isEnabled());

        row(cart, 1).findViewById(R.id.shopcar_edit_item_checkbox_view).performClick();
        // Unselecting 2002 leaves 2 × 50.00.
        assertEquals("￥100.00", text(cart, R.id.tv_money));
        cart.findViewById(R.id.cb_all).performClick();
        // The first tap on cb_all clears every selection, and pay is disabled with nothing chosen.
        // The second tap selects all rows again.
        assertEquals("￥0.00", text(cart, R.id.tv_money));
        assertFalse(pay.isEnabled());
        cart.findViewById(R.id.cb_all).performClick();
        assertEquals("￥3380.00", text(cart, R.id.tv_money));

        tap(cart.findViewById(R.id.listview), 0);
        Intent detail = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals("1001", detail.getStringExtra("key_id"));
        assertEquals(3, detail.getIntExtra("key_type", 0));
    }

    @Test
    public void editQuantitiesWithinStock() throws Exception {
        String tel = loggedIn();
        fillCart(1001, 2, 1004, 3, 1003, 1);
        final SubActivityTitle cart = openCart(home());
        TextView edit = (TextView) cart.findViewById(R.id.tv_title_right);
        assertEquals("编辑全部", edit.getText());
        // Edit mode turns the title button into 完成 and the pay button into 删除.
        edit.performClick();
        assertEquals("完成", edit.getText());
        assertEquals("删除", text(cart, R.id.tv_pay));

        row(cart, 1).findViewById(R.id.shopcar_edit_item_add_view).performClick(); // 1004: at its limit of 3
        // 1003 goes from 1 to 2.
        row(cart, 2).findViewById(R.id.shopcar_edit_item_add_view).performClick();
        for (int i = 0; i < 3; i++) {
            // Three steps down from 2 stop at 0, never below.
            row(cart, 0).findViewById(R.id.shopcar_edit_item_reduce_view).performClick();
        }
        assertEquals("0", text(row(cart, 0), R.id.shopcar_edit_item_num_view));
        assertEquals("3", text(row(cart, 1), R.id.shopcar_edit_item_num_view));
        // 3 × 30.00 + 2 × 20.00 = 130.00, and the 1001 line at 0 adds nothing.
        assertEquals("￥130.00", text(cart, R.id.tv_money));

        // Leaving edit mode saves the counts. The server drops the line at 0 and keeps 1004 and
        // 1003.
        edit.performClick();
        idleUntil(() -> server.cart(tel).size() == 2);
        assertEquals("{1004=3, 1003=2}", server.cart(tel).toString());
        idleUntil(() -> rows(cart.findViewById(R.id.listview)) == 2);
        assertEquals("支付", text(cart, R.id.tv_pay));
    }

    @Test
    public void failedCartUpdateEndsLoading() throws Exception {
        loggedIn();
        fillCart(1001, 2);
        SubActivityTitle cart = openCart(home());
        cart.findViewById(R.id.tv_title_right).performClick();
        // Edit mode was entered while online, so only the save on leaving it fails.
        server.offline = true;
        try {
            cart.findViewById(R.id.tv_title_right).performClick();
            idleUntil(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests offline.
            server.offline = false;
        }
        // The loading view must be hidden even when the request fails.
        assertEquals(View.GONE, cart.findViewById(R.id.page_load).getVisibility());
    }

    @Test
    public void deleteSelectedItems() throws Exception {
        String tel = loggedIn();
        fillCart(1001, 1, 1003, 2);
        final SubActivityTitle cart = openCart(home());
        cart.findViewById(R.id.tv_title_right).performClick();
        // All rows start selected, so toggling 1003 leaves only 1001 to delete.
        row(cart, 1).findViewById(R.id.shopcar_edit_item_checkbox_view).performClick();
        cart.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> server.cart(tel).size() == 1);
        assertEquals("{1003=2}", server.cart(tel).toString());
        idleUntil(() -> rows(cart.findViewById(R.id.listview)) == 1);
    }

    @Test
    public void checkOutSelectedItems() throws Exception {
        String tel = loggedIn();
        fillCart(1001, 1, 1003, 2);
        int stock = server.stock(1001);
        final SubActivityTitle cart = openCart(home());
        // Unselecting 1003 checks out 1001 alone.
        row(cart, 1).findViewById(R.id.shopcar_edit_item_checkbox_view).performClick();
        cart.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderDetailFragment.class.getName(), intent.getStringExtra("key_fragment_type"));
        assertEquals((int) server.orders(tel).get(0), intent.getIntExtra("key_id", 0));
        assertEquals(1, intent.getIntExtra("key_source", 0));
        // The order is created and its stock taken at checkout, before any payment.
        assertEquals(stock - 1, server.stock(1001));
        idleUntil(() -> server.cart(tel).size() == 1);
        assertEquals("{1003=2}", server.cart(tel).toString());
    }

    @Test
    public void checkOutOfCardsShortOrOffTheShelfShowsDialog() throws Exception {
        String tel = loggedIn();
        // The cart holds more cards 1007 than are left, and card 1013, since taken off the shelf.
        fillCart(1007, server.stock(1007) + 1, 1013, 1);
        SubActivityTitle cart = openCart(home());
        cart.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        final BaseDialog shown = (BaseDialog) ShadowDialog.getLatestDialog();
        // With both lines selected, the shortage message comes first.
        assertEquals("您的订单中存在剩余数量不足的卡券，请重新下单", shown.getContentView().getText().toString());

        // Unselecting 1007 leaves 1013, which brings the withdrawn-card message.
        row(cart, 0).findViewById(R.id.shopcar_edit_item_checkbox_view).performClick();
        cart.findViewById(R.id.tv_pay).performClick();
        // The first dialog stays the latest until another appears, so the test waits for a
        // different object.
        idleUntil(() -> ShadowDialog.getLatestDialog() != shown);
        assertEquals("您的订单中存在已经下架的卡券，请重新下单",
                ((BaseDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Neither attempt creates an order.
        assertTrue(server.orders(tel).isEmpty());
    }

    @Test
    public void emptyCartGoesShopping() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.iv_shop).performClick();
        // Logged out, the cart icon starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        SubActivityTitle cart = openCart(main);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.fragment_shopcar_empty_layout).getVisibility());
        cart.findViewById(R.id.fragment_shopcar_empty_btn).performClick();
        // Finishing the cart and switching the main tab take a moment on the looper.
        idleFor(100);
        assertTrue(cart.isFinishing());
        assertEquals(R.id.rb_discount, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void scrollingKeepsEachItemsSelection() throws Exception {
        loggedIn();
        fillCart(1001, 1, 1002, 1, 1003, 1, 1004, 1, 1005, 1, 1006, 1, 1008, 1, 1009, 1);
        SubActivityTitle cart = openCart(home());
        // The eight lines sum to 260.00, and unselecting 1001 takes off its 50.00.
        assertEquals("￥260.00", text(cart, R.id.tv_money));
        // The rows as the screen lays them out (the first four; row() would lay out all eight).
        ListView list = list(cart.findViewById(R.id.listview));
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.shopcar_edit_item_checkbox_view).performClick();
        assertEquals("￥210.00", text(cart, R.id.tv_money));
        // Scrolling to the end binds the first row's view to a selected item further down.
        drag(cart.findViewById(R.id.listview), false);
        // The total must not change when a recycled view is bound to another item.
        assertEquals("￥210.00", text(cart, R.id.tv_money));
    }

    /** Nothing opens the balance dialog yet, so it is shown on a plain screen. */
    @Test
    public void balanceDialogBearsPartialAmounts() {
        // The second argument is the amount due, 12.5.
        SharCarBalanceDialog dialog = new SharCarBalanceDialog(Robolectric.buildActivity(Activity.class).setup().get(), "12.5") {
        };
        dialog.show();
        EditText due = (EditText) dialog.findViewById(R.id.shopcar_balance_layout_yingfu_edt);
        EditText paid = (EditText) dialog.findViewById(R.id.shopcar_balance_layout_shishou_edt);
        TextView debt = (TextView) dialog.findViewById(R.id.shopcar_balance_layout_qiankuan_edt);
        View round = dialog.findViewById(R.id.shopcar_balance_layout_moling_btn);
        // A lone dot in the paid field must not break parsing.
        paid.setText(".");
        paid.setText("10");
        // 12.5 due − 10 paid = 2.5 owed.
        assertEquals("2.5", debt.getText().toString());
        paid.setText("10.");
        due.setText(".");
        // Rounding while the due field holds only a dot must pass without error.
        round.performClick();
        paid.setText("8");
        due.setText("12.5");
        round.performClick();
        // Rounding drops the fraction of 12.5 to leave 12, and the debt follows: 12 − 8 = 4.0.
        assertEquals("12", due.getText().toString());
        assertEquals("4.0", debt.getText().toString());
    }
}

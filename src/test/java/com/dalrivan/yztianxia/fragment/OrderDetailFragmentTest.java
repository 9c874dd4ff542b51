/*
 * Opens an order's detail from the order list and checks its header, its goods rows and the action
 * that suits each state. An unpaid order offers cancel and pay, while paid, refunded and cancelled
 * orders offer only delete. openDetail is shared with the cancel and pay tests. Deletions are
 * confirmed against server.orders.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.openOrders;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.tab;
import static com.dalrivan.yztianxia.fragment.ShopCarFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An order's detail (jobs.md §5.2) and deleting an order (§5.5). */
public class OrderDetailFragmentTest extends AppTestCase {

    /** Taps order r on tab i of the order list; the detail, once loaded. */
    static SubActivityTitle openDetail(SubActivityTitle orders, int i, int r) throws Exception {
        tap(tab(orders, i), r);
        final SubActivityTitle detail = follow(orders);
        // The state text is set only when the detail's reply arrives, so non-empty state text
        // marks a loaded screen.
        idleUntil(() -> text(detail, R.id.fragment_orderdetail_state_view).length() > 0);
        return detail;
    }

    @Test
    public void viewOrderDetailAndOpenAnItem() throws Exception {
        loggedIn();
        // Id and count pairs. Two of 1001 at 50.00 and one of 2002 at 3280.00 give the 3380.00
        // total below, the same sum the cart test shows.
        int id = order(2002, 1, 1001, 2);
        final SubActivityTitle orders = openOrders();
        idleUntil(() -> rows(tab(orders, 0)) == 1);
        SubActivityTitle detail = openDetail(orders, 0, 0);
        assertEquals("订单详情", text(detail, R.id.tv_title));
        assertEquals("待付款", text(detail, R.id.fragment_orderdetail_state_view));
        assertEquals("取消订单", text(detail, R.id.fragment_orderdetail_action_view));
        assertEquals(server.orderNumber(id), text(detail, R.id.fragment_orderdetail_no_view));
        assertEquals("3380.00 元", text(detail, R.id.fragment_orderdetail_price_view));
        // The date has the form yyyy/MM/dd with no time part.
        assertTrue(text(detail, R.id.fragment_orderdetail_time_view).matches("\\d{4}/\\d\\d/\\d\\d"));
        // The pay button shows for this unpaid order and is hidden for the settled ones below.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fragment_orderdetail_button).getVisibility());

        View items = detail.findViewById(R.id.listview);
        assertEquals(2, rows(items));
        assertEquals("欧雅橱柜 全屋定制权益卡", text(row(items, 1), R.id.item_order_title_view));
        // Row 0 is 2002, so row 1 is the 1001 line with its count of 2.
        assertEquals("x  2", text(row(items, 1), R.id.item_order_account_view));
        tap(items, 1);
        Intent goods = shadowOf(detail).getNextStartedActivity();
        // The goods detail receives its id as a string extra, while the order screens use int
        // extras.
        assertEquals(GoodsDetailFragment.class.getName(), goods.getStringExtra("key_fragment_type"));
        assertEquals("1001", goods.getStringExtra("key_id"));
    }

    @Test
    public void deletePaidRefundedOrCancelledOrders() throws Exception {
        String tel = loggedIn();
        // Three orders of 1003 are made: one paid, one paid and then refunded, and one cancelled.
        // Newest first, they read 已取消, 已退款, 已付款, the order the loop expects.
        pay(order(1003, 1));
        pay(order(1003, 1));
        refundNewestVoucher();
        post("Order/ordercancel", "id", String.valueOf(order(1003, 1)));
        final SubActivityTitle orders = openOrders();
        idleUntil(() -> rows(tab(orders, 0)) == 3);
        for (String state : new String[] {"已取消", "已退款", "已付款"}) {
            // Each delete must shrink the list by one, so the count is taken before it.
            final int left = rows(tab(orders, 0)) - 1;
            // server.orders lists the newest order first, matching row 0.
            int id = server.orders(tel).get(0);
            SubActivityTitle detail = openDetail(orders, 0, 0);
            assertEquals(state, text(detail, R.id.fragment_orderdetail_state_view));
            assertEquals(View.GONE, detail.findViewById(R.id.fragment_orderdetail_button).getVisibility());
            assertEquals("删除订单", text(detail, R.id.fragment_orderdetail_action_view));
            detail.findViewById(R.id.fragment_orderdetail_action_view).performClick();
            idleUntil(detail::isFinishing);
            assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
            assertFalse(server.orders(tel).contains(id));
            idleUntil(() -> rows(tab(orders, 0)) == left);
        }
    }
}

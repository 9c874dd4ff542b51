/*
 * Cancels an unpaid order from its detail and then records a reason. The detail's action button
 * cancels the order on the server and restocks the card. As the detail finishes, it starts the
 * reason screen with the order id. Server state is checked directly through server and the
 * order-info API.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.OrderDetailFragmentTest.openDetail;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.openOrders;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.tab;
import static com.dalrivan.yztianxia.fragment.ShopCarFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Cancelling an order and giving a reason (jobs.md §5.4). */
public class OrderCancelFragmentTest extends AppTestCase {

    @Test
    public void cancelOrderWithReason() throws Exception {
        loggedIn();
        // One card of 1003, left unpaid, so the order appears once on tab 1.
        int id = order(1003, 1);
        // Stock is read after ordering, so the cancel must raise it by exactly the one card.
        int stock = server.stock(1003);
        final SubActivityTitle orders = openOrders();
        idleUntil(() -> rows(tab(orders, 1)) == 1);
        SubActivityTitle detail = openDetail(orders, 1, 0);
        detail.findViewById(R.id.fragment_orderdetail_action_view).performClick();
        idleUntil(detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // State 4 is what the server holds for this order after the cancel.
        assertEquals(4, server.orderState(id));
        assertEquals(stock + 1, server.stock(1003));
        // The unpaid tab refreshes without the order once it is cancelled.
        idleUntil(() -> rows(tab(orders, 1)) == 0);

        // The detail starts the reason screen as it closes, and the test opens it from that
        // intent.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("key_id", 0));
        SubActivityTitle cancel = open(intent);
        assertEquals("订单取消原因", text(cancel, R.id.tv_title));
        View reasons = cancel.findViewById(R.id.listview);
        assertEquals("不想买了", text(row(reasons, 0), R.id.item_order_cancel_title));

        cancel.findViewById(R.id.order_cancel_btn).performClick();
        // Submitting with nothing ticked only shows a toast.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        tap(reasons, 0);
        assertTrue(((CheckBox) row(reasons, 0).findViewById(R.id.item_order_cancel_checkbox)).isChecked());
        cancel.findViewById(R.id.order_cancel_btn).performClick();
        idleUntil(cancel::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The reason's text, not its row index, is stored as the order's cancelmessage.
        assertEquals("不想买了", post("Order/orderinfo", "id", String.valueOf(id))
                .getJSONObject("res").getString("cancelmessage"));
    }
}

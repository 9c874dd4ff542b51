/*
 * Pays an unpaid order from its detail screen. openPay goes from the list to the detail to the pay
 * screen, and payByWeChat taps pay and runs the WXPayEntryActivity that the WeChat API starts.
 * WXAPIFactory.setPaid switches whether that payment succeeds, and finally resets it so later
 * tests see failure again. On success, the test plays the payment service's notice to the server.
 * It then hands each closing screen's result back by hand, from pay to detail to list.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.OrderDetailFragmentTest.openDetail;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.openOrders;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.pager;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.show;
import static com.dalrivan.yztianxia.fragment.OrderTabFragmentTest.tab;
import static com.dalrivan.yztianxia.fragment.ShopCarFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying an order by WeChat or Alipay (jobs.md §5.3). */
public class PayOrderFragmentTest extends AppTestCase {

    /** The order list's waiting order → its detail → the pay screen. */
    private static SubActivityTitle[] openPay(SubActivityTitle orders) throws Exception {
        // Tab 1 is the unpaid tab, and row 0 is its only order.
        SubActivityTitle detail = openDetail(orders, 1, 0);
        detail.findViewById(R.id.fragment_orderdetail_button).performClick();
        return new SubActivityTitle[] {detail, follow(detail)};
    }

    /** Taps pay; WeChat answers by starting the app's WXPayEntryActivity, which runs. */
    private static Activity payByWeChat(final SubActivityTitle pay) throws Exception {
        // With the second channel's checkbox unticked, this button pays by WeChat.
        pay.findViewById(R.id.fragment_payorder_balance_btn).performClick();
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // follow with a class builds that activity from the started intent, so it runs and reports
        // the result.
        return follow(pay, WXPayEntryActivity.class);
    }

    @Test
    public void unpaidByWeChatOrAlipay() throws Exception {
        loggedIn();
        int id = order(1003, 1);
        final SubActivityTitle orders = openOrders();
        idleUntil(() -> rows(tab(orders, 1)) == 1);
        SubActivityTitle pay = openPay(orders)[1];
        assertEquals(server.orderNumber(id), text(pay, R.id.fragment_payorder_no_tv));
        // One card of 1003 costs 20.00.
        assertEquals("20.00 元", text(pay, R.id.fragment_payorder_money_tv));

        Activity weChat = payByWeChat(pay);
        // Both toasts appear, first the call to WeChat and then its failure, and the entry
        // activity closes itself.
        assertTrue(ShadowToast.showedToast("正在呼起微信"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());

        // The reset keeps the later wait from matching the earlier WeChat failure toast.
        ShadowToast.reset();
        pay.findViewById(R.id.fragment_payorder_alipay_checkbox).performClick();
        pay.findViewById(R.id.fragment_payorder_balance_btn).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment keeps the pay screen open and leaves the order unpaid, in state 1.
        assertFalse(pay.isFinishing());
        assertEquals(1, server.orderState(id));
    }

    @Test
    public void paidByWeChatOpensThePaidTab() throws Exception {
        WXAPIFactory.setPaid(true);
        try {
            loggedIn();
            int id = order(1003, 1);
            final SubActivityTitle orders = openOrders();
            // 待付款: 已付款 beside it loads too, and finds nothing yet.
            show(orders, 1);
            idleUntil(() -> rows(tab(orders, 1)) == 1);
            // 300 ms lets the neighbouring tab's empty reply land before the list is left.
            idleFor(300);
            SubActivityTitle[] screens = openPay(orders);
            Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
            // The list is paused here and resumed below, the lifecycle it would go through while
            // the detail covers it.
            host.callActivityOnPause(orders);
            final SubActivityTitle detail = screens[0], pay = screens[1];
            payByWeChat(pay);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            // The payment service tells the server.
            assertEquals(200, post("Pay/notify", "ordernum", server.orderNumber(id), "channel", "wechat").getInt("code"));
            // After the notice, the server holds the order as paid, state 2.
            assertEquals(2, server.orderState(id));

            idleUntil(pay::isFinishing);
            // Robolectric does not deliver activity results by itself, so each result is passed on
            // by hand. The detail closes on the pay screen's result.
            shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            assertTrue(detail.isFinishing());
            shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
            host.callActivityOnResume(orders);
            // After both results and the resume, the list sits on tab 2, the paid tab, which
            // reloads with the order.
            assertEquals(2, pager(orders).getCurrentItem());
            idleUntil(() -> rows(tab(orders, 2)) == 1);
            assertEquals("已付款", text(row(tab(orders, 2), 0), R.id.item_order_state_view));
        } finally {
            WXAPIFactory.setPaid(false);
        }
    }
}

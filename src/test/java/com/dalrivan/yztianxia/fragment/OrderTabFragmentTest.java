/*
 * Exercises the order list: a pager of status tabs, each an OrderFragment with its own list,
 * reached from the Mine tab's first menu row. The static helpers open the screen, fetch a tab's
 * list and switch tabs, and the detail, cancel and pay tests reuse them. The test builds orders of
 * each state, then checks paging, per-state rows and buttons, and how back behaves on each tab.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.ShopCarFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;

import org.junit.Test;

/** My orders by status (jobs.md §5.1). */
public class OrderTabFragmentTest extends AppTestCase {

    /** Mine → "我的订单": the order tabs, or null when the login screen opened instead. */
    static SubActivityTitle openOrders(MainActivity main) throws Exception {
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        // The Mine fragment needs a moment on the looper before its list can take the click.
        idleFor(50);
        ((ListView) main.findViewById(R.id.fragment_mine_listview)).performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // A logged-out user gets the login screen, which is reported as null.
        return next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? null
                : open(next);
    }

    static SubActivityTitle openOrders() throws Exception {
        return openOrders(home());
    }

    static ViewPager pager(SubActivityTitle orders) {
        return (ViewPager) orders.findViewById(R.id.pager_view);
    }

    /** The list of tab i. */
    static View tab(SubActivityTitle orders, int i) {
        // instantiateItem hands back the pager's fragment for page i, whose view holds that tab's
        // list.
        return ((OrderFragment) pager(orders).getAdapter().instantiateItem(pager(orders), i)).getView()
                .findViewById(R.id.listview);
    }

    static void show(SubActivityTitle orders, int i) throws Exception {
        pager(orders).setCurrentItem(i);
        // The new page's fragment loads its list after the switch, and 50 ms lets it start.
        idleFor(50);
    }

    @Test
    public void viewOrdersByStatus() throws Exception {
        MainActivity main = home();
        // Logged out, the order list is never reached.
        assertEquals(null, openOrders(main));
        loggedIn();
        // 1 paid, 19 cancelled and 1 waiting order make 21. Tab 0 shows all orders, 20 per page.
        int paid = order(1003, 1);
        pay(paid);
        for (int i = 0; i < 19; i++) {
            post("Order/ordercancel", "id", String.valueOf(order(1003, 1)));
        }
        int waiting = order(1001, 2, 1003, 1);
        final SubActivityTitle orders = openOrders(main);

        idleUntil(() -> rows(tab(orders, 0)) == 20);
        View first = row(tab(orders, 0), 0);
        assertEquals("待付款", text(first, R.id.item_order_state_view));
        assertEquals("欧雅橱柜 全屋定制权益卡", text(first, R.id.item_order_title_view));
        assertEquals("共2件商品", text(first, R.id.item_order_bottom_account_view));
        // 2 × 50.00 for 1001 plus 20.00 for 1003 makes the 120.00.
        assertEquals("实付：120.00", text(first, R.id.item_order_bottom_price_view));
        assertEquals("已取消", text(row(tab(orders, 0), 1), R.id.item_order_state_view));
        // Scrolling to position 20 brings the end into view, so the pull-up loads the 21st order.
        list(tab(orders, 0)).setSelection(20);
        drag(tab(orders, 0), false);
        idleUntil(() -> rows(tab(orders, 0)) == 21);

        show(orders, 1);
        idleUntil(() -> rows(tab(orders, 1)) == 1);
        // The row's button opens the detail for that order's id.
        row(tab(orders, 1), 0).findViewById(R.id.item_order_btn_view).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals(waiting, detail.getIntExtra("key_id", 0));
        // Back on a tab other than the first does not close the screen.
        orders.onBackPressed();
        assertFalse(orders.isFinishing());

        show(orders, 2);
        idleUntil(() -> rows(tab(orders, 2)) == 1);
        assertEquals("已付款", text(row(tab(orders, 2), 0), R.id.item_order_state_view));
        // A paid order's row has no button bar.
        assertEquals(View.GONE, row(tab(orders, 2), 0).findViewById(R.id.item_order_btn_layout).getVisibility());
        tap(tab(orders, 2), 0);
        assertEquals(paid, shadowOf(orders).getNextStartedActivity().getIntExtra("key_id", 0));

        show(orders, 0);
        // On the first tab, back closes the screen.
        orders.onBackPressed();
        assertTrue(orders.isFinishing());
    }
}

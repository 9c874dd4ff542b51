/*
 * Tests the account screen and holds helpers that MyDollarFragmentTest and others import. The
 * helpers build a fragment's screen from an intent, hold the Volley queue while a screen leaves,
 * scroll a list to its top, fail a push while the server is offline, and seed deal records. deals
 * and failedPageComesAtTheNextPush belong together. The latter expects exactly the 25 records of
 * deals(25), with the refund, the oldest record, at row 24.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.app.EasyDecorationApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My account; also the helpers of the other issue-9 tests (screens). */
public class MyAccountFragmentTest extends AppTestCase {

    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A fragment's screen as JumpUtil builds it, with extras. */
    static SubActivityTitle screen(Class<?> fragment, String title, Bundle extras) {
        return build(fragment, title, extras).get();
    }

    static ActivityController<SubActivityTitle> build(Class<?> fragment, String title, Bundle extras) {
        // The extras are added first and the title and fragment type after, so same-named keys in
        // extras are overwritten.
        return Robolectric.buildActivity(SubActivityTitle.class, new Intent(RuntimeEnvironment.getApplication(),
                SubActivityTitle.class).putExtras(extras).putExtra("key_title", title)
                .putExtra("key_fragment_type", fragment.getName())).setup();
    }

    /** Holds the network while act sends a request and leaves its screen; then lets the reply come. */
    static void replyAfter(Runnable act) throws Exception {
        RequestQueue queue = EasyDecorationApp.getInstance().getRequestQueue();
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        final boolean[] done = {false};
        queue.addRequestFinishedListener(request -> done[0] = true);
        // Stopping the queue keeps act's request waiting, so the screen is gone before any reply.
        // start then lets the reply reach a destroyed screen.
        queue.stop();
        act.run();
        queue.start();
        idleUntil(() -> done[0]);
    }

    static void leave(ActivityController<?> screen) {
        // Runs the screen through to destroyed, as leaving it would.
        screen.pause().stop().destroy();
    }

    /** The user scrolls back to the top of the list. */
    static void top(View list) {
        list(list).setSelection(0);
        // Idling a full second lets the scroll settle and any delayed posts run before the next
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pushes from the top to the list's end while the server is down, until its failures show. */
    static void failedPush(View list) throws Exception {
        ShadowToast.reset();
        server.offline = true;
        try {
            top(list);
            drag(list, false);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // The extra 500 ms lets the rest of the failure handling run after its first toast.
            idleFor(500);
        } finally {
            server.offline = false;
        }
    }

    /** A failed push keeps the 20 deals shown; the next push brings the other 5 of deals(25). */
    static void failedPageComesAtTheNextPush(final View list) throws Exception {
        failedPush(list);
        assertEquals(20, rows(list));
        top(list);
        drag(list, false);
        // 20 + 5 = 25. Newest first, so row 24 is the refund, the first record deals made.
        idleUntil(() -> rows(list) == 25);
        assertEquals("卡券退款：欧雅 不锈钢整体橱柜3延米", text(row(list, 24), R.id.tradeType));
    }

    /** n deal records of the logged-in user, newest first: n - 1 withdrawals, then a refund. */
    static void deals(int n) throws Exception {
        // Paying and refunding order 2001 gives the one refund record. Each withdrawal after that
        // adds one record of 20 to the bound card.
        pay(order(2001, 1));
        refundNewestVoucher();
        api("User/cardnumberadd", "cardholder", "王五", "cardnumber", "6222000011112222");
        for (int i = 1; i < n; i++) {
            api("User/withdrawal", "amount", "20", "cardholder", "王五", "cardnumber", "6222000011112222");
        }
    }

    @Test
    public void accountShowsBalanceAndDeals() throws Exception {
        String tel = loggedIn();
        pay(order(1003, 1));
        refundNewestVoucher();
        // Refunding the 1003 voucher credits 20.0 to the server balance, which the header and the
        // account screen must show.
        assertEquals(20.0, server.balance(tel), 0.001);

        final MainActivity main = mineTab();
        // The Mine header loads the balance from the server, so the test waits for it before
        // opening the account.
        idleUntil(() -> text(main, R.id.fragment_mine_account_tv).equals("20.00元"));
        main.findViewById(R.id.fragment_mine_account_layout).performClick();
        SubActivityTitle account = follow(main);
        assertEquals("我的账户", text(account, R.id.tv_title));
        assertEquals("20.00", text(account, R.id.IntegralTv));
        final ListView list = list(account);
        idleUntil(() -> rows(list) == 1);
        assertEquals("卡券退款：华瓷瓷砖 满减权益卡", text(row(list, 0), R.id.tradeType));
        assertEquals("+20.00", text(row(list, 0), R.id.tradeSize));

        account.findViewById(R.id.AccountWithdrawTips).performClick();
        Intent notice = shadowOf(account).getNextStartedActivity();
        assertEquals("提现须知", notice.getStringExtra("param_item"));
        assertEquals(server.baseUrl() + "view/notice.html", notice.getStringExtra("URL"));
    }

    @Test
    public void aFailedPageOfDealsComesAtTheNextPush() throws Exception {
        loggedIn();
        deals(25);
        SubActivityTitle account = screen(MyAccountFragment.class, "我的账户", new Bundle());
        final View list = account.findViewById(R.id.listview);
        idleUntil(() -> rows(list) == 20);
        failedPageComesAtTheNextPush(list);
    }

    @Test
    public void listsLeftWhileTheirLoadFails() throws Exception {
        loggedIn();
        server.offline = true;
        try {
            // Each screen is built and destroyed while its request is held and the server is
            // offline. The test passes if the failure reply that lands afterwards throws nothing.
            for (Class<?> screen : new Class<?>[] {MyAccountFragment.class, MyDollarFragment.class, DollarMarketFragment.class}) {
                replyAfter(() -> leave(build(screen, "", new Bundle())));
            }
        } finally {
            server.offline = false;
        }
    }
}

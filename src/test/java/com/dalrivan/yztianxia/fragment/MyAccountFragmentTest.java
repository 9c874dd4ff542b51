package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        return open(new Intent(RuntimeEnvironment.getApplication(), SubActivityTitle.class).putExtras(extras)
                .putExtra("key_title", title).putExtra("key_fragment_type", fragment.getName()));
    }

    @Test
    public void accountShowsBalanceAndDeals() throws Exception {
        String tel = loggedIn();
        pay(order(1003, 1));
        refundNewestVoucher();
        assertEquals(20.0, server.balance(tel), 0.001);

        final MainActivity main = mineTab();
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
}

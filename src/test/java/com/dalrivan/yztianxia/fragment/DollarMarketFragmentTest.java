package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;

/** The dollar market: its 抽奖 and 兑换 pages, the brands of 兑换 page by page. */
public class DollarMarketFragmentTest extends AppTestCase {

    @Test
    public void exchangePagesThroughBrandsAgainAfterARefreshOrAFailedPage() throws Exception {
        // The test needs total between 21 and 40: one full page of 20 rows, then the rest on one
        // push.
        final int all = api("Brand/brandlist").getInt("total");
        SubActivityTitle market = screen(DollarMarketFragment.class, "银元商城", new Bundle());
        ViewPager pager = (ViewPager) market.findViewById(R.id.pager_view);
        assertEquals(0, pager.getCurrentItem());
        // rb_dh switches the pager to its second page, 兑换.
        market.findViewById(R.id.rb_dh).performClick();
        assertEquals(1, pager.getCurrentItem());
        final View list = market.findViewById(R.id.listview);
        idleUntil(() -> rows(list) == 20);
        drag(list, false);
        idleUntil(() -> rows(list) == all);

        // A refresh after the short last page pages on again.
        top(list);
        drag(list, true);
        idleUntil(() -> rows(list) == 20);
        drag(list, false);
        idleUntil(() -> rows(list) == all);

        // A page that fails comes at the next push.
        top(list);
        drag(list, true);
        idleUntil(() -> rows(list) == 20);
        // After a failed page the count stays at 20; scrolling back and pushing again must still
        // reach the total.
        failedPush(list);
        top(list);
        drag(list, false);
        idleUntil(() -> rows(list) == all);
    }
}

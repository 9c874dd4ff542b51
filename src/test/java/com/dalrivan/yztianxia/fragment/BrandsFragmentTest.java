package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.MainActivityTest;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Brand list on the 优惠 tab (jobs.md §2.1): Brand/brandlist for the city, load-more, a row opens the brand. */
public class BrandsFragmentTest extends AppTestCase {

    /**
     * The failed load-more comes before any successful one, so the retry after it must still ask
     * for page 2.
     */
    @Test
    public void browseBrandsLoadMoreAndOpenOne() throws Exception {
        MainActivity main = launch();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discount);
        // Gives the tab change time to add the "discount" fragment before it is looked up by tag.
        idleFor(100);
        final View tab = main.getSupportFragmentManager().findFragmentByTag("discount").getView();
        idleUntil(() -> rows(tab) > 0);
        // 重庆 has 23 brand cards on sale: a page of 20, then the rest at the list's end, then no more.
        assertEquals(20, rows(tab));
        // A load-more that fails (no network) leaves the list, and the next one asks for page 2 again.
        server.offline = true;
        // The finally puts the server back online even when the drag throws, so later steps do not
        // run offline.
        try {
            drag(tab.findViewById(R.id.listview), false);
            idleFor(1000);
        } finally {
            server.offline = false;
        }
        assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
        // The failed page neither clears the list nor appends to it.
        assertEquals(20, rows(tab));
        drag(tab.findViewById(R.id.listview), false);
        idleUntil(() -> rows(tab) == 23);
        // A further drag after the last 3 rows must load nothing. A fixed idle is used because
        // there is no change to wait for.
        drag(tab.findViewById(R.id.listview), false);
        idleFor(300);
        assertEquals(23, rows(tab));
        // Back to the top and a pull to refresh: page 1 again, then the rest at the list's end again.
        list(tab).setSelection(0);
        drag(tab.findViewById(R.id.listview), true);
        drag(tab.findViewById(R.id.listview), true);
        // The refresh replaces all 23 rows with page 1, so the count drops back to exactly 20.
        idleUntil(() -> rows(tab) == 20);
        drag(tab.findViewById(R.id.listview), false);
        idleUntil(() -> rows(tab) == 23);

        tap(tab, find(tab, "悦榻床垫 好眠权益卡"));
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getName(), brand.getStringExtra("key_fragment_type"));
        assertEquals("1012", brand.getStringExtra("key_id"));
        assertEquals("品牌详情页", brand.getStringExtra("key_title"));
    }

    @Test
    public void pullShowsEachBannerOnce() throws Exception {
        // Started from the launcher: the server's init document, with one brand banner.
        MainActivity main = MainActivityTest.start();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discount);
        idleFor(100);
        final View tab = main.getSupportFragmentManager().findFragmentByTag("discount").getView();
        idleUntil(() -> rows(tab) > 0);
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // Counts attached banner pages, not just adapter items, so a banner added twice by the
        // pull would show here.
        assertEquals(1, pager.getChildCount());
        drag(tab.findViewById(R.id.listview), true);
        idleFor(500);
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void leaveTheBrandsBeforeAFailedReplyArrives() throws Exception {
        Intent brands = new Intent(RuntimeEnvironment.getApplication(), SubActivityTitle.class)
                .putExtra("key_fragment_type", BrandsFragment.class.getName()).putExtra("key_title", "品牌");
        server.offline = true;
        try {
            // The whole lifecycle runs in one chain, so the request is still pending at destroy.
            // The idle afterwards delivers its failure to a finished screen, which must still
            // toast.
            Robolectric.buildActivity(SubActivityTitle.class, brands).create().start().resume().pause().stop().destroy();
            idleFor(500);
        } finally {
            server.offline = false;
        }
        assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
    }
}

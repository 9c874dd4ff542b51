/*
 * Exercises the home tab through Robolectric, and holds static helpers (launch, next, find,
 * search) that the other tests in this package import. Each test drives the UI by a click, a drag
 * or a radio check. It then idles the main looper until a condition holds, and only then asserts
 * on rows, started intents, fragment visibility or toasts. getNextStartedActivity pops the started
 * intents in order. So every tap that starts a screen is followed by reading its intent before the
 * next tap.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home tab (jobs.md §1.2–§1.4, §1.9): feed, pull, "more", bundled banners, unfinished shortcuts. */
public class MainFragmentTest extends AppTestCase {

    /** Launches the app; the stand-in's first fix (重庆) saves the city. */
    static MainActivity launch() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty tv_location means the location reply has arrived and the city has been
        // applied. Callers rely on the city being set before they touch the feed or the shortcuts.
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_location)).length() > 0);
        return main;
    }

    /** Builds the sub-screen that from started last and lets its first page arrive. */
    static SubActivityTitle next(Activity from) throws Exception {
        final SubActivityTitle sub = follow(from);
        // A null page_load covers layouts that have no loading view. Otherwise the first page
        // counts as arrived once that view is GONE.
        idleUntil(() -> sub.findViewById(R.id.page_load) == null
                || sub.findViewById(R.id.page_load).getVisibility() == View.GONE);
        return sub;
    }

    /** The row showing text, or -1. */
    static int find(View screen, String text) {
        // rows(screen) is re-read on every pass, and the first match wins, so a text shown twice
        // gives its lowest index. Returning -1 lets callers assert absence, as the model-room test
        // does for 成都's room.
        for (int i = 0; i < rows(screen); i++) {
            if (texts(row(screen, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Types the keyword into et_search and presses the keyboard's action key. */
    static void search(Activity search, String keyword, int action) {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText(keyword);
        // onEditorAction runs the box's editor-action listener the way the keyboard would. The
        // caller chooses the action id, such as IME_ACTION_SEARCH.
        box.onEditorAction(action);
    }

    static boolean tabShown(MainActivity main, String tag) {
        // findFragmentByTag gives null for a tag never added, so an unknown tag throws a
        // NullPointerException here instead of returning false.
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void browseHomeFeedPullAndMore() throws Exception {
        MainActivity main = launch();
        final View home = main.findViewById(R.id.listview).getRootView();
        // The city was saved after the first load (area "0" asks nothing): the feed waits for a pull.
        assertEquals(0, rows(home));
        drag(main.findViewById(R.id.listview), true);
        idleUntil(() -> rows(home) > 0);
        // 重庆's six best-selling brand cards, then its six best-selling goods.
        assertEquals(14, rows(home));
        assertEquals("[品牌汇, 更多]", texts(row(home, 0)).toString());
        assertEquals("[品牌街, 更多]", texts(row(home, 7)).toString());
        int brand = find(home, "华瓷瓷砖 满减权益卡");
        // A brand card must fall between the two headers (rows 1 to 6), and a goods row must come
        // after row 7.
        assertTrue(brand > 0 && brand < 7);
        assertEquals("[华瓷瓷砖 满减权益卡, 瓷砖全场88折，送美缝, ￥20.00, 88%]", texts(row(home, brand)).toString());
        int active = find(home, "欧雅橱柜 全屋定制权益卡");
        // The fifth text follows the server's current stock of 1001, not a fixed number, so the
        // check holds whatever earlier steps bought.
        assertEquals("剩余" + server.stock(1001) + "张", texts(row(home, active)).get(4));
        int goods = find(home, "清源 厨下RO反渗透净水器");
        assertTrue(goods > 7);
        assertEquals("[清源 厨下RO反渗透净水器, 含滤芯一年用量, ￥1999.00, 特价67%]", texts(row(home, goods)).toString());

        tap(home, brand);
        // Reading the intent right after each tap keeps the two taps' intents apart, because each
        // read pops one.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals("1003", detail.getStringExtra("key_id"));
        assertEquals("品牌详情页", detail.getStringExtra("key_title"));
        tap(home, goods);
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("2007", detail.getStringExtra("key_id"));
        assertEquals(4, detail.getIntExtra("key_type", 0));

        // The 更多 of the 品牌街 header switches the bottom tab instead of starting an activity.
        // idleFor lets the fragment transaction commit before visibility is checked.
        row(home, 7).findViewById(R.id.tv_more).performClick();
        idleFor(100);
        assertEquals(R.id.rb_discount, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        assertTrue(tabShown(main, "discount"));
    }

    /** Shows banner i and taps it. */
    static void tapBanner(MainActivity main, int i) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(i, false);
        // With smoothScroll false the page changes at once. The click then goes to the pager's
        // first child view.
        pager.getChildAt(0).performClick();
    }

    @Test
    public void bundledBannersSwitchTabAndOpenGuides() throws Exception {
        // No init data cached yet: the banners of assets/initData.json (codes 1 and 4).
        MainActivity main = launch();
        // Banner 0 only switches the tab, while banner 1 starts an activity. So only the second
        // tap is followed by getNextStartedActivity.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        tapBanner(main, 0);
        idleFor(100);
        assertTrue(tabShown(main, "discount"));

        tapBanner(main, 1);
        Intent guides = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoiceHelpFragment.class.getName(), guides.getStringExtra("key_fragment_type"));
        assertEquals("选装指南", guides.getStringExtra("key_title"));
    }

    @Test
    public void unfinishedShortcutsSayNotOpen() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_decoration).performClick();
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());

        // The Mine tab is opened logged in. The toast is reset so the second assertion cannot pass
        // on the first shortcut's toast.
        loggedIn();
        ShadowToast.reset();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        idleFor(100);
        main.findViewById(R.id.fragment_mine_score_layout).performClick();
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
    }
}

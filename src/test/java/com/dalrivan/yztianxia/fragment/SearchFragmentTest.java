/*
 * Drives the search screen from the 优惠 tab. Typed keywords search whichever type the selector
 * shows, 品牌 or 商品, while hot tags in two groups search directly. Each search opens a result screen
 * whose rows lead to a brand or goods detail. MainFragmentTest's helpers enter the query, follow
 * the started screen and find a row by its title.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.next;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search brands or goods (jobs.md §2.2, §2.3): keyword → Search/zdysearch, hot tag → Search/csearch. */
public class SearchFragmentTest extends AppTestCase {

    /** 优惠 tab → iv_search. */
    private static SubActivityTitle openSearch() throws Exception {
        MainActivity main = launch();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discount);
        // The tab's fragment needs time on the looper before its search icon takes a click.
        idleFor(100);
        main.findViewById(R.id.iv_search).performClick();
        return next(main);
    }

    @Test
    public void searchBrandsThenGoodsByKeyword() throws Exception {
        SubActivityTitle search = openSearch();
        // An empty keyword starts no screen.
        search(search, "", EditorInfo.IME_ACTION_DONE);
        assertNull(shadowOf(search).peekNextStartedActivity());

        search(search, "地板", EditorInfo.IME_ACTION_DONE);
        SubActivityTitle result = next(search);
        View screen = result.getWindow().getDecorView();
        assertEquals("地板", text(result, R.id.tv_title));
        // rows over the whole window counts the result list, and 1 here is the single matching
        // brand.
        assertEquals(1, rows(screen));
        tap(screen, find(screen, "恒林地板 铺装权益卡"));
        Intent brand = shadowOf(result).getNextStartedActivity();
        // Brand rows pass the brand id along with the brand-detail title.
        assertEquals("1002", brand.getStringExtra("key_id"));
        assertEquals("品牌详情页", brand.getStringExtra("key_title"));

        // The type selector's drop-down: 商品.
        TextView type = (TextView) search.findViewById(R.id.tv_category);
        assertEquals("品牌", type.getText());
        type.performClick();
        // The selector opens a PopupWindow, reached through the application shadow's latest popup,
        // and tv_goods picks goods.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_goods).performClick();
        assertEquals("商品", type.getText());
        // The same keyword now matches one goods card, 2002.
        search(search, "地板", EditorInfo.IME_ACTION_DONE);
        result = next(search);
        screen = result.getWindow().getDecorView();
        assertEquals(1, rows(screen));
        tap(screen, find(screen, "恒林 实木复合地板15㎡套餐"));
        Intent goods = shadowOf(result).getNextStartedActivity();
        assertEquals("2002", goods.getStringExtra("key_id"));
        assertEquals("商品详情页", goods.getStringExtra("key_title"));
    }

    @Test
    public void searchByHotTag() throws Exception {
        SubActivityTitle search = openSearch();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.fl_goods);
        // The first goods tag is 地板.
        assertEquals("地板", ((TextView) tags.getChildAt(0)).getText());
        tags.getChildAt(0).performClick();
        SubActivityTitle result = next(search);
        View screen = result.getWindow().getDecorView();
        assertEquals("地板", text(result, R.id.tv_title));
        // Category 102 in 重庆: its brand card only (tags search brands), not its goods card.
        assertEquals(1, rows(screen));
        // find returns the row index, 0 for the only row.
        assertEquals(0, find(screen, "恒林地板 铺装权益卡"));

        // The second tag group is brands, and its first tag searches that brand.
        tags = (ViewGroup) search.findViewById(R.id.fl_brands);
        assertEquals("欧雅橱柜", ((TextView) tags.getChildAt(0)).getText());
        tags.getChildAt(0).performClick();
        screen = next(search).getWindow().getDecorView();
        assertEquals(1, rows(screen));
        assertEquals(0, find(screen, "欧雅橱柜 全屋定制权益卡"));
    }
}

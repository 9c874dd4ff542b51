package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The goods list (JumpUtil.goodListAct): Goods/goodslist for the city, a page of 20, the rest at the list's end. */
public class GoodsFragmentTest extends AppTestCase {

    @Test
    public void browseGoodsAndLoadMore() throws Exception {
        // Set before the screen is built, so the goods list is asked for 绵阳 and not for the city
        // saved earlier.
        Variable.getInstance().setDefaultCity("绵阳", 240, 37);
        Activity from = Robolectric.setupActivity(Activity.class);
        JumpUtil.goodListAct(from);
        final View screen = follow(from).getWindow().getDecorView();
        idleUntil(() -> rows(screen) == 20);
        // 绵阳 has 21 goods on sale: the last comes at the list's end, once.
        drag(screen.findViewById(R.id.listview), false);
        idleUntil(() -> rows(screen) > 20);
        // This gives a second, unwanted page time to arrive; still seeing 21 rows proves none
        // came.
        idleFor(300);
        assertEquals(21, rows(screen));
        // Row 20 is the good that came with the second page, and row 0 heads the first page.
        assertEquals(20, find(screen, "美石 大理石窗台5米"));
        assertEquals(0, find(screen, "欧雅 实木橱柜4延米"));
    }
}

package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.list;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.rows;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** Brand list on the 优惠 tab (jobs.md §2.1): Brand/brandlist for the city, load-more, a row opens the brand. */
public class BrandsFragmentTest extends AppTestCase {

    /** A finger pushes the list up until its end is in view, each fling coming to rest. */
    private static void pushToEnd(View screen) {
        View view = screen.findViewById(R.id.listview);
        ListView list = list(screen);
        for (int n = 0; n < 20 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
            long t = SystemClock.uptimeMillis();
            float x = 20, y = view.getHeight() - 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void browseBrandsLoadMoreAndOpenOne() throws Exception {
        MainActivity main = launch();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discount);
        idleFor(100);
        final View tab = main.getSupportFragmentManager().findFragmentByTag("discount").getView();
        idleUntil(() -> rows(tab) > 0);
        // 重庆 has 23 brand cards on sale: a page of 20, then the rest at the list's end, then no more.
        assertEquals(20, rows(tab));
        pushToEnd(tab);
        idleUntil(() -> rows(tab) == 23);
        pushToEnd(tab);
        idleFor(300);
        assertEquals(23, rows(tab));

        tap(tab, find(tab, "悦榻床垫 好眠权益卡"));
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getName(), brand.getStringExtra("key_fragment_type"));
        assertEquals("1012", brand.getStringExtra("key_id"));
        assertEquals("品牌详情页", brand.getStringExtra("key_title"));
    }
}

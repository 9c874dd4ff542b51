/*
 * Robolectric tests for the main screen: reaching it from the splash screen, switching its bottom
 * tabs, surviving recreation, and the double back press that exits. The static start helper is
 * also used by other tests. shown finds the single visible fragment so each tab check can assert
 * which one is on screen. The main looper is idled after each tab check so the fragment
 * transaction has run before the assertion reads the result.
 */
package com.dalrivan.yztianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.fragment.DecorationFragment;
import com.dalrivan.yztianxia.fragment.DiscountFragment;
import com.dalrivan.yztianxia.fragment.MainFragment;
import com.dalrivan.yztianxia.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    /** From the launcher, which loads the start-up init data, then opens MainActivity. */
    public static MainActivity start() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen finishes once it has moved on, so waiting on isFinishing makes sure
        // MainActivity has been started before it is followed.
        idleUntil(splash::isFinishing);
        MainActivity activity = follow(splash, MainActivity.class);
        // Runs main-thread work queued during creation before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the one fragment that is added and not hidden, or null if none; null list entries
     * are skipped, and a second visible fragment fails the test, so switching tabs must hide the
     * previous one.
     */
    private Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertEquals("one tab at a time", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void switchMainTab() throws Exception {
        MainActivity activity = start();
        // No city saved: the server's init data for 重庆 (area 35), not the bundled file's two slides.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Kept so the final switch back can check that the same MainFragment object is shown
        // again.
        Fragment main = shown(activity);
        assertTrue(main instanceof MainFragment);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_tab);

        tabs.check(R.id.rb_discount);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof DiscountFragment);

        tabs.check(R.id.rb_decoration);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment decoration = shown(activity);
        assertTrue(decoration instanceof DecorationFragment);
        // The decoration tab's own pager must have been filled, here with two pages.
        assertEquals(2, ((ViewPager) decoration.getView().findViewById(R.id.pager_view))
                .getAdapter().getCount());

        tabs.check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MineFragment);

        tabs.check(R.id.rb_main);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame rather than instanceof: returning to the first tab must show the original
        // fragment, not a rebuilt one.
        assertSame(main, shown(activity));
    }

    @Test
    public void recreatedScreenKeepsItsTabsAndOneLocationListener() throws Exception {
        // A fix in a city that is not open: each location listener toasts and opens the city list.
        System.setProperty("baidu.city", "上海市");
        // Both properties are cleared in the finally block so later tests in the same JVM do not
        // get this city.
        System.setProperty("baidu.citycode", "289");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idleUntil(() -> ShadowToast.shownToastCount() == 1);
            ((RadioGroup) controller.get().findViewById(R.id.rg_tab)).check(R.id.rb_mine);
            shadowOf(Looper.getMainLooper()).idle();
            // Drops the first instance's toast so the counts below belong to the recreated screen
            // alone.
            ShadowToast.reset();
            // recreate destroys the activity and rebuilds it from saved state.
            MainActivity again = controller.recreate().get();
            idleUntil(() -> ShadowToast.shownToastCount() > 0);
            // Extra idle time gives a leftover listener the chance to toast again; exactly one
            // toast shows only one listener is still attached.
            idleFor(200);
            assertEquals("当前城市未开放，请选择开放城市", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            // The rebuilt screen reopens on the tab chosen before recreation.
            assertTrue(shown(again) instanceof MineFragment);
            int mains = 0;
            for (Fragment f : again.getSupportFragmentManager().getFragments()) {
                mains += f instanceof MainFragment ? 1 : 0;
            }
            // Exactly one MainFragment after recreation: the restored one is reused, and no second
            // one is added.
            assertEquals(1, mains);
            ((RadioGroup) again.findViewById(R.id.rg_tab)).check(R.id.rb_main);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(again) instanceof MainFragment);
        } finally {
            System.clearProperty("baidu.city");
            System.clearProperty("baidu.citycode");
        }
    }

    @Test
    public void exitNeedsASecondBackWithinTwoSeconds() throws Exception {
        MainActivity activity = start();
        // The first back press only warns with a toast and keeps the activity open.
        activity.onBackPressed();
        assertEquals("再按一次退出易装天下", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press made at once, well inside the two-second window, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

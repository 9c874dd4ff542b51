/*
 * Robolectric tests of how the app treats the location reported at start. The system properties
 * baidu.city and baidu.citycode set the reported city. MainActivity is launched, and the tests
 * check the location label, the default city, its code and the area id saved in the Variable
 * singleton, and what the app starts or asks. A city in the city list is saved silently, and an
 * unlisted or empty city opens the city list with a toast. A city differing from the saved one
 * prompts the user, but only while EasyDecorationApp.isHasRecommented is false.
 */
package com.dalrivan.yztianxia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.fragment.CityListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Location at start (jobs.md §9.3): the Baidu stand-in's fix reaches BaiduLocalUtils. */
public class BaiduLocalUtilsTest extends AppTestCase {

    @After
    public void defaultFix() {
        // Clearing both properties after each test gives the next one the default city, which
        // changedCityAsksOnceThenSwitches shows is 重庆市, code 132.
        System.clearProperty("baidu.city");
        System.clearProperty("baidu.citycode");
    }

    /** Launches the app and lets the first fix arrive. */
    private static MainActivity launch() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A latitude of 0 is taken as no location received yet.
        idleUntil(() -> ((EasyDecorationApp) main.getApplication()).getLocation().getLatitude() != 0);
        return main;
    }

    private static String label(MainActivity main) {
        return text(main, R.id.tv_location);
    }

    @Test
    public void openCityIsSavedAndShown() throws Exception {
        // A fix in 贵阳市, code 146, open in the bundled city.json as on the server.
        System.setProperty("baidu.city", "贵阳市");
        System.setProperty("baidu.citycode", "146");
        MainActivity main = launch();
        // The label drops the trailing "市": 贵阳市 becomes 贵阳.
        assertEquals("贵阳", label(main));
        assertEquals("贵阳", Variable.getInstance().getDefaultCity());
        assertEquals(146, Variable.getInstance().getDefaultCityCode());
        assertEquals("38", Variable.getInstance().getAreaId());
        // No activity is started, so the city list is not opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cityNotOpenOrUnnamedOpensTheCityList() throws Exception {
        System.setProperty("baidu.city", "上海市");
        System.setProperty("baidu.citycode", "289");
        MainActivity main = launch();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CityListFragment.class.getName(), next.getStringExtra("key_fragment_type"));
        assertEquals("地区", next.getStringExtra("key_title"));
        assertEquals("当前城市未开放，请选择开放城市", ShadowToast.getTextOfLatestToast());
        // An unlisted city leaves area id "0".
        assertEquals("0", Variable.getInstance().getAreaId());

        // Only the name is emptied; the code 289 set above still applies on this launch.
        System.setProperty("baidu.city", "");
        main = launch();
        assertEquals(CityListFragment.class.getName(),
                shadowOf(main).getNextStartedActivity().getStringExtra("key_fragment_type"));
        assertEquals("请选择您所在的城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedCityAsksOnceThenSwitches() throws Exception {
        Variable.getInstance().setDefaultCity("成都", 75, 36);
        // The flag is cleared so this launch shows the switch prompt.
        EasyDecorationApp.isHasRecommented = false;
        MainActivity main = launch();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "所在城市已切换，是否设置重庆市为默认城市?"));
        // Until the user confirms, the label keeps the saved city.
        assertEquals("成都", label(main));
        withText(dialog, "确定").performClick();
        // The dialog names 重庆市 but the label shows 重庆.
        assertEquals("重庆", label(main));
        assertEquals("35", Variable.getInstance().getAreaId());
        assertEquals(132, Variable.getInstance().getDefaultCityCode());

        // Once per process: a later start keeps the saved city without asking.
        Variable.getInstance().setDefaultCity("成都", 75, 36);
        // Resetting drops the earlier dialog, so the null check below sees only what this launch
        // shows.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // 取消 keeps it too.
        EasyDecorationApp.isHasRecommented = false;
        launch();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        // Cancelling keeps area id 36 from the city set above.
        assertEquals("36", Variable.getInstance().getAreaId());
    }
}

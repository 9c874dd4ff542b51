/*
 * Walks the city picker from home: it checks the province and city rows and the mark on the saved
 * city, taps another city, then checks that the saved city values, the home label, the banners and
 * the feed all switch to it. Reopening the picker shows the mark moved, and the new init
 * document's banners and an activity row are tapped to see what each one starts. The private
 * webView helper digs the WebView out of the browser activity so its last loaded URL can be
 * compared with the test server's base URL.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.next;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.tapBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.browser.InnerBrowserByTitleActivity;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;

/** Choose city (jobs.md §1.1), then the chosen city's init data: banners and activities (§1.3). */
public class CityListFragmentTest extends AppTestCase {

    @Test
    public void chooseCityReloadsInitDataAndFeed() throws Exception {
        final MainActivity main = launch();
        main.findViewById(R.id.tv_location).performClick();
        SubActivityTitle cities = next(main);
        View screen = cities.getWindow().getDecorView();
        assertEquals("地区", text(cities, R.id.tv_title));
        assertEquals("重庆", text(cities, R.id.citylist_header_txt));
        // Area/getall: provinces, each followed by its open cities; the saved one is marked.
        assertEquals(7, rows(screen));
        // Row 2 carries only a province name and row 3 its city, which is why tapping row 3 below
        // chooses 成都.
        assertEquals("[重庆, 已选择]", texts(row(screen, 1)).toString());
        assertEquals("[四川]", texts(row(screen, 2)).toString());
        assertEquals("[成都]", texts(row(screen, 3)).toString());

        // Choosing a city finishes the picker; the saved values are read only after that.
        tap(screen, 3);
        idleUntil(cities::isFinishing);
        // Name, code and area id are saved together by one choice.
        assertEquals("成都", Variable.getInstance().getDefaultCity());
        assertEquals(75, Variable.getInstance().getDefaultCityCode());
        assertEquals("36", Variable.getInstance().getAreaId());

        // city_changed_action: the label, 成都's init document (banners, activities), its feed.
        final View home = main.findViewById(R.id.listview).getRootView();
        // The feed reloads asynchronously after the change, so the test waits for a row only the
        // new city has before checking label and banners.
        idleUntil(() -> find(home, "品牌汇") >= 0);
        assertEquals("成都", text(main, R.id.tv_location));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, find(home, "品牌汇"));
        assertTrue(find(home, "丽纱 全屋窗帘定制三窗") > 0);
        // -1 means the old city's card is gone, so the feed was replaced rather than appended.
        assertEquals(-1, find(home, "青禾涂料 刷新权益卡"));

        main.findViewById(R.id.tv_location).performClick();
        screen = next(main).getWindow().getDecorView();
        assertEquals("[重庆]", texts(row(screen, 1)).toString());
        // The mark moved to the chosen city and left the old one.
        assertEquals("[成都, 已选择]", texts(row(screen, 3)).toString());

        // The banners and activities of the init document: goods, web page, 样板间.
        tapBanner(main, 0);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getName(), goods.getStringExtra("key_fragment_type"));
        assertEquals("1001", goods.getStringExtra("key_id"));
        assertEquals("商品详情页", goods.getStringExtra("key_title"));
        // Banner 2 links a web page, opened in the titled inner browser at a URL under the
        // server's base URL.
        tapBanner(main, 2);
        InnerBrowserByTitleActivity browser = follow(main, InnerBrowserByTitleActivity.class);
        assertEquals(server.baseUrl() + "view/help.html", shadowOf(webView(browser.getWindow().getDecorView()))
                .getLastLoadedUrl());
        // Row 1 of the home feed is an activity that opens 样板间.
        tap(home, 1);
        assertEquals(ModelRoomFragment.class.getName(),
                shadowOf(main).getNextStartedActivity().getStringExtra("key_fragment_type"));
    }

    /**
     * Searches children depth first and returns the first WebView found, checking the view itself
     * last; null when there is none.
     */
    private static WebView webView(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }
}

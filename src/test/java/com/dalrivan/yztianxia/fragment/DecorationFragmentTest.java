/*
 * Checks the decoration tab's designer and foreman lists, which live in DecorationFragment's child
 * fragments, together with their banner, paging and the home a row opens. child looks through the
 * activity's fragments for a DecorationFragment and returns its first child of the wanted type
 * that has a view; rows waits on that and then on the child's list holding data. The first test
 * picks a city through the picker first so the tab's banner comes from that city's cached init
 * data; the second checks paging after a refresh that follows the last page.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.model.CityModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The 装修 tab (jobs.md §7.1): designers and foremen of the city, their banners, a row opening a home. */
public class DecorationFragmentTest extends AppTestCase {

    /**
     * Returns null until the child has a view, covering children not yet added or not yet created,
     * so callers must wait; fragments other than DecorationFragment give an empty list.
     */
    static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f instanceof DecorationFragment ? f.getChildFragmentManager().getFragments()
                    : java.util.Collections.<Fragment>emptyList()) {
                if (type.isInstance(c) && c.getView() != null) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    /** The tab's list, once its first page has arrived. */
    static ListView rows(final MainActivity main, final Class<? extends Fragment> tab) throws Exception {
        // Two waits: the child must have a view before its list can be taken, then the list must
        // hold data.
        idleUntil(() -> child(main, tab) != null);
        final ListView list = list(child(main, tab).getView());
        // Data rows exist once the count exceeds headers plus footers: with one of each, the wait
        // ends at a count of 3.
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void browseDesignersAndForemen() throws Exception {
        String tel = loggedIn();
        // Home → tv_location → the city list → 重庆, which caches its init data (the banners).
        final MainActivity main = MainFragmentTest.launch();
        main.findViewById(R.id.tv_location).performClick();
        SubActivityTitle cities = follow(main);
        ListView list = list(cities);
        // The city list must hold more than its headers plus one item before it is scanned.
        idleUntil(() -> list.getCount() > list.getHeaderViewsCount() + 1);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only a row whose CityModel has no sub list and id 35 is clicked, so province rows
            // are skipped.
            if (item instanceof CityModel && ((CityModel) item).getSub() == null && ((CityModel) item).getId() == 35) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker finishes on a choice; waiting for that lets the city's init data be cached
        // before the tab opens.
        idleUntil(cities::isFinishing);

        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_decoration);
        ListView designers = rows(main, FindDesignerFragment.class);
        assertEquals(20, rows(designers));
        View row = designers.getAdapter().getView(designers.getHeaderViewsCount(), null, designers);
        // The booking count is read from the server's record for this user and designer 201, so
        // the expected text follows what the server holds.
        assertEquals("[陈思远, 首席设计师, 现代简约 | 北欧, 从业12年, 预约" + server.detail(tel, 201).get("allcount")
                + "次, 2套案例]", texts(row).toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_show3).getVisibility());
        // The banner (designer_slide) leads to 样板间.
        ViewPager banner = (ViewPager) designers.getChildAt(0).findViewById(R.id.viewpager);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(ModelRoomFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("key_fragment_type"));
        // 重庆 has 21 designers: a page of 20, the rest at the list's end, then no more.
        View designerList = child(main, FindDesignerFragment.class).getView().findViewById(R.id.listview);
        drag(designerList, false);
        idleUntil(() -> rows(designers) == 21);
        drag(designerList, false);
        idleFor(300);
        assertEquals(21, rows(designers));

        // The strip's second tab shows the foremen; a short page ends paging.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_tabs)).getChildAt(0);
        assertEquals("工长", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ListView foremen = rows(main, FindForemanFragment.class);
        assertEquals(3, rows(foremen));
        // After the short page of 3 no footer is left on the list.
        assertEquals(0, foremen.getFooterViewsCount());
        row = foremen.getAdapter().getView(foremen.getHeaderViewsCount(), null, foremen);
        assertEquals("从业15年  |  四川南充", text(row, R.id.tv_age));
        // A row opens that person's home.
        foremen.performItemClick(row, foremen.getHeaderViewsCount(), 0);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(DesignerHomeFragment.class.getName(), home.getStringExtra("key_fragment_type"));
        assertEquals("找工长", home.getStringExtra("key_title"));
        assertEquals("211", home.getStringExtra("key_id"));
    }

    /** After the last page, a pull reloads page 1 and the list's end pages on again. */
    @Test
    public void refreshAfterTheLastPageStillPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_decoration);
        ListView designers = rows(main, FindDesignerFragment.class);
        View list = child(main, FindDesignerFragment.class).getView().findViewById(R.id.listview);
        drag(list, false);
        idleUntil(() -> rows(designers) > 20);
        // all is the full count after the last page, whatever the server holds for this city.
        int all = rows(designers);
        designers.setSelection(0);
        // The main looper runs one second of simulated time between scrolling to the top and the
        // pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two downward drags from the top make the pull to refresh, which reloads page 1 only,
        // hence 20 rows.
        drag(list, true);
        drag(list, true);
        idleUntil(() -> rows(designers) == 20);
        drag(list, false);
        // Pushing at the end must reach all rows again, so the refresh has to reset the
        // end-of-list state.
        idleUntil(() -> rows(designers) == all);
    }
}

/*
 * Drives the app from launch to a loaded home feed against the backend replacement and prints what
 * the screen holds, without asserting anything. It reaches the main screen through
 * MainActivityTest.start and waits for the city label to fill. It then pulls the feed down and
 * waits for rows. Last, it dumps the tab labels, city, banner count and every non-header list row.
 */
package com.dalrivan.yztianxia;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.MainActivityTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The README's start: the host's part (backend replacement, URL setting, Robolectric), then what the screen shows. */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Printed so the output shows which server address this run used.
        System.out.println("Backend replacement at " + server.baseUrl());
        final MainActivity activity = MainActivityTest.start();
        View feed = activity.findViewById(R.id.listview);
        final ListView list = list(feed);
        final TextView city = (TextView) activity.findViewById(R.id.tv_location);
        // The first fix saves the located city; the user then pulls the feed down to load it.
        idleUntil(() -> city.getText().length() > 0);
        drag(feed, true);
        // Header views count as adapter items, so the wait needs more rows than headers plus one;
        // with one header it holds only once the adapter reports at least three items.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_tab);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        System.out.println("Tabs: " + names);
        System.out.println("City: " + city.getText());
        System.out.println("Banners: " + ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        ListAdapter adapter = list.getAdapter();
        // Starts past the header views so only feed rows are printed; getView is passed no
        // recycled view, so each row is built fresh.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            System.out.println("Row " + i + ": " + texts(adapter.getView(i, null, list)));
        }
    }
}

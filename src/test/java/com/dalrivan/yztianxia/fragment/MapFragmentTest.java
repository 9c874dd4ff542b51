/*
 * Tests the shop map reached from a goods detail. openMap taps the detail's nearby-shops row,
 * checks that the started intent names MapFragment, and builds a SubActivity from that same
 * intent. The tests then read the Baidu map's overlays and map status, the shop list's row views
 * and height, and the geo intents that markers and rows start. In the second test the package
 * manager first resolves no map app, then one app for two geo URIs. The order of those two steps
 * decides which branch the screen takes.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.openBrand;
import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.openBrand1001BySecondShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nearby shops on a map and the way to a shop (jobs.md §3.3, 3.4). */
public class MapFragmentTest extends AppTestCase {

    /** The detail's nearby-shops row → the map screen. */
    private static SubActivity openMap(SubActivityTitle detail) {
        detail.findViewById(R.id.fragment_goods_detail_nearby_layout).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapFragment.class.getName(), intent.getStringExtra(SubActivity.KEY_FRAGMENT_TYPE));
        // Building from the captured intent hands the map screen the fragment type and extras
        // exactly as the detail sent them.
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private static String distance(ListView list, int row) {
        // getView with a null convertView inflates a fresh row, so the distance text is read
        // without laying out the ListView.
        return text(list.getAdapter().getView(row, null, list), R.id.fragment_map_item_distance_view);
    }

    @Test
    public void showTheNearbyShopsOnAMap() throws Exception {
        SubActivity map = openMap(openBrand1001BySecondShop());

        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.fragment_map_mapView)).getMap();
        // Three markers, matching the three list rows asserted below.
        assertEquals(3, baiduMap.getOverlays().size());
        Marker first = (Marker) baiduMap.getOverlays().get(0);
        assertEquals("欧雅橱柜 居然之家店", first.getTitle());
        // Only longitude is compared, within 1e-9, to show that the map centres on the first
        // marker.
        assertEquals(first.getPosition().longitude, baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(14f, baiduMap.getMapStatus().zoom, 0);

        ListView list = (ListView) map.findViewById(R.id.fragment_map_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Distances under a kilometre end in ".0m". Row 1 is kilometres with two decimals, and row
        // 2 is a three-digit kilometre figure. The first argument prints the actual text if a
        // match fails.
        assertTrue(distance(list, 0), distance(list, 0).matches("\\d{2,3}\\.0m"));
        assertTrue(distance(list, 1), distance(list, 1).matches("\\d\\.\\d\\dkm"));
        assertTrue(distance(list, 2), distance(list, 2).matches("\\d{3}\\.\\d\\dkm"));

        // The handler expands the list (3 rows: as tall as they are) and collapses it to 85dp.
        View handler = map.findViewById(R.id.fragment_map_handler_view);
        handler.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getLayoutParams().height);
        handler.performClick();
        float density = map.getResources().getDisplayMetrics().density;
        // 85dp is turned into pixels with rounding. At density 1.5 that is 85 × 1.5 + 0.5 = 128.0,
        // which gives 128.
        assertEquals((int) (85 * density + 0.5f), list.getLayoutParams().height);

        map.findViewById(R.id.fragment_map_back_view).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void navigateToAShop() throws Exception {
        SubActivityTitle detail = openBrand("1001");
        BaiduMap detailMap = ((MapView) detail.findViewById(R.id.fragment_goods_detail_mapView)).getMap();
        SubActivity map = openMap(detail);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.fragment_map_mapView)).getMap();
        ListView list = (ListView) map.findViewById(R.id.fragment_map_listview);

        // No map app on the phone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves fails. The marker
        // tap therefore ends in the screen's no-map toast.
        baiduMap.performMarkerClick((Marker) baiduMap.getOverlays().get(1));
        assertEquals("您未安装地图，不能查看！", ShadowToast.getTextOfLatestToast());

        // With one installed, a marker (on either map) or a row opens it at the shop.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:29.5055,106.5117"));
        // One ResolveInfo serves both URIs. Its package and class names only need to be present.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.maps";
        app.activityInfo.name = "MapActivity";
        // Each geo URI is registered on its own because resolution matches the intent's data.
        // 29.5055 belongs to shop 1 of the map list, and 29.5783 to the first marker on the
        // detail's map.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:29.5783,106.5332")), app);

        // Row 1 and marker 1 send the same geo URI, so a row and its marker lead to the same shop.
        list.performItemClick(null, 1, 0);
        Intent sent = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("geo:29.5055,106.5117", sent.getDataString());
        baiduMap.performMarkerClick((Marker) baiduMap.getOverlays().get(1));
        assertEquals("geo:29.5055,106.5117", shadowOf(map).getNextStartedActivity().getDataString());
        // The detail's own map starts its intent from the detail activity, so the intent is read
        // from shadowOf(detail).
        detailMap.performMarkerClick((Marker) detailMap.getOverlays().get(0));
        assertEquals("geo:29.5783,106.5332", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}

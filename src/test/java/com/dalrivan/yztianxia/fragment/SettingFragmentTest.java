/*
 * Opens the settings screen as the Mine menu does and checks two kinds of rows. The image-cache
 * row's label reports the disk cache size, and tapping it empties the cache. The help and about
 * rows open the in-app browser. open stores the screen and its list in fields, so each test calls
 * it before using rows.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.browser.InnerBrowserByTitleActivity;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.utils.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

public class SettingFragmentTest extends AppTestCase {

    private SubActivityTitle settings;
    private ListView rows;

    /** The settings screen, as the Mine menu opens it. */
    public static SubActivityTitle openSettings() {
        // A bare Activity serves as the launcher for JumpUtil's start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.settingActivity(host);
        SubActivityTitle settings = follow(host);
        // Idling the main looper lets the screen run its posted work before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private void open() {
        settings = openSettings();
        rows = (ListView) settings.findViewById(R.id.fragment_setting_listview);
    }

    private String cacheLabel() {
        // Row 0 is the cache row, and its description holds the size text.
        return ((SlidingMenuVO) rows.getItemAtPosition(0)).getDescription();
    }

    @Test
    public void clearImageCache() throws Exception {
        // One image loader per process: here, per test's app.
        ImageLoader.getInstance().destroy();
        // Re-initialising binds the loader's caches to this test's application.
        EasyDecorationApp.initImageLoader(RuntimeEnvironment.getApplication());
        // 3 × 1024 × 1024 / 2 = 1,572,864 bytes, or 1.5 MiB, which the row shows as 1.50M.
        ImageLoader.getInstance().getDiskCache().save(server.baseUrl() + "img/big",
                new ByteArrayInputStream(new byte[3 * 1024 * 1024 / 2]), null);
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();

        open();
        // The size is computed asynchronously, hence the wait.
        idleUntil(() -> "1.50M".equals(cacheLabel()));
        MineFragmentTest.tapRow(rows, "清除缓存");
        idleUntil(() -> "0M".equals(cacheLabel()));
        assertEquals("已完成缓存清理", ShadowToast.getTextOfLatestToast());
        // Clearing deletes the files on disk, not just the label.
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void readHelpAndAboutUs() {
        open();
        String[][] pages = {{"帮助中心", RequestUrl.URL_HELP}, {"关于我们", RequestUrl.URL_ABOUTUS}};
        // Each row must open InnerBrowserByTitleActivity with its label as the title and its fixed
        // URL.
        for (String[] page : pages) {
            MineFragmentTest.tapRow(rows, page[0]);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(InnerBrowserByTitleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(page[0], next.getStringExtra("param_item"));
            assertEquals(page[1], next.getStringExtra("URL"));
        }
    }
}

/*
 * Tests the model-room list opened from the home shortcut. It covers paging 20 at a time up to 21,
 * filtering from the left and right popups with pick, opening a room, and searching. It also
 * checks that a recycled grid cell leaves the popup and the list alone, and that a failed next
 * page keeps its rows and can be asked for again. Helpers come from MainFragmentTest and
 * ChoiceHelpFragmentTest. failNextPage sets the shared server's offline flag inside try/finally,
 * so a failed wait cannot leave later steps offline.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.ChoiceHelpFragmentTest.pick;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.next;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browse and filter 样板间 (jobs.md §1.7), and search model rooms (§1.8). */
public class ModelRoomFragmentTest extends AppTestCase {

    @Test
    public void browseFilterOpenAndSearchModelRooms() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_model_room).performClick();
        SubActivityTitle rooms = next(main);
        final View screen = rooms.getWindow().getDecorView();
        assertEquals("样板间", text(rooms, R.id.tv_title));
        // 重庆's 21 model rooms under the first group (户型), a page of 20, the rest at the list's end,
        // then no more; 成都's is not listed.
        assertEquals(20, rows(screen));
        assertEquals(-1, find(screen, "#麓湖生态城#"));
        drag(screen.findViewById(R.id.listview), false);
        idleUntil(() -> rows(screen) == 21);
        // This second drag must bring nothing. idleFor gives any extra request time to land before
        // the count is checked.
        drag(screen.findViewById(R.id.listview), false);
        idleFor(300);
        assertEquals(21, rows(screen));

        rooms.findViewById(R.id.ll_left).performClick();
        pick("三居室");
        idleUntil(() -> rows(screen) == 8);
        assertEquals(0, find(screen, "120㎡三居 现代轻奢样板间"));

        rooms.findViewById(R.id.ll_right).performClick();
        pick("中式");
        // Five rows, fewer than the 8 of 三居室 alone.
        idleUntil(() -> rows(screen) == 5);
        tap(screen, 0);
        Intent room = shadowOf(rooms).getNextStartedActivity();
        assertEquals(ModeRoomDetailFragment.class.getName(), room.getStringExtra("key_fragment_type"));
        assertEquals("522", room.getStringExtra("key_id"));

        rooms.findViewById(R.id.iv_title_right).performClick();
        // The title's right icon opens the search screen. Each search starts a results screen,
        // which next(search) follows.
        SubActivityTitle search = next(rooms);
        search(search, "三居", EditorInfo.IME_ACTION_SEARCH);
        View found = next(search).getWindow().getDecorView();
        assertEquals(8, rows(found));
        assertEquals(0, find(found, "#华润二十四城#"));
        // No match: the empty page shows the server's message.
        search(search, "别墅", EditorInfo.IME_ACTION_SEARCH);
        // Each search starts a new results screen. No match gives zero rows plus the server's
        // toast.
        assertEquals(0, rows(next(search).getWindow().getDecorView()));
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledCellKeepsTheChoice() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_model_room).performClick();
        SubActivityTitle rooms = next(main);
        final View screen = rooms.getWindow().getDecorView();
        rooms.findViewById(R.id.ll_left).performClick();
        pick("三居室");
        idleUntil(() -> rows(screen) == 8);
        rooms.findViewById(R.id.ll_left).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridview);
        int chosen = 0;
        // Inflates each cell with a null convertView until it finds the 三居室 cell, to learn its
        // index.
        while (!"三居室".equals(((TextView) grid.getAdapter().getView(chosen, null, grid)).getText().toString())) {
            chosen++;
        }
        // As the grid does when it scrolls: another choice's cell is reused for the checked one.
        grid.getAdapter().getView(chosen, grid.getAdapter().getView(chosen == 0 ? 1 : 0, null, grid), grid);
        idleFor(300);
        assertTrue(popup.isShowing());
        assertEquals(8, rows(screen));
    }

    /** Pushes to the list's end while the server is down: the rows shown stay. */
    static void failNextPage(View screen) throws Exception {
        int before = rows(screen);
        // The toast is reset so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        server.offline = true;
        try {
            drag(screen.findViewById(R.id.listview), false);
            idleUntil(() -> ShadowToast.showedToast("当前网络异常"));
        } finally {
            server.offline = false;
        }
        assertEquals(before, rows(screen));
    }

    /** A failed next page keeps the rows and is asked again; so in the search results. */
    @Test
    public void failedNextPageOfModelRooms() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_model_room).performClick();
        SubActivityTitle rooms = next(main);
        final View screen = rooms.getWindow().getDecorView();
        failNextPage(screen);
        // After the failure, the same drag asks for the page again and brings row 21.
        drag(screen.findViewById(R.id.listview), false);
        idleUntil(() -> rows(screen) == 21);

        rooms.findViewById(R.id.iv_title_right).performClick();
        SubActivityTitle search = next(rooms);
        search(search, "样板间", EditorInfo.IME_ACTION_SEARCH);
        View found = next(search).getWindow().getDecorView();
        // Searching "样板间" fills a first page of 20, so a next page exists to fail.
        assertEquals(20, rows(found));
        failNextPage(found);
    }
}

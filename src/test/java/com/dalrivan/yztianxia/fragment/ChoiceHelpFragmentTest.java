/*
 * Drives the guide list reached from home through paging, its two drop-down filters, opening a row
 * and the search flow, checking each step against the test server's data. The package-private pick
 * helper takes the latest popup window, searches its view tree depth first for a grid cell whose
 * text matches, clicks it and expects the popup to have closed, so other tests here can reuse it.
 * The paging-failure case passes this screen's decor view to ModelRoomFragmentTest.failNextPage,
 * so both list screens share one check.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MainFragmentTest.find;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.launch;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.next;
import static com.dalrivan.yztianxia.fragment.MainFragmentTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Browse and filter 选装指南 (jobs.md §1.6), and search guides (§1.8). */
public class ChoiceHelpFragmentTest extends AppTestCase {

    /** Taps the cell showing text in the drop-down that is open. */
    static void pick(String text) {
        // The latest popup recorded by the application shadow is taken as the open drop-down; if
        // the click showed none, an older, closed popup fails the isShowing check.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(pick(popup.getContentView(), text));
        // A cell click must dismiss the drop-down, so a choice that leaves it open fails here.
        assertFalse(popup.isShowing());
    }

    /**
     * Searches depth first: a GridView's adapter cells are tried in order and the first whose text
     * equals text is clicked; otherwise each child is searched in turn. A leaf view with no match
     * gives false.
     */
    private static boolean pick(View view, String text) {
        for (int i = 0; view instanceof GridView && i < ((GridView) view).getCount(); i++) {
            // Cells come from the adapter with no convert view, so positions not laid out are
            // found too; a cell that is not a TextView would throw ClassCastException.
            TextView cell = (TextView) ((GridView) view).getAdapter().getView(i, null, (GridView) view);
            if (text.equals(cell.getText().toString())) {
                cell.performClick();
                return true;
            }
        }
        // A GridView is also a ViewGroup, so once its adapter cells miss, its laid-out children
        // are searched as well.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pick(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void browseFilterOpenAndSearchGuides() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_choice_help).performClick();
        SubActivityTitle guides = next(main);
        final View screen = guides.getWindow().getDecorView();
        assertEquals("选装指南", text(guides, R.id.tv_title));
        // The first category group ("装修阶段", shown as 不限) holds all 21 guides, newest first:
        // a page of 20, the rest at the list's end, then no more.
        assertEquals(20, rows(screen));
        // 0 means this guide is the very first row, which is what "newest first" requires.
        assertEquals(0, find(screen, "入住前的除醛与通风"));
        drag(screen.findViewById(R.id.listview), false);
        idleUntil(() -> rows(screen) == 21);
        // Nothing can be waited for when no page should come, so a fixed wait follows and the
        // count must still be 21.
        drag(screen.findViewById(R.id.listview), false);
        idleFor(300);
        assertEquals(21, rows(screen));

        guides.findViewById(R.id.ll_left).performClick();
        // The stage filter reloads the list to that stage's 8 guides.
        pick("施工");
        idleUntil(() -> rows(screen) == 8);
        assertEquals(0, find(screen, "乳胶漆刷几遍才合适"));

        guides.findViewById(R.id.ll_right).performClick();
        pick("卧室");
        // The room filter narrows the 8 staged guides to 4.
        idleUntil(() -> rows(screen) == 4);
        tap(screen, 0);
        assertEquals(ChoiceHelpDetailFragment.class.getName(),
                shadowOf(guides).getNextStartedActivity().getStringExtra("key_fragment_type"));

        guides.findViewById(R.id.iv_title_right).performClick();
        SubActivityTitle search = next(guides);
        // A query of only spaces must start no result screen.
        search(search, "  ", EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).peekNextStartedActivity());
        search(search, "地板", EditorInfo.IME_ACTION_SEARCH);
        SubActivityTitle result = next(search);
        View found = result.getWindow().getDecorView();
        assertEquals("地板", text(result, R.id.tv_title));
        // The result screen is titled with the query and lists the 2 matching guides.
        assertEquals(2, rows(found));
        assertEquals(0, find(found, "实木地板和复合地板怎么选"));
        tap(found, 0);
        assertEquals("542", shadowOf(result).getNextStartedActivity().getStringExtra("key_id"));
    }

    @Test
    public void failedNextPageKeepsTheGuidesShown() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_choice_help).performClick();
        // Reuses the model-room check on this screen: a failed next page must leave the shown rows
        // in place.
        ModelRoomFragmentTest.failNextPage(next(main).getWindow().getDecorView());
    }
}

/*
 * Exercises the favourites screens, opened from the mine tab or directly through FavEditFragment.
 * Favourites are set up on the test server with api or post calls before the screens load them.
 * caseFavourites logs in, favourites the given case ids and opens the case list, returning once
 * one row per id is shown; checked reads a row's checkbox. The tests cover the login gate and the
 * page each category opens, deleting selected rows, paging to the end, a delete whose screen is
 * left before the reply, and select-all and cancel in edit mode.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My favourites: by category, opening one, and deleting several in edit mode. */
public class FavFragmentTest extends AppTestCase {

    /** Favourites the cases, then opens the case favourites as JumpUtil.intentToFavEditAct does. */
    private static SubActivityTitle caseFavourites(String... ids) throws Exception {
        loggedIn();
        for (String id : ids) {
            // Type "1" favourites an article-like item such as a case.
            api("Designer/collect", "type", "1", "id", id);
        }
        Bundle type = new Bundle();
        type.putSerializable("key_type", FavFragment.FavTypeEnum.designCase);
        SubActivityTitle screen = screen(FavEditFragment.class, "案例", type);
        final ListView list = list(screen);
        // The screen is returned only once the row count equals the number of ids passed.
        idleUntil(() -> rows(list) == ids.length);
        return screen;
    }

    /**
     * row(list, i) is the row view at position i, and its checkbox holds the row's selection in
     * edit mode.
     */
    private static boolean checked(ListView list, int i) {
        return ((CheckBox) row(list, i).findViewById(R.id.fav_edit_item_checkbox)).isChecked();
    }

    @Test
    public void favouritesByCategoryOpenTheirPages() throws Exception {
        MainActivity main = mineTab();
        ListView menu = (ListView) main.findViewById(R.id.fragment_mine_listview);
        // Row 1 of the mine menu opens 我的收藏.
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        SubActivityTitle fav = follow(main);
        assertEquals("我的收藏", text(fav, R.id.tv_title));
        ListView categories = list(fav);
        // There are five categories. Before login, tapping any of them starts LoginActivity.
        assertEquals(5, rows(categories));
        tap(categories, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        // 案例, 样板间, 选装指南, 设计师, 工长: one favourite each, opening its page with its id.
        String[][] expected = {{"1", "501", "案例", "CaseDetailFragment"}, {"1", "521", "样板间", "ModeRoomDetailFragment"},
                {"1", "541", "选装指南", "ChoiceHelpDetailFragment"}, {"2", "201", "设计师", "DesignerHomeFragment"},
                {"2", "211", "工长", "DesignerHomeFragment"}};
        // Column 0 is the collect type: 1 for the three article kinds and 2 for people. Ids 201
        // and 211 are the designer and foreman used in DesignerHomeFragmentTest.
        for (String[] f : expected) {
            api("Designer/collect", "type", f[0], "id", f[1]);
        }
        // Category i opens an edit list with exactly its one favourite. Tapping that favourite
        // starts the matching detail fragment with the favourite's id, and both people kinds open
        // DesignerHomeFragment.
        for (int i = 0; i < expected.length; i++) {
            tap(categories, i);
            SubActivityTitle edit = follow(fav);
            assertEquals(expected[i][2], text(edit, R.id.tv_title));
            final ListView favourites = list(edit);
            idleUntil(() -> rows(favourites) == 1);
            tap(favourites, 0);
            Intent page = shadowOf(edit).getNextStartedActivity();
            assertEquals("com.dalrivan.yztianxia.fragment." + expected[i][3], page.getStringExtra("key_fragment_type"));
            assertEquals(expected[i][1], page.getStringExtra("key_id"));
        }
    }

    @Test
    public void deleteSelectedFavourites() throws Exception {
        SubActivityTitle edit = caseFavourites("501", "502", "503");
        final ListView list = list(edit);
        // Entering edit mode turns the right title into 全选.
        edit.findViewById(R.id.tv_title_right).performClick();
        assertEquals("全选", text(edit, R.id.tv_title_right));
        // Rows 0 and 2 are the outer two, so whichever way the list is ordered, 502 is the one
        // that must remain on screen and on the server.
        tap(list, 0);
        tap(list, 2);
        edit.findViewById(R.id.fragment_favedit_buttonLayout).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1);
        JSONArray left = api("User/collect", "type", "1", "atype", "1").getJSONArray("res");
        assertEquals(1, left.length());
        assertEquals("502", left.getJSONObject(0).getString("id"));
        // After a delete, the right title returns to 删除, which shows that edit mode has ended.
        assertEquals("删除", text(edit, R.id.tv_title_right));
    }

    @Test
    public void favouritesPageOnceToTheirEnd() throws Exception {
        loggedIn();
        // The 22 model rooms are among the articles 521 to 578.
        for (int id = 521; id <= 578; id++) {
            // Each id from 521 to 578 is favourited, but the 样板间 category lists only the 22 model
            // rooms among them.
            post("Designer/collect", "type", "1", "id", String.valueOf(id));
        }
        Bundle type = new Bundle();
        type.putSerializable("key_type", FavFragment.FavTypeEnum.modelRoom);
        final View list = screen(FavEditFragment.class, "样板间", type).findViewById(R.id.listview);
        // The first page holds 20 rows and one push brings the last 2. A further push after that
        // must add nothing, which is checked once a second has passed.
        idleUntil(() -> rows(list) == 20);
        drag(list, false);
        idleUntil(() -> rows(list) == 22);
        top(list);
        drag(list, false);
        idleFor(1000);
        assertEquals(22, rows(list));
    }

    @Test
    public void deleteLeftBeforeItsReply() throws Exception {
        loggedIn();
        api("Designer/collect", "type", "1", "id", "507");
        api("Designer/collect", "type", "1", "id", "508");
        Bundle type = new Bundle();
        type.putSerializable("key_type", FavFragment.FavTypeEnum.designCase);
        // build gives the controller rather than the shown activity, so leave can end the screen.
        final ActivityController<SubActivityTitle> edit = build(FavEditFragment.class, "案例", type);
        final ListView list = list(edit.get());
        idleUntil(() -> rows(list) == 2);
        // Inside replyAfter, the delete is sent and the screen is left before the server's reply
        // is handled. The server must still remove one of the two favourites.
        replyAfter(() -> {
            edit.get().findViewById(R.id.tv_title_right).performClick();
            tap(list, 0);
            edit.get().findViewById(R.id.fragment_favedit_buttonLayout).performClick();
            leave(edit);
        });
        assertEquals(1, api("User/collect", "type", "1", "atype", "1").getJSONArray("res").length());
    }

    @Test
    public void editModeSelection() throws Exception {
        SubActivityTitle edit = caseFavourites("504", "505", "506");
        ListView list = list(edit);
        View right = edit.findViewById(R.id.tv_title_right);
        View delete = edit.findViewById(R.id.fragment_favedit_buttonLayout);

        right.performClick();
        // Pressing delete in edit mode with nothing selected gives the 请至少选择一项 toast.
        delete.performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        // 全选 checks every row; a tap unchecks one again.
        right.performClick();
        tap(list, 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fav_edit_item_checkbox).getVisibility());
        assertTrue(checked(list, 0) && !checked(list, 1) && checked(list, 2));

        // 取消 leaves edit mode and clears the selection.
        edit.findViewById(R.id.tv_title_left).performClick();
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(checked(list, 0));
        // Re-entering edit mode after 取消 starts with no selection, so delete refuses again.
        right.performClick();
        delete.performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Opens guide and model-room detail pages in FuncSubActivity and checks their content, share
 * board, like and favourite buttons, and the same actions on a guide list row. The static helpers
 * chain: listFromHome builds MainActivity and taps a header link, openFromHome clicks the list row
 * whose model id matches, and loaded waits until the detail's image list has rows;
 * CommentsFragmentTest reuses openFromHome. tap checks a toggle's selected state, its toast and
 * the server's flag for the user on item 523 together. The last test builds detail pages while the
 * server is offline, then shows that favourite and like still reach the server.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Detail pages in FuncSubActivity (jobs.md §6.1, 6.2, 6.4–6.6): guide, model room, like, favourite, share. */
public class ContentDetailTest extends AppTestCase {

    /** A detail page once its reply has filled the image list. */
    static <T extends Activity> T loaded(final T page) throws Exception {
        // Any row in the image list means the detail reply has been bound.
        idleUntil(() -> rows(list(page)) > 0);
        return page;
    }

    /** Home's header link (选装指南, 样板间) → its list screen, once loaded. */
    static SubActivityTitle listFromHome(int link) throws Exception {
        // setup() runs the activity through resume, so the header link can be clicked at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(link).performClick();
        SubActivityTitle page = follow(main);
        final ListView list = list(page);
        // The count must exceed the headers plus one: with one header this waits for at least 3
        // items.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        return page;
    }

    /** Home's header link → its list → the row whose item has the id → the detail, once loaded. */
    static FuncSubActivity openFromHome(int link, String id) throws Exception {
        SubActivityTitle listPage = listFromHome(link);
        ListView list = list(listPage);
        // The loop does not stop at a match, so every row whose id matches is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChoiceHelpModel && id.equals(((ChoiceHelpModel) item).getId())
                    || item instanceof ModelRoomModel && id.equals(((ModelRoomModel) item).getId())) {
                list.performItemClick(null, i, i);
            }
        }
        return loaded(follow(listPage, FuncSubActivity.class));
    }

    /** Taps a title button until it shows the state, then checks the toast and the server's flag. */
    static void tap(final View v, final boolean on, String toast, String tel, String flag) throws Exception {
        v.performClick();
        idleUntil(() -> v.isSelected() == on);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The flag is read from the server's record for this user and item 523 as 1 or 0, so the
        // helper only suits the page opened on 523.
        assertEquals(on ? 1 : 0, server.detail(tel, 523).get(flag));
    }

    @Test
    public void readGuideArticleAndShareIt() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_choice_help, "543");
        assertEquals("客厅瓷砖选多大规格合适", text(page, R.id.title_view));
        assertEquals("作者：陈思远", text(page, R.id.author_view));
        // Only the yyyy-MM-dd shape of the date is checked, not its value.
        assertTrue(text(page, R.id.time_view).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(2, rows(list(page)));
        // The share board (stand-in) lists the platforms; choosing one closes it.
        page.findViewById(R.id.iv_title_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share button shows an AlertDialog listing 4 platforms, with 微信好友 at position 1.
        assertEquals(4, board.getListView().getCount());
        assertEquals("微信好友", board.getListView().getItemAtPosition(1));
        board.getListView().performItemClick(null, 1, 1);
        // Choosing any entry must dismiss the board.
        assertFalse(board.isShowing());
    }

    @Test
    public void viewModelRoomAndOpenItsDesigner() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_model_room, "522");
        assertEquals("138㎡三居 新中式样板间", text(page, R.id.title_view));
        assertEquals("三居 | 新中式   金科天元道", text(page, R.id.lable_view));
        assertEquals("林晓", text(page, R.id.username_view));
        assertEquals(4, rows(list(page)));
        page.findViewById(R.id.fragment_modeldetail_button).performClick();
        // The designer button starts that designer's page with id 202.
        assertEquals("202", shadowOf(page).getNextStartedActivity().getStringExtra("key_id"));
        page.findViewById(R.id.tips_layout).performClick();
        // tips_layout opens the designer's home, titled 找设计, whose name arrives asynchronously.
        final SubActivityTitle home = follow(page);
        assertEquals("找设计", text(home, R.id.tv_title));
        idleUntil(() -> "林晓".equals(text(home, R.id.userName)));
    }

    @Test
    public void likeAndFavouriteOnADetailPage() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_model_room, "523");
        View praise = page.findViewById(R.id.iv_title_praise), fav = page.findViewById(R.id.iv_title_fav);
        praise.performClick();
        // Before login each button starts LoginActivity instead of sending anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        fav.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String tel = loggedIn();
        // Order matters: each toggle starts from the state the previous call left, on then off.
        tap(praise, true, "点赞成功", tel, "ispraise");
        tap(praise, false, "取消点赞", tel, "ispraise");
        tap(fav, true, "收藏成功", tel, "iscollection");
        tap(fav, false, "取消收藏", tel, "iscollection");
    }

    @Test
    public void likeAndFavouriteOnAGuideRow() throws Exception {
        String tel = loggedIn();
        final ListView list = list(listFromHome(R.id.tv_choice_help));
        // at is the adapter position of the first guide; its model id is used to query the
        // server's record.
        final int at = list.getHeaderViewsCount(), id = Integer.parseInt(((ChoiceHelpModel) list.getItemAtPosition(at)).getId());
        // praise comes back as a String, so the expected label is that count plus one: a server
        // value "7" gives "8".
        final String liked = String.valueOf(Integer.parseInt((String) server.detail(tel, id).get("praise")) + 1);
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        // The like count on tv_zan updates in place on the same row.
        idleUntil(() -> liked.equals(text(row(list, 0), R.id.tv_zan)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.detail(tel, id).get("ispraise"));
        row(list, 0).findViewById(R.id.tv_fav).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.detail(tel, id).get("iscollection"));
        // After favouriting, the row's tv_fav shows the server's collection count.
        assertEquals(server.detail(tel, id).get("collection"), text(row(list, 0), R.id.tv_fav));
    }

    /** Favourite (and like) on a case, a guide and a case page whose detail did not load: the server keeps them. */
    @Test
    public void favouriteAndLikeWhenTheDetailDidNotLoad() throws Exception {
        String tel = loggedIn();
        // The two arrays run in parallel: each page type is paired with the item id at the same
        // index.
        Class<?>[] types = {CaseDetailFragment.class, ChoiceHelpDetailFragment.class, FindCaseFragment.class};
        int[] ids = {503, 544, 504};
        for (int i = 0; i < types.length; i++) {
            final Class<?> type = types[i];
            final int id = ids[i];
            // Building the page offline makes its detail request fail; finally brings the server
            // back even if building or waiting throws.
            server.offline = true;
            FuncSubActivity page;
            try {
                page = Robolectric.buildActivity(FuncSubActivity.class, new Intent(RuntimeEnvironment.getApplication(), FuncSubActivity.class)
                        .putExtra("key_fragment_type", type.getName()).putExtra("key_id", String.valueOf(id))).setup().get();
                // The two detail fragments are waited on until page_load stops showing;
                // FindCaseFragment ends the wait at once.
                idleUntil(() -> type == FindCaseFragment.class || page.findViewById(R.id.page_load).getVisibility() != View.VISIBLE);
            } finally {
                server.offline = false;
            }
            page.findViewById(R.id.iv_title_fav).performClick();
            idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
            // Even without the loaded detail, the favourite is stored on the server for this user
            // and id.
            assertEquals(1, server.detail(tel, id).get("iscollection"));
            // FindCaseFragment reads its praise reply as res "1" or "2", which this server does not send.
            if (type != FindCaseFragment.class) {
                page.findViewById(R.id.iv_title_praise).performClick();
                idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(1, server.detail(tel, id).get("ispraise"));
            }
        }
    }
}

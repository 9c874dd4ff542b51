package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.widget.pulltorefresh.PullToRefreshListView;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Detail pages in FuncSubActivity (jobs.md §6.1, 6.2, 6.4–6.6): guide, model room, like, favourite, share. */
public class ContentDetailTest extends AppTestCase {

    private static int count;

    /** POSTs to the backend as the app does (base params, the logged-in user). */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("apiversion=1.0&safecode=apisafecode&uid="
                + Variable.getInstance().getUserUID() + "&uuid=" + Variable.getInstance().getUserUUID());
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Registers a new user (mobile 1390007xxxx) through the server's API; the app then holds its uid/uuid. */
    static String logIn() throws Exception {
        String tel;
        do {
            tel = String.format("1390007%04d", ++count);
        } while (server.userInfo(tel) != null);
        String code = post("User/send.html", "tel", tel, "type", "1").getString("res");
        UserParser user = new UserParser();
        user.parse(post("User/reg.html", "tel", tel, "pwd", "123456", "repwd", "123456", "code", code).toString());
        Variable.getInstance().saveUserInfo(user.getUser());
        return tel;
    }

    static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    static ListView list(View v) {
        return populated(((PullToRefreshListView) v.findViewById(R.id.listview)).getRefreshableView());
    }

    static ListView populated(ListView list) {
        shadowOf(list).populateItems();
        return list;
    }

    /** The visible texts under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE
                && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int images(Activity page) {
        ListView list = list(page);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A detail page once its reply has filled the image list. */
    static <T extends Activity> T loaded(final T page) throws Exception {
        idleUntil(() -> images(page) > 0);
        return page;
    }

    /** Home's header link (选装指南, 样板间) → its list screen, once loaded. */
    static SubActivityTitle listFromHome(int link) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(link).performClick();
        SubActivityTitle page = next(main, SubActivityTitle.class);
        final ListView list = list(page);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        return page;
    }

    /** Home's header link → its list → the row whose item has the id → the detail, once loaded. */
    static FuncSubActivity openFromHome(int link, String id) throws Exception {
        SubActivityTitle listPage = listFromHome(link);
        ListView list = list(listPage);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChoiceHelpModel && id.equals(((ChoiceHelpModel) item).getId())
                    || item instanceof ModelRoomModel && id.equals(((ModelRoomModel) item).getId())) {
                list.performItemClick(null, i, i);
            }
        }
        return loaded(next(listPage, FuncSubActivity.class));
    }

    /** Taps a title button until it shows the state, then checks the toast and the server's flag. */
    static void tap(final View v, final boolean on, String toast, String tel, String flag) throws Exception {
        v.performClick();
        idleUntil(() -> v.isSelected() == on);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(on ? 1 : 0, server.detail(tel, 523).get(flag));
    }

    @Test
    public void readGuideArticleAndShareIt() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_choice_help, "543");
        assertEquals("客厅瓷砖选多大规格合适", text(page, R.id.title_view));
        assertEquals("作者：陈思远", text(page, R.id.author_view));
        assertTrue(text(page, R.id.time_view).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(2, images(page));
        // The share board (stand-in) lists the platforms; choosing one closes it.
        page.findViewById(R.id.iv_title_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, board.getListView().getCount());
        assertEquals("微信好友", board.getListView().getItemAtPosition(1));
        board.getListView().performItemClick(null, 1, 1);
        assertFalse(board.isShowing());
    }

    @Test
    public void viewModelRoomAndOpenItsDesigner() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_model_room, "522");
        assertEquals("138㎡三居 新中式样板间", text(page, R.id.title_view));
        assertEquals("三居 | 新中式   金科天元道", text(page, R.id.lable_view));
        assertEquals("林晓", text(page, R.id.username_view));
        assertEquals(4, images(page));
        page.findViewById(R.id.fragment_modeldetail_button).performClick();
        assertEquals("202", shadowOf(page).getNextStartedActivity().getStringExtra("key_id"));
        page.findViewById(R.id.tips_layout).performClick();
        final SubActivityTitle home = next(page, SubActivityTitle.class);
        assertEquals("找设计", text(home, R.id.tv_title));
        idleUntil(() -> "林晓".equals(text(home, R.id.userName)));
    }

    @Test
    public void likeAndFavouriteOnADetailPage() throws Exception {
        FuncSubActivity page = openFromHome(R.id.tv_model_room, "523");
        View praise = page.findViewById(R.id.iv_title_praise), fav = page.findViewById(R.id.iv_title_fav);
        praise.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        fav.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String tel = logIn();
        tap(praise, true, "点赞成功", tel, "ispraise");
        tap(praise, false, "取消点赞", tel, "ispraise");
        tap(fav, true, "收藏成功", tel, "iscollection");
        tap(fav, false, "取消收藏", tel, "iscollection");
    }

    @Test
    public void likeAndFavouriteOnAGuideRow() throws Exception {
        String tel = logIn();
        final ListView list = list(listFromHome(R.id.tv_choice_help));
        final int at = list.getHeaderViewsCount(), id = Integer.parseInt(((ChoiceHelpModel) list.getItemAtPosition(at)).getId());
        final String liked = String.valueOf(Integer.parseInt((String) server.detail(tel, id).get("praise")) + 1);
        list.getChildAt(at).findViewById(R.id.tv_zan).performClick();
        idleUntil(() -> liked.equals(((TextView) populated(list).getChildAt(at).findViewById(R.id.tv_zan)).getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.detail(tel, id).get("ispraise"));
        list.getChildAt(at).findViewById(R.id.tv_fav).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.detail(tel, id).get("iscollection"));
        assertEquals(server.detail(tel, id).get("collection"),
                ((TextView) populated(list).getChildAt(at).findViewById(R.id.tv_fav)).getText().toString());
    }
}

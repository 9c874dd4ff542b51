/*
 * Tests the Mine tab. openMine builds MainActivity, checks rb_mine, and idles the looper so the
 * fragment transaction commits. It then keeps the MineFragment's root view in mine for text(int).
 * The tests cover the logged-out header, a profile that refreshes after a stale session, logging
 * out from settings, and the customer-service dialog. tapRow is public and static so other tests
 * can tap menu rows by name.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.model.SlidingMenuVO;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * main and mine are set only by openMine, so each test must call it before text(int) or any use of
 * mine.
 */
public class MineFragmentTest extends AppTestCase {

    private ActivityController<MainActivity> main;
    private View mine;

    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        // The last MineFragment found is kept. If there is none, mine stays null and the first
        // findViewById throws.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
    }

    private String text(int id) {
        return text(mine, id);
    }

    /** Taps the row of the Mine or settings menu with this name. */
    public static void tapRow(View list, String name) {
        ListView rows = (ListView) list;
        for (int i = 0; i < rows.getCount(); i++) {
            // Both menus' adapters must return SlidingMenuVO items. performItemClick is given a
            // null view, with position i and id i.
            if (name.equals(((SlidingMenuVO) rows.getItemAtPosition(i)).getName())) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row " + name);
    }

    @Test
    public void loggedOutHeaderLeadsToLogin() {
        openMine();
        assertEquals("立即登录|0元|0枚|0张", text(R.id.fragment_mine_name_view) + "|" + text(R.id.fragment_mine_account_tv)
                + "|" + text(R.id.fragment_mine_score_tv) + "|" + text(R.id.fragment_mine_coupon_tv));
        for (int id : new int[]{R.id.fragment_mine_logo_view, R.id.fragment_mine_account_layout,
                R.id.fragment_mine_coupon_layout, R.id.fragment_mine_score_layout, R.id.nav_title_notify_btn}) {
            // While logged out, each of the five views must start LoginActivity. Popping the
            // intent after every click checks each view on its own.
            mine.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void viewProfileSummary() throws Exception {
        String tel = loggedIn();
        String saved = Variable.getInstance().getUserModel().getNickname();
        // The user logs in on another device: the saved session is stale, the saved user still shows.
        UserParser again = new UserParser();
        // Logging in again on the server makes the saved session stale. The parsed user is kept so
        // it can be saved later to restore a valid session.
        again.parse(post("User/login", "tel", tel, "pwd", "abc123").toString());
        openMine();
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, text(R.id.fragment_mine_name_view));
        // The phone is masked as its first three digits, four stars, then everything from index 7.
        // For example, 13812345678 becomes 138****5678.
        assertEquals(tel.substring(0, 3) + "****" + tel.substring(7), text(R.id.fragment_mine_des_view));

        Variable.getInstance().saveUserInfo(again.getUser());
        post("User/nickname", "nickname", "新昵称");
        // Pausing and resuming makes the fragment ask for the profile again, so it picks up the
        // nickname changed on the server.
        main.pause().resume();
        idleUntil(() -> "新昵称".equals(text(R.id.fragment_mine_name_view)));
        assertEquals("新昵称", Variable.getInstance().getUserModel().getNickname());
        // A logged-in balance shows two decimals ("0.00元"), while the logged-out header shows
        // "0元".
        assertEquals("0.00元", text(R.id.fragment_mine_account_tv));
        assertEquals(server.userInfo(tel).get("dollar") + "枚", text(R.id.fragment_mine_score_tv));
        assertEquals(server.userInfo(tel).get("vouchernum") + "张", text(R.id.fragment_mine_coupon_tv));
    }

    @Test
    public void logOut() throws Exception {
        loggedIn();
        openMine();
        tapRow(mine.findViewById(R.id.fragment_mine_listview), "系统设置");
        SubActivityTitle settings = follow(main.get());
        // Idling lets the settings screen that follow built lay out before its logout button is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View logout = settings.findViewById(R.id.fragment_setting_logout_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertFalse(Variable.getInstance().isLogin());
        assertNull(Variable.getInstance().getUserModel());
        assertTrue(settings.isFinishing());
        // Returning to Mine re-reads the now logged-out state into the header.
        main.pause().resume();
        assertEquals("立即登录", text(R.id.fragment_mine_name_view));
    }

    @Test
    public void callCustomerService() {
        openMine();
        tapRow(mine.findViewById(R.id.fragment_mine_listview), "电话客服");
        // The dialog is taken as the latest one shown, and its texts are looked up in its decor
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(withText(root, "电话客服") != null && withText(root, "400-000-0000") != null);
        // 呼叫 starts ACTION_DIAL, which only opens the dialer with the number, and the dialog is
        // dismissed.
        withText(root, "呼叫").performClick();
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
        assertFalse(dialog.isShowing());
    }
}

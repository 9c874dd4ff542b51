/*
 * Drives the app through Robolectric from the main screen's 装修 tab to a designer's or foreman's
 * home, then checks what it shows against the test server's data. openHome is the shared entry
 * point. It builds MainActivity, picks the tab (and, for a foreman, the second pager tab), clicks
 * the row whose DesignerModel id matches, and follows the started activity until both the name and
 * the case rows are filled. openFirstCase and apply build on the screen it returns. The tests
 * cover the case page, the collapsing last description row, favouriting around a login, booking
 * through the 填写需求 form and its checks, an unknown id, and a case opened after the designer's
 * detail failed.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.ContentDetailTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.core.android.dialog.BaseDialog;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A designer's or foreman's home (jobs.md §7.2), its cases (§6.3), favourite (§6.5) and 填写需求 (§7.3). */
public class DesignerHomeFragmentTest extends AppTestCase {

    /** 装修 tab → the designer (or, on the second tab, foreman) row with the id → the home, once loaded. */
    static SubActivityTitle openHome(String id, boolean foreman) throws Exception {
        // A new MainActivity is built on each call, so the tab choice below starts from a freshly
        // set-up activity rather than one left by an earlier call.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_decoration);
        // The foreman list is reached through child 1 of the tab strip's first child. pager_tabs
        // is waited for because that lookup must find the view before the cast and the click.
        if (foreman) {
            idleUntil(() -> main.findViewById(R.id.pager_tabs) != null);
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_tabs)).getChildAt(0)).getChildAt(1).performClick();
        }
        // Every adapter position, headers included, is scanned, and only DesignerModel items are
        // compared. The loop does not stop at a match, so if several rows held the id, each of
        // them would be clicked.
        ListView rows = DecorationFragmentTest.rows(main, foreman ? FindForemanFragment.class : FindDesignerFragment.class);
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof DesignerModel && id.equals(((DesignerModel) item).getId())) {
                rows.performItemClick(null, i, i);
            }
        }
        final SubActivityTitle home = follow(main);
        // The home counts as loaded only when both the user name has text and the case list has at
        // least one row. The detail and the case list load separately, as
        // openACaseWhenTheDesignerDidNotLoad shows, so one alone is not enough.
        idleUntil(() -> text(home, R.id.userName).length() > 0 && rows(list(home)) > 0);
        return home;
    }

    static FuncSubActivity openFirstCase(SubActivityTitle home) throws Exception {
        // Headers come before data in a ListView, so the first case sits at the position equal to
        // the header count; with one header that is position 1. The started FuncSubActivity is
        // then passed to ContentDetailTest.loaded.
        list(home).performItemClick(null, list(home).getHeaderViewsCount(), 0);
        return loaded(follow(home, FuncSubActivity.class));
    }

    static void apply(SubActivityTitle form, String name, String mobile) {
        ((EditText) form.findViewById(R.id.apply_username_et)).setText(name);
        ((EditText) form.findViewById(R.id.apply_mobile_et)).setText(mobile);
        // apply_btn is pressed whether or not it is clickable. View.performClick runs the click
        // listener either way, and this is how the empty-field toasts in
        // applyFormChecksAndOneApplicationPerPerson are reached.
        form.findViewById(R.id.apply_btn).performClick();
    }

    @Test
    public void viewDesignerHomeAndACase() throws Exception {
        // Designer 201 has two cases, the same two that openACaseWhenTheDesignerDidNotLoad pulls
        // in.
        SubActivityTitle home = openHome("201", false);
        assertEquals("找设计", text(home, R.id.tv_title));
        assertEquals(Arrays.asList("陈思远", "首席设计师", "找他设计"), Arrays.asList(text(home, R.id.userName),
                text(home, R.id.description), text(home, R.id.find_design_btn)));
        // texts yields each description row's label followed by its value, in row order.
        assertEquals(Arrays.asList("从业经验: ", "12年", "服务范围: ", "渝中区,江北区,南岸区", "设计宣言: ",
                "好的设计，是让生活自己说话。"), texts(home.findViewById(R.id.designerdescripview)));
        // Designer/caselist, newest first.
        ListView cases = list(home);
        assertEquals(2, rows(cases));
        // The adapter's view for the first data position is built directly, with no layout pass,
        // to read the newest case's community, styles and layout strings.
        assertEquals(Arrays.asList("#融创白象街#", "北欧,两居", "两室一厅 86㎡"),
                texts(cases.getAdapter().getView(cases.getHeaderViewsCount(), null, cases)));

        FuncSubActivity page = openFirstCase(home);
        assertEquals("北欧风 小两居的明亮生活", text(page, R.id.title_view));
        assertEquals("两室一厅 86㎡  融创白象街", text(page, R.id.lable_view));
        assertEquals("陈思远", text(page, R.id.username_view));
        assertEquals(3, rows(list(page)));
        // On the case page, the booking button starts the requirement form as a new activity. It
        // carries DesignerApplyFragment's class name and key_id 502, the id the case list gives
        // this case.
        page.findViewById(R.id.fragment_casedetail_button).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(DesignerApplyFragment.class.getName(), form.getStringExtra("key_fragment_type"));
        assertEquals("502", form.getStringExtra("key_id"));
        // Tapping tips_layout finishes the case page.
        page.findViewById(R.id.tips_layout).performClick();
        assertTrue(page.isFinishing());
    }

    /** On a narrow screen the last row holds more than two lines and collapses. */
    @Test
    @Config(qualifiers = "w50dp")
    public void viewForemanHomeAndExpandItsLastRow() throws Exception {
        // The test logs in first because the full manifesto is read from the server's detail for
        // this same tel.
        String tel = loggedIn();
        SubActivityTitle home = openHome("211", true);
        assertEquals("找工长", text(home, R.id.tv_title));
        assertEquals("我找工长", text(home, R.id.find_design_btn));
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.designerdescripview);
        // Only the first nine texts are compared. The ninth is the label of the last row, and that
        // row's value is checked separately below.
        assertEquals(Arrays.asList("从业经验: ", "15年", "服务范围: ", "渝中区,江北区,渝北区", "籍   贯: ", "四川南充",
                "施工团队: ", "施工队12人，水电木瓦油工种齐全", "施工宣言: "), texts(rows).subList(0, 9));
        // At 50dp wide, the manifesto takes more than two lines, so the shown text ends in "..."
        // and, once the dots are removed, must be a prefix of the full text; for example, "ABC..."
        // against "ABCDEF".
        View last = rows.getChildAt(rows.getChildCount() - 1);
        String manifesto = (String) server.detail(tel, 211).get("manifesto");
        String shortened = texts(last).get(1);
        assertTrue(shortened.endsWith("...") && manifesto.startsWith(shortened.replace("...", "")));
        // item_expand_view toggles the row. The first click shows the whole manifesto, and the
        // second brings back exactly the shortened text.
        last.findViewById(R.id.item_expand_view).performClick();
        assertEquals(manifesto, texts(last).get(1));
        last.findViewById(R.id.item_expand_view).performClick();
        assertEquals(shortened, texts(last).get(1));
    }

    @Test
    public void favouriteADesigner() throws Exception {
        SubActivityTitle home = openHome("203", false);
        final Button fav = (Button) home.findViewById(R.id.fav_design_btn);
        // While logged out, the favourite button starts LoginActivity instead of changing
        // anything.
        fav.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        String tel = loggedIn();
        fav.performClick();
        // After login, each click flips the state. The flip is read from the left compound
        // drawable's resource (ic_btn_fav_s, then ic_btn_fav_n) and from the server's iscollection
        // flag (1, then 0).
        idleUntil(() -> shadowOf(fav.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_btn_fav_s);
        assertEquals(1, server.detail(tel, 203).get("iscollection"));
        fav.performClick();
        idleUntil(() -> shadowOf(fav.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_btn_fav_n);
        assertEquals(0, server.detail(tel, 203).get("iscollection"));
    }

    @Test
    public void bookADesigner() throws Exception {
        String tel = loggedIn();
        // allcount is read before booking so that the booking can be required to raise it by
        // exactly one.
        int before = (Integer) server.detail(tel, 202).get("allcount");
        SubActivityTitle home = openHome("202", false);
        home.findViewById(R.id.find_design_btn).performClick();
        SubActivityTitle form = follow(home);
        assertEquals("填写需求", text(form, R.id.tv_title));
        // The form shows the server's todaycount for this designer as a plain number.
        assertEquals(String.valueOf(server.detail(tel, 202).get("todaycount")), text(form, R.id.apply_num_tv));
        apply(form, "张先生", tel);
        // A successful booking shows a BaseDialog with the confirmation text, and the server's
        // count grows by one.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您，完善资料成功，我们将在24小时内和您取得联系", ((BaseDialog) done).getContentView().getText().toString());
        assertEquals(before + 1, server.detail(tel, 202).get("allcount"));
        // The dialog's 我知道了 button also finishes the form.
        withText(done.getWindow().getDecorView(), "我知道了").performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void applyFormChecksAndOneApplicationPerPerson() throws Exception {
        String tel = loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // JumpUtil.designerApplyAct opens the form for foreman 212 straight from MainActivity,
        // without visiting the home.
        JumpUtil.designerApplyAct(main, true, "212", 0);
        SubActivityTitle form = follow(main);
        ((EditText) form.findViewById(R.id.apply_username_et)).setText("a");
        ((EditText) form.findViewById(R.id.apply_username_et)).setText("");
        // Typing and then clearing the name leaves both fields empty after a change, and in that
        // state the button must not be clickable.
        assertFalse("grey while both fields are empty", form.findViewById(R.id.apply_btn).isClickable());
        // The checks run in order: name, then mobile present, then mobile format. An 11-digit
        // number can still fail the format check.
        apply(form, "", tel);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        apply(form, "李女士", "");
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        apply(form, "李女士", "12812345678");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions opened a dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The first valid submission succeeds with a dialog. A second one for the same person and
        // id is refused with a toast.
        apply(form, "李女士", tel);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        apply(form, "李女士", tel);
        idleUntil(() -> "您已提交过申请".equals(ShadowToast.getTextOfLatestToast()));
        // The foreman's case now says so too, instead of opening the form.
        FuncSubActivity page = openFirstCase(openHome("212", true));
        // The refusal carries over to the foreman's case page, where the booking button toasts and
        // starts no activity.
        page.findViewById(R.id.fragment_casedetail_button).performClick();
        assertEquals("您已提交过申请", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void unknownPersonShowsNoData() throws Exception {
        // An id the server does not know gives the 暂无数据 toast and leaves the name view empty.
        DesignerModel nobody = new DesignerModel();
        nobody.setId("9999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumpUtil.designerHomeActivity(main, nobody);
        SubActivityTitle home = follow(main);
        idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(home, R.id.userName));
    }

    /** The designer's detail fails, a pull brings the cases: a case still opens. */
    @Test
    public void openACaseWhenTheDesignerDidNotLoad() throws Exception {
        DesignerModel designer = new DesignerModel();
        designer.setId("201");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline is reset in finally, so a failed wait does not leave the rest of the run
        // offline.
        server.offline = true;
        SubActivityTitle home;
        try {
            JumpUtil.designerHomeActivity(main, designer);
            home = follow(main);
            idleUntil(() -> ShadowToast.showedToast("暂无数据"));
            idleFor(1000); // the case list fails too, ending its refresh, so the pull below is taken
        } finally {
            server.offline = false;
        }
        // Once the server is back, a pull loads the two cases even though the designer's detail
        // never arrived.
        drag(home.findViewById(R.id.listview), true);
        idleUntil(() -> rows(list(home)) == 2);
        list(home).performItemClick(null, list(home).getHeaderViewsCount(), 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        // The case intent is built from the list row alone: key_id 502 and key_num 0 for the first
        // case.
        assertEquals("502", page.getStringExtra("key_id"));
        assertEquals(0, page.getIntExtra("key_num", -1));
    }
}

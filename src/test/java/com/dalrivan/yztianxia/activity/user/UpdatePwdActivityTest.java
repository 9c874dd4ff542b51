/*
 * Tests the change-password screen reached from settings: a wrong and then a right old password
 * against the server, and the local checks on each field. open reaches the screen as a user would,
 * and submit fills the three password rows, taps submit and returns the latest toast text, so each
 * form check is one call.
 */
package com.dalrivan.yztianxia.activity.user;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.fragment.MineFragmentTest;
import com.dalrivan.yztianxia.fragment.SettingFragmentTest;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdatePwdActivityTest extends AppTestCase {

    private UpdatePwdActivity screen;

    /** Settings → 修改密码. */
    private void open() {
        // Uses the settings and profile test helpers to reach the screen through the settings
        // list.
        SubActivityTitle settings = SettingFragmentTest.openSettings();
        MineFragmentTest.tapRow(settings.findViewById(R.id.fragment_setting_listview), "修改密码");
        screen = follow(settings, UpdatePwdActivity.class);
    }

    private String submit(String old, String pwd, String confirm) {
        int[] views = {R.id.activity_updatepwd_main_old_pwd_view, R.id.activity_updatepwd_main_new_pwd_view,
                R.id.activity_updatepwd_main_confirm_pwd_view};
        String[] texts = {old, pwd, confirm};
        // Each row includes the same layout, so the field is found by the shared id inside that
        // row's view.
        for (int i = 0; i < 3; i++) {
            ((EditText) screen.findViewById(views[i]).findViewById(R.id.login_main_pwd_edt)).setText(texts[i]);
        }
        screen.findViewById(R.id.activity_updatepwd_main_submit_btn).performClick();
        // Returns the latest toast, which can be one left from an earlier submit if this one shows
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePassword() throws Exception {
        String tel = loggedIn();
        open();
        submit("abc124", "new123", "new123");
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Variable.getInstance().isLogin());

        submit("abc123", "new123", "new123");
        idleUntil(screen::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change signs the user out and drops the stored user.
        assertFalse(Variable.getInstance().isLogin());
        assertNull(Variable.getInstance().getUserModel());
        follow(screen, LoginActivity.class);
        assertEquals(200, post("User/login", "tel", tel, "pwd", "new123").getInt("code"));
        assertNotEquals(200, post("User/login", "tel", tel, "pwd", "abc123").getInt("code"));
    }

    @Test
    public void formChecks() {
        open();
        assertFalse(screen.findViewById(R.id.activity_updatepwd_main_submit_btn).isClickable());
        // Each call fails a different check, tried in order: old length, new length at 5 and then
        // 17 characters, empty confirmation, then mismatch.
        assertEquals("请输入原6~16位密码", submit("abc12", "new123", "new123"));
        assertEquals("请输入6~16位密码", submit("abc123", "new12", "new12"));
        assertEquals("请输入6~16位密码", submit("abc123", "abcdefghij1234567", "abcdefghij1234567"));
        assertEquals("请确认密码", submit("abc123", "new123", ""));
        assertEquals("两次密码输入不相同", submit("abc123", "new123", "new124"));
        // With all fields empty no toast is shown, so the history is reset first to make a null
        // result meaningful.
        ShadowToast.reset();
        assertNull(submit("", "", ""));
        assertFalse(screen.isFinishing());
    }
}

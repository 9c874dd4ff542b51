/*
 * Tests the login screen against the backend replacement: a wrong and then a right password for a
 * registered number, the form's refusal of empty fields, and how Variable stores and reads back a
 * user. A successful login is checked through the uid, uuid and phone number that Variable holds,
 * each compared with the server's record for that number.
 */
package com.dalrivan.yztianxia.activity.user;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.core.android.utils.SharedPrefUtil;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.app.CloseActivityClass;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void logIn() throws Exception {
        // The password abc123 is the one that succeeds below, so the abc124 attempt must be
        // refused.
        String tel = newUser();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText(tel);
        EditText pwd = (EditText) login.findViewById(R.id.login_main_pwd_edt);
        pwd.setText("abc124");
        login.findViewById(R.id.login_main_login_btn).performClick();
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must leave nobody signed in.
        assertFalse(Variable.getInstance().isLogin());

        pwd.setText("abc123");
        login.findViewById(R.id.login_main_login_btn).performClick();
        idleUntil(login::isFinishing);
        // The stored uid and uuid must match the server's record for this number, not just be
        // non-empty.
        assertEquals(server.userInfo(tel).get("uid"), Variable.getInstance().getUserUID());
        assertEquals(server.userInfo(tel).get("uuid"), Variable.getInstance().getUserUUID());
        assertEquals(tel, Variable.getInstance().getUserModel().getTel());
        // Once gone, the screen is no longer kept among the open ones.
        assertTrue(CloseActivityClass.activityList.contains(login));
        // Runs the rest of the lifecycle so the destroyed screen can be seen leaving the shared
        // activity list.
        screen.pause().stop().destroy();
        assertFalse(CloseActivityClass.activityList.contains(login));
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = (EditText) login.findViewById(R.id.login_main_pwd_edt);
        // The button is not clickable while both fields are empty; typing a password alone enables
        // it, so the empty-phone check is reached through the click.
        assertFalse(login.findViewById(R.id.login_main_login_btn).isClickable());
        pwd.setText("abc123");
        assertTrue(login.findViewById(R.id.login_main_login_btn).isClickable());
        login.findViewById(R.id.login_main_login_btn).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText("13900080000");
        // A password made only of spaces is refused as empty.
        pwd.setText("  ");
        login.findViewById(R.id.login_main_login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedUserRules() {
        // A user without uid is kept, but is no login.
        UserParser p = new UserParser();
        p.parse("{\"code\":200,\"res\":{\"nickname\":\"访客\",\"money\":\"12.50\"}}");
        Variable.getInstance().saveUserInfo(p.getUser());
        // isLogin needs a uid, so a saved user without one reads as logged out while its other
        // fields stay stored.
        assertFalse(Variable.getInstance().isLogin());
        assertEquals("访客", Variable.getInstance().getUserModel().getNickname());
        // money arrives as the string "12.50" and reads back as the float 12.5.
        assertEquals(12.5f, Variable.getInstance().getUserModel().getMoney(), 0);
        // A stored value that no longer reads as a user gives none.
        SharedPrefUtil.getInstance().putString(RuntimeEnvironment.getApplication(), "user", "bm90IGEgdXNlcg==");
        assertNull(Variable.getInstance().getUserModel());
    }
}

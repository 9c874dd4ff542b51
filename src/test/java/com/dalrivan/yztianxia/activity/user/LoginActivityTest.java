package com.dalrivan.yztianxia.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.core.android.utils.SharedPrefUtil;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LoginActivityTest extends AppTestCase {

    private static int count;

    /** A mobile number no user has yet (prefix of issue 8). */
    public static String freshTel() {
        String tel;
        do {
            tel = String.format("1390008%04d", ++count);
        } while (server.userInfo(tel) != null);
        return tel;
    }

    /** A form POST to the backend, as the app sends it; answers the reply. */
    public static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("apiversion=1.0&safecode=apisafecode");
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Registers a new user through the server's API; answers the mobile. */
    public static String register(String pwd) throws Exception {
        String tel = freshTel();
        post("User/send.html", "tel", tel, "type", "1");
        post("User/reg.html", "tel", tel, "pwd", pwd, "repwd", pwd, "code", server.smsCode(tel));
        return tel;
    }

    /** A new user (password abc123), logged in the app: Variable holds uid, uuid and the user. */
    public static String loggedIn() throws Exception {
        String tel = register("abc123");
        UserParser p = new UserParser();
        p.parse(post("User/login.html", "tel", tel, "pwd", "abc123"));
        Variable.getInstance().saveUserInfo(p.getUser());
        return tel;
    }

    /** Builds the activity the screen started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void logIn() throws Exception {
        String tel = register("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText(tel);
        EditText pwd = (EditText) login.findViewById(R.id.login_main_pwd_edt);
        pwd.setText("abc124");
        login.findViewById(R.id.login_main_login_btn).performClick();
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Variable.getInstance().isLogin());

        pwd.setText("abc123");
        login.findViewById(R.id.login_main_login_btn).performClick();
        idleUntil(login::isFinishing);
        assertEquals(server.userInfo(tel).get("uid"), Variable.getInstance().getUserUID());
        assertEquals(server.userInfo(tel).get("uuid"), Variable.getInstance().getUserUUID());
        assertEquals(tel, Variable.getInstance().getUserModel().getTel());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = (EditText) login.findViewById(R.id.login_main_pwd_edt);
        assertFalse(login.findViewById(R.id.login_main_login_btn).isClickable());
        pwd.setText("abc123");
        assertTrue(login.findViewById(R.id.login_main_login_btn).isClickable());
        login.findViewById(R.id.login_main_login_btn).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_main_username_edt)).setText("13900080000");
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
        assertFalse(Variable.getInstance().isLogin());
        assertEquals("访客", Variable.getInstance().getUserModel().getNickname());
        assertEquals(12.5f, Variable.getInstance().getUserModel().getMoney(), 0);
        // A stored value that no longer reads as a user gives none.
        SharedPrefUtil.getInstance().putString(RuntimeEnvironment.getApplication(), "user", "bm90IGEgdXNlcg==");
        assertNull(Variable.getInstance().getUserModel());
    }
}

/*
 * Tests the sign-up and forgotten-password flows, which run from the login screen through phone
 * entry, SMS code and password screens, plus the agreement page and each screen's own form checks.
 * toPasswordScreen walks the shared chain and keeps each activity in a field, so a test calls it
 * first and then works with pwd, verify, register and login. Each next screen is taken with follow
 * from the one that started it. SMS codes are read from the server, which keeps the code it issued
 * for each number.
 */
package com.dalrivan.yztianxia.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.core.android.utils.PatternUtil;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.browser.InnerBrowserByTitleActivity;
import com.dalrivan.yztianxia.http.request.RequestUrl;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class RegisterActivityTest extends AppTestCase {

    /**
     * Filled by toPasswordScreen or by the single-screen tests; only the screens a test actually
     * reached are non-null.
     */
    private LoginActivity login;
    private RegisterActivity register;
    private VerifyCodeActivity verify;
    private PwdActivity pwd;

    /**
     * Looks the field up under v, so the same id can be found inside different included rows.
     */
    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /** Login link → mobile → SMS code (as the server issued it) → the password screen. */
    private void toPasswordScreen(int link, String tel) throws Exception {
        // link picks the flow: the register button and the forgotten-password button both lead to
        // RegisterActivity, with different titles.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        register = follow(login, RegisterActivity.class);
        type(register.getWindow().getDecorView(), R.id.register_main_mobile_edt, tel);
        register.findViewById(R.id.register_main_next_btn).performClick();
        verify = follow(register, VerifyCodeActivity.class);
        // The verify screen shows the number typed on the register screen.
        assertEquals(tel, text(verify, R.id.verifycode_main_phone_view));
        View counter = verify.findViewById(R.id.verifycode_main_verify_btn);
        counter.performClick();
        // The countdown starts on the click, before the server has answered, and disables the
        // button.
        assertEquals("60秒后重新获取", text(verify, R.id.verifycode_main_verify_btn));
        assertFalse(counter.isEnabled());
        idleUntil(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Types the code the server issued for this number.
        type(verify.getWindow().getDecorView(), R.id.verifycode_main_verifycode_edt, server.smsCode(tel));
        verify.findViewById(R.id.verifycode_main_next_btn).performClick();
        // The password screen is started only after the server accepts the code, so the wait is
        // for a started activity.
        idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        pwd = follow(verify, PwdActivity.class);
    }

    /**
     * Both password rows include the same layout, so the field is found by the shared id within
     * each row's view.
     */
    private void typePasswords(String first, String second) {
        type(pwd.findViewById(R.id.activity_pwd_main_pwd_view), R.id.login_main_pwd_edt, first);
        type(pwd.findViewById(R.id.activity_pwd_main_pwd__confirm_view), R.id.login_main_pwd_edt, second);
    }

    @Test
    public void register() throws Exception {
        String tel = newTel();
        toPasswordScreen(R.id.login_main_register_btn, tel);
        assertEquals("注册易装天下", text(register, R.id.nav_title_view));
        typePasswords("abc123", "abc123");
        pwd.findViewById(R.id.activity_pwd_main_submit_btn).performClick();
        idleUntil(pwd::isFinishing);
        assertEquals(server.userInfo(tel).get("uid"), Variable.getInstance().getUserUID());
        assertEquals(server.userInfo(tel).get("uuid"), Variable.getInstance().getUserUUID());
        // RESULT_OK goes back down the chain (request code 23) and closes it, login included.
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // Each receiveResult hands a child's RESULT_OK to its parent, in the order the chain
        // unwinds: verify, then register, then login; the intent that started the child marks
        // which request is being answered.
        shadowOf(verify).receiveResult(pwd.getIntent(), Activity.RESULT_OK, null);
        shadowOf(register).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing() && register.isFinishing() && login.isFinishing());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String tel = newUser();
        toPasswordScreen(R.id.login_main_forgetpwd_btn, tel);
        assertEquals("忘记密码", text(register, R.id.nav_title_view));
        // In the forgotten-password flow the service agreement row is hidden.
        assertEquals(View.GONE, register.findViewById(R.id.register_main_service_layout).getVisibility());
        typePasswords("new123", "new123");
        pwd.findViewById(R.id.activity_pwd_main_submit_btn).performClick();
        idleUntil(pwd::isFinishing);
        assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // After a reset the app opens the login screen.
        follow(pwd, LoginActivity.class);
        // Logs in straight against the server to prove the new password works and the old one no
        // longer does.
        assertEquals(200, post("User/login", "tel", tel, "pwd", "new123").getInt("code"));
        assertNotEquals(200, post("User/login", "tel", tel, "pwd", "abc123").getInt("code"));
    }

    @Test
    public void readServiceAgreement() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_main_service_txt).performClick();
        InnerBrowserByTitleActivity page = follow(register, InnerBrowserByTitleActivity.class);
        assertEquals("服务协议", text(page, R.id.nav_title_view));
        ViewGroup content = (ViewGroup) page.findViewById(R.id.base_view_layout);
        // The WebView is taken as the last child of the base content layout.
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(RequestUrl.URL_AGREEMENT, shadowOf(web).getLastLoadedUrl());
        // Also fetches the agreement URL itself, to check that the page it points to carries the
        // agreement heading.
        assertTrue(new String(new URL(RequestUrl.URL_AGREEMENT).openStream().readAllBytes(), "UTF-8")
                .contains("<h3>服务协议</h3>"));
    }

    /**
     * Opens the verify screen directly with the extras the register screen passes; as the cases
     * below show, type 1 refuses a number that is not registered, while type 0 sends a code to a
     * new one.
     */
    private View verifyScreen(String tel, int type) {
        verify = Robolectric.buildActivity(VerifyCodeActivity.class, new Intent()
                .putExtra("key_mobile", tel).putExtra("key_user_type", type)).setup().get();
        return verify.findViewById(R.id.verifycode_main_verify_btn);
    }

    @Test
    public void codeChecks() throws Exception {
        String tel = newTel();
        // Dropping the first digit leaves a number that fails the local phone check, so the button
        // never starts counting and stays enabled.
        View counter = verifyScreen(tel.substring(1), 0);
        counter.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(counter.isEnabled());

        verifyScreen(tel, 1).performClick();
        idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button shows its resend label, and no code was kept for the
        // number.
        assertEquals("重新发送", text(verify, R.id.verifycode_main_verify_btn));
        assertNull(server.smsCode(tel));

        verifyScreen(tel, 0).performClick();
        idleUntil(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        verify.findViewById(R.id.verifycode_main_next_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(verify.getWindow().getDecorView(), R.id.verifycode_main_verifycode_edt,
                server.smsCode(tel).equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.verifycode_main_next_btn).performClick();
        idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not start the password screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
        // Only the phone gets the code: the server's reply does not hold it.
        assertEquals("", api("User/send", "tel", tel, "type", "1").getString("res"));
        assertNotNull(server.smsCode(tel));
    }

    @Test
    public void mobilePattern() {
        // Surrounding spaces are accepted, and the 199 prefix is valid.
        assertTrue(PatternUtil.checkTelPhone2(" 13900080001 ") && PatternUtil.checkTelPhone2("19900080001"));
        // Refused in turn: a 12 prefix, ten digits, twelve digits, a letter, and null.
        for (String bad : new String[]{"12900080001", "1390008000", "139000800011", "1390008000a", null}) {
            assertFalse(PatternUtil.checkTelPhone2(bad));
        }
    }

    @Test
    public void passwordChecks() throws Exception {
        // Built directly with a code the server never issued, so the length and match checks run
        // locally and the final submit is refused by the server.
        pwd = Robolectric.buildActivity(PwdActivity.class, new Intent().putExtra("key_mobile",
                newTel()).putExtra("key_verifyCode", "123456")).setup().get();
        View submit = pwd.findViewById(R.id.activity_pwd_main_submit_btn);
        typePasswords("abc12", "abc12");
        submit.performClick();
        // Five characters is below the six-character minimum.
        assertEquals("请输入6~16位密码", ShadowToast.getTextOfLatestToast());
        typePasswords("abcdefghij1234567", "abcdefghij1234567");
        submit.performClick();
        // Seventeen characters is over the sixteen-character maximum.
        assertEquals("请输入6~16位密码", ShadowToast.getTextOfLatestToast());
        // Differing passwords grey the button out, so a tap cannot send them.
        typePasswords("abc123", "abc124");
        assertFalse(submit.isClickable());
        typePasswords("abc123", "abc123");
        assertTrue(submit.isClickable());
        // The server refuses a code it did not issue.
        submit.performClick();
        idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
    }
}

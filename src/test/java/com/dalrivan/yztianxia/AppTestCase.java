package com.dalrivan.yztianxia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.widget.pulltorefresh.PullToRefreshListView;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ApiServer;

/**
 * Base of the app's Robolectric tests: one backend replacement per sandbox, started before the app
 * reads RequestUrl.URL (system property api.url), a way to let Volley's replies arrive, and the
 * helpers the tests share (users and orders through the server's API, screens, lists, texts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer server;
    private static int users;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("api.url", server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (the network threads post their replies to it). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, so that pending replies arrive. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * A finger dragging down the view (pull to refresh), or pushing it up from inside it, again and
     * again until its list's end is in view, each push coming to rest (view: a pull-to-refresh list
     * or a list).
     */
    protected static void drag(View view, boolean down) {
        ListView list = list(view);
        int pushes = 0;
        do {
            long t = SystemClock.uptimeMillis();
            float x = 20, y = down ? 10 : view.getHeight() - 10, dy = down ? 30 : (10 - y) / 20;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 20 * dy, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(down ? 0 : 3));
        } while (!down && ++pushes < 20 && list.getLastVisiblePosition() < list.getCount() - 1);
    }

    /** A mobile number no user has yet (one counter for the JVM run, as all tests share the server). */
    protected static String newTel() {
        String tel;
        do {
            tel = String.format("139%08d", ++users);
        } while (server.userInfo(tel) != null);
        return tel;
    }

    /**
     * A form POST to the backend as the app sends it (path without ".html"): the base params, the
     * saved uid/uuid, then kv (key, value, …), which the server reads last, so a uid/uuid there wins.
     */
    protected static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("apiversion=1.0&safecode=apisafecode&uid=")
                .append(Variable.getInstance().getUserUID()).append("&uuid=").append(Variable.getInstance().getUserUUID());
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + ".html").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** A call that must succeed (code 200). */
    protected static JSONObject api(String path, String... kv) throws Exception {
        JSONObject reply = post(path, kv);
        assertEquals(path + ": " + reply.optString("msg"), 200, reply.getInt("code"));
        return reply;
    }

    /** Registers a new user (password abc123) through the server's API; answers its mobile. */
    protected static String newUser() throws Exception {
        String tel = newTel();
        api("User/send", "tel", tel, "type", "1");
        api("User/reg", "tel", tel, "pwd", "abc123", "repwd", "abc123", "code", server.smsCode(tel));
        return tel;
    }

    /** A new user, logged in as LoginActivity leaves it: Variable holds uid, uuid and the user. */
    protected static String loggedIn() throws Exception {
        String tel = newUser();
        UserParser user = new UserParser();
        user.parse(api("User/login", "tel", tel, "pwd", "abc123").toString());
        Variable.getInstance().saveUserInfo(user.getUser());
        return tel;
    }

    /** [{kid, knum}, …] from kid, knum, kid, knum… */
    protected static String goods(int... kidNum) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < kidNum.length; i += 2) {
            json.append(i == 0 ? "[" : ",").append("{\"kid\":").append(kidNum[i]).append(",\"knum\":").append(kidNum[i + 1]).append('}');
        }
        return json.append(']').toString();
    }

    /** Places an order through the server's API; answers its id. */
    protected static int order(int... kidNum) throws Exception {
        return api("Order/orderadd", "json", goods(kidNum)).getInt("res");
    }

    /** Pays an order as the payment service would: a WeChat prepay, then its notice to Pay/notify. */
    protected static void pay(int id) throws Exception {
        api("Pay/wechat", "id", String.valueOf(id));
        api("Pay/notify", "ordernum", server.orderNumber(id));
    }

    /** The user's newest voucher refunded: its price goes to the balance. */
    protected static void refundNewestVoucher() throws Exception {
        int id = api("User/voucherlist").getJSONArray("res").getJSONObject(0).getInt("id");
        api("User/voucherrefund", "id", String.valueOf(id));
    }

    /** Builds the activity that from started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Builds the sub-screen that from started last. */
    protected static SubActivityTitle follow(Activity from) {
        return follow(from, SubActivityTitle.class);
    }

    /** Builds the sub-screen that the intent starts. */
    protected static SubActivityTitle open(Intent intent) {
        return Robolectric.buildActivity(SubActivityTitle.class, intent).setup().get();
    }

    /** The list itself, or the one of a pull-to-refresh list (R.id.listview) or of a screen holding one. */
    protected static ListView list(View v) {
        return v instanceof ListView ? (ListView) v
                : ((PullToRefreshListView) v.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The list of the screen (its R.id.listview). */
    protected static ListView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** Rows of the list, headers and footers not counted. */
    protected static int rows(View v) {
        ListView list = list(v);
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of row i (headers not counted), once the list has laid its rows out. */
    protected static View row(View v, int i) {
        ListView list = list(v);
        shadowOf(list).populateItems();
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** Taps row i (headers not counted). */
    protected static void tap(View v, int i) {
        list(v).performItemClick(row(v, i), list(v).getHeaderViewsCount() + i, 0);
    }

    /** The text of the TextView id under v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The visible texts under view, in layout order. */
    protected static List<String> texts(View view) {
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

    /** The view under root (root included) that shows text, or null (dialogs' buttons have no ids). */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.android.widget.pulltorefresh.PullToRefreshListView;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.parser.UserParser;
import com.dalrivan.yztianxia.utils.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** My account; also the helpers of the other issue-9 tests (users, paid orders, screens). */
public class MyAccountFragmentTest extends AppTestCase {

    private static int users;

    static String newTel() {
        return String.format("1390009%04d", ++users);
    }

    /** A POST to the backend replacement as the app sends it (with the stored uid/uuid); the raw reply. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("apiversion=1.0&safecode=apisafecode&uid=")
                .append(Variable.getInstance().getUserUID()).append("&uuid=").append(Variable.getInstance().getUserUUID());
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + ".html").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A call that must succeed (code 200). */
    static JSONObject api(String path, String... kv) throws Exception {
        JSONObject reply = new JSONObject(post(path, kv));
        assertEquals(path + ": " + reply.optString("msg"), 200, reply.getInt("code"));
        return reply;
    }

    /** Registers tel through the API and logs the app in as that user (what LoginActivity saves). */
    static void login(String tel) throws Exception {
        Variable.getInstance().clearUserData();
        String code = api("User/send", "tel", tel, "type", "1").getString("res");
        UserParser user = new UserParser();
        user.parse(post("User/reg", "tel", tel, "pwd", "123456", "repwd", "123456", "code", code));
        Variable.getInstance().saveUserInfo(user.getUser());
    }

    /** An order of num cards kid, paid: the payment started (Pay/wechat), then the payment service's notice. */
    static void paidOrder(String kid, int num) throws Exception {
        int id = api("Order/orderadd", "json", "[{\"kid\":\"" + kid + "\",\"knum\":\"" + num + "\"}]").getInt("res");
        api("Pay/wechat", "id", String.valueOf(id));
        api("Pay/notify", "ordernum", server.orderNumber(id));
    }

    /** The user's newest voucher refunded: its price goes to the balance. */
    static void refundNewestVoucher() throws Exception {
        int id = api("User/voucherlist").getJSONArray("res").getJSONObject(0).getInt("id");
        api("User/voucherrefund", "id", String.valueOf(id));
    }

    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static SubActivityTitle follow(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    static SubActivityTitle open(Intent intent) {
        return Robolectric.buildActivity(SubActivityTitle.class, intent).setup().get();
    }

    /** A fragment's screen as JumpUtil builds it, with extras. */
    static SubActivityTitle screen(Class<?> fragment, String title, Bundle extras) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SubActivityTitle.class).putExtras(extras)
                .putExtra("key_title", title).putExtra("key_fragment_type", fragment.getName()));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Rows of the list, without its header and footer views. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static void tap(ListView list, int i) {
        list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
    }

    @Test
    public void accountShowsBalanceAndDeals() throws Exception {
        String tel = newTel();
        login(tel);
        paidOrder("1003", 1);
        refundNewestVoucher();
        assertEquals(20.0, server.balance(tel), 0.001);

        final MainActivity main = mineTab();
        idleUntil(() -> text(main, R.id.fragment_mine_account_tv).equals("20.00元"));
        main.findViewById(R.id.fragment_mine_account_layout).performClick();
        SubActivityTitle account = follow(main);
        assertEquals("我的账户", text(account, R.id.tv_title));
        assertEquals("20.00", text(account, R.id.IntegralTv));
        final ListView list = list(account);
        idleUntil(() -> rows(list) == 1);
        assertEquals("卡券退款：华瓷瓷砖 满减权益卡", text(row(list, 0), R.id.tradeType));
        assertEquals("+20.00", text(row(list, 0), R.id.tradeSize));

        account.findViewById(R.id.AccountWithdrawTips).performClick();
        Intent notice = shadowOf(account).getNextStartedActivity();
        assertEquals("提现须知", notice.getStringExtra("param_item"));
        assertEquals(server.baseUrl() + "view/notice.html", notice.getStringExtra("URL"));
    }
}

/*
 * Drives the voucher screens end to end against the test server. Each test logs in, then creates
 * and pays orders so the server issues cards. It then opens the list from the Mine tab, a card's
 * detail, or the refund-reason screen. Lists and details fill only after their requests return, so
 * each test waits with idleUntil before asserting. The server object is queried directly to check
 * what each screen action changed there.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/** My vouchers (权益卡): the list, a voucher's detail and code, and a refund with a reason. */
public class MyRightFragmentTest extends AppTestCase {

    /**
     * Opens the list as a user does, by tapping the voucher entry on the Mine tab, and returns the
     * screen that tap started. The caller must already be logged in; otherwise a login screen
     * starts instead.
     */
    private static SubActivityTitle vouchers() {
        MainActivity main = mineTab();
        main.findViewById(R.id.fragment_mine_coupon_layout).performClick();
        return follow(main);
    }

    @Test
    public void vouchersOfPaidOrdersWithTheNearExpiryCount() throws Exception {
        // Logged out, the same entry starts LoginActivity instead of the list.
        MainActivity loggedOut = mineTab();
        loggedOut.findViewById(R.id.fragment_mine_coupon_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        // Two cards of 1005 and one of 1002 make three rows. The 2 in the near-expiry line matches
        // the two 1005 cards, since the next test shows no such line for 1002 cards alone.
        pay(order(1005, 2));
        pay(order(1002, 1));
        SubActivityTitle screen = vouchers();
        assertEquals("我的权益卡", text(screen, R.id.tv_title));
        final ListView list = list(screen);
        idleUntil(() -> rows(list) == 3);
        assertEquals("您有2张权益卡即将过期", text(screen, R.id.purchaseOverduTv));
        // Row 0 is the 1002 card, which was paid last, so the list shows the newest card first.
        assertEquals("恒林地板", text(row(list, 0), R.id.purchaseTitle));
        assertEquals("恒林地板 铺装权益卡", text(row(list, 0), R.id.purchaseContent));
        assertEquals("未使用", text(row(list, 0), R.id.purchaseIsUsed));

        assertEquals("使用规则", text(screen, R.id.tv_title_right));
        // The title bar's right button opens the rules page in the in-app browser, passing its
        // title and the server-relative URL as extras.
        screen.findViewById(R.id.tv_title_right).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("使用规则", page.getStringExtra("param_item"));
        assertEquals(server.baseUrl() + "view/rules.html", page.getStringExtra("URL"));
    }

    @Test
    public void noNearExpiryLineWithoutSuchVouchers() throws Exception {
        loggedIn();
        pay(order(1002, 2));
        SubActivityTitle screen = vouchers();
        final ListView list = list(screen);
        idleUntil(() -> rows(list) == 2);
        // The line is GONE rather than showing empty text, so it takes no space.
        assertEquals(View.GONE, screen.findViewById(R.id.purchaseOverduTv).getVisibility());
    }

    @Test
    public void aRefreshAfterTheShortLastPagePagesOnAgain() throws Exception {
        loggedIn();
        pay(order(1002, 1));
        SubActivityTitle screen = vouchers();
        final View list = screen.findViewById(R.id.listview);
        // One card fills less than a page, which is the case that could stop further paging.
        idleUntil(() -> rows(list) == 1);
        // 5 + 5 + 5 + 5 + 4 adds 24 cards, 25 in all.
        pay(order(1001, 5, 1003, 5, 1005, 5, 1008, 5, 1015, 4));
        top(list);
        // A pull-down refresh reloads the first page of 20, and the pull-up then loads the
        // remaining 5. This proves the short first load did not switch paging off.
        drag(list, true);
        idleUntil(() -> rows(list) == 20);
        drag(list, false);
        idleUntil(() -> rows(list) == 25);
    }

    @Test
    public void screensLeftBeforeTheirReplies() throws Exception {
        String tel = loggedIn();
        pay(order(1005, 1));
        // Each block closes its screen inside replyAfter, so the screen is already gone when its
        // request's reply is handled.
        replyAfter(() -> leave(build(MyRightFragment.class, "我的权益卡", new Bundle())));
        final Bundle id = new Bundle();
        // The detail screen needs the card's server id under user_card_id, read here from the
        // voucher-list API's first entry.
        id.putInt("user_card_id", api("User/voucherlist").getJSONArray("res").getJSONObject(0).getInt("id"));
        replyAfter(() -> leave(build(MyRightDetailFragment.class, "权益卡详情", id)));
        final ActivityController<SubActivityTitle> detail = build(MyRightDetailFragment.class, "权益卡详情", id);
        // Waiting for the used-state text makes sure the detail has loaded before the refund is
        // tapped.
        idleUntil(() -> text(detail.get(), R.id.purchaseIsUsed).equals("未使用"));
        replyAfter(() -> {
            detail.get().findViewById(R.id.tv_title_right).performClick();
            leave(detail);
        });
        // Although the detail was left before its reply arrived, the refund still reached the
        // server, so the user holds no card.
        assertTrue(server.vouchers(tel).isEmpty());
    }

    @Test
    public void voucherDetailShowsItsCode() throws Exception {
        String tel = loggedIn();
        pay(order(1005, 1));
        SubActivityTitle screen = vouchers();
        final ListView list = list(screen);
        idleUntil(() -> rows(list) == 1);
        tap(list, 0);
        final SubActivityTitle detail = follow(screen);
        assertEquals("权益卡详情", text(detail, R.id.tv_title));
        idleUntil(() -> text(detail, R.id.purchaseIsUsed).equals("未使用"));
        assertEquals("青禾涂料", text(detail, R.id.purchaseTitle));
        assertEquals("青禾涂料 刷新权益卡", text(detail, R.id.purchaseContent));
        assertTrue(text(detail, R.id.purchaseDeadline).startsWith("有效期至："));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightDetailMiddleLayout).getVisibility());
        // The code text must show the same code the server issued for the card.
        assertEquals("验证码：" + server.vouchers(tel).get(0), text(detail, R.id.codeIdentyTv));
        // The QR image loads asynchronously, so the test waits until the ImageView has a drawable.
        idleUntil(() -> ((ImageView) detail.findViewById(R.id.codeIcon)).getDrawable() != null);
        // The picture is a QR code of that code, as a shop's scanner reads it.
        BufferedImage qr = ImageIO.read(new URL(api("User/voucherlist").getJSONArray("res").getJSONObject(0).getString("qrurl")));
        // getRGB with a scan width of w returns row-major ARGB pixels. RGBLuminanceSource takes
        // those, and HybridBinarizer turns them into the black-and-white bitmap the reader
        // decodes.
        int w = qr.getWidth(), h = qr.getHeight();
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, qr.getRGB(0, 0, w, h, null, 0, w))));
        assertEquals(server.vouchers(tel).get(0), new QRCodeReader().decode(bits).getText());
    }

    @Test
    public void refundAVoucherWithAReason() throws Exception {
        String tel = loggedIn();
        pay(order(1002, 1));
        Bundle id = new Bundle();
        id.putInt("user_card_id", api("User/voucherlist").getJSONArray("res").getJSONObject(0).getInt("id"));
        final SubActivityTitle detail = screen(MyRightDetailFragment.class, "权益卡详情", id);
        idleUntil(() -> text(detail, R.id.purchaseIsUsed).equals("未使用"));
        // Tapping refund on the detail already refunds the card on the server. The balance shows
        // 30.0 and the card is gone before any reason is given.
        detail.findViewById(R.id.tv_title_right).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        SubActivityTitle drawBack = follow(detail);
        assertEquals("申请退款", text(drawBack, R.id.tv_title));
        assertEquals(30.0, server.balance(tel), 0.001);
        assertTrue(server.vouchers(tel).isEmpty());

        View submit = drawBack.findViewById(R.id.order_cancel_btn);
        // Submitting with no reason picked only shows a toast.
        submit.performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = list(drawBack);
        assertTrue(rows(reasons) > 1);
        // Row 1 is tapped, which needs more than one row, as asserted just above.
        tap(reasons, 1);
        submit.performClick();
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit closes the reason screen.
        assertTrue(drawBack.isFinishing());
    }
}

/*
 * Robolectric tests of the withdrawal flow: choosing a saved bank card, adding a new one, the
 * screens' amount and card-number checks, and leaving screens before the server replies. Each test
 * logs in, and most seed server state through API calls. They drive the views with clicks and
 * typed text, wait with idleUntil for asynchronous replies, then assert on views, toasts, the
 * server's state and the activities started. The helpers share one pattern: type fills an
 * EditText, next taps btn_next and returns the newest toast, and finished checks that a screen
 * closed with RESULT_OK and hands that result to its caller.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw to a bank card, and add a bank card. */
public class WithDrawFragmentTest extends AppTestCase {

    /** The screen has closed with RESULT_OK, which its caller then receives. */
    private static void finished(Activity screen, Activity caller, IntentForResult started) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the closing screen's result intent to the caller's onActivityResult under the
        // request code it was started with, so the caller reacts as it would on a device.
        shadowOf(caller).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String next(Activity screen) {
        screen.findViewById(R.id.btn_next).performClick();
        // This is the newest toast shown so far, which can be an older one if the click shows
        // none; withdrawalChecks resets ShadowToast before expecting the same text twice.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawToAChosenCard() throws Exception {
        String tel = loggedIn();
        pay(order(1001, 1));
        refundNewestVoucher();
        // The screen first shows the 19-digit card, the one added last, masked to its first and
        // last four digits: 6222000011113333444 becomes "6222 **** **** 3444".
        api("User/cardnumberadd", "cardholder", "王五", "cardnumber", "6222000011112222");
        api("User/cardnumberadd", "cardholder", "王五", "cardnumber", "6222000011113333444");

        final MainActivity main = mineTab();
        // Paying order 1001 and refunding its voucher is what leaves the 50.00 waited for here;
        // withdrawing 30 later must leave 20.
        idleUntil(() -> text(main, R.id.fragment_mine_account_tv).equals("50.00元"));
        main.findViewById(R.id.fragment_mine_account_layout).performClick();
        SubActivityTitle account = follow(main);
        account.findViewById(R.id.RequireWithdrawBtn).performClick();
        // Taking the for-result intent keeps its request code, which finished needs to reply to
        // the account screen.
        IntentForResult toWithdraw = shadowOf(account).getNextStartedActivityForResult();
        final SubActivityTitle withdraw = open(toWithdraw.intent);
        assertEquals("申请提现", text(withdraw, R.id.tv_title));
        assertEquals("可提现金额50.00元", ((EditText) withdraw.findViewById(R.id.tv_money)).getHint().toString());
        final TextView card = (TextView) withdraw.findViewById(R.id.tv_bank_card);
        // The card list arrives asynchronously, so the test waits for the default card before
        // opening the wheel.
        idleUntil(() -> card.getText().toString().equals("6222 **** **** 3444"));

        // The wheel lists both cards and "使用新卡提现"; the user picks the second card.
        card.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.sex_wheel_view_pre)).setCurrentItem(1);
        wheel.findViewById(R.id.time_wheel_view_btn).performClick();
        assertEquals("6222 **** **** 2222", card.getText().toString());

        type(withdraw, R.id.tv_money, "30");
        // follow(main) took the account screen's intent off the plain list only; the for-result
        // list still holds it, which would satisfy the wait below before the reply arrives.
        shadowOf(withdraw).clearNextStartedActivities();
        next(withdraw);
        // The result screen is started only after the server accepts the withdrawal, hence the
        // wait.
        idleUntil(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        IntentForResult toResult = shadowOf(withdraw).getNextStartedActivityForResult();
        SubActivityTitle result = open(toResult.intent);
        assertEquals("提现结果", text(result, R.id.tv_title));
        // Unlike the withdraw screen, the result screen shows the full, unmasked card number.
        assertEquals("6222000011112222", text(result, R.id.tv_bank_card));
        assertEquals("￥30", text(result, R.id.tv_money));
        // 50 - 30 = 20 on the server.
        assertEquals(20.0, server.balance(tel), 0.001);
        // The first deal record entry is expected to be this withdrawal, with type "2".
        assertEquals("2", api("User/dealrecord").getJSONArray("res").getJSONObject(0).getString("type"));

        // 完成 closes the chain; the account page shows the lowered balance.
        result.findViewById(R.id.btn_complete).performClick();
        finished(result, withdraw, toResult);
        finished(withdraw, account, toWithdraw);
        // With the result delivered back, the account screen shows the balance with two decimals.
        assertEquals("20.00", text(account, R.id.IntegralTv));
    }

    @Test
    public void addACardFromTheWithdrawScreen() throws Exception {
        loggedIn();
        // This user has no saved card, so the card field offers "使用新卡提现" and tapping it opens the
        // add-card screen instead of a wheel.
        SubActivityTitle withdraw = screen(WithDrawFragment.class, "申请提现", new Bundle());
        final TextView card = (TextView) withdraw.findViewById(R.id.tv_bank_card);
        idleUntil(() -> card.getText().toString().equals("使用新卡提现"));
        card.performClick();
        IntentForResult toAdd = shadowOf(withdraw).getNextStartedActivityForResult();
        final SubActivityTitle add = open(toAdd.intent);
        assertEquals("输入银行卡号", text(add, R.id.tv_title));
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_card_number, "6217000011112222333");
        next(add);
        // The add screen closes itself only after the server accepts the card, so the test waits
        // for it.
        idleUntil(add::isFinishing);
        finished(add, withdraw, toAdd);
        // The withdraw screen then shows the new 19-digit card, masked: 6217000011112222333
        // becomes "6217 **** **** 2333".
        idleUntil(() -> card.getText().toString().equals("6217 **** **** 2333"));
    }

    @Test
    public void withdrawalChecks() throws Exception {
        loggedIn();
        SubActivityTitle withdraw = screen(WithDrawFragment.class, "申请提现", new Bundle());
        // There is no card text to wait for, so a fixed idle lets the empty card list load.
        idleFor(500);
        type(withdraw, R.id.tv_money, "30");
        // The card check comes before the amount check, since an amount is typed and the card
        // message still appears.
        assertEquals("请选择银行卡", next(withdraw));

        api("User/cardnumberadd", "cardholder", "赵六", "cardnumber", "6222000099998888");
        // A new screen is opened because the first one loaded its cards before this card was
        // added.
        final SubActivityTitle again = screen(WithDrawFragment.class, "申请提现", new Bundle());
        idleUntil(() -> text(again, R.id.tv_bank_card).endsWith("8888"));
        assertEquals("请输入提现金额", next(again));
        type(again, R.id.tv_money, "19");
        // 19 is below the screen's minimum of 20.
        assertEquals("提现金额不能小于20元", next(again));
        // 20 passes the screen's check; the server refuses more than the balance (0).
        type(again, R.id.tv_money, "20");
        next(again);
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no result screen is started.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // So does an amount past an int's range.
        ShadowToast.reset();
        // 30000000000 is above Integer.MAX_VALUE (2147483647); the expected outcome is still the
        // same 余额不足 reply.
        type(again, R.id.tv_money, "30000000000");
        next(again);
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensLeftBeforeTheirReplies() throws Exception {
        loggedIn();
        // Each replyAfter block calls leave after the action that sends a request, so the reply
        // comes to a screen already gone; apart from the card count below, nothing about those
        // replies is asserted.
        replyAfter(() -> {
            ActivityController<SubActivityTitle> add = build(InputCardNumberFragment.class, "输入银行卡号", new Bundle());
            type(add.get(), R.id.et_name, "吴八");
            type(add.get(), R.id.et_card_number, "6222000055556666");
            next(add.get());
            leave(add);
        });
        // One saved card shows the add request reached the server even though its screen was left.
        assertEquals(1, api("User/cardnumber").getJSONArray("res").length());
        replyAfter(() -> leave(build(WithDrawFragment.class, "申请提现", new Bundle())));
        final ActivityController<SubActivityTitle> withdraw = build(WithDrawFragment.class, "申请提现", new Bundle());
        idleUntil(() -> text(withdraw.get(), R.id.tv_bank_card).endsWith("6666"));
        replyAfter(() -> {
            type(withdraw.get(), R.id.tv_money, "20");
            next(withdraw.get());
            leave(withdraw);
        });
    }

    @Test
    public void cardNeedsNameAndSixteenOrNineteenDigits() throws Exception {
        loggedIn();
        api("User/cardnumberadd", "cardholder", "周七", "cardnumber", "6222000011119999");
        final SubActivityTitle add = screen(InputCardNumberFragment.class, "输入银行卡号", new Bundle());
        // The empty name is checked first, then the empty number.
        assertEquals("请输入真实姓名", next(add));
        type(add, R.id.et_name, "周七");
        assertEquals("请输入卡号", next(add));
        // These have 15, 17 and 18 digits; only 16 or 19 pass, as the other tests use.
        for (String bad : new String[] {"622200001111999", "62220000111199990", "622200001111999900"}) {
            type(add, R.id.et_card_number, bad);
            assertEquals("请检查银行银行卡号是否输入正确", next(add));
        }
        // 16 digits pass the screen's check; the server refuses a card already added.
        type(add, R.id.et_card_number, "6222000011119999");
        next(add);
        // The same card was added through the API above, so the server refuses it.
        idleUntil(() -> "该银行卡已添加".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the add screen stays open.
        assertFalse(add.isFinishing());
    }
}

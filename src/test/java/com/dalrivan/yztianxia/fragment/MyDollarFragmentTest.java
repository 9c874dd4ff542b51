/*
 * Shows that 我的钱袋子 pages the deal records that deals(25) makes, newest first, and that after a
 * failed page the next push brings the rest.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.junit.Test;

/** 我的钱袋子: the user's deal records, page by page. */
public class MyDollarFragmentTest extends AppTestCase {

    @Test
    public void dealRecordsPageByPageAgainAfterAFailedPage() throws Exception {
        loggedIn();
        deals(25);
        SubActivityTitle dollar = screen(MyDollarFragment.class, "我的钱袋子", new Bundle());
        final View list = dollar.findViewById(R.id.listview);
        idleUntil(() -> rows(list) == 20);
        // Row 0 is the newest record, one of the 20 withdrawals, shown with the card's last four
        // digits.
        assertEquals("提现到银行卡（尾号2222）", text(row(list, 0), R.id.tradeType));
        assertEquals("-20.00", text(row(list, 0), R.id.tradeSize));
        failedPageComesAtTheNextPush(list);
    }
}

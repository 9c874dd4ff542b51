/*
 * Robolectric test of the quantity dialog on a brand card's detail screen, opened by a new user.
 * It checks the stock label, the bounds of the minus and plus buttons, the checks on typed
 * quantities and closing. Another buyer then orders the whole stock, and the test checks that the
 * dialog starts at 0 and refuses to buy. That order is cancelled in a finally block whatever the
 * assertions do, and the user's cart on the server must still be empty at the end.
 */
package com.dalrivan.yztianxia.view;

import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.logIn;
import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.openBrand;
import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.otherBuyer;
import static com.dalrivan.yztianxia.fragment.GoodsDetailFragmentTest.tapBuy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.SubActivityTitle;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The quantity dialog of "add to cart" and "buy now" (jobs.md §3.5, 3.6): its limits and checks. */
public class ShopCarEditDialogTest extends AppTestCase {

    private static String num(Dialog d) {
        return ((TextView) d.findViewById(R.id.shopcar_edit_dialog_num_view)).getText().toString();
    }

    private static void buy(Dialog d, String typed) {
        ((EditText) d.findViewById(R.id.shopcar_edit_dialog_num_view)).setText(typed);
        d.findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
    }

    @Test
    public void quantityStaysWithinStock() throws Exception {
        String tel = newUser();
        JSONObject other = otherBuyer();
        String uid = other.getString("uid"), uuid = other.getString("uuid");

        SubActivityTitle detail = openBrand("1007");
        detail.findViewById(R.id.fragment_brand_detail_shopcar_btn).performClick();
        // The user is not logged in yet, so the first tap starts a screen whose intent logIn
        // completes.
        logIn(shadowOf(detail).getNextStartedActivity(), tel);
        int stock = server.stock(1007);
        assertTrue("card 1007 has stock left", stock > 0);

        Dialog dialog = tapBuy(detail, R.id.fragment_brand_detail_shopcar_btn);
        // With a stock of 5, for example, the label reads "库存5件".
        assertEquals("库存" + stock + "件", ((TextView) dialog.findViewById(R.id.shopcar_edit_dialog_store_view)).getText().toString());
        // Minus at the starting count of 1 stays at 1.
        dialog.findViewById(R.id.shopcar_edit_dialog_reduce_view).performClick();
        assertEquals("1", num(dialog));
        // stock + 1 taps from 1 would pass the stock, but the count stops at stock.
        for (int i = 0; i <= stock; i++) {
            dialog.findViewById(R.id.shopcar_edit_dialog_add_view).performClick();
        }
        assertEquals(String.valueOf(stock), num(dialog));

        buy(dialog, String.valueOf(stock + 1));
        assertEquals("输入数量超过已库存", ShadowToast.getTextOfLatestToast());
        // An empty field counts as 0.
        buy(dialog, "");
        assertEquals("购买数量为0", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.shopcar_edit_dialog_add_view).performClick();
        // Plus from the empty field gives 1: empty counts as 0, plus one.
        assertEquals("1", num(dialog));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.shopcar_edit_dialog_close_btn).performClick();
        assertFalse(dialog.isShowing());

        // Another buyer takes the whole stock before the user opens the card.
        int taken = post("Order/orderadd", "uid", uid, "uuid", uuid, "areaid", "35", "json", goods(1007, stock)).getInt("res");
        try {
            dialog = tapBuy(openBrand("1007"), R.id.fragment_brand_detail_shopcar_btn);
            // With no stock left the count starts at 0, and plus cannot raise it.
            assertEquals("0", num(dialog));
            dialog.findViewById(R.id.shopcar_edit_dialog_add_view).performClick();
            assertEquals("0", num(dialog));
            dialog.findViewById(R.id.shopcar_edit_dialog_buy_view).performClick();
            assertEquals("库存不足，无法购买", ShadowToast.getTextOfLatestToast());
        } finally {
            post("Order/ordercancel", "uid", uid, "uuid", uuid, "id", String.valueOf(taken));
        }
        // None of the refused attempts put anything in the user's cart.
        assertTrue(server.cart(tel).isEmpty());
    }
}

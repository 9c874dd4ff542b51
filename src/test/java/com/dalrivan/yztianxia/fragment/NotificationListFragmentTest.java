/*
 * Checks the notification bell on the main screen. Logged out, it starts the login screen; logged
 * in, it opens the notice list. Each row carries a title, a time and an icon that separates the
 * user's own messages from system ones, and the icon helper reads back which drawable resource a
 * row's image was loaded from.
 */
package com.dalrivan.yztianxia.fragment;

import static com.dalrivan.yztianxia.fragment.MyAccountFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.MainActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;

import org.junit.Test;

public class NotificationListFragmentTest extends AppTestCase {

    @Test
    public void bellOpensTheUsersNotices() throws Exception {
        MainActivity main = mineTab();
        View bell = main.findViewById(R.id.nav_title_notify_btn);
        bell.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        bell.performClick();
        SubActivityTitle screen = follow(main);
        assertEquals("通知中心", text(screen, R.id.tv_title));
        final ListView list = list(screen);
        // The list fills only after its request returns. More than one row is needed so that the
        // first and last rows can differ.
        idleUntil(() -> rows(list) > 1);

        // Newest first: the user's own "注册成功" message, then the system notices of the data.
        View first = row(list, 0);
        assertEquals("注册成功", text(first, R.id.item_notification_title_view));
        assertTrue(text(first, R.id.item_notification_time_view).length() > 0);
        assertEquals(R.drawable.ic_notification_message, icon(first));
        assertEquals(R.drawable.ic_notification_system_message, icon(row(list, rows(list) - 1)));
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, so rows
     * are compared by resource id rather than by bitmap.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_notification_logo_view)).getDrawable())
                .getCreatedFromResId();
    }
}

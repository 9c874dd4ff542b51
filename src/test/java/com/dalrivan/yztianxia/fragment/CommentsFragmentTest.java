/*
 * Exercises an article's comment screen, reached from home through a list and a detail page by
 * openComments. The tests post comments through the server API as logged-in users, then check that
 * the screen shows them newest first, twenty per page with replies inline, that posting and
 * replying from the screen work, and that an empty or logged-out post is held back. row reads one
 * comment's texts by skipping the list headers, and nickname builds the display name expected for
 * a phone number.
 */
package com.dalrivan.yztianxia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.activity.FuncSubActivity;
import com.dalrivan.yztianxia.activity.SubActivityTitle;
import com.dalrivan.yztianxia.activity.user.LoginActivity;
import com.dalrivan.yztianxia.utils.Variable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Comments of an article (jobs.md §6.7, 6.8): read them with their replies, post a comment or a reply. */
public class CommentsFragmentTest extends AppTestCase {

    /** A guide's or model room's detail → iv_title_comment → 评论. */
    static SubActivityTitle openComments(int link, String id) throws Exception {
        // openFromHome waits until the detail has loaded, so the comment icon is tapped on a
        // filled page.
        FuncSubActivity page = ContentDetailTest.openFromHome(link, id);
        page.findViewById(R.id.iv_title_comment).performClick();
        SubActivityTitle comments = follow(page);
        assertEquals("评论", text(comments, R.id.tv_title));
        return comments;
    }

    /** The texts of comment row i (0 = newest). */
    static List<String> row(SubActivityTitle comments, int i) {
        ListView list = list(comments);
        // Adapter positions count headers, so comment i sits at headers + i; past the end an empty
        // list comes back, which callers use to wait for rows.
        int at = list.getHeaderViewsCount() + i;
        return at < list.getAdapter().getCount() ? texts(list.getAdapter().getView(at, null, list)) : new ArrayList<String>();
    }

    static String nickname(String tel) {
        // Keeps what follows index 7: for an 11-digit tel ending 1234 that gives 用户1234; a tel
        // shorter than 7 characters throws.
        return "用户" + tel.substring(7);
    }

    @Test
    public void readCommentsTwentyAPageWithTheirReplies() throws Exception {
        // The two loggedIn calls give two users, so a writes the first comment and b writes
        // everything after it.
        String a = loggedIn();
        // pid 0 makes a top-level comment; the id returned in res then serves as pid for b's
        // reply.
        String id = post("Designer/reply", "id", "542", "pid", "0", "content", "地板选得好").getJSONObject("res").getString("id");
        String b = loggedIn();
        post("Designer/reply", "id", "542", "pid", id, "content", "是哪个牌子的？");
        // Twenty more top-level comments push a's comment to page 2: page 1 holds 第19条 down to
        // 第0条, so row 0 is b's 第19条.
        for (int i = 0; i < 20; i++) {
            post("Designer/reply", "id", "542", "pid", "0", "content", "第" + i + "条");
        }
        final SubActivityTitle comments = openComments(R.id.tv_choice_help, "542");
        idleUntil(() -> !row(comments, 0).isEmpty());
        // In a row's texts, index 0 is the author's nickname and index 2 the comment text.
        assertEquals(Arrays.asList(nickname(b), "第19条"), Arrays.asList(row(comments, 0).get(0), row(comments, 0).get(2)));
        assertEquals(20, rows(list(comments)));
        // Pushing up at the end loads the next page: first the comment with its reply.
        drag(comments.findViewById(R.id.listview), false);
        idleUntil(() -> rows(list(comments)) > 20);
        List<String> replied = row(comments, 20);
        assertEquals(Arrays.asList(nickname(a), "地板选得好"), Arrays.asList(replied.get(0), replied.get(2)));
        // A reply appears inside its comment's row as "replier 回复 author : text".
        assertTrue(replied.contains(nickname(b) + " 回复 " + nickname(a) + " : 是哪个牌子的？"));
    }

    @Test
    public void postACommentAndAReply() throws Exception {
        String tel = loggedIn();
        final SubActivityTitle comments = openComments(R.id.tv_model_room, "521");
        final EditText write = (EditText) comments.findViewById(R.id.et_write);
        write.setText("采光真好");
        comments.findViewById(R.id.tv_send).performClick();
        // The box is cleared on success, but the new comment appears only after a reload, hence
        // the wait.
        idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", write.getText().toString());
        idleUntil(() -> row(comments, 0).contains("采光真好"));

        // tv_reply on that row makes the next post a reply to it.
        row(list(comments), 0).findViewById(R.id.tv_reply).performClick();
        assertEquals("@" + nickname(tel), write.getHint().toString());
        write.setText("谢谢");
        comments.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> row(comments, 0).contains(nickname(tel) + " 回复 " + nickname(tel) + " : 谢谢"));
        // The hint returns to the default after sending, so reply mode lasts for one post.
        assertEquals(comments.getString(R.string.str_comments_hint), write.getHint().toString());
    }

    @Test
    public void emptyOrLoggedOutCommentIsNotSent() throws Exception {
        SubActivityTitle comments = openComments(R.id.tv_model_room, "523");
        // An empty box is rejected before login is checked: the toast shows while no user id is
        // set.
        comments.findViewById(R.id.tv_send).performClick();
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.getInstance().getUserUID());
        ((EditText) comments.findViewById(R.id.et_write)).setText("不错");
        comments.findViewById(R.id.tv_send).performClick();
        // With text but no user, sending starts LoginActivity and keeps the typed text.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertEquals("不错", ((EditText) comments.findViewById(R.id.et_write)).getText().toString());
    }
}

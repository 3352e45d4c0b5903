/*
 * Tests a post's comment screen. Bob's group "hikers", with Ann as member, holds Bob's post with
 * his one comment, and Ann opens it from the first row of the Groups tab feed. One test sends a
 * padded comment, checks that it is stored trimmed and listed, then deletes it through its row's
 * pop-up menu, leaving Bob's. The other checks that a blank comment is refused and nothing reaches
 * the server.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends GroupTestBase {

    /**
     * A new post is made before each test, and the comment counts filter on its id.
     */
    private Store.Post post;

    @Before
    public void setUp() throws Exception {
        post = GroupKit.post(GroupKit.group(bob, "hikers", ann), bob, GroupKit.image(bob, "peak.jpg"));
        // Bob's comment becomes row 0, which Ann must not be able to delete.
        GroupKit.comment(post, bob, "Nice view");
    }

    /** The post's comments, opened from the feed of the Groups tab. */
    private CommentActivity openComments() throws Exception {
        GroupKit.rows(GroupKit.feed(GroupKit.openGroupsTab(context, ann))).get(0).findViewById(R.id.img_comment).performClick();
        CommentActivity comments = AppDriver.follow(CommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.rev_comment_list);
        // Either an adapter or the empty-state text means the server's reply was handled.
        AppDriver.idleUntil(() -> list.getAdapter() != null || comments.findViewById(R.id.txt_no_comment).isShown(), 30000);
        return comments;
    }

    /**
     * Counts comments on the post by one user, so Ann's and Bob's are checked apart.
     */
    private static long comments(Store.Post p, Store.User u) {
        return TestServer.read(() -> GroupKit.store().comments.values().stream().filter(c -> c.postId == p.id && c.userId == u.id).count());
    }

    /** G6: the list shows the post's comments; a new one is sent and listed; the author deletes it (others' have no menu). */
    @Test
    public void listAddAndDeleteOwnComment() throws Exception {
        CommentActivity screen = openComments();
        RecyclerView list = screen.findViewById(R.id.rev_comment_list);
        List<View> rows = GroupKit.rows(list);
        assertEquals("Nice view", GroupKit.text(rows.get(0), R.id.txt_comment));
        // Bob's row has no menu, because only an author can delete.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.img_menu_icon).getVisibility());

        ((EditText) screen.findViewById(R.id.edt_comment_search)).setText("  Lovely  ");
        AppDriver.tap(screen, R.id.img_done);
        // The server is awaited first, then the list, whose new row reads "sending....." in its
        // time field until the reply replaces it.
        AppDriver.idleUntil(() -> comments(post, ann) == 1, 30000);
        AppDriver.idleUntil(() -> GroupKit.rows(list).size() == 2
                && !"sending.....".equals(GroupKit.text(GroupKit.rows(list).get(1), R.id.txt_time)), 30000);
        assertEquals("Lovely", GroupKit.text(GroupKit.rows(list).get(1), R.id.txt_comment));

        // Menu item 0 is taken as delete, and it needs the confirm dialog's positive button.
        GroupKit.popupItem(GroupKit.rows(list).get(1).findViewById(R.id.img_menu_icon), 0);
        GroupKit.confirm();
        AppDriver.idleUntil(() -> comments(post, ann) == 0, 30000);
        assertEquals(1, GroupKit.rows(list).size());
        // Only Ann's comment is gone, and Bob's stays on the server.
        assertEquals(1, comments(post, bob));
        screen.onBackPressed();
        // Back sets result code 1001 for the screen that opened the comments.
        assertEquals(1001, shadowOf(screen).getResultCode());
    }

    /** An empty comment is not sent: the screen asks for one. */
    @Test
    public void emptyCommentAsksForText() throws Exception {
        CommentActivity screen = openComments();
        ((EditText) screen.findViewById(R.id.edt_comment_search)).setText("   ");
        AppDriver.tap(screen, R.id.img_done);
        assertEquals("Please enter comment", GroupKit.toast());
        // Half a second of looper time lets any delayed send come due before the count.
        GroupKit.later(500);
        assertEquals(0, comments(post, ann));
        assertTrue(screen.findViewById(R.id.rev_comment_list).isShown());
    }
}

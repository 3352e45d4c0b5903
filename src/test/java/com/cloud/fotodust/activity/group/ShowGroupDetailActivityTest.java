/*
 * Tests the group posts screen, ShowGroupDetailActivity, with bob as owner and ann as member of
 * hikers. One test builds more posts than fit on one page and checks the first page, the clearing
 * of the unread count, and paging in both directions through swipe refreshes. The other test
 * checks that only the author of a post gets its menu, and that deleting through it removes the
 * post both from the store and from the list.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.server.Store;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowGroupDetailActivityTest extends GroupTestBase {

    private Store.Group hikers;

    @Before
    public void setUp() throws Exception {
        hikers = GroupKit.group(bob, "hikers", ann);
    }

    /** G3: a group opens on its newest 20 posts and clears its unread count; a bottom pull pages on, a top pull brings new posts. */
    @Test
    public void groupPostsPageAndRefresh() throws Exception {
        // 25 posts against a page of 20: the first load shows 20 and a bottom pull must bring the
        // last 5, for 25.
        for (int i = 0; i < 25; i++) {
            GroupKit.post(hikers, bob, GroupKit.image(bob, "p" + i + ".jpg"));
        }
        // Unread is set to 25 so that the 0 checked after opening proves that opening clears it.
        hikers.members.get(ann.id).unread = 25;
        ShowGroupDetailActivity detail = GroupKit.openGroup(context, ann);
        RecyclerView posts = detail.findViewById(R.id.rev_detail_group);
        assertEquals(20, posts.getAdapter().getItemCount());
        // The group is stored as "hikers" but its name is shown with a capital letter.
        assertEquals("Hikers", ((TextView) detail.findViewById(R.id.txt_group_name)).getText().toString());
        assertEquals(0, hikers.members.get(ann.id).unread);

        GroupKit.swipe(detail, SwipyRefreshLayoutDirection.BOTTOM);
        AppDriver.idleUntil(() -> posts.getAdapter().getItemCount() == 25, 30000);

        Store.Post fresh = GroupKit.post(hikers, bob, GroupKit.image(bob, "new.jpg"));
        // A known createdAt gives the top row an exact text to match once the top pull brings the
        // new post first.
        fresh.createdAt = "2024-06-01 09:00:00";
        GroupKit.swipe(detail, SwipyRefreshLayoutDirection.TOP);
        // 25 already shown plus the one new post gives 26.
        AppDriver.idleUntil(() -> posts.getAdapter().getItemCount() == 26, 30000);
        assertEquals(fresh.createdAt, GroupKit.text(GroupKit.rows(posts).get(0), R.id.txt_date));
    }

    /** G8: the author's post has a menu to delete it (others' have none); it goes from the screen and the server. */
    @Test
    public void authorDeletesOwnPost() throws Exception {
        Store.Post bobs = GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
        Store.Post anns = GroupKit.post(hikers, ann, GroupKit.image(ann, "lake.jpg"));
        ShowGroupDetailActivity detail = GroupKit.openGroup(context, ann);
        RecyclerView posts = detail.findViewById(R.id.rev_detail_group);
        List<View> rows = GroupKit.rows(posts);
        // Posts run newest first, so ann's post is row 0 and bob's is row 1, which has no menu for
        // ann.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.img_menu_icon).getVisibility());
        // Item 0 of the author's popup is the delete that the next confirm answers.
        GroupKit.popupItem(rows.get(0).findViewById(R.id.img_menu_icon), 0);
        GroupKit.confirm();
        AppDriver.idleUntil(() -> !GroupKit.store().posts.containsKey(anns.id), 30000);
        assertTrue(GroupKit.store().posts.containsKey(bobs.id));
        // The list is re-read, and only bob's post remains on the screen.
        assertEquals(1, GroupKit.rows(posts).size());
        assertEquals("Bob Tester", GroupKit.text(GroupKit.rows(posts).get(0), R.id.txt_member_name));
    }
}

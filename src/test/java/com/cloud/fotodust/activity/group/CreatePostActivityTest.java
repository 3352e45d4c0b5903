/*
 * Tests making a group post from a synced photo. Setup makes two groups, hikers run by Bob and
 * cooks run by Ann, each with the other as member, plus two of Ann's images that Room holds as
 * synced, with lake taken later. One test starts from the tab's button, checks both groups and
 * expects one post with lake in each, an unread mark for Bob and a success message. The other
 * starts inside a group and expects the post to go only there.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CreatePostActivityTest extends GroupTestBase {

    private Store.Group hikers, cooks;
    private Store.Image peak, lake;

    @Before
    public void setUp() throws Exception {
        hikers = GroupKit.group(bob, "hikers", ann);
        cooks = GroupKit.group(ann, "cooks", bob);
        peak = GroupKit.image(ann, "peak.jpg");
        lake = GroupKit.image(ann, "lake.jpg");
        // Times 100000 ms apart give the two photos a fixed order, with lake newer.
        GroupKit.synced(context, peak, 1700000000000L);
        GroupKit.synced(context, lake, 1700000100000L);
    }

    /** The posts in g, each as the list of its image ids. */
    static List<List<Integer>> posts(Store.Group g) {
        // Image lists are copied under the server lock, so the checks compare plain lists.
        return TestServer.read(() -> GroupKit.store().posts.values().stream().filter(p -> p.groupId == g.id)
                .map(p -> new ArrayList<>(p.images)).collect(Collectors.toList()));
    }

    /** G10: from the tab's button, a synced photo is posted into the two groups picked. */
    @Test
    public void postPhotoIntoSeveralGroups() throws Exception {
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        tab.getView().findViewById(R.id.group_fab).performClick();
        CreatePostActivity create = AppDriver.follow(CreatePostActivity.class);
        // Grid place 0 is expected to be lake, the newer photo.
        GroupKit.pickAndShare(create, 0);
        ShowShareGroupList share = AppDriver.follow(ShowShareGroupList.class);
        RecyclerView groups = share.findViewById(R.id.rev_member_list);
        AppDriver.idleUntil(() -> groups.getAdapter() != null, 30000);
        // Checks the first two rows; their order does not matter, since both groups must get the
        // post.
        GroupKit.rows(groups).get(0).performClick();
        GroupKit.rows(groups).get(1).performClick();
        AppDriver.tap(share, R.id.txt_create_post);
        AppDriver.idleUntil(() -> posts(hikers).size() == 1 && posts(cooks).size() == 1, 30000);
        assertEquals(Arrays.asList(lake.id), posts(hikers).get(0));
        assertEquals(Arrays.asList(lake.id), posts(cooks).get(0));
        // Bob, the other member of hikers, gets one unread post.
        assertEquals(1, hikers.members.get(bob.id).unread);
        AppDriver.idleUntil(() -> "Post shared successfully".equals(GroupKit.toast()), 30000);
        // Two seconds of looper time let the steps the app delays after the message come due.
        GroupKit.later(2000);
        // Robolectric does not pass results back on its own, so the share list's result is handed
        // to the create screen here.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(1002, shadowOf(create).getResultCode());
    }

    /** From a group's posts, the button posts straight into that group, which then shows the post. */
    @Test
    public void postPhotoIntoTheOpenGroup() throws Exception {
        // Ann's first group is cooks, as the check of posts(cooks) shows.
        ShowGroupDetailActivity detail = GroupKit.openGroup(context, ann);
        AppDriver.tap(detail, R.id.fab);
        CreatePostActivity create = AppDriver.follow(CreatePostActivity.class);
        // Place 1 is peak, the older photo.
        GroupKit.pickAndShare(create, 1);
        // Posting straight into an open group ends the create screen with result code 102.
        AppDriver.idleUntil(() -> shadowOf(create).getResultCode() == 102, 30000);
        assertEquals(Arrays.asList(peak.id), posts(cooks).get(0));
        // An empty hikers shows that only the open group got the post.
        assertEquals(0, posts(hikers).size());
    }
}

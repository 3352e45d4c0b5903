/*
 * Robolectric tests of the groups tab, built on GroupTestBase, which supplies the context and the
 * users ann and bob. Each test first writes groups, members, posts, likes and group pictures
 * straight into the test server's store through GroupKit. It then opens the tab as ann and checks
 * the group list, the feed of posts and the bottom bar against that store. Searches, shares, likes
 * and deletes are each followed by idleUntil waits of up to 30 seconds, because their effects
 * reach the store and the views only after the main looper has run.
 */
package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.group.CreatePostActivity;
import com.cloud.fotodust.activity.group.GroupKit;
import com.cloud.fotodust.activity.group.GroupTestBase;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest extends GroupTestBase {

    /** G1: the tab lists the user's groups, most unread first with their counts, the feed of latest posts, and searches both. */
    @Test
    public void groupsTabShowsGroupsUnreadCountsFeedAndSearch() throws Exception {
        // The first user passed to GroupKit.group is the group's admin, so ann administers cooks
        // and bob administers hikers, and each group has the other user as a member.
        Store.Group cooks = GroupKit.group(ann, "cooks", bob);
        Store.Group hikers = GroupKit.group(bob, "hikers", ann);
        // Only hikers gets unread posts for ann, so hikers is expected at the top with a count of
        // 2.
        hikers.members.get(ann.id).unread = 2;
        GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
        GroupKit.post(cooks, ann, GroupKit.image(ann, "soup.jpg"));

        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView groups = tab.getView().findViewById(R.id.rev_gorup_list);
        RecyclerView feed = GroupKit.feed(tab);
        List<View> rows = GroupKit.rows(groups);
        assertEquals(2, rows.size());
        // The list shows the group name starting with a capital letter, while the feed row below
        // shows the stored name "hikers" as it is.
        assertEquals("Hikers", GroupKit.text(rows.get(0), R.id.txt_group_list_name));
        assertEquals("2", GroupKit.text(rows.get(0), R.id.txt_circle));
        // cooks has no unread posts, so its count circle is hidden instead of showing 0.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.txt_circle).getVisibility());
        // The home screen's static badge carries the same 2, the only unread count ann has.
        assertEquals(2, HomeScreenActivity.badgeDrawable.getNumber());
        List<View> posts = GroupKit.rows(feed);
        assertEquals(2, posts.size());
        // Ann's post to cooks was added last and is the first feed row; bob's post to hikers
        // follows.
        assertEquals("Ann Tester", GroupKit.text(posts.get(0), R.id.txt_member_name));
        assertEquals("hikers", GroupKit.text(posts.get(1), R.id.txt_group_name));

        ((EditText) tab.getView().findViewById(R.id.txt_search)).setText("bo");
        // "bo" keeps only Bob's post, so the feed search matches the poster's name.
        AppDriver.idleUntil(() -> GroupKit.rows(feed).size() == 1, 30000);
        assertEquals("Bob Tester", GroupKit.text(GroupKit.rows(feed).get(0), R.id.txt_member_name));
        ((EditText) tab.getView().findViewById(R.id.txt_search)).setText("hik");
        // "hik" keeps the hikers group but empties the feed, since neither poster's name contains
        // it.
        AppDriver.idleUntil(() -> GroupKit.rows(groups).size() == 1 && GroupKit.rows(feed).isEmpty(), 30000);
    }

    /** G1: after a new post is shared from the tab's button, scrolling the feed shows each post once, in the server's order. */
    @Test
    public void feedShowsEachPostOnceAfterAShare() throws Exception {
        Store.Group hikers = GroupKit.group(bob, "hikers", ann);
        Store.Group cooks = GroupKit.group(ann, "cooks", bob);
        // Four posts alternate between the groups: even days go to cooks by ann and odd days to
        // hikers by bob (day 2 gives cooks and ann), and each gets a createdAt later than the day
        // before.
        for (int day = 1; day <= 4; day++) {
            GroupKit.post(day % 2 == 0 ? cooks : hikers, day % 2 == 0 ? ann : bob, GroupKit.image(bob, day + ".jpg"))
                    .createdAt = "2024-05-0" + day + " 10:00:00";
        }
        // Gives ann a synced photo on the device, which the post composer picks at position 0
        // below.
        GroupKit.synced(context, GroupKit.image(ann, "lake.jpg"), 1700000000000L);
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView feed = GroupKit.feed(tab);
        tab.getView().findViewById(R.id.group_fab).performClick();
        CreatePostActivity create = AppDriver.follow(CreatePostActivity.class);
        GroupKit.pickAndShare(create, 0);
        ShowShareGroupList share = AppDriver.follow(ShowShareGroupList.class);
        GroupKit.shareInto(share, "hikers");
        // The share screen finishes on its own once the post is made, and its result only exists
        // after that.
        GroupKit.laterUntil(share::isFinishing);
        // Results between activities are passed back by hand here: first the share screen's result
        // to the composer, then the composer's result to home, which is the order in which the
        // real back stack would deliver them.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        Activity home = tab.getActivity();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Four seeded posts plus the shared one make five feed rows.
        AppDriver.idleUntil(() -> feed.getAdapter().getItemCount() == 5, 30000);

        // A TreeSet of "position date" strings: a post shown at two positions, or two posts at one
        // position, adds an entry and breaks the exact comparison at the end.
        Set<String> seen = new TreeSet<>();
        // Twelve steps scroll down by 200 pixels and twelve scroll back up, recording the laid-out
        // rows before each step, so rows are recycled and bound again in both directions.
        for (int step = -12; step < 12; step++) {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                seen.add(feed.getChildAdapterPosition(row) + " " + GroupKit.text(row, R.id.txt_date));
            }
            feed.scrollBy(0, step < 0 ? 200 : -200);
            AppDriver.idle();
        }
        // The shared post's createdAt is set by the server, so it is read from the store instead
        // of being fixed in the test.
        String shared = TestServer.read(() -> GroupKit.store().posts.values().stream()
                .filter(p -> p.groupId == hikers.id && p.userId == ann.id).findFirst().get().createdAt);
        // The shared post is expected at position 0, followed by the seeded posts from the latest
        // day back to the first.
        assertEquals(new TreeSet<>(Arrays.asList("0 " + shared, "1 2024-05-04 10:00:00", "2 2024-05-03 10:00:00",
                "3 2024-05-02 10:00:00", "4 2024-05-01 10:00:00")), seen);
    }

    /** G5: the admin long-presses a group, deletes it from the bar: it goes from the server with its posts and picture. */
    @Test
    public void adminDeletesGroupFromTheTab() throws Exception {
        Store.Group hikers = GroupKit.group(ann, "hikers", bob);
        // Only this group has a picture on the server, and the last wait checks that this picture
        // is removed.
        hikers.image = GroupKit.groupPicture(context, "hikers.jpg");
        GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView groups = tab.getView().findViewById(R.id.rev_gorup_list);
        // Ann is the admin, so her long press selects the group and brings up the bottom bar.
        GroupKit.rows(groups).get(0).performLongClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.more_item).getVisibility());
        tab.getView().findViewById(R.id.img_delete).performClick();
        GroupKit.confirm();
        AppDriver.idleUntil(() -> !GroupKit.store().groups.containsKey(hikers.id), 30000);
        // No post of the deleted group may remain in the store.
        assertTrue(TestServer.read(() -> GroupKit.store().posts.values().stream().noneMatch(p -> p.groupId == hikers.id)));
        // With the only group gone, the tab shows its empty-list message.
        AppDriver.idleUntil(() -> tab.getView().findViewById(R.id.txt_no_group_list).getVisibility() == View.VISIBLE, 30000);
        assertEquals("hikers has been deleted", GroupKit.toast());
        // The picture is removed after the group itself, so the test waits until its URL answers
        // 404.
        AppDriver.idleUntil(() -> GroupKit.status(hikers.image) == 404, 30000);
    }

    /** A member's long press selects nothing: only the admin may delete. */
    @Test
    public void memberCannotSelectGroupForDelete() throws Exception {
        Store.Group hikers = GroupKit.group(bob, "hikers", ann);
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        GroupKit.rows(tab.getView().findViewById(R.id.rev_gorup_list)).get(0).performLongClick();
        AppDriver.idle();
        // Bob is the admin here, so ann's long press only shows the refusal toast.
        assertEquals("Only admin delete group", GroupKit.toast());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.more_item).getVisibility());
        // The group is still on the server.
        assertTrue(GroupKit.store().groups.containsKey(hikers.id));
    }

    /** Deleting a group without a picture, after another group was selected and let go, leaves that group's picture. */
    @Test
    public void deleteRemovesOnlyTheDeletedGroupsPicture() throws Exception {
        Store.Group cooks = GroupKit.group(ann, "cooks");
        cooks.image = GroupKit.groupPicture(context, "cooks.jpg");
        Store.Group hikers = GroupKit.group(ann, "hikers");
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView groups = tab.getView().findViewById(R.id.rev_gorup_list);
        GroupKit.rows(groups).get(0).performLongClick();
        // The first selection is let go through the bar's cancel button before the second row is
        // selected.
        tab.getView().findViewById(R.id.img_bottom_cancel).performClick();
        GroupKit.rows(groups).get(1).performLongClick();
        tab.getView().findViewById(R.id.img_delete).performClick();
        GroupKit.confirm();
        AppDriver.idleUntil(() -> !GroupKit.store().groups.containsKey(hikers.id), 30000);
        AppDriver.idleUntil(() -> GroupKit.rows(groups).size() == 1, 30000);
        GroupKit.later(1000);
        // Only hikers, which has no picture, was deleted, so the picture of cooks must still be
        // served.
        assertEquals(200, GroupKit.status(cooks.image));
    }

    /** G7: a tap on the heart likes a post in the feed (count and server), a second tap takes the like back. */
    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        Store.Post post = GroupKit.post(GroupKit.group(bob, "hikers", ann), bob, GroupKit.image(bob, "peak.jpg"));
        // Bob already likes the post, so ann's like raises the count from 1 to 2 and her unlike
        // brings it back to 1.
        post.likes.add(bob.id);
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView feed = GroupKit.feed(tab);
        GroupKit.rows(feed).get(0).findViewById(R.id.img_like).performClick();
        AppDriver.idleUntil(() -> post.likes.contains(ann.id), 30000);
        assertEquals("2", GroupKit.text(GroupKit.rows(feed).get(0), R.id.txt_like_count));

        GroupKit.rows(feed).get(0).findViewById(R.id.img_like).performClick();
        AppDriver.idleUntil(() -> !post.likes.contains(ann.id), 30000);
        assertEquals("1", GroupKit.text(GroupKit.rows(feed).get(0), R.id.txt_like_count));
        // The unlike removes only ann's like; bob's stays.
        assertTrue(post.likes.contains(bob.id));
    }

    /** The "+N more" mark belongs to posts of more than three photos only, also after a search shows other posts. */
    @Test
    public void moreMarkOnlyOnLargePosts() throws Exception {
        Store.Group hikers = GroupKit.group(bob, "hikers", ann);
        GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
        GroupKit.post(hikers, ann, GroupKit.image(ann, "a.jpg"), GroupKit.image(ann, "b.jpg"), GroupKit.image(ann, "c.jpg"),
                GroupKit.image(ann, "d.jpg"), GroupKit.image(ann, "e.jpg"));
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView feed = GroupKit.feed(tab);
        // Ann's five-photo post is the first row, and its mark counts 2 for the photos past the
        // first three (5 - 3 = 2).
        assertEquals("2", GroupKit.text(GroupKit.rows(feed).get(0), R.id.txt_count));
        assertEquals(View.VISIBLE, GroupKit.rows(feed).get(0).findViewById(R.id.cons_view_more_image).getVisibility());
        ((EditText) tab.getView().findViewById(R.id.txt_search)).setText("bob");
        AppDriver.idleUntil(() -> GroupKit.rows(feed).size() == 1, 30000);
        // The search leaves bob's one-photo post in the first row, and that row must hide the
        // mark.
        assertEquals(View.GONE, GroupKit.rows(feed).get(0).findViewById(R.id.cons_view_more_image).getVisibility());
    }
}

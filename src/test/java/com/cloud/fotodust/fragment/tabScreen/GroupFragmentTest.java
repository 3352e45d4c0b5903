package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.group.GroupKit;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    private Context context;
    private Store.User ann, bob;

    @Before
    public void setUp() throws Exception {
        context = GroupKit.start();
        ann = TestUsers.create("Ann");
        bob = TestUsers.create("Bob");
    }

    /** G1: the tab lists the user's groups, most unread first with their counts, the feed of latest posts, and searches both. */
    @Test
    public void groupsTabShowsGroupsUnreadCountsFeedAndSearch() throws Exception {
        Store.Group cooks = GroupKit.group(ann, "cooks", bob);
        Store.Group hikers = GroupKit.group(bob, "hikers", ann);
        hikers.members.get(ann.id).unread = 2;
        GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
        GroupKit.post(cooks, ann, GroupKit.image(ann, "soup.jpg"));

        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        RecyclerView groups = tab.getView().findViewById(R.id.rev_gorup_list);
        RecyclerView feed = tab.getView().findViewById(R.id.rev_group_item);
        AppDriver.idleUntil(() -> feed.getAdapter() != null, 10000);
        List<View> rows = GroupKit.rows(groups);
        assertEquals(2, rows.size());
        assertEquals("Hikers", GroupKit.text(rows.get(0), R.id.txt_group_list_name));
        assertEquals("2", GroupKit.text(rows.get(0), R.id.txt_circle));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.txt_circle).getVisibility());
        assertEquals(2, HomeScreenActivity.badgeDrawable.getNumber());
        List<View> posts = GroupKit.rows(feed);
        assertEquals(2, posts.size());
        assertEquals("Ann Tester", GroupKit.text(posts.get(0), R.id.txt_member_name));
        assertEquals("hikers", GroupKit.text(posts.get(1), R.id.txt_group_name));

        ((EditText) tab.getView().findViewById(R.id.txt_search)).setText("bo");
        AppDriver.idleUntil(() -> GroupKit.rows(feed).size() == 1, 5000);
        assertEquals("Bob Tester", GroupKit.text(GroupKit.rows(feed).get(0), R.id.txt_member_name));
        ((EditText) tab.getView().findViewById(R.id.txt_search)).setText("hik");
        AppDriver.idleUntil(() -> GroupKit.rows(groups).size() == 1 && GroupKit.rows(feed).isEmpty(), 5000);
    }
}

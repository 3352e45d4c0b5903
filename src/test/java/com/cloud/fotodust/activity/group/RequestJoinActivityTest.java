/*
 * Tests the invitations screen reached from the groups tab, using the user pair from
 * GroupTestBase. The test sets up two groups owned by bob, invites ann to both, and opens the tab
 * as ann. It then follows the tab's request link into RequestJoinActivity, checks the rows, and
 * accepts one invitation and declines the other. After each tap it waits on both the store and the
 * screen, because the app answers asynchronously and reloads its list after an accept.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestJoinActivityTest extends GroupTestBase {

    /** G12: the invitations from the tab; accepting joins the group, declining drops the invitation, then the list is empty. */
    @Test
    public void acceptOneInvitationDeclineAnother() throws Exception {
        Store.Group hikers = GroupKit.group(bob, "hikers");
        Store.Group cooks = GroupKit.group(bob, "cooks");
        // The 0 passed here is the status the test later sees turn to 1 when ann accepts, so both
        // groups start as pending invitations.
        GroupKit.join(hikers, ann, 0);
        GroupKit.join(cooks, ann, 0);
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        // Ann holds only status-0 entries, so the tab shows its empty-groups text instead of a
        // group list.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.txt_no_group_list).getVisibility());
        tab.getView().findViewById(R.id.txt_request).performClick();
        RequestJoinActivity invitations = AppDriver.follow(RequestJoinActivity.class);
        RecyclerView list = invitations.findViewById(R.id.rv_requestToJoin);
        // The list is filled only after the invitations load, so reading rows before an adapter
        // exists would give no rows.
        AppDriver.idleUntil(() -> list.getAdapter() != null, 30000);
        List<View> rows = GroupKit.rows(list);
        assertEquals("Bob Tester has invited you for hikers", GroupKit.text(rows.get(0), R.id.txt_group_name));
        assertEquals("Bob Tester has invited you for cooks", GroupKit.text(rows.get(1), R.id.txt_group_name));
        // Checking width and height proves each part is laid out on screen, not merely present in
        // the row.
        for (int part : new int[]{R.id.txt_group_name, R.id.rl_yes, R.id.rl_no}) {
            View shownPart = rows.get(0).findViewById(part);
            assertTrue(shownPart.getWidth() > 0 && shownPart.getHeight() > 0);
        }

        // Keeping the current adapter lets the wait below tell when the list has been rebuilt.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        rows.get(0).findViewById(R.id.rl_yes).performClick();
        AppDriver.idleUntil(() -> hikers.members.get(ann.id).status == 1, 30000);
        // the app answers the accept by loading the invitations again (a new adapter)
        AppDriver.idleUntil(() -> list.getAdapter() != shown, 30000);
        // Rows are read again from the new adapter: with hikers accepted, the cooks invitation is
        // now at index 0, not 1.
        GroupKit.rows(list).get(0).findViewById(R.id.rl_no).performClick();
        AppDriver.idleUntil(() -> !cooks.members.containsKey(ann.id), 30000);
        AppDriver.idleUntil(() -> invitations.findViewById(R.id.txt_no_list).getVisibility() == View.VISIBLE, 30000);
        // Declining cooks must leave the earlier accept of hikers in place.
        assertEquals(1, hikers.members.get(ann.id).status);
    }
}

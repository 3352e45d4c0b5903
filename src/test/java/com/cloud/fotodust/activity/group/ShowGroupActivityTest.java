/*
 * Tests the group settings screen, ShowGroupActivity, for the group's admin and for an ordinary
 * member. In setUp, ann creates hikers with bob as a member, and bob adds one post. openSettings
 * goes from the tab into the group's posts and then into its settings, and returns only once the
 * group name has loaded. The admin test edits the name, the picture and the download switch, saves
 * them together, and then adds a third user. The member test exits the group and checks that the
 * group and its post remain.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.gallary.ShowImageActivity;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowGroupActivityTest extends GroupTestBase {

    private Store.Group hikers;

    @Before
    public void setUp() throws Exception {
        hikers = GroupKit.group(ann, "hikers", bob);
        // One post by bob lets the exit test show later that a member's exit does not delete the
        // group's posts.
        GroupKit.post(hikers, bob, GroupKit.image(bob, "peak.jpg"));
    }

    /** From the tab through the group's posts to its settings, once the details have come. */
    private ShowGroupActivity openSettings(Store.User user) throws Exception {
        AppDriver.tap(GroupKit.openGroup(context, user), R.id.txt_group_name);
        ShowGroupActivity settings = AppDriver.follow(ShowGroupActivity.class);
        TextView name = settings.findViewById(R.id.txt_group_name);
        // The details arrive asynchronously; until the name text is non-empty, the fields and the
        // button labels are not yet filled.
        AppDriver.idleUntil(() -> name.getText().length() > 0, 30000);
        return settings;
    }

    /** G4: the admin renames, sets a new picture and a permission in one save, then adds a member. */
    @Test
    public void adminChangesNamePicturePermissionAndMembers() throws Exception {
        // cid is created before the screen opens so he exists on the server when the member picker
        // is shown.
        Store.User cid = TestUsers.create("Cid");
        ShowGroupActivity settings = openSettings(ann);
        assertEquals("Delete Group", ((TextView) settings.findViewById(R.id.txt_exit_group)).getText().toString());

        ((EditText) settings.findViewById(R.id.edt_group_name)).setText("Mountaineers");
        AppDriver.tap(settings, R.id.img_pic);
        GroupKit.pickPhoto(settings, "summit.jpg");
        // Before saving, the activity's group_pic field holds the picked local file; after the
        // save it must switch to the server URL.
        AppDriver.idleUntil(() -> GroupKit.field(settings, "group_pic").endsWith("/summit.jpg"), 30000);
        // The permission panel is opened first so the download switch can be set.
        AppDriver.tap(settings, R.id.cons_permission);
        ((SwitchCompat) settings.findViewById(R.id.switch_download)).setChecked(false);
        // The save button shows only once something has changed; here the name, the picture and
        // the switch were all changed.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_group_save).getVisibility());
        AppDriver.tap(settings, R.id.btn_group_save);
        AppDriver.idleUntil(() -> hikers.name.equals("Mountaineers"), 30000);
        // The saved picture must be an uploaded URL in the group container, not the local path.
        assertTrue(hikers.image, hikers.image.startsWith("http://127.0.0.1:10000/devstoreaccount1/fotodustgroup"));
        // The download switch turned off is stored as "0", while share, left untouched, stays "1".
        assertEquals("0", hikers.download);
        assertEquals("1", hikers.share);
        // Waiting until the field matches the stored URL ensures that the tap on the picture opens
        // the server image.
        AppDriver.idleUntil(() -> GroupKit.field(settings, "group_pic").equals(hikers.image), 30000);
        AppDriver.tap(settings, R.id.img_profile);
        assertEquals(hikers.image, AppDriver.follow(ShowImageActivity.class).getIntent().getStringExtra("IMAGE_PATH"));

        AppDriver.tap(settings, R.id.cons_member);
        GroupKit.pickMember(AppDriver.follow(ShowMemberActivity.class), cid);
        AppDriver.idleUntil(() -> hikers.members.containsKey(cid.id), 30000);
        // A newly added member starts at status 0, and bob's earlier membership stays at 1.
        assertEquals(0, hikers.members.get(cid.id).status);
        assertEquals(1, hikers.members.get(bob.id).status);
    }

    /** A member's settings show Exit: leaving removes only them, and the group's screens close back to the tab. */
    @Test
    public void memberExitsGroupWhichStays() throws Exception {
        ShowGroupActivity settings = openSettings(bob);
        assertEquals("Exit Group", ((TextView) settings.findViewById(R.id.txt_exit_group)).getText().toString());
        // For a non-admin the name field is disabled as well as the button reading Exit.
        assertFalse(settings.findViewById(R.id.edt_group_name).isEnabled());

        AppDriver.tap(settings, R.id.cons_exit_group);
        GroupKit.confirm();
        AppDriver.idleUntil(() -> !hikers.members.containsKey(bob.id), 30000);
        // Only bob's membership goes; the group and its single post stay on the server.
        assertTrue(GroupKit.store().groups.containsKey(hikers.id));
        // The count is read through TestServer.read, like the other store reads made while the app
        // may be writing.
        assertEquals(1L, (long) TestServer.read(() -> GroupKit.store().posts.values().stream().filter(p -> p.groupId == hikers.id).count()));
        // the screen closes two seconds after the app has the server's reply
        GroupKit.laterUntil(settings::isFinishing);
        assertTrue(settings.isFinishing());
        // The exact result code set on finishing is what the screens below react to when the
        // group's screens close.
        assertEquals(112, shadowOf(settings).getResultCode());
    }
}

/*
 * Creates a group from the Groups tab as Ann. The test types a name, answers the picture chooser
 * with a JPEG written to device storage, and adds Bob through the member search. It then reads the
 * server store to check the name, Bob's status and that the uploaded blob matches the file's size.
 * Finally it waits for the app to open the group's settings.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest extends GroupTestBase {

    /** G2: name, picture (to the emulator) and a member found by e-mail make a group on the server, then its settings open. */
    @Test
    public void createGroupWithPictureAndMember() throws Exception {
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        tab.getView().findViewById(R.id.txt_new_group).performClick();
        AddGroupActivity add = AppDriver.follow(AddGroupActivity.class);
        ((EditText) add.findViewById(R.id.edt_group_name)).setText("Climbers");
        AppDriver.tap(add, R.id.img_pic);
        File photo = GroupKit.pickPhoto(add, "crag.jpg");
        // This waits for the screen's private group_pic field to be set before the member step
        // starts.
        AppDriver.idleUntil(() -> !GroupKit.field(add, "group_pic").isEmpty(), 30000);

        AppDriver.tap(add, R.id.cons_member);
        GroupKit.pickMember(AppDriver.follow(ShowMemberActivity.class), bob);
        // The group is found by its admin, since the app picks its id.
        AppDriver.idleUntil(() -> TestServer.read(() -> GroupKit.store().groups.values().stream().anyMatch(x -> x.adminId == ann.id)), 30000);
        Store.Group g = TestServer.read(() -> GroupKit.store().groups.values().stream().filter(x -> x.adminId == ann.id).findFirst().get());
        assertEquals("Climbers", g.name);
        // Status 0 means invited (see GroupKit.join), so a member added at creation is not yet
        // joined.
        assertEquals(0, g.members.get(bob.id).status);
        assertTrue(g.image, g.image.startsWith("http://127.0.0.1:10000/devstoreaccount1/fotodustgroup"));
        // This downloads the blob over HTTP and compares its length with the local file.
        try (InputStream in = new URL(g.image).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        // the app opens the group's settings two seconds after the server's reply
        GroupKit.laterUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Only an intent naming a component is a screen that follow can take.
            return next != null && next.getComponent() != null;
        });
        AppDriver.follow(ShowGroupActivity.class);
    }
}

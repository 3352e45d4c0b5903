/*
 * Robolectric tests of how home turns the server's records into storage use and reacts at the plan
 * limit. stored adds a server record of the given byte size; the byte count doubles as its display
 * name. Home writes the sizes in GB to preferences, and at the limit it shows a dialog and sets
 * PREF_LIMIT_DIALOG_CHECK.
 */
package com.cloud.fotodust.activity.homeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StorageLimitTest {

    /**
     * 1024^3 = 1,073,741,824 bytes.
     */
    private static final long GB = 1024L * 1024 * 1024;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Lea");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    private void stored(String mime, long bytes) {
        HomeDriver.serverImage(user, "http://127.0.0.1:10000/devstoreaccount1/fotodust" + user.id + "/" + bytes, mime, bytes);
    }

    @Test
    public void storageUseComesFromTheServerAndLeavesAutoSyncOn() throws Exception {
        stored("image/jpeg", GB);
        stored("video/mp4", GB / 2);
        HomeDriver.start();
        // 1 GB of images plus 0.5 GB of video gives a total of 1.5, stored as a one-decimal
        // string.
        AppDriver.idleUntil(() -> "1.5".equals(Pref.getValue(HomeDriver.context(), "PREF_UPLOAD_TOTAL_SIZE", "")), 30000);
        assertEquals("1.0", Pref.getValue(HomeDriver.context(), "PREF_UPLOAD_IMAGE_SIZE", ""));
        assertEquals("0.5", Pref.getValue(HomeDriver.context(), "PREF_UPLOAD_VIDEO_SIZE", ""));
        // Under the limit the test expects isAutoSyncDisabled to be true and no limit dialog to be
        // flagged; at the limit it expects the flag to be false.
        assertTrue(HomeScreenActivity.isAutoSyncDisabled);
        assertFalse(Pref.getValue(HomeDriver.context(), "PREF_LIMIT_DIALOG_CHECK", false));
    }

    @Test
    public void fullStorageShowsTheLimitDialogOnceAndStopsAutoSync() throws Exception {
        // A single 2 GB video reaches the 2 GB named in the dialog text.
        stored("video/mp4", 2 * GB);
        HomeDriver.start();
        AppDriver.idleUntil(() -> Pref.getValue(HomeDriver.context(), "PREF_LIMIT_DIALOG_CHECK", false), 30000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage);
        assertEquals("Your storage of 2 GB is full. Upgrade your plan to sync more photos and videos.", message.getText().toString());
        assertFalse(HomeScreenActivity.isAutoSyncDisabled);
        // The shown-dialog count is taken before and after a second getSyncLimit call; the check
        // passes only if no dialog was added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeScreenActivity.getSyncLimit();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Tests the home screen's clean-up that deletes synced media from the device once it is old enough
 * and the user has turned that setting on. Auto sync is turned off in setUp so only seeded rows
 * count, and minutePasses runs the home screen's private timer task directly instead of waiting a
 * real minute. A first run with the setting off must keep every file; a second run with it on must
 * delete only the old synced file, leaving its database row in place.
 */
package com.cloud.fotodust.backgroundService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteFromDeviceTest {

    /**
     * 24 × 3,600,000 ms = 86,400,000 ms, one day.
     */
    private static final long DAY = 24 * 3600_000L;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Dan");
        // Keeps auto sync from uploading or changing rows while the clean-up is tested.
        HomeDriver.setting(user, "auto_sync", "0");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /** The home screen's minute task (storage check, then the device clean-up) comes round. */
    private static void minutePasses(HomeScreenActivity home) throws Exception {
        // Reads the private timerTask field of the running home screen by reflection and runs it
        // once on this thread.
        Field task = HomeScreenActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(home)).run();
        AppDriver.idle();
    }

    @Test
    public void syncedFilesOlderThan45DaysLeaveTheDeviceWhenTheSettingIsOn() throws Exception {
        long now = System.currentTimeMillis();
        // 50 days old and synced, the only file past the 45 days in the test's name.
        File old = DeviceMedia.photo("Camera", now - 50 * DAY, false);
        File recent = DeviceMedia.photo("Camera", now - 10 * DAY, false);
        // Just as old, but its row has status "0" and no blob URL, so it does not count as synced.
        File unsynced = DeviceMedia.photo("Camera", now - 50 * DAY, false);
        HomeDriver.synced(user, old, "image/jpeg");
        HomeDriver.synced(user, recent, "image/jpeg");
        HomeDriver.row(user, unsynced, "image/jpeg", "0", "", 0);
        HomeScreenActivity home = HomeDriver.start();

        minutePasses(home);
        // Gives any background deletion half a second, so a file still present shows the setting
        // being off was honoured.
        Thread.sleep(500);
        assertTrue(old.exists());

        Pref.setValue(home, "DELETE_FROM_DEVICE", true);
        minutePasses(home);
        AppDriver.idleUntil(() -> !old.exists(), 30000);
        assertTrue(recent.exists());
        assertTrue(unsynced.exists());
        // Only the device file goes; the database still holds the row for the deleted photo.
        assertFalse(HomeDriver.dao().getImageByName(old.getName()).isEmpty());
    }
}

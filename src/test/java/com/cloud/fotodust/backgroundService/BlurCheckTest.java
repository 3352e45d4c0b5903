/*
 * Checks that with the blur setting on, a blurred photo is held back from sync while a sharp one
 * goes ahead, using the real OpenCV check. The user signs in, turns on "blur_contend", adds one
 * flat and one sharp photo, then starts home and scans. Once the sharp photo's row leaves status
 * "0" the sync pass has reached it, and the flat photo must still be at "0".
 */
package com.cloud.fotodust.backgroundService;

import static org.junit.Assert.assertEquals;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.server.Store;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blurred-photo check (Settings: blur content on) before auto sync, over the real OpenCV. */
@RunWith(RobolectricTestRunner.class)
public class BlurCheckTest {

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Bea");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /**
     * Throws while no row exists for the file, so the wait checks the list size first.
     */
    private String status(File file) {
        return HomeDriver.dao().getImageByName(file.getName()).get(0).status;
    }

    @Test
    public void blurCheckKeepsBlurredPhotosOffTheCloud() throws Exception {
        HomeDriver.setting(user, "blur_contend", "1");
        // The last argument true makes this the flat photo, false the sharp one.
        File flat = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, true);
        File sharp = DeviceMedia.photo("Camera", System.currentTimeMillis() - 50_000L, false);
        HomeDriver.start();
        HomeDriver.scan();
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(sharp.getName()).size() == 1
                && !"0".equals(status(sharp)), 40000);

        assertEquals("0", status(flat));
    }
}

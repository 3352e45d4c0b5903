/*
 * Robolectric tests of the gallery scan that fills Room. Each test signs in a new user with auto
 * sync off, places device files or server records, starts home, then starts the GetDatabaseImage
 * service through HomeDriver.scan. It waits up to 30 s for the expected rows before checking their
 * fields. tearDown ends the screens and the service so their timers cannot run into the next test.
 */
package com.cloud.fotodust.activity.homeScreen;

import static org.junit.Assert.assertEquals;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryScanTest {

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Gil");
        // Auto sync off: these tests look at the scan alone.
        HomeDriver.setting(user, "auto_sync", "0");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    @Test
    public void scanPutsTheDevicePhotosAndVideosIntoRoom() throws Exception {
        // An hour before now, so the photo has a plausible past capture time.
        long taken = System.currentTimeMillis() - 3600_000L;
        File photo = DeviceMedia.photo("Camera", taken, false);
        File video = DeviceMedia.video("Movies", taken);
        HomeDriver.start();
        HomeDriver.scan();
        // Two rows are expected: the single photo plus the single video.
        AppDriver.idleUntil(() -> HomeDriver.dao().getAllList().size() == 2, 30000);

        UploadImage p = HomeDriver.dao().getImageByName(photo.getName()).get(0);
        assertEquals(photo.getPath(), p.local_url);
        assertEquals("0", p.status);
        assertEquals("image/jpeg", p.mimeType);
        assertEquals("image", p.type);
        assertEquals("Camera", p.folder_name);
        // timeStamp is the file's last-modified milliseconds as a string, which DeviceMedia set to
        // taken.
        assertEquals(String.valueOf(photo.lastModified()), p.timeStamp);
        UploadImage v = HomeDriver.dao().getImageByName(video.getName()).get(0);
        assertEquals("video", v.type);
        // A folder with no choice stored reads "0"; the last test gives the other case.
        assertEquals("0", v.folderStatus);
    }

    @Test
    public void serverImagesAreRestoredIntoRoom() throws Exception {
        // A server record with no file on the device; its display name, taken from the URL's last
        // part, is IMG_old.jpg.
        Store.Image image = HomeDriver.serverImage(user, "http://127.0.0.1:10000/devstoreaccount1/fotodust" + user.id + "/IMG_old.jpg",
                "image/jpeg", 2048);
        image.date = "2025-03-14 09:26:53";
        HomeDriver.start();
        // the list is static: wait for this user's reply, not an earlier test's list
        AppDriver.idleUntil(() -> HomeScreenActivity.monthViewModelArrayList.size() == 1
                && HomeScreenActivity.monthViewModelArrayList.get(0).image_id == image.id, 30000);
        // The scan starts only once home holds this user's server list, so it can merge that list
        // into Room.
        HomeDriver.scan();
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName("IMG_old.jpg").size() == 1, 30000);

        UploadImage row = HomeDriver.dao().getImageByName("IMG_old.jpg").get(0);
        // A row restored from the server has status "2", the server's URL and id, and an empty
        // local path.
        assertEquals("2", row.status);
        assertEquals(image.url, row.blob_url);
        assertEquals(image.id, row.imageId);
        assertEquals("", row.local_url);
    }

    @Test
    public void aFolderLeftOutOfSyncMarksOnlyItsOwnPhotos() throws Exception {
        // The user ticked WhatsApp out of sync (Settings, folders); Camera came after and has no choice stored.
        Pref.setValue(HomeDriver.context(), "WhatsApp", new FolderBean(1, "WhatsApp", true));
        // Both photos are under a minute or two old, so they sit in the same recent span.
        long now = System.currentTimeMillis();
        File chat = DeviceMedia.photo("WhatsApp", now - 60_000L, false);
        File camera = DeviceMedia.photo("Camera", now - 120_000L, false);
        HomeDriver.start();
        HomeDriver.scan();
        AppDriver.idleUntil(() -> HomeDriver.dao().getAllList().size() == 2, 30000);

        // "1" marks the folder left out of sync, and only its own photo carries it.
        assertEquals("1", HomeDriver.dao().getImageByName(chat.getName()).get(0).folderStatus);
        assertEquals("0", HomeDriver.dao().getImageByName(camera.getName()).get(0).folderStatus);
    }
}

/*
 * Runs the home screen's auto sync against the test server and the blob storage emulator, from a
 * photo found on the device to its blob and its image record. Each test signs in a user, adds
 * media with DeviceMedia, optionally seeds server images, settings or local rows, then starts home
 * and scans. Results are read from the local database by file name and from the server store, with
 * waits that poll until a row reaches the expected status. Cases cover a plain upload, a blob left
 * by an earlier run, a German locale, photo sync turned off and a server already over the storage
 * limit.
 */
package com.cloud.fotodust.backgroundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {

    private Store.User user;
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestServer.start().store();
        user = HomeDriver.signedIn("Sam");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /**
     * get(0) throws while no row exists, so waits check the list size before reading the status.
     */
    private UploadImage row(File file) {
        return HomeDriver.dao().getImageByName(file.getName()).get(0);
    }

    /**
     * Streams the images map while holding the store's monitor; null when no image has that URL.
     */
    private Store.Image serverImage(String url) {
        synchronized (store) {
            return store.images.values().stream().filter(i -> i.url.equals(url)).findFirst().orElse(null);
        }
    }

    @Test
    public void newPhotoUploadsToTheUserContainerThenRegistersWithTheServer() throws Exception {
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false);
        HomeDriver.start();
        HomeDriver.scan();
        // Waits up to 40 s for exactly one row for the photo whose status is "2"; the blob and the
        // server image are checked after that.
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(photo.getName()).size() == 1
                && "2".equals(row(photo).status), 40000);

        UploadImage synced = row(photo);
        // The blob sits in the emulator's account under a container named "fotodust" plus the user
        // id, e.g. user 7 gives container "fotodust7".
        assertEquals("http://127.0.0.1:10000/devstoreaccount1/fotodust" + user.id + "/" + photo.getName(), synced.blob_url);
        assertEquals(200, HomeDriver.fetch(synced.blob_url));
        Store.Image image = serverImage(synced.blob_url);
        // The row keeps the id of the image the server registered, tying the two records together.
        assertEquals(image.id, synced.imageId);
        assertEquals(user.id, image.userId);
        assertEquals(photo.getName(), image.displayName);
    }

    @Test
    public void photoAnEarlierRunUploadedIsMarkedAndRegistered() throws Exception {
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false);
        // Puts the photo's blob in place before home starts, as if an earlier run had uploaded it.
        String blob = HomeDriver.upload(user, photo);
        HomeDriver.start();
        HomeDriver.scan();
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(photo.getName()).size() == 1
                && "2".equals(row(photo).status), 40000);
        // The row points at the existing blob, taken as it stands.
        assertEquals(blob, row(photo).blob_url);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withDecimalCommasHomeOpensAndThePhotoSyncs() throws Exception {
        // 1536 MiB is 1.5 GiB, a size with a fraction; under the de-DE qualifier the locale writes
        // decimal numbers with a comma.
        HomeDriver.serverImage(user, "http://127.0.0.1:10000/devstoreaccount1/fotodust" + user.id + "/long.mp4", "video/mp4",
                1536L * 1024 * 1024);
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false);
        HomeDriver.start();
        HomeDriver.scan();
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(photo.getName()).size() == 1
                && "2".equals(row(photo).status), 40000);
        assertEquals(200, HomeDriver.fetch(row(photo).blob_url));
    }

    @Test
    public void photoSyncDisabledLeavesPhotosOnTheDeviceAndSyncsVideos() throws Exception {
        // With sync_photo set to "1" photos stay on the device while videos still sync.
        HomeDriver.setting(user, "sync_photo", "1");
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false);
        File video = DeviceMedia.video("Camera", System.currentTimeMillis() - 50_000L);
        HomeDriver.start();
        HomeDriver.scan();
        // The video's row leaving "0" shows the sync pass has run, so the photo's state below is
        // final.
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(video.getName()).size() == 1
                && !"0".equals(row(video).status), 40000);

        assertEquals("0", row(photo).status);
        // No blob URL was ever written for the photo.
        assertEquals("", row(photo).blob_url);
    }

    @Test
    public void saveImagePastTheStorageLimitResetsTheRowAndDeletesTheBlob() throws Exception {
        // A 2 GiB video already on the server leaves no room for more.
        HomeDriver.serverImage(user, "http://127.0.0.1:10000/devstoreaccount1/fotodust" + user.id + "/full.mp4", "video/mp4",
                2L * 1024 * 1024 * 1024);
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false);
        String blob = HomeDriver.upload(user, photo);
        // Seeds a local row already at status "1" with the uploaded blob, so the save-image step
        // runs without a scan.
        HomeDriver.row(user, photo, "image/jpeg", "1", blob, 0);
        HomeDriver.start();
        // The row falls back to "0" when the save is refused.
        AppDriver.idleUntil(() -> "0".equals(row(photo).status), 30000);

        // Polls the blob URL until it answers 404; a failed fetch becomes an AssertionError that
        // fails the wait.
        AppDriver.idleUntil(() -> {
            try {
                return HomeDriver.fetch(blob) == 404;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000);
        assertEquals(null, serverImage(blob));
        // The app records in its preferences that the limit was hit.
        assertTrue(Pref.getValue(HomeDriver.context(), "PREF_LIMIT_EXCEED", false));
    }
}

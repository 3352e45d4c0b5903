/*
 * Robolectric tests of the home screen's gallery tab. Each test runs against a fresh test server,
 * with a signed-in user whose auto_sync setting is written as "0". Each test records its device
 * photos and videos in Room through HomeDriver before the home screen starts, so the grid shows
 * them when it is first laid out. The tests then tap grid views or the search box and wait on
 * Room, the server store or the shown dialogs. tearDown stops the driver after every test.
 */
package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.ViewImageActivity;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTabTest {

    private Store.User user;
    private Store store;
    /**
     * Taken once per test instance so that media times are relative to it: a photo at now -
     * 60_000L is one minute old and lies ten seconds before a video at now - 50_000L, which keeps
     * the order of rows fixed.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        store = TestServer.start().store();
        user = HomeDriver.signedIn("Gia");
        // Written before any home screen starts, so the home screen reads this value on its first
        // start.
        HomeDriver.setting(user, "auto_sync", "0");
        // menuFlag is static and lives as long as the JVM, so a value left by an earlier test
        // would carry into this one unless it is reset here.
        GallaryFragment.menuFlag = false;
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    private static RecyclerView grid(HomeScreenActivity home) {
        return home.findViewById(R.id.rev_photo_album);
    }

    /**
     * Returns the home activity itself, not the fragment, because the grid and the buttons are
     * looked up on the activity.
     */
    private static HomeScreenActivity galleryTab() throws Exception {
        HomeScreenActivity home = HomeDriver.start();
        AppDriver.tap(home, R.id.gallery_tab);
        return home;
    }

    @Test
    public void devicePhotoUploadsNowFromItsCloudIcon() throws Exception {
        File photo = DeviceMedia.photo("Camera", now - 60_000L, false);
        UploadImage row = HomeDriver.row(user, photo, "image/jpeg", "0", "", 0);
        HomeDriver.row(user, DeviceMedia.video("Camera", now - 50_000L), "video/mp4", "0", "", 0);
        HomeScreenActivity home = galleryTab();
        // A photo row and a video row exist, but the grid counts one item: it starts on photos,
        // and the video only appears after btn_video.
        assertEquals(1, grid(home).getAdapter().getItemCount());
        grid(home).getChildAt(0).findViewById(R.id.img_sync).performClick();
        // Room is re-queried on every poll for up to 30 seconds until the photo's row reaches
        // status "2", the value the test then treats as uploaded.
        AppDriver.idleUntil(() -> "2".equals(HomeDriver.dao().getImageByName(photo.getName()).get(0).status), 30000);

        UploadImage synced = HomeDriver.dao().getImageByName(photo.getName()).get(0);
        // The uploaded blob must be served at its URL, and the server's image record for imageId
        // must carry that same URL.
        assertEquals(200, HomeDriver.fetch(synced.blob_url));
        assertEquals(synced.blob_url, store.images.get((int) synced.imageId).url);

        AppDriver.tap(home, R.id.btn_video);
        assertEquals(1, grid(home).getAdapter().getItemCount());
        grid(home).getChildAt(0).performClick();
        Intent viewer = HomeDriver.startedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Gallery", viewer.getStringExtra("from"));
        // The upload_id passed to the viewer is not the photo row's, so the opened item is the
        // video row.
        assertFalse(row.upload_id == viewer.getIntExtra("upload_id", 0));
    }

    @Test
    public void devicePhotoUploadedOfflineSaysSoAfterTheUpload() throws Exception {
        File photo = DeviceMedia.photo("Camera", now - 60_000L, false);
        HomeDriver.row(user, photo, "image/jpeg", "0", "", 0);
        HomeScreenActivity home = galleryTab();
        // Clearing the active network info makes the connectivity manager report no network for
        // the upload that follows.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The dialog count is taken before the tap so that the wait below only looks at dialogs
        // shown after it.
        int shown = ShadowDialog.getShownDialogs().size();
        grid(home).getChildAt(0).findViewById(R.id.img_sync).performClick();
        String offline = home.getString(R.string.internet_connection_problem);
        // A toast from an earlier step cannot satisfy the wait, because only the dialogs past
        // index shown are searched for the offline text.
        AppDriver.idleUntil(() -> ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()).stream()
                .map(d -> d.findViewById(R.id.toastText)).anyMatch(t -> t != null && offline.equals(((TextView) t).getText().toString())), 30000);
        // After the failed attempt the row's status is expected to read "1", not the "2" of a
        // finished upload.
        assertEquals("1", HomeDriver.dao().getImageByName(photo.getName()).get(0).status);
    }

    @Test
    public void chosenSyncedPhotoIsSharedThenDeletedFromTheCloudAndTheDevice() throws Exception {
        UploadImage kept = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 70_000L, false), "image/jpeg");
        UploadImage gone = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 60_000L, false), "image/jpeg");
        HomeScreenActivity home = galleryTab();
        AppDriver.tap(home, R.id.menu_icon);
        HomeDriver.serverIds(home.getSupportFragmentManager().findFragmentById(R.id.f_home));
        grid(home).getChildAt(0).performClick();
        AppDriver.idle();
        // The single tap in menu mode selects one photo, and the bar counts it as 1.
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_more_count)).getText().toString());

        AppDriver.tap(home, R.id.img_share);
        HomeDriver.choose(1);
        // The started activity is a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = HomeDriver.startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the one selected photo is attached to the share, although two are synced.
        assertEquals(1, files.size());

        AppDriver.tap(home, R.id.img_delete);
        HomeDriver.confirm();
        // The wait ends once Room holds a single row; the kept row must be that one.
        AppDriver.idleUntil(() -> HomeDriver.dao().getAllList().size() == 1, 30000);
        assertEquals(kept.upload_id, HomeDriver.dao().getAllList().get(0).upload_id);
        // On the server the deleted photo's record is gone and its blob answers 404, while the
        // kept blob still answers 200.
        assertFalse(store.images.containsKey((int) gone.imageId));
        assertEquals(404, HomeDriver.fetch(gone.blob_url));
        assertEquals(200, HomeDriver.fetch(kept.blob_url));
    }

    @Test
    public void searchKeepsThePhotosWhoseNameMatches() throws Exception {
        File match = DeviceMedia.photo("Holiday", now - 60_000L, false);
        HomeDriver.row(user, match, "image/jpeg", "0", "", 0);
        HomeDriver.row(user, DeviceMedia.photo("Camera", now - 50_000L, false), "image/jpeg", "0", "", 0);
        HomeScreenActivity home = galleryTab();
        assertEquals(2, grid(home).getAdapter().getItemCount());
        ((TextView) home.findViewById(R.id.txt_search)).setText("holiday");
        // Idling lets the text watcher's filtering run before the item count is read.
        AppDriver.idle();
        // The lower-case query keeps one of the two rows.
        assertEquals(1, grid(home).getAdapter().getItemCount());
        ((TextView) home.findViewById(R.id.txt_search)).setText("no such photo");
        AppDriver.idle();
        // A query that matches nothing shows the txt_no_sync view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_sync).getVisibility());
    }
}

/*
 * Robolectric tests of the photo viewer opened on the newest photo from the gallery tab. They
 * cover swiping with the page counter and the recent row on home, turning a favourite on and off,
 * and download, share and add-to-album. They also cover deletion when the server answers and when
 * it is stopped, and favouriting a device-only photo online and offline. setUp starts the test
 * server, keeps its store, signs in a user and creates two synced photos an hour apart. openViewer
 * also stores the home screen in the field home, and several tests read that field after the
 * viewer has changed things.
 */
package com.cloud.fotodust.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private Store.User user;
    /**
     * The one store captured in setUp. Every server-side assertion reads this object.
     */
    private Store store;
    /**
     * older is two hours old and newer one hour old. The gallery shows newer at position 0, and
     * the viewer opens on it.
     */
    private UploadImage older, newer;
    /**
     * Null until openViewer runs.
     */
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        store = TestServer.start().store();
        user = HomeDriver.signedIn("Vic");
        HomeDriver.setting(user, "auto_sync", "0");
        // Static flag, reset so that selection left on by an earlier test does not change what a
        // tap on the gallery does.
        GallaryFragment.menuFlag = false;
        // Unlike the month tests, now is not moved into the current month.
        long now = System.currentTimeMillis();
        older = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 7200_000L, false), "image/jpeg");
        newer = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 3600_000L, false), "image/jpeg");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /** Home, the gallery tab, then a tap on the newest photo. */
    private ViewImageActivity openViewer() throws Exception {
        home = HomeDriver.start();
        AppDriver.tap(home, R.id.gallery_tab);
        ((RecyclerView) home.findViewById(R.id.rev_photo_album)).getChildAt(0).performClick();
        return HomeDriver.follow(ViewImageActivity.class);
    }

    private static View page(ViewImageActivity viewer) {
        // The first attached page is taken as the shown one. The swipe test waits until this child
        // reads "2/2".
        return ((RecyclerView) viewer.findViewById(R.id.rv_view_image)).getChildAt(0);
    }

    private static void tap(ViewImageActivity viewer, int id) {
        page(viewer).findViewById(id).performClick();
        // Idling lets the work posted by the click run before the caller inspects anything.
        AppDriver.idle();
    }

    /** The text of the last toast the given screen showed, or null. */
    private static String toastOn(ViewImageActivity viewer) {
        // Toasts are found among shown dialogs that contain a toastText view. The list is scanned
        // from the newest backwards, so the latest toast wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(R.id.toastText);
            // The dialog's base context must be this viewer, so toasts shown by home or another
            // screen are ignored.
            if (text != null && ((ContextWrapper) shown.get(i).getContext()).getBaseContext() == viewer) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private UploadImage row(UploadImage r) {
        // The row is read fresh by file name and the first match taken. The UploadImage objects
        // from setUp keep their old field values.
        return HomeDriver.dao().getImageByName(r.file_name).get(0);
    }

    @Test
    public void viewerSwipesWithItsCounterAndTheViewedPhotosFillTheRecentRow() throws Exception {
        ViewImageActivity viewer = openViewer();
        assertEquals("1/2", ((TextView) page(viewer).findViewById(R.id.txt_btn_count)).getText().toString());
        RecyclerView pages = viewer.findViewById(R.id.rv_view_image);
        // The scroll is asynchronous, so the counter is polled instead of read at once.
        pages.smoothScrollToPosition(1);
        AppDriver.idleUntil(() -> "2/2".equals(((TextView) page(viewer).findViewById(R.id.txt_btn_count)).getText().toString()), 30000);
        // The photo the viewer opened on is marked in the recent column with "1".
        assertEquals("1", row(newer).recentStatus);

        // The order matters: the viewer is left first, then the test returns to home, then the
        // home tab is chosen.
        viewer.onBackPressed();
        HomeDriver.back(home);
        AppDriver.tap(home, R.id.home_tab);
        RecyclerView recent = home.findViewById(R.id.rev_recently_view);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // Both photos, each shown in the viewer once, fill the recent row.
        assertEquals(2, recent.getAdapter().getItemCount());
        recent.getChildAt(0).performClick();
        Intent open = HomeDriver.startedActivity();
        assertEquals("Recent", open.getStringExtra("from"));
        int opened = open.getIntExtra("upload_id", 0);
        // The row's order is not asserted. Either photo's upload id is accepted.
        assertTrue(opened == newer.upload_id || opened == older.upload_id);
    }

    @Test
    public void favouriteIsAddedShownOnHomeAndRemoved() throws Exception {
        ViewImageActivity viewer = openViewer();
        tap(viewer, R.id.img_favorite);
        AppDriver.idleUntil(() -> "1".equals(row(newer).favoriteStatus), 30000);
        // The set is looked up once. The final assertFalse reads this same Set, so it passes only
        // if the server removes from it rather than replacing it.
        Set<Integer> favourites = store.favourites.get(user.id);
        assertTrue(TestServer.read(() -> favourites.contains((int) newer.imageId)));

        // A fresh home screen is started, so the favourite row is built from the new state.
        HomeScreenActivity again = HomeDriver.start();
        RecyclerView row = again.findViewById(R.id.rev_favourite);
        AppDriver.idleUntil(() -> row.getVisibility() == View.VISIBLE && row.getChildCount() == 1, 30000);
        row.getChildAt(0).performClick();
        ViewImageActivity favourite = HomeDriver.follow(ViewImageActivity.class);
        // A viewer opened from the favourite row reports "Favorite" as its origin.
        assertEquals("Favorite", favourite.getIntent().getStringExtra("from"));
        tap(favourite, R.id.img_favorite);
        AppDriver.idleUntil(() -> "0".equals(row(newer).favoriteStatus), 30000);
        assertFalse(TestServer.read(() -> favourites.contains((int) newer.imageId)));
    }

    @Test
    public void viewerDownloadsSharesAndAddsThePhotoToANewAlbum() throws Exception {
        ViewImageActivity viewer = openViewer();
        tap(viewer, R.id.img_download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last download request made must point at the viewed photo's blob URL.
        assertEquals(newer.blob_url, shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString());

        tap(viewer, R.id.img_share);
        HomeDriver.choose(1);
        Intent send = HomeDriver.startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share carries just the one viewed photo.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tap(viewer, R.id.img_album);
        HomeDriver.choose(1);
        Intent album = HomeDriver.startedActivity();
        assertEquals(CreateAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album screen receives the viewed photo's blob URL under "blob_url".
        assertEquals(newer.blob_url, album.getStringExtra("blob_url"));
    }

    @Test
    public void deletedPhotoLeavesTheServerTheContainerAndTheDevice() throws Exception {
        ViewImageActivity viewer = openViewer();
        tap(viewer, R.id.img_delete);
        HomeDriver.confirm();
        // Deletion is judged done once the device row is gone. The server and blob checks follow.
        AppDriver.idleUntil(() -> HomeDriver.dao().getImageByName(newer.file_name).isEmpty(), 30000);
        assertFalse(store.images.containsKey((int) newer.imageId));
        assertEquals(404, HomeDriver.fetch(newer.blob_url));
        assertEquals(200, HomeDriver.fetch(older.blob_url));
        // The viewer stays open on the remaining photo, so its counter drops to "1/1".
        assertEquals("1/1", ((TextView) page(viewer).findViewById(R.id.txt_btn_count)).getText().toString());
        // The home screen's gallery, kept from openViewer, also shrinks to one photo.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rev_photo_album)).getAdapter().getItemCount());
    }

    @Test
    public void deleteTheServerRefusesKeepsThePhoto() throws Exception {
        ViewImageActivity viewer = openViewer();
        // The server is stopped before the delete. The finally block starts it again even if the
        // wait fails, and the later fetch needs it running.
        TestServer.start().stop();
        try {
            tap(viewer, R.id.img_delete);
            HomeDriver.confirm();
            AppDriver.idleUntil(() -> toastOn(viewer) != null, 30000);
        } finally {
            TestServer.start();
        }
        // The toast text is also the failure message. Only its start must match the slow_internet
        // string.
        assertTrue(toastOn(viewer), toastOn(viewer).startsWith(viewer.getString(R.string.slow_internet)));
        assertFalse(HomeDriver.dao().getImageByName(newer.file_name).isEmpty());
        assertEquals(200, HomeDriver.fetch(newer.blob_url));
        // After the failed delete the row, the blob and the gallery's two items all remain.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rev_photo_album)).getAdapter().getItemCount());
    }

    @Test
    public void devicePhotoMadeFavouriteIsUploadedAndRegisteredFirst() throws Exception {
        // A device-only row one minute old, newer than both synced photos, so openViewer opens on
        // it.
        UploadImage local = HomeDriver.row(user, DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false),
                "image/jpeg", "0", "", 0);
        ViewImageActivity viewer = openViewer();
        tap(viewer, R.id.img_favorite);
        AppDriver.idleUntil(() -> "1".equals(row(local).favoriteStatus), 30000);

        UploadImage synced = row(local);
        // Status "2" and a blob that answers 200 show that the upload finished before the server
        // registered the favourite.
        assertEquals("2", synced.status);
        assertEquals(200, HomeDriver.fetch(synced.blob_url));
        assertTrue(TestServer.read(() -> store.favourites.get(user.id).contains((int) synced.imageId)));
    }

    @Test
    public void devicePhotoMadeFavouriteOfflineSaysSoAfterTheUpload() throws Exception {
        UploadImage local = HomeDriver.row(user, DeviceMedia.photo("Camera", System.currentTimeMillis() - 60_000L, false),
                "image/jpeg", "0", "", 0);
        ViewImageActivity viewer = openViewer();
        // The network is removed only after the viewer has opened, so the favourite tap is what
        // meets the missing connection.
        shadowOf((ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(viewer, R.id.img_favorite);
        AppDriver.idleUntil(() -> viewer.getString(R.string.internet_connection_problem).equals(toastOn(viewer)), 30000);
        // The row ends at status "1", not the "2" that the online case reaches.
        assertEquals("1", row(local).status);
    }
}

/*
 * Tests of album creation and editing against the test server. They cover a new album from chosen
 * synced photos, the refusal to add with no photo chosen, adding photos to an open album and
 * renaming it, and deleting an album. newAlbumChoosingPhotos reaches the photo picker from home
 * with a name typed. The picker's result is handed back to the album screen with Taps.result.
 */
package com.cloud.fotodust.activity.createAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.server.Store;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest extends SignedIn {

    @Test
    public void newAlbumFromChosenSyncedPhotos() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        // hill is newer than beach. Picker item 1 is beach, and the album ends with beach only.
        SyncedPhotos.add(context, ann, "hill", 1700000100000L);
        CreateAlbumActivity create = newAlbumChoosingPhotos("Summer");
        SelectPhotoActivity select = AppDriver.follow(SelectPhotoActivity.class);
        Taps.item(select.findViewById(R.id.rev_photo_album), 1);
        AppDriver.tap(select, R.id.txt_save);
        // The picker's result is passed to the album screen, after which the server album is
        // checked.
        Taps.result(create, select);
        Store.Album album = SyncedPhotos.albumOf(ann);
        assertEquals("Summer", album.name);
        assertEquals(Arrays.asList(beach), album.images);
        // The album screen's own grid must then show the one photo.
        Taps.list(create, R.id.rv_image_list, 1);
    }

    @Test
    public void addNeedsAChosenPhoto() throws Exception {
        SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        newAlbumChoosingPhotos("Summer");
        SelectPhotoActivity select = AppDriver.follow(SelectPhotoActivity.class);
        AppDriver.tap(select, R.id.txt_save);
        assertEquals("Select atleast one image", Taps.dialogText());
        // Idling lets any pending request reach the store before the check that ann has no album.
        AppDriver.idle();
        assertTrue(TestServer.read(() -> store.albums.values().stream().noneMatch(a -> a.userId == ann.id)));
    }

    @Test
    public void openAddPhotosAndRename() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        int hill = SyncedPhotos.add(context, ann, "hill", 1700000100000L);
        Store.Album album = SyncedPhotos.album(ann, "Trip", beach);
        CreateAlbumActivity open = openFromHome();
        RecyclerView grid = Taps.list(open, R.id.rv_image_list, 1);

        AppDriver.tap(open, R.id.cons_select_photo);
        SelectPhotoActivity select = AppDriver.follow(SelectPhotoActivity.class);
        // Picker item 0 adds the photo that the album lacks, hill, since the album ends with both
        // photos.
        Taps.item(select.findViewById(R.id.rev_photo_album), 0);
        AppDriver.tap(select, R.id.txt_save);
        // The server album must reach two photos before the result is handed back and the grid
        // refreshes.
        AppDriver.idleUntil(() -> album.images.size() == 2, 30000);
        Taps.result(open, select);
        AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 30000);

        ((EditText) open.findViewById(R.id.edt_album_name)).setText("Trip 2024");
        AppDriver.tap(open, R.id.txt_save);
        // The rename is checked on the same Album object, so the store must change its name in
        // place.
        AppDriver.idleUntil(() -> album.name.equals("Trip 2024"), 30000);
        assertEquals(new HashSet<>(Arrays.asList(beach, hill)), new HashSet<>(album.images));
    }

    @Test
    public void deleteAlbum() throws Exception {
        Store.Album album = SyncedPhotos.album(ann, "Old", SyncedPhotos.add(context, ann, "beach", 1700000000000L));
        CreateAlbumActivity open = openFromHome();
        AppDriver.tap(open, R.id.img_more);
        // The first entry of the more menu starts the deletion, and Taps.dialog(-1) answers the
        // dialog that follows.
        Taps.popupItem(0);
        Taps.dialog(-1);
        // The album must leave the server, and the album screen then closes.
        AppDriver.idleUntil(() -> !store.albums.containsKey(album.id), 30000);
        Taps.closes(open);
    }

    /** Home's create-album entry, the name typed, then the photo picker. */
    private CreateAlbumActivity newAlbumChoosingPhotos(String name) throws Exception {
        // home(0) is the starting home screen, and img_no_album opens album creation from it.
        AppDriver.tap(home(0), R.id.img_no_album);
        CreateAlbumActivity create = AppDriver.follow(CreateAlbumActivity.class);
        ((EditText) create.findViewById(R.id.edt_album_name)).setText(name);
        AppDriver.tap(create, R.id.cons_select_photo);
        return create;
    }
}

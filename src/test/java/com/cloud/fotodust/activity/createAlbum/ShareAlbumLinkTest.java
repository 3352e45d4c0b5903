/*
 * Drives the album share flow end to end. Ann's server album with one synced photo is opened from
 * home and shared through the dialog, and the text given to the system chooser is checked as a
 * deep link carrying the album id and encoded name. Bob then opens that link from the start
 * screen, lands on the album screen, and finds the photo slider without delete or favorite. A
 * second test opens a link to an unknown album and waits for the server's message.
 */
package com.cloud.fotodust.activity.createAlbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.DeeplinkAlbumActivity;
import com.cloud.fotodust.activity.group.ShowPostImageSliderActivity;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumLinkTest extends SignedIn {

    @Test
    public void shareTheLinkAndOpenItReadOnly() throws Exception {
        // The album holds only the image id that add returns, so home shows one album and the grid
        // one photo.
        Store.Album album = SyncedPhotos.album(ann, "Lake Taupo", SyncedPhotos.add(context, ann, "beach", 1700000000000L));
        CreateAlbumActivity open = openFromHome();
        AppDriver.tap(open, R.id.img_share_top);
        Taps.dialog(1);
        Intent chooser = shadowOf(open).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and the link is that inner
        // intent's EXTRA_TEXT.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The space in the name must arrive as %20.
        assertEquals("https://albums.example/webadmin/deeplink.php?album_id=" + album.id + "&album_name=Lake%20Taupo", link);

        // A new user opens the link, so the viewer does not own the album.
        TestUsers.signIn(context, TestUsers.create("Bob"));
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        DeeplinkAlbumActivity shared = AppDriver.follow(DeeplinkAlbumActivity.class);
        assertEquals("Lake Taupo", ((EditText) shared.findViewById(R.id.edt_album_name)).getText().toString());
        RecyclerView grid = Taps.list(shared, R.id.rv_image_list, 1);
        Taps.item(grid, 0);
        ShowPostImageSliderActivity slider = AppDriver.follow(ShowPostImageSliderActivity.class);
        // Both controls are hidden, so this viewer cannot change the photo.
        assertEquals(View.GONE, slider.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.img_favorite).getVisibility());
    }

    @Test
    public void linkOfADeletedAlbumShowsTheServersMessage() throws Exception {
        // Album 999 is never put in the store, so the lookup fails.
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://albums.example/webadmin/deeplink.php?album_id=999&album_name=Gone")));
        DeeplinkAlbumActivity shared = AppDriver.follow(DeeplinkAlbumActivity.class);
        // The message arrives later as a DialogToast, so the test polls for up to 30 seconds.
        AppDriver.idleUntil(() -> Taps.dialogText().equals("Album not found"), 30000);
        assertEquals(0, ((RecyclerView) shared.findViewById(R.id.rv_image_list)).getChildCount());
    }
}

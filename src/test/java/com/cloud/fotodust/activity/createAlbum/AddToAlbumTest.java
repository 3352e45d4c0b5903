/*
 * Tests, built on the signed-in fixtures of SignedIn, for moving a month-screen photo into an
 * album. They cover adding to an existing album, a new album that cannot be saved without a name,
 * and an album choice that a second tap clears. chooseInMarch starts the month screen directly
 * with year and month extras, enters selection mode, picks a grid position and taps the album
 * action. The following dialog choice decides which screen comes next.
 */
package com.cloud.fotodust.activity.createAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ShowMonthActivity;
import com.cloud.fotodust.server.Store;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddToAlbumTest extends SignedIn {

    /** 2024-03-05 12:00 in this JVM's time zone, as the month screen's year and month read it. */
    private static final long MARCH = new java.util.GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();

    @Test
    public void monthPhotoIntoExistingAlbum() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", MARCH);
        // hill is one minute newer than beach. Position 0 in the month grid is hill, since the
        // album gains hill.
        int hill = SyncedPhotos.add(context, ann, "hill", MARCH + 60000);
        Store.Album album = SyncedPhotos.album(ann, "Trip", beach);
        chooseInMarch(0);
        // Option 0 of the dialog leads to the list of existing albums.
        Taps.dialog(0);

        // The result code the month screen ends with is compared with 502.
        assertEquals(502, shadowOf(addToAlbum(1, 0)).getResultCode());
        // Sets are compared, so the order of images in the album does not matter.
        assertEquals(new HashSet<>(Arrays.asList(beach, hill)), new HashSet<>(album.images));
    }

    @Test
    public void monthPhotoIntoNewAlbumNeedsAName() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", MARCH);
        chooseInMarch(0);
        // Option 1 of the dialog leads to CreateAlbumActivity.
        Taps.dialog(1);
        CreateAlbumActivity create = AppDriver.follow(CreateAlbumActivity.class);
        AppDriver.tap(create, R.id.txt_save);
        // Saving with an empty name shows the add_album_name message, and only then is a name
        // typed.
        assertEquals(context.getString(R.string.add_album_name), Taps.dialogText());

        ((EditText) create.findViewById(R.id.edt_album_name)).setText("Spring");
        AppDriver.tap(create, R.id.txt_save);
        Taps.closes(create);
        assertEquals("Spring", SyncedPhotos.albumOf(ann).name);
        // The new album holds exactly the one chosen photo.
        assertEquals(Arrays.asList(beach), SyncedPhotos.albumOf(ann).images);
    }

    @Test
    public void secondTapUnselectsTheAlbum() throws Exception {
        SyncedPhotos.album(ann, "Trip", SyncedPhotos.add(context, ann, "beach", MARCH));
        chooseInMarch(0);
        Taps.dialog(0);
        ShowCreateAlbumList albums = AppDriver.follow(ShowCreateAlbumList.class);
        RecyclerView list = Taps.list(albums, R.id.rev_member_list, 1);
        Taps.item(list, 0);
        // The second tap on the same album clears the choice made by the first.
        Taps.item(list, 0);
        AppDriver.tap(albums, R.id.txt_create_post);
        assertEquals("Please select album", Taps.dialogText());
        // No screen is started when no album is chosen.
        assertNull(shadowOf(albums).getNextStartedActivity());
    }

    /** The month screen as home opens it for March 2024: selection mode, the photo at that place, the album action. */
    private void chooseInMarch(int position) throws Exception {
        ShowMonthActivity.menuFlag = false; // static: an earlier test's month screen may have left selection on
        // The screen is launched with year and month strings in the extras, skipping home.
        ShowMonthActivity month = AppDriver.launch(ShowMonthActivity.class,
                new Intent(context, ShowMonthActivity.class).putExtra("year", "2024").putExtra("month", "March"));
        AppDriver.tap(month, R.id.menu_icon);
        Taps.item(month.findViewById(R.id.rv_month_view), position);
        AppDriver.tap(month, R.id.img_album);
    }
}

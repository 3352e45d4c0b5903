/*
 * Tests of the list of all albums reached from home's see-all link. They check its search filter
 * and that albums come newest first by number there and on home's album row. seeAll taps the link
 * and returns the screen it opened.
 */
package com.cloud.fotodust.activity.createAlbum;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeeAlbumTest extends SignedIn {

    @Test
    public void browseAllAlbumsAndSearch() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        SyncedPhotos.album(ann, "Trip", beach);
        // Both albums hold the same photo, so only the names tell them apart.
        SyncedPhotos.album(ann, "Family", beach);
        SeeAlbumActivity all = seeAll(home(2));
        RecyclerView list = Taps.list(all, R.id.rev_photo_album, 2);

        ((EditText) all.findViewById(R.id.txt_search)).setText("fam");
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1, 30000);
        Taps.item(list, 0);
        CreateAlbumActivity open = AppDriver.follow(CreateAlbumActivity.class);
        assertEquals("Family", ((EditText) open.findViewById(R.id.edt_album_name)).getText().toString());
    }

    @Test
    public void newestAlbumFirstByNumber() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        SyncedPhotos.album(999999, ann, "Older", beach);
        // Sorted as numbers, 1000000 comes before 999999, putting Newer first. Sorted as text,
        // "999999" would come first, so this pair tells the two orders apart.
        SyncedPhotos.album(1000000, ann, "Newer", beach);
        HomeScreenActivity home = home(2);
        assertEquals("Newer", Taps.text(home.findViewById(R.id.rev_album), 0, R.id.txt_album));
        SeeAlbumActivity all = seeAll(home);
        RecyclerView list = Taps.list(all, R.id.rev_photo_album, 2);
        assertEquals("Newer", Taps.text(list, 0, R.id.txt_album));
    }

    private SeeAlbumActivity seeAll(HomeScreenActivity home) throws Exception {
        AppDriver.tap(home, R.id.txt_see_all);
        return AppDriver.follow(SeeAlbumActivity.class);
    }
}

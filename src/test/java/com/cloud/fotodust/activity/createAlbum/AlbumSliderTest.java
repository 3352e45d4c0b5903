/*
 * Tests of the album slider and its actions. An album's grid opens the slider on one photo. The
 * tests favourite, download, share and remove that photo, share the whole album and then one photo
 * into a group, and copy a slider photo into another album. postToTheGroup drives the group list
 * that sharing opens and returns the images of the new post. page finds the pager page in view by
 * its counter.
 */
package com.cloud.fotodust.activity.createAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.group.ShowPostImageSliderActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumSliderTest extends SignedIn {

    @Test
    public void favouriteDownloadShareAndRemove() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        // hill is 100000 ms newer than beach. The album lists beach first, so grid item 0 is
        // beach.
        int hill = SyncedPhotos.add(context, ann, "hill", 1700000100000L);
        Store.Album album = SyncedPhotos.album(ann, "Trip", beach, hill);
        CreateAlbumActivity open = openFromHome();
        RecyclerView grid = Taps.list(open, R.id.rv_image_list, 2);
        Taps.item(grid, 0);
        ShowPostImageSliderActivity slider = AppDriver.follow(ShowPostImageSliderActivity.class);

        page(slider).findViewById(R.id.img_favorite).performClick();
        // The wait reads the favourites set through TestServer.read until it contains beach.
        AppDriver.idleUntil(() -> TestServer.read(() -> store.favourites.get(ann.id).contains(beach)), 30000);

        page(slider).findViewById(R.id.img_download).performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(DownloadManager.class);
        // The test starts with no downloads, so request 0 is the one this tap made, and it must
        // target beach's server URL.
        assertEquals(Uri.parse(store.images.get(beach).url), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        page(slider).findViewById(R.id.img_share).performClick();
        Taps.dialog(1);
        // A one-element array lets the lambda store the intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] chooser = new Intent[1];
        AppDriver.idleUntil(() -> (chooser[0] = shadowOf(slider).getNextStartedActivity()) != null, 30000);
        ArrayList<Uri> files = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // read() returns -1 only at end of stream, so a byte at or above 0 shows the shared URI
        // opens to a non-empty file.
        assertTrue(context.getContentResolver().openInputStream(files.get(0)).read() >= 0);

        page(slider).findViewById(R.id.img_delete).performClick();
        Taps.dialog(-1);
        Taps.closes(slider);
        // The Album object from setup is checked directly, so the store must update it in place.
        assertEquals(Arrays.asList(hill), album.images);
        // The album grid left behind drops to one item.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** Sharing the whole album into a group, then one photo of it from the slider: that post holds that photo only. */
    @Test
    public void sliderSharesOnlyItsPhotoIntoAGroup() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        int hill = SyncedPhotos.add(context, ann, "hill", 1700000100000L);
        SyncedPhotos.album(ann, "Trip", beach, hill);
        SyncedPhotos.group(ann, "Friends");
        CreateAlbumActivity open = openFromHome();
        RecyclerView grid = Taps.list(open, R.id.rv_image_list, 2);
        AppDriver.tap(open, R.id.img_share_top);
        Taps.dialog(0);
        // The whole-album share posts both photos in album order.
        assertEquals(Arrays.asList(beach, hill), postToTheGroup());

        Taps.item(grid, 0);
        ShowPostImageSliderActivity slider = AppDriver.follow(ShowPostImageSliderActivity.class);
        page(slider).findViewById(R.id.img_share).performClick();
        Taps.dialog(0);
        // The slider share posts only the photo it shows.
        assertEquals(Arrays.asList(beach), postToTheGroup());
    }

    @Test
    public void sliderPhotoIntoAnotherAlbum() throws Exception {
        int beach = SyncedPhotos.add(context, ann, "beach", 1700000000000L);
        int hill = SyncedPhotos.add(context, ann, "hill", 1700000100000L);
        SyncedPhotos.album(ann, "Trip", beach, hill);
        Store.Album best = SyncedPhotos.album(ann, "Best", hill);
        // Item 1 on home's album row is the one opened as Trip.
        Taps.item(home(2).findViewById(R.id.rev_album), 1);
        CreateAlbumActivity trip = AppDriver.follow(CreateAlbumActivity.class);
        Taps.item(Taps.list(trip, R.id.rv_image_list, 2), 0);
        ShowPostImageSliderActivity slider = AppDriver.follow(ShowPostImageSliderActivity.class);
        page(slider).findViewById(R.id.img_album).performClick();
        Taps.dialog(0);

        addToAlbum(2, 1);
        // Best, which held hill, now also holds beach.
        assertEquals(new HashSet<>(Arrays.asList(beach, hill)), new HashSet<>(best.images));
    }

    /** In the group list the app opened: picks the one group, shares, and returns the images of the post made. */
    private List<Integer> postToTheGroup() throws Exception {
        ShowShareGroupList share = AppDriver.follow(ShowShareGroupList.class);
        RecyclerView groups = Taps.list(share, R.id.rev_member_list, 1);
        // The post count before sharing is also the index the new post is expected to take among
        // the store's posts.
        int posts = store.posts.size();
        Taps.item(groups, 0);
        AppDriver.tap(share, R.id.txt_create_post);
        AppDriver.idleUntil(() -> store.posts.size() > posts, 30000);
        Taps.closes(share);
        // The images are copied inside TestServer.read and returned as a new list.
        return TestServer.read(() -> new ArrayList<>(new ArrayList<>(store.posts.values()).get(posts).images));
    }

    /** The pager's page now shown. */
    static View page(ShowPostImageSliderActivity slider) {
        ViewPager pager = slider.findViewById(R.id.viewPager);
        // The pager keeps neighbouring pages attached, so each child's counter is checked.
        // Example: at current item 0 the prefix sought is "1/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txt_image_count)).getText().toString().startsWith((pager.getCurrentItem() + 1) + "/")) {
                return page;
            }
        }
        // Fails the test when no attached page shows the current counter.
        throw new AssertionError("no page shown");
    }
}

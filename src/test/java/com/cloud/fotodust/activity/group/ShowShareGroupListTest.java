/*
 * Tests ShowShareGroupList, the screen that picks groups for a share and turns the chosen photos
 * into new posts. In setUp, ann is a member of hikers, which holds bob's post of peak and lake,
 * and the owner of cooks. The screen is reached in several ways: from a post in the tab's feed,
 * from the image slider, from the gallery viewer, or launched directly with month, album or upload
 * extras. Each test waits until the target group's posts, read through
 * CreatePostActivityTest.posts as lists of image ids, reach the expected count. It then checks
 * which ids were posted. Two tests check device photos, which must be uploaded and recorded in the
 * local database first.
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.ViewImageActivity;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowShareGroupListTest extends GroupTestBase {

    private Store.Group hikers, cooks;
    private Store.Image peak, lake;

    @Before
    public void setUp() throws Exception {
        hikers = GroupKit.group(bob, "hikers", ann);
        cooks = GroupKit.group(ann, "cooks", bob);
        peak = GroupKit.image(bob, "peak.jpg");
        lake = GroupKit.image(bob, "lake.jpg");
        GroupKit.post(hikers, bob, peak, lake);
    }

    /** The share icon of the tab's first post: the share screen it opens. */
    private static ShowShareGroupList sharePost(GroupFragment tab) throws Exception {
        // Row 0 is the feed's newest post, which here is bob's post in hikers.
        GroupKit.rows(GroupKit.feed(tab)).get(0).findViewById(R.id.img_group_share).performClick();
        return AppDriver.follow(ShowShareGroupList.class);
    }

    /** G11: a post's photos are shared from the feed into another group; the post's own group is not offered. */
    @Test
    public void sharePostIntoAnotherGroup() throws Exception {
        ShowShareGroupList share = sharePost(GroupKit.openGroupsTab(context, ann));
        RecyclerView groups = share.findViewById(R.id.rev_member_list);
        AppDriver.idleUntil(() -> groups.getAdapter() != null, 30000);
        // Ann belongs to hikers and cooks, but the post's own group is left out, so only cooks is
        // listed.
        assertEquals(1, GroupKit.rows(groups).size());
        GroupKit.shareInto(share, "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 1, 30000);
        // The new post keeps both images in their original order, peak then lake.
        assertEquals(Arrays.asList(peak.id, lake.id), CreatePostActivityTest.posts(cooks).get(0));
        // Sharing adds to cooks only, and hikers still has its one post.
        assertEquals(1, CreatePostActivityTest.posts(hikers).size());
    }

    /** From a post's image slider, only the image shown is shared. */
    @Test
    public void shareOneImageFromTheSlider() throws Exception {
        hikers.members.get(ann.id).unread = 1;
        ShowGroupDetailActivity detail = GroupKit.openGroup(context, ann);
        View row = GroupKit.rows(detail.findViewById(R.id.rev_detail_group)).get(0);
        // Index 1 is lake, so the slider opens on it, and lake alone should be shared.
        GroupKit.rows(row.findViewById(R.id.rev_img_group)).get(1).performClick();
        ShowPostImageSliderActivity slider = AppDriver.follow(ShowPostImageSliderActivity.class);
        GroupKit.page(slider).findViewById(R.id.img_share).performClick();
        // The first choice of the share prompt leads to the group list.
        GroupKit.choose(0);
        GroupKit.shareInto(AppDriver.follow(ShowShareGroupList.class), "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 1, 30000);
        assertEquals(Collections.singletonList(lake.id), CreatePostActivityTest.posts(cooks).get(0));
    }

    /** An unsynced photo shared from the viewer is uploaded to the user's container, saved, and then posted. */
    @Test
    public void shareUnsyncedPhotoFromTheViewer() throws Exception {
        TestUsers.signIn(context, ann);
        UploadImage local = GroupKit.onDevice(context, "soup.jpg");
        Intent fromGallery = new Intent(context, ViewImageActivity.class).putExtra("from", "Gallery")
                .putExtra("type", "image").putExtra("searchTextGallary", "").putExtra("upload_id", local.upload_id);
        ViewImageActivity viewer = AppDriver.launch(ViewImageActivity.class, fromGallery);
        GroupKit.rows(viewer.findViewById(R.id.rv_view_image)).get(0).findViewById(R.id.img_share).performClick();
        GroupKit.choose(0);
        GroupKit.shareInto(AppDriver.follow(ShowShareGroupList.class), "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 1, 30000);
        Store.Image saved = GroupKit.store().images.get(CreatePostActivityTest.posts(cooks).get(0).get(0));
        // The photo is uploaded into ann's own container, whose name ends with her id, and is kept
        // under its file name.
        assertEquals("http://127.0.0.1:10000/devstoreaccount1/fotodust" + ann.id + "/soup.jpg", saved.url);
        // A 200 status shows the uploaded file can be fetched at the saved URL.
        assertEquals(200, GroupKit.status(saved.url));
        UploadImage row = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao().getList(saved.url).get(0);
        assertEquals("2", row.status);
        // The local row now points at the server image id, which ties the device photo to what was
        // posted.
        assertEquals(saved.id, row.imageId);
    }

    /** A share after an earlier month share sends its own photos, not the month's. */
    @Test
    public void eachShareSendsItsOwnPhotos() throws Exception {
        Store.Image soup = GroupKit.image(ann, "soup.jpg");
        MonthViewModel month = new MonthViewModel();
        month.image_id = soup.id;
        month.isSelected = true;
        // The tab is opened before the month share so that its feed can start the second share
        // from the same fragment.
        GroupFragment tab = GroupKit.openGroupsTab(context, ann);
        Intent fromMonth = new Intent(context, ShowShareGroupList.class).putExtra("SHARE", true)
                .putExtra("month_image", new ArrayList<>(List.of(month))).putExtra("from_show_month", true);
        GroupKit.shareInto(AppDriver.launch(ShowShareGroupList.class, fromMonth), "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 1, 30000);

        GroupKit.shareInto(sharePost(tab), "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 2, 30000);
        // The second post holds the feed post's peak and lake, so none of the soup selection from
        // the first share is carried over.
        assertEquals(Arrays.asList(peak.id, lake.id), CreatePostActivityTest.posts(cooks).get(1));
    }

    /** With a search typed, picking a group picks that group and leaves the others in the list. */
    @Test
    public void searchThenPickKeepsTheList() throws Exception {
        Store.Group bakers = GroupKit.group(bob, "bakers", ann);
        ShowShareGroupList share = sharePost(GroupKit.openGroupsTab(context, ann));
        RecyclerView groups = share.findViewById(R.id.rev_member_list);
        AppDriver.idleUntil(() -> groups.getAdapter() != null, 30000);
        EditText search = share.findViewById(R.id.txt_member_search);
        search.setText("bak");
        // "bak" matches only bakers, since hikers, the post's own group, is never listed.
        AppDriver.idleUntil(() -> GroupKit.rows(groups).size() == 1, 30000);
        GroupKit.rows(groups).get(0).performClick();
        // Clearing the search must bring back the full list with the pick kept, not reset it.
        search.setText("");
        AppDriver.idleUntil(() -> GroupKit.rows(groups).size() == 2, 30000);
        List<String> names = new ArrayList<>();
        for (View row : GroupKit.rows(groups)) {
            names.add(GroupKit.text(row, R.id.txt_member_name_center));
        }
        // Sorting makes the check independent of the order the rows are shown in.
        Collections.sort(names);
        assertEquals(Arrays.asList("Bakers", "Cooks"), names);
        AppDriver.tap(share, R.id.txt_create_post);
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(bakers).size() == 1, 30000);
        // Only the picked group gets the post; cooks, shown but not picked, gets none.
        assertEquals(0, CreatePostActivityTest.posts(cooks).size());
    }

    /** Two albums picked for one share: the post holds the photos of both. */
    @Test
    public void twoAlbumsSharedPostBothAlbumsPhotos() throws Exception {
        Store.Image soup = GroupKit.image(ann, "soup.jpg");
        Store.Image cake = GroupKit.image(ann, "cake.jpg");
        TestUsers.signIn(context, ann);
        Intent fromAlbums = new Intent(context, ShowShareGroupList.class).putExtra("SHARE", true).putExtra("share_sync", true)
                .putExtra("share_image", new ArrayList<>(List.of(album(soup), album(cake))));
        ShowShareGroupList share = AppDriver.launch(ShowShareGroupList.class, fromAlbums);
        // Both albums' photos must be loaded into the screen's static list before sharing, one
        // from each album, for 2.
        AppDriver.idleUntil(() -> ShowShareGroupList.monthViewModelArrayList.size() == 2, 30000);
        GroupKit.shareInto(share, "cooks");
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 1, 30000);
        List<Integer> posted = CreatePostActivityTest.posts(cooks).get(0);
        // Sorting ignores the order in which the two albums' photos were gathered.
        Collections.sort(posted);
        assertEquals(Arrays.asList(soup.id, cake.id), posted);
    }

    /** Two device photos uploaded for one share: each is registered and posted as itself. */
    @Test
    public void twoDevicePhotosSharedAreEachRegistered() throws Exception {
        TestUsers.signIn(context, ann);
        UploadImage soup = GroupKit.onDevice(context, "soup.jpg");
        UploadImage cake = GroupKit.onDevice(context, "cake.jpg");
        Intent upload = new Intent(context, ShowShareGroupList.class).putExtra("SHARE", true).putExtra("share", "share")
                .putExtra("uploadImage", new ArrayList<>(List.of(soup, cake)));
        GroupKit.shareInto(AppDriver.launch(ShowShareGroupList.class, upload), "cooks");
        // Two photos give two posts, not one post with both.
        AppDriver.idleUntil(() -> CreatePostActivityTest.posts(cooks).size() == 2, 30000);
        UploadImageDao dao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        long soupId = dao.getByIdData(soup.upload_id).get(0).imageId;
        long cakeId = dao.getByIdData(cake.upload_id).get(0).imageId;
        // Each upload row gets its own non-zero server id, so neither photo is registered twice or
        // left unregistered.
        assertTrue(soupId != 0 && cakeId != 0 && soupId != cakeId);
        List<List<Integer>> posts = CreatePostActivityTest.posts(cooks);
        // Each post holds exactly one image, the id registered for its own photo.
        assertTrue(posts.contains(List.of((int) soupId)) && posts.contains(List.of((int) cakeId)));
    }

    /** A device photo whose upload fails is not posted, and the screen says so. */
    @Test
    public void failedUploadIsToldAndNotPosted() throws Exception {
        TestUsers.signIn(context, ann);
        UploadImage gone = GroupKit.onDevice(context, "gone.jpg");
        // Deleting the file while keeping its upload row makes the upload fail.
        assertTrue(new File(gone.local_url).delete());
        Intent upload = new Intent(context, ShowShareGroupList.class).putExtra("SHARE", true).putExtra("share", "share")
                .putExtra("uploadImage", new ArrayList<>(List.of(gone)));
        GroupKit.shareInto(AppDriver.launch(ShowShareGroupList.class, upload), "cooks");
        AppDriver.idleUntil(() -> "Image upload failed, please try again".equals(GroupKit.toast()), 30000);
        // No post is created for a photo that was never uploaded.
        assertEquals(0, CreatePostActivityTest.posts(cooks).size());
    }

    /** A selected album on the server stand-in that holds the image. */
    private static AlbumList album(Store.Image image) {
        // Builds a selected album holding one image, both on the server and as the screen's album
        // entry.
        Store store = GroupKit.store();
        AlbumList picked = new AlbumList();
        // Holding the store's lock makes reading the size and inserting the album one step for any
        // other code that locks the store.
        synchronized (store) {
            Store.Album album = new Store.Album();
            // 9000 plus the current album count gives the album made by each call a new id,
            // because every call adds one album under the lock. For example, the first call gets
            // 9000 and the second 9001.
            album.id = 9000 + store.albums.size();
            album.userId = image.userId;
            album.name = "album " + album.id;
            album.images.add(image.id);
            store.albums.put(album.id, album);
            picked.album_id = String.valueOf(album.id);
        }
        // The album name and the empty image are written outside the lock, since they touch only
        // the returned entry.
        picked.name = "album " + picked.album_id;
        picked.image = "";
        // Only albums marked selected are taken into the share, so both built here count.
        picked.selected = true;
        return picked;
    }
}

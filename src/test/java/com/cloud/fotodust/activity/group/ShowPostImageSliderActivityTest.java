/*
 * Tests the image slider of a post, ShowPostImageSliderActivity. In setUp, bob posts two images,
 * peak then lake, in hikers, where ann is a member. openSecondImage taps the second thumbnail of
 * the newest post so that the slider opens on lake. The author test checks the counter, one
 * download request, and deleting both images in turn. The member test checks which buttons are
 * hidden when the group's download setting is "0".
 */
package com.cloud.fotodust.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowPostImageSliderActivityTest extends GroupTestBase {

    private Store.Group hikers;
    private Store.Image peak, lake;
    private Store.Post post;

    @Before
    public void setUp() throws Exception {
        hikers = GroupKit.group(bob, "hikers", ann);
        peak = GroupKit.image(bob, "peak.jpg");
        lake = GroupKit.image(bob, "lake.jpg");
        post = GroupKit.post(hikers, bob, peak, lake);
    }

    /** From the group's posts, a tap on the post's second image opens the slider there. */
    private ShowPostImageSliderActivity openSecondImage(Store.User user) throws Exception {
        ShowGroupDetailActivity detail = GroupKit.openGroup(context, user);
        View row = GroupKit.rows(detail.findViewById(R.id.rev_detail_group)).get(0);
        GroupKit.rows(row.findViewById(R.id.rev_img_group)).get(1).performClick();
        return AppDriver.follow(ShowPostImageSliderActivity.class);
    }

    /** G9: the author views the tapped image, downloads it, and deletes it from the post; deleting the last closes the slider. */
    @Test
    public void authorViewsDownloadsAndDeletesPostImages() throws Exception {
        ShowPostImageSliderActivity slider = openSecondImage(bob);
        // Opening on the second of two images gives the counter 2/2.
        assertEquals("2/2", GroupKit.text(GroupKit.page(slider), R.id.txt_image_count));

        GroupKit.page(slider).findViewById(R.id.img_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is queued, for the image on screen, lake, not peak.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(lake.url, shadowOf(downloads.getRequest(0)).getUri().toString());
        // The file is saved by its own name under the device's Pictures folder, in a Fotodust
        // subfolder.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Pictures/Fotodust/lake.jpg"));

        GroupKit.page(slider).findViewById(R.id.img_delete).performClick();
        GroupKit.confirm();
        // Deleting lake leaves the post with peak alone; the read goes through TestServer.read as
        // the app may be writing.
        AppDriver.idleUntil(() -> TestServer.read(() -> post.images.equals(Arrays.asList(peak.id))), 30000);
        // The pager must drop to one page before the second delete, or the tap could act on a page
        // that is gone.
        AppDriver.idleUntil(() -> ((ViewPager) slider.findViewById(R.id.viewPager)).getAdapter().getCount() == 1, 30000);
        GroupKit.page(slider).findViewById(R.id.img_delete).performClick();
        GroupKit.confirm();
        // Removing the last image leaves nothing to show, so the slider finishes and the post
        // holds no images.
        AppDriver.idleUntil(slider::isFinishing, 30000);
        assertTrue(post.images.isEmpty());
    }

    /** A member sees no delete, and no download where the group does not allow it. */
    @Test
    public void memberCannotDeleteOrDownloadWithoutPermission() throws Exception {
        // Set before opening, so the slider reads the group's download setting as "0" when it
        // builds its pages.
        hikers.download = "0";
        ShowPostImageSliderActivity slider = openSecondImage(ann);
        assertEquals(View.GONE, GroupKit.page(slider).findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, GroupKit.page(slider).findViewById(R.id.img_download).getVisibility());
        // Share stays visible, since only delete and download depend on authorship and the
        // download setting.
        assertEquals(View.VISIBLE, GroupKit.page(slider).findViewById(R.id.img_share).getVisibility());
    }
}

/*
 * Robolectric tests of the screens that show one photo or play one video. Each test signs in a new
 * user with auto_sync "0" and opens a screen, either by tapping through the home screen or
 * directly with an Intent. It then checks what the screen shows or plays and how it closes.
 * tearDown calls HomeDriver.stop after every test.
 */
package com.cloud.fotodust.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.gallary.ShowImageActivity;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Config;
import com.google.android.exoplayer2.ExoPlayer;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayAndShowTest {

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Pia");
        HomeDriver.setting(user, "auto_sync", "0");
        // menuFlag is static, so it is reset here; a value left by an earlier test would otherwise
        // carry over.
        GallaryFragment.menuFlag = false;
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    @Test
    public void syncedVideoPlaysItsLocalCopyFromTheViewer() throws Exception {
        // The video is dated one minute (60_000 ms) in the past. synced returns its UploadImage
        // row, whose blob_url, local_url and file_name the asserts below compare against.
        UploadImage video = HomeDriver.synced(user, DeviceMedia.video("Camera", System.currentTimeMillis() - 60_000L), "video/mp4");
        HomeScreenActivity home = HomeDriver.start();
        AppDriver.tap(home, R.id.gallery_tab);
        AppDriver.tap(home, R.id.btn_video);
        ((RecyclerView) home.findViewById(R.id.rev_photo_album)).getChildAt(0).performClick();
        ViewImageActivity viewer = HomeDriver.follow(ViewImageActivity.class);
        ((RecyclerView) viewer.findViewById(R.id.rv_view_image)).getChildAt(0).findViewById(R.id.img_video).performClick();
        LoadVideoActivity player = HomeDriver.follow(LoadVideoActivity.class);

        // The viewer passes the remote blob_url as videoPath, yet the player is expected to hold
        // the local copy.
        assertEquals(video.blob_url, player.getIntent().getStringExtra("videoPath"));
        // ExoVideoView keeps its ExoPlayer in a private field named player, which is read by
        // reflection to get the Uri it loaded.
        Field field = ExoVideoView.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer exo = (ExoPlayer) field.get(player.findViewById(R.id.videoView));
        assertEquals(video.local_url, exo.getCurrentMediaItem().localConfiguration.uri.toString());
        // After playing, the test expects the row's recentStatus to read "1".
        assertEquals("1", HomeDriver.dao().getImageByName(video.file_name).get(0).recentStatus);
        AppDriver.tap(player, R.id.iv_cross);
        assertTrue(player.isFinishing());
    }

    @Test
    public void singleImageScreenShowsThePhotoAndClosesWithItsResult() throws Exception {
        // A photo file on the device, opened by its plain path with no synced row.
        File photo = DeviceMedia.photo("Camera", System.currentTimeMillis(), false);
        Intent intent = new Intent(HomeDriver.context(), LoadImageActivity.class).putExtra("imagePath", photo.getPath());
        LoadImageActivity screen = HomeDriver.open(LoadImageActivity.class, intent);
        ImageView image = screen.findViewById(R.id.imageView);
        // The image arrives after the screen is built, so the test idles the main looper until a
        // drawable is set, for up to 30 s.
        AppDriver.idleUntil(() -> image.getDrawable() != null, 30000);
        // The heart shows only for the callers that name their screen (SCREEN_NAME); this one does not.
        assertEquals(View.GONE, screen.findViewById(R.id.img_favourite).getVisibility());
        AppDriver.tap(screen, R.id.iv_cross);
        assertTrue(screen.isFinishing());
        // The test expects result code 112 on close.
        assertEquals(112, shadowOf(screen).getResultCode());
    }

    @Test
    public void albumAndGroupImageViewerShowsAPhotoOrPlaysAVideo() throws Exception {
        UploadImage photo = HomeDriver.synced(user, DeviceMedia.photo("Camera", System.currentTimeMillis(), false), "image/jpeg");
        Intent intent = new Intent(HomeDriver.context(), ShowImageActivity.class)
                .putExtra(Config.IMAGE_PATH, photo.blob_url).putExtra(Config.MIME_TYPE, "image/jpeg");
        // The screen gets the synced photo's blob_url and its type through the Config extras.
        ShowImageActivity shown = HomeDriver.open(ShowImageActivity.class, intent);
        ImageView image = shown.findViewById(R.id.img_show);
        assertEquals(View.VISIBLE, image.getVisibility());
        AppDriver.idleUntil(() -> image.getDrawable() != null, 30000);

        // The same Intent is reused with a .mp4 path and a video type, and the second screen is
        // expected to show its video view.
        intent.putExtra(Config.IMAGE_PATH, photo.blob_url.replace(".jpg", ".mp4")).putExtra(Config.MIME_TYPE, "video/mp4");
        ShowImageActivity played = HomeDriver.open(ShowImageActivity.class, intent);
        assertEquals(View.VISIBLE, played.findViewById(R.id.fullscreenVideoView).getVisibility());
    }
}

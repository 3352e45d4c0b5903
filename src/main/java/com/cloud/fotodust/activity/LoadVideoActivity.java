/*
 * Plays a video in an ExoVideoView and marks the matching Room records as recently viewed. When
 * Room records a local copy that still exists, that copy is played instead of the passed path.
 * getBundle runs after init, looks up UploadImage rows for the path, updates their recent fields
 * and then calls playVideo. An orientation callback switches the window's layout flag. The
 * FullscreenVideoView is only paused, on exit and on completion, while videoView is resumed,
 * paused and released along with the activity lifecycle.
 */
package com.cloud.fotodust.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;
import bg.devlabs.fullscreenvideoview.listener.OnVideoCompletedListener;

import com.cloud.fotodust.R;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;

import java.io.File;
import java.util.List;

public class LoadVideoActivity extends AppCompatActivity {

    /**
     * This view is only ever paused; playback itself goes through videoView.
     */
    private FullscreenVideoView vv_video;
    private ExoVideoView videoView;
    private Activity activity = LoadVideoActivity.this;
    MediaController mediacontroller;
    private ImageView iv_cross;
    private UploadImageDao uploadImageDao;
    /**
     * Holds the rows that uploadImageDao.getList returns for the passed videoPath.
     */
    private List<UploadImage> uploadImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_video);
        init();
        getBundle();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // Back and the cross icon both pause, finish and play the exit animation.
        vv_video.pause();
        finish();
        AnimUtils.activityexitAnim(activity);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_cross:
                    vv_video.pause();
                    finish();
                    AnimUtils.activityexitAnim(activity);
                    break;

            }

        }
    };

    private void setListener() {
        iv_cross.setOnClickListener(onClickListener);
        vv_video.addOnVideoCompletedListener(new OnVideoCompletedListener() {
            @Override
            public void onFinished() {

                vv_video.pause();
            }
        });
    }

    private void init() {
        iv_cross = findViewById(R.id.iv_cross);
        vv_video = findViewById(R.id.vv_video);
        videoView = findViewById(R.id.videoView);
        videoView.changeWidgetVisibility(R.id.exo_player_controller_back, View.INVISIBLE);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String videoPath = "";
            if (bundle.containsKey("videoPath")) {
                videoPath = bundle.getString("videoPath");
                uploadImageList = uploadImageDao.getList(videoPath);
                // The recent status of every matching row is updated before playback starts.
                setRecently(uploadImageList);

                // prefer the local copy when it still exists on disk
                if (uploadImageList != null && uploadImageList.size() > 0) {
                    String playPath = videoPath;
                    // Picks the first row whose non-empty local_url exists as a file. With rows
                    // whose local_url is "" and /sdcard/a.mp4 (present), /sdcard/a.mp4 plays. If
                    // no such file exists, the passed videoPath plays.
                    for (UploadImage uploadImage : uploadImageList) {
                        if (!uploadImage.local_url.equals("")) {
                            File file = new File(uploadImage.local_url);
                            if (file.exists()) {
                                playPath = uploadImage.local_url;
                                break;
                            }
                        }
                    }
                    playVideo(playPath);
                } else
                    playVideo(videoPath);
            }
        }
    }

    private void playVideo(String uri) {
        SimpleMediaSource mediaSource = new SimpleMediaSource(uri);
        videoView.play(mediaSource);
        videoView.play(mediaSource, true);
        // An orientation of 0 switches to portrait and 1 to landscape; any other value leaves the
        // window unchanged.
        videoView.setOrientationListener(orientation -> {
            if (orientation == 0) {
                changeToPortrait();
            } else if (orientation == 1) {
                changeToLandscape();
            }
        });
    }

    private void changeToPortrait() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Window window = getWindow();
        // Re-applies the current attributes, then clears FLAG_LAYOUT_NO_LIMITS so the layout stays
        // inside the system bars again.
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void changeToLandscape() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Window window = getWindow();
        window.setAttributes(params);
        // Adding FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations while in
        // landscape.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void setRecently(List<UploadImage> uploadImages) {
        if (uploadImages != null && uploadImages.size() > 0) {
            for (UploadImage uploadImage : uploadImages) {
                // A status of "0" becomes "1" with the current time, "1" only has its time
                // refreshed, and any other value is left alone. The returned count of updated rows
                // is only logged.
                if (uploadImage.recentStatus.equalsIgnoreCase("0")) {
                    int num = uploadImageDao.updateRecent("1", Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                    if (num > 0)
                        Utils.setLog("Update Recent", String.valueOf(num));
                } else if (uploadImage.recentStatus.equalsIgnoreCase("1")) {
                    int num = uploadImageDao.updateRecentTime(Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                    if (num > 0)
                        Utils.setLog("Update Recent", String.valueOf(num));
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player held by videoView after super.onDestroy has run.
        videoView.releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes here and is paused in onPause, so it follows the activity's visibility.
        videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only delegates to super; the window flag changes come from the orientation listener, not
        // from here.
        super.onConfigurationChanged(newConfig);
    }
}

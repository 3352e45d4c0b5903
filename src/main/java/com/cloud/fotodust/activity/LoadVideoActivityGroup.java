/*
 * Plays the video named by the "videoPath" intent extra in an ExoVideoView, using a still-existing
 * local copy recorded in the upload database when there is one, and marks the matching upload rows
 * as recently viewed. onCreate binds the views and the DAO, then reads the extra, and only then
 * attaches listeners. Tapping the cross icon or pressing back pauses the fullscreen view, finishes
 * the activity and plays the exit animation. Playback is paused in onStop on API levels above 23
 * and in onPause on 23 and below, and the player is released in onDestroy.
 */
package com.cloud.fotodust.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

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

public class LoadVideoActivityGroup extends AppCompatActivity {
    private Activity activity = LoadVideoActivityGroup.this;
    private ImageView iv_cross;
    private FullscreenVideoView vv_video;
    private UploadImageDao uploadImageDao;
    private ExoVideoView videoView;
    /**
     * Rows returned by the DAO for the current video path; null when no extra was read.
     */
    private List<UploadImage> uploadImageList;
    private MediaController mediaController;
    MediaController mediacontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_video);
        // Must run before getBundle, which queries uploadImageDao and starts playback on
        // videoView.
        init();
        getBundle();
        setListener();
    }


    @Override
    public void onBackPressed() {
        // Pauses vv_video, the FullscreenVideoView, before finishing; videoView is paused later by
        // the lifecycle callbacks.
        vv_video.pause();
        finish();
        AnimUtils.activityexitAnim(activity);
    }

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
        iv_cross = (ImageView) findViewById(R.id.iv_cross);
        vv_video = findViewById(R.id.vv_video);
        videoView = (ExoVideoView) findViewById(R.id.videoView);
        // Hides the back button inside the ExoPlayer controller, so the cross icon and the system
        // back key are the ways to leave.
        videoView.changeWidgetVisibility(R.id.exo_player_controller_back, View.INVISIBLE);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("videoPath")) {
                String path = bundle.getString("videoPath");
                // The recent-status update below runs on the fetched rows before the play path is
                // chosen.
                uploadImageList = uploadImageDao.getList(path);
                setRecently(uploadImageList);
                if (uploadImageList != null && uploadImageList.size() > 0) {
                    // Falls back to the extra's path; the loop takes the first row whose local_url
                    // is non-empty and exists on disk. For example, rows with local_url "" and
                    // "/a.mp4" (present) give "/a.mp4".
                    String playPath = path;
                    for (int i = 0; i < uploadImageList.size(); i++) {
                        // Prefer the locally stored copy when it still exists
                        if (!uploadImageList.get(i).local_url.equals("")) {
                            File file = new File(uploadImageList.get(i).local_url);
                            if (file.exists()) {
                                playPath = uploadImageList.get(i).local_url;
                                break;
                            }
                        }
                    }
                    playVideo(playPath);
                } else {
                    // With no matching rows, the path from the extra is played as given.
                    playVideo(path);
                }
            }
        }
    }

    private void playVideo(String newPath) {
        SimpleMediaSource mediaSource = new SimpleMediaSource(newPath);
        videoView.play(mediaSource);
        videoView.play(mediaSource, true);
    }

    /**
     * For each row, status "0" becomes "1" with the current timestamp, and status "1" only gets a
     * fresh timestamp; any other status is left unchanged. A log line is written only when the DAO
     * reports at least one updated row.
     */
    private void setRecently(List<UploadImage> uploadImageList) {
        if (uploadImageList != null && uploadImageList.size() > 0) {
            for (UploadImage uploadImage : uploadImageList) {
                if (uploadImage.recentStatus.equalsIgnoreCase("0")) {
                    int n = uploadImageDao.updateRecent("1", Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                    if (n > 0) {
                        Utils.setLog("Update Recent", String.valueOf(n));
                    }
                } else if (uploadImage.recentStatus.equalsIgnoreCase("1")) {
                    int id = uploadImageDao.updateRecentTime(Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                    if (id > 0) {
                        Utils.setLog("Update Recent", String.valueOf(id));
                    }
                }
            }
        }
    }

    /**
     * Shared click handler; only the cross icon is handled, with the same steps as the back key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_cross) {
                vv_video.pause();
                finish();
                AnimUtils.activityexitAnim(activity);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Together with the check in onPause, exactly one of the two callbacks pauses the player
        // on any API level.
        if (Build.VERSION.SDK_INT > 23) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player after the superclass teardown; it is not used after this point.
        videoView.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= 23) {
            videoView.pause();
        }
    }
}

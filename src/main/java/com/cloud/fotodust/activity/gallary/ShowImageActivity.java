package com.cloud.fotodust.activity.gallary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.util.AnimUtils;

/**
 * Full-screen viewer for a single image or video, taken from the IMAGE_PATH and MIME_TYPE extras.
 */
public class ShowImageActivity extends BaseActivity {
    private ImageView img_show;
    private FullscreenVideoView fullscreenVideoView;
    private String mime, imagePath;
    private Activity activity = ShowImageActivity.this;
    private static final String TAG = "ShowImageActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        getExtra();
        // init must run before show, which uses the views it binds.
        init();
        show();
    }

    private void getExtra() {
        Intent i = getIntent();
        imagePath = i.getStringExtra(Config.IMAGE_PATH);
        mime=i.getStringExtra(Config.MIME_TYPE);
    }

    private void show() {
        // The MIME_TYPE extra must be present because equals is called on it. JPEG and GIF go to the
        // image view, and MP4 plays in the video view. Any other type leaves both views hidden.
        if (mime.equals("image/jpeg") || mime.equals("image/gif")) {
            img_show.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(imagePath)
                    .into(img_show);
        } else if (mime.equals("video/mp4")) {
            fullscreenVideoView.setVisibility(View.VISIBLE);
            fullscreenVideoView.videoUrl(imagePath)
                    .enableAutoStart();
        }
    }

    private void init(){
        img_show=findViewById(R.id.img_show);
        fullscreenVideoView=findViewById(R.id.fullscreenVideoView);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }
}

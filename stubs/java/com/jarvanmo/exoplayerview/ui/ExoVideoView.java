// Stand-in for exoplayerview's video view (no registry here serves the library): plays through the
// real ExoPlayer on a SurfaceView, with a back button (id exo_player_controller_back in the app's
// resources) over it, and reports orientation changes (0 portrait, 1 landscape).
package com.jarvanmo.exoplayerview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cloud.fotodust.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;

public class ExoVideoView extends FrameLayout {

    public interface OrientationListener {
        void onOrientationChange(int orientation);
    }

    private final SurfaceView surfaceView;
    private ExoPlayer player;
    private SimpleMediaSource mediaSource;
    private OrientationListener orientationListener;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only this back button is laid over the video; the library's view draws a full playback
        // controller with play, pause and a seek bar.
        ImageButton back = new ImageButton(context);
        back.setId(R.id.exo_player_controller_back);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setBackgroundColor(0);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void changeWidgetVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public void play(SimpleMediaSource mediaSource) {
        play(mediaSource, true);
    }

    public void play(SimpleMediaSource mediaSource, boolean playWhenReady) {
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoSurfaceView(surfaceView);
        }
        if (mediaSource != this.mediaSource) {
            this.mediaSource = mediaSource;
            player.setMediaItem(MediaItem.fromUri(mediaSource.getUri()));
            player.prepare();
        }
        player.setPlayWhenReady(playWhenReady);
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.onOrientationChange(
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
        }
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
        }
    }
}

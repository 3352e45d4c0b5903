// Stand-in for fullscreenvideoview (no registry here serves it): plays a video through the
// platform's VideoView (MediaPlayer).
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import bg.devlabs.fullscreenvideoview.listener.OnVideoCompletedListener;

import java.util.ArrayList;
import java.util.List;

public class FullscreenVideoView extends FrameLayout {

    private final VideoView videoView;
    private final List<OnVideoCompletedListener> completedListeners = new ArrayList<>();

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> {
            for (OnVideoCompletedListener listener : completedListeners) {
                listener.onFinished();
            }
        });
    }

    public FullscreenVideoView videoUrl(String url) {
        videoView.setVideoPath(url);
        return this;
    }

    public FullscreenVideoView enableAutoStart() {
        videoView.start();
        return this;
    }

    public void pause() {
        videoView.pause();
    }

    public void addOnVideoCompletedListener(OnVideoCompletedListener listener) {
        completedListeners.add(listener);
    }
}

// Stand-in for the poster slider's video slide (no registry here serves the library): plays the
// video through the platform's VideoView.
package com.asura.library.posters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

public class RemoteVideo extends Poster {

    private final Uri uri;

    public RemoteVideo(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View createView(Context context) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(mp -> videoView.start());
        return videoView;
    }
}

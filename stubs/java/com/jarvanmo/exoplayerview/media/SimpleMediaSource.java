// Stand-in for exoplayerview's media source (no registry here serves the library): a video's
// address, a URL or a local path.
package com.jarvanmo.exoplayerview.media;

import android.net.Uri;

public class SimpleMediaSource {

    private final String url;

    public SimpleMediaSource(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return Uri.parse(url);
    }
}

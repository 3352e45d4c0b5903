// Stand-in for androidsizes' video size (no registry here serves the library): reads a video
// file's frame width and height with the platform's MediaMetadataRetriever.
package com.sokolov.androidsizes;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class SizeFromVideoFile implements ISize {

    private final int width;
    private final int height;

    public SizeFromVideoFile(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            retriever.release();
        }
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }
}

// Stand-in for the gallery picker (no registry here serves it): reads the device's images and
// videos from MediaStore, newest first.
package com.picker.gallery.model.interactor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.picker.gallery.model.GalleryImage;
import com.picker.gallery.model.GalleryVideo;

import java.util.ArrayList;
import java.util.List;

public class GalleryPicker {

    public static final String[] COLUMNS = {"_id", "mime_type", "_data", "bucket_display_name", "_size",
            "width", "height", "latitude", "longitude", "_display_name", "description"};

    private final Context context;

    public GalleryPicker(Context context) {
        this.context = context;
    }

    public ArrayList<GalleryImage> getImages() {
        ArrayList<GalleryImage> images = new ArrayList<>();
        for (String[] row : query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            images.add(new GalleryImage(row));
        }
        return images;
    }

    public ArrayList<GalleryVideo> getVideos() {
        ArrayList<GalleryVideo> videos = new ArrayList<>();
        for (String[] row : query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            videos.add(new GalleryVideo(row));
        }
        return videos;
    }

    private List<String[]> query(Uri uri) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, COLUMNS, null, null, "date_added DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String[] row = new String[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    int index = cursor.getColumnIndex(COLUMNS[i]);
                    row[i] = index < 0 ? null : cursor.getString(index);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}

// Stand-in for the esafirm image picker (no registry here serves it): camera-only mode starts the
// platform's camera capture into a new row of the device's MediaStore, so the photo lands in the
// gallery.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImagePicker {

    private static final int CAPTURE_REQUEST_CODE = 553;

    private ImagePicker() {
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    public static final class CameraOnly {

        public void start(Activity activity) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(capture, CAPTURE_REQUEST_CODE);
        }
    }
}

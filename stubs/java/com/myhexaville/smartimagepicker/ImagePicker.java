// Stand-in for smartimagepicker (no registry here serves it): starts the platform's chooser of a
// gallery pick and, with the camera permission, a camera capture, for request code 200; hands
// back the picked content Uri, or a file Uri of the captured photo. It does not crop.
package com.myhexaville.smartimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class ImagePicker {

    private static final int CHOOSER_REQUEST_CODE = 200;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2011;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private File cameraFile;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void choosePicture(boolean includeCamera) {
        if (includeCamera && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (fragment != null) {
                fragment.requestPermissions(permissions, CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, CAMERA_PERMISSION_REQUEST_CODE);
            }
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, "Select source");
        cameraFile = null;
        if (includeCamera) {
            cameraFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "camera_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", cameraFile);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        if (fragment != null) {
            fragment.startActivityForResult(chooser, CHOOSER_REQUEST_CODE);
        } else {
            activity.startActivityForResult(chooser, CHOOSER_REQUEST_CODE);
        }
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != CHOOSER_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null && data.getData() != null) {
            listener.onImagePicked(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            listener.onImagePicked(Uri.fromFile(cameraFile));
        }
    }

    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            choosePicture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}

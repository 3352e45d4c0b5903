package com.cloud.fotodust.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission check for the screens that read or write shared storage.
 */
public class Utility {

    private static final int PERMISSION_REQUEST_CODE = 123;

    /**
     * True when the permission is granted. Otherwise, when context is an Activity, the system
     * asks the user for it, and false is returned: the caller tries again after the answer.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
        return false;
    }
}

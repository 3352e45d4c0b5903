// Stand-in for the AskPermission library (no registry here serves it): asks for the missing
// permissions through the platform and calls back; the result comes through the activity's
// ActivityResultRegistry, so the callers need not pass it on.
package com.kishan.askpermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AskPermission implements PermissionInterface {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final String[] permissions;
    private final PermissionCallback callback;
    private final ErrorCallback errorCallback;
    private final int requestCode;
    private ActivityResultLauncher<String[]> launcher;

    private AskPermission(Builder builder, int requestCode) {
        activity = builder.activity;
        permissions = builder.permissions;
        callback = builder.callback;
        errorCallback = builder.errorCallback;
        this.requestCode = requestCode;
    }

    public static class Builder {
        private final Activity activity;
        private String[] permissions = new String[0];
        private PermissionCallback callback;
        private ErrorCallback errorCallback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setErrorCallback(ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public void request(int requestCode) {
            new AskPermission(this, requestCode).start();
        }
    }

    private void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else if (errorCallback != null && showsRationale(missing)) {
            errorCallback.onShowRationalDialog(this, requestCode);
        } else {
            ask(missing);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private boolean showsRationale(List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void ask(List<String> missing) {
        String key = "askpermission#" + NEXT_KEY.incrementAndGet();
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        launcher.launch(missing.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> grants) {
        launcher.unregister();
        List<String> denied = missing();
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else if (errorCallback != null && !grants.isEmpty() && !showsRationale(denied)) {
            // denied with "don't ask again": only the settings screen can grant them now
            errorCallback.onShowSettings(this, requestCode);
        } else {
            callback.onPermissionsDenied(requestCode);
        }
    }

    @Override
    public void onDialogShown() {
        ask(missing());
    }

    @Override
    public void onSettingsShown() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}

// Stand-in for the AskPermission library's result callback (no registry here serves the library).
package com.kishan.askpermission;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}

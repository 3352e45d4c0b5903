// Stand-in for the AskPermission library's answer to a shown dialog (no registry here serves the
// library).
package com.kishan.askpermission;

public interface PermissionInterface {
    void onDialogShown();

    void onSettingsShown();
}

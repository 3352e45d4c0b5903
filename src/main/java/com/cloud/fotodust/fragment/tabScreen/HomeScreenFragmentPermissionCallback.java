/*
 * Handles the result of the home screen fragment's runtime permission request by reaching into its
 * fields directly. On grant it loads month data, clears memory, starts gallery auto-sync and the
 * fragment's timer, then schedules a repeating month reload on the fragment's handler; on denial
 * it calls the fragment's checkPermision.
 */
package com.cloud.fotodust.fragment.tabScreen;

import com.cloud.fotodust.ui.Utils;
import com.kishan.askpermission.PermissionCallback;

class HomeScreenFragmentPermissionCallback implements PermissionCallback{
    final HomeScreenFragment homeScreenFragment;

    HomeScreenFragmentPermissionCallback(HomeScreenFragment f) {
        homeScreenFragment = f;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        Utils.setLog("Granted", "Granted");
        homeScreenFragment.getMonthFromDatabase();
        Utils.clearMemory();
        homeScreenFragment.autoSyncGallaryImage(homeScreenFragment.activity);

        homeScreenFragment.startTimer();

        // Reload the month data periodically
        homeScreenFragment.handler.postDelayed(homeScreenFragment.runnable = () -> {
            homeScreenFragment.getMonthFromDatabase();
            // The lambda was stored in the runnable field as it was posted, so this field refers
            // to the same lambda, and re-posting it with delay repeats the reload indefinitely.
            homeScreenFragment.handler.postDelayed(homeScreenFragment.runnable, homeScreenFragment.delay);
        }, homeScreenFragment.delay);
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        homeScreenFragment.checkPermision();
    }
}

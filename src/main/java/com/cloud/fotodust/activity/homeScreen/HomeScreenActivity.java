/*
 * Hosts the main screen. A bottom navigation bar swaps five tab fragments into the f_home
 * container, and back presses lead either to the home tab or to an exit dialog. onCreate sends
 * requests for groups, storage limit, images and the device token, and starts GetDatabaseImage. It
 * also schedules two repeating tasks on one Timer: every 5 seconds an auto-sync posts one stored
 * image row to the server, and every 60 seconds a limit refresh runs, plus an optional
 * device-deletion task. Every server reply comes back through responseListener, which switches on
 * the API tag to update the Room table, the static lists, the unread badge and the storage
 * figures. Static fields keep the running activity and the computed sizes for the static
 * getSyncLimit and setDialog, so onCreate must run before either is called.
 */
package com.cloud.fotodust.activity.homeScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.group.CommentActivity;
import com.cloud.fotodust.activity.group.RequestJoinActivity;
import com.cloud.fotodust.api.DeviceTokenAPI;
import com.cloud.fotodust.api.GetGroupLstAPI;
import com.cloud.fotodust.api.GetImagesAPI;
import com.cloud.fotodust.api.GetLimitCounttAPI;
import com.cloud.fotodust.api.SaveSingleImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteFromDevice;
import com.cloud.fotodust.backgroundService.DeleteSyncImage;
import com.cloud.fotodust.bean.SettingBean;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.bean.homeScreen.photoAlbum.Photo;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.fragment.tabScreen.HomeScreenFragment;
import com.cloud.fotodust.fragment.tabScreen.ProfileFragment;
import com.cloud.fotodust.fragment.tabScreen.SettingFragment;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.service.GetDatabaseImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "HomeScreen";

    /**
     * Static and fetched again in init and onBackPressed; the response listener reads it to place
     * the unread-post badge on the user_tab item.
     */
    public static BottomNavigationView navigationView;

    /**
     * Badge on the user_tab item, fetched or created on each successful group-list reply and
     * showing the summed unread_post count.
     */
    public static BadgeDrawable badgeDrawable;

    private FragmentManager fm;

    public static ArrayList<Photo> photoArrayList = new ArrayList<Photo>();

    /**
     * Replaced wholesale by each successful TAG_GET_IMAGES reply; the old list is cleared first,
     * so code still holding that reference sees it empty.
     */
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<MonthViewModel>();

    /**
     * Set in onCreate; getSyncLimit and setDialog are static and use it as their Context, so
     * neither may run before the first onCreate.
     */
    private static Activity activity;

    private SettingBean settingBean;

    /**
     * Sizes in GB as strings, rounded to at most two decimals by getSyncLimit and written to the
     * matching PREF_UPLOAD_* prefs.
     */
    public static String totalFileSize;
    public static String imageFileSize;
    public static String videoFileSize;
    public static boolean isGroupFragmentLoaded = false;
    public static boolean isCommentActivityLoaded = false;
    /**
     * Guards the over-limit dialog: it is set when the dialog shows and cleared only once usage
     * drops back under the limit, so the dialog appears once per crossing.
     */
    private static boolean limit_dialog = false;
    /**
     * When set, the next back press on the gallery tab only clears it and stays on the tab instead
     * of going home; isGroupAvailable does the same for the group tab.
     */
    public static boolean isGalleryAvailable = false;
    public static boolean isGroupAvailable = false;
    /**
     * Set by getSyncLimit: true while the used megabytes are under the limit, false at or over it.
     */
    public static boolean isAutoSyncDisabled = false;
    public static boolean isSyncLimitDisabled = false;
    /**
     * Sum of the image and video byte counts read from prefs; fileSizeInMB is later rounded up to
     * a whole number.
     */
    public static double totalSize = 0;
    public static double finalTotalSize = 0;
    public static double fileSizeInGB = 0;
    public static double fileSizeInMB = 0;

    /**
     * One Timer runs both repeating tasks, so the single cancel in stoptimertask ends both.
     */
    private Timer timer;
    /**
     * Holds whichever task was built last; each initialize method overwrites it just before it is
     * scheduled.
     */
    private TimerTask timerTask;
    private UploadImageDao uploadImageDao;
    /**
     * URL of the row whose save request is in flight; the TAG_SAVE_SINGLE_IMAGE reply uses it to
     * find the row, and it is cleared only when that update touched a row.
     */
    private String blobURL = "";
    /**
     * Created on the main thread along with the activity, so runnables posted from the Timer
     * thread run on the main thread.
     */
    private Handler timerTaskHandler = new Handler();
    private Intent intentService;
    private String blob_url = "";
    /**
     * Counts failed TAG_GET_IMAGES replies; the request is sent again only while the count is 0, 1
     * or 2.
     */
    private int imageRetryCount = 0;

    /**
     * Replaced by the list in each successful group-list reply.
     */
    private ArrayList<GroupListBean> groupListBeanArrayList = new ArrayList<GroupListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // Stored before init, because init passes activity to DatabaseClient and AnimUtils.
        activity = this;
        // init must come first: it sets fm, navigationView and uploadImageDao, which getBundle,
        // the listener and the timer tasks rely on.
        init();
        // May switch to GroupFragment or start another activity, depending on the launch extras.
        getBundle();
        setListner();
        getGroupListAPI();
        getLimitCountAPI();
        getImagesAPI();
        // Computes the limit state from the stored size prefs at once, before the server's limit
        // reply arrives.
        getSyncLimit();
        // startTimer must run before startTimerForLimit, which reuses its Timer instead of
        // creating a second one.
        startTimer();
        startTimerForLimit();
        // Kept in a field so onDestroy stops the same service.
        intentService = new Intent(this, GetDatabaseImage.class);
        activity.startService(intentService);
        addDeviceToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the shared Timer stops both the 5-second sync and the 60-second limit task.
        stoptimertask();
        stopService(intentService);
    }

    private void init() {
        fm = getSupportFragmentManager();
        navigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        // Marks the home tab checked to match the HomeScreenFragment placed just below.
        navigationView.getMenu().findItem(R.id.home_tab).setChecked(true);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase()
                .uploadImageDao();
        HomeScreenFragment fragment = new HomeScreenFragment();
        fm.beginTransaction().replace(R.id.f_home, fragment, "HomeScreenFragment")
                .commit();
        AnimUtils.activityenterAnim(activity);
    }

    private void setListner() {
        navigationView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // A tab's fragment is rebuilt only if its item is not already checked, so tapping the
        // current tab does nothing; true lets the view mark the item selected, and unknown ids
        // return false.
        switch (menuItem.getItemId()) {
            case R.id.profile_tab:
                if (!menuItem.isChecked()) {
                    ProfileFragment fragment = new ProfileFragment();
                    Utils.callFragment(activity, fragment, fm, "ProfileFragment");
                }
                return true;

            case R.id.setting_tab:
                if (!menuItem.isChecked()) {
                    SettingFragment fragment = new SettingFragment();
                    Utils.callFragment(activity, fragment, fm, "SettingFragment");
                }
                return true;

            case R.id.home_tab:

                if (!menuItem.isChecked()) {
                    HomeScreenFragment fragment = new HomeScreenFragment();
                    Utils.callFragment(activity, fragment, fm, "HomeScreenFragment");
                }
                return true;

            case R.id.user_tab:
                if (!menuItem.isChecked()) {
                    GroupFragment fragment = new GroupFragment();
                    Utils.callFragment(activity, fragment, fm, "GroupFragment");
                }

                return true;

            case R.id.gallery_tab:
                if (!menuItem.isChecked()) {
                    GallaryFragment fragment = new GallaryFragment();
                    Utils.callFragment(activity, fragment, fm, "GallaryFragment");
                }
                return true;


        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Fetched again and forced visible, since a tab fragment may have hidden the bar.
        navigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        Utils.visibleInvisibleView(navigationView, View.VISIBLE);
        // The fragment in the container decides the action: Settings and Profile return to a new
        // HomeScreenFragment and check the menu item at index 0, Group and Gallery do the same
        // unless their flag is set, and anything else, the home fragment included, opens the exit
        // dialog.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.f_home);
        if (fragment instanceof SettingFragment) {
            HomeScreenFragment fragmentGallary = new HomeScreenFragment();
            Utils.callFragment(activity, fragmentGallary, fm, "HomeScreenFragment");
            navigationView.getMenu().getItem(0).setChecked(true);
        } else if (fragment instanceof ProfileFragment) {

            HomeScreenFragment fragmentProfile = new HomeScreenFragment();
            Utils.callFragment(activity, fragmentProfile, fm, "HomeScreenFragment");
            navigationView.getMenu().getItem(0).setChecked(true);
        } else if (fragment instanceof GroupFragment) {

            // A set flag uses up this one back press: it is cleared and the group tab stays in
            // place.
            if (isGroupAvailable) {
                isGroupAvailable = false;
            } else {
                HomeScreenFragment fragmentGroup = new HomeScreenFragment();
                Utils.callFragment(activity, fragmentGroup, fm, "HomeScreenFragment");
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        } else if (fragment instanceof GallaryFragment) {

            if (isGalleryAvailable) {
                isGalleryAvailable = false;

            } else {
                HomeScreenFragment fragmentHome = new HomeScreenFragment();
                Utils.callFragment(activity, fragmentHome, fm, "HomeScreenFragment");
                navigationView.getMenu().getItem(0).setChecked(true);

            }
        } else {
            callDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the group list on every resume so the unread badge stays current.
        getGroupListAPI();
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.f_home);
        // If the container holds a fragment that doesn't match the selected tab, for example after
        // returning from another activity, a fresh fragment for that tab replaces it; a matching
        // fragment is left alone.
        if (R.id.home_tab == navigationView.getSelectedItemId()) {
            if (!(fragment instanceof HomeScreenFragment)) {
                HomeScreenFragment fragmentHome = new HomeScreenFragment();
                Utils.callFragment(activity, fragmentHome, fm, "HomeScreenFragment");
                AnimUtils.activityexitAnim(activity);
            }
        } else if (R.id.gallery_tab == navigationView.getSelectedItemId()) {
            if (!(fragment instanceof GallaryFragment)) {
                GallaryFragment fragmentGallary = new GallaryFragment();
                Utils.callFragment(activity, fragmentGallary, fm, "GallaryFragment");
                AnimUtils.activityexitAnim(activity);
            }
        } else if (R.id.user_tab == navigationView.getSelectedItemId()) {
            if (!(fragment instanceof GroupFragment)) {
                GroupFragment fragmentGroup = new GroupFragment();
                Utils.callFragment(activity, fragmentGroup, fm, "GroupFragment");
                AnimUtils.activityexitAnim(activity);

            }
        } else if (R.id.profile_tab == navigationView.getSelectedItemId()) {
            if (!(fragment instanceof ProfileFragment)) {
                ProfileFragment fragmentProfile = new ProfileFragment();
                Utils.callFragment(activity, fragmentProfile, fm, "ProfileFragment");
                AnimUtils.activityexitAnim(activity);

            }
        } else if (R.id.setting_tab == navigationView.getSelectedItemId()) {
            if (!(fragment instanceof SettingFragment)) {
                SettingFragment fragmentSetting = new SettingFragment();
                Utils.callFragment(activity, fragmentSetting, fm, "SettingFragment");
                AnimUtils.activityexitAnim(activity);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void callDialog() {
        // Not cancelable, so back presses and outside taps can't dismiss it; only Yes or Cancel
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this, R.style.CustomDialogTheme);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes runs Utils.deleteFile and then sends the home-screen intent, which
                        // moves the user to the launcher; this activity is not finished here.
                        Utils.deleteFile(activity);
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);


                    }
                })
                .setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog buttons exist only after show(), so styling has to follow it; before show,
        // getButton returns null.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        nbutton.setTextColor(activity.getResources().getColor(R.color.background_color_new));
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        pbutton.setTextColor(activity.getResources().getColor(R.color.background_color_new));
    }


    /**
     * Sends the PREF_USERID value as a string, encrypted under the data key, to GetImagesAPI; the
     * reply arrives as TAG_GET_IMAGES. When offline it only shows a toast, and no retry is
     * counted.
     */
    private void getImagesAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject baseJsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity,
                        "PREF_USERID", 0)));
                baseJsonObject.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetImagesAPI(activity, baseJsonObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Posts at most one row per call, and it is called from the 5-second sync task, so stored rows
     * go up one per tick.
     */
    private void saveImagesAPI() {
        if (Utils.isOnline(activity)) {
            // Rows are fetched with the arguments "0" and "1"; every row's timeStamp must parse as
            // a long, or the sort below throws.
            List<UploadImage> list = uploadImageDao.getStatusListFolder("0", "1");
            Utils.setLog("HomeScreenserver image ", String.valueOf(list.size()));
            if (list != null && list.size() > 0) {
                // Comparing o2 with o1 orders by descending timeStamp, so rows stamped 300, 100
                // and 200 sort as 300, 200, 100.
                Collections.sort(list, (o1, o2) -> Long.compare(Long.parseLong(o2.timeStamp),
                        Long.parseLong(o1.timeStamp)));
            }
            UploadImage uploadImage = null;
            if (list != null && list.size() > 0) {
                // Picks the newest row whose blob_url and creation_time are both non-empty; if
                // none qualifies, nothing is sent.
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).blob_url.equals("") && !list.get(i).creation_time.equals("")) {
                        uploadImage = list.get(i);
                        break;
                    }
                }
                if (uploadImage != null && !uploadImage.blob_url.equals("")) {
                    // Remembered for the reply handler, which updates the row by this URL.
                    blobURL = "";
                    blobURL = uploadImage.blob_url;
                    JSONObject jsonObject = new JSONObject();
                    JSONObject baseJsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id", String.valueOf(Pref.getValue
                                (activity, "PREF_USERID", 0)));
                        jsonObject.put("image_url", uploadImage.blob_url);
                        // Null fields are sent as empty strings, so each of these keys is present
                        // in the request.
                        if (uploadImage.mimeType == null) {
                            jsonObject.put("mimeType", "");
                        } else {
                            jsonObject.put("mimeType", uploadImage.mimeType);
                        }
                        if (uploadImage.timeStamp == null) {
                            jsonObject.put("date", "");
                        } else {
                            if (uploadImage.timeStamp != null && !uploadImage.timeStamp.equals("")) {
                                // timeStamp is epoch milliseconds formatted in the device's
                                // default time zone; 0 gives 1970-01-01 00:00:00 on a UTC device.
                                long date = Long.parseLong(uploadImage.timeStamp);
                                Calendar calendar = Calendar.getInstance(); // creates calendar
                                calendar.setTimeInMillis(date);
                                jsonObject.put("date", DateFormat.format
                                        ("yyyy-MM-dd HH:mm:ss", calendar).toString());
                            } else {
                                jsonObject.put("date", "");
                            }
                        }
                        if (uploadImage.size == null) {
                            jsonObject.put("size", "");
                        } else {
                            jsonObject.put("size", uploadImage.size);
                        }
                        if (uploadImage.width == null) {
                            jsonObject.put("width", "");
                        }
                        else{
                            jsonObject.put("width", uploadImage.width);
                        }
                        if (uploadImage.height == null) {
                            jsonObject.put("height", "");
                        }
                        else{
                            jsonObject.put("height", uploadImage.height);
                        }
                        if (uploadImage.lattitude == null) {
                            jsonObject.put("lattitude", "");
                        }
                        else{
                            jsonObject.put("lattitude", uploadImage.lattitude);
                        }
                        if (uploadImage.longitude == null) {
                            jsonObject.put("longitude", "");
                        }
                        else{
                            jsonObject.put("longitude", uploadImage.longitude);
                        }
                        // album_name goes in without a null check; in org.json, put with a null
                        // value leaves the key out.
                        jsonObject.put("display_name", uploadImage.album_name);

                        if (uploadImage.description == null) {
                            jsonObject.put("description", "");
                        } else {
                            jsonObject.put("description", uploadImage.description);
                        }
                        // The payload is encrypted and sent as a single data string, as in every
                        // request in this class.
                        baseJsonObject.put("data", EncryptDecrypt.encrypt(jsonObject.toString()
                                .getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reply arrives in responseListener as TAG_SAVE_SINGLE_IMAGE, where
                    // blobURL picks the row to update.
                    new SaveSingleImagesAPI(activity, baseJsonObject,
                            responseListener).execute();
                }

            }

        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Reads image and video byte totals from prefs, turns them into GB strings and a megabyte
     * figure, writes the GB strings back to prefs and compares the megabytes with
     * Utils.setVolume's limit times 1024. Both prefs must hold whole numbers or Long.parseLong
     * throws; a missing pref counts as 0.
     */
    public static void getSyncLimit() {
        double mSize = Long.parseLong(Pref.getValue(activity,
                "PREF_SERVER_IMAGE_SIZE", "0"));
        double mSizeinlong = Long.parseLong(Pref.getValue(activity,
                "PREF_SERVER_VIDEO_SIZE", "0"));
        // For example, 1073741824 image bytes plus 536870912 video bytes give 1610612736 bytes,
        // which is 1536 MB and 1.5 GB.
        totalSize = mSize + mSizeinlong;
        fileSizeInMB = (totalSize / 1024.00) / 1024.00;
        fileSizeInGB = ((totalSize / 1024.0) / 1024.0) / 1024.0;
        // The pattern "##.##" with US symbols rounds to at most two decimals with a dot, whatever
        // the device locale, so parseDouble can read it back: 1.456 GB becomes "1.46", and 2.0
        // becomes "2" and then "2.0".
        DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        totalFileSize = String.valueOf(Double.parseDouble(format.format(fileSizeInGB)));
        finalTotalSize = Double.parseDouble(totalFileSize);
        imageFileSize = String.valueOf(Double.parseDouble(format.format(((mSize / 1024.0) / 1024.0) / 1024.0)));
        double utsSize = Double.parseDouble(imageFileSize);
        videoFileSize = String.valueOf(Double.parseDouble(format.format(((mSizeinlong / 1024.0) / 1024.0) / 1024.0)));
        double uvsSize = Double.parseDouble(videoFileSize);
        Pref.setValue(activity, "PREF_UPLOAD_IMAGE_SIZE", String.valueOf(imageFileSize));
        Pref.setValue(activity, "PREF_UPLOAD_VIDEO_SIZE", String.valueOf(videoFileSize));
        Pref.setValue(activity, "PREF_UPLOAD_TOTAL_SIZE", String.valueOf(totalFileSize));
        Utils.setLog("HomeScreenTOTOAL SIZE", String.valueOf(finalTotalSize));
        // Rounded up to whole megabytes, so 1536.2 MB counts as 1537.
        fileSizeInMB = (int) Math.ceil(fileSizeInMB);
        int endlimit = Utils.setVolume(activity);
        // With a limit of 2 the cutoff is 2048 MB: the 1536 MB example stays under it and sets
        // isAutoSyncDisabled, while 2048 MB or more clears it and shows the dialog once.
        if (fileSizeInMB < endlimit * 1024) {
            isAutoSyncDisabled = true;
            limit_dialog = false;
        } else {
            isAutoSyncDisabled = false;
            if (!limit_dialog) {
                limit_dialog = true;
                setDialog(activity);
                // PREF_LIMIT_DIALOG_CHECK is set to true at the same moment the dialog is shown.
                Pref.setValue(activity, "PREF_LIMIT_DIALOG_CHECK", true);
            }
        }
    }

    /**
     * The sync task first runs after 5 seconds and then every 5 seconds.
     */
    private void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();
        timer.schedule(timerTask, 5000, 5000);
    }

    private void startTimerForLimit() {
        //reuse the running Timer so stoptimertask cancels both tasks
        if (timer == null) {
            timer = new Timer();
        }

        //initialize the TimerTask's job
        initializeTimerTaskLimitCount();
        // schedule fixes the task at this point, so the sync task scheduled earlier keeps running
        // after timerTask is overwritten; the limit task starts after 60 seconds and repeats every
        // 60.
        timer.schedule(timerTask, 60000, 60000);
    }

    private void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            // Set to null so that a later startTimerForLimit builds a new Timer; scheduling on a
            // cancelled Timer throws IllegalStateException.
            timer = null;
        }
    }

    /**
     * Builds the sync task: it uploads only when AUTO_SYNC is on, and when SYNC_WIFI is also on,
     * only while Utils.checkWifiEnable reports Wi-Fi. The task must be scheduled before timerTask
     * is reassigned.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //run the sync on the main thread
                timerTaskHandler.post(new Runnable() {
                    public void run() {
                        if (Pref.getValue(activity, "AUTO_SYNC", false)) {
                            if (Pref.getValue(activity, "SYNC_WIFI", false)) {
                                if (Utils.checkWifiEnable(activity)) {
                                        saveImagesAPI();
                                }
                            } else {
                                    saveImagesAPI();
                            }
                        }

                    }
                });
            }
        };
    }

    /**
     * Builds the 60-second task: it refreshes the server limit, whose reply reruns getSyncLimit,
     * and when DELETE_FROM_DEVICE is on it starts DeleteFromDevice through registerAlarm.
     */
    public void initializeTimerTaskLimitCount() {

        timerTask = new TimerTask() {
            public void run() {

                //run the limit check on the main thread
                timerTaskHandler.post(new Runnable() {
                    public void run() {
                        getLimitCountAPI();
                        if (Pref.getValue(activity, "DELETE_FROM_DEVICE", false)) {
                            registerAlarm(activity, 1);
                        }
                    }
                });
            }
        };
    }

    /**
     * One listener serves every request; apiname selects the branch, and the type of object
     * depends on it: a String for the single-image save, lists for images and groups. Unknown tags
     * do nothing.
     */
    private ResponseListener responseListener = (apiname, responseCode, object) -> {
        switch (apiname) {
            case "TAG_SAVE_SINGLE_IMAGE":
                if (responseCode == Config.API_SUCCESS) {
                    Utils.setLog(apiname, object.toString());
                    String code = (String) object;
                    // A code of "0" calls updateBlobStatus with "0" and 0 for this URL and then
                    // starts DeleteSyncImage for the same URL. Any other code must be a numeric
                    // string, stored as a long with "2"; otherwise Long.parseLong throws.
                    if (code.equalsIgnoreCase("0")) {
                        int uploadCount = uploadImageDao.updateBlobStatus("0", 0L,
                                blobURL, "1");
                         new DeleteSyncImage(activity,blobURL).execute();
                        // If no row matched, blobURL is kept.
                        if (uploadCount > 0) {
                            blobURL = "";
                        }
                    } else {

                        long l = Long.parseLong(code);
                        int uploadCount = uploadImageDao.updateBlobStatus("2", l, blobURL, "1");
                        if (uploadCount > 0) {
                            blobURL = "";
                        }
                    }
                } else {
                    // A failed save is only logged, and the row is left untouched.
                    Utils.setLog(apiname, object.toString());
                }
                break;
            case "TAG_GET_IMAGES":
                if (responseCode == Config.API_SUCCESS) {
                    Utils.setLog(apiname, object.toString());
                    monthViewModelArrayList.clear();
                    monthViewModelArrayList=(ArrayList<MonthViewModel>) object;
                } else {
                    // retry the request up to three times
                    if (imageRetryCount == 0 || imageRetryCount == 1 || imageRetryCount == 2)
                        getImagesAPI();
                    // Incremented on every failure, so after the third retry further failures are
                    // only counted.
                    imageRetryCount++;
                }
                break;
            // The device-token reply is only logged, whatever its result.
            case "TAG_DEVICE_TOKEN":
                if (responseCode == Config.API_SUCCESS) {
                    Utils.setLog(apiname, object.toString());
                } else {
                    Utils.setLog(apiname, object.toString());
                }
                break;
            case "TAG_GET_LIMIT":
                if (responseCode == Config.API_SUCCESS) {
                    Utils.setLog(apiname, object.toString());
                    // Reruns getSyncLimit from the size prefs on each successful limit reply.
                    getSyncLimit();

                } else {
                    Utils.setLog(apiname, object.toString());
                }
                break;
            case "TAG_GET_GROUP_LIST":
                if (responseCode == Config.API_SUCCESS) {
                    Log.e(TAG, object.toString());
                    groupListBeanArrayList.clear();
                    // The badge is attached to user_tab before the list is checked, so even an
                    // empty reply can hide it.
                    int id = navigationView.getMenu().findItem(R.id.user_tab).getItemId();
                    badgeDrawable = navigationView.getOrCreateBadge(id);
                    groupListBeanArrayList = (ArrayList<GroupListBean>) object;
                    if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0) {
                        // Unread counts are summed across groups: groups with 2, 0 and 3 unread
                        // posts show a badge of 5, and a total of 0 hides it.
                        int unreadPost = 0;
                        for (GroupListBean groupListBean : groupListBeanArrayList) {
                            unreadPost = unreadPost + groupListBean.unread_post;
                        }

                        if (unreadPost == 0) {
                            badgeDrawable.setVisible(false);
                        } else {
                            badgeDrawable.setVisible(true);
                            badgeDrawable.setNumber(unreadPost);
                            badgeDrawable.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                    else {
                        badgeDrawable.setVisible(false);
                    }
                }
                // A failed group-list reply leaves the badge as it was.
                break;
        }
    };

    /**
     * Shows an OK-only dialog whose callback does nothing, so dismissing it is its only effect.
     */
    private static void setDialog(Activity activity) {
        // The number in the message is Utils.setVolume's limit in GB, the one getSyncLimit compares
        // against, between the two string resources.
        Dialogs_Custom.OkDialog(activity, activity.getResources().getString(R.string.limit) +
                        " " + Utils.setVolume(activity) +
                        activity.getResources().getString(R.string.limit1),
                (dialog, which, methodType) -> {
                });
    }

    /**
     * Registers PREF_DEVICE_TOKEN with device_type Android; here user_id is sent as a number, not
     * as the string the other requests use. The reply is only logged.
     */
    private void addDeviceToken() {
        if (Utils.isOnline(activity)) {
            JSONObject mainObj = null;
            mainObj = new JSONObject();
            try {
                mainObj.put("user_id", Pref.getValue(activity, "PREF_USERID", 0));
                mainObj.put("device_type", "Android");
                mainObj.put("device_token", Pref.getValue(activity, "PREF_DEVICE_TOKEN", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject baseJsonObject = new JSONObject();
            try {
                baseJsonObject.put("data", EncryptDecrypt.encrypt(mainObj.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeviceTokenAPI(activity, baseJsonObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Starts DeleteFromDevice with the stored activity each time the 60-second task finds
     * DELETE_FROM_DEVICE on.
     */
    private void registerAlarm(Context context, int alarmIntervalMinutesDebug) {
        new DeleteFromDevice(activity).execute();
    }

    /**
     * Reads the launch extras: "group" opens RequestJoinActivity, "like" and "post" show
     * GroupFragment, "comment" stores the post id and opens CommentActivity, and any other value
     * does nothing.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                String type = bundle.getString("type");
                // type must be non-null here, because a switch on a null String throws
                // NullPointerException.
                switch (type) {
                    case "group":
                        Intent intent = new Intent(activity, RequestJoinActivity.class);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(activity);
                        break;
                    case "like":
                    case "post":
                        GroupFragment fragment = new GroupFragment();
                        Utils.callFragment(activity, fragment, fm, "GroupFragment");
                        // Checks the menu item at index 2; setChecked does not call
                        // onNavigationItemSelected, so the fragment is not placed twice.
                        navigationView.getMenu().getItem(2).setChecked(true);
                        break;
                    case "comment":
                        if (bundle.containsKey("post_id")) {
                            String post_id = bundle.getString("post_id");
                            // post_id must parse as an int or Integer.parseInt throws; it is
                            // stored in PREF_POST_ID before CommentActivity starts.
                            Pref.setValue(activity, "PREF_POST_ID", Integer.parseInt(post_id));
                        }
                        Intent intent1 = new Intent(activity, CommentActivity.class);
                        startActivity(intent1);
                        AnimUtils.activityenterAnim(activity);
                        break;
                }
            }

        }
    }

    /**
     * Requests the user's limit; the TAG_GET_LIMIT reply triggers getSyncLimit. It runs at startup
     * and from the 60-second task.
     */
    private void getLimitCountAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject baseJsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity,
                        "PREF_USERID", 0)));
                baseJsonObject.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetLimitCounttAPI(activity, baseJsonObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to ProfileFragment instances held by the manager.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ProfileFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Requests groups with status 1, and the reply drives the unread badge. It is called from
     * onCreate and again on every onResume, so startup sends it twice.
     */
    private void getGroupListAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject baseJsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity,
                        "PREF_USERID", 0)));
                jsonObject.put("status", 1);
                baseJsonObject.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetGroupLstAPI(activity, baseJsonObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }
}

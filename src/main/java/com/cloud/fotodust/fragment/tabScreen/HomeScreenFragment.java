/*
 * Drives the home tab: months of the chosen year grouped from local image rows, the highest-id
 * albums and the favourites fetched from the server, and recently viewed rows from the local
 * database. Long-clicks or the menu icon enter a selection mode shared by all lists, where a
 * bottom bar counts selections and offers delete and share. Server calls post a user payload
 * passed through EncryptDecrypt.encrypt, and every reply reaches one listener that switches on a
 * tag string. With storage permission held, a 20-second Timer and the lifecycle callbacks run
 * auto-sync, which may enqueue an upload worker, while a 5-second Handler loop rebuilds the months
 * when the row count changes.
 */
package com.cloud.fotodust.fragment.tabScreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ShowMonthActivity;
import com.cloud.fotodust.activity.ViewImageActivity;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.createAlbum.SeeAlbumActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.AlbumAdapter;
import com.cloud.fotodust.adapter.homescreen.FavouriteApiAdapter;
import com.cloud.fotodust.adapter.homescreen.MonthViewAdapter;
import com.cloud.fotodust.adapter.homescreen.RecentlyViewAdapter;
import com.cloud.fotodust.api.DeleteAlbumAPI;
import com.cloud.fotodust.api.DeleteFavouriteAPI;
import com.cloud.fotodust.api.GetAlbumLstAPI;
import com.cloud.fotodust.api.GetFavouriteLstAPI;
import com.cloud.fotodust.api.user.GetProfileAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.UploadDataBlobBackground;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.bean.homeScreen.MonthModel;
import com.cloud.fotodust.bean.homeScreen.MonthSpecificModel;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.dialog.YearPickerDialog;
import com.cloud.fotodust.fragment.BaseFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.facebook.FacebookSdk;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.PermissionCallback;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "HomeScreenFragment";
    /**
     * Static selection-mode flag. It is set true by callBottomTab and the set*Enable methods, and
     * false by cleanMoreTab, by updateAdapter when nothing remains selected, and on the first
     * resume or pause after creation; setAlbumAdapter("ALL") reads it to open albums already
     * enabled for selection.
     */
    public static boolean menuFlag = false;
    /**
     * Set true before this fragment opens another screen or toggles a selection through the click
     * callback, so the onPause that follows skips its month reload and favourite fetch; onPause
     * resets it to false at its end.
     */
    public static boolean ClickFlag = false;
    public static boolean isSyncData;
    /**
     * Serves two roles: the storage permission request code, and, paired with SHARE_RESULT_CODE
     * (102) in onActivityResult, the result that clears all selections.
     */
    private static final int SHARE_REQUEST_CODE = 101;
    private static final int SHARE_RESULT_CODE = 102;
    Activity activity;
    private View view, view_no_album;
    private View rootView;
    private Button txt_see_all, txt_create_album;
    private TextView txt_year, txt_favourite, txt_recently_view;
    private ImageView menu_icon, img_bottom_cancel, img_no_album;
    private TextView txt_more_count;
    private ImageView img_share, img_delete, img_album, img_camera, img_download;
    private ConstraintLayout cons_serach, cons_album, cons_no_album;
    private EditText txt_search;
    private View more_item;
    /**
     * Replaced as a whole by getList with the DAO's recent rows; setRecentlyViewAdapter builds a
     * new adapter around it whenever it has rows.
     */
    private ArrayList<UploadImage> recentlyViewList = new ArrayList<>();
    private ArrayList<FavouriteBean> favouriteBeanArrayList = new ArrayList<>();
    /**
     * Overwritten by setCurrentYear with the current calendar year in onCreateView, and by the
     * year dialog with the picked year.
     */
    private String year = "2019";
    private RecyclerView rev_month_view, rev_favourite, rev_recently_view, rev_album;
    private MonthViewAdapter monthViewAdapter;

    /**
     * Reset to zero only in deleteAllData and read only by countAllImage; updateAdapter counts
     * selections into local variables of the same names instead.
     */
    private int countMonth = 0, countfav = 0, countRecently = 0, countAlbum = 0;
    private ArrayList<MonthModel> monthModelArrayList = new ArrayList<>();

    /**
     * Request codes for screens whose return triggers callApi: 111 needs RESULT_OK, 112 needs a
     * result code of 112.
     */
    int requestCode_status = 111;
    int requestCode_favourite_status = 112;

    private RecentlyViewAdapter recentlyViewAdapter;

    /**
     * Full album list from the server, sorted by album_id descending; its AlbumList objects are
     * the same ones arrayList holds, so selection flags set through either list show in both.
     */
    private ArrayList<AlbumList> albumListArrayList = new ArrayList<>();
    /**
     * Albums actually bound to the album adapter: the first five of albumListArrayList, or all of
     * them for "ALL". With five or fewer albums it is the same list object as albumListArrayList.
     */
    private ArrayList<AlbumList> arrayList = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private FavouriteApiAdapter favouriteApiAdapter;
    private UploadImageDao uploadImageDao;
    /**
     * Rows whose status is updated to "2", matched by blob_url, when the TAG_SAVE_IMAGES reply
     * succeeds.
     */
    private List<UploadImage> uploadImageList;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; the Timer's worker thread uses it to run auto-sync there.
     */
    private Handler timerTaskHandler = new Handler();
    /**
     * Drives the checkNewImage loop; runnable is assigned in onCreateView and reposts itself, and
     * onDetach removes all callbacks from this handler.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Period of the new-image check, in milliseconds: 5 * 1000 = 5000.
     */
    int delay = 5 * 1000;
    /**
     * True from onCreateView until the first onResume or onPause, which clears it and skips the
     * refresh that later resumes and pauses perform.
     */
    private boolean firstVisit = false;

    /**
     * Besides the permission-gated sync, every pause sets monthDataGet so the next onResume
     * rebuilds the months once, and every pause after the first visit clears selection mode and,
     * when this tab is visible and no navigation is pending, refetches favourites.
     */
    @Override
    public void onPause() {
        super.onPause();

        monthDataGet = true;
        // permissionNotGiven is true once storage permission was found granted in onCreateView or
        // the user was sent to app settings; only then does a pause re-check permission and either
        // sync or ask again.
        if (permissionNotGiven) {
            if (checkPermission()) {
                if (!ClickFlag) {
                    // The timer restart and month rebuild run only while this tab is attached,
                    // visible and marked visible to the user, so a pause of a hidden tab does not
                    // start the 20-second timer.
                    if (isAdded() && isVisible() && getUserVisibleHint()) {
                        startTimer();
                        getMonthFromDatabase();

                    }
                }

                Utils.clearMemory();
                // Auto-sync runs whenever permission is held, even if navigation is pending or the
                // tab is hidden.
                autoSyncGallaryImage(activity);
            } else {
                requestPermission();

            }


        }

        if (firstVisit) {
            firstVisit = false;
            HomeScreenFragment.menuFlag = false;

        } else {
            // Clears every selection flag, hides the bottom bar and empties the search field.
            deleteAllData();
            if (!ClickFlag) {
                if (isAdded() && isVisible() && getUserVisibleHint()) {
                    getFavouriteAPI();
                }
            }

        }

        // Reset last, after both checks above have read it, so only the pause directly after a
        // click is skipped.
        ClickFlag = false;
    }

    /**
     * Order matters: init must bind the views and the DAO before any call that reads txt_year, the
     * RecyclerViews or uploadImageDao, and setCurrentYear must run before setMonthViewAdapter
     * compares the shown year with today's year.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan instead of resize, so the soft keyboard opened by the search field shifts the window
        // rather than shrinking the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        rootView = inflater.inflate(R.layout.f_home_tab, container, false);
        // Logs only whether a device token is stored, never its value.
        Utils.setLog("HomeScreenFragment", "PREF_DEVICE_TOKEN:: " + ("".equals(Pref.getValue(getActivity(), "PREF_DEVICE_TOKEN", "")) ? "empty" : "set"));
        firstVisit = true;
        activity = getActivity();
        Utils.hideKeyboard(activity);
        init();
        // Album and favourite lists are requested from the server right away; their replies fill
        // the lists through responseListener.
        getAlbumList_API();
        getFavouriteAPI();
        // Checks the database for new images every delay milliseconds
        handler.postDelayed(runnable = () -> {

            checkNewImage();
            // Reposting the same runnable keeps the check repeating every delay milliseconds until
            // onDetach clears the handler.
            handler.postDelayed(runnable, delay);
        }, delay);
        setCurrentYear();
        // monthModelArrayList is still empty here, so this fills the month row with empty months
        // only; getMonthFromDatabase later rebuilds it from rows.
        setMonthViewAdapter();

        if (!checkPermission()) {
            requestPermission();

        } else {
            // The loader shows only while PREF_HOME_LOADER is still false; getMonthFromDatabase
            // hides it once rows exist, and setAlbumAdapter hides it on each album reply.
            if (!Pref.getValue(activity, "PREF_HOME_LOADER", false)) {
                Pref.setValue(activity, "PREF_HOME_LOADER", true);
                Utils.showProgress(activity);
            }
            getMonthFromDatabase();
            Utils.clearMemory();

            autoSyncGallaryImage(activity);
            startTimer();
            // Marks permission as held, which lets later onPause and onResume calls run sync.
            permissionNotGiven = true;
        }


        setListner();
        // Loads recent rows from the database and rebinds the favourites already in memory.
        getList();
        getProfile_API();
        return rootView;
    }

    /**
     * Both read and write storage permission must be granted, checked against the application
     * context obtained from FacebookSdk; either one missing returns false.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                SHARE_REQUEST_CODE);
    }

    /**
     * Handles only the storage request. Granted: rebuild months, sync and start the timer. Denied
     * while the system still shows a rationale for both permissions: ask again on Android M and
     * newer. Otherwise the denial is treated as permanent and the settings dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        switch (requestCode) {
            case SHARE_REQUEST_CODE:

                // Cleared on any reply so onPause and onResume stop re-checking until the settings
                // dialog sets it again.
                permissionNotGiven = false;
                if (grantResults.length > 0) {
                    // grantResults index 0 is read storage and index 1 is write storage, matching
                    // the order passed in requestPermission.
                    final boolean
                            STORAGE_PERMISSION = (grantResults[0] == PackageManager.PERMISSION_GRANTED),
                            WRITE_PERMISSION = (grantResults[1] == PackageManager.PERMISSION_GRANTED);

                    if (STORAGE_PERMISSION && WRITE_PERMISSION) {

                        getMonthFromDatabase();

                        Utils.clearMemory();
                        autoSyncGallaryImage(activity);
                        startTimer();
                    } else {
                        // Check Permanent Denied or not.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermission();
                            }


                        } else {
                            onPermissionDenied();

                        }
                    }
                }
        }
    }

    /**
     * The search field is cleared first on every return, which resets the adapters' filters
     * through the text watcher. Request 1001 (ShowMonthActivity) reloads only with result 1002,
     * 501 (CreateAlbumActivity) only with 502, 2001 (ViewImageActivity) only with 2002, and 99
     * (See all) reloads on any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        txt_search.setText("");
        if (requestCode == SHARE_REQUEST_CODE && resultCode == SHARE_RESULT_CODE) {
            setSelectionAfterShare();
        } else if (requestCode == requestCode_status && resultCode == Activity.RESULT_OK) {
            callApi();
        } else if (requestCode == requestCode_favourite_status && resultCode == requestCode_favourite_status) {
            callApi();
        } else if (requestCode == 1001 && resultCode == 1002) {
            callApi();
        } else if (requestCode == 501 && resultCode == 502) {
            callApi();
        } else if (requestCode == 2001 && resultCode == 2002) {
            callApi();
        } else if (requestCode == 99) {
            callApi();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refetches albums from the server, rebuilds months from the database, reloads recent rows and
     * rebinds the favourites held in memory; favourites are not refetched here.
     */
    private void callApi() {
        getAlbumList_API();
        getMonthFromDatabase();
        getList();
    }

    /**
     * Clears enable and selected on albums, favourites and recents after a share returns; months
     * keep their state.
     */
    private void setSelectionAfterShare() {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).enable = false;
            arrayList.get(i).selected = false;
        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();

        for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
            favouriteBeanArrayList.get(i).enable = false;
            favouriteBeanArrayList.get(i).selected = false;
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();

        for (int i = 0; i < recentlyViewList.size(); i++) {
            recentlyViewList.get(i).enable = false;
            recentlyViewList.get(i).selected = false;
        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();
    }

    /**
     * Starts in search mode: the album header is hidden, the search field visible and the menu
     * icon invisible. All four RecyclerViews scroll horizontally, and the DAO is taken from the
     * shared database client here.
     */
    private void init() {
        cons_serach = rootView.findViewById(R.id.cons_serach);
        cons_album = rootView.findViewById(R.id.cons_album);
        menu_icon = rootView.findViewById(R.id.menu_icon);

        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        menu_icon.setVisibility(View.INVISIBLE);

        txt_search = rootView.findViewById(R.id.txt_search);
        txt_search.setVisibility(View.VISIBLE);
        more_item = rootView.findViewById(R.id.more_item);
        txt_more_count = rootView.findViewById(R.id.txt_more_count);
        img_delete = rootView.findViewById(R.id.img_delete);
        img_bottom_cancel = rootView.findViewById(R.id.img_bottom_cancel);
        img_album = rootView.findViewById(R.id.img_album);
        img_share = rootView.findViewById(R.id.img_share);
        img_camera = rootView.findViewById(R.id.img_camera);
        img_download = rootView.findViewById(R.id.img_download);
        view = rootView.findViewById(R.id.view);


        img_camera.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);
        rev_month_view = rootView.findViewById(R.id.rev_month_view);
        rev_album = rootView.findViewById(R.id.rev_album);
        rev_favourite = rootView.findViewById(R.id.rev_favourite);
        rev_recently_view = rootView.findViewById(R.id.rev_recently_view);
        txt_create_album = rootView.findViewById(R.id.txt_create_album);
        txt_year = rootView.findViewById(R.id.txt_year);
        txt_see_all = rootView.findViewById(R.id.txt_see_all);

        view_no_album = rootView.findViewById(R.id.view_no_album);
        img_no_album = rootView.findViewById(R.id.img_no_album);

        cons_no_album = rootView.findViewById(R.id.cons_no_album);

        cons_no_album.setVisibility(View.VISIBLE);
        txt_search.setHint(R.string.search_home);
        txt_favourite = rootView.findViewById(R.id.txt_favourite);
        txt_recently_view = rootView.findViewById(R.id.txt_recently_view);

        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        rev_month_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rev_album.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rev_favourite.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rev_recently_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shared callback handed to every list adapter; the action string tells which list and gesture
     * fired. Each action sets ClickFlag first. Single clicks toggle one item, long clicks toggle
     * one item and switch the lists into selection mode, and updateAdapter("0") then refreshes the
     * bottom bar or leaves selection mode when nothing is selected.
     */
    private Click click = (position, item, action) -> {
        ClickFlag = true;
        switch (action) {
            case "month_specific_single_click":
                setMonthSelected((MonthModel) item);
                updateAdapter("0");

                break;
            case "month_specific_long_click":
                setMonthEnable((MonthModel) item);
                updateAdapter("0");


                break;
            case "month_specific_show_album":
                MonthModel monthModel = (MonthModel) item;
                // Empty months added by setMonthViewAdapter have no images, so tapping one shows a
                // toast instead of opening ShowMonthActivity.
                if (monthModel.monthSpecificModelArrayList.size() > 0) {

                    Intent intent = new Intent(getActivity(), ShowMonthActivity.class);
                    // The month screen receives the displayed year and the month name, both as
                    // strings.
                    intent.putExtra("year", txt_year.getText().toString().trim());
                    intent.putExtra("month", monthModel.month_name);

                    startActivityForResult(intent, 1001);
                    AnimUtils.activityenterAnim(activity);
                } else {
                    new DialogToast(activity, "There are no images").show();
                }

                break;
            case "favorite_single_click":
                setFavoriteSelected((FavouriteBean) item);
                updateAdapter("0");

                break;
            case "favorite_long_click":
                setFavoriteEnable((FavouriteBean) item);
                updateAdapter("0");

                break;
            case "favorite_show_album":

                FavouriteBean favouriteBean = (FavouriteBean) item;
                Intent intent = new Intent(activity, ViewImageActivity.class);
                intent.putExtra("from", "Favorite");
                intent.putExtra("image_id", favouriteBean.image_id);
                // The whole favourite list goes along so the viewer can move between favourites
                // starting at image_id; recents pass only their upload_id.
                intent.putExtra("favorite_list", favouriteBeanArrayList);
                startActivityForResult(intent, 2001);
                AnimUtils.activityenterAnim(activity);

                break;
            case "recent_show_album":
                UploadImage uploadImage = (UploadImage) item;
                Intent intent1 = new Intent(activity, ViewImageActivity.class);
                intent1.putExtra("from", "Recent");
                intent1.putExtra("upload_id", uploadImage.upload_id);
                startActivityForResult(intent1, 2001);
                AnimUtils.activityenterAnim(activity);

                break;
            case "album_show":

                AlbumList albumList1 = (AlbumList) item;
                Intent intent3 = new Intent(getActivity(), CreateAlbumActivity.class);
                // The same CreateAlbumActivity as createAlbum is opened, with an "Update" extra
                // and the album; both use request 501, so either return with result 502 reloads
                // through callApi.
                intent3.putExtra("Update", "update");
                intent3.putExtra("groupDetails", albumList1);
                startActivityForResult(intent3, 501);
                AnimUtils.activityenterAnim(activity);

                break;
        }
    };

    private void setListner() {
        txt_create_album.setOnClickListener(this);
        txt_year.setOnClickListener(this);
        menu_icon.setOnClickListener(this);
        img_bottom_cancel.setOnClickListener(this);
        txt_see_all.setOnClickListener(this);
        img_no_album.setOnClickListener(this);
        view_no_album.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_album.setOnClickListener(this);
        // Typing filters only the month and album adapters. A non-blank query hides the favourite
        // and recent rows with their headers; clearing it shows them again.
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s1, int start, int before, int count) {
                if (monthViewAdapter != null)
                    monthViewAdapter.getFilter().filter(s1.toString());
                if (albumAdapter != null)
                    albumAdapter.getFilter().filter(s1.toString());

                if (!txt_search.getText().toString().trim().equals("")) {
                    rev_recently_view.setVisibility(View.GONE);
                    txt_recently_view.setVisibility(View.GONE);
                    rev_favourite.setVisibility(View.GONE);
                    txt_favourite.setVisibility(View.GONE);
                } else {
                    rev_recently_view.setVisibility(View.VISIBLE);
                    txt_recently_view.setVisibility(View.VISIBLE);
                    rev_favourite.setVisibility(View.VISIBLE);
                    txt_favourite.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Pads monthModelArrayList with empty months so the row shows every month title from
     * Utils.getAllMonths, which receives the current month's name when the displayed year is this
     * year and an empty string otherwise. The list is then sorted by month id, highest first, and
     * the adapter is created once and only notified on later calls.
     */
    private void setMonthViewAdapter() {

        //get the current date
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        // dd-MM-yyyy split on "-" puts the day at index 0, the month number at index 1 and the
        // four-digit year at index 2.
        String[] dateParts = formattedDate.split("-");

        ArrayList<MonthModel> tempMonthModels = new ArrayList<>();

        if (dateParts[2].equals(txt_year.getText().toString().trim())) {
            ArrayList<String> monthTitles = Utils.getAllMonths(Utils.getMonthName(dateParts[1]));
            for (int i = 0; i < monthTitles.size(); i++) {
                boolean isAvailable = false;
                // A title counts as present if any existing model has the same month_name, so a
                // month with images keeps its filled model and gets no empty twin.
                for (int j = 0; j < monthModelArrayList.size(); j++) {
                    if (monthTitles.get(i).equals(monthModelArrayList.get(j).month_name)) {
                        isAvailable = true;
                    }
                }

                if (!isAvailable) {
                    MonthModel monthModel = new MonthModel();
                    monthModel.month_name = monthTitles.get(i);
                    monthModel.month = Utils.getMonthId(monthTitles.get(i));
                    tempMonthModels.add(monthModel);
                }

            }
        } else {
            ArrayList<String> monthTitles = Utils.getAllMonths("");
            for (int i = 0; i < monthTitles.size(); i++) {
                boolean isAvailable = false;
                for (int j = 0; j < monthModelArrayList.size(); j++) {
                    if (monthTitles.get(i).equals(monthModelArrayList.get(j).month_name)) {
                        isAvailable = true;
                    }
                }

                if (!isAvailable) {
                    MonthModel monthModel = new MonthModel();
                    monthModel.month_name = monthTitles.get(i);
                    monthModel.month = Utils.getMonthId(monthTitles.get(i));
                    tempMonthModels.add(monthModel);
                }

            }
        }

        monthModelArrayList.addAll(tempMonthModels);

        // Descending by month id: a month with id 12 sorts before one with id 3, whatever order
        // the rows arrived in.
        Collections.sort(monthModelArrayList, (o1, o2) -> {
            return Integer.compare(o2.month, o1.month);
        });

        if (monthViewAdapter == null) {
            monthViewAdapter = new MonthViewAdapter(activity, monthModelArrayList, click);
            rev_month_view.setAdapter(monthViewAdapter);
        } else {
            monthViewAdapter.notifyDataSetChanged();
        }

        // Removing the item animator turns off item change animations for this row.
        rev_month_view.setItemAnimator(null);
    }

    /**
     * Drops rows that UploadImage's equals and hashCode treat as the same, then orders by
     * recentTimeStamp, newest first. Each row needs a numeric recentTimeStamp, since
     * Long.parseLong throws NumberFormatException on an empty or non-numeric value. A fresh
     * adapter is built whenever the list has rows; an empty list only hides the row and its
     * header.
     */
    private void setRecentlyViewAdapter() {

        HashSet<UploadImage> tempSet = new HashSet<>();
        tempSet.addAll(recentlyViewList);
        recentlyViewList.clear();
        recentlyViewList.addAll(tempSet);

        Collections.sort(recentlyViewList, (obj1, obj2) -> {
            return Long.compare(Long.parseLong(obj2.recentTimeStamp), Long.parseLong(obj1.recentTimeStamp));
        });

        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            recentlyViewAdapter = new RecentlyViewAdapter(activity, recentlyViewList, click);
            rev_recently_view.setAdapter(recentlyViewAdapter);
            rev_recently_view.setVisibility(View.VISIBLE);
            txt_recently_view.setVisibility(View.VISIBLE);
        } else {
            rev_recently_view.setVisibility(View.GONE);
            txt_recently_view.setVisibility(View.GONE);
        }
    }

    /**
     * Each favourite is first mirrored into the local table by setFavriteImage, then a new adapter
     * is bound. An empty list hides the row and its header and keeps the previous adapter.
     */
    private void setFavouriteAdapter() {

        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            rev_favourite.setVisibility(View.VISIBLE);
            txt_favourite.setVisibility(View.VISIBLE);
            for (FavouriteBean bean : favouriteBeanArrayList) {
                setFavriteImage(bean);
            }
            favouriteApiAdapter = new FavouriteApiAdapter(activity, favouriteBeanArrayList, click);
            rev_favourite.setAdapter(favouriteApiAdapter);
        } else {
            rev_favourite.setVisibility(View.GONE);
            txt_favourite.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up local rows by the favourite's image_url; if none match, inserts a row built from
     * the favourite with favoriteStatus "1", status "2", recentStatus "0" and local_url set to the
     * remote image_url. Existing rows are left unchanged.
     */
    private void setFavriteImage(FavouriteBean bean) {
        List<UploadImage> uploadImages = uploadImageDao.getListFromImageId(bean.image_url);
        if (uploadImages.size() == 0) {
            UploadImage uploadImage = new UploadImage();
            uploadImage.imageId = bean.image_id;
            uploadImage.blob_url = bean.image_url;
            uploadImage.favoriteStatus = "1";
            uploadImage.mimeType = bean.mimeType;
            DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // bean.date must be yyyy-MM-dd; the parsed date's epoch milliseconds become
                // timeStamp. On a ParseException timeStamp is left unset.
                date = iso8601Format.parse(bean.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null)
                uploadImage.timeStamp = String.valueOf(date.getTime());
            uploadImage.size = bean.size;
            uploadImage.width = bean.width;
            uploadImage.height = bean.height;
            uploadImage.lattitude = bean.lattitude;
            uploadImage.longitude = bean.longitude;
            uploadImage.description = bean.description;
            uploadImage.album_name = bean.display_name;
            uploadImage.type = bean.mimeType;
            uploadImage.local_url = bean.image_url;
            uploadImage.recentStatus = "0";
            uploadImage.status = "2";
            uploadImage.folder_name = "";
            uploadImage.folderStatus = "0";
            // The id returned by the insert is only logged.
            long id = uploadImageDao.addGallaryImage(uploadImage);
            Utils.setLog("HomeScreenFragment", String.valueOf(id));
        }
    }

    /**
     * With albums: hides the empty-state view, sorts, and binds either all albums ("ALL") or the
     * first five otherwise. Without albums: shows the empty-state view and hides the create
     * button, See all and the list. Both paths hide the progress loader.
     */
    private void setAlbumAdapter(String from) {

        if (albumListArrayList != null && albumListArrayList.size() > 0) {
            cons_no_album.setVisibility(View.GONE);
            txt_create_album.setVisibility(View.VISIBLE);
            rev_album.setVisibility(View.VISIBLE);
            Utils.hideProgress();
            // album_id is compared as a number, in descending order: "10", "9", "2".
            Collections.sort(albumListArrayList, (o1, o2) -> {
                return Integer.compare(Integer.parseInt(o2.album_id), Integer.parseInt(o1.album_id));
            });
            if (albumListArrayList.size() > 0) {
                txt_see_all.setVisibility(View.VISIBLE);
            } else {
                txt_see_all.setVisibility(View.GONE);
            }
            arrayList = new ArrayList<>();
            // In "ALL" mode every album starts enabled for selection if selection mode is already
            // on. responseListener passes "FIVE", which takes the other branch.
            if (from.equalsIgnoreCase("ALL")) {
                if (menuFlag) {
                    for (AlbumList group : albumListArrayList) {
                        group.enable = true;
                    }
                }
                arrayList.addAll(albumListArrayList);

                albumAdapter = new AlbumAdapter(activity, arrayList, click);
                rev_album.setAdapter(albumAdapter);
                albumAdapter.notifyDataSetChanged();
            } else {
                // With, say, eight albums sorted by id descending, indices 0 to 4, the five
                // highest ids, are copied; the rest stay only in albumListArrayList.
                if (albumListArrayList.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        AlbumList data = new AlbumList();
                        data = albumListArrayList.get(i);
                        arrayList.add(data);
                    }
                } else {
                    // With five or fewer albums arrayList becomes the same list object, so the
                    // sort below and later flag changes act on albumListArrayList too.
                    arrayList = albumListArrayList;
                }
                Collections.sort(arrayList, (o1, o2) -> {
                    return Integer.compare(Integer.parseInt(o2.album_id), Integer.parseInt(o1.album_id));
                });
                albumAdapter = new AlbumAdapter(activity, arrayList, click);
                rev_album.setAdapter(albumAdapter);
                albumAdapter.notifyDataSetChanged();
            }
        } else {
            cons_no_album.setVisibility(View.VISIBLE);
            txt_create_album.setVisibility(View.GONE);
            txt_see_all.setVisibility(View.GONE);
            rev_album.setVisibility(View.GONE);
            Utils.hideProgress();
        }

    }

    /**
     * Uses request code 501, so returning from the album screen with result 502 reloads through
     * callApi.
     */
    private void createAlbum() {
        Intent intent = new Intent(getActivity(), CreateAlbumActivity.class);
        startActivityForResult(intent, 501);
        AnimUtils.activityenterAnim(activity);
    }


    /**
     * The dialog returns the chosen year as the action string. It is saved under the "YEAR"
     * preference and shown, the search is cleared, and the months are padded and then rebuilt from
     * rows for that year.
     */
    private void showYearDialog() {
        YearPickerDialog yearPickerDialog = new YearPickerDialog(activity, txt_year.getText().toString(), new Click() {
            @Override
            public void onClick(int position, Object item, String action) {
                year = action;
                Pref.setValue(activity, "YEAR", year);
                txt_year.setText(year);
                txt_search.setText("");
                setMonthViewAdapter();
                // getMonthFromDatabase clears the month list and calls setMonthViewAdapter again,
                // so the padding done just before is redone for the new year.
                getMonthFromDatabase();
            }
        });

        yearPickerDialog.show();
    }

    private void setCurrentYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        this.year = String.valueOf(year);

        txt_year.setText(this.year);
    }

    /**
     * Handles the header buttons, the empty-album view and the bottom-bar actions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_year:
                showYearDialog();
                break;
            case R.id.txt_see_all:
                ClickFlag = true;
                txt_search.setText("");
                Intent intent = new Intent(activity, SeeAlbumActivity.class);
                // Request 99 reloads through callApi on any result code.
                startActivityForResult(intent, 99);
                break;
            // No break after these two cases: create-album and the empty-state view fall through
            // to the img_no_album case, which clears the search and opens album creation.
            case R.id.txt_create_album:
                ClickFlag = true;
            case R.id.view_no_album:
                ClickFlag = true;
            case R.id.img_no_album:
                ClickFlag = true;
                txt_search.setText("");
                createAlbum();
                break;
            case R.id.img_camera:
                // The picker starts on the activity, so its result goes to the activity rather
                // than to this fragment's onActivityResult.
                ImagePicker.cameraOnly().start(activity);
                break;
            // Toggles selection mode: when already on, clears everything; otherwise enters it
            // through callBottomTab when at least one of the recent, album or favourite lists has
            // items.
            case R.id.menu_icon:
                if (menuFlag) {
                    deleteAllData();
                } else {
                    if (recentlyViewList.size() == 0 && albumListArrayList.size() == 0 && favouriteBeanArrayList.size() == 0) {
                        new DialogToast(activity, "No data available");
                    } else {
                        // With no favourites and no albums the recent list decides; otherwise at
                        // least one of them has items. Net effect: callBottomTab runs when any of
                        // the three lists is non-empty.
                        if (favouriteBeanArrayList.size() == 0 && albumListArrayList.size() == 0) {
                            if (recentlyViewList != null && recentlyViewList.size() > 0) {
                                callBottomTab();
                            } else {
                                new DialogToast(activity, "No data available");
                            }
                        } else {
                            callBottomTab();
                        }

                    }
                }
                break;

            // Runs only after the confirmation dialog reports position 0. Albums, favourites and
            // recents are handled in that order, then everything is reloaded and selection mode is
            // closed.
            case R.id.img_delete:
                Utils.alertDialog(activity, getResources().getString(R.string.home_screen_delete_item), new Click() {
                    @Override
                    public void onClick(int position, Object item, String action) {
                        if (position == 0) {

                            int albumSize = getAlbumSelectedCount();
                            int favouriteSize = getFavoriteSelectedCount();
                            int recentlySize = getRecentSelectedCount();

                            if (albumSize > 0) {
                                // The loop keeps the id of the last selected album in arrayList
                                // order, so one delete request is sent: with selected albums 9 and
                                // 4 in that list order, album 4 is the one sent.
                                int album_id = 0;
                                for (int i = 0; i < arrayList.size(); i++) {
                                    if (arrayList.get(i).selected) {
                                        album_id = Integer.parseInt(arrayList.get(i).album_id);
                                    }
                                }

                                deleteAlbumAPI(album_id);
                            }

                            if (favouriteSize > 0) {
                                // Selected favourite image ids are collected for one server
                                // request, and each is passed to updateFavoriteImage with "0"
                                // before the request goes out; the TAG_DELETE_FAVOURITE reply then
                                // refetches the list.
                                JSONArray jsonArray = new JSONArray();
                                for (FavouriteBean bean : favouriteBeanArrayList) {
                                    if (bean.selected) {
                                        jsonArray.put(bean.image_id);
                                        if (uploadImageDao.updateFavoriteImage("0", bean.image_id) > 0) {
                                            Utils.setLog("", "");
                                        }

                                    }
                                }

                                for (FavouriteBean bean : favouriteBeanArrayList) {
                                    bean.selected = false;
                                    bean.enable = false;
                                }

                                if (favouriteApiAdapter != null)
                                    favouriteApiAdapter.notifyDataSetChanged();

                                deleteFavoriteAPI(jsonArray);
                            }

                            if (recentlySize > 0) {
                                // Each selected recent row is passed to updateRecent("0", "",
                                // upload_id) and its upload_id collected.
                                JSONArray selectedData = new JSONArray();
                                for (int i = 0; i < recentlyViewList.size(); i++) {
                                    if (recentlyViewList.get(i).selected) {
                                        if (uploadImageDao.updateRecent("0", "", recentlyViewList.get(i).upload_id) > 0) {
                                            Utils.setLog("", "");
                                        }
                                        selectedData.put(recentlyViewList.get(i).upload_id);
                                    }

                                }
                                // For each collected id, the last list index with that upload_id
                                // is found and removed if still selected. If no row matches, index
                                // stays 0, and the selected check keeps an unselected first row
                                // from being removed.
                                for (int i = 0; i < selectedData.length(); i++) {
                                    int index = 0;

                                    for (int j = 0; j < recentlyViewList.size(); j++) {
                                        try {
                                            if (selectedData.getInt(i) == recentlyViewList.get(j).upload_id) {
                                                index = j;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (recentlyViewList.get(index).selected) {
                                        recentlyViewList.remove(index);
                                    }

                                }
                                for (int i = 0; i < recentlyViewList.size(); i++) {

                                    recentlyViewList.get(i).selected = false;
                                    recentlyViewList.get(i).enable = false;

                                }


                            }

                            // Selection mode is closed step by step here; unlike deleteAllData
                            // this leaves the search text as typed.
                            getAlbumList_API();
                            getMonthFromDatabase();
                            getList();
                            Utils.visibleInvisibleView(view, View.GONE);
                            Utils.enableDisableView(more_item, false);
                            Utils.visibleInvisibleView(more_item, View.GONE);
                            txt_more_count.setVisibility(View.GONE);
                            HomeScreenActivity.navigationView.setVisibility(View.VISIBLE);
                            menuFlag = false;

                            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                                favouriteBeanArrayList.get(i).enable = false;
                                favouriteBeanArrayList.get(i).selected = false;
                            }

                            if (favouriteApiAdapter != null)
                                favouriteApiAdapter.notifyDataSetChanged();

                        }
                    }
                });
                break;
            case R.id.img_bottom_cancel:
                deleteAllData();
                break;
            // Collects the selected recents, favourites and albums into separate extras; albums
            // count only if their image field is non-empty. ShowShareGroupList opens only if at
            // least one list has entries, and it is started on the activity without a request
            // code.
            case R.id.img_share:
                ClickFlag = true;
                Intent intent5 = new Intent(activity, ShowShareGroupList.class);
                intent5.putExtra("SHARE", true);
                ArrayList<UploadImage> uploadImages = new ArrayList<>();
                for (UploadImage image : recentlyViewList) {
                    if (image.selected) {
                        uploadImages.add(image);
                    }
                }
                if (uploadImages.size() > 0) {
                    intent5.putExtra("share_recently", uploadImages);
                }

                ArrayList<FavouriteBean> favouriteBeanArrayList1 = new ArrayList<>();
                for (FavouriteBean bean : favouriteBeanArrayList) {
                    if (bean.selected) {
                        favouriteBeanArrayList1.add(bean);
                    }
                }
                if (favouriteBeanArrayList1.size() > 0) {
                    intent5.putExtra("share_favorite", favouriteBeanArrayList1);
                }

                ArrayList<AlbumList> albumLists = new ArrayList<>();
                for (AlbumList bean : albumListArrayList) {
                    if (bean.selected) {
                        if (!bean.image.equalsIgnoreCase("")) {
                            albumLists.add(bean);
                        }
                    }
                }
                if (albumLists.size() > 0) {
                    intent5.putExtra("share_image", albumLists);
                }
                if (uploadImages.size() > 0 || favouriteBeanArrayList1.size() > 0 || albumLists.size() > 0) {
                    activity.startActivity(intent5);
                } else {
                    new DialogToast(activity, "Image is not available in this album");
                }
                AnimUtils.activityenterAnim(activity);
                break;
        }
    }

    /**
     * Called from deleteAllData right after the four counters are zeroed, so there it hides the
     * bar and clears the count text.
     */
    private void countAllImage() {
        if (countRecently == 0 && countAlbum == 0 && countfav == 0 && countMonth == 0) {
            cleanMoreTab();
            txt_more_count.setText("");
        } else {
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setText(String.valueOf(countRecently + countAlbum + countfav + countMonth));
        }
    }

    /**
     * With permission held it syncs and prunes missing files from the recent list; without it, it
     * asks again. Every resume after the first clears selection, refetches favourites and reloads
     * recents, and the months are rebuilt only if a pause set monthDataGet since the last rebuild.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (permissionNotGiven) {
            if (checkPermission()) {
                Utils.clearMemory();
                autoSyncGallaryImage(activity);
                removeFileNotExist();
            } else {
                requestPermission();
            }


        }

        if (firstVisit) {
            firstVisit = false;
            HomeScreenFragment.menuFlag = false;

        } else {
            deleteAllData();
            getFavouriteAPI();
            getList();
            if (monthDataGet) {
                getMonthFromDatabase();
                monthDataGet = false;
            }
        }
    }

    /**
     * Shows an OK dialog whose text is the limit string, " 2" and the second limit string; the
     * button callback does nothing.
     */
    private void setDialog(Activity activity) {
        Dialogs_Custom.OkDialog(activity, activity.getResources().getString(R.string.limit) + " 2" + activity.getResources().getString(R.string.limit1), (position, item, action) -> {
        });
    }

    /**
     * Selection state is cleared when the fragment leaves its activity, and its timer and
     * repeating checks stop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        deleteAllData();
        stoptimertask();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Snapshot of the sync preferences, reloaded on every autoSyncGallaryImage call.
     */
    private boolean auto_sync, wifi_sync, photo_sync, video_sync, blure_sync;

    /**
     * Works only while HomeScreenActivity.isAutoSyncDisabled is true and AUTO_SYNC is on. If
     * SYNC_WIFI is on, Wi-Fi must also be enabled. Both branches then reduce to one rule: the
     * worker is enqueued unless SYNC_PHOTO and SYNC_VIDEO are both true, e.g. photo false and
     * video true enqueues, both true only logs.
     */
    public void autoSyncGallaryImage(Activity activity) {
        if (HomeScreenActivity.isAutoSyncDisabled) {
            // A null argument falls back to getActivity for reading preferences; callWorker still
            // uses the activity field.
            Activity activity1 = activity;
            if (activity == null)
                activity1 = getActivity();
            auto_sync = Pref.getValue(activity1, "AUTO_SYNC", false);
            wifi_sync = Pref.getValue(activity1, "SYNC_WIFI", false);
            photo_sync = Pref.getValue(activity1, "SYNC_PHOTO", false);
            video_sync = Pref.getValue(activity1, "SYNC_VIDEO", false);
            blure_sync = Pref.getValue(activity1, "BLURE_CONTENT", false);

            if (auto_sync) {
                if (wifi_sync) {
                    if (Utils.checkWifiEnable(activity1)) {
                        if (photo_sync && video_sync) {
                            Utils.setLog("HomeScreenFragment" + "PHOTO VIDEO DISABLE", "DISABLE");
                        } else if (!photo_sync && !video_sync) {
                            callWorker();
                        } else if (photo_sync || video_sync) {
                            if (!photo_sync) {
                                callWorker();
                            } else if (!video_sync) {
                                callWorker();
                            }
                        }
                    }
                } else {
                    if (photo_sync && video_sync) {
                        Utils.setLog("HomeScreenFragment" + "PHOTO VIDEO DISABLE", "DISABLE");
                    } else if (!photo_sync && !video_sync) {
                        callWorker();
                    } else if (photo_sync || video_sync) {
                        if (!photo_sync) {
                            callWorker();
                        } else if (!video_sync) {
                            callWorker();
                        }
                    }
                }


            }
        }
    }

    /**
     * Builds a fresh one-time request for UploadDataBlobBackground on each call, so each timer
     * tick that reaches here enqueues another job. Its WorkInfo is observed by id with this
     * fragment as lifecycle owner, and the observer only logs the state.
     */
    private void callWorker() {
        WorkManager mWorkManager = WorkManager.getInstance(activity);
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(UploadDataBlobBackground.class).build();

        WorkManager.getInstance(activity).getWorkInfoByIdLiveData(mRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {

                        WorkInfo.State state = workInfo != null ? workInfo.getState() : null;
                        if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            Utils.setLog("HomeScreenFragment" + "sync", String.valueOf(state));
                        } else {
                            Utils.setLog("HomeScreenFragment", String.valueOf(state));
                        }
                    }
                });

        mWorkManager.enqueue(mRequest);
    }

    /**
     * Leaves selection mode everywhere: zeroes the counters, clears selected and enable on all
     * four lists, hides the bottom bar and empties the search field, which through the text
     * watcher also clears the month and album filters. No rows or server data are removed.
     */
    private void deleteAllData() {
        countfav = 0;
        countAlbum = 0;
        countMonth = 0;
        countRecently = 0;

        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).selected = false;
            arrayList.get(i).enable = false;
        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();

        for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
            favouriteBeanArrayList.get(i).selected = false;
            favouriteBeanArrayList.get(i).enable = false;
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();

        for (int i = 0; i < recentlyViewList.size(); i++) {
            recentlyViewList.get(i).selected = false;
            recentlyViewList.get(i).enable = false;
        }

        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();

        for (int i = 0; i < monthModelArrayList.size(); i++) {
            monthModelArrayList.get(i).isSelected = false;
            monthModelArrayList.get(i).isEnabled = false;
        }
        if (monthViewAdapter != null)
            monthViewAdapter.notifyDataSetChanged();

        countAllImage();
        cleanMoreTab();
        txt_search.setText("");

    }

    /**
     * The DAO's recent rows (queried with "0") replace recentlyViewList, rows without a blob_url
     * whose local file is gone are pruned, then both the favourite and recent rows are rebound.
     */
    private void getList() {
        recentlyViewList = (ArrayList<UploadImage>) uploadImageDao.getRecentList("0");
        removeFileNotExist();
        setFavouriteAdapter();
        setRecentlyViewAdapter();

    }

    /**
     * Enters selection mode: hides the bottom navigation, shows the bottom bar disabled because
     * nothing is selected yet, shows the overlay view and enables selection on albums, favourites
     * and recents. Months are not enabled here; a month long-click does that.
     */
    private void callBottomTab() {
        HomeScreenActivity.navigationView.setVisibility(View.GONE);
        Utils.visibleInvisibleView(more_item, View.VISIBLE);
        Utils.visibleInvisibleView(view, View.VISIBLE);
        Utils.enableDisableView(more_item, false);
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).enable = true;

        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();

        for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
            favouriteBeanArrayList.get(i).enable = true;
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();

        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                recentlyViewList.get(i).enable = true;
            }

        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();


        HomeScreenFragment.menuFlag = true;
    }

    private void cleanMoreTab() {
        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        HomeScreenFragment.menuFlag = false;
    }

    /**
     * Request body: {"user_id": id as a string, "0" when no id is stored} serialised, passed as
     * bytes to EncryptDecrypt.encrypt, with the result stored under "data". If that throws, the
     * exception is printed and the request still goes out without "data". Offline, only a toast is
     * shown.
     */
    private void getAlbumList_API() {
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetAlbumLstAPI(activity, params, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }

    /**
     * Same payload as getAlbumList_API; the reply arrives as TAG_FAVOURITE_LIST and replaces
     * favouriteBeanArrayList.
     */
    private void getFavouriteAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetFavouriteLstAPI(activity, params, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }

    /**
     * Single reply handler for every request made here; the tag decides how response is cast.
     * Failed replies show a toast for the album list, album delete, favourite list and favourite
     * delete, and only log for album details and image saves.
     */
    private ResponseListener responseListener = (tag, status, response) -> {
        switch (tag) {
            case "TAG_GET_ALBUM_LIST":

                if (status == Config.API_SUCCESS) {

                    // The whole list is replaced, so selections held on the old AlbumList objects
                    // are dropped.
                    albumListArrayList = (ArrayList<AlbumList>) response;


                    setAlbumAdapter("FIVE");

                } else {
                    new DialogToast(activity, response).show();

                }


                break;
            case "TAG_DELETE_ALBUMS":
                if (status == Config.API_SUCCESS) {
                    Utils.setLog("HomeScreenFragment", response.toString());
                    getAlbumList_API();
                } else {
                    new DialogToast(activity, response).show();


                }

                break;

            case "TAG_ALBUM_DETAILS":
                if (status == Config.API_SUCCESS) {
                    Utils.setLog("HomeScreenFragment", response.toString());
                } else {
                    Utils.setLog("HomeScreenFragment", response.toString());
                }

                break;

            case "TAG_SAVE_IMAGES":


                if (status == Config.API_SUCCESS) {
                    Utils.setLog("HomeScreenFragment", response.toString());

                    for (int i = 0; i < uploadImageList.size(); i++) {

                        uploadImageDao.updateStatus("2", uploadImageList.get(i).blob_url, "1");
                    }
                } else {
                    Utils.setLog("HomeScreenFragment", response.toString());

                }

                break;
            case "TAG_FAVOURITE_LIST":
                if (status == Config.API_SUCCESS) {
                    Utils.setLog("HomeScreenFragment", response.toString());
                    favouriteBeanArrayList = (ArrayList<FavouriteBean>) response;
                    // distinct keeps the first of any FavouriteBean objects that are equal by
                    // their equals method, before binding.
                    favouriteBeanArrayList = (ArrayList<FavouriteBean>) favouriteBeanArrayList.stream().distinct().collect(Collectors.toList());
                    setFavouriteAdapter();

                } else {

                    new DialogToast(activity, response).show();
                    Utils.setLog("HomeScreenFragment", response.toString());
                }

                break;
            case "TAG_DELETE_FAVOURITE":
                if (status == Config.API_SUCCESS) {

                    // Deleting favourites refetches the list so the row reflects the server.
                    getFavouriteAPI();

                } else {
                    new DialogToast(activity, response).show();


                }

                break;


        }
    };

    /**
     * Asks for storage and camera permission through AskPermission with request code 101; a grant
     * does nothing and a denial builds a DialogToast.
     */
    final void checkPermision() {
        new AskPermission.Builder(activity).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {
                        new DialogToast(activity, "Please allow permission to pickup media");
                    }
                }).request(SHARE_REQUEST_CODE);
    }

    /**
     * Non-cancellable dialog that closes only through its settings link. The link sets
     * permissionNotGiven so the next onResume checks permission again after the user returns from
     * the app's details screen.
     */
    private void onPermissionDenied() {
        Dialog mDialog = new Dialog(getActivity());
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_layout_permission);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        final TextView goToSettings = mDialog.findViewById(R.id.tv_go_to_settings);

        goToSettings.setOnClickListener(v -> {
            mDialog.dismiss();
            HomeScreenFragment.this.permissionNotGiven = true;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", HomeScreenFragment.this.getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Long-click on a month: toggles every month whose id matches, enables selection on months,
     * albums, favourites and recents, and turns selection mode on.
     */
    private void setMonthEnable(MonthModel monthModel) {
        if (monthModelArrayList != null && monthModelArrayList.size() > 0) {
            for (int i = 0; i < monthModelArrayList.size(); i++) {
                if (monthModelArrayList.get(i).month == monthModel.month) {
                    monthModelArrayList.get(i).isSelected = !monthModelArrayList.get(i).isSelected;
                }
                monthModelArrayList.get(i).isEnabled = true;
            }
        }
        if (monthViewAdapter != null)
            monthViewAdapter.notifyDataSetChanged();
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).enable = true;
            }
        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();
        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                favouriteBeanArrayList.get(i).enable = true;
            }
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();

        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                recentlyViewList.get(i).enable = true;
            }
        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();
        menuFlag = true;
    }

    /**
     * Toggles the matched album and deselects every other one, so at most one album stays
     * selected, then enables selection on albums, favourites and recents.
     */
    private void setAlbumEnable(AlbumList albumList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).album_id.equals(albumList.album_id)) {
                    arrayList.get(i).selected = !arrayList.get(i).selected;
                } else {
                    arrayList.get(i).selected = false;
                }
                arrayList.get(i).enable = true;
            }

        }

        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();
        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                favouriteBeanArrayList.get(i).enable = true;
            }
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();

        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                recentlyViewList.get(i).enable = true;
            }
        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();
        menuFlag = true;
    }

    /**
     * Long-click on a favourite: toggles the matching image_id, then enables selection on
     * favourites, albums and recents.
     */
    private void setFavoriteEnable(FavouriteBean favouriteBean) {
        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                if (favouriteBeanArrayList.get(i).image_id == favouriteBean.image_id) {
                    favouriteBeanArrayList.get(i).selected = !favouriteBeanArrayList.get(i).selected;
                }
                favouriteBeanArrayList.get(i).enable = true;
            }
        }
        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).enable = true;
            }
        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();
        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                recentlyViewList.get(i).enable = true;
            }
        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();
        menuFlag = true;
    }

    /**
     * Only recent rows with status "2" are enabled, and the tapped row toggles only when it has a
     * non-empty blob_url; rows of other statuses keep their enable flag.
     */
    private void setRecentEnable(UploadImage uploadImage) {
        if (recentlyViewList != null)
            recentlyViewList.size();

        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                if (recentlyViewList.get(i).status.equalsIgnoreCase("2")) {
                    recentlyViewList.get(i).enable = true;
                    if (recentlyViewList.get(i).upload_id == uploadImage.upload_id) {
                        if (!recentlyViewList.get(i).blob_url.equalsIgnoreCase("")) {
                            recentlyViewList.get(i).selected = !recentlyViewList.get(i).selected;
                        }
                    }

                    recentlyViewAdapter.notifyItemChanged(i);
                }
            }

        }
        if (recentlyViewAdapter != null)
            recentlyViewAdapter.notifyDataSetChanged();
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).enable = true;
            }
        }
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();

        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                favouriteBeanArrayList.get(i).enable = true;
            }
        }

        if (favouriteApiAdapter != null)
            favouriteApiAdapter.notifyDataSetChanged();
        menuFlag = true;
    }

    /**
     * Single tap on a month toggles the matching months without touching the enable flags of any
     * list.
     */
    private void setMonthSelected(MonthModel monthModel) {
        if (monthModelArrayList != null && monthModelArrayList.size() > 0) {
            for (int i = 0; i < monthModelArrayList.size(); i++) {
                if (monthModelArrayList.get(i).month == monthModel.month) {
                    monthModelArrayList.get(i).isSelected = !monthModelArrayList.get(i).isSelected;
                }
            }
            if (monthViewAdapter != null)
                monthViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-select toggle: the matched album flips and all others are cleared.
     */
    private void setAlbumSelected(AlbumList albumList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).album_id.equals(albumList.album_id)) {
                    arrayList.get(i).selected = !arrayList.get(i).selected;
                } else {
                    arrayList.get(i).selected = false;
                }
            }
            if (albumAdapter != null)
                albumAdapter.notifyDataSetChanged();
        }

    }

    private void setFavoriteSelected(FavouriteBean favouriteBean) {
        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                if (favouriteBeanArrayList.get(i).image_id == favouriteBean.image_id) {
                    favouriteBeanArrayList.get(i).selected = !favouriteBeanArrayList.get(i).selected;
                }
            }
            if (favouriteApiAdapter != null)
                favouriteApiAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Toggles the tapped recent row only if it has a blob_url; a row without one builds the "Image
     * not sync" DialogToast instead.
     */
    private void setRecentSelected(UploadImage uploadImage) {
        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                if (recentlyViewList.get(i).upload_id == uploadImage.upload_id) {
                    if (!recentlyViewList.get(i).blob_url.equals("")) {
                        recentlyViewList.get(i).selected = !recentlyViewList.get(i).selected;
                    } else {
                        new DialogToast(activity, "Image not sync, select another sync image");
                    }
                }
            }
            if (recentlyViewAdapter != null)
                recentlyViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This and the three counters below each scan one list and return how many items are selected;
     * a null or empty list gives 0.
     */
    private int getMonthSelectedCount() {
        int count = 0;
        if (monthModelArrayList != null && monthModelArrayList.size() > 0) {
            for (int i = 0; i < monthModelArrayList.size(); i++) {
                if (monthModelArrayList.get(i).isSelected) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getAlbumSelectedCount() {
        int count = 0;
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).selected) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getFavoriteSelectedCount() {
        int count = 0;
        if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
            for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                if (favouriteBeanArrayList.get(i).selected) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getRecentSelectedCount() {
        int count = 0;
        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = 0; i < recentlyViewList.size(); i++) {
                if (recentlyViewList.get(i).selected) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Recomputes the bottom bar from current selections. With "1" the bar stays open even at zero,
     * showing the overlay and disabling the bar. With any other value, zero selections close
     * selection mode on every list; otherwise the bar shows the total. Share is shown when no
     * month is selected and hidden when one is; then, if any album is selected, it is shown only
     * when no recent or favourite is selected too. E.g. 0 months, 1 album and 2 favourites gives
     * "3" and hides share.
     */
    private void updateAdapter(String from) {
        // These locals shadow the fields of the same names; the fields are left untouched.
        int countMonth = getMonthSelectedCount();
        int countAlbum = getAlbumSelectedCount();
        int countFavorite = getFavoriteSelectedCount();
        int countRecently = getRecentSelectedCount();

        if (from.equalsIgnoreCase("1")) {
            HomeScreenActivity.navigationView.setVisibility(View.GONE);
            Utils.visibleInvisibleView(more_item, View.VISIBLE);
            txt_more_count.setVisibility(View.VISIBLE);
            if (countMonth == 0 && countAlbum == 0 && countFavorite == 0 && countRecently == 0) {
                txt_more_count.setText("");
                Utils.enableDisableView(more_item, false);

                Utils.visibleInvisibleView(view, View.VISIBLE);
            } else {
                txt_more_count.setText(String.valueOf(countMonth + countAlbum + countFavorite + countRecently));
                Utils.enableDisableView(more_item, true);
                Utils.visibleInvisibleView(view, View.GONE);

            }

            if (countMonth == 0) {
                img_share.setVisibility(View.VISIBLE);
            } else {
                img_share.setVisibility(View.GONE);
            }

            if (countAlbum == 0) {
                img_album.setVisibility(View.GONE);
            } else {
                img_album.setVisibility(View.GONE);
            }


            if (countAlbum != 0) {
                if (countRecently != 0 || countFavorite != 0) {
                    img_share.setVisibility(View.GONE);
                } else {
                    img_share.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (countMonth == 0 && countAlbum == 0 && countFavorite == 0 && countRecently == 0) {


                if (monthModelArrayList != null && monthModelArrayList.size() > 0) {
                    for (int i = 0; i < monthModelArrayList.size(); i++) {
                        monthModelArrayList.get(i).isSelected = false;
                        monthModelArrayList.get(i).isEnabled = false;
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        arrayList.get(i).selected = false;
                        arrayList.get(i).enable = false;
                    }
                }
                if (favouriteBeanArrayList != null && favouriteBeanArrayList.size() > 0) {
                    for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                        favouriteBeanArrayList.get(i).selected = false;
                        favouriteBeanArrayList.get(i).enable = false;
                    }
                }
                if (recentlyViewList != null && recentlyViewList.size() > 0) {
                    for (int i = 0; i < recentlyViewList.size(); i++) {
                        recentlyViewList.get(i).selected = false;
                        recentlyViewList.get(i).enable = false;
                    }
                }
                if (recentlyViewAdapter != null)
                    recentlyViewAdapter.notifyDataSetChanged();
                if (monthViewAdapter != null)
                    monthViewAdapter.notifyDataSetChanged();
                if (albumAdapter != null)
                    albumAdapter.notifyDataSetChanged();
                if (favouriteApiAdapter != null)
                    favouriteApiAdapter.notifyDataSetChanged();

                if (recentlyViewAdapter != null)
                    recentlyViewAdapter.notifyDataSetChanged();

                Utils.visibleInvisibleView(view, View.GONE);
                Utils.enableDisableView(more_item, false);
                Utils.visibleInvisibleView(more_item, View.GONE);
                txt_more_count.setVisibility(View.GONE);
                HomeScreenActivity.navigationView.setVisibility(View.VISIBLE);
                menuFlag = false;
            } else {
                HomeScreenActivity.navigationView.setVisibility(View.GONE);
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.enableDisableView(more_item, true);
                Utils.visibleInvisibleView(more_item, View.VISIBLE);
                txt_more_count.setVisibility(View.VISIBLE);
                txt_more_count.setText(String.valueOf(countMonth + countAlbum + countFavorite + countRecently));
                if (countMonth == 0) {
                    img_share.setVisibility(View.VISIBLE);
                } else {
                    img_share.setVisibility(View.GONE);
                }

                if (countAlbum == 0) {
                    img_album.setVisibility(View.GONE);
                } else {
                    img_album.setVisibility(View.GONE);
                }


                if (countAlbum != 0) {
                    if (countRecently != 0 || countFavorite != 0) {
                        img_share.setVisibility(View.GONE);
                    } else {
                        img_share.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }

    /**
     * Payload adds album_id as a number beside user_id; on success TAG_DELETE_ALBUMS refetches the
     * album list.
     */
    private void deleteAlbumAPI(int id) {
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("album_id", id);
                params.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteAlbumAPI(activity, params, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }


    }

    /**
     * The first run is 5000 ms after this call, then it repeats every 20000 ms. A new Timer is
     * created on every call, after the previous one is cancelled.
     */
    final void startTimer() {
        // Stopping first means repeated calls from onCreateView, onPause and the permission result
        // leave only the newest timer running.
        stoptimertask();
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 5000ms the TimerTask will run every 20000ms
        timer.schedule(timerTask, 5000, 20000);
    }

    /**
     * Cancelling discards the Timer's pending runs; timerTask is replaced on the next startTimer.
     */
    private void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so startTimer builds a new one for every new Timer.
     */
    private void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the gallery sync on the main thread
                timerTaskHandler.post(new Runnable() {
                    public void run() {
                        Utils.clearMemory();
                        autoSyncGallaryImage(activity);

                    }
                });
            }
        };
    }

    /**
     * Same user_id payload as the list requests, sent through GetProfileAPI with the shared
     * listener.
     */
    private void getProfile_API() {
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetProfileAPI(activity, params, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }

    /**
     * lastSize holds the row count seen by the previous checkNewImage; it starts at 0, so the
     * first check that finds rows rebuilds the months.
     */
    private boolean monthDataGet = false, permissionNotGiven = false;
    private int lastSize = 0;
    private String yearText = "";

    /**
     * Groups rows into months by runs: each row is compared with the next, and while both fall in
     * the same month and year the row's image waits in a pending list; when the month changes, a
     * MonthModel is made from the pending images plus the current row. For rows in March, March,
     * January of the displayed year: row 0 waits, row 1 closes March with two images, the last row
     * makes January with one. Non-adjacent rows of one month become separate entries.
     */
    final void getMonthFromDatabase() {

        // Cleared first, so empty months added for an earlier year do not survive into the
        // rebuild.
        monthModelArrayList.clear();
        List<UploadImage> uploadImages = uploadImageDao.getAllList("0");
        yearText = txt_year.getText().toString();
        if (uploadImages != null && uploadImages.size() > 0) {
            // Once rows exist, the first-run progress loader is hidden.
            Utils.hideProgress();
            ArrayList<MonthSpecificModel> monthSpecificModelArrayList = new ArrayList<>();
            for (int i = 0; i < uploadImages.size(); i++) {
                MonthModel model = new MonthModel();
                if ((i + 1) < uploadImages.size()) {
                    // A row is grouped only when both it and the next row have a non-empty
                    // timestamp; otherwise this row is skipped.
                    if (!uploadImages.get(i).timeStamp.equals("") && !uploadImages.get(i + 1).timeStamp.equals("")) {
                        try {
                            Calendar cal = Calendar.getInstance(); // creates calendar
                            Calendar cal1 = Calendar.getInstance();
                            cal.setTimeInMillis(Long.parseLong(uploadImages.get(i).timeStamp));
                            cal1.setTimeInMillis(Long.parseLong(uploadImages.get(i + 1).timeStamp));
                            String currentDate = android.text.format.DateFormat.format("dd-MM-yyyy", cal).toString();  // get date
                            String nextDate = android.text.format.DateFormat.format("dd-MM-yyyy", cal1).toString();  // get date
                            String[] dateParts = currentDate.split("-");
                            String[] nextDateParts = nextDate.split("-");
                            // The year is taken from the current row only. Rows from other years
                            // are dropped, but they still end a run, because the next row must
                            // have the same month of the same year to continue it.
                            if (dateParts[2].equals(txt_year.getText().toString().trim())) {
                                if (dateParts[1].equals(nextDateParts[1]) && dateParts[2].equals(nextDateParts[2])) {

                                    MonthSpecificModel monthSpecificModel = new MonthSpecificModel();
                                    // Image source rule used in all three branches: the local file
                                    // when local_url is non-empty and the file exists, else
                                    // blob_url.
                                    if (!uploadImages.get(i).local_url.equals("")) {
                                        File file = new File(uploadImages.get(i).local_url);
                                        if (file.exists()) {
                                            monthSpecificModel.image_url = uploadImages.get(i).local_url;
                                        } else {
                                            monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                                        }
                                    } else {
                                        monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                                    }

                                    monthSpecificModelArrayList.add(monthSpecificModel);
                                } else {
                                    model.month_name = Utils.getMonthName(dateParts[1]);
                                    model.month = Utils.getMonthId(Utils.getMonthName(dateParts[1]));
                                    if (monthSpecificModelArrayList.size() > 0) {
                                        model.monthSpecificModelArrayList.addAll(monthSpecificModelArrayList);
                                        monthSpecificModelArrayList.clear();
                                    }
                                    MonthSpecificModel monthSpecificModel = new MonthSpecificModel();
                                    if (!uploadImages.get(i).local_url.equals("")) {
                                        File file = new File(uploadImages.get(i).local_url);
                                        if (file.exists()) {
                                            monthSpecificModel.image_url = uploadImages.get(i).local_url;
                                        } else {
                                            monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                                        }
                                    } else {
                                        monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                                    }
                                    model.monthSpecificModelArrayList.add(monthSpecificModel);
                                    monthModelArrayList.add(model);
                                }
                            }
                        } catch (Exception e) {
                            // A timestamp that is not a number makes parseLong throw; the row is
                            // then skipped and the loop moves on.
                            e.printStackTrace();
                        }
                    }
                } else if (!TextUtils.isEmpty(uploadImages.get(i).timeStamp)) {
                    // The last row has no next row to compare with, so it closes the final group
                    // if it has a timestamp and lies in the displayed year.
                    Calendar cal = Calendar.getInstance(); // creates calendar

                    cal.setTimeInMillis(Long.parseLong(uploadImages.get(i).timeStamp));

                    String currentDate = android.text.format.DateFormat.format("dd-MM-yyyy", cal).toString();  // get date

                    String[] dateParts = currentDate.split("-");

                    if (dateParts[2].equals(txt_year.getText().toString().trim())) {
                        model.month_name = Utils.getMonthName(dateParts[1]);
                        model.month = Utils.getMonthId(Utils.getMonthName(dateParts[1]));
                        if (monthSpecificModelArrayList.size() > 0) {
                            model.monthSpecificModelArrayList.addAll(monthSpecificModelArrayList);
                            monthSpecificModelArrayList.clear();
                        }
                        MonthSpecificModel monthSpecificModel = new MonthSpecificModel();

                        if (!uploadImages.get(i).local_url.equals("")) {
                            File file = new File(uploadImages.get(i).local_url);
                            if (file.exists()) {
                                monthSpecificModel.image_url = uploadImages.get(i).local_url;
                            } else {
                                monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                            }
                        } else {
                            monthSpecificModel.image_url = uploadImages.get(i).blob_url;
                        }
                        model.monthSpecificModelArrayList.add(monthSpecificModel);

                        monthModelArrayList.add(model);
                    }
                }

            }

            // Both outcomes pad and sort the month row, so a year without rows still shows its
            // empty months.
            if (monthModelArrayList != null && monthModelArrayList.size() > 0) {
                setMonthViewAdapter();
            } else {
                setMonthViewAdapter();
            }

        } else {
            // No rows at all: the month row holds empty months only, and the first-run loader
            // stays until setAlbumAdapter hides it.
            setMonthViewAdapter();
        }

    }

    /**
     * Payload carries user_id and the collected image ids under "images"; success refetches
     * favourites.
     */
    private void deleteFavoriteAPI(JSONArray jsonArray) {
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("images", jsonArray);
                params.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeleteFavouriteAPI(activity, params, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }


    }

    /**
     * Each time the visibility hint changes while the view exists, the root view takes focus and
     * gets a key listener. Releasing BACK clears the selection and returns true, consuming the
     * key, so while the view holds focus back only leaves selection mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    deleteAllData();
                    return true;
                }
                return false;
            });
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Walks backwards so removing an index does not shift the ones still to visit. Only rows
     * without a blob_url whose local file is gone are dropped, from the adapter, the list and the
     * database.
     */
    private void removeFileNotExist() {
        if (recentlyViewList != null && recentlyViewList.size() > 0) {
            for (int i = recentlyViewList.size() - 1; i >= 0; i--) {
                UploadImage uploadImage = recentlyViewList.get(i);
                if (uploadImage.blob_url.equalsIgnoreCase("")) {
                    File file = new File(uploadImage.local_url);
                    if (!file.exists()) {
                        if (recentlyViewAdapter != null) {
                            recentlyViewAdapter.notifyItemRemoved(i);
                        }
                        recentlyViewList.remove(i);
                        uploadImageDao.deleteData(uploadImage.upload_id);
                    }
                }
            }
        }
    }

    /**
     * Called every delay ms (5000) from onCreateView. It reloads the months once whenever the
     * number of rows differs from the number seen at the previous check.
     */
    private void checkNewImage() {

        List<UploadImage> uploadImages = uploadImageDao.getAllList("0");

        // Only a non-empty table is compared; with zero rows lastSize keeps its previous value.
        if (uploadImages.size() != 0) {
            if (lastSize != uploadImages.size()) {
                lastSize = uploadImages.size();
                getMonthFromDatabase();
            }
        }
    }
}

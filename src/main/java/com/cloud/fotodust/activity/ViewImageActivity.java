/*
 * Full-screen viewer that pages horizontally through photos and videos, one item per page, and
 * offers delete, sync, favourite, share, album, download and play actions on each. onCreate runs
 * init, getBundle, setListener and bindViewImage in that order, because the list and the start
 * position must exist before the adapter is built. Item actions arrive through the click callback,
 * which stores the tapped row in the shared uploadImage field. Network replies come back through
 * responseListener, which reads that same field together with favFlag, syncFlag and shareFlag to
 * pick the next step. Items that exist only on the device are first uploaded to Azure blob storage
 * on a background task, then registered with the server through saveImagesAPI, whose reply stores
 * the returned image id and may continue into favouriting or sharing.
 */
package com.cloud.fotodust.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.createAlbum.ShowCreateAlbumList;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.ViewImageAdapter;
import com.cloud.fotodust.api.AddFavouriteImageAPI;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.api.SaveSingleImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteSliderSyncImage;
import com.cloud.fotodust.backgroundService.DeleteSyncImage;
import com.cloud.fotodust.backgroundService.UploadDataWorker;
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.GetBlobFavoriteImage;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewImageActivity extends BaseActivity {
    /**
     * Held as a field so that anonymous classes and lambdas below can reach the activity; inside
     * an anonymous class, this would refer to that class instead.
     */
    Activity activity = this;
    /**
     * Names the launching screen; getBundle uses it to pick the query that fills uploadImageList,
     * and it is also handed to ViewImageAdapter.
     */
    private String from = "";
    private String month = "";
    private String year = "";
    private int upload_id = 0;
    private int image_id = 0;
    /**
     * Index of the page shown first. It stays 0 unless a matching image_id or upload_id extra is
     * found in getBundle.
     */
    private int position = 0;
    private static final String TAG = ViewImageActivity.class.getSimpleName();
    private RecyclerView rv_view_image;
    private UploadImageDao uploadImageDao;
    private ImageView iv_back;
    ViewImageAdapter viewImageAdapter;
    private LinearLayoutManager linearLayoutManager;
    private List<UploadImage> uploadImageList;
    /**
     * Holds only the row being deleted, so the TAG_DELETE_IMAGES reply knows which entry to remove
     * from the gallery screen's list.
     */
    private List<UploadImage> uploadImageListTemp = new ArrayList<>();
    private ArrayList<FavouriteBean> favouriteBeanArrayList = new ArrayList<>();
    UploadImage uploadImage;
    /**
     * favFlag, syncFlag and shareFlag record which action started a saveImagesAPI call, so the
     * TAG_SAVE_SINGLE_IMAGE reply can refresh the page, add a favourite or open the share dialog.
     * shareDialog clears shareFlag, updateFavourite clears favFlag, and the limit checks clear
     * each flag when they refuse.
     */
    private boolean favFlag = false;
    private boolean syncFlag = false;
    private boolean shareFlag = false;
    /**
     * Set to true just before an upload starts and back to false when it finishes. setNotification
     * reads it to choose between the "uploading" text and the "uploaded" text.
     */
    private boolean notificationFlag = false;
    /**
     * Filled with "image" or "video" from the tapped row and used as the first word of the upload
     * toast and of the finished-upload notification.
     */
    private String type = "";

    private WorkManager mWorkManager;
    private OneTimeWorkRequest mRequestOne;
    private SnapHelper snapHelper;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private ArrayList<MonthViewModel> monthViewModelArrayList;

    @Override
    public void onBackPressed() {
        // The result code is set before finish so that the caller, if it started this screen for a
        // result, receives it.
        setResult(2002);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // init must come first because getBundle queries uploadImageDao, which init creates.
        // bindViewImage comes last because it needs the list and the position that getBundle fills
        // in.
        init();
        getBundle();
        setListener();
        bindViewImage();
    }

    private void init() {
        // permitAll turns off every StrictMode thread check for the main thread, so the
        // synchronous DAO queries in getBundle and other disk or network work started from this
        // thread are not reported as violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        iv_back = findViewById(R.id.iv_back);
        rv_view_image = findViewById(R.id.rv_view_image);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();

        // Horizontal orientation together with the PagerSnapHelper attached in bindViewImage makes
        // the list swipe one item per page.
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rv_view_image.setLayoutManager(linearLayoutManager);
        // The WorkManager instance is kept in a field because callWorker enqueues its request
        // through mWorkManager.
        if (mWorkManager == null) {
            mWorkManager = WorkManager.getInstance(activity);
        }
    }

    /**
     * Builds uploadImageList from the intent extras, choosing the source by the from extra, then
     * works out the start position. If there are no extras, or no from extra, the list stays null
     * and bindViewImage shows nothing.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        String selectStartDate = "";
        String selectEndDate = "";
        String searchText = "";
        String searchTextGallary = "";
        // This local variable shadows the type field, so the Gallery type read here never reaches
        // the notification text.
        String type = "";
        if (bundle != null) {

            if (bundle.containsKey("from")) {
                from = bundle.getString("from");

                // For favourites, each FavouriteBean is matched to local rows by its image_url.
                // When no row exists, an in-memory UploadImage is built from the bean, with
                // local_url set to the same URL, so the page can still display it.
                if (from.equals("Favorite")) {
                    if (bundle.containsKey("favorite_list")) {
                        favouriteBeanArrayList = (ArrayList<FavouriteBean>) bundle.getSerializable("favorite_list");
                        uploadImageList = new ArrayList<>();
                        for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                            List<UploadImage> SingleuploadImageList = uploadImageDao.getListFromImageId(favouriteBeanArrayList.get(i).image_url);
                            // An empty result means the image is not in the local table, so a new
                            // row object is made here. It is added only to the list and is not
                            // inserted into the database.
                            if (SingleuploadImageList.size() == 0) {
                                UploadImage uploadImageBean = new UploadImage();
                                uploadImageBean.imageId = favouriteBeanArrayList.get(i).image_id;
                                uploadImageBean.blob_url = favouriteBeanArrayList.get(i).image_url;
                                uploadImageBean.favoriteStatus = "1";
                                uploadImageBean.mimeType = favouriteBeanArrayList.get(i).mimeType;
                                uploadImageBean.timeStamp = favouriteBeanArrayList.get(i).date;
                                uploadImageBean.size = favouriteBeanArrayList.get(i).size;
                                uploadImageBean.width = favouriteBeanArrayList.get(i).width;
                                uploadImageBean.height = favouriteBeanArrayList.get(i).height;
                                uploadImageBean.lattitude = favouriteBeanArrayList.get(i).lattitude;
                                uploadImageBean.longitude = favouriteBeanArrayList.get(i).longitude;
                                uploadImageBean.description = favouriteBeanArrayList.get(i).description;
                                uploadImageBean.album_name = favouriteBeanArrayList.get(i).display_name;
                                uploadImageBean.type = favouriteBeanArrayList.get(i).mimeType;
                                uploadImageBean.local_url = favouriteBeanArrayList.get(i).image_url;
                                uploadImageBean.recentStatus = "0";
                                uploadImageBean.status = "2";
                                SingleuploadImageList.add(uploadImageBean);

                            } else {
                                // The row already exists, so it is marked as a favourite through
                                // updateFavoriteImage and then read again, which lets the list
                                // show the updated values.
                                uploadImageDao.updateFavoriteImage("1", "2", favouriteBeanArrayList.get(i).image_id, favouriteBeanArrayList.get(i).display_name);
                                SingleuploadImageList = uploadImageDao.getListFromImageId(favouriteBeanArrayList.get(i).image_url);
                            }
                            uploadImageList.addAll(SingleuploadImageList);

                        }
                    }
                    // This index is taken from favouriteBeanArrayList. It points to the right page
                    // only while each favourite adds exactly one row to uploadImageList.
                    if (bundle.containsKey("image_id")) {
                        image_id = bundle.getInt("image_id");
                        for (int i = 0; i < favouriteBeanArrayList.size(); i++) {
                            if (favouriteBeanArrayList.get(i).image_id == image_id) {
                                position = i;
                                break;
                            }
                        }
                    }

                } else if (from.equals("Recent")) {
                    // The Recent screen loads its rows from getRecentList with "0".
                    uploadImageList = uploadImageDao.getRecentList("0");
                } else {
                    if (from.equals("Gallery")) {
                        if (bundle.containsKey("from")) {
                            bundle.getString("from");
                        }
                        if (bundle.containsKey("type")) {
                            type = bundle.getString("type");
                        }
                        if (bundle.containsKey("searchTextGallary")) {
                            searchTextGallary = bundle.getString("searchTextGallary");
                        }

                        // A non-blank gallery search text selects the paged image or video search
                        // query; otherwise every item of that type is loaded. If type is neither
                        // "image" nor "video", uploadImageList is left unset here.
                        if (!searchTextGallary.trim().equalsIgnoreCase("")) {
                            if (type.equals("image")) {
                                uploadImageList = uploadImageDao.getDataFromPagingImageType(searchTextGallary.trim(), "0");
                            } else if (type.equals("video")) {
                                uploadImageList = uploadImageDao.getDataFromPagingVideoType(searchTextGallary.trim(), "0");
                            }
                        } else {
                            if (type.equals("image")) {
                                uploadImageList = uploadImageDao.getDataFromMimeTypeFolder("0");
                            } else if (type.equals("video")) {
                                uploadImageList = uploadImageDao.getDataFromMimeTypeideoFolder("0");
                            }
                        }
                        // A list passed directly in the extras replaces whatever the queries above
                        // returned.
                        if (bundle.containsKey("uploadArrayList")) {
                            uploadImageList = (ArrayList<UploadImage>) bundle.getSerializable("uploadArrayList");

                        }
                    } else if (from.equals("month") || from.equals("Month")) {
                        if (bundle.containsKey("from")) month = bundle.getString("from");
                        if (bundle.containsKey("year")) year = bundle.getString("year");

                        if (bundle.containsKey("startDate")) {
                            selectStartDate = bundle.getString("startDate");
                        }

                        if (bundle.containsKey("endDate")) {
                            selectEndDate = bundle.getString("endDate");
                        }

                        if (bundle.containsKey("searchText")) {
                            searchText = bundle.getString("searchText");
                        }

                        // The date-range queries run only when both start and end dates are
                        // present, and the search-text variant runs only when searchText is also
                        // non-empty.
                        if (!selectStartDate.equals("") && !selectEndDate.equals("")) {
                            if (!searchText.equals("")) {
                                uploadImageList = uploadImageDao.getDataFromPaging(selectStartDate, selectEndDate, searchText, "0");
                            } else {
                                uploadImageList = uploadImageDao.getDataFromDateWise(selectStartDate, selectEndDate, "0");
                            }
                        }
                        // The month list is read only when no date range was given, so a date
                        // range takes priority over it.
                        if (bundle.containsKey("monthViewModelArrayList") && (selectStartDate.equals("") && selectEndDate.equals(""))) {
                            monthViewModelArrayList = (ArrayList<MonthViewModel>) bundle.getSerializable("monthViewModelArrayList");
                        }
                        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                            uploadImageList = new ArrayList<>();
                            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                                // Each month entry is looked up first by local URL and then, if
                                // nothing matches, by image id using the same image_url. The
                                // results are joined in the order of the month list.
                                List<UploadImage> SingleuploadImageList = uploadImageDao.getListFromLocalURL(monthViewModelArrayList.get(i).image_url);
                                if (SingleuploadImageList.size() == 0) {
                                    SingleuploadImageList = uploadImageDao.getListFromImageId(monthViewModelArrayList.get(i).image_url);
                                }
                                uploadImageList.addAll(SingleuploadImageList);
                            }
                        }


                    } else {
                        // Default source: every row, sorted newest first. Long.valueOf throws if
                        // any timeStamp is null or not a number.
                        uploadImageList = uploadImageDao.getAllList();
                        // Comparing o2 to o1 reverses the order; for example, timestamps "100",
                        // "300" and "200" come out as 300, 200, 100.
                        Collections.sort(uploadImageList, (o1, o2) -> Long.compare(Long.valueOf(o2.timeStamp), Long.valueOf(o1.timeStamp)));

                    }
                }
            }

            // Runs for every source and overrides any position found from image_id. It needs
            // uploadImageList to be non-null whenever an upload_id extra is present.
            if (bundle.containsKey("upload_id")) {
                upload_id = bundle.getInt("upload_id");
                for (int i = 0; i < uploadImageList.size(); i++) {
                    if (uploadImageList.get(i).upload_id == upload_id) {
                        position = i;
                        break;
                    }
                }
            }

        }

    }

    private void setListener() {
        iv_back.setOnClickListener(onClickListener);
    }


    /**
     * Builds the adapter only once. The viewImageAdapter null check keeps the scroll listener and
     * snap helper from being attached twice, and an empty or null list leaves the screen without
     * an adapter.
     */
    private void bindViewImage() {
        if (uploadImageList != null && uploadImageList.size() > 0) {
            if (viewImageAdapter == null) {
                // distinct keeps the first copy of entries that equals reports as equal, and keeps
                // their order. position was worked out before this step, so removed duplicates can
                // shift which item it points to.
                uploadImageList = uploadImageList.stream().distinct().collect(Collectors.toList());
                viewImageAdapter = new ViewImageAdapter(activity, uploadImageList, click, from);
                rv_view_image.setAdapter(viewImageAdapter);

                rv_view_image.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Recent tracking runs only when a swipe has fully settled, not for every
                        // frame of the scroll.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Scrolling is over
                            int pos = getCurrentItem();

                            for (int i = 0; i < uploadImageList.size(); i++) {
                                UploadImage uploadImage = uploadImageList.get(i);
                                if (pos == i) {

                                    // Rows with recentStatus "0" get updateRecent with "1" and the
                                    // current time; rows with "1" get only a new time through
                                    // updateRecentTime. The in-memory recentStatus is not changed
                                    // here, so the branch always follows the value loaded when the
                                    // list was built.
                                    if (uploadImage.recentStatus.equals("0")) {
                                        int updateRows = uploadImageDao.updateRecent("1", Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                                        if (updateRows > 0) {
                                            Utils.setLog("Update Recent", String.valueOf(updateRows));
                                        }
                                    } else if (uploadImage.recentStatus.equals("1")) {
                                        int updateRows = uploadImageDao.updateRecentTime(Utils.getCurrentTimeStampLong(), uploadImage.upload_id);
                                        if (updateRows > 0) {
                                            Utils.setLog("Update Recent", String.valueOf(updateRows));
                                        }

                                    }
                                }
                            }
                        }

                    }
                });
                // Jumps straight to the requested page without animating, before the snap helper
                // is attached.
                rv_view_image.getLayoutManager().scrollToPosition(position);

                //to snap to center instead of left
                snapHelper = new PagerSnapHelper();
                // attachToRecyclerView throws IllegalStateException if the RecyclerView already
                // has an OnFlingListener, so any existing listener is cleared first.
                rv_view_image.setOnFlingListener(null);
                snapHelper.attachToRecyclerView(rv_view_image);
            }
        }

    }

    /**
     * Assumes the layout manager is the LinearLayoutManager set in init; the cast fails otherwise.
     */
    private int getCurrentItem() {
        return ((LinearLayoutManager) rv_view_image.getLayoutManager()).findFirstVisibleItemPosition();
    }


    /**
     * Only the back arrow is wired to this listener, and it goes through onBackPressed so the 2002
     * result and the exit animation are applied.
     */
    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    };

    /**
     * Receives actions from ViewImageAdapter, where the from argument names the action. The tapped
     * row is stored in the uploadImage field, which later dialog callbacks and network replies
     * read, so a newer tap replaces the row they work on.
     */
    private Click click = (pos, obj, from) -> {
        uploadImage = (UploadImage) obj;

        switch (from) {
            case "delete":
                // Deletion starts only when the confirm dialog reports choice 0, and it uses the
                // uploadImage field as it is at that moment.
                Utils.alertDialog(activity, getResources().getString(R.string.home_screen_delete_item), new Click() {
                    @Override
                    public void onClick(int pos, Object obj, String from) {
                        if (pos == 0) {
                            deleteBlobData(uploadImage);
                        }

                    }
                });
                break;

            // An item that already has a blob URL but no server image id is only registered with
            // the server. One with both a blob URL and an image id needs no work. A local-only
            // item goes through the storage limit check and then the upload.
            case "sync":
                syncFlag = true;
                if (!uploadImage.blob_url.equals("")) {
                    if (uploadImage.imageId == 0) {
                        saveImagesAPI(uploadImage.blob_url);
                    }
                } else {
                    String size;
                    double fileSizeInMB1 = 0;
                    // When the row has no stored size, the file length in bytes is used. A missing
                    // file gives length 0, so it passes the limit check.
                    if (uploadImage.size == null) {
                        File file = new File(uploadImage.local_url);
                        size = String.valueOf(file.length());
                    } else {
                        size = uploadImage.size;
                    }
                    // A stored size that is not a number throws NumberFormatException from this
                    // callback.
                    double fileSizeInBytes = Double.parseDouble(size);
                    // Convert the bytes to MegaBytes (1 MB = 1024 * 1024 bytes)
                    fileSizeInMB1 = fileSizeInBytes / 1024;
                    fileSizeInMB1 = fileSizeInMB1 / 1024;
                    DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                    // Formatting with "##.####" and parsing again rounds to four decimals; for
                    // example, 1234567 bytes is 1.177375 MB, which becomes 1.1774.
                    double formatedFileSize = Double.parseDouble(df.format(fileSizeInMB1));
                    // The item is allowed if the running total plus its size stays within the
                    // Utils.setVolume value times 1024. For example, if setVolume returned 2, a
                    // total of 2047.5 plus 1.1774 gives 2048.6774, which exceeds 2048, so the
                    // limit dialog is shown.
                    if ((HomeScreenActivity.fileSizeInMB + formatedFileSize) <= (Utils.setVolume(activity) * 1024)) {
                        // A stored over-limit flag refuses the upload even when the size sum fits.
                        if (!Pref.getValue(activity, "PREF_LIMIT_EXCEED", false)) {
                            // Status "0" and status "1" with an empty blob URL both start the same
                            // upload, but only when the file still exists on disk. Any other
                            // status does nothing.
                            if (uploadImage.status.equals("0")) {
                                File file = new File(uploadImage.local_url);
                                if (file.exists()) {
                                    if (uploadImage.type.equals("image")) {
                                        type = "image";
                                    } else if (uploadImage.type.equals("video")) {
                                        type = "video";
                                    }
                                    new DialogToast(activity, type + " " + getResources().getString(R.string.image_uploading));
                                    notificationFlag = true;
                                    setNotification();
                                    // The upload runs on an AsyncTask thread. When it finishes,
                                    // uploadSyncData calls saveImagesAPI on the UI thread, and
                                    // that reply sets status "2" and the image id.
                                    new uploaData(activity, uploadImage).execute();
                                } else {
                                    new DialogToast(activity, "File not found").show();
                                    Utils.hideProgress();
                                }
                            } else if (uploadImage.status.equals("1")) {
                                if (uploadImage.blob_url.equals("")) {
                                    File file = new File(uploadImage.local_url);
                                    if (file.exists()) {
                                        if (uploadImage.type.equals("image")) {
                                            type = "image";
                                        } else if (uploadImage.type.equals("video")) {
                                            type = "video";
                                        }
                                        new DialogToast(activity, type + " " + getResources().getString(R.string.image_uploading));
                                        notificationFlag = true;
                                        setNotification();
                                        new uploaData(activity, uploadImage).execute();
                                    } else {
                                        new DialogToast(activity, "File not found").show();
                                        Utils.hideProgress();
                                    }
                                } else {
                                    saveImagesAPI(uploadImage.blob_url);
                                }
                            }
                        } else {
                            syncFlag = false;
                            setDialog(activity);
                        }
                    } else {
                        syncFlag = false;
                        setDialog(activity);
                    }
                }
                break;

            // Server items are toggled through addFavouriteImage. A local-only item that is not
            // yet a favourite is uploaded first, and becomes a favourite once the server reply
            // arrives. A local-only favourite is simply cleared in the database.
            case "favorite":
                favFlag = true;
                if (!uploadImage.blob_url.equals("")) {
                    if (uploadImage.imageId == 0) {
                        saveImagesAPI(uploadImage.blob_url);
                    } else {
                        // imageId is converted through its string form, so a value above
                        // Integer.MAX_VALUE throws NumberFormatException.
                        int image_id = Integer.parseInt(String.valueOf(uploadImage.imageId));
                        // Sends 1 to add when favoriteStatus is "0" and 0 to remove in every other
                        // case. updateFavourite flips the local flag to match when the reply
                        // succeeds.
                        if (uploadImage.favoriteStatus.equals("0")) {
                            addFavouriteImage(image_id, 1);
                        } else {
                            addFavouriteImage(image_id, 0);
                        }
                    }
                } else {
                    String size;
                    double fileSizeInMB1 = 0;
                    if (uploadImage.size == null) {
                        File file = new File(uploadImage.local_url);
                        size = String.valueOf(file.length());
                    } else {
                        size = uploadImage.size;
                    }
                    double fileSizeInBytes = Double.parseDouble(size);
                    // Convert the bytes to MegaBytes (1 MB = 1024 * 1024 bytes)
                    fileSizeInMB1 = fileSizeInBytes / 1024;
                    fileSizeInMB1 = fileSizeInMB1 / 1024;
                    DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                    double formatedFileSize = Double.parseDouble(df.format(fileSizeInMB1));
                    if ((HomeScreenActivity.fileSizeInMB + formatedFileSize) <= (Utils.setVolume(activity) * 1024)) {

                        if (!Pref.getValue(activity, "PREF_LIMIT_EXCEED", false)) {
                            // Unlike sync, this path does not check that the file exists before
                            // starting uploaFavData. Because favFlag is set, the later
                            // TAG_SAVE_SINGLE_IMAGE reply goes on to call addFavouriteImage with
                            // status 1.
                            if (uploadImage.favoriteStatus.equals("0")) {
                                File file = new File(uploadImage.local_url);
                                if (uploadImage.type.equals("image")) {
                                    type = "image";
                                } else if (uploadImage.type.equals("video")) {
                                    type = "video";
                                }
                                new DialogToast(activity, type + " " + getResources().getString(R.string.image_uploading));
                                notificationFlag = true;
                                setNotification();
                                new uploaFavData(activity, uploadImage).execute();
                            } else {
                                // Clears the favourite only in the database, with no server call.
                                // The in-memory favoriteStatus and the page are not refreshed
                                // here.
                                int updateRow = uploadImageDao.updateFavorite("0", uploadImage.upload_id);
                                if (updateRow > 0) {
                                    Utils.setLog("", String.valueOf(updateRow));

                                }
                            }
                        } else {
                            favFlag = false;
                            setDialog(activity);
                        }

                    } else {
                        favFlag = false;
                        setDialog(activity);
                    }
                }
                break;
            // Server items are shared as synced, with share_sync true. Local items are shared from
            // the file, with share_sync false, only after the same limit checks that sync uses.
            case "share":
                shareFlag = true;
                if (!uploadImage.blob_url.equals("")) {
                    // An item with no image id yet is registered first. shareFlag then makes the
                    // save reply open the share dialog.
                    if (uploadImage.imageId != 0) {
                        ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
                        uploadImageArrayList.add(uploadImage);
                        shareDialog(uploadImageArrayList, true);
                    } else if (uploadImage.imageId == 0) {
                        saveImagesAPI(uploadImage.blob_url);
                    }
                } else {

                    String size;
                    double fileSizeInMB1 = 0;
                    if (uploadImage.size == null) {
                        File file = new File(uploadImage.local_url);
                        size = String.valueOf(file.length());
                    } else {
                        size = uploadImage.size;
                    }
                    double fileSizeInBytes = Double.parseDouble(size);
                    // Convert the bytes to MegaBytes (1 MB = 1024 * 1024 bytes)
                    fileSizeInMB1 = fileSizeInBytes / 1024;
                    fileSizeInMB1 = fileSizeInMB1 / 1024;
                    DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                    double formatedFileSize = Double.parseDouble(df.format(fileSizeInMB1));
                    if ((HomeScreenActivity.fileSizeInMB + formatedFileSize) <= (Utils.setVolume(activity) * 1024)) {
                        if (!Pref.getValue(activity, "PREF_LIMIT_EXCEED", false)) {

                            // Status "0" or "1" with an empty blob URL shares the local file
                            // directly, without uploading it.
                            if (uploadImage.status.equals("0")) {
                                File file = new File(uploadImage.local_url);
                                if (file.exists()) {
                                    ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
                                    uploadImageArrayList.add(uploadImage);
                                    shareDialog(uploadImageArrayList, false);
                                } else {
                                    new DialogToast(activity, "File not found").show();
                                    Utils.hideProgress();
                                }
                            } else if (uploadImage.status.equals("1")) {
                                if (uploadImage.blob_url.equals("")) {
                                    File file = new File(uploadImage.local_url);
                                    if (file.exists()) {
                                        ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
                                        uploadImageArrayList.add(uploadImage);
                                        shareDialog(uploadImageArrayList, false);
                                    } else {
                                        new DialogToast(activity, "File not found").show();
                                        Utils.hideProgress();
                                    }
                                } else {
                                    saveImagesAPI(uploadImage.blob_url);
                                }
                            }
                        } else {
                            shareFlag = false;
                            setDialog(activity);
                        }

                    } else {
                        shareFlag = false;
                        setDialog(activity);
                    }
                }
                break;

            // Choice 0 opens the existing-album list, choice 1 opens album creation, both with the
            // blob URL and request code 501. Choice -1 redraws the pages.
            case "album":
                Utils.singleSelectionDialog(activity, new Click() {
                    @Override
                    public void onClick(int pos, Object obj, String from) {
                        if (pos == 0) {
                            Intent intent = new Intent(activity, ShowCreateAlbumList.class);
                            intent.putExtra("blob_url", uploadImage.blob_url);
                            intent.putExtra("existing", "1");
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);

                        } else if (pos == 1) {
                            Intent intent = new Intent(activity, CreateAlbumActivity.class);
                            intent.putExtra("blob_url", uploadImage.blob_url);
                            intent.putExtra("new_album", "1");
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (pos == -1) {
                            viewImageAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;

            // Always passes blob_url, which is empty for items that exist only on the device.
            case "download":
                Utils.downloadFile(uploadImage.blob_url, activity);
                break;

            // Plays from the blob URL when there is one, otherwise from the local file path.
            case "video_play":
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                if (uploadImage.blob_url.equals("")) {
                    intent.putExtra("videoPath", uploadImage.local_url);
                } else {
                    intent.putExtra("videoPath", uploadImage.blob_url);
                }
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
        }

    };

    /**
     * Builds the message from the two limit strings with " 2" between them. The OK callback does
     * nothing, so the dialog only informs.
     */
    private void setDialog(Activity activity) {
        Dialogs_Custom.OkDialog(activity, activity.getResources().getString(R.string.limit) + " 2" + activity.getResources().getString(R.string.limit1), (pos, obj, from) -> {

        });
    }

    /**
     * Removes the row from the pager before the server call, so the page disappears whatever the
     * server answers. blobArray always holds exactly one id, so the length check always passes.
     */
    final void deleteBlobData(UploadImage uploadImage) {
        uploadImageListTemp.clear();
        uploadImageListTemp.add(uploadImage);
        JSONArray blobArray = new JSONArray();
        blobArray.put(uploadImage.imageId);
        if (blobArray.length() > 0) {
            // Empties the home screen's shared month list.
            HomeScreenActivity.monthViewModelArrayList.clear();

            if (uploadImageList != null && uploadImageList.size() > 0) {
                int index = 0;
                // Keeps the last matching index. If no entry matches, index stays 0 and the first
                // entry is removed.
                for (int i = 0; i < uploadImageList.size(); i++) {
                    if (uploadImageList.get(i).upload_id == uploadImage.upload_id) {
                        index = i;
                    }
                }
                uploadImageList.remove(index);
            }
            deleteImagesAPI(blobArray);
        }
    }

    /**
     * Offline, only a toast is shown and no request is sent, but the entry was already removed
     * from the list by deleteBlobData.
     */
    private void deleteImagesAPI(JSONArray blobArray) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_main = new JSONObject();
            try {

                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));

                jsonObject.put("images", blobArray);

                // The request body is {"user_id": string, "images": [imageId]}, encrypted by
                // EncryptDecrypt and sent under the single key "data". If any step here throws,
                // "data" is missing and the request is still sent.
                jsonObject_main.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeleteImagesAPI(activity, jsonObject_main, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Dispatches on the tag the API class reports. The TAG parameter shadows the class's static
     * TAG, so Log.e calls in this method log under the reply tag.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int Code, Object response) {
            // On success, DeleteSliderSyncImage runs for the deleted row and the row is also
            // removed from the gallery fragment's static list. In both outcomes the pager is
            // redrawn, and the screen closes once no items remain.
            if (TAG.equals("TAG_DELETE_IMAGES")) {
                if (Code == Config.API_SUCCESS) {
                    Utils.hideProgress();

                    new DeleteSliderSyncImage(activity, uploadImageListTemp).execute();
                    for (UploadImage uploadImage : uploadImageListTemp) {
                        if (GallaryFragment.uploadImageList != null && GallaryFragment.uploadImageList.size() > 0) {
                            for (int i = 0; i < GallaryFragment.uploadImageList.size(); i++) {
                                if (uploadImage.upload_id == GallaryFragment.uploadImageList.get(i).upload_id) {
                                    GallaryFragment.uploadImageList.remove(i);
                                    GallaryFragment.databaseAdapter.notifyItemRemoved(i);
                                }
                            }
                        }
                    }
                    viewImageAdapter.notifyDataSetChanged();
                    if (uploadImageList == null || uploadImageList.size() <= 0) {
                        // Calling super.onBackPressed skips this class's override, so
                        // setResult(2002) is not applied on this exit.
                        ViewImageActivity.super.onBackPressed();
                        AnimUtils.activityexitAnim(activity);
                    }

                } else {
                    Utils.hideProgress();
                    new DialogToast(activity, response).show();
                    viewImageAdapter.notifyDataSetChanged();
                    if (uploadImageList == null || uploadImageList.size() <= 0) {
                        ViewImageActivity.super.onBackPressed();
                        AnimUtils.activityexitAnim(activity);
                    }


                }
            } else if (TAG.equals("")) {
                if (Code == Config.API_SUCCESS) {
                    Utils.hideProgress();
                    Log.e(TAG, response.toString());
                    syncArrayList.clear();
                    syncArrayList = (ArrayList<MonthViewModel>) response;


                } else {

                    Utils.hideProgress();
                    new DialogToast(activity, response).show();
                }

            } else if (TAG.equals("TAG_SAVE_SINGLE_IMAGE")) {
                if (Code == Config.API_SUCCESS) {
                    Log.e(TAG, response.toString());
                    String output = (String) response;
                    long image_id2 = 0;
                    int image_id1 = 0;
                    int update = -1;
                    // "0" means no id was given: the row is reset through updateBlobStatus with
                    // "0" and id 0, DeleteSyncImage runs for the blob URL, and sync ends without
                    // updating the page.
                    if (output.equalsIgnoreCase("0")) {
                        Utils.hideProgress();
                        update = uploadImageDao.updateBlobStatus("0", 0, uploadImage.blob_url, "1");
                        syncFlag = false;
                        new DeleteSyncImage(activity, uploadImage.blob_url).execute();
                    } else {
                        Utils.hideProgress();
                        // Both parses read the same string. Integer.parseInt throws for ids above
                        // 2147483647, for example "3000000000".
                        image_id2 = Long.valueOf(output);
                        image_id1 = Integer.parseInt(output);
                        update = uploadImageDao.updateBlobStatus("2", image_id2, uploadImage.blob_url, "1");
                        // The row is saved with status "2" and the new id. Its page is updated
                        // only when sync or favourite started this call and the database update
                        // touched a row.
                        if ((syncFlag || favFlag) && update > 0) {
                            for (int i = 0; i < uploadImageList.size(); i++) {
                                if (uploadImageList.get(i).upload_id == uploadImage.upload_id) {
                                    uploadImage.status = "2";
                                    uploadImage.imageId = image_id2;
                                    uploadImageList.set(i, uploadImage);
                                    viewImageAdapter.notifyItemChanged(i, uploadImage);
                                }
                            }
                            if (viewImageAdapter != null) {
                                viewImageAdapter.notifyDataSetChanged();
                            }
                        }
                        // Share opens the dialog even if the update touched no row; in that case
                        // the list is empty and choosing the system share ends in the "Unable to
                        // prepare" toast.
                        if (shareFlag) {
                            Utils.hideProgress();

                            ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
                            if (update > 0) {
                                for (int i = 0; i < uploadImageList.size(); i++) {
                                    if (uploadImageList.get(i).upload_id == uploadImage.upload_id) {
                                        uploadImage.status = "2";
                                        uploadImage.imageId = image_id2;
                                        uploadImageList.set(i, uploadImage);
                                        viewImageAdapter.notifyItemChanged(i, uploadImage);
                                        uploadImageArrayList.add(uploadImageList.get(i));
                                    }
                                }
                                if (viewImageAdapter != null) {
                                    viewImageAdapter.notifyDataSetChanged();
                                }
                            }
                            // share_sync is true because the item is now registered on the server.
                            shareDialog(uploadImageArrayList, true);
                        }
                        syncFlag = false;
                        // A favourite tap on a local item continues here: the upload has finished,
                        // so the favourite is added with the new id.
                        if (favFlag) {
                            addFavouriteImage(image_id1, 1);
                        }

                    }

                } else {
                    Utils.hideProgress();
                    Log.e("ViewImageActivity", response.toString());
                    syncFlag = false;
                    shareFlag = false;
                }
            } else if (TAG.equals("TAG_ADD_FAVOURITE")) {
                Utils.hideProgress();
                if (Code == Config.API_SUCCESS) {
                    Log.e(TAG, response.toString());
                    updateFavourite(uploadImage.upload_id);

                }
            }
        }
    };

    /**
     * Works on the shared uploadImage field. It flips favoriteStatus from "0" to "1", or from any
     * other value to "0", and writes that to the database. The page and favFlag are updated only
     * if the database update touched a row.
     */
    public void updateFavourite(int upload_id) {
        if (uploadImage.favoriteStatus.equals("0")) {
            int updateRow = uploadImageDao.updateFavorite("1", uploadImage.upload_id);
            if (updateRow > 0) {
                favFlag = false;
                uploadImage.favoriteStatus = "1";
                for (int j = 0; j < uploadImageList.size(); j++) {
                    if (uploadImageList.get(j).upload_id == uploadImage.upload_id) {
                        uploadImageList.set(j, uploadImage);
                        viewImageAdapter.notifyItemChanged(j, uploadImage);
                        viewImageAdapter.notifyDataSetChanged();
                    }
                }
                Utils.setLog("", String.valueOf(updateRow));

            }
        } else {
            int updateRow = uploadImageDao.updateFavorite("0", uploadImage.upload_id);
            if (updateRow > 0) {
                favFlag = false;
                uploadImage.favoriteStatus = "0";
                for (int j = 0; j < uploadImageList.size(); j++) {
                    if (uploadImageList.get(j).upload_id == uploadImage.upload_id) {
                        uploadImageList.set(j, uploadImage);
                        viewImageAdapter.notifyItemChanged(j, uploadImage);
                        viewImageAdapter.notifyDataSetChanged();
                    }
                }
                Utils.setLog("", String.valueOf(updateRow));

            }
        }
    }

    /**
     * Runs uploadSyncData off the UI thread. The row is captured here so that later taps, which
     * replace the activity field, do not change which file is uploaded.
     */
    private class uploaData extends AsyncTask<Void, Void, Void> {
        private Activity context;
        private UploadImage uploadImage;

        public uploaData(Activity context, UploadImage uploadImage) {
            this.context = context;
            this.uploadImage = uploadImage;
        }


        @Override
        protected Void doInBackground(Void... params) {
            uploadSyncData(context, uploadImage);
            return null;
        }

    }

    /**
     * Same as uploaData, but runs uploadFavoriteData, which leaves the progress indicator alone.
     */
    private class uploaFavData extends AsyncTask<Void, Void, Void> {
        private Context context;
        private UploadImage uploadImage;

        public uploaFavData(Context context, UploadImage uploadImage) {
            this.context = context;
            this.uploadImage = uploadImage;
        }

        @Override
        protected Void doInBackground(Void... params) {

            uploadFavoriteData(context, uploadImage);
            return null;
        }

    }

    /**
     * Passes the local path to the worker under the key IMAGE_PATH.
     */
    private void syncData(UploadImage uploadImage) {
        callWorker(new Data.Builder().putString("IMAGE_PATH", uploadImage.local_url).build(), uploadImage);
    }

    /**
     * Watches the request's WorkInfo through LiveData tied to this activity's lifecycle, then
     * enqueues the request. When the work reaches SUCCEEDED, GetBlobFavoriteImage runs for the
     * row.
     */
    private void callWorker(Data uploadWorkData, UploadImage uploadImage) {
        mRequestOne = new OneTimeWorkRequest.Builder(UploadDataWorker.class).setInputData(uploadWorkData).build();

        WorkManager.getInstance(activity).getWorkInfoByIdLiveData(mRequestOne.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(@Nullable WorkInfo workInfo) {
                if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    new GetBlobFavoriteImage(ViewImageActivity.this, activity, uploadImage).execute();

                } else {
                    Utils.setLog("", String.valueOf(workInfo.getState()));
                }

            }
        });
        mWorkManager.enqueue(mRequestOne);
    }

    /**
     * Runs on a background thread. It gets or creates the user's container, uploads the file,
     * stores the blob URL in the database, and then hands over to saveImagesAPI on the UI thread.
     */
    private void uploadSyncData(Context context, UploadImage uploadImage) {
        String CONTAINER_NAME = Pref.getValue(context, "CONTAINER_NAME", "");
        try {
            // With no saved container name, one is built from a fixed prefix and the user id, then
            // saved so later uploads reuse it.
            if (CONTAINER_NAME.equals("")) {
                CONTAINER_NAME = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", CONTAINER_NAME);
            }
            CloudStorageAccount storageAccount = CloudStorageAccount
                    .parse(Config.storageConnectionString);
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(CONTAINER_NAME);
            Pref.setValue(context, "CONTAINER_NAME", CONTAINER_NAME);
            // createIfNotExists makes the container on the first upload; after that it does
            // nothing.
            container.createIfNotExists();
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            // BLOB public access lets anyone read individual blobs by URL without a key, while
            // listing the container still needs credentials; the stored blob URLs rely on this.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);

            File sourceFile = new File(uploadImage.local_url);
            // The blob is named after the file name alone, so two files with the same name in
            // different folders map to the same blob, and the later upload replaces the earlier
            // one.
            CloudBlockBlob blob = container.getBlockBlobReference(sourceFile.getName());
            // The over-limit flag is checked again just before uploading, because it may have
            // changed since the tap.
            if (!Pref.getValue(context, "PREF_LIMIT_EXCEED", false)) {
                blob.uploadFromFile(uploadImage.local_url);
                // updateGallaryImage stores status "1" and the blob URI for this upload_id. The
                // later steps run only if a row was updated.
                int update = uploadImageDao.updateGallaryImage(uploadImage.upload_id, uploadImage.file_name, "1", blob.getUri().toString(), "");
                if (update > 0) {
                    Utils.hideProgress();
                    // Setting the flag to false before calling setNotification switches the
                    // notification to the "uploaded" text.
                    if (notificationFlag) {
                        notificationFlag = false;
                        setNotification();
                    }
                    Utils.setLog("", String.valueOf(update));
                    // saveImagesAPI shows progress and dialogs, so it is posted to the UI thread
                    // instead of being called from this background thread.
                    runOnUiThread(() -> saveImagesAPI(blob.getUri().toString()));
                }
            } else {
                Utils.hideProgress();
                runOnUiThread(() -> setDialog((Activity) context));
                syncFlag = false;

            }

        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            Utils.setLog("", e.toString());
        } catch (StorageException e) {
            Utils.setLog("", e.toString());
        }
    }

    /**
     * Same upload steps as uploadSyncData, for the favourite flow, except that it does not hide
     * progress and that it clears favFlag instead of syncFlag when the limit is hit.
     */
    private void uploadFavoriteData(Context context, UploadImage uploadImage) {
        String CONTAINER_NAME = Pref.getValue(context, "CONTAINER_NAME", "");
        try {
            if (CONTAINER_NAME.equals("")) {
                CONTAINER_NAME = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", CONTAINER_NAME);
            }
            CloudStorageAccount storageAccount = CloudStorageAccount
                    .parse(Config.storageConnectionString);
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(CONTAINER_NAME);
            Pref.setValue(context, "CONTAINER_NAME", CONTAINER_NAME);
            container.createIfNotExists();
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);

            File sourceFile = new File(uploadImage.local_url);
            CloudBlockBlob blob = container.getBlockBlobReference(sourceFile.getName());
            if (!Pref.getValue(context, "PREF_LIMIT_EXCEED", false)) {
                blob.uploadFromFile(uploadImage.local_url);
                int update = uploadImageDao.updateGallaryImage(uploadImage.upload_id, uploadImage.file_name, "1", blob.getUri().toString(), "");
                if (update > 0) {
                    if (notificationFlag) {
                        notificationFlag = false;
                        setNotification();
                    }
                    Utils.setLog("", String.valueOf(update));
                    runOnUiThread(() -> saveImagesAPI(blob.getUri().toString()));

                }
            } else {
                runOnUiThread(() -> setDialog((Activity) context));
                favFlag = false;
            }

        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            e.printStackTrace();
            Utils.setLog("", e.toString());
        } catch (StorageException e) {
            Utils.setLog("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The request body is {"user_id", "image_id", "status"}, with status 1 to add and 0 to remove,
     * encrypted under "data". The reply arrives in responseListener as TAG_ADD_FAVOURITE. Offline,
     * only a toast is shown.
     */
    private void addFavouriteImage(int image_id, int status) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_main = new JSONObject();
            try {

                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("image_id", image_id);
                jsonObject.put("status", status);

                jsonObject_main.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new AddFavouriteImageAPI(activity, jsonObject_main, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Every caller passes a blob URL. The first row that uploadImageDao.getList returns for it
     * replaces the shared uploadImage field, and the TAG_SAVE_SINGLE_IMAGE reply works on that
     * row.
     */
    private void saveImagesAPI(String local_url) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            // Progress is shown before the lookup. No request is sent if no row is found or the
            // row has no blob URL.
            List<UploadImage> imageDetails = uploadImageDao.getList(local_url);
            if (imageDetails != null && imageDetails.size() > 0) {
                uploadImage = imageDetails.get(0);

                // Fields that are null are sent as empty strings so that every key is present in
                // the request.
                if (!uploadImage.blob_url.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject_main = new JSONObject();
                    try {

                        jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                        jsonObject.put("image_url", uploadImage.blob_url);

                        if (uploadImage.mimeType == null) {
                            jsonObject.put("mimeType", "");
                        } else {
                            jsonObject.put("mimeType", uploadImage.mimeType);
                        }

                        // timeStamp is read as epoch milliseconds and formatted in the device's
                        // time zone; for example, "0" in a UTC zone becomes "1970-01-01 00:00:00".
                        // A non-numeric value throws into the catch below.
                        if (uploadImage.timeStamp == null) {
                            jsonObject.put("date", "");
                        } else {
                            if (!uploadImage.timeStamp.equals("")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(Long.parseLong(uploadImage.timeStamp));
                                jsonObject.put("date", DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString());
                            } else {
                                jsonObject.put("date", "");
                            }
                        }

                        // With no stored size, the file length is divided by 1024 using
                        // whole-number division, so 1536 bytes is sent as "1". A stored size is
                        // sent unchanged.
                        if (uploadImage.size == null) {
                            File file = new File(uploadImage.local_url);
                            jsonObject.put("size", String.valueOf(file.length() / 1024));
                        } else {
                            jsonObject.put("size", uploadImage.size);
                        }

                        if (uploadImage.width == null) {
                            jsonObject.put("width", "");
                        } else {
                            jsonObject.put("width", uploadImage.width);
                        }

                        if (uploadImage.height == null) {
                            jsonObject.put("height", "");
                        } else {
                            jsonObject.put("height", uploadImage.height);
                        }

                        if (uploadImage.lattitude == null) {
                            jsonObject.put("lattitude", "");
                        } else {
                            jsonObject.put("lattitude", uploadImage.lattitude);
                        }

                        if (uploadImage.longitude == null) {
                            jsonObject.put("longitude", "");
                        } else {
                            jsonObject.put("longitude", uploadImage.longitude);
                        }

                        // org.json's put removes the key when the value is null, so a null
                        // album_name leaves display_name out of the request.
                        jsonObject.put("display_name", uploadImage.album_name);

                        if (uploadImage.description == null) {
                            jsonObject.put("description", "");
                        } else {
                            jsonObject.put("description", uploadImage.description);
                        }


                        // The whole object is encrypted and sent as the single "data" field. If
                        // any step above throws, "data" is missing and the request below still
                        // goes out.
                        jsonObject_main.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new SaveSingleImagesAPI(activity, jsonObject_main, responseListener).execute();
                }
            }
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Posts notification id 0 with either the "uploading" text or the type-prefixed "uploaded"
     * text, depending on notificationFlag. Because both use the same id, the finished notice
     * replaces the earlier one. The branch for API levels below LOLLIPOP differs only in leaving
     * out setColor and setWhen.
     */
    private void setNotification() {
        if (notificationFlag) {

            // Tapping the notification fires an empty Intent; setAutoCancel then dismisses it.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                String channelId = getString(R.string.app_name);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);

                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On API level 26 and above, a notification is not shown unless its channel
                // exists. Creating a channel that already exists with the same id leaves its
                // settings in place, so calling this on every post is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "Channel human readable title";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {

                String channelId = getString(R.string.app_name);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "Channel human readable title";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }

        } else {
            // Reached after the caller has already cleared the flag; it stays false.
            notificationFlag = false;

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                String channelId = getString(R.string.app_name);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // The "uploaded" text starts with the type field, so it reads as image or video
                // followed by the uploaded string.
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type + " " + getResources().getString(R.string.image_uploaded))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);

                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "Channel human readable title";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {

                String channelId = getString(R.string.app_name);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type + " " + getResources().getString(R.string.image_uploaded))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "Channel human readable title";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }

        }
    }

    /**
     * Redraws every page from the current list when the screen comes to the foreground again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewImageAdapter != null) {
            viewImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onRestart is always followed by onResume, so after a restart the pages are redrawn twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewImageAdapter != null) {
            viewImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * share_sync tells the group-share screen whether the items are already registered on the
     * server.
     */
    private void shareDialog(ArrayList<UploadImage> uploadImageArrayList, boolean share_sync) {
        // shareFlag is cleared at once so that a later save reply does not open this dialog a
        // second time.
        shareFlag = false;
        Utils.setShareDialog(activity, getResources().getString(R.string.share), getResources().getString(R.string.first_message), getResources().getString(R.string.second_message), (pos, obj, from) -> {

            // Choice 0 sends the items to the group-share screen, choice 1 opens the system share
            // sheet through ShareData, and -1 only redraws the pages.
            if (pos == 0) {
                Intent intent = new Intent(activity, ShowShareGroupList.class);
                intent.putExtra("SHARE", true);
                intent.putExtra("uploadImage", uploadImageArrayList);
                intent.putExtra("share", "share");
                intent.putExtra("share_sync", share_sync);
                activity.startActivity(intent);
                AnimUtils.activityenterAnim(activity);
            } else if (pos == -1) {
                viewImageAdapter.notifyDataSetChanged();
            } else if (pos == 1) {
                shareData(uploadImageArrayList);
            }
        });
    }

    /**
     * Each call starts a new task, so every share tap prepares its files again.
     */
    private void shareData(ArrayList<UploadImage> uploadImageArrayList) {
        new ShareData(uploadImageArrayList).execute();
    }

    /**
     * Prepares content URIs off the UI thread, then opens the system share sheet. Progress is
     * shown in onPreExecute and hidden in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {
        private ArrayList<Uri> files = new ArrayList<>();
        private ArrayList<UploadImage> uploadImageArrayList;
        private ArrayList<String> stringArrayList = new ArrayList<>();

        public ShareData(ArrayList<UploadImage> uploadImageArrayList) {
            this.uploadImageArrayList = uploadImageArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }

        /**
         * Any exception ends the loop early, but the URIs already gathered are still shared.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                stringArrayList.clear();
                files.clear();
                Uri contentUri = null;
                for (int i = 0; i < uploadImageArrayList.size(); i++) {
                    // Items with no local path, or whose file is gone, are fetched from their blob
                    // URL instead.
                    if (uploadImageArrayList.get(i).local_url.equals("")) {
                        stringArrayList.add(uploadImageArrayList.get(i).blob_url);
                    } else {
                        File file = new File(uploadImageArrayList.get(i).local_url);
                        if (file.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".provider", file);
                            } else {
                                contentUri = Uri.fromFile(file);
                            }
                            files.add(contentUri);
                        } else {
                            stringArrayList.add(uploadImageArrayList.get(i).blob_url);
                        }
                    }
                }
                // Each remote item is downloaded as a bitmap and saved locally through Utils. A
                // null URI from that step is skipped, so a failed download leaves that item out.
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    for (int j = 0; j < stringArrayList.size(); j++) {
                        Bitmap icon = Utils.getBitmapFromURL(stringArrayList.get(j));
                        Uri bmpUri = Utils.getLocalBitmapUri(activity, icon);
                        if (bmpUri != null)
                            files.add(bmpUri);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utils.hideProgress();
            // If no item could be turned into a URI, a toast is shown instead of an empty share
            // sheet.
            if (files.isEmpty()) {
                new DialogToast(activity, "Unable to prepare the image for sharing").show();
                return;
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
            share.setType("*/*");
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
        }
    }

    /**
     * Filled only by a reply with an empty tag in responseListener.
     */
    private ArrayList<MonthViewModel> syncArrayList = new ArrayList<>();


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides any progress indicator this screen started, so it does not stay on screen after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.hideProgress();
    }
}

/*
 * Shows the user's media records from a local Room table as a two-column staggered grid, switching
 * between images and videos, with search, paging on swipe, and single-item upload to Azure blob
 * storage followed by registration with the backend. A menu toggle enters a selection mode that
 * lists only synced records (status "2") and lets up to 20 of them be shared, added to an album or
 * deleted from blob storage, the backend and the database. Loaded rows flow from a DAO query into
 * uploadImageList, are merged into uploadImageHashMap keyed by upload_id, are rebuilt into a list
 * by setAdpaterDatabase, and are sorted and bound to the adapter by setData. The static list,
 * adapter and mode flags are shared by all these paths, so every reload first resets lastSize, the
 * map and the adapter. init must run before any loading call, because it sets the views and DAOs
 * the loaders use.
 */
package com.cloud.fotodust.fragment.tabScreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ViewImageActivity;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.createAlbum.ShowCreateAlbumList;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.createAlbum.SelectPhotoDatabaseAdapter;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.api.GetImagesAPI;
import com.cloud.fotodust.api.GetImagesIdAPI;
import com.cloud.fotodust.api.SaveSingleImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteSyncImage;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.fragment.BaseFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.GetBlobImage;
import com.cloud.fotodust.roomDatabase.dao.RecentlyDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.RecentlyView;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.StiggredLayoutManagerWrapper;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.ui.WatchingInputStream;
import com.cloud.fotodust.util.AnimUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.PermissionCallback;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the tab and bottom-bar buttons, and
 * WatchingInputStream.ProgressListener so the blob upload stream reports progress back through
 * onAdvance.
 */
@SuppressLint("SimpleDateFormat")
public class GallaryFragment extends BaseFragment implements View.OnClickListener, WatchingInputStream.ProgressListener {
    public static final String TAG = "GallaryFragment";
    /**
     * Connection string that is parsed each time a blob client is needed, both in the upload path
     * and in deleteSync.
     */
    private static final String AZURE_CONFIGURATION = Config.storageConnectionString;
    /**
     * Rows currently shown in the grid. It is static, so it outlives a single fragment instance,
     * and it is reassigned many times. The adapter is handed whichever list object is current when
     * setData builds or feeds it.
     */
    public static List<UploadImage> uploadImageList = new ArrayList<>();
    /**
     * Grid adapter. Setting it to null, together with clearing firstTimeLoaded, makes the next
     * setData build a fresh adapter instead of adding items to the old one.
     */
    public static SelectPhotoDatabaseAdapter databaseAdapter;
    /**
     * Tab flags. btn_image and btn_video always set this and imageFlag to opposite values.
     * imageFlag alone decides which image or video DAO query each reload uses.
     */
    public static boolean videoFlag;
    public static boolean imageFlag;
    /**
     * Set by the camera, share, delete and album buttons. getSyncingData keeps selectList instead
     * of clearing it when this is true.
     */
    public static boolean bottomClick;
    /**
     * True while the synced-item selection mode is active. In that mode swipe refresh is ignored,
     * the back key leaves the mode instead of leaving the screen, and search reloads through
     * getSyncingData.
     */
    public static boolean menuFlag;
    private static CloudBlobClient blobClient;
    private static String containerName = "";
    /**
     * Set just before the menu icon clears the search box, so the TextWatcher skips its reload for
     * that programmatic change. getSyncingData clears it again.
     */
    public static boolean menuClick;
    public static boolean moreFlag;
    /**
     * Replaced wholesale by the TAG_GET_IMAGES response in responseListener.
     */
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    /**
     * Number of items currently selected in selection mode. The single-click handler stops new
     * selections once it reaches 20.
     */
    private int count = 0;
    private ConstraintLayout cons_serach;
    private ConstraintLayout cons_album;
    private ImageView menu_icon;
    private Activity activity;
    private EditText txt_search;
    private RecyclerView rev_photo_album;
    private TextView txt_more_count;
    private ImageView img_delete;
    private ImageView img_bottom_cancel;
    private ImageView img_album;
    private ImageView img_share;
    private ImageView img_download;
    private ImageView img_camera;
    private String imagePath = "";
    private View more_item;
    private View rootView;
    private Typeface typeface_bold;
    private Typeface typeface_regular;
    private String type = "";
    private View view;
    private View view1;
    private View view2;
    private Button btn_image;
    private Button btn_video;
    private UploadImageDao uploadImageDao;
    private ProgressBar progress;
    private TextView txt_no_sync;
    private SwipyRefreshLayout swipeToRefresh;
    /**
     * Count of distinct rows loaded so far. It is used as the offset for the next page, both for
     * DAO queries and for pageFrom, and setAdpaterDatabase resets it to the size of the map.
     */
    private int lastSize = 0;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private OneTimeWorkRequest mRequestOne;
    private WorkManager mWorkManager;
    /**
     * Records whether the storage permission request ended in a grant.
     */
    private boolean permissionFlag = false;
    /**
     * True while a manual "sync" of one item is in flight. A second sync tap is ignored until the
     * save response, a failure or storageFull resets it.
     */
    private boolean manualSync = false;
    /**
     * Set by saveImagesAPI when it posts the "uploading" notification. The save response consumes
     * it to post the "uploaded" notification once.
     */
    private boolean notificationFlag = false;
    private StiggredLayoutManagerWrapper lm;
    private boolean clickFlag = false;
    private boolean oneClick = false;
    private RecentlyDao recentlyDao;
    /**
     * Items picked in selection mode. Share, album and delete act on copies of this list.
     */
    private List<UploadImage> selectList = new ArrayList<>();
    /**
     * Full search result for the current text. When it holds 20 or more rows it is shown in slices
     * of 20 through pageFrom.
     */
    private List<UploadImage> getAllList = new ArrayList<>();
    //Handle to perform UI activity
    private Handler timerTaskHandler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Together with a null databaseAdapter, decides in setData whether a new adapter and layout
     * manager are created.
     */
    private boolean firstTimeLoaded = false;
    /**
     * Becomes true on the first onPause, so onResume reloads the grid only when the user comes
     * back, not on the first display.
     */
    private boolean firstVisit = false;
    /**
     * Server-side image ids from the TAG_GET_IMAGE_ID response. deleteBlobData only sends the
     * delete API those selected items whose imageId is in this list.
     */
    private ArrayList<Integer> imageIdList = new ArrayList<Integer>();
    private int lastSyncSize = 0;
    /**
     * Accumulates loaded rows by upload_id across pages. A row seen twice is kept once, and
     * setAdpaterDatabase rebuilds the shown list from its values.
     */
    private HashMap<Integer, UploadImage> uploadImageHashMap = new HashMap<>();
    private ArrayList<UploadImage> arrayList = new ArrayList<>();
    private boolean notificationFlag1;
    /**
     * Blob URL of the item whose backend registration is in flight. The save response uses it to
     * find and update the matching rows, then clears it.
     */
    private String blobURL = "";
    /**
     * Adapter callback for taps. clickFlag is set so that the onResume after returning from
     * another screen skips its reload, and the timer is stopped.
     */
    private Click click = (code, obje, key) -> {
        clickFlag = true;
        stoptimertask();
        UploadImage uploadImage = (UploadImage) obje;
        switch (key) {
            case "gallary_list_long_click":
                break;
            // Opens the viewer with the current tab type and search text, plus the tapped row's
            // upload_id.
            case "show_gallary":
                Intent intent = new Intent(activity, ViewImageActivity.class);
                intent.putExtra("from", "Gallery");
                intent.putExtra("type", type);
                intent.putExtra("searchTextGallary", txt_search.getText().toString());
                intent.putExtra("upload_id", uploadImage.upload_id);
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
            // Toggles selection. count < 20 still admits a new pick, so at most 20 items can be
            // chosen. Example: with 20 chosen, tapping an unchosen item only shows the limit toast
            // and leaves it unchosen, while tapping a chosen one still deselects it.
            case "gallary_list_single_click":
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.enableDisableView(more_item, true);
                if (count < 20) {
                    if (uploadImage.selected) {
                        uploadImage.selected = false;
                        selectList.remove(uploadImage);
                    } else {
                        selectList.add(uploadImage);
                        uploadImage.selected = true;
                    }
                    countImage(uploadImage);
                } else {
                    if (uploadImage.selected) {
                        uploadImage.selected = false;
                        selectList.remove(uploadImage);
                        countImage(uploadImage);
                    } else {
                        uploadImage.selected = false;
                        new DialogToast(activity, "You can only select with up to 20 images").show();
                    }
                }
                break;
            // Manual upload of one row. It is ignored while another manual sync is running.
            case "sync":
                if (!manualSync) {
                    // The file extension is the last dot-separated part of the lowercased path.
                    // For example, "clip.MP4" gives "mp4", which picks the video wording.
                    String[] name = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");
                    if (name[name.length - 1].equals("mp4") || name[name.length - 1].equals("mov") || name[name.length - 1].equals("3gp") || name[name.length - 1].equals("webm") || name[name.length - 1].equals("avi")) {
                        new DialogToast(activity, "Video " + getString(R.string.image_uploading));
                    } else {
                        new DialogToast(activity, "Image " + getString(R.string.image_uploading));
                    }
                    double imageSize = 0;
                    String size;
                    // Falls back to the file length in bytes when the row has no stored size.
                    if (uploadImage.size == null) {
                        File file = new File(uploadImage.local_url);
                        long fileSize = file.length();
                        size = String.valueOf(fileSize);
                    } else {
                        size = uploadImage.size;
                    }
                    // When the limit flag is already stored in prefs, the upload is skipped and
                    // only the limit dialog is shown.
                    if (!Pref.getValue(activity, "PREF_LIMIT_EXCEED", false)) {
                        DecimalFormat df1 = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                        // Converts bytes to megabytes and rounds to four decimals. US symbols keep
                        // the decimal point a dot, so parseDouble can read the formatted value
                        // back. Example: "5242880" becomes 5.0.
                        imageSize = Double.parseDouble(size) / 1024 / 1024;
                        imageSize = Double.parseDouble(df1.format(imageSize));
                        // The upload goes ahead only when the total already used plus this file
                        // fits within Utils.setVolume(activity) times 1024. Otherwise the limit
                        // dialog is shown and nothing is uploaded.
                        if (HomeScreenActivity.fileSizeInMB + imageSize <= Utils.setVolume(activity) * 1024) {
                            manualSync = true;
                            // Status "0" rows have not been uploaded yet. The local file must
                            // still exist before the silent notification is posted and the blob
                            // upload starts on the thread pool.
                            if (uploadImage.status.equals("0")) {
                                File file = new File(uploadImage.local_url);
                                if (file.exists()) {
                                    notificationFlag1 = true;
                                    setNotification1(activity);
                                    new uploaData(activity, uploadImage.upload_id, uploadImage.local_url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new DialogToast(activity, "File not found").show();
                                    manualSync = false;
                                    Utils.hideProgress();
                                }
                            } else if (uploadImage.status.equals("1")) {
                                if (uploadImage.blob_url.equals("")) {
                                    File file = new File(uploadImage.local_url);
                                    if (file.exists()) {
                                        notificationFlag1 = true;
                                        setNotification1(activity);
                                        new uploaData(activity, uploadImage.upload_id, uploadImage.local_url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        new DialogToast(activity, "File not found").show();
                                        Utils.hideProgress();
                                        manualSync = false;
                                    }
                                } else {
                                    saveImagesAPI(true, uploadImage.local_url);
                                }
                            }
                        } else {
                            setDialog(activity);
                            return;
                        }
                    } else {
                        if (Pref.getValue(activity, "PREF_LIMIT_EXCEED", false)) {
                            setDialog(activity);
                        }
                    }
                }
                break;
        }
    };
    /**
     * Single callback for all four API calls, dispatched on the tag each API reports.
     */
    private ResponseListener responseListener = (tag, code1, response) -> {
        if (tag.equals("TAG_GET_IMAGE_ID")) {
            Utils.hideProgress();
            if (code1 == Config.API_SUCCESS) {
                Utils.setLog(TAG, response.toString());
                imageIdList.clear();
                imageIdList = (ArrayList<Integer>) response;
            } else {
                Utils.hideProgress();
            }
        } else if (tag.equals("TAG_GET_IMAGES")) {
            Utils.hideProgress();
            if (code1 == Config.API_SUCCESS) {
                Utils.setLog(TAG, response.toString());
                monthViewModelArrayList.clear();
                monthViewModelArrayList = (ArrayList<MonthViewModel>) response;
            } else {
                Utils.hideProgress();
                new DialogToast(activity, response).show();
            }
        } else if (tag.equals("TAG_DELETE_IMAGES")) {
            if (code1 == Config.API_SUCCESS) {
                Utils.hideProgress();
                deleteData();
            } else {
                Utils.hideProgress();
                deleteData();
            }
        } else if (tag.equals("TAG_SAVE_SINGLE_IMAGE")) {
            if (code1 == Config.API_SUCCESS) {
                Utils.hideProgress();
                Utils.setLog(tag, response.toString());
                String strImage = (String) response;
                if (strImage.equalsIgnoreCase("0")) {
                    // The activity reference is recovered from the fragment's context when it has
                    // been lost, since the dialog and notification service need it.
                    if (activity == null) {
                        activity = (Activity) getContext();
                    }
                    setDialog(activity);
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(0);
                    // Passes status "0" and id 0 for rows with this blob URL. DeleteSyncImage then
                    // runs for that blob URL, and when rows were updated the grid reloads through
                    // storageFull.
                    int updateBlob = uploadImageDao.updateBlobStatus("0", 0, blobURL, "1");
                    new DeleteSyncImage(activity, blobURL).execute();
                    if (updateBlob > 0) {
                        storageFull();
                    }
                } else {
                    // Long.parseLong throws NumberFormatException on a non-numeric body. Example:
                    // "1234" marks the rows with blobURL as status "2" with imageId 1234.
                    long idLong = Long.parseLong(strImage);
                    int updateBlob = uploadImageDao.updateBlobStatus("2", idLong, blobURL, "1");
                    if (updateBlob > 0) {
                        List<UploadImage> uploadImages = uploadImageDao.getListFromBlobURL(blobURL);
                        for (int i = 0; i < uploadImages.size(); i++) {
                            // Only the rows whose stored imageId now equals the returned id are
                            // refreshed in the adapter.
                            if (uploadImages.get(i).imageId == idLong) {
                                databaseAdapter.update(activity, uploadImages.get(i).upload_id);
                                // Posts the "uploaded" notification once per save, because
                                // saveImagesAPI raised the flag before the request.
                                if (notificationFlag) {
                                    notificationFlag = false;
                                    setNotification(activity);
                                }
                            }
                        }
                        // Clearing these allows the next manual sync. Both stay set when the
                        // update touched no rows.
                        blobURL = "";
                        manualSync = false;
                    }
                }
            } else {
                Utils.hideProgress();
                Utils.setLog(tag, response.toString());
                manualSync = false;
            }
        }

    };

    /**
     * Restarts loading from the first page of the current tab after the backend refused an upload.
     * The adapter, map-independent list, search list and offset are dropped first.
     */
    private void storageFull() {
        blobURL = "";
        uploadImageList.clear();
        databaseAdapter = null;
        firstTimeLoaded = false;
        getAllList.clear();
        lastSize = 0;
        if (imageFlag) {
            type = "image";
            checkPermision(lastSize, "image");
        } else {
            type = "video";
            checkPermision(lastSize, "video");
        }
        manualSync = false;
    }

    /**
     * Runs after the delete API answers, or directly when no selected item is known to the server.
     */
    private void deleteData() {
        // setText fires the TextWatcher whenever the text actually changes, which triggers a
        // reload of its own.
        txt_search.setText("");
        // uploadImageList here holds the items deleteBlobData kept. Recently-viewed entries with
        // the same local path are removed so that list does not point at deleted media.
        for (int i = 0; i < uploadImageList.size(); i++) {
            List<RecentlyView> recentlyViews = recentlyDao.getDataByPath(uploadImageList.get(i).local_url);
            if (recentlyViews.size() > 0) {
                for (int j = 0; j < recentlyViews.size(); j++) {
                    recentlyDao.deleteSpecificImage(recentlyViews.get(j).recently_image_path);
                }
            }
        }
        // Leaves selection mode: the counter, bottom bar and label are reset, the navigation bar
        // returns, and the selection marks are cleared before the adapter is disabled.
        count = 0;
        Utils.visibleInvisibleView(view, View.GONE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.enableDisableView(more_item, false);
        txt_more_count.setVisibility(View.INVISIBLE);
        txt_more_count.setText("");
        txt_more_count.setTypeface(typeface_regular);
        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
        for (int i = 0; i < selectList.size(); i++) {
            selectList.get(i).selected = false;
        }
        if (databaseAdapter != null) {
            databaseAdapter.setEnable(false);
            databaseAdapter.notifyDataSetChanged();
        }
        menuFlag = false;
        // Blob and row deletion runs last, after the UI has left selection mode.
        deleteSync();
    }

    /**
     * Copies the selection and the current list before starting the thread, because the UI thread
     * keeps changing both while the network work runs.
     */
    private void deleteSync() {
        containerName = Pref.getValue(activity, "CONTAINER_NAME", "");
        List<UploadImage> deleteList = new ArrayList<>(selectList);
        List<UploadImage> imageList = uploadImageList != null ? new ArrayList<>(uploadImageList) : new ArrayList<>();
        new Thread(() -> {
            try {
                // With no stored container name, one is built from the user id and stored for
                // later uploads and deletes.
                if (containerName.equals("")) {
                    containerName = "fotodust" + Pref.getValue(activity, "PREF_USERID", 0);
                    Pref.setValue(activity, "CONTAINER_NAME", containerName);
                }
                blobClient = CloudStorageAccount.parse(AZURE_CONFIGURATION).createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference(containerName);
                Pref.setValue(activity, "CONTAINER_NAME", containerName);
                // createIfNotExists means a first-time user's delete does not fail just because
                // the container is missing.
                container.createIfNotExists();
                for (int i = 0; i < deleteList.size(); i++) {
                    // Blobs are addressed by the row's album_name. The database row is deleted
                    // whether or not the blob was found.
                    CloudBlockBlob blob = container.getBlockBlobReference(deleteList.get(i).album_name);
                    if (blob.exists()) {
                        blob.delete();
                        uploadImageDao.deleteData(deleteList.get(i).upload_id);
                    } else {
                        uploadImageDao.deleteData(deleteList.get(i).upload_id);
                    }
                }
                // Adapter updates must run on the thread that owns the handler. It is created with
                // the fragment, on that thread's looper.
                timerTaskHandler.post(() -> {
                    for (int i = 0; i < deleteList.size(); i++) {
                        if (uploadImageList != null && uploadImageList.size() > 0) {
                            for (int a = uploadImageList.size() - 1; a >= 0; a--) {
                                // Positions are found by upload_id in the current list and
                                // reported to the adapter, then notifyData reloads everything from
                                // the database.
                                if ((deleteList.get(i).upload_id) == uploadImageList.get(a).upload_id) {
                                    if (databaseAdapter != null) {
                                        databaseAdapter.notifyItemRemoved(a);
                                        databaseAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    selectList.clear();
                    notifyData();
                });
            } catch (URISyntaxException | InvalidKeyException e) {
                e.printStackTrace();
                Utils.setLog(TAG, e.toString());
            } catch (StorageException e) {
                Utils.setLog(TAG, e.toString());
                e.printStackTrace();
                for (int j = 0; j < imageList.size(); j++) {
                    uploadImageDao.deleteData(imageList.get(j).upload_id);
                }
                timerTaskHandler.post(() -> {
                    Utils.hideProgress();
                    notifyData();
                });
            }
        }).start();
    }


    /**
     * The activity and fonts must be set before init, which styles the tab buttons with them. init
     * must run before checkPermision, which needs the DAO and views. The images tab is loaded
     * first, the month data is requested, and the timer starts.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode keeps the grid from being resized when the search keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.activity_select_photo_gallary, container, false);
        activity = getActivity();
        typeface_bold = ResourcesCompat.getFont(activity, R.font.roboto_bold);
        typeface_regular = ResourcesCompat.getFont(activity, R.font.roboto_regular);
        menuClick = false;
        init();
        type = "image";
        checkPermision(lastSize, type);
        setListner();
        getImagesAPI();
        startTimer();
        return rootView;
    }

    /**
     * Each resume clears the search, selection and bottom bar. Unless the user is returning from a
     * tapped item, rows whose local files vanished are pruned, and on a revisit the current tab
     * reloads from offset 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        txt_search.setText("");
        selectList.clear();
        count = 0;
        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        menuFlag = false;
        if (!clickFlag) {
            removeFileNotExist();
            if (firstVisit) {
                lastSize = 0;
                databaseAdapter = null;
                firstTimeLoaded = false;
                uploadImageList.clear();
                if (imageFlag) {
                    type = "image";
                    checkPermision(0, "image");
                } else {
                    type = "video";
                    checkPermision(0, "video");
                }
            }
        }
    }

    /**
     * Marks that the screen has been left once, and resets clickFlag so only the resume right
     * after a click skips the reload.
     */
    @Override
    public void onPause() {
        super.onPause();
        firstVisit = true;
        clickFlag = false;
    }

    /**
     * Cancels the repeating timer so it does not keep posting after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stoptimertask();
    }

    /**
     * Starts GetBlobImage with the activity and this fragment.
     */
    private void checkUpdate() {
        new GetBlobImage(activity,this).execute();
    }

    /**
     * Asks for storage read and write permissions under request code 101, then loads the first
     * page for the given type. size is the DAO offset for the unfiltered query, while search
     * results always start from slice 0.
     */
    private void checkPermision(int size, String type) {
        new AskPermission.Builder(activity).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).setCallback(new PermissionCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (requestCode == 101) {
                    // The type parameter shadows the field, so the field is written explicitly,
                    // and only after a grant.
                    GallaryFragment.this.type = type;
                    permissionFlag = true;
                    uploadImageList.clear();
                    uploadImageHashMap = new HashMap<>();
                    lastSize = 0;
                    getAllList.clear();
                    // With search text, the whole match list goes to getAllList. Without it, the
                    // DAO returns a page starting at size into uploadImageList.
                    if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                        if (type.equals("image")) {
                            getAllList = uploadImageDao.getDataFromPagingImageType(txt_search.getText().toString().trim(), "0");
                        } else if (type.equals("video")) {
                            getAllList = uploadImageDao.getDataFromPagingVideoType(txt_search.getText().toString().trim(), "0");
                        }
                    } else {
                        if (type.equals("image")) {
                            uploadImageList = uploadImageDao.getDataFromMimeTypeFolder(size, "0");
                        } else if (type.equals("video")) {
                            uploadImageList = uploadImageDao.getDataFromMimeTypeideoFolder(size, "0");
                        }
                    }
                    // Fewer than 20 matches are shown as they are. Otherwise pageFrom(0) gives the
                    // first 20, because lastSize was just reset.
                    if (getAllList.size() != 0) {
                        if (getAllList.size() < 20) {
                            uploadImageList = getAllList;
                        } else {
                            if (lastSize != getAllList.size()) {
                                uploadImageList = pageFrom(lastSize);
                            }
                        }
                        if (uploadImageList != null) {
                            if (uploadImageList != null && uploadImageList.size() > 0) {
                                // Advances the offset, adds new rows to the map by upload_id, and
                                // rebuilds the shown list from the map.
                                lastSize = lastSize + uploadImageList.size();
                                if (lastSize != 0) {
                                    for (UploadImage uploadImage : uploadImageList) {
                                        if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                                            uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                                        }
                                    }
                                    setAdpaterDatabase(true);
                                }
                                txt_no_sync.setVisibility(View.GONE);
                            }
                        }
                        removeFileNotExist();
                    } else {
                        lastSize = lastSize + uploadImageList.size();
                        if (uploadImageList != null && uploadImageList.size() > 0) {
                            if (lastSize != 0) {
                                for (UploadImage uploadImage : uploadImageList) {
                                    if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                                        uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                                    }

                                }
                                rev_photo_album.setVisibility(View.VISIBLE);
                                txt_no_sync.setVisibility(View.GONE);
                                setAdpaterDatabase(true);
                                removeFileNotExist();
                            }
                        } else {
                            // The empty message names search results when there is search text, or
                            // a plain empty gallery otherwise.
                            rev_photo_album.setVisibility(View.GONE);
                            txt_no_sync.setVisibility(View.VISIBLE);
                            if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                                if (type.equals("image")) {
                                    txt_no_sync.setText(R.string.gallary_photo_search);
                                } else if (type.equals("video")) {
                                    txt_no_sync.setText(R.string.gallary_video_search);
                                }
                            } else {
                                if (type.equals("image")) {
                                    txt_no_sync.setText("No photos available yet");
                                } else if (type.equals("video")) {
                                    txt_no_sync.setText("No videos available yet");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode) {
                // Nothing is loaded when permission is denied. The grid keeps whatever it showed.
                permissionFlag = false;
            }
        }).request(101);
    }

    /**
     * Binds the views, sets the images tab as selected, opens the DAOs and wires back-key and
     * swipe handling. This must happen before any loading method runs.
     */
    private void init() {
        // Permits all operations on the main thread, so the disk and DAO work done directly in UI
        // callbacks in this class is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        cons_serach = rootView.findViewById(R.id.cons_serach);
        cons_album = rootView.findViewById(R.id.cons_album);
        menu_icon = rootView.findViewById(R.id.menu_icon);
        Utils.visibleInvisibleView(cons_album, View.GONE);
        Utils.visibleInvisibleView(cons_serach, View.VISIBLE);
        more_item = rootView.findViewById(R.id.more_item);
        txt_more_count = rootView.findViewById(R.id.txt_more_count);
        img_delete = rootView.findViewById(R.id.img_delete);
        img_bottom_cancel = rootView.findViewById(R.id.img_bottom_cancel);
        img_album = rootView.findViewById(R.id.img_album);
        img_share = rootView.findViewById(R.id.img_share);
        img_download = rootView.findViewById(R.id.img_download);
        img_camera = rootView.findViewById(R.id.img_camera);
        view = rootView.findViewById(R.id.view);
        // Camera and download actions stay hidden in this screen.
        img_camera.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);
        rev_photo_album = rootView.findViewById(R.id.rev_photo_album);
        rev_photo_album.setNestedScrollingEnabled(false);
        swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
        progress = rootView.findViewById(R.id.progress);
        txt_no_sync = rootView.findViewById(R.id.txt_no_sync);
        btn_video = rootView.findViewById(R.id.btn_video);
        btn_image = rootView.findViewById(R.id.btn_image);
        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        // Initial tab styling marks the images tab as active, matching imageFlag = true below.
        view2.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
        view1.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        btn_image.setTypeface(typeface_bold);
        btn_video.setTypeface(typeface_regular);
        btn_image.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        btn_video.setTextColor(activity.getResources().getColor(R.color.white));
        txt_search = rootView.findViewById(R.id.txt_search);
        txt_search.setHint(R.string.search_gallary);
        videoFlag = false;
        imageFlag = true;
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        recentlyDao = DatabaseClient.getInstance(activity).getAppDataBase().recentlyDao();
        //initialize work manager instance
        if (mWorkManager == null) {
            mWorkManager = WorkManager.getInstance(activity);
        }
        // The root must hold focus for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back in selection mode only leaves the mode and reloads. Otherwise it is passed
                // on to the activity. Both cases consume the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (menuFlag) {
                        HomeScreenActivity.isGalleryAvailable = true;
                        clearData();
                        return true;
                    } else {
                        getActivity().onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });
        // A top swipe reloads the current tab from the first page. A bottom swipe appends the next
        // page. Both are ignored in selection mode, and the spinner is always hidden afterwards.
        swipeToRefresh.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                if (!menuFlag) {
                    if (imageFlag) {
                        type = "image";
                        callTopRefresh("image");
                    } else {
                        type = "video";
                        callTopRefresh("video");
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                if (!menuFlag) {
                    // The list is cleared before the query so that only the new page's rows are
                    // merged into the map below.
                    uploadImageList.clear();
                    getAllList.clear();
                    if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                        if (imageFlag) {
                            getAllList = uploadImageDao.getDataFromPagingImageType(txt_search.getText().toString().trim(), "0");
                        } else {
                            getAllList = uploadImageDao.getDataFromPagingVideoType(txt_search.getText().toString().trim(), "0");
                        }
                    } else {
                        if (imageFlag) {
                            // The DAO page starts at lastSize, the number of distinct rows already
                            // in the map.
                            uploadImageList = uploadImageDao.getDataFromMimeTypeFolder(lastSize, "0");
                        } else {
                            uploadImageList = uploadImageDao.getDataFromMimeTypeideoFolder(lastSize, "0");
                        }
                    }
                    if (getAllList.size() != 0) {
                        if (getAllList.size() < 20) {
                            uploadImageList = getAllList;
                        } else {
                            // Example with 45 matches: lastSize 20 gives pageFrom(20), rows 20 to
                            // 40. Once lastSize equals 45 nothing new is taken, and only the sizes
                            // are logged.
                            if (lastSize != getAllList.size()) {
                                uploadImageList = pageFrom(lastSize);
                            } else {
                                Utils.setLog("GallaryFragmentGETaLLsIZE", getAllList.size() + " " + lastSize);
                            }
                        }
                        if (uploadImageList != null && uploadImageList.size() > 0) {
                            lastSize = lastSize + uploadImageList.size();
                            if (lastSize != 0) {
                                for (UploadImage uploadImage : uploadImageList) {
                                    if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                                        uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                                    }
                                }
                                setAdpaterDatabase(true);
                            }
                        } else {
                            // Even with no new rows the list is rebuilt from the map, so
                            // everything already loaded stays on screen.
                            setAdpaterDatabase(true);
                        }
                        removeFileNotExist();
                    } else {
                        // Offset arithmetic for unfiltered paging. setAdpaterDatabase then resets
                        // lastSize to the map size, so duplicates do not push the offset past
                        // unseen rows.
                        lastSize = lastSize + uploadImageList.size();
                        if (lastSize != 0) {
                            for (UploadImage uploadImage : uploadImageList) {
                                if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                                    uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                                }
                            }
                            setAdpaterDatabase(true);
                        }
                        removeFileNotExist();
                    }
                }
            }
            swipeToRefresh.setRefreshing(false);
        });

        // Two vertical columns of a staggered grid.
        lm = new StiggredLayoutManagerWrapper(2, StaggeredGridLayoutManager.VERTICAL);
        rev_photo_album.setLayoutManager(lm);
        rev_photo_album.setHasFixedSize(true);
    }

    /**
     * Resets paging for a fresh first page. Clearing the list and notifying before dropping the
     * adapter stops the RecyclerView from drawing rows that no longer exist. Rows with missing
     * files are pruned before the permission-gated reload.
     */
    private void callTopRefresh(String type) {
        if (databaseAdapter != null && !uploadImageList.isEmpty()) {
            uploadImageList.clear();
            databaseAdapter.notifyDataSetChanged();
        }
        uploadImageHashMap = new HashMap<>();
        lastSize = 0;
        uploadImageList.clear();
        databaseAdapter = null;
        firstTimeLoaded = false;
        removeFileNotExist();
        checkPermision(0, type);
    }

    /**
     * Wires the click handlers and the search TextWatcher. Any change to the search text restarts
     * loading from the first page.
     */
    private void setListner() {
        menu_icon.setOnClickListener(this);
        img_bottom_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_album.setOnClickListener(this);
        btn_image.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Programmatic clears done by the menu icon are skipped through menuClick.
                // Otherwise the paging state is reset and the grid reloads: the current tab's rows
                // outside selection mode, or only synced rows inside it.
                if (!menuClick) {
                    databaseAdapter = null;
                    firstTimeLoaded = false;
                    uploadImageHashMap = new HashMap<>();
                    lastSize = 0;
                    uploadImageList.clear();
                    if (!menuFlag) {
                        if (imageFlag) {
                            type = "image";
                            checkPermision(0, "image");
                        } else {
                            type = "video";
                            checkPermision(0, "video");
                        }
                    } else {
                        getSyncingData(true);
                    }
                    // The filter runs only when the reload just built a new adapter. The list it
                    // filters already reflects the search text.
                    if (databaseAdapter != null) {
                        databaseAdapter.getFilter().filter(s.toString().trim());
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns a slice of at most 20 rows of getAllList starting at index, as a subList view backed
     * by that list. The first branch's end works out to getAllList.size(). Example with 45 rows:
     * index 0 gives 0 to 20, 20 gives 20 to 40, 40 gives 40 to 45.
     */
    public List<UploadImage> pageFrom(int index) {
        if (getAllList.size() - index < 20) {
            return getAllList.subList(index, ((getAllList.size() + index) - index));
        } else {
            return getAllList.subList(index, 20 + index);
        }
    }

    /**
     * With flag true, the shown list is rebuilt from the map values and lastSize becomes their
     * count. HashMap order is not meaningful, so setData sorts afterwards. With flag false, used
     * by selection mode, the list is shown as is. An empty list shows a dialog, falls back to all
     * rows and leaves selection mode.
     */
    private void setAdpaterDatabase(boolean flag) {
        if (flag) {
            arrayList = new ArrayList<>();
            if (uploadImageHashMap.entrySet().size() > 0) {
                for (Map.Entry<Integer, UploadImage> entry : uploadImageHashMap.entrySet()) {
                    arrayList.add(entry.getValue());
                }
            }
            lastSize = arrayList.size();
            uploadImageList.clear();
            uploadImageList = arrayList;
            setData();
        } else {
            if (uploadImageList.size() == 0) {
                rev_photo_album.setVisibility(View.GONE);
                if (imageFlag) {
                    Dialogs_Custom.OkDialog(activity, getString(R.string.no_sync_images_available));
                } else {
                    Dialogs_Custom.OkDialog(activity, getString(R.string.no_sync_video_available));
                }
                uploadImageList = uploadImageDao.getAllList();
                // distinct() drops duplicates as judged by UploadImage.equals. The cast relies on
                // the list Collectors.toList returns being an ArrayList.
                uploadImageList = (ArrayList<UploadImage>) uploadImageList.stream().distinct().collect(Collectors.toList());
                Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
                Utils.visibleInvisibleView(more_item, View.GONE);
                menuFlag = false;
                setData();
            } else {
                setData();
            }
        }
    }

    /**
     * Shows the grid with duplicates removed, sorted by timeStamp parsed as a long, so every row's
     * timeStamp must parse as a number. A new adapter is built only when none exists. Otherwise
     * the whole list is handed to addItemData.
     */
    private void setData() {
        rev_photo_album.setVisibility(View.VISIBLE);
        uploadImageList = (ArrayList<UploadImage>) uploadImageList.stream().distinct().collect(Collectors.toList());
        // Newest first
        Collections.sort(uploadImageList, (o1, o2) -> Long.compare(Long.parseLong(o2.timeStamp), Long.parseLong(o1.timeStamp)));
        // Each place in this class that nulls databaseAdapter also clears firstTimeLoaded, so a
        // null adapter leads to the branch that creates one.
        if (databaseAdapter == null) {
            if (!firstTimeLoaded) {
                // A new layout manager is attached together with the new adapter, so the grid
                // restarts from the top.
                lm = new StiggredLayoutManagerWrapper(2, StaggeredGridLayoutManager.VERTICAL);
                rev_photo_album.setLayoutManager(lm);
                rev_photo_album.setHasFixedSize(true);
                firstTimeLoaded = true;
                databaseAdapter = new SelectPhotoDatabaseAdapter(activity, uploadImageList, click);
                rev_photo_album.setAdapter(databaseAdapter);
            } else {
                databaseAdapter.notifyDataSetChanged();
            }
        } else {
            databaseAdapter.addItemData(uploadImageList);
            databaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads selection mode: rows with status "2", filtered by the search text when there is any.
     * Rows whose path matches imagePath are marked, using blob_url when the row has no local path.
     * The grid is then shown with the bottom bar and the adapter in selectable mode. When nothing
     * matches, the empty state names synced media.
     */
    private void getSyncingData(boolean fromSearch) {
        List<UploadImage> uploadImages = new ArrayList<>();
        if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
            // With search text but outside selection mode, no query runs, and the empty-state
            // branch below is taken.
            if (menuFlag) {
                if (imageFlag) {
                    uploadImages = uploadImageDao.getDataFromPagingImageStatus(txt_search.getText().toString().trim(), "2");
                } else {
                    uploadImages = uploadImageDao.getDataFromPagingVideoStatus(txt_search.getText().toString().trim(), "2");
                }
            }
        } else {
            if (imageFlag) {
                uploadImages = uploadImageDao.getStatusListImageType("2");
            } else {
                uploadImages = uploadImageDao.getStatusListVideoType("2");
            }
        }
        if (uploadImages != null && uploadImages.size() > 0) {
            rev_photo_album.setVisibility(View.VISIBLE);
            txt_no_sync.setVisibility(View.GONE);
            lastSize = 0;
            uploadImageHashMap.clear();
            uploadImageHashMap = new HashMap<>();
            uploadImageList = new ArrayList<>(uploadImages);
            uploadImageList = (ArrayList<UploadImage>) uploadImageList.stream().distinct().collect(Collectors.toList());
            // The menu icon resets imagePath to "" before calling this. A row is then only
            // premarked when its compared path is also empty.
            for (int a = 0; a < uploadImageList.size(); a++) {
                UploadImage uploadImage = uploadImageList.get(a);
                if (uploadImage.local_url.equals("")) {
                    if (uploadImage.blob_url.equals(imagePath)) {
                        uploadImage.selected = !uploadImage.selected;
                        selectList.add(uploadImage);
                        countImage(uploadImage);
                    } else {
                        uploadImage.selected = false;
                    }
                } else {
                    if (uploadImage.local_url.equals(imagePath)) {
                        uploadImage.selected = !uploadImage.selected;
                        countImage(uploadImage);
                        selectList.add(uploadImage);
                    }
                }
            }
            // Shows the list as loaded instead of rebuilding it from the map, and databaseAdapter
            // is set by setData before setEnable is called.
            setAdpaterDatabase(false);
            HomeScreenActivity.navigationView.setVisibility(View.GONE);
            Utils.visibleInvisibleView(more_item, View.VISIBLE);
            // With nothing preselected the actions are disabled and the overlay view is shown,
            // until the first pick.
            if (!imagePath.equals("")) {
                Utils.enableDisableView(more_item, true);
                Utils.visibleInvisibleView(view, View.GONE);
            } else {
                Utils.enableDisableView(more_item, false);
                Utils.visibleInvisibleView(view, View.VISIBLE);
                txt_more_count.setVisibility(View.VISIBLE);
                setBottomText(fromSearch);
            }
            databaseAdapter.setEnable(true);
            menuFlag = true;
            menuClick = false;
            // The counter restarts at 0 and the selection is dropped unless a bottom-bar action
            // was used, so every pick starts from an empty selection.
            count = 0;
            if (!bottomClick) {
                selectList.clear();
            }
            setBottomText(fromSearch);
        } else {
            rev_photo_album.setVisibility(View.GONE);
            txt_no_sync.setVisibility(View.VISIBLE);
            if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
                if (imageFlag) {
                    txt_no_sync.setText(R.string.gallary_photo_search);
                } else {
                    txt_no_sync.setText(R.string.gallary_video_search);
                }
            } else {
                if (imageFlag) {
                    txt_no_sync.setText("No sync photos available yet");
                } else {
                    txt_no_sync.setText("No sync videos available yet");
                }
            }
        }
    }

    /**
     * Adjusts count to match the item's new selected state, then refreshes the grid and the label.
     * When count returns to 0, callCountImage leaves selection mode.
     */
    private void countImage(UploadImage uploadImage) {
        if (count == 0) {
            count = 0;
        }
        if (uploadImage.selected) {
            count++;
            if (databaseAdapter != null) {
                databaseAdapter.notifyDataSetChanged();
            }
        } else {
            count--;
            uploadImage.selected = false;
            if (databaseAdapter != null) {
                databaseAdapter.notifyDataSetChanged();
            }
        }
        callCountImage();
    }

    /**
     * With no picks, the navigation bar returns, the actions are disabled, menuFlag is cleared and
     * the adapter stops accepting picks. Otherwise the label shows the count in bold.
     */
    private void callCountImage() {
        if (count == 0) {
            HomeScreenActivity.navigationView.setVisibility(View.VISIBLE);
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.enableDisableView(more_item, false);
            menuFlag = false;
            setBottomText(false);
            if (databaseAdapter != null) {
                databaseAdapter.setEnable(false);
            }
        } else {
            txt_more_count.setVisibility(View.VISIBLE);
            txt_more_count.setTypeface(typeface_bold);
            txt_more_count.setText(String.valueOf(count));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to the images tab: styles the tabs, sets the flags, leaves selection mode
            // if it is on, and reloads from the first page.
            case R.id.btn_image:
                view2.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
                view1.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                btn_image.setTypeface(typeface_bold);
                btn_video.setTypeface(typeface_regular);
                btn_image.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                btn_video.setTextColor(activity.getResources().getColor(R.color.white));
                videoFlag = false;
                imageFlag = true;
                if (menuFlag) {
                    clearData();
                }
                type = "image";
                callTopRefresh("image");
                break;
            // The video tab does not set the type field here. checkPermision sets it to "video"
            // once permission is granted.
            case R.id.btn_video:
                view2.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                view1.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
                btn_video.setTypeface(typeface_bold);
                btn_image.setTypeface(typeface_regular);
                btn_image.setTextColor(activity.getResources().getColor(R.color.white));
                btn_video.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                videoFlag = true;
                imageFlag = false;
                if (menuFlag) {
                    clearData();
                }
                callTopRefresh("video");
                break;
            // Toggles selection mode. Leaving it resets the label and reloads the normal grid.
            case R.id.menu_icon:
                if (menuFlag) {
                    txt_more_count.setText("0");
                    txt_more_count.setTypeface(typeface_bold);
                    moreFlag = false;
                    clearData();
                } else {
                    // Entering the mode: menuClick stops the search clear below from reloading
                    // through the TextWatcher, the adapter is dropped so getSyncingData builds one
                    // in selectable mode, and server ids are requested so a later delete knows
                    // which items the backend holds.
                    menuClick = true;
                    txt_search.setText("");
                    moreFlag = true;
                    stoptimertask();
                    databaseAdapter = null;
                    firstTimeLoaded = false;
                    imagePath = "";
                    getSyncingData(false);
                    stoptimertask();
                    getSyncImagesAPI();
                }
                break;
            case R.id.img_bottom_cancel:
                clearData();
                break;
            case R.id.img_camera:
                bottomClick = true;
                // The picker is started on the activity, so its result is delivered to the
                // activity, not to this fragment.
                ImagePicker.cameraOnly().start(activity);
                break;
            case R.id.img_share: {
                bottomClick = true;
                menuFlag = false;
                // The selection is copied before the dialog, so later clearing of selectList does
                // not empty what is being shared.
                ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>(selectList);
                if (uploadImageArrayList.size() > 0) {
                    Utils.setShareDialog(activity, getActivity().getResources().getString(R.string.share),
                            getActivity().getResources().getString(R.string.first_message)
                            , getActivity().getResources().getString(R.string.second_message), (code, obj, key) -> {
                                // Dialog codes: 0 opens the group share screen for result 502, 1
                                // shares outside the app through ShareData, and -1 just redraws
                                // the grid.
                                if (code == 0) {
                                    Intent backIntent = new Intent(activity, ShowShareGroupList.class);
                                    backIntent.putExtra("SHARE", true);
                                    backIntent.putExtra("uploadImage", uploadImageArrayList);
                                    backIntent.putExtra("share", "share");
                                    backIntent.putExtra("share_sync", true);
                                    startActivityForResult(backIntent, 502);
                                    AnimUtils.activityenterAnim(activity);
                                } else if (code == -1) {
                                    databaseAdapter.notifyDataSetChanged();
                                } else if (code == 1) {
                                    shareData(uploadImageArrayList);
                                }
                            });
                } else {
                    new DialogToast(activity, "Select atleast one image").show();
                }
                break;
            }
            case R.id.img_delete:
                bottomClick = true;
                // Only a confirmed dialog (code 0) starts deletion. The overlay and disabled bar
                // block further taps while it runs.
                Utils.alertDialog(activity, getResources().getString(R.string.home_screen_delete_item), (code, obje, key) -> {
                    if (code == 0) {
                        deleteBlobData();
                        Utils.visibleInvisibleView(view, View.VISIBLE);
                        Utils.enableDisableView(more_item, false);
                    }
                });
                break;
            case R.id.img_album: {
                bottomClick = true;
                ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>(selectList);
                if (uploadImageArrayList.size() > 0) {
                    // Code 0 adds to an existing album and code 1 creates a new one, both with
                    // request 501. -1 redraws the grid.
                    Utils.singleSelectionDialog(activity, (code, obj, key) -> {
                        if (code == 0) {
                            Intent intent = new Intent(activity, ShowCreateAlbumList.class);
                            intent.putExtra("uploadImage", uploadImageArrayList);
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (code == 1) {
                            Intent intent = new Intent(activity, CreateAlbumActivity.class);
                            intent.putExtra("uploadImage", uploadImageArrayList);
                            intent.putExtra("new_album", "1");
                            startActivityForResult(intent, 501);
                            AnimUtils.activityenterAnim(activity);
                        } else if (code == -1) {
                            databaseAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    new DialogToast(activity, "Select atleast one image").show();
                }
                break;
            }
        }
    }

    /**
     * Runs the blob upload for one row on a pool thread. Any exception is logged and the task is
     * cancelled, which logs again in onCancelled.
     */
    @SuppressLint("StaticFieldLeak")
    private class uploaData extends AsyncTask<Void, Void, Void> {

        private Context context;
        private int upload_id;
        private String local_url;

        public uploaData(Context context, int upload_id, String local_url) {
            this.context = context;
            this.upload_id = upload_id;
            this.local_url = local_url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                uploadFavoriteData(context, upload_id, local_url);
            } catch (Exception e) {
                Utils.setLog(TAG, e.getMessage());
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.setLog(TAG, "Exception");
        }
    }

    /**
     * Puts the "select photo" or "select video" prompt in the bottom label, in the regular font,
     * according to the current tab.
     */
    private void setBottomText(boolean isSearch) {
        if (imageFlag) {
            if (menuFlag && !isSearch) {
                new DialogToast(activity, getString(R.string.sync_photo));
            }
            txt_more_count.setTypeface(typeface_regular);
            txt_more_count.setText(getString(R.string.select_photo));
        } else {
            if (menuFlag && !isSearch) {
                new DialogToast(activity, getString(R.string.sync_video));
            }
            txt_more_count.setTypeface(typeface_regular);
            txt_more_count.setText(getString(R.string.select_video));
        }
    }

    private void shareData(ArrayList<UploadImage> uploadImageArrayList) {
        new ShareData(uploadImageArrayList).execute();
    }

    /**
     * Leaves selection mode and reloads the first page of the current tab straight from the DAO,
     * without asking for permission again. The search clear can also fire the TextWatcher.
     * uploadImageHashMap is not reset here, so rows already in it stay in the rebuilt list. The
     * timer is restarted.
     */
    private void clearData() {
        Utils.hideSoftKeyboard(rootView, activity);
        stoptimertask();
        selectList.clear();
        selectList = new ArrayList<>();
        txt_search.setText("");
        menuFlag = false;
        uploadImageList.clear();
        uploadImageList = new ArrayList<>();
        databaseAdapter = null;
        firstTimeLoaded = false;
        count = 0;
        callCountImage();
        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
        Utils.visibleInvisibleView(more_item, View.GONE);
        lastSize = 0;
        if (imageFlag) {
            uploadImageList = uploadImageDao.getDataFromMimeTypeFolder(0, "0");
        } else {
            uploadImageList = uploadImageDao.getDataFromMimeTypeideoFolder(0, "0");
        }
        lastSize = lastSize + uploadImageList.size();
        if (lastSize != 0) {
            for (UploadImage uploadImage : uploadImageList) {
                if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                    uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                }
            }
            rev_photo_album.setVisibility(View.VISIBLE);
            setAdpaterDatabase(true);
        }
        startTimer();
    }

    /**
     * Keeps only the selected items whose imageId is in imageIdList and sends those ids to the
     * delete API. With none, it goes straight to deleteData. Example: selected ids 5 and 9 against
     * server ids [9, 12] send [9]. deleteSync later removes blobs and rows for the whole
     * selection.
     */
    private void deleteBlobData() {
        uploadImageList = selectList;
        ArrayList<UploadImage> uploadImages = new ArrayList<>();
        JSONArray imageIds = new JSONArray();
        for (UploadImage uploadImage : selectList) {
            for (int imageId : imageIdList) {
                if (uploadImage.imageId == imageId) {
                    Utils.setLog(TAG, String.valueOf(uploadImage.imageId));
                    uploadImages.add(uploadImage);
                    imageIds.put(uploadImage.imageId);
                }
            }
        }
        uploadImageList = uploadImages;
        HomeScreenActivity.monthViewModelArrayList.clear();
        if (uploadImageList.size() > 0) {
            deleteImagesAPI(imageIds);
        } else
            deleteData();
    }

    /**
     * Resets all selection and paging state and reloads the first page of the current tab, with
     * the search text applied, then restarts the timer. It is posted from deleteSync once blob and
     * row deletion has finished.
     */
    public void notifyData() {
        selectList.clear();
        selectList = new ArrayList<>();
        stoptimertask();
        uploadImageList.clear();
        databaseAdapter = null;
        firstTimeLoaded = false;
        lastSize = 0;
        count = 0;
        uploadImageHashMap = new HashMap<>();
        getAllList.clear();
        if (!txt_search.getText().toString().trim().equalsIgnoreCase("")) {
            if (imageFlag) {
                getAllList = uploadImageDao.getDataFromPagingImageType(txt_search.getText().toString().trim(), "0");
            } else {
                getAllList = uploadImageDao.getDataFromPagingVideoType(txt_search.getText().toString().trim(), "0");
            }
        } else {
            if (imageFlag) {
                uploadImageList = uploadImageDao.getDataFromMimeTypeFolder(lastSize, "0");
            } else {
                uploadImageList = uploadImageDao.getDataFromMimeTypeideoFolder(lastSize, "0");
            }
        }
        if (getAllList.size() != 0) {
            // Here exactly 20 matches are used whole, while the other loaders slice them through
            // pageFrom(0). Both give the same 20 rows.
            if (getAllList.size() <= 20) {
                uploadImageList = getAllList;
            } else {
                if (lastSize != getAllList.size()) {
                    uploadImageList = pageFrom(lastSize);
                }
            }
            if (uploadImageList != null) {
                if (uploadImageList != null && uploadImageList.size() > 0) {
                    lastSize = lastSize + uploadImageList.size();
                    if (lastSize != 0) {
                        for (UploadImage uploadImage : uploadImageList) {
                            if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                                uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                            }
                        }
                        rev_photo_album.setVisibility(View.VISIBLE);
                        txt_no_sync.setVisibility(View.GONE);
                        setAdpaterDatabase(true);
                    }
                }
            }
        } else {
            if (uploadImageList != null && uploadImageList.size() > 0) {
                lastSize = lastSize + uploadImageList.size();
                if (lastSize != 0) {
                    for (UploadImage uploadImage : uploadImageList) {
                        if (!uploadImageHashMap.containsKey(uploadImage.upload_id)) {
                            uploadImageHashMap.put(uploadImage.upload_id, uploadImage);
                        }
                    }
                    rev_photo_album.setVisibility(View.VISIBLE);
                    txt_no_sync.setVisibility(View.GONE);
                    setAdpaterDatabase(true);
                }
            } else {
                // Unlike checkPermision, the empty message here does not depend on the search
                // text.
                rev_photo_album.setVisibility(View.GONE);
                txt_no_sync.setVisibility(View.VISIBLE);
                if (imageFlag) {
                    txt_no_sync.setText("No photos available yet");
                } else {
                    txt_no_sync.setText("No videos available yet");
                }
            }
        }
        startTimer();
    }

    /**
     * Cancels any running timer first, so at most one Timer is ever active. A fresh TimerTask is
     * built because a TimerTask cannot be scheduled a second time.
     */
    private void startTimer() {
        stoptimertask();
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 5000ms the TimerTask will run every 15000ms
        timer.schedule(timerTask, 5000, 15000);
    }

    /**
     * it sets the timer to stop
     */
    private void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled Timer cannot be reused, so the reference is dropped and startTimer
            // creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {

        // Runs on the Timer's own thread and hands each tick to the handler, keeping anything done
        // per tick on the handler's thread.
        timerTask = new TimerTask() {
            public void run() {
                // Posts an empty tick to the UI thread
                timerTaskHandler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        };
    }

    /**
     * Drops rows that were never uploaded (empty blob_url) and whose local file is gone, from both
     * the list and the database. Iterating from the end keeps the remaining indices valid while
     * removing, and the adapter is told the position before the row disappears.
     */
    private void removeFileNotExist() {
        if (uploadImageList != null && uploadImageList.size() > 0) {
            for (int i = uploadImageList.size() - 1; i >= 0; i--) {
                UploadImage uploadImage = uploadImageList.get(i);
                if (uploadImage.blob_url.equalsIgnoreCase("")) {
                    if (!(new File(uploadImage.local_url)).exists()) {
                        if (databaseAdapter != null) {
                            databaseAdapter.notifyItemRemoved(i);
                        }
                        uploadImageList.remove(i);
                        uploadImageDao.deleteData(uploadImage.upload_id);
                    }
                }
            }
        }
    }

    /**
     * Sends the user id, encrypted as a JSON string under the single key "data". If encryption
     * throws, the request is still sent with whatever the outer object holds. Offline, only a
     * toast is shown.
     */
    private void getImagesAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectEncrypt = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObjectEncrypt.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetImagesAPI getImagesAPI = new GetImagesAPI(activity, jsonObjectEncrypt, responseListener);
            getImagesAPI.execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Same envelope as getImagesAPI, with the server image ids added under "images". The response
     * goes to the TAG_DELETE_IMAGES branch.
     */
    private void deleteImagesAPI(JSONArray image_ids) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectEncrypt = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("images", image_ids);
                jsonObjectEncrypt.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
                Utils.hideProgress();
            }
            DeleteImagesAPI getImagesAPI = new DeleteImagesAPI(activity, jsonObjectEncrypt, responseListener);
            getImagesAPI.execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Registers a blob that is already uploaded with the backend. It uses the first row for
     * local_url that has both a blob_url and a creation_time. The "uploading" notification is
     * posted and notificationFlag is raised before anything else, and blobURL is stored so the
     * response can update the matching rows.
     */
    private void saveImagesAPI(boolean isProgress, String local_url) {
        if (activity == null) {
            activity = (Activity) getContext();
        }
        if (Utils.isOnline(activity)) {
            notificationFlag = true;
            setNotification(activity);
            List<UploadImage> uploadImages = uploadImageDao.checkUploadImage(local_url);
            if (uploadImages != null && uploadImages.size() > 0) {
                UploadImage uploadImage = null;
                for (int i = 0; i < uploadImages.size(); i++) {
                    if (!uploadImages.get(i).blob_url.equals("") && !uploadImages.get(i).creation_time.equals("")) {
                        uploadImage = uploadImages.get(i);
                        break;
                    }
                }
                // When no row qualifies, only the progress is hidden, so the notification stays
                // and manualSync is not reset here.
                if (uploadImage != null) {
                    if (!uploadImage.blob_url.equals("")) {
                        if (isProgress) {
                            Utils.showProgress(getActivity());
                        }
                        blobURL = "";
                        blobURL = uploadImage.blob_url;
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObjectEncrypt = new JSONObject();
                        try {
                            jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                            jsonObject.put("image_url", uploadImage.blob_url);
                            if (uploadImage.mimeType == null) {
                                jsonObject.put("mimeType", "");
                            } else {
                                jsonObject.put("mimeType", uploadImage.mimeType);
                            }
                            if (uploadImage.timeStamp == null) {
                                jsonObject.put("date", "");
                            } else {
                                if (!uploadImage.timeStamp.equals("")) {
                                    // timeStamp is epoch milliseconds, formatted in the device's
                                    // default time zone. Example: 0 becomes 1970-01-01 00:00:00 on
                                    // a UTC device.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(Long.parseLong(uploadImage.timeStamp));
                                    String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
                                    jsonObject.put("date", date);
                                } else
                                    jsonObject.put("date", "");
                            }
                            // Without a stored size, the file length is sent in whole kilobytes.
                            // Example: 2,048,000 bytes becomes "2000".
                            if (uploadImage.size == null) {
                                File file = new File(uploadImage.local_url);
                                long fileSize = file.length() / 1024;
                                jsonObject.put("size", String.valueOf(fileSize));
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
                            // Missing optional fields are sent as empty strings, but display_name
                            // is sent as stored.
                            jsonObject.put("display_name", uploadImage.album_name);
                            if (uploadImage.description == null) {
                                jsonObject.put("description", "");
                            } else {
                                jsonObject.put("description", uploadImage.description);
                            }
                            jsonObjectEncrypt.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SaveSingleImagesAPI getImagesAPI = new SaveSingleImagesAPI(activity, jsonObjectEncrypt, responseListener);
                        getImagesAPI.execute();
                    }
                } else {
                    Utils.hideProgress();
                }
            }
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Requests the server's image ids for this user. The TAG_GET_IMAGE_ID branch stores them in
     * imageIdList for deleteBlobData.
     */
    private void getSyncImagesAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectEncrypt = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObjectEncrypt.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetImagesIdAPI getImagesAPI = new GetImagesIdAPI(activity, jsonObjectEncrypt, responseListener);
            getImagesAPI.execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Runs on the uploaData worker thread. It prepares the container, uploads the file, marks the
     * row as uploaded and then hands the backend registration to the main thread. It expects
     * setNotification1 to have set notificationManager, because the failure paths cancel
     * notification 0 through it.
     */
    private void uploadFavoriteData(Context context, int upload_id, String local_url) {
        String userContainerName = Pref.getValue(context, "CONTAINER_NAME", "");
        try {
            if (userContainerName.equals("")) {
                userContainerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", userContainerName);
            }
            blobClient = CloudStorageAccount.parse(AZURE_CONFIGURATION).createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(userContainerName);
            Pref.setValue(context, "CONTAINER_NAME", userContainerName);
            // The container is created when missing and given blob-level public read access, so
            // the stored blob URI can be opened without credentials.
            container.createIfNotExists();
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);
            File file = new File(local_url);
            String uploadItem = file.getName();
            // The blob is named after the file name alone, so two files with the same name map to
            // the same blob.
            CloudBlockBlob blob = container.getBlockBlobReference(uploadItem);
            // With the limit flag set in prefs, nothing is uploaded and only the limit dialog is
            // posted to the main thread.
            if (!Pref.getValue(context, "PREF_LIMIT_EXCEED", false)) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    // WatchingInputStream reports bytes read through onAdvance. The stream is
                    // closed by try-with-resources even if the upload throws.
                    blob.upload(new WatchingInputStream(fis, this), file.length());
                }
                // The upload time is stored as a UTC string in "yyyy-MM-dd HH:mm:ss" form,
                // together with status "1", the blob name and the blob URI.
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateISO8 = simpleDateFormat.format(date);
                int updateBlob = uploadImageDao.updateGallaryImage(upload_id, uploadItem, "1", blob.getUri().toString(), dateISO8);
                if (updateBlob > 0) {
                    Utils.setLog(TAG, String.valueOf(updateBlob));
                }
                // saveImagesAPI touches views and dialogs, so it is posted to the main looper
                // instead of being called from this worker thread.
                new Handler(context.getMainLooper()).post(() -> saveImagesAPI(false, local_url));
            } else {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    public void run() {
                        setDialog(getActivity());
                    }
                });
            }
        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            // On any failure, manual sync is unblocked and the upload notification is removed. The
            // row keeps its earlier status.
            Utils.setLog(TAG, e.getMessage());
            manualSync = false;
            notificationManager.cancel(0);
        } catch (StorageException e) {
            Utils.setLog(TAG, e.getMessage());
            manualSync = false;
            notificationManager.cancel(0);
        }
    }

    /**
     * Shows the storage-limit message, built from two string resources around the number 2. Its
     * callback does nothing.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setDialog(Activity activity) {
        Dialogs_Custom.OkDialog(activity, activity.getResources().getString(R.string.limit) + " " + 2 + activity.getResources().getString(R.string.limit1), (code, o, key) -> {
        });
    }

    public void updateUi(Context context, int code, String msg) {

    }


    /**
     * Builds the share list off the main thread. Existing local files become content URIs, while
     * rows with no usable local file are fetched from blob_url as bitmaps and saved locally. A
     * chooser for ACTION_SEND_MULTIPLE is then opened.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {

        private ArrayList<UploadImage> uploadImageArrayList;
        private ArrayList<Uri> files = new ArrayList<Uri>();
        private ArrayList<String> stringArrayList = new ArrayList<String>();

        public ShareData(ArrayList<UploadImage> uploadImageArrayList) {
            this.uploadImageArrayList = uploadImageArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < uploadImageArrayList.size(); i++) {
                    if (uploadImageArrayList.get(i).local_url.equals("")) {
                        stringArrayList.add(uploadImageArrayList.get(i).blob_url);
                    } else {
                        File file = new File(uploadImageArrayList.get(i).local_url);
                        if (file.exists()) {
                            Uri imageUri = null;
                            if (Build.VERSION.SDK_INT >= 24) {
                                imageUri = FileProvider.getUriForFile(
                                        getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                            } else {
                                imageUri = Uri.fromFile(file);
                            }
                            files.add(imageUri);
                        } else {
                            stringArrayList.add(uploadImageArrayList.get(i).blob_url);
                        }
                    }
                }
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        Bitmap bitmap = Utils.getBitmapFromURL(stringArrayList.get(i));
                        Uri uri_from_bitmap = Utils.getLocalBitmapUri(getActivity(), bitmap);
                        files.add(uri_from_bitmap);
                    }
                }
            } catch (Exception e) {
                Utils.setLog(TAG, e.getMessage());
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utils.hideProgress();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
            // The wildcard type lets images and videos be shared together in one send.
            shareIntent.setType("*/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(shareIntent, getActivity().getResources().getString(R.string.share)));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.setLog(TAG, "Exception.");
            Utils.hideProgress();
        }
    }

    /**
     * After the album screen (501) or group share screen (502) returns, whatever its result code,
     * selection mode is left and the grid reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501 || requestCode == 502) {
            clearData();
        }
    }

    /**
     * Called from the upload thread while the stream is read. When current equals total the ratio
     * is exactly 1.0 and notification 0 is cancelled. Example: 512 of 1024 logs 0.5. With total 0
     * the ratio is NaN, so nothing is cancelled.
     */
    @Override
    public void onAdvance(long current, long total) {
        Double d = (double) current / total;
        if (d == 1.0) {
            if (activity == null) {
                activity = (Activity) getContext();
            }
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }
        Utils.setLog(TAG, String.valueOf(d));
    }

    /**
     * Posts notification id 0, so each call replaces the previous upload notification. With
     * notificationFlag set it reads "uploading". Otherwise the text is the current type followed
     * by "uploaded", and the flag stays false. The channel id is the app name string, and the
     * channel is created on API 26 and above.
     */
    private void setNotification(Context context) {
        if (context == null) {
            context = getContext();
        }
        if (notificationFlag) {
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Only devices below API 21 take the second branch, which skips setColor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setVibrate(new long[]{0L})
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setVibrate(new long[]{0L})
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }

        } else {
            notificationFlag = false;
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type.concat(" ").concat(getResources().getString(R.string.image_uploaded)))
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setWhen(Utils.getTimeMilliSec())
                        .setVibrate(new long[]{0L})
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type.concat(" ").concat(getResources().getString(R.string.image_uploaded)))
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }

    /**
     * Posts the silent "uploading" notification for a manual sync, with the sound set to null,
     * under the same id 0 that the later "uploaded" one replaces. It does nothing unless
     * notificationFlag1 is set. It also sets notificationManager, which uploadFavoriteData's
     * failure paths use.
     */
    private void setNotification1(Context context) {
        if (context == null) {
            context = getContext();
        }
        if (notificationFlag1) {
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type.concat(" ").concat(getResources().getString(R.string.image_uploading)))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String CHANNEL_ID = getString(R.string.app_name);
                CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type.concat(" ").concat(getResources().getString(R.string.image_uploading)))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{0L})
                        .setContentIntent(pendingIntent);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance1);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }
}

/*
 * Lets the user pick one or more of their groups and share photos to each of them as a post.
 * onCreate sets up the views, reads the intent extras that say what is being shared, and loads the
 * user's groups. Each server call sends a JSON payload encrypted under a single "data" key, and
 * every reply comes back through the one responseListener, which branches on the reply's tag.
 * Selected groups collect in groupListBeanArrayList1. The action button either creates one post
 * per selected group at once or, for local files, uploads each file to Azure blob storage on a
 * background thread, registers it with the server and only then posts it. Successful post replies
 * are counted against the number of selected groups before the screen closes with RESULT_OK;
 * leaving by back returns result code 102 instead.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.homescreen.group.ShareGroupAdapter;
import com.cloud.fotodust.api.AlbumDetailsAPI;
import com.cloud.fotodust.api.CreatePostAPI;
import com.cloud.fotodust.api.GetGroupLstAPI;
import com.cloud.fotodust.api.SaveSingleImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteSyncImage;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowShareGroupList extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowShareGroupList";
    /**
     * This instance typed as Activity, so that listeners, dialogs and API helpers created inside
     * callbacks and lambdas can be handed the screen directly.
     */
    private Activity activity = ShowShareGroupList.this;
    private ConstraintLayout cons_back, cons_serach, cons_album, cons_membe;
    private ImageView back_icon, img_cancel;
    private RecyclerView rev_member_list;
    private TextView txt_count, txt_new_album, txt_create_post, txt_save;
    /**
     * Set to the group of the last row toggled and reset to 0 on any unselect, so it records only
     * the most recent tap. The posting loops read each selected bean's own group_id instead.
     */
    private int groupId;
    /**
     * Only decides the button label in getBundle: "Share" when true, "Save" when false.
     */
    private boolean share = false;
    /**
     * When true, the group saved under PREF_GROUP_ID is dropped from the loaded list, and tapping
     * the button posts straight from uploadImageList without uploading.
     */
    private boolean group = false;
    /**
     * Picks the text of setNotification: true shows the "uploading" text, false shows the
     * "uploaded" text. It is raised only for files above the size limit, so only those get both
     * notifications.
     */
    private boolean notificationFlag = false;
    private boolean share_sync = false;
    /**
     * Picks the text of setNotificationShare: true while posts created after an upload are in
     * flight, false once the last of them has succeeded.
     */
    private boolean postFlag = false;
    private boolean from_show_month = false;
    /**
     * Becomes true after the first successful blob upload, and from then on createPostAPI and
     * saveImagesAPI skip the blocking progress dialog. By that point the work runs behind the
     * notification.
     */
    private boolean backgroundFlag = false;
    private EditText txt_member_search;
    private ArrayList<GroupListBean> groupListBeanArrayList = new ArrayList<>();
    private ArrayList<PostImageBean> postImageBeanArrayList = new ArrayList<>();
    private TextView txt_no_list;
    /**
     * image_id and album_blob_url_id are single-image fallbacks read by createPostAPI when no list
     * supplies ids. count is the number of successful TAG_CREATE_POST replies seen since the group
     * list last loaded.
     */
    private int image_id = 0, album_blob_url_id = 0, count = 0;
    /**
     * shareGallery equal to "share" makes createPostAPI take ids from the list passed to it. type
     * holds "image" or "video" for the notification text.
     */
    private String shareGallery = "", type = "";
    private ShareGroupAdapter shareGroupAdapter;
    private ArrayList<AlbumList> albumListArrayList = new ArrayList<>();
    /**
     * The groups currently selected, in the order they were picked. Its size is the number of post
     * replies that must succeed before the screen closes.
     */
    private ArrayList<GroupListBean> groupListBeanArrayList1 = new ArrayList<>();
    /**
     * Static, so it outlives this screen and is shared by every instance; getBundle replaces it
     * with a fresh list on each start. Album detail replies are appended to it.
     */
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    private ArrayList<UploadImage> recentlyViewList = new ArrayList<>();
    private ArrayList<FavouriteBean> favouriteBeanArrayList = new ArrayList<>();
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * The row whose save request is in flight. It is read when the TAG_SAVE_SINGLE_IMAGE reply
     * arrives, so saveImagesAPI puts back the matching row just before forwarding that reply.
     */
    private UploadImage uploadImage;
    private UploadImageDao uploadImageDao;
    /**
     * Taken from the "uploadImage" extra; it stays null when the extra is absent.
     */
    private ArrayList<UploadImage> uploadImageList;

    /**
     * One listener for all four request types. Each case first compares code with
     * Config.API_SUCCESS and treats any other code as failure.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int code, Object response) {
            switch (tag) {
                // One request is sent per selected album, so the image lists from several replies
                // are appended in whatever order the replies arrive.
                case "TAG_ALBUM_DETAILS":
                    if (code == Config.API_SUCCESS) {
                        monthViewModelArrayList.addAll((ArrayList<MonthViewModel>) response);
                    } else {
                        new DialogToast(activity, response).show();
                    }
                    break;
                // One reply comes back per selected group. Every success raises count, and only
                // the reply that brings count up to the number of selected groups finishes the
                // screen. For example, with three groups selected, the third success closes it.
                case "TAG_CREATE_POST":
                    if (code == Config.API_SUCCESS) {
                        Utils.setLog(TAG, response.toString());
                        // The reset here only happens when count is already 0; the real reset
                        // happens when the group list loads.
                        if (count == 0) {
                            count = 0;
                        }
                        count++;
                        // A failed reply does not raise count, so after any failure this test
                        // never passes and the screen stays open with the button enabled again.
                        if (groupListBeanArrayList1.size() == count) {
                            // postFlag is set only on the upload path. Clearing it before the call
                            // makes setNotificationShare replace notification 0 with the "Post
                            // shared" text.
                            if (postFlag) {
                                postFlag = false;
                                setNotificationShare();
                            }
                            Utils.hideProgress();
                            if (!isFinishing()) {
                                new DialogToast(activity, "Post shared successfully").show();
                            }
                            // Waits 2000 ms so the success toast can be read before the screen
                            // closes and returns RESULT_OK with an empty Intent.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    txt_create_post.setEnabled(true);
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    AnimUtils.activityexitAnim(activity);
                                }
                            }, 2000);
                        }
                    } else {
                        // Re-enabling lets the user tap again after a failure. The other groups'
                        // requests may still be running, and their successes keep adding to count.
                        txt_create_post.setEnabled(true);
                        if (!isFinishing()) {
                            new DialogToast(activity, response).show();
                        }
                        Utils.hideProgress();
                    }
                    break;
                // Resetting count here keeps post replies from an earlier selection from counting
                // toward the next one.
                case "TAG_GET_GROUP_LIST":
                    if (code == Config.API_SUCCESS) {
                        Utils.setLog(TAG, response.toString());
                        count = 0;
                        groupListBeanArrayList = (ArrayList<GroupListBean>) response;
                        if (groupListBeanArrayList != null && groupListBeanArrayList.size() > 0) {
                            rev_member_list.setVisibility(View.VISIBLE);
                            txt_no_list.setVisibility(View.GONE);
                            // In group mode the current group, stored under PREF_GROUP_ID, is
                            // taken out so the user shares only to other groups. Iterator.remove
                            // is used because removing through the list during a for-each loop
                            // throws ConcurrentModificationException.
                            if (group) {
                                Iterator<GroupListBean> iterator = groupListBeanArrayList.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().group_id == Pref.getValue(activity, "PREF_GROUP_ID", 0)) {
                                        iterator.remove();
                                    }
                                }
                                // If the current group was the only one, the empty-state text
                                // shows and no adapter is created.
                                if (groupListBeanArrayList.size() == 0) {
                                    rev_member_list.setVisibility(View.GONE);
                                    txt_no_list.setVisibility(View.VISIBLE);
                                    txt_no_list.setText(R.string.no_group_data);
                                    Utils.hideProgress();
                                } else {
                                    setAdapter();
                                }
                            } else {
                                setAdapter();
                            }
                        } else {
                            // An empty or missing list shows the empty-state text and keeps the
                            // action button hidden, because only setAdapter shows it.
                            rev_member_list.setVisibility(View.GONE);
                            txt_no_list.setVisibility(View.VISIBLE);
                            txt_no_list.setText(R.string.no_group_data);
                            Utils.hideProgress();
                        }
                    } else {
                        // On failure the server's message is shown and the list stays empty, so
                        // search filtering stays inert.
                        new DialogToast(activity, response).show();
                        Utils.hideProgress();
                    }
                    break;
                // The reply is a string: "0" means the server did not keep the image, and anything
                // else is the new server image id.
                case "TAG_SAVE_SINGLE_IMAGE":
                    if (code == Config.API_SUCCESS) {
                        Log.e(tag, response.toString());
                        String res = (String) response;
                        // On "0" the row's blob status becomes "0" with image id 0,
                        // DeleteSyncImage runs for that blob URL, and no post is created for this
                        // file.
                        if (res.equalsIgnoreCase("0")) {
                            Utils.hideProgress();
                            uploadImageDao.updateBlobStatus("0", 0L, uploadImage.blob_url, "1");
                            DeleteSyncImage deleteSyncImage = new DeleteSyncImage(activity, uploadImage.blob_url);
                            deleteSyncImage.execute();
                        } else {
                            Utils.hideProgress();
                            Long imageId = Long.valueOf(res);
                            int blobId = Integer.parseInt(res);
                            // The row is marked status "2" with the new id, and group posts follow
                            // only when the DAO returns a positive count.
                            int res_blob_url = uploadImageDao.updateBlobStatus("2", imageId, uploadImage.blob_url, "1");
                            ArrayList<UploadImage> subUploadImageList = new ArrayList<>();
                            if (res_blob_url > 0) {
                                // Copies the in-memory entries matching this row's upload_id into
                                // a new list and stamps each with status "2" and the new id. When
                                // shareGallery is "share", createPostAPI sends these ids.
                                for (int i = 0; i < uploadImageList.size(); i++) {
                                    if (uploadImageList.get(i).upload_id == uploadImage.upload_id) {
                                        uploadImageList.get(i).status = "2";
                                        uploadImageList.get(i).imageId = imageId;
                                        subUploadImageList.add(uploadImageList.get(i));
                                    }
                                }
                                if (groupListBeanArrayList1 != null && groupListBeanArrayList1.size() > 0) {
                                    // Raising postFlag first makes setNotificationShare show "Post
                                    // sharing" on notification 0, replacing any upload notice.
                                    postFlag = true;
                                    setNotificationShare();
                                    for (GroupListBean groupListBean : groupListBeanArrayList1) {
                                        // One createPostAPI call per selected group, all fed the
                                        // same sub-list. The button stays disabled until replies
                                        // come back.
                                        txt_create_post.setEnabled(false);
                                        createPostAPI(groupListBean.group_id, subUploadImageList);
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.hideProgress();
                        Log.e(TAG, response.toString());
                    }
                    break;
            }
        }
    };

    /**
     * The order matters. init must run first because it creates the DAO and the views that
     * getBundle relabels, and the group list is requested only after the extras have set the group
     * flag that filters its reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_share_group_list);
        init();
        getBundle();
        setListner();
        getGroupListAPI();
    }

    /**
     * Finds the views and hides the search bar, the new-album label and the action button. The
     * button becomes visible only once setAdapter has a list to show.
     */
    private void init() {
        cons_serach = findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        cons_back = findViewById(R.id.cons_back);
        back_icon = findViewById(R.id.back_icon);
        img_cancel = findViewById(R.id.img_cancel);
        txt_count = findViewById(R.id.txt_count);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_create_post = findViewById(R.id.txt_create_post);
        txt_save = findViewById(R.id.txt_save);
        cons_back.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        txt_new_album.setVisibility(View.GONE);
        back_icon.setVisibility(View.VISIBLE);
        txt_create_post.setVisibility(View.GONE);
        rev_member_list = findViewById(R.id.rev_member_list);
        txt_member_search = findViewById(R.id.txt_member_search);
        txt_no_list = findViewById(R.id.txt_no_list);
        rev_member_list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Placeholder label; getBundle replaces it only when the "SHARE" extra is present.
        txt_create_post.setText("New Group");
        txt_member_search.setHint(R.string.search_group_name);
        txt_member_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The group list becomes non-empty only in the TAG_GET_GROUP_LIST case, and that
                // path then calls setAdapter, so the adapter exists whenever this test passes.
                if (groupListBeanArrayList.size() != 0) {
                    shareGroupAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The same DAO is used on the UI thread by saveImagesAPI and the save reply, and on a
        // background thread by uploadSyncData.
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    /**
     * Reads every recognised extra. Keys are case-sensitive, so "SHARE" and "share", or
     * "SHARE_IMAGE" and "share_image", are different extras with different uses.
     */
    private void getBundle() {
        Intent intent = getIntent();
        // A new share starts without the photos of an earlier one.
        monthViewModelArrayList = new ArrayList<>();
        // Without this extra the button keeps the "New Group" label set in init.
        if (intent.hasExtra("SHARE")) {
            share = intent.getBooleanExtra("SHARE", false);
            if (share) {
                txt_create_post.setText("Share");
            } else {
                txt_create_post.setText("Save");
            }
        }
        if (intent.hasExtra("group")) {
            group = intent.getBooleanExtra("group", false);
        }
        if (intent.hasExtra("share_sync")) {
            share_sync = intent.getBooleanExtra("share_sync", false);
        }
        if (intent.hasExtra("uploadImage")) {
            uploadImageList = (ArrayList<UploadImage>) intent.getSerializableExtra("uploadImage");
        }
        // Must equal "share" for createPostAPI to post from the list it is given rather than from
        // the other extras.
        if (intent.hasExtra("share")) {
            shareGallery = intent.getStringExtra("share");
        }
        if (intent.hasExtra("SHARE_IMAGE")) {
            postImageBeanArrayList = (ArrayList<PostImageBean>) intent.getSerializableExtra("SHARE_IMAGE");
        }
        if (intent.hasExtra("SHARE_IMAGE_URL")) {
            image_id = intent.getIntExtra("SHARE_IMAGE_URL", 0);
        }
        if (intent.hasExtra("album_blob_url_id")) {
            album_blob_url_id = intent.getIntExtra("album_blob_url_id", 0);
        }
        // Both "month_image" and "share_image_album" assign this same list, so when both are
        // present the later one, "share_image_album", wins.
        if (intent.hasExtra("month_image")) {
            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("month_image");
        }
        // Fires one album-details request per selected album. Their ids are appended only when
        // each reply arrives, so a share sent before then carries fewer ids.
        if (intent.hasExtra("share_image")) {
            albumListArrayList = (ArrayList<AlbumList>) intent.getSerializableExtra("share_image");
            for (AlbumList albumList : albumListArrayList) {
                if (albumList.selected) {
                    getAlbumDetails(albumList.album_id);
                }
            }
        }
        if (intent.hasExtra("share_recently")) {
            recentlyViewList = (ArrayList<UploadImage>) intent.getSerializableExtra("share_recently");
        }
        if (intent.hasExtra("share_favorite")) {
            favouriteBeanArrayList = (ArrayList<FavouriteBean>) intent.getSerializableExtra("share_favorite");
        }
        if (intent.hasExtra("share_image_album")) {
            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("share_image_album");
        }
        if (intent.hasExtra("from_show_month")) {
            from_show_month = intent.getBooleanExtra("from_show_month", false);
        }

    }

    private void setListner() {
        back_icon.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        txt_create_post.setOnClickListener(this);
    }

    /**
     * The adapter receives the same list object, so the in-place updates made by click are seen
     * without handing it a new list. Showing the button here means it appears only once groups are
     * on screen.
     */
    private void setAdapter() {
        shareGroupAdapter = new ShareGroupAdapter(activity, groupListBeanArrayList, click);
        rev_member_list.setAdapter(shareGroupAdapter);
        txt_create_post.setVisibility(View.VISIBLE);
        Utils.hideProgress();
    }

    /**
     * Called by the adapter with "select" or "unselect". It keeps groupListBeanArrayList1 and each
     * bean's isSelected flag in step, then redraws the rows.
     */
    private Click click = (position, object, notify) -> {
        GroupListBean groupListBean = (GroupListBean) object;
        switch (notify) {
            case "select":
                groupId = groupListBean.group_id;
                groupListBeanArrayList1.add(groupListBean);
                groupListBean.isSelected = true;
                // indexOf relies on GroupListBean.equals, and set writes the same bean back at its
                // own position.
                groupListBeanArrayList.set(groupListBeanArrayList.indexOf(groupListBean), groupListBean);
                shareGroupAdapter.notifyItemChanged(position, groupListBean);
                shareGroupAdapter.notifyDataSetChanged();
                break;

            case "unselect":
                groupId = 0;
                // Removes the first bean equal to the tapped one, and only that one.
                groupListBeanArrayList1.remove(groupListBean);
                groupListBean.isSelected = false;
                groupListBeanArrayList.set(groupListBeanArrayList.indexOf(groupListBean), groupListBean);
                shareGroupAdapter.notifyItemChanged(position, groupListBean);
                shareGroupAdapter.notifyDataSetChanged();
                break;
        }
    };

    /**
     * Back ends the screen through backCall. The action button sends a post for each selected
     * group, taking one of two paths chosen by the flags from getBundle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                backCall();
                break;
            case R.id.txt_create_post:
                // Nothing is sent until at least one group is selected. The button is disabled at
                // once so a second tap cannot send duplicate posts.
                if (groupListBeanArrayList1 != null && groupListBeanArrayList1.size() > 0) {
                    txt_create_post.setEnabled(false);
                    // In group or sync mode the images already exist on the server, so posts go
                    // out at once. createPostAPI reads the passed list only when shareGallery is
                    // "share" and otherwise uses the other extras.
                    if (group || share_sync) {
                        for (GroupListBean groupListBean : groupListBeanArrayList1) {
                            txt_create_post.setEnabled(false);
                            createPostAPI(groupListBean.group_id, uploadImageList);
                        }
                    } else {
                        if (from_show_month) {
                            for (GroupListBean groupListBean : groupListBeanArrayList1) {
                                txt_create_post.setEnabled(false);
                                createPostAPI(groupListBean.group_id, uploadImageList);
                            }
                        } else {
                            // Local files: each file is uploaded, then saved, then posted from the
                            // TAG_SAVE_SINGLE_IMAGE reply.
                            for (int i = 0; i < uploadImageList.size(); i++) {
                                UploadImage uploadImage = uploadImageList.get(i);
                                File file = new File(uploadImage.local_url);
                                // The length is in bytes, so dividing by 1024 twice gives whole
                                // megabytes, cut short by integer division. For example,
                                // 15,728,640 bytes gives 15360 KB and then 15 MB; with a limit of
                                // 10, 15 > 10 takes the notification path, while a 10.9 MB file
                                // counts as 10 and gets the progress dialog.
                                long size = file.length() / 1024;
                                if (size / 1024 > Utils.setVolume(activity)) {
                                    if (uploadImage.type.equals("image")) {
                                        type = "image";
                                    } else if (uploadImage.type.equals("video")) {
                                        type = "video";
                                    }
                                    new DialogToast(activity, type + " " + getResources().getString(R.string.image_uploading));
                                    notificationFlag = true;
                                    setNotification();
                                } else {
                                    Utils.showProgress(activity);
                                }
                                // Each file gets its own task on the shared thread pool, so
                                // several uploads can run at the same time.
                                uploaData uploaddata = new uploaData(activity, uploadImage);
                                uploaddata.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // The screen closes 2000 ms after each file starts, while uploads
                                // may still be running. Later callbacks check isFinishing before
                                // showing anything.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgress();
                                        txt_create_post.setEnabled(true);
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        AnimUtils.activityexitAnim(activity);
                                    }
                                }, 2000);
                            }
                        }
                    }

                } else {
                    new DialogToast(activity, "Please select group");
                }
                break;
        }
    }

    /**
     * Requests the user's groups with a status of 1. Offline, only a toast appears and the list
     * stays empty.
     */
    private void getGroupListAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject innerObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                innerObj.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                innerObj.put("status", 1);
                // If encryption throws, the exception is only printed and the request goes out
                // with no "data" field.
                jsonObject.put("data", EncryptDecrypt.encrypt(innerObj.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetGroupLstAPI(activity, jsonObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Builds the image id array for one group and sends one create-post request tagged
     * TAG_CREATE_POST. The reply is counted in responseListener.
     */
    private void createPostAPI(int groupId, ArrayList<UploadImage> uploadImageList) {
        if (Utils.isOnline(activity)) {
            // After an upload has finished, the blocking progress dialog is skipped.
            if (!backgroundFlag) {
                Utils.showProgress(activity);
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectin = new JSONObject();
            JSONArray images = new JSONArray();
            // Sources are tried in a fixed order. With "share", only the given list's imageId
            // values are used. Otherwise favourite and recent ids are both added, then the month
            // or album ids. Only when all of those are empty does it fall back to
            // album_blob_url_id, then image_id, then postImageBeanArrayList. For example, 2
            // favourites and 3 month images send 5 ids.
            if (shareGallery.equals("share")) {
                for (int i = 0; i < uploadImageList.size(); i++) {
                    images.put(uploadImageList.get(i).imageId);
                }
            } else {
                if (favouriteBeanArrayList.size() != 0 && favouriteBeanArrayList.size() > 0) {
                    for (FavouriteBean favouriteBean : favouriteBeanArrayList) {
                        images.put(favouriteBean.image_id);
                    }
                }
                if (recentlyViewList.size() != 0 && recentlyViewList.size() > 0) {
                    for (UploadImage uploadImage : recentlyViewList) {
                        images.put(uploadImage.imageId);
                    }
                }
                // Both branches read monthViewModelArrayList. With albums selected but no album
                // details yet, nothing is added here and the single-id fallbacks are skipped.
                if (albumListArrayList.size() != 0 && albumListArrayList.size() > 0) {
                    for (MonthViewModel imageModels1 : monthViewModelArrayList) {
                        images.put(imageModels1.image_id);
                    }
                } else if (monthViewModelArrayList.size() > 0) {
                    for (MonthViewModel imageModels1 : monthViewModelArrayList) {
                        images.put(imageModels1.image_id);
                    }
                } else {
                    // album_blob_url_id takes priority over image_id, and a value of 0 counts as
                    // "not supplied".
                    if (album_blob_url_id != 0) {
                        images.put(album_blob_url_id);
                    } else if (image_id != 0) {
                        images.put(image_id);
                    } else {
                        for (int i = 0; i < postImageBeanArrayList.size(); i++) {
                            images.put(postImageBeanArrayList.get(i).image_id);
                        }
                    }
                }
            }
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // user_id goes as a string and group_id as a number. The whole object is then
                // encrypted into "data".
                jsonObject.put("group_id", groupId);
                jsonObject.put("images", images);
                jsonObjectin.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new CreatePostAPI(activity, jsonObjectin, responseListener).execute();
        } else if (!isFinishing()) {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * System back takes the same exit as the back icon, returning result 102.
     */
    @Override
    public void onBackPressed() {
        backCall();
    }

    /**
     * Asks for one album's images. No progress dialog is shown, and the reply is appended under
     * TAG_ALBUM_DETAILS.
     */
    private void getAlbumDetails(String album_id) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectin = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("album_id", album_id);
                jsonObjectin.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new AlbumDetailsAPI(activity, jsonObjectin, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Result code 102 is different from the RESULT_OK set after a completed share.
     */
    private void backCall() {
        setResult(102);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    /**
     * Holds the file to upload and runs uploadSyncData off the UI thread. As an inner class it
     * reaches this screen's fields and runOnUiThread.
     */
    private class uploaData extends AsyncTask<Void, Void, Void> {
        private Context context;
        private UploadImage uploadImage;

        public uploaData(Context context, UploadImage uploadImage) {
            // A null context falls back to the application context.
            this.context = (context == null ? ShowShareGroupList.this.getApplicationContext() : context);
            this.uploadImage = uploadImage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            uploadSyncData(context, uploadImage);
            return null;
        }
    }

    /**
     * Uploads the image to Azure blob storage and then saves it on the server.
     */
    private void uploadSyncData(Context context, UploadImage uploadImage) {
        // Runs on a worker thread. Every step that touches views or starts a request is posted
        // back with runOnUiThread.
        CloudStorageAccount storageAccount;
        CloudBlobClient blobClient = null;
        CloudBlobContainer container = null;
        String containerName = "";
        containerName = Pref.getValue(context, "CONTAINER_NAME", "");
        try {
            // The container name is cached in preferences. When none is stored it becomes
            // "fotodust" followed by the user id, so user 42 gets "fotodust42".
            if (containerName.equals("")) {
                containerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", containerName);
            }
            final String storageConnectionString = Config.storageConnectionString;
            storageAccount = CloudStorageAccount.parse(storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            container = blobClient.getContainerReference(containerName);
            Pref.setValue(context, "CONTAINER_NAME", containerName);
            // Creates the container on first use. BLOB public access lets each blob be read by its
            // URL, while the container's listing stays private.
            container.createIfNotExists();
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);
            // The blob is named after the local file name, so uploading another file with the same
            // name to this container replaces the earlier blob.
            CloudBlockBlob blob = container.getBlockBlobReference(new File(uploadImage.local_url).getName());
            // When the stored limit flag is set, nothing is uploaded and the limit dialog is shown
            // instead.
            if (!Pref.getValue(context, "PREF_LIMIT_EXCEED", false)) {
                blob.uploadFromFile(uploadImage.local_url);
                // Records status "1" and the blob URL on the row. saveImagesAPI later finds the
                // row by that URL, so this must succeed before the save step runs.
                int result1 = uploadImageDao.updateGallaryImage(uploadImage.upload_id, uploadImage.file_name, "1", blob.getUri().toString(), "");
                if (result1 > 0) {
                    Utils.hideProgress();
                    // Only files that raised the flag get the second notification. Clearing the
                    // flag first makes setNotification show the "uploaded" text on the same id.
                    if (notificationFlag) {
                        notificationFlag = false;
                        setNotification();
                    }
                    Utils.setLog("ShowGroupBackground", String.valueOf(result1));
                    backgroundFlag = true;
                    // The save request and its reply run on the UI thread, keyed by this blob URL.
                    runOnUiThread(() -> saveImagesAPI(blob.getUri().toString()));
                }
            } else {
                Utils.hideProgress();
                runOnUiThread(() -> setDialog((Activity) context));
            }
        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            e.printStackTrace();
            Utils.setLog("", e.toString());
            runOnUiThread(this::uploadFailed);
        } catch (StorageException e) {
            Utils.setLog("", e.toString());
            e.printStackTrace();
            runOnUiThread(this::uploadFailed);
        }
    }

    /** The upload stopped: the uploading notification goes, and the screen, while still open, says so. */
    private void uploadFailed() {
        // Id 0 is the only id used by every notification this screen posts, so this removes
        // whichever one is showing.
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
        if (!isFinishing()) {
            new DialogToast(activity, "Image upload failed, please try again");
        }
    }

    /**
     * Skipped when the screen is already closing. The message joins two string resources around "
     * 2", and the button callback does nothing.
     */
    private void setDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Dialogs_Custom.OkDialog(activity, activity.getResources().getString(R.string.limit) + " 2" + activity.getResources().getString(R.string.limit1), (position, object, notify) -> {
        });
    }

    /**
     * Reads the row back by blob URL and takes the first match. Nothing is sent when no row
     * matches or the match has an empty blob_url.
     */
    private void saveImagesAPI(String blob_url) {
        if (Utils.isOnline(activity)) {
            if (!backgroundFlag) {
                Utils.showProgress(activity);
            }
            List<UploadImage> uploadImageList = uploadImageDao.getList(blob_url);
            if (uploadImageList != null && uploadImageList.size() > 0) {
                uploadImage = uploadImageList.get(0);
                if (!uploadImage.blob_url.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObjectin = new JSONObject();
                    try {
                        jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                        jsonObject.put("image_url", uploadImage.blob_url);
                        // Each optional field that is null is sent as "" so its key is always
                        // present.
                        if (uploadImage.mimeType == null) {
                            jsonObject.put("mimeType", "");
                        } else {
                            jsonObject.put("mimeType", uploadImage.mimeType);
                        }
                        if (uploadImage.timeStamp == null) {
                            jsonObject.put("date", "");
                        } else if (!uploadImage.timeStamp.equals("")) {
                            Calendar calendar = Calendar.getInstance();
                            // timeStamp holds epoch milliseconds as text. It is formatted in the
                            // device's time zone with a 24-hour clock, as in "2020-01-31
                            // 18:05:00". A non-numeric value throws into the catch below, and the
                            // request then goes out without "data".
                            calendar.setTimeInMillis(Long.parseLong(uploadImage.timeStamp));
                            jsonObject.put("date", DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString());
                        } else {
                            jsonObject.put("date", "");
                        }
                        if (uploadImage.size == null) {
                            jsonObject.put("size", "");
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
                        // Sent without a null check. With org.json, putting a null value removes
                        // the key instead of storing it.
                        jsonObject.put("display_name", uploadImage.album_name);
                        if (uploadImage.description == null) {
                            jsonObject.put("description", "");
                        } else {
                            jsonObject.put("description", uploadImage.description);
                        }
                        jsonObjectin.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Uploads can finish in parallel and each overwrites uploadImage, so the row
                    // captured here is put back just before its own reply is handled, and that
                    // reply updates the right row.
                    UploadImage saved = uploadImage;
                    new SaveSingleImagesAPI(activity, jsonObjectin, (tag, code, response) -> {
                        uploadImage = saved;
                        responseListener.onResponse(tag, code, response);
                    }).execute();
                }
            }
        } else if (!isFinishing()) {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Posts notification id 0. The text is "uploading" while notificationFlag is set, otherwise
     * the type followed by "uploaded", so the second call replaces the first on screen. The brand
     * colour and timestamp are set only on Lollipop and above, and the channel id is the app name.
     */
    private void setNotification() {
        if (notificationFlag) {
            // The content intent wraps an empty Intent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.image_uploading))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        } else {
            // This branch is reached only with the flag already false, and it leaves it false.
            notificationFlag = false;
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type + " " + getResources().getString(R.string.image_uploaded))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(type + " " + getResources().getString(R.string.image_uploaded))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }

    /**
     * Same as setNotification but for posts: "Post sharing" while postFlag is set, "Post shared"
     * after. It shares id 0, so it replaces any upload notice.
     */
    private void setNotificationShare() {
        if (postFlag) {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Post sharing")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Post Sharing")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        } else {
            // This branch is reached only with the flag already false, and it leaves it false.
            postFlag = false;
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Post shared")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setWhen(Utils.getTimeMilliSec())
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                String channelId = getString(R.string.app_name); // The id of the channel.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.tool_app_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.tool_app_icon))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("Post shared")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }
}

/*
 * Lets the user name an album, gather images into it, and then save, share or delete it through
 * server calls. onCreate runs init to bind views and the DAO, then getIntentData to read the
 * launching intent, then setlistner to attach click handlers. The intent chooses update or save
 * mode and says which image sources to merge into tempArray, the working list that bindImageData
 * sorts and shows in a two-column grid. Each request to the server encrypts a JSON body into a
 * "data" field, and the one responseListener handles every reply by its API tag. Whether the save
 * button is visible is the unsaved-changes flag, which checkVisibility, the name watcher and
 * backPreseed all read.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.group.ShowPostImageSliderActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.adapter.SelectedImageForAlbumAdapter;
import com.cloud.fotodust.api.AlbumDetailsAPI;
import com.cloud.fotodust.api.CreateAlbumAPI;
import com.cloud.fotodust.api.DeleteAlbumAPI;
import com.cloud.fotodust.api.GetImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateAlbumActivity";
    /**
     * The Context passed to dialogs, intents, preferences and every API call in this class.
     */
    private Activity activity = CreateAlbumActivity.this;
    /**
     * An empty album_id means no server album is known yet, and getImagesAPI then leaves the id
     * out of the request. album_name is the last known saved name, which the name watcher compares
     * with the edit field.
     */
    private String album_id = "", album_name = "";
    private RecyclerView rv_image_list;
    /**
     * Reassigned by intent extras, by the album-details reply and by bindImageData, which points
     * it at the list it last displayed. getImagesAPI reads its image ids. Because it is static, it
     * outlives this activity instance.
     */
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    public static ArrayList<MonthViewModel> selectArrayList = new ArrayList<>();
    /**
     * Working list of the album's images as shown. It merges server details with images from
     * intent extras and is passed to the picker, slider and group-share screens.
     */
    ArrayList<MonthViewModel> tempArray = new ArrayList<>();
    private LinearLayout cons_select_photo;
    private ConstraintLayout cons_serach, cons_album;
    private ImageView img_camera, img_delete, img_download, img_share, img_cancel, img_share_top, img_more, img_album;
    private View view, more_item;
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    int requestCode_status = 110;
    private TextView txt_new_album, txt_more_count, txt_no_album, txt_no_album_list, txt_save;
    private EditText edt_album_name;
    String task_name = "";
    /**
     * A non-empty blob_url means the screen was opened with a blob_url extra. The album-details
     * reply then binds without removing duplicates. existing equal to "1" makes the blob rows be
     * checked against tempArray before they are added.
     */
    private String blob_url = "", existing = "0";
    private AlbumList albumList;
    @SuppressLint("StaticFieldLeak")
    public static SelectedImageForAlbumAdapter selectedImageForAlbumAdapter;
    public static boolean menuFlag = false;
    private ArrayList<MonthViewModel> syncArrayList = new ArrayList<>();
    /**
     * Rows read from the DAO by blob url, or passed directly in the "uploadImage" extra, before
     * they are converted by addData.
     */
    private ArrayList<UploadImage> uploadImageArrayList = new ArrayList<>();
    /**
     * Set in init. getIntentBindData needs it, so init must run before any intent handling.
     */
    private UploadImageDao uploadImageDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_album);
        // init has to come first because getIntentData writes to views and the DAO that init
        // binds. Listeners are attached last, once the mode is settled.
        init();
        getIntentData();
        setlistner();
    }

    /**
     * Set to true after the picker or slider returns, so the album-details reply that follows does
     * not merge the intent extras a second time.
     */
    private boolean onActivity = false;

    /**
     * The "Update" extra selects update mode: the button reads update and stays hidden until the
     * name changes. Without it, save mode hides the select-photo row until a name is typed and
     * opens the keyboard. It then fetches album details, either by an explicit id or from the
     * passed album, and merges the extras at once only when "new_album" is present.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("Update")) {
            task_name = intent.getStringExtra("Update");
            txt_save.setText(getResources().getString(R.string.update));
            txt_save.setVisibility(View.GONE);
            edt_album_name.setCursorVisible(false);
            if (intent.hasExtra("groupDetails")) {
                albumList = (AlbumList) intent.getSerializableExtra("groupDetails");
                txt_save.setVisibility(View.GONE);
            }
            // A passed album whose image field is empty hides the top share icon but keeps the
            // more menu reachable.
            if (albumList != null) {
                edt_album_name.setText(albumList.name);
                album_name = albumList.name;
                if (albumList.image.equals("")) {
                    img_share_top.setVisibility(View.INVISIBLE);
                    img_more.setVisibility(View.VISIBLE);
                }
            }
        } else {
            txt_save.setText(getResources().getString(R.string.save));
            txt_save.setVisibility(View.GONE);
            cons_select_photo.setVisibility(View.GONE);
            edt_album_name.setCursorVisible(true);
            Utils.openKeyboard(edt_album_name, activity);
        }
        // An explicit album_id extra is stored in the field first, because getAlbumDetails("1")
        // reads the field and not its argument.
        if (intent.hasExtra("album_id")) {
            album_id = intent.getStringExtra("album_id");
            getAlbumDetails("1");

        } else {
            if (albumList != null) {
                getAlbumDetails("0");
            }
        }
        // album_name is assigned before setText. The text watcher that setText fires therefore
        // sees the field equal to the saved name and hides the save button.
        if (intent.hasExtra("album_name")) {
            album_name = intent.getStringExtra("album_name");
            edt_album_name.setText(album_name);
        }
        if (intent.hasExtra("new_album")) {
            getIntentBindData();
        }
    }

    /**
     * Each extra block runs on its own, so several sources can merge into tempArray in one call.
     * width is the size of tempArray on entry and is the baseline for the duplicate and
     * nothing-added checks.
     */
    private void getIntentBindData() {
        Intent intent_image = getIntent();
        int width = tempArray.size();
        int aft_width = 0;
        if (intent_image.hasExtra("month_image")) {
            txt_save.setVisibility(View.VISIBLE);

            // Only entries marked isSelected are taken. distinct relies on MonthViewModel's
            // equals. For example, with 3 images present and 2 selected, one of which equals an
            // existing image, the list ends at 4. Since 4 != 3 + 2 the dialog shows, and since 4
            // != 3 the save button stays visible.
            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent_image.getSerializableExtra("month_image");
            ArrayList<MonthViewModel> sam_ids = new ArrayList<>();
            for (MonthViewModel images : monthViewModelArrayList) {
                if (images.isSelected) {
                    sam_ids.add(images);
                }
            }

            tempArray.addAll(sam_ids);
            tempArray = (ArrayList<MonthViewModel>) tempArray.stream()
                    .distinct()
                    .collect(Collectors.toList());
            aft_width = tempArray.size();
            // nothing new was added
            if (width == tempArray.size()) {
                txt_save.setVisibility(View.GONE);
            }
            // some of the selected images were duplicates
            if (aft_width != width + sam_ids.size()) {
                Dialogs_Custom.OkDialog(activity, "Some images already available in this album");
            }
            bindImageData(tempArray);
        }
        // The DAO returns the rows stored under this blob url. If existing is "1", the rows are
        // checked by id against tempArray. If existing is any other value, nothing is merged. With
        // no existing extra, all rows are added without a check.
        if (intent_image.hasExtra("blob_url")) {
            txt_save.setVisibility(View.VISIBLE);

            blob_url = intent_image.getStringExtra("blob_url");
            if (intent_image.hasExtra("existing")) {
                existing = intent_image.getStringExtra("existing");
                if (existing.equals("1")) {
                    uploadImageArrayList = (ArrayList<UploadImage>) uploadImageDao.getList(blob_url);
                    boolean old_image;
                    if (uploadImageArrayList.size() > 0) {
                        // This local list shadows the static field and only feeds tempArray.
                        ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
                        for (UploadImage images : uploadImageArrayList) {
                            old_image = false;
                            for (MonthViewModel temp : tempArray) {
                                // imageId is compared after widening temp.image_id. Each matching
                                // row is skipped and save is hidden; it is shown again below when
                                // other rows are added.
                                if (images.imageId == temp.image_id) {
                                    old_image = true;
                                    Dialogs_Custom.OkDialog(activity, "Image already available in album");

                                    txt_save.setVisibility(View.GONE);
                                    break;
                                }
                            }
                            if (!old_image) {
                                addData(images, monthViewModelArrayList);
                            }
                        }

                        // The save button comes back only if at least one row was new, which
                        // undoes the hide done for any duplicate.
                        if (monthViewModelArrayList.size() > 0) {
                            txt_save.setVisibility(View.VISIBLE);
                        }
                        tempArray.addAll(monthViewModelArrayList);
                        bindImageData(tempArray);

                    }
                }
            } else {
                uploadImageArrayList = (ArrayList<UploadImage>) uploadImageDao.getList(blob_url);
                if (uploadImageArrayList.size() > 0) {
                    ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
                    for (UploadImage images : uploadImageArrayList) {
                        addData(images, monthViewModelArrayList);
                    }

                    tempArray.addAll(monthViewModelArrayList);
                    bindImageData(tempArray);

                }
            }
        }
        // Rows arrive directly in the extra and go through the same distinct and count checks as
        // month_image. For example, with width 2 and 3 rows of which 1 is a duplicate, the list
        // ends at 4, so 4 != 5 and the dialog appears.
        if (intent_image.hasExtra("uploadImage")) {
            txt_save.setVisibility(View.VISIBLE);

            uploadImageArrayList = (ArrayList<UploadImage>) intent_image.getSerializableExtra("uploadImage");
            if (uploadImageArrayList.size() > 0) {
                ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
                for (UploadImage images : uploadImageArrayList) {
                    addData(images, monthViewModelArrayList);

                }

                tempArray.addAll(monthViewModelArrayList);
                tempArray = (ArrayList<MonthViewModel>) tempArray.stream()
                        .distinct()
                        .collect(Collectors.toList());
                aft_width = tempArray.size();
                if (width == tempArray.size()) {
                    txt_save.setVisibility(View.GONE);
                }
                if (aft_width != width + monthViewModelArrayList.size()) {
                    Dialogs_Custom.OkDialog(activity, "Some images already availabale in this album");
                }
                bindImageData(tempArray);

            }
        }
        // Duplicates here are matched by image_id, not by equals. The inner loop does not break,
        // so each matching image already present can show the dialog again.
        if (intent_image.hasExtra("albumImage")) {
            txt_save.setVisibility(View.VISIBLE);

            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent_image.getSerializableExtra("albumImage");
            int albumWidth = tempArray.size();
            boolean old_image;
            for (MonthViewModel nImage : monthViewModelArrayList) {
                old_image = false;
                for (MonthViewModel mat_temp : tempArray) {
                    if (nImage.image_id == mat_temp.image_id) {
                        old_image = true;
                        Dialogs_Custom.OkDialog(activity, "Image already available in album");

                        txt_save.setVisibility(View.GONE);
                    }
                }
                if (!old_image) {
                    tempArray.add(nImage);
                }
            }
            // The save button comes back only if this block added something, which overrides the
            // hide done for any duplicate.
            if (tempArray.size() > albumWidth) {
                txt_save.setVisibility(View.VISIBLE);
            }
            bindImageData(tempArray);
        }
        // Only entries whose image_id equals the "image_id" extra are merged, and they are added
        // without any duplicate check. Without that extra, nothing from this block is added.
        if (intent_image.hasExtra("album_create")) {
            txt_save.setVisibility(View.VISIBLE);

            ArrayList<MonthViewModel> monthViewModelArrayList_new = (ArrayList<MonthViewModel>) intent_image.getSerializableExtra("album_create");
            if (intent_image.hasExtra("image_id")) {
                int image_id = intent_image.getIntExtra("image_id", 0);
                monthViewModelArrayList = new ArrayList<>();
                for (MonthViewModel images : monthViewModelArrayList_new) {
                    if (images.image_id == image_id) {
                        monthViewModelArrayList.add(images);
                    }
                }
                tempArray.addAll(monthViewModelArrayList);
                bindImageData(tempArray);

            }
        }
    }

    /**
     * Converts one stored upload row into a grid item and appends it to the given list. imageId is
     * narrowed to int to fit image_id. Both image_url and blob_url take the row's blob_url.
     */
    private void addData(UploadImage images, ArrayList<MonthViewModel> monthViewModelArrayList) {
        MonthViewModel nImage = new MonthViewModel();
        nImage.image_id = (int) images.imageId;
        nImage.image_url = images.blob_url;
        nImage.mimeType = images.mimeType;
        nImage.date = images.timeStamp;
        nImage.size = images.size;
        nImage.width = images.width;
        nImage.height = images.height;
        nImage.lattitude = images.lattitude;
        nImage.longitude = images.longitude;
        nImage.display_name = images.file_name;
        nImage.description = images.description;
        nImage.added_date = images.creation_time;
        nImage.blob_url = images.blob_url;
        nImage.upload_id = images.upload_id;
        nImage.favoriteStatus = images.favoriteStatus;
        monthViewModelArrayList.add(nImage);
    }

    private void init() {
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_new_album.setVisibility(View.INVISIBLE);
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        txt_save = findViewById(R.id.txt_save);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        img_share_top = (ImageView) findViewById(R.id.img_share_top);
        img_more = (ImageView) findViewById(R.id.img_more);

        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        // The save button is made visible before checkVisibility runs, so the more and share icons
        // start hidden.
        txt_save.setVisibility(View.VISIBLE);
        txt_no_album_list = findViewById(R.id.txt_no_album_list);
        txt_no_album = findViewById(R.id.txt_no_album);
        checkVisibility();
        cons_select_photo = (LinearLayout) findViewById(R.id.cons_select_photo);
        edt_album_name = findViewById(R.id.edt_album_name);
        rv_image_list = findViewById(R.id.rv_image_list);
        // Two-column grid. The adapter is attached later by bindImageData.
        rv_image_list.setLayoutManager(new GridLayoutManager(activity, 2));
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        edt_album_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edt_album_name.setCursorVisible(true);
                if (!album_name.equals("")) {
                    cons_select_photo.setVisibility(View.VISIBLE);
                    if (album_name.equals(edt_album_name.getText().toString().trim())) {
                        txt_save.setVisibility(View.GONE);
                        checkVisibility();
                    } else if (!edt_album_name.getText().toString().trim().equals("")) {
                        txt_save.setVisibility(View.VISIBLE);
                        checkVisibility();
                    } else {
                        txt_save.setVisibility(View.GONE);
                        img_more.setVisibility(View.GONE);
                        img_share_top.setVisibility(View.GONE);
                        cons_select_photo.setVisibility(View.GONE);
                    }

                } else if (txt_save.getText().toString().equalsIgnoreCase("Save")) {
                    if (!edt_album_name.getText().toString().trim().equals("")) {


                        txt_save.setVisibility(View.VISIBLE);
                        checkVisibility();
                        cons_select_photo.setVisibility(View.VISIBLE);
                    } else {
                        txt_save.setVisibility(View.GONE);
                        img_more.setVisibility(View.GONE);
                        img_share_top.setVisibility(View.GONE);
                        cons_select_photo.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The save button and the top icons are mutually exclusive. When save is not visible it is set
     * to INVISIBLE, which keeps its layout space. A button that was GONE therefore becomes
     * INVISIBLE, and VISIBLE checks elsewhere still read false.
     */
    public void checkVisibility() {
        if (txt_save.getVisibility() == View.VISIBLE) {
            img_more.setVisibility(View.GONE);
            img_share_top.setVisibility(View.GONE);
        } else {
            img_more.setVisibility(View.VISIBLE);
            img_share_top.setVisibility(View.VISIBLE);
            txt_save.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each of these views is handled by this activity's onClick, switched on view id.
     */
    private void setlistner() {
        cons_select_photo.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        txt_save.setOnClickListener(this);
        img_more.setOnClickListener(this);
        img_share_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_select_photo:
                // This check is not trimmed, so a name made only of spaces reaches the picker,
                // whereas checkValidation would reject it.
                if (edt_album_name.getText().toString().isEmpty()) {
                    new DialogToast(activity, getResources().getString(R.string.add_album_name)).show();
                } else {
                    checkPermision();
                }
                break;
            case R.id.img_cancel:
                backPreseed();
                break;
            case R.id.img_more:
                Context wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
                // The popup is anchored to the share icon, not to the more icon that was tapped.
                // Delete takes the passed album's id over the current one before asking for
                // confirmation.
                PopupMenu popup = new PopupMenu(wrapper, img_share_top);
                popup.inflate(R.menu.pop_up_post);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                if (albumList != null) {
                                    album_id = albumList.album_id;

                                }
                                deleteAlbum();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_share_top:
                Utils.setShareDialog(activity,
                        getResources().getString(R.string.share),
                        getResources().getString(R.string.first_message),
                        getResources().getString(R.string.second_message)
                        ,
                        (position, item, action) -> {
                            if (position == 0) {
                                Intent intent = new Intent(activity, ShowShareGroupList.class);
                                intent.putExtra("SHARE", true);
                                intent.putExtra("share_sync", true);
                                intent.putExtra("share_image_album",  tempArray);
                                activity.startActivity(intent);
                                AnimUtils.activityenterAnim(activity);

                            } else if (position == -1) {
                                selectedImageForAlbumAdapter.notifyDataSetChanged();


                            } else {
                                shareData();
                            }


                        });
                break;
            case R.id.txt_save:
                // Save mode validates the name first. With an empty album_id the request leaves
                // out the id, and with an id set it sends that id. Update mode skips validation
                // and prefers the passed album's id. If neither id is available, nothing is sent.
                if (txt_save.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.save))) {
                    if (checkValidation()) {
                        if (album_id.equals("")) {
                            getImagesAPI("");
                        } else if (!album_id.equals("")) {
                            getImagesAPI(album_id);
                        }
                    }
                } else {
                    if (albumList != null) {
                        getImagesAPI(albumList.album_id);
                    } else if (!album_id.equals("")) {
                        getImagesAPI(album_id);

                    }

                }
                break;


        }
    }

    /**
     * Tapping an image opens the slider with the full tempArray and the tapped position, under
     * request code 509. The current album id is preferred over the passed album's id, and
     * onActivityResult handles the slider's return.
     */
    private Click click = (position, item, action) -> {
        MonthViewModel grp = (MonthViewModel) item;
        int pos = position;

        switch (action) {
            case "show_album":
                ArrayList<MonthViewModel> archiveList = tempArray;
                Intent intent = new Intent(activity, ShowPostImageSliderActivity.class);
                intent.putExtra("album_list", archiveList);
                intent.putExtra("position_album", pos);
                intent.putExtra("album_name", edt_album_name.getText().toString());
                if (!album_id.equalsIgnoreCase("")) {
                    intent.putExtra("album_id", album_id);
                } else if (albumList != null) {
                    intent.putExtra("album_id", albumList.album_id);

                }
                startActivityForResult(intent, 509);
                AnimUtils.activityenterAnim(activity);
                break;
        }
    };

    /**
     * Deletion is sent only when the user confirms the dialog, which reports position 0.
     */
    private void deleteAlbum() {
        Utils.alertDialog(activity, getResources().getString(R.string.album), new Click() {
            @Override
            public void onClick(int position, Object obj, String action) {
                if (position == 0) {
                    deleteAlbumAPI(album_id);
                }
            }
        });
    }


    /**
     * Builds the user id (default 0 from preferences) and album id into JSON, encrypts it as the
     * "data" field, and posts it. The reply arrives as TAG_DELETE_ALBUMS. When offline, only a
     * toast is shown.
     */
    private void deleteAlbumAPI(String albumId) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            try {
                request.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                request.put("album_id", albumId);
                dataObject.put("data", EncryptDecrypt.encrypt(request.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteAlbumAPI(activity, dataObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ShareData extends AsyncTask<Void, Void, Void> {
        public ShareData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                if (albumList != null) {
                    album_id = albumList.album_id;
                    album_name = albumList.name;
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
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://albums.example/webadmin/deeplink.php?" + "album_id=" + album_id + "&album_name=" + Uri.encode(album_name));
            startActivity(Intent.createChooser(shareIntent, "Share"));
            Log.e(TAG, "https://albums.example/webadmin/deeplink.php?" + "album_id=" + album_id + "&album_name=" + Uri.encode(album_name));
        }
    }

    /**
     * The passed album's id and name override the current ones. The name is URL-encoded, so
     * "Summer Trip" becomes "Summer%20Trip". The plain-text link goes through the system chooser.
     */
    private void shareData() {
        if (albumList != null) {
            album_id = albumList.album_id;
            album_name = albumList.name;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://albums.example/webadmin/deeplink.php?" + "album_id=" + album_id + "&album_name=" + Uri.encode(album_name));
        startActivity(Intent.createChooser(shareIntent, "Share"));
        Log.e(TAG, "https://albums.example/webadmin/deeplink.php?" + "album_id=" + album_id + "&album_name=" + Uri.encode(album_name));

    }

    /**
     * Trims before checking, so a name made only of whitespace is rejected with a toast.
     */
    private boolean checkValidation() {
        if (edt_album_name.getText().toString().trim().isEmpty()) {
            new DialogToast(activity, getString(R.string.add_album_name)).show();
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard and opens the photo picker with the typed name, the current tempArray and
     * any known album id. The passed album's id takes priority, and the reply returns under
     * requestCode_status.
     */
    private void checkPermision() {
        Utils.hideKeyboard(activity);
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("album_name", edt_album_name.getText().toString());
        intent.putExtra("monthViewModelArrayList", tempArray);

        if (albumList != null) {
            intent.putExtra("album_id", albumList.album_id);
        } else if (!album_id.equals("")) {
            intent.putExtra("album_id", album_id);
        }
        startActivityForResult(intent, requestCode_status);
        AnimUtils.activityenterAnim(activity);
    }

    /**
     * Shows a dialog that cannot be cancelled, whose OK button closes this screen.
     */
    protected void onPermissionDenied(int requestCode) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.album_title_permission_failed)
                .setMessage(R.string.album_permission_storage_failed_hint)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callbackCancel();
                    }
                })
                .show();
    }

    private void callbackCancel() {
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_status && resultCode == RESULT_OK) {
            txt_save.setVisibility(View.GONE);
            checkVisibility();
            monthViewModelArrayList = new ArrayList<>();
            album_id = data.getStringExtra("album_id");
            if (album_id.equalsIgnoreCase("")) {
                setResult(502);
                finish();
                AnimUtils.activityexitAnim(activity);
            } else {
                album_name = edt_album_name.getText().toString().trim();
                if (txt_save.getText().toString().trim().equalsIgnoreCase("Save")) {
                    txt_save.setText("Update");
                }

                onActivity = true;
                getAlbumDetails("1");
            }
        } else if (requestCode == 509 && resultCode == 509) {
            txt_save.setVisibility(View.GONE);
            checkVisibility();
            monthViewModelArrayList = new ArrayList<>();
            album_id = data.getStringExtra("album_id");
            if (album_id.equalsIgnoreCase("")) {
                setResult(502);
                finish();
                AnimUtils.activityexitAnim(activity);
            } else {
                album_name = edt_album_name.getText().toString().trim();
                if (txt_save.getText().toString().trim().equalsIgnoreCase("Save")) {
                    txt_save.setText("Update");
                }

                onActivity = true;
                getAlbumDetails("1");
            }
        }

    }

    /**
     * Sorts the given list in place by image_id ascending (for example 7, 3, 5 becomes 3, 5, 7)
     * and makes it monthViewModelArrayList. It then attaches a new adapter. An empty or null list
     * shows the empty-state texts but leaves the grid's visibility as it was.
     */
    private void bindImageData(ArrayList<MonthViewModel> albumImageList) {
        if (albumImageList != null && albumImageList.size() > 0) {
            txt_no_album.setVisibility(View.GONE);
            txt_no_album_list.setVisibility(View.GONE);
            monthViewModelArrayList = albumImageList;
            Collections.sort(monthViewModelArrayList, (o1, o2) -> Long.compare(o1.image_id, o2.image_id));
            rv_image_list.setVisibility(View.VISIBLE);
            selectedImageForAlbumAdapter = new SelectedImageForAlbumAdapter(activity, albumImageList, click);
            rv_image_list.setAdapter(selectedImageForAlbumAdapter);

        } else {
            txt_no_album.setVisibility(View.VISIBLE);
            txt_no_album_list.setVisibility(View.VISIBLE);
        }
        checkVisibility();
    }

    private void updateAdapter(int mid) {
        if (tempArray != null && tempArray.size() > 0) {

            for (int i = 0; i < tempArray.size(); i++) {
                MonthViewModel images = tempArray.get(i);
                if (images.image_id == mid) {
                    images.isSelected = true;
                }
                images.isEnabled = true;
                tempArray.set(i, images);

            }
            if (selectedImageForAlbumAdapter != null) {
                selectedImageForAlbumAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateAdapterSingleClick(int mid) {
        if (tempArray != null && tempArray.size() > 0) {

            for (int i = 0; i < tempArray.size(); i++) {
                MonthViewModel images = tempArray.get(i);
                if (images.image_id == mid) {
                    if (images.isSelected) {
                        images.isSelected = false;
                    } else {
                        images.isSelected = true;
                    }
                    tempArray.set(i, images);
                }


            }
            if (selectedImageForAlbumAdapter != null) {
                selectedImageForAlbumAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Despite its name, this sends the create-or-update album request: the trimmed name, the user
     * id, and the ids from monthViewModelArrayList as a JSON array. The album_id key is left out
     * when the argument is empty, and the reply arrives as TAG_CREATE_ALBUMS.
     */
    private void getImagesAPI(String album_id) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            JSONArray images_list = new JSONArray();
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                int image_ids = monthViewModelArrayList.get(i).image_id;
                images_list.put(image_ids);
            }
            try {
                if (!album_id.isEmpty()) {
                    request.put("album_id", album_id);
                }
                request.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                request.put("name", edt_album_name.getText().toString().trim());
                request.put("images", images_list);

                dataObject.put("data", EncryptDecrypt.encrypt(request.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new CreateAlbumAPI(activity, dataObject, responseListener).execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * The parameter only chooses the id source and shadows the field, which is why this.album_id
     * is used below. Callers that pass "1" set the field beforehand.
     */
    private void getAlbumDetails(String album_id) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            try {
                request.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // "0" reads the id from the passed album, anything else uses the current album id
                if (album_id.equals("0")) {
                    request.put("album_id", albumList.album_id);
                } else {
                    request.put("album_id", this.album_id);
                }
                dataObject.put("data", EncryptDecrypt.encrypt(request.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new AlbumDetailsAPI(activity, dataObject, responseListener).execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    private void getSyncImagesAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject request = new JSONObject();
            JSONObject dataObject = new JSONObject();
            try {
                request.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                dataObject.put("data", EncryptDecrypt.encrypt(request.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetImagesAPI(activity, dataObject, responseListener).execute();

        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String apitype, int status, Object data) {
            // The progress indicator is hidden before dispatching, whatever the tag or status.
            Utils.hideProgress();
            if (apitype.equals("TAG_CREATE_ALBUMS")) {
                // On a successful create or update, the shared list is cleared and a toast is
                // shown. After 2000 ms the screen closes with result 502.
                if (status == Config.API_SUCCESS) {
                    monthViewModelArrayList.clear();
                    DialogToast dialogToast = new DialogToast(activity, data);
                    Handler handler = new Handler();
                    dialogToast.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(502);
                            finish();
                            AnimUtils.activityexitAnim(activity);
                        }
                    }, 2000);
                } else {
                    new DialogToast(activity, data.toString()).show();

                }
            } else if (apitype.equals("TAG_ALBUM_DETAILS")) {
                if (status == Config.API_SUCCESS) {
                    // The reply replaces the shared list. When blob_url is set, the list is bound
                    // without distinct, and an empty reply leaves the grid as it was. Otherwise
                    // duplicates are removed, and an empty reply shows the empty state and hides
                    // the grid.
                    monthViewModelArrayList = (ArrayList<MonthViewModel>) data;
                    if (!blob_url.equals("")) {
                        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                            tempArray = monthViewModelArrayList;
                            bindImageData(tempArray);
                        }
                    } else {
                        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                            tempArray = monthViewModelArrayList;
                            tempArray = (ArrayList<MonthViewModel>) tempArray.stream()
                                    .distinct()
                                    .collect(Collectors.toList());
                            bindImageData(tempArray);
                        } else {
                            txt_no_album.setVisibility(View.VISIBLE);
                            txt_no_album_list.setVisibility(View.VISIBLE);
                            rv_image_list.setVisibility(View.GONE);
                        }
                    }

                    // On the first load the intent extras are merged on top of the server images.
                    // After a return from the picker or slider, only the server list is shown.
                    if (!onActivity) {
                        getIntentBindData();
                    }
                } else {
                    new DialogToast(activity, data).show();


                }
            } else if (apitype.equals("TAG_GET_IMAGES")) {
                if (status == Config.API_SUCCESS) {
                    Utils.setLog(TAG, data.toString());
                    syncArrayList = (ArrayList<MonthViewModel>) data;
                    // From the reply, only the first image whose image_url equals the blob_url
                    // extra is bound. If none matches, an empty list is bound and the empty state
                    // shows.
                    if (syncArrayList != null && syncArrayList.size() > 0) {
                        Intent intent = getIntent();
                        if (intent != null && intent.hasExtra("blob_url")) {
                            blob_url = intent.getStringExtra("blob_url");
                            ArrayList<MonthViewModel> arrayList = new ArrayList<>();
                            for (int i = 0; i < syncArrayList.size(); i++) {
                                MonthViewModel monthViewModel = syncArrayList.get(i);
                                String image_url = monthViewModel.image_url;
                                if (image_url.equals(blob_url)) {
                                    arrayList.add(syncArrayList.get(i));
                                    break;
                                }
                            }
                            bindImageData(arrayList);
                        }
                    }
                } else {
                    new DialogToast(activity, data).show();
                }
            } else if (apitype.equals("TAG_DELETE_ALBUMS")) {
                // After a delete, backPreseed either asks about a pending save, if the save button
                // is visible, or closes with 502.
                if (status == Config.API_SUCCESS) {
                    Utils.hideProgress();
                    backPreseed();
                } else {
                    new DialogToast(activity, data).show();

                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the cancel icon.
        backPreseed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        return super.onKeyUp(keyCode, event);
    }

    /**
     * A visible save button means unsaved changes, so the user is asked first. In save mode,
     * confirming saves under the current album id, creating a new album when it is empty. Declining discards the shared list
     * and closes with 502.
     */
    private void backPreseed() {
        // The keyboard is hidden in both ways before any dialog or finish, so it does not stay
        // over the next screen.
        Utils.hideKeyboard(activity);
        Utils.hideSoftKeyboard(edt_album_name, activity);

        if (txt_save.getVisibility() == View.VISIBLE) {
            String text_check = "";
            if (txt_save.getText().toString().trim().equalsIgnoreCase("Save")) {
                text_check = getResources().getString(R.string.save_back);
            } else {
                text_check = getResources().getString(R.string.update_back);
            }

            Utils.alertDialog(activity, text_check, new Click() {
                @Override
                public void onClick(int position, Object obj, String action) {
                    if (position == 0) {
                        if (txt_save.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.save))) {
                            // In save mode the current album_id is used directly, and an empty id
                            // creates a new album.
                            if (checkValidation()) {
                                getImagesAPI(album_id);
                            }
                        } else {
                            if (checkValidation()) {
                                // If there is neither a passed album nor an id, no request is sent
                                // and the screen stays open.
                                if (albumList != null) {
                                    getImagesAPI(albumList.album_id);
                                } else if (!album_id.equals("")) {
                                    getImagesAPI(album_id);
                                }
                            }


                        }
                    } else {
                        monthViewModelArrayList.clear();
                        setResult(502);
                        finish();
                        AnimUtils.activityexitAnim(activity);

                    }

                }
            });
        } else {
            // With no pending changes, the shared list is cleared and the screen closes at once
            // with 502.
            monthViewModelArrayList.clear();

            setResult(502);
            finish();
            AnimUtils.activityexitAnim(activity);
        }
    }

}

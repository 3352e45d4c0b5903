/*
 * Lets the user pick, from images stored locally with upload status "2", the ones to put into an
 * album, and submits them to the server. onCreate finds the views and the DAO, reads the album
 * name, any already-selected images and an optional album id from the intent, then loads the rows,
 * converts them to MonthViewModel and gives a newest-first copy to a two-column grid adapter. Taps
 * toggle isSelected on entries of monthViewModelArrayList, which holds the same objects the
 * adapter shows. Save gathers the selected entries, encrypts a JSON payload and sends it through
 * CreateAlbumAPI, whose responseListener returns the album id to the caller after a short delay.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.SelectImageAlbumAdapter;
import com.cloud.fotodust.api.CreateAlbumAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.dialog.DialogToast;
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
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing images to add to a new or existing album; it implements OnClickListener for
 * the cancel and save controls.
 */
@SuppressLint("SimpleDateFormat")
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag; the listener's onResponse names it in full because its own TAG parameter hides this
     * field.
     */
    public static final String TAG = SelectPhotoActivity.class.getSimpleName();
    private Activity activity = SelectPhotoActivity.this;
    private ImageView img_cancel;
    private TextView txt_new_album, txt_save, txt_count ;
    private ConstraintLayout cons_album, cons_serach;
    private RecyclerView rev_photo_album;
    private List<UploadImage> photoList = new ArrayList<>();
    private SelectImageAlbumAdapter selectImageAlbumAdapter;
    /**
     * Selection state for the whole screen; it stays null until getSyncData finds rows or a
     * TAG_GET_IMAGES response supplies a list.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private String albumName;
    private String album_id = "";
    /**
     * Images selected before this screen opened; getBundle replaces the list with the intent
     * extra, which is null when that extra is absent.
     */
    private ArrayList<MonthViewModel> selected_monthViewModelArrayList = new ArrayList<>();
    private TextView txt_no_sync;
    /**
     * Static, so the value outlives this activity; it is set true when preselected images exist
     * and false once no image is selected.
     */
    public static boolean menuFlag = false;

    private UploadImageDao uploadImageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init must set the views and DAO before getSyncData uses them, and
        // getBundle must fill the preselected list before bindIagesData reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo_update);
        init();
        getBundle();
        setListner();
        getSyncData();
    }

    private void getSyncData() {
        Utils.showProgress(activity);
        // Runs the DAO query synchronously and keeps only rows whose status is "2".
        List<UploadImage> list = this.uploadImageDao.getStatusList("2");
        if (list != null && list.size() > 0) {
            monthViewModelArrayList = new ArrayList<>();
            for (UploadImage image : list) {
                MonthViewModel model = new MonthViewModel();
                model.image_id = (int) image.imageId;
                // Both blob_url and image_url take the row's blob_url, and both added_date and
                // updated_at take creation_time.
                model.blob_url = image.blob_url;
                model.mimeType = image.mimeType;
                model.date = image.timeStamp;
                model.size = image.size;
                model.width = image.width;
                model.height = image.height;
                model.lattitude = image.lattitude;
                model.longitude = image.longitude;
                model.display_name = image.album_name;
                model.description = image.description;
                model.added_date = image.creation_time;
                model.isEnabled = image.enable;
                model.isSelected = image.selected;
                model.favoriteStatus = image.favoriteStatus;
                model.upload_id = image.upload_id;
                model.image_url = image.blob_url;
                model.updated_at = image.creation_time;
                monthViewModelArrayList.add(model);
            }
            // The progress dialog opened above is hidden inside bindIagesData, after its
            // one-second delay.
            bindIagesData(monthViewModelArrayList);
        } else {
            txt_no_sync.setVisibility(View.VISIBLE);
            rev_photo_album.setVisibility(View.GONE);
            // With no rows, bindIagesData is skipped, so the progress dialog must be hidden here.
            Utils.hideProgress();
        }
    }

    private void getBundle() {
        Intent intent = getIntent();
        albumName = intent.getStringExtra("album_name");
        selected_monthViewModelArrayList = (ArrayList<MonthViewModel>) getIntent().getSerializableExtra("monthViewModelArrayList");
        // When the extra is absent album_id stays "", and createAlbumAPI then leaves the album_id
        // key out of the payload.
        if (intent.hasExtra("album_id")){
            album_id = intent.getStringExtra("album_id");
        }
    }

    private void init() {
        cons_serach = findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        txt_save = findViewById(R.id.txt_save);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_count = findViewById(R.id.txt_count);
        img_cancel = findViewById(R.id.img_cancel);
        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        // txt_count is made visible and then hidden at once, so it ends up GONE; the selection
        // count is never shown.
        txt_new_album.setVisibility(View.INVISIBLE);
        txt_count.setVisibility(View.VISIBLE);
        txt_count.setVisibility(View.GONE);
        txt_save.setText("Add");

        rev_photo_album = findViewById(R.id.rev_photo_album);
        txt_no_sync=findViewById(R.id.txt_no_sync);

        // Two vertical columns, so images of different heights stack unevenly.
        StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rev_photo_album.setLayoutManager(gaggeredGridLayoutManager);
        this.uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    private void setListner() {
        txt_save.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                // Closes the screen without calling setResult, so the caller gets no album id.
                super.onBackPressed();
                AnimUtils.activityexitAnim(activity);
                break;
            case R.id.txt_save:

                ArrayList<MonthViewModel> selectedList = getSelectedList();
                // Saving is refused with a toast when nothing is selected, so the request never
                // carries an empty images array.
                if (selectedList != null && selectedList.size() !=0)
                createAlbumAPI(album_id, selectedList);
                else
                    new DialogToast(activity, "Select atleast one image").show();
                break;
            default:
                break;
        }
    }

    // bind data
    private void bindIagesData(ArrayList<MonthViewModel> monthViewModelArrayList) {
        // Each preselected id is compared with every loaded image; for preselected ids {5} and
        // loaded ids {3, 5, 7}, only 5 becomes selected, but all three are enabled because any
        // non-empty preselection puts the grid in selection mode.
        if (selected_monthViewModelArrayList != null && selected_monthViewModelArrayList.size() > 0) {
            for (int i = 0; i < selected_monthViewModelArrayList.size(); i++) {
                for (int j = 0; j < monthViewModelArrayList.size(); j++) {

                    if (selected_monthViewModelArrayList.get(i).image_id == monthViewModelArrayList.get(j).image_id) {
                        monthViewModelArrayList.get(j).isSelected = true;
                    }
                    monthViewModelArrayList.get(j).isEnabled = true;
                    menuFlag = true;
                }
            }
        }
        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
            // distinct keeps the same element objects, so later toggles on monthViewModelArrayList
            // show up in the adapter's sortedList.
            ArrayList<MonthViewModel> sortedList = (ArrayList<MonthViewModel>) monthViewModelArrayList.stream().distinct().collect(Collectors.toList());
            // Comparing y before x sorts newest first: dates 100, 300 and 200 become 300, 200,
            // 100.
            Collections.sort(sortedList, (x, y) -> Long.compare(Long.valueOf(y.date),Long.valueOf(x.date)));
            txt_no_sync.setVisibility(View.GONE);
            selectImageAlbumAdapter = new SelectImageAlbumAdapter(activity, sortedList, click);
            rev_photo_album.setAdapter(selectImageAlbumAdapter);

            // Keeps the progress dialog up and the grid hidden for one second after the adapter is
            // attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.hideProgress();
                    rev_photo_album.setVisibility(View.VISIBLE);
                }
            }, 1000);

        } else {
            Utils.hideProgress();
            rev_photo_album.setVisibility(View.GONE);
            txt_no_sync.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "single_click" events are handled; the matching image has its selection flipped, every
     * image is enabled, and countAllImage then checks whether selection mode should end.
     */
    private Click click = (position, value, from) -> {
        MonthViewModel monthViewModel = (MonthViewModel) value;

        if (from.equals("single_click")) {
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                if (monthViewModelArrayList.get(i).image_id == monthViewModel.image_id) {
                    monthViewModelArrayList.get(i).isSelected = !monthViewModelArrayList.get(i).isSelected;
                }
                monthViewModelArrayList.get(i).isEnabled = true;
            }

            if (selectImageAlbumAdapter != null) {
                selectImageAlbumAdapter.notifyDataSetChanged();
            }
            countAllImage();
        }
    };

    /**
     * When the count drops to zero, every image is disabled and deselected and menuFlag is
     * cleared, taking the grid out of selection mode.
     */
    private void countAllImage() {
        int count = 0;
        for (int i = 0; i < monthViewModelArrayList.size(); i++) {
            if (monthViewModelArrayList.get(i).isSelected)
                count++;
        }
        if (count == 0) {
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                monthViewModelArrayList.get(i).isSelected = false;
                monthViewModelArrayList.get(i).isEnabled = false;
            }
            if (selectImageAlbumAdapter != null) {
                selectImageAlbumAdapter.notifyDataSetChanged();
            }
            menuFlag = false;
        }
    }

    /**
     * Returns the entries of monthViewModelArrayList themselves, not copies; if the list is null
     * or empty the result is an empty list, never null.
     */
    private ArrayList<MonthViewModel> getSelectedList() {
        ArrayList<MonthViewModel> select_image_array = new ArrayList<>();
        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {

            for (int i = 0; i < monthViewModelArrayList.size(); i++) {

                // The new MonthViewModel created on the next line is replaced at once by the
                // existing entry.
                if (monthViewModelArrayList.get(i).isSelected) {
                    MonthViewModel monthViewModel = new MonthViewModel();
                    monthViewModel = monthViewModelArrayList.get(i);
                    select_image_array.add(monthViewModel);
                }
            }
        }
        return select_image_array;
    }

    // create album api
    private void createAlbumAPI(String album_id, ArrayList<MonthViewModel> select_image_array) {
        // When offline only a toast is shown, and the progress dialog is never opened.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_send_data = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Only image ids go to the server, in the order of monthViewModelArrayList rather than
            // the grid's sorted order.
            for (int i = 0; i < select_image_array.size(); i++) {
                jsonArray.put(select_image_array.get(i).image_id);
            }
            try {
                // The payload is {album_id if set, user_id, name, images}; its JSON text is turned
                // into bytes with the platform's default charset, encrypted, and sent as the
                // single "data" field.
                if (!album_id.isEmpty()) {
                    jsonObject.put("album_id", album_id);
                }
                // The user id is read as an int preference, defaulting to 0, and sent as a string.
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("name", albumName);
                jsonObject.put("images", jsonArray);
                byte[] bytes = jsonObject.toString().getBytes();
                String Base64Key = EncryptDecrypt.encrypt(bytes);
                jsonObject_send_data.put("data", Base64Key);
            } catch (Exception ex) {
                // An exception here is only printed; the request is still sent with
                // jsonObject_send_data as it stands.
                ex.printStackTrace();
            }
            CreateAlbumAPI CreateAlbumAPI = new CreateAlbumAPI(activity, jsonObject_send_data, responseListener);
            CreateAlbumAPI.execute();
        } else {
            new DialogToast(activity, getResources().getString(R.string.internet_connection_problem)).show();
        }
    }

    // response listner
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int success, Object result) {
            // The progress dialog is hidden for every response, whatever its tag or outcome.
            Utils.hideProgress();
            if (TAG.equals("TAG_GET_IMAGES")) {
                if (success == Config.API_SUCCESS) {
                    Log.e(SelectPhotoActivity.TAG, result.toString());
                    // On success, result is cast to the list type and shown only when non-empty.
                    monthViewModelArrayList = (ArrayList<MonthViewModel>) result;
                    if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                        bindIagesData(monthViewModelArrayList);
                    }
                } else {
                    DialogToast ts = new DialogToast(activity, result);
                    ts.show();
                }
            } else if (TAG.equals("TAG_CREATE_ALBUMS")) {
                if (success == Config.API_SUCCESS) {
                    // Selections are cleared and the server message shown; the 2-second delay
                    // leaves time to read it before the screen closes.
                    monthViewModelArrayList.clear();
                    DialogToast ts = new DialogToast(activity, result);
                    ts.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            // The album id is read from preferences, not from result; if the key
                            // is missing, "" is returned to the caller.
                            album_id = Pref.getValue(activity, "PREF_ALBUM_ID", "");
                            intent.putExtra("album_id",album_id);
                            setResult(RESULT_OK, intent);
                            finish();
                            AnimUtils.activityexitAnim(activity);
                        }
                    }, 2000);
                } else {
                    DialogToast ts = new DialogToast(activity, result.toString());
                    ts.show();
                }
            }
        }
    };
}

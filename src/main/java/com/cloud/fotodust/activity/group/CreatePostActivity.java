/*
 * Lets the user pick from the images whose local upload record has status "2" and share them,
 * either as a post to the group stored in preferences or, when opened with the
 * "from_group_fragment" extra, by handing the chosen image ids to ShowShareGroupList. onCreate
 * runs init, getBundle, setListner and getSyncData in that order, because getSyncData needs the
 * DAO that init creates. The adapter's click callback toggles selection flags on the shared
 * monthViewModelArrayList, and countAllImage turns those flags into the count and the visibility
 * of the Share button. Network replies come back through responseListener, which ends the screen
 * with result 102 after a post, or 1002 when the share screen returns RESULT_OK.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.LoadImageActivity;
import com.cloud.fotodust.activity.LoadVideoActivity;
import com.cloud.fotodust.adapter.CreatePostAdapter;
import com.cloud.fotodust.api.CreatePostAPI;
import com.cloud.fotodust.api.GetImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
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
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatePostActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Fixed reference to this screen, used as the Context for views, dialogs, intents, preferences
     * and the database client.
     */
    private Activity activity = CreatePostActivity.this;
    public static final String TAG = "CreatePostActivity";
    private SwipyRefreshLayout swipeToRefresh;
    private ConstraintLayout cons_serach, cons_album;
    private TextView txt_save, txt_count, txt_no_sync, txt_new_album;
    private ImageView img_cancel;
    private UploadImageDao uploadImageDao;
    private RecyclerView rev_photo_album;
    private CreatePostAdapter selectImageAlbumAdapter;
    /**
     * Static, so it is shared by every instance of this screen. It is set true on a long press,
     * set false when the selection count drops to zero, and reset on every onResume.
     */
    public static boolean menuFlag;
    /**
     * Every item the click handler toggles and countAllImage and getSelectedList read lives here.
     * The adapter's list holds these same objects, so a flag set here shows up in the adapter.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList;
    /**
     * When true, Share opens the group picker instead of posting straight to the group saved in
     * preferences.
     */
    private boolean from_group_fragment = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        init();
        getBundle();
        setListner();
        getSyncData();
    }

    /**
     * Reads the upload records with status "2" synchronously through the DAO and maps each one to
     * a MonthViewModel. For example, three such rows give three tiles, and zero rows show
     * txt_no_sync instead.
     */
    private void getSyncData() {
        List<UploadImage> uploadImages = new ArrayList<>();
        uploadImages = uploadImageDao.getStatusList("2");

        if (uploadImages != null && uploadImages.size() > 0) {
            monthViewModelArrayList = new ArrayList<>();
            for (UploadImage model : uploadImages) {
                MonthViewModel monthViewModel = new MonthViewModel();
                // imageId is narrowed to int here, which is the type the selection and post code
                // compare and send.
                monthViewModel.image_id = (int) model.imageId;
                monthViewModel.blob_url = model.blob_url;
                monthViewModel.mimeType = model.mimeType;
                monthViewModel.date = model.timeStamp;
                monthViewModel.size = model.size;
                monthViewModel.width = model.width;
                monthViewModel.height = model.height;
                monthViewModel.lattitude = model.lattitude;
                monthViewModel.longitude = model.longitude;
                monthViewModel.display_name = model.album_name;
                monthViewModel.description = model.description;
                monthViewModel.added_date = model.creation_time;
                monthViewModel.isEnabled = model.enable;
                monthViewModel.isSelected = model.selected;
                monthViewModel.favoriteStatus = model.favoriteStatus;
                monthViewModel.upload_id = model.upload_id;
                // image_url repeats blob_url, because the single_image_click branch picks the
                // viewer from image_url.
                monthViewModel.image_url = model.blob_url;
                // updated_at and added_date both come from creation_time.
                monthViewModel.updated_at = model.creation_time;
                monthViewModelArrayList.add(monthViewModel);
            }
            txt_no_sync.setVisibility(View.GONE);
            // Share stays hidden in both branches because nothing is selected yet. countAllImage
            // shows it once the count is above zero.
            txt_save.setVisibility(View.INVISIBLE);
            rev_photo_album.setVisibility(View.VISIBLE);
            bindIagesData(monthViewModelArrayList);
        } else {
            txt_no_sync.setVisibility(View.VISIBLE);
            rev_photo_album.setVisibility(View.GONE);
            txt_save.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the views and puts the header into album mode with the title "Select Photos to share",
     * the Share label, and the count and Share button hidden.
     */
    private void init() {
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_new_album = (TextView) findViewById(R.id.txt_new_album);
        txt_count = (TextView) findViewById(R.id.txt_count);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);

        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);

        txt_new_album.setVisibility(View.VISIBLE);
        txt_count.setVisibility(View.GONE);
        txt_save.setText("Share");
        txt_save.setVisibility(View.INVISIBLE);
        txt_new_album.setText("Select Photos to share");

        rev_photo_album = (RecyclerView) findViewById(R.id.rev_photo_album);
        txt_no_sync = (TextView) findViewById(R.id.txt_no_sync);
        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        // A pull only stops the spinner, so nothing is reloaded on refresh.
        swipeToRefresh.setOnRefreshListener(direction -> {
            swipeToRefresh.setRefreshing(false);
        });
        // Two columns, laid out vertically (1 is StaggeredGridLayoutManager.VERTICAL).
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        rev_photo_album.setLayoutManager(staggeredGridLayoutManager);
        // Must run before getSyncData, which queries this DAO.
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();

    }

    private void setListner() {
        txt_save.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel returns result 102, the same code a successful post returns.
        switch (view.getId()) {
            case R.id.img_cancel:
                setResult(102);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
            case R.id.txt_save:
                ArrayList<MonthViewModel> arrayList_selected = getSelectedList();
                if (arrayList_selected != null && arrayList_selected.size() != 0) {

                    // Disabled to block a second submit. It is re-enabled by the TAG_CREATE_POST
                    // response, by createPostAPI when offline, or by onRestart after returning
                    // from ShowShareGroupList.
                    txt_save.setEnabled(false);

                    // In group-fragment mode only the image ids are copied into bare UploadImage
                    // objects and passed on. The group picker then handles the share, and its
                    // result arrives in onActivityResult under request 502.
                    if(from_group_fragment) {

                        ArrayList<UploadImage> arrayList = new ArrayList<>();

                        for (int i = 0; i < arrayList_selected.size(); i++) {
                            UploadImage upload_image = new UploadImage();
                            upload_image.imageId = arrayList_selected.get(i).image_id;
                            arrayList.add(upload_image);
                        }

                        if(arrayList.size()>0){

                            Intent uploadIntent = new Intent(activity, ShowShareGroupList.class);
                            uploadIntent.putExtra("SHARE", true);
                            uploadIntent.putExtra("uploadImage", arrayList);
                            uploadIntent.putExtra("share", "share");
                            uploadIntent.putExtra("share_sync", true);
                            uploadIntent.putExtra("group", false);
                            startActivityForResult(uploadIntent, 502);
                            AnimUtils.activityenterAnim(activity);
                        }
                        else {
                            new DialogToast(activity, "Select atleast one image").show();
                        }
                    }
                    else {
                        // Posts to the group id saved in preferences. The screen closes only when
                        // the TAG_CREATE_POST reply succeeds.
                        createPostAPI(arrayList_selected);
                    }
                } else {
                    new DialogToast(activity, "why can not we enable share when atleast one selected").show();
                }
                break;
        }
    }

    /**
     * Re-enables Share when the user comes back from another activity, such as the group picker,
     * after a submit disabled it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        txt_save.setEnabled(true);
    }

    /**
     * Asks the server for the current user's images. The reply arrives under TAG_GET_IMAGES, which
     * replaces monthViewModelArrayList and rebinds the grid.
     */
    private void getImagesAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject encrypt_object = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                // The user id is sent as a string, "0" when no id is stored. The whole JSON is
                // encrypted and wrapped under the key "data".
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                encrypt_object.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetImagesAPI(activity, encrypt_object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Builds a new adapter from a copy of the list, with duplicates removed according to
     * MonthViewModel.equals. The copy holds the same objects, so selection changes made on
     * monthViewModelArrayList are visible to the adapter.
     */
    private void bindIagesData(ArrayList<MonthViewModel> arrayViewModelList) {
        if (arrayViewModelList != null && arrayViewModelList.size() > 0) {
            ArrayList<MonthViewModel> arrayList_all_images = new ArrayList<>();
            // Any caller that passes a null or empty list gets the "Sync data not available"
            // dialog instead of a grid.
            arrayList_all_images = (ArrayList<MonthViewModel>) arrayViewModelList.
                    stream()
                    .distinct()
                    .collect(Collectors.toList());
            // newest first
            Collections.sort(arrayList_all_images, (n1, n2) -> Long.compare(Long.valueOf(n2.date), Long.valueOf(n1.date)));
            rev_photo_album.setVisibility(View.VISIBLE);
            selectImageAlbumAdapter = new CreatePostAdapter(activity, arrayList_all_images, click);
            rev_photo_album.setAdapter(selectImageAlbumAdapter);
        } else {
            rev_photo_album.setVisibility(View.GONE);
            Dialogs_Custom.OkDialog(activity, "Sync data not available");
        }
    }

    /**
     * The adapter calls this with the tapped item and an action string. Both toggle actions look
     * up the item by image_id in the backing list, flip isSelected, and set isEnabled on every
     * item, which puts the whole grid into selection mode.
     */
    private Click click = (imagePosition, ob, action) -> {
        MonthViewModel imageList = (MonthViewModel) ob;

        if (action.equals("long_click")) {
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                if (monthViewModelArrayList.get(i).image_id == imageList.image_id) {
                    monthViewModelArrayList.get(i).isSelected = !monthViewModelArrayList.get(i).isSelected;
                }
                monthViewModelArrayList.get(i).isEnabled = true;
            }
            // Only a long press sets menuFlag. A single click toggles the same way but leaves
            // menuFlag unchanged.
            menuFlag = true;
            if (selectImageAlbumAdapter != null) selectImageAlbumAdapter.notifyDataSetChanged();
            countAllImage();
        } else if (action.equals("single_click")) {
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                if (monthViewModelArrayList.get(i).image_id == imageList.image_id) {
                    monthViewModelArrayList.get(i).isSelected = !monthViewModelArrayList.get(i).isSelected;
                }
                monthViewModelArrayList.get(i).isEnabled = true;
            }
            if (selectImageAlbumAdapter != null) selectImageAlbumAdapter.notifyDataSetChanged();
            countAllImage();
        } else if (action.equals("single_image_click")) {
            // The text after the last dot decides the viewer. "x/y.clip.mp4" gives "mp4" and opens
            // the video viewer. The comparison ignores case, and a URL with no dot is treated
            // as an image.
            String[] split_arr = imageList.image_url.toLowerCase(Locale.ROOT).split("\\.");
            String extn = split_arr[split_arr.length - 1];
            if (extn.equals("mp4")) {
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                intent.putExtra("videoPath", imageList.image_url);
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
            } else {
                Intent intent = new Intent(activity, LoadImageActivity.class);
                intent.putExtra("imagePath", imageList.image_url);
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
            }
        }
    };

    /**
     * Counts the selected items and updates the header. At zero it clears every isSelected and
     * isEnabled flag and resets menuFlag, so deselecting the last picked image takes the grid back
     * out of selection mode. For example, picking two images shows "2" and the Share button, and
     * unpicking both hides it again.
     */
    private void countAllImage() {
        int count = 0;
        for (int i = 0; i < monthViewModelArrayList.size(); i++) {
            if (monthViewModelArrayList.get(i).isSelected)
                count++;
            txt_count.setText(String.valueOf(count));
        }
        if (count == 0) {
            txt_save.setVisibility(View.INVISIBLE);
            txt_new_album.setVisibility(View.VISIBLE);
            txt_new_album.setText("Select Photos to share");
            txt_count.setVisibility(View.INVISIBLE);
            txt_count.setText("");
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                monthViewModelArrayList.get(i).isSelected = false;
                monthViewModelArrayList.get(i).isEnabled = false;
            }
            if (selectImageAlbumAdapter != null) selectImageAlbumAdapter.notifyDataSetChanged();
            menuFlag = false;
        } else {
            txt_save.setVisibility(View.VISIBLE);
            txt_new_album.setVisibility(View.INVISIBLE);
            txt_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the selected objects themselves, in list order, not copies. It returns an empty
     * list, never null, when the backing list is null or empty.
     */
    private ArrayList<MonthViewModel> getSelectedList() {
        ArrayList<MonthViewModel> monthViewModelArrayList_selected = new ArrayList<>();
        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
            for (int i = 0; i < monthViewModelArrayList.size(); i++) {
                if (monthViewModelArrayList.get(i).isSelected) {
                    MonthViewModel monthViewModel = new MonthViewModel();
                    monthViewModel = monthViewModelArrayList.get(i);
                    monthViewModelArrayList_selected.add(monthViewModelArrayList.get(i));
                }
            }
        }
        return monthViewModelArrayList_selected;
    }

    /**
     * Sends the user id, the preference group id and a JSON array of the selected image ids. For
     * example, images 5 and 9 become "images":[5,9], and the whole object is encrypted under
     * "data".
     */
    private void createPostAPI(ArrayList<MonthViewModel> monthViewModelArrayList_selected) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject encrypt_object = new JSONObject();
            JSONObject object = new JSONObject();
            JSONArray images = new JSONArray();
            for (int i = 0; i < monthViewModelArrayList_selected.size(); i++) {
                images.put(monthViewModelArrayList_selected.get(i).image_id);
            }

            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                object.put("images", images);
                encrypt_object.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new CreatePostAPI(activity, encrypt_object, responseListener).execute();
        } else {
            // Offline, no request is sent, so Share is re-enabled here. Otherwise the response
            // handler would be the one to re-enable it.
            txt_save.setEnabled(true);
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Hides the progress dialog before checking the tag, whichever request the reply belongs to.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int statusCode, Object response) {
            Utils.hideProgress();
            switch (TAG) {

                case "TAG_GET_IMAGES":
                    if (statusCode == Config.API_SUCCESS) {
                        Log.e(CreatePostActivity.TAG, response.toString());
                        // The API object's result is cast straight to the model list and replaces
                        // the list the click handler works on.
                        monthViewModelArrayList = (ArrayList<MonthViewModel>) response;
                        if (monthViewModelArrayList != null && monthViewModelArrayList.size() > 0) {
                            txt_no_sync.setVisibility(View.GONE);
                            rev_photo_album.setVisibility(View.VISIBLE);
                            bindIagesData(monthViewModelArrayList);
                        } else {
                            txt_no_sync.setVisibility(View.VISIBLE);
                            rev_photo_album.setVisibility(View.GONE);
                        }
                    } else {
                        new DialogToast(activity, response).show();
                    }
                    break;

                case "TAG_CREATE_POST":
                    if (statusCode == Config.API_SUCCESS) {
                        txt_save.setEnabled(true);
                        Log.e(CreatePostActivity.TAG, response.toString());
                        // A successful post returns 102 to the caller, the same code as cancel.
                        setResult(102);
                        finish();
                        AnimUtils.activityexitAnim(activity);
                    } else {
                        txt_save.setEnabled(true);
                        new DialogToast(activity, response).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the count text and menuFlag each time the screen comes to the front. Selection
        // flags on the items are left as they were.
        txt_count.setText("");
        menuFlag = false;
    }

    /**
     * Without extras, or without the "from_group_fragment" key, the flag stays false and Share
     * posts directly.
     */
    private void getBundle(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            if(extras.containsKey("from_group_fragment")){
                from_group_fragment= extras.getBoolean("from_group_fragment");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 502 is the request code used when starting ShowShareGroupList. Only RESULT_OK closes
        // this screen, with result 1002. Any other outcome leaves it open, and onRestart has
        // already re-enabled Share.
        if (requestCode == 502 && resultCode == RESULT_OK) {
            setResult(1002);
            finish();
            AnimUtils.activityexitAnim(activity);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}

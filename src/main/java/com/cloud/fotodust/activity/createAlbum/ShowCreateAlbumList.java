/*
 * Lists the user's albums fetched from the server so one can be picked as the target for images
 * handed in by the caller, then opens CreateAlbumActivity in update mode for that album. onCreate
 * looks up the views, reads the intent extras, wires the clicks and starts the album request. The
 * response fills albumListArrayList and builds the adapter, whose select and unselect callbacks
 * set album_id and album_name. Tapping Add forwards one image source, chosen by a fixed priority,
 * together with the chosen album. The two public static MonthViewModel lists are shared by every
 * instance of this screen and outlive it, and result codes 102 and 502 tell the caller how the
 * screen closed.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.homescreen.createAlbum.ShareAlbumAdapter;
import com.cloud.fotodust.api.GetAlbumLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.bean.PostImageBean;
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

import org.json.JSONObject;

public class ShowCreateAlbumList extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the anonymous listeners and lambdas can pass this Activity as a Context.
     */
    private Activity activity = ShowCreateAlbumList.this;
    private ConstraintLayout cons_serach, cons_back, cons_album, cons_membe;
    private TextView txt_new_album,txt_count;
    private ImageView back_icon,img_cancel;
    private TextView txt_save, txt_no_list,txt_create_post;
    private EditText txt_member_search;
    private static final String TAG = "ShowCreateAlbumList";
    private RecyclerView rev_member_list;
    private ShareAlbumAdapter shareAlbumAdapter;
    private boolean share = false;
    private ArrayList<PostImageBean> postImageBeanArrayList = new ArrayList<>();
    private int image_id = 0;
    private int album_blob_url_id = 0;
    private String shareGallery = "";
    /**
     * Empty means no album is selected, and onClick will not open the next screen until the
     * adapter's select callback fills it.
     */
    private String album_id = "";
    /**
     * Seeded from the share_image extra, then replaced wholesale by the server response before the
     * adapter is built.
     */
    private ArrayList<AlbumList> albumListArrayList = new ArrayList<>();
    private ArrayList<UploadImage> recentlyViewList = new ArrayList<>();
    private ArrayList<FavouriteBean> favouriteBeanArrayList = new ArrayList<>();
    /**
     * Static, so a selection left by one instance is still there for the next; getBundle clears it
     * for month_image and rebuilds it for album_create with image_id.
     */
    public static ArrayList<MonthViewModel> selectViewModelArrayList = new ArrayList<>();

    private String album_name;
    public static ArrayList<MonthViewModel> monthViewModelArrayList = new ArrayList<>();
    /**
     * An empty blob_url means no single blob was passed in; existing is read from the intent only
     * when blob_url is, and only the value "1" is forwarded.
     */
    private String blob_url="",existing="0";
    private UploadImageDao uploadImageDao;
    private ArrayList<UploadImage> uploadImageList;
    private UploadImage uploadImage;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_share_group_list);
        // init has to run first because setListner and the later response use the views it looks
        // up; the request starts last because its reply drives setAdapter.
        init();
        getBundle();
        setListner();
        getAlbumList_API();
    }

    private void init() {

        cons_serach= findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        cons_back = findViewById(R.id.cons_back);
        back_icon = findViewById(R.id.back_icon);
        img_cancel = findViewById(R.id.img_cancel);
        txt_count = findViewById(R.id.txt_count);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_create_post=findViewById(R.id.txt_create_post);
        txt_save=findViewById(R.id.txt_save);

        // The layout is set up here for back-and-add use: the search container and the new-album
        // label are hidden, while the back icon and the Add button are shown.
        cons_back.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        txt_new_album.setVisibility(View.GONE);
        back_icon.setVisibility(View.VISIBLE);
        txt_create_post.setVisibility(View.VISIBLE);
        txt_create_post.setEnabled(true);


        rev_member_list = findViewById(R.id.rev_member_list);
        txt_member_search = findViewById(R.id.txt_member_search);
        txt_no_list = findViewById(R.id.txt_no_list);
        rev_member_list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));


        txt_create_post.setText("Add");

        txt_member_search.setHint(R.string.search_album);

        txt_member_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // shareAlbumAdapter is created only in setAdapter, and only for a non-empty list.
                // Before that it is null, so filtering has to wait until the adapter exists.
                if (shareAlbumAdapter != null) {
                    shareAlbumAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    private void getBundle() {
        Intent intent = getIntent();

        // month_image replaces the shared month list; the same key is handled again below, where
        // the selection list is also cleared.
        if (intent.hasExtra("month_image")) {
            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("month_image");

        }

        if (intent.hasExtra("blob_url")) {
            blob_url = intent.getStringExtra("blob_url");
            if (intent.hasExtra("existing")) {
                existing = intent.getStringExtra("existing");
            }
        }

        if (intent.hasExtra("uploadImage")) {
            uploadImageList = (ArrayList<UploadImage>) intent.getSerializableExtra("uploadImage");
        }

        if (intent.hasExtra("share")) {
            shareGallery = intent.getStringExtra("share");
        }
        if (intent.hasExtra("SHARE_IMAGE")) {
            postImageBeanArrayList = (ArrayList<PostImageBean>) intent.getSerializableExtra("SHARE_IMAGE");
        }
        if (intent.hasExtra("SHARE_IMAGE_URL")) {
            image_id = intent.getIntExtra("SHARE_IMAGE_URL",0);
        }

        if (intent.hasExtra("album_blob_url_id")) {

            album_blob_url_id = intent.getIntExtra("album_blob_url_id",0);


        }

        // Besides reloading the month list, this empties the static selection so a pick left from
        // an earlier visit is not forwarded as albumImage.
        if(intent.hasExtra("month_image")){

            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("month_image");

            selectViewModelArrayList.clear();

        }
        if (intent.hasExtra("share_image")) {

            albumListArrayList = (ArrayList<AlbumList>) intent.getSerializableExtra("share_image");

        }

        if (intent.hasExtra("share_favorite")) {
           favouriteBeanArrayList = (ArrayList<FavouriteBean>) intent.getSerializableExtra("share_favorite");
        }
        // album_create is read after month_image, so when both are present its list is the one
        // that stays in monthViewModelArrayList.
        if(intent.hasExtra("album_create")){

            monthViewModelArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("album_create");

            if(intent.hasExtra("image_id")){

                int heading_id=intent.getIntExtra("image_id",0);

                // A fresh list is built from each bean whose image_id equals the image_id extra;
                // with beans of ids 3, 5, 3 and an extra of 3, two beans are kept. With no match
                // the list stays empty and onClick falls through to month_image.
                selectViewModelArrayList = new ArrayList<>();

                for(MonthViewModel bean:monthViewModelArrayList){

                    if(bean.image_id==heading_id){

                        selectViewModelArrayList.add(bean);
                    }
                }
            }


        }


    }

    private void setListner() {
        back_icon.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        txt_create_post.setOnClickListener(this);
    }

    /**
     * Called only from the success branch of the album response; it closes the progress dialog
     * opened by getAlbumList_API in both the empty and non-empty cases.
     */
    private void setAdapter() {

        if (albumListArrayList.size() > 0) {

            txt_no_list.setVisibility(View.GONE);
            rev_member_list.setVisibility(View.VISIBLE);

            // This is the only place the adapter is created, which is what the search watcher's
            // null check depends on.
            shareAlbumAdapter = new ShareAlbumAdapter(activity, albumListArrayList, click);
            rev_member_list.setAdapter(shareAlbumAdapter);

        } else {
            txt_no_list.setVisibility(View.VISIBLE);
            rev_member_list.setVisibility(View.GONE);
        }

        Utils.hideProgress();
    }

    /**
     * obj is cast to AlbumList. "select" records both id and name, while "unselect" clears only
     * the id, which is enough because onClick tests album_id alone; any other from value is
     * ignored.
     */
    Click click = (pos, obj, from) -> {

        AlbumList bean = (AlbumList) obj;

        switch (from) {

            case "select":

                album_id = bean.album_id;
                album_name = bean.name;

                break;

            case "unselect":

                album_id = "";

                break;
        }

    };


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_icon:

                backCall();

                break;

            case R.id.txt_create_post:

                // Disabled at the start of the tap and re-enabled on both branches below.
                txt_create_post.setEnabled(false);

                    if (!album_id.equals("")) {

                        Intent intent = new Intent(activity, CreateAlbumActivity.class);
                        // One image source is forwarded, tested in this order: blob_url, then a
                        // non-empty uploadImage list, then a non-empty album_create selection, and
                        // otherwise the whole month list.
                        if (!blob_url.equals("")) {
                            intent.putExtra("blob_url",blob_url);
                            if (existing.equals("1")) {
                                intent.putExtra("existing","1");
                            }
                        }else if(uploadImageList != null && uploadImageList.size()>0){
                            intent.putExtra("uploadImage",uploadImageList);

                        }else if(selectViewModelArrayList != null && selectViewModelArrayList.size()>0){
                            intent.putExtra("albumImage",selectViewModelArrayList);

                        }
                        else {
                            intent.putExtra("month_image", monthViewModelArrayList);

                        }
                        txt_create_post.setEnabled(true);
                        // album_name is the one recorded by the last select callback.
                        intent.putExtra("Update","update");
                        intent.putExtra("album_id",album_id);
                        intent.putExtra("album_name",album_name);
                        // onActivityResult checks only the result code, not this 501 request code.
                        startActivityForResult(intent,501);
                        AnimUtils.activityenterAnim(activity);

                    } else {
                        txt_create_post.setEnabled(true);
                        new DialogToast(activity, "Please select album").show();
                    }



                break;


        }
    }

    private void getAlbumList_API() {

        // When offline only a toast appears; no request is sent and the adapter is never built.
        if (Utils.isOnline(activity)) {

            Utils.showProgress(activity);

            JSONObject main = new JSONObject();
            JSONObject object = new JSONObject();

            try {

                // The user id is sent as a string, with 0 passed to Pref.getValue as the fallback.
                main.put("user_id", Pref.getValue(activity, "PREF_USERID", 0)+"");

                // The plain JSON is encrypted and stored under data; if this throws, the stack
                // trace is printed and the request is still sent, without that key.
                object.put("data", EncryptDecrypt.encrypt(main.toString().getBytes()));

            } catch (Exception e) {

                e.printStackTrace();
            }

            GetAlbumLstAPI getAlbumLstAPI = new GetAlbumLstAPI(activity, object, responseListener);
            getAlbumLstAPI.execute();

        } else {

            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private final ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onResponse(String TAG, int result, Object msg) {

            switch (TAG) {

                case "TAG_GET_ALBUM_LIST":

                    // On success msg is cast to the album list; otherwise msg goes straight to
                    // DialogToast, and the progress is hidden here because setAdapter is not
                    // reached.
                    if (result == Config.API_SUCCESS) {

                        albumListArrayList = (ArrayList<AlbumList>) msg;

                        setAdapter();

                    } else {

                        Utils.hideProgress();
                        new DialogToast(activity, msg).show();
                    }

                    break;

            }
        }
    };

    @Override
    public void onBackPressed() {
        backCall();
    }

    private void backCall(){
        // Both the back icon and the system back button end here with result 102.
        setResult(102);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A 502 from the opened screen is passed on to this screen's caller and this screen closes
        // too, so the whole chain unwinds; any other result code leaves it open.
        if (resultCode== 502){
            setResult(502);
            finish();
            AnimUtils.activityexitAnim(activity);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

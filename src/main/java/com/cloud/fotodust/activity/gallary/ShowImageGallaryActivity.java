/*
 * Shows one locally stored image or video full screen, records it as recently viewed, and lets the
 * user toggle it as a favourite. onCreate looks up views and DAOs, reads the extras and resolves
 * the uploaded blob path and the icon state, wires the clicks, then renders and sets flag from the
 * favourites table. flag is the state the favourite button toggles, and favourites are added and
 * deleted by blob path.
 */
package com.cloud.fotodust.activity.gallary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.dao.RecentlyDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.Favourite;
import com.cloud.fotodust.roomDatabase.entity.RecentlyView;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.List;

public class ShowImageGallaryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_show;
    private FullscreenVideoView fullscreenVideoView;
    /**
     * blob_path stays empty when no upload row for upload_Id has status "1" or "2"; favourite rows
     * are found and deleted by it.
     */
    private String mime, imagePath, blob_path = "";
    private Activity activity = ShowImageGallaryActivity.this;
    private RecentlyDao recentlyDao;
    private static final String TAG = "ShowImageActivity";
    private FavouriteDao favouriteDao;
    private UploadImageDao uploadImageDao;
    private ImageView img_favourite,iv_cross;
    /**
     * Set in show to whether a favourite row exists for blob_path, then flipped by each favourite
     * tap.
     */
    private boolean flag = false;
    private WorkManager mWorkManager;
    private OneTimeWorkRequest mRequestOne;
    private int  upload_Id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // init must come first because getExtra already queries the DAOs and sets the favourite
        // icon.
        init();
        getExtra();
        setListner();
        show();
    }

    private void setListner() {
        img_favourite.setOnClickListener(this);
        iv_cross.setOnClickListener(this);
    }

    private void getExtra() {
        Intent i = getIntent();
        imagePath = i.getStringExtra("LOCAL_IMAGE_PATH");
        mime = i.getStringExtra("MIME_TYPE");
        // 0 when the extra is absent.
        upload_Id=i.getIntExtra("IMAGE_UPLOAD_ID",0);
        List<Favourite> list = favouriteDao.getFavuiteData();
        List<UploadImage> list2 = uploadImageDao.getByIdData(upload_Id);
        // When several rows match, the last one with status "1" or "2" sets blob_path.
        for(UploadImage data : list2){
            if (data.status.equals("2")||data.status.equals("1")){
                blob_path = data.blob_url;
            }
        }
        boolean selectedfile = false;
        img_favourite.setVisibility(View.VISIBLE);
        // The icon is chosen by comparing each favourite's local image path with imagePath, while
        // flag in show is looked up by blob_path.
        for (Favourite data : list){
            if (data.favourite_image_path.equals(imagePath)){
                selectedfile = true;
            }
        }
        if (selectedfile) {
            img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favourite_selected));
        } else {
            img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
        }
    }

    private void show() {
        // mime must be non-null. JPEG, GIF and PNG load into the image view, MP4 autoplays in the
        // video view, and any other type shows neither.
        if (mime.equals("image/jpeg") || mime.equals("image/gif") || mime.equals("image/png")) {
            img_show.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(imagePath)
                    .into(img_show);
        } else if (mime.equals("video/mp4")) {
            fullscreenVideoView.setVisibility(View.VISIBLE);
            fullscreenVideoView.videoUrl(imagePath)
                    .enableAutoStart();
        }
        List<RecentlyView> recentlyViewList = recentlyDao.getDataByPath(imagePath);
        // A path is stored only once, so reopening the same file adds no duplicate recently viewed
        // row.
        if (recentlyViewList.size() == 0) {
            RecentlyView recentlyView = new RecentlyView(1, imagePath, false, false,Utils.getCurrentTimeStamp());
            recentlyDao.addRecentlyView(recentlyView);
        }
        List<Favourite> favuriteList = favouriteDao.getDataByPath(blob_path);
        if (favuriteList.size() == 0) {
            flag = false;
        } else {
            flag = true;
        }
    }

    private void init() {
        img_show = findViewById(R.id.img_show);
        fullscreenVideoView = findViewById(R.id.fullscreenVideoView);
        img_favourite = findViewById(R.id.img_favourite);
        iv_cross = findViewById(R.id.iv_cross);
        favouriteDao = DatabaseClient.getInstance(activity).getAppDataBase().favouriteDao();
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        recentlyDao = DatabaseClient.getInstance(activity).getAppDataBase().recentlyDao();
        if (mWorkManager == null) {
            mWorkManager = WorkManager.getInstance(activity);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, then plays the exit animation; the close
        // icon also ends up here.
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_favourite:
                // Adding needs a non-empty blob_path, yet flag turns true even when no row was
                // written; removal deletes by blob_path.
                if (!flag) {
                    img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favourite_selected));
                    if (!blob_path.equals("")) {
                        addFavouriteData(blob_path);
                    }
                    flag = true;
                } else {
                    img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                    favouriteDao.deleteFavoriteByPath(blob_path);
                    flag = false;
                }
                break;
            case R.id.iv_cross:
                onBackPressed();
                break;
        }
    }
    /**
     * Stores imagePath and blob_path in one row; show later finds that row through blob_path.
     */
    public void addFavouriteData(String blob_path) {
        Favourite favourite = new Favourite(1, imagePath, blob_path, false, false);
        favouriteDao.addFavourite(favourite);
    }
}

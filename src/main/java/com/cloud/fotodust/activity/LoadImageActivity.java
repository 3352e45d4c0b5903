/*
 * Shows one image full screen with Glide and lets the user mark or unmark it as a favourite in the
 * Room favourites table. getBundle reads the image path, an optional blob path and a screen name
 * from the intent. It then sets flag and the heart icon from whether that path is already stored.
 * The click listener toggles flag and inserts or deletes the row to match. Closing by the cross
 * icon or by back returns result code 112.
 */
package com.cloud.fotodust.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.entity.Favourite;
import com.cloud.fotodust.util.AnimUtils;

import java.util.List;

public class LoadImageActivity extends BaseActivity {

    private ImageView imageView;
    private Activity activity = LoadImageActivity.this;
    private ImageView iv_cross, img_favourite;
    private String imagePath = "", blob_path = "";
    /**
     * True means the image is shown as a favourite. It starts true and is set from the database
     * only when SCREEN_NAME is present, so without that extra the first heart tap takes the delete
     * branch.
     */
    private boolean flag = true;
    private FavouriteDao favouriteDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_image);
        // init runs before getBundle so the views and the DAO exist when the extras are applied.
        init();
        getBundle();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // Result code 112 is set before finish so the caller receives it.
        setResult(112);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    private void init() {
        imageView = findViewById(R.id.imageView);
        iv_cross = findViewById(R.id.iv_cross);
        img_favourite = findViewById(R.id.img_favourite);
        favouriteDao = DatabaseClient.getInstance(activity).getAppDataBase().favouriteDao();
    }

    private void setListener() {
        iv_cross.setOnClickListener(onClickListener);
        img_favourite.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_cross:
                    onBackPressed();
                    break;
                case R.id.img_favourite: {
                    // When not yet a favourite, the icon, the insert and flag change together, so
                    // the next tap deletes.
                    if (!flag) {
                        img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favourite_selected));
                        addFavouriteData();
                        flag = true;
                    } else {
                        // Deletes by the local file path when no blob path was passed, and by the
                        // blob path otherwise.
                        if (blob_path.equals("")) {
                            img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                            favouriteDao.deleteImageFromFilePath(imagePath);
                            flag = false;
                        } else {
                            img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                            favouriteDao.deleteFavoriteByPath(blob_path);
                            flag = false;
                        }

                    }

                }
                break;
            }
        }
    };


    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("imagePath")) {
                imagePath = bundle.getString("imagePath");
                // Loads the image as soon as the path is known; the mimeType check below may load
                // it again.
                Glide.with(activity)
                        .load(imagePath)
                        .into(imageView);
            }
            if (bundle.containsKey("blob_path")) {
                blob_path = bundle.getString("blob_path");
            }
            if (bundle.containsKey("SCREEN_NAME")) {
                String screen_name = bundle.getString("SCREEN_NAME");
                // Both branches show the heart and set flag the same way. Each scans all
                // favourites for a favourite_image_path equal to imagePath, so the match uses the
                // local path even when a blob path was passed.
                if (screen_name.equals("favorite_show_album")) {
                    img_favourite.setVisibility(View.VISIBLE);
                    List<Favourite> favouriteList = favouriteDao.getFavuiteData();
                    boolean flag_data = false;
                    for (Favourite favourite : favouriteList) {
                        if (favourite.favourite_image_path.equals(imagePath))
                            flag_data = true;
                    }
                    if (flag_data) {
                        flag = true;
                        img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favourite_selected));
                    } else {
                        flag = false;
                        img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                    }

                } else {
                    img_favourite.setVisibility(View.VISIBLE);
                    List<Favourite> favouriteList = favouriteDao.getFavuiteData();
                    boolean flag_data = false;
                    for (Favourite favourite : favouriteList) {
                        if (favourite.favourite_image_path.equals(imagePath))
                            flag_data = true;
                    }
                    if (flag_data) {
                        flag = true;
                        img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favourite_selected));
                    } else {
                        flag = false;
                        img_favourite.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                    }
                }
            }

            if (bundle.containsKey("mimeType")) {
                String mimeType = bundle.getString("mimeType");
                // Only JPEG and GIF trigger this second load of imagePath; other types keep the
                // load done above.
                if (mimeType.equals("image/jpeg") || mimeType.equals("image/gif")) {
                    Glide.with(activity)
                            .load(imagePath)
                            .into(imageView);
                }
            }
        }
    }

    private void addFavouriteData() {

        // Stores both the local path and the blob path of the current image, so either delete
        // query in the click handler can find the row.
        Favourite favourite = new Favourite(1, imagePath, blob_path, false, false);
        favouriteDao.addFavourite(favourite);
    }


}

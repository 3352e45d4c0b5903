/*
 * Shows an album screen titled from the "album_name" intent extra, with UploadImage items laid out
 * by SavePhotoAdapter in a two-column staggered grid. onCreate reads the name, binds the views and
 * the DAO, attaches the click listener and builds the adapter. The adapter is built again on every
 * onResume, so on first launch it is created twice. Cancel and back return to the previous screen
 * with the exit animation, and Save opens the home screen.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.createAlbum.SavePhotoAdapter;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class SavePhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectPhotoActivity";
    private RecyclerView rev_save_album;
    private Activity activity = SavePhotoActivity.this;
    private TextView txt_save, txt_cancel, txt_new_album, txt_add_album;
    private ImageView img_cancel, img_delete, img_share, img_camera, img_gallary;
    private ConstraintLayout cons_serach, cons_album;
    private String albumName;
    private SavePhotoAdapter savePhotoAdapter;
    /**
     * Backing list passed to every adapter instance; it starts empty.
     */
    private List<UploadImage> savePhotoList = new ArrayList<>();
    private UploadImageDao uploadImageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_photo_activity);
        albumName = getIntent().getStringExtra("album_name");
        init();
        setListner();
        setAdpater();
    }

    private void init() {
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_new_album = (TextView) findViewById(R.id.txt_new_album);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        // Album header is shown and the search bar removed; the new-album label is made INVISIBLE,
        // so it keeps its layout space.
        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        txt_new_album.setVisibility(View.INVISIBLE);
        rev_save_album = (RecyclerView) findViewById(R.id.rev_save_album);
        txt_add_album = (TextView) findViewById(R.id.txt_add_album);
        // Upper-cases the first letter of each whitespace-separated word, so "summer trip" is
        // shown as "Summer Trip".
        txt_add_album.setText(WordUtils.capitalize(albumName));
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rev_save_album.setLayoutManager(staggeredGridLayoutManager);
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    private void setListner() {
        txt_save.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    private void setAdpater() {
        // A new adapter is created on each call over the same list instance, replacing the
        // previous one on the RecyclerView.
        savePhotoAdapter = new SavePhotoAdapter(activity, savePhotoList);
        rev_save_album.setAdapter(savePhotoAdapter);
        savePhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter on each return to this screen.
        setAdpater();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_cancel) {
            // Calls the superclass back handling directly rather than this class's override, then
            // plays the exit animation itself, so the result matches pressing back.
            super.onBackPressed();
            AnimUtils.activityexitAnim(activity);
        } else if (id == R.id.txt_save) {
            // Starts the home screen without finishing this activity, so it stays on the back
            // stack under it.
            Intent intent = new Intent(activity, HomeScreenActivity.class);
            startActivity(intent);
            AnimUtils.activityexitAnim(activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }
}

/*
 * Shows the media of an album in a full-screen slider that opens at a given item. onCreate runs
 * init before getBundle, because bindData needs poster_slider. getBundle reads position before the
 * list so that bindData can jump to it. Each URL is sorted into a video or an image poster by the
 * MIME type of its extension.
 */
package com.cloud.fotodust.activity.createAlbum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.asura.library.posters.Poster;
import com.asura.library.posters.RemoteImage;
import com.asura.library.posters.RemoteVideo;
import com.asura.library.views.PosterSlider;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowAlbumImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShowAlbumImageActivity.class.getSimpleName();
    private PosterSlider poster_slider;
    private Activity activity = ShowAlbumImageActivity.this;
    private ImageView img_back;
    private ArrayList<MonthViewModel> selectArrayList = new ArrayList<>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_album_image);
        init();
        getBundle();
        setListner();
    }

    private void setListner() {
        img_back.setOnClickListener(this);
    }

    private void getBundle() {
        Intent intent = getIntent();
        if(intent.hasExtra("position")){
            // Defaults to the first slide (0) when the extra is absent.
            position = intent.getIntExtra("position",0);
        }
        if (intent.hasExtra("album_list")) {
            selectArrayList = (ArrayList<MonthViewModel>) intent.getSerializableExtra("album_list");
            // Posters are bound only when the list extra is present. Otherwise the slider is left
            // without posters.
            bindData();
        }
    }

    private void bindData() {

        List<Poster> posters = new ArrayList<>();
        for(MonthViewModel model : selectArrayList){
            String type = model.image_url;

            // The MIME type of the text after the URL's last dot decides video versus image. A URL
            // with no dot is looked up whole.
            String[] image_type = type.split("\\.");

            // Examples: "clip.MP4" becomes "mp4", which maps to video/mp4, so it gets a
            // RemoteVideo. "photo.jpg" maps to image/jpeg. An extension with no known type gives
            // null and falls to RemoteImage.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(image_type [image_type.length-1].toLowerCase());
            if(mime != null && mime.startsWith("video/")) {
                String url  = model.image_url;
                Uri uri = Uri.parse(url);
                posters.add(new RemoteVideo(uri));
            } else {
                posters.add(new RemoteImage(model.image_url));
            }
        }

        poster_slider.setPosters(posters);
        // Applied after setPosters, so the index refers to the poster list just built.
        poster_slider.setCurrentSlide(position);
    }


    private void init() {

        poster_slider = findViewById(R.id.poster_slider);
        img_back = findViewById(R.id.img_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                super.onBackPressed();
                AnimUtils.activityexitAnim(activity);
                break;
        }
    }
}

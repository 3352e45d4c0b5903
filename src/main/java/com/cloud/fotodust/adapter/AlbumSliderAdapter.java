/*
 * Pages through a list of photos and videos full screen, one page per MonthViewModel, for use in a
 * ViewPager. Each page inflates row_image_slider and shows its position, its favourite state and a
 * play icon for video extensions. The image comes from a local file recorded in the upload
 * database if that file still exists, otherwise from the item's URL, and is loaded through Glide.
 * Button taps are passed to the Click callback with an action string such as "share" or "delete".
 * Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged() rebuilds all
 * live pages.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumSliderAdapter extends PagerAdapter {


    /**
     * The view fields below are overwritten by each instantiateItem call, so they always point at
     * the most recently built page and not at the page on screen. Page-specific work captures them
     * through the lambdas and Glide calls made during that same call.
     */
    private LayoutInflater layoutInflater;
    private FullscreenVideoView fullscreenVideoView;
    private ProgressBar progress;
    private TextView txt_more_count, txt_image_count;
    private PhotoView imageView;
    private Click click;
    private ImageView iv_cross,img_delete;
    private ImageView img_video;
    private Context context;
    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private ImageView img_album, img_share, img_camera, img_download,img_favorite;
    private boolean deeplink = false;
    private ImageView img_cancel;
    private UploadImageDao uploadImageDao;
    private List<UploadImage> uploadImageList;

    /**
     * The DAO is fetched once here and reused for the local-file lookup in every instantiateItem
     * call.
     */
    public AlbumSliderAdapter(Context context, ArrayList<MonthViewModel> monthViewModelArrayList,
                              boolean deeplink,
                              Click click) {
        this.context = context;
        this.monthViewModelArrayList = monthViewModelArrayList;
        this.deeplink = deeplink;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();

    }

    @Override
    public int getCount() {
        return monthViewModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Builds one page and adds it to the container, and returns the view itself as the page
        // key so that isViewFromObject's identity check matches it.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_image_slider, container, false);
        MonthViewModel monthViewModel = monthViewModelArrayList.get(position);
        iv_cross = view.findViewById(R.id.iv_cross);
        imageView = view.findViewById(R.id.imageView);
        fullscreenVideoView = view.findViewById(R.id.fullscreenVideoView);
        txt_image_count = view.findViewById(R.id.txt_image_count);
        progress = view.findViewById(R.id.progress);
        img_delete = view.findViewById(R.id.img_delete);
        img_album = view.findViewById(R.id.img_album);
        img_share = view.findViewById(R.id.img_share);
        img_camera = view.findViewById(R.id.img_camera);
        img_download = view.findViewById(R.id.img_download);
        fullscreenVideoView = view.findViewById(R.id.fullscreenVideoView);
        img_video = view.findViewById(R.id.img_video);
        img_favorite = view.findViewById(R.id.img_favorite);
        // In deeplink mode every action button is hidden. Otherwise all are shown except the
        // camera. Share, download and favourite are enabled again here because their tap handlers
        // disable them, and only a rebuild of the page turns them back on.
        if (deeplink) {
            img_camera.setVisibility(View.GONE);
            img_album.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);
            img_favorite.setVisibility(View.GONE);
        } else {
            img_camera.setVisibility(View.GONE);
            img_album.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.VISIBLE);
            img_share.setVisibility(View.VISIBLE);
            img_download.setVisibility(View.VISIBLE);
            img_favorite.setVisibility(View.VISIBLE);
            img_favorite.setEnabled(true);
            img_download.setEnabled(true);
            img_share.setEnabled(true);
        }
        // Positions are zero-based, so page 0 of a 5-item list shows "1/5".
        txt_image_count.setText(String.valueOf(position + 1) + "/" + monthViewModelArrayList.size());
        // A favoriteStatus other than "0" or "1" leaves the icon as the layout sets it.
        if (monthViewModel.favoriteStatus.equals("0")) {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_unselected));
        } else if (monthViewModel.favoriteStatus.equals("1")) {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favourite_selected));
        }
        // The extension is the text after the last dot, matched ignoring case. "clip.MP4" counts
        // as video too, but "a.mp4?x=1" does not.
        String[] splitstring = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");
        if (splitstring[splitstring.length - 1].equals("mp4") || splitstring[splitstring.length - 1].equals("mov") ||
                splitstring[splitstring.length - 1].equals("3gp") || splitstring[splitstring.length - 1].equals("webm") ||
                splitstring[splitstring.length - 1].equals("avi")) {
            img_video.setVisibility(View.VISIBLE);
        } else {
            img_video.setVisibility(View.GONE);
        }

        // An empty URL starts no image request, so the progress bar is not hidden by the Glide
        // listener.
        if(!monthViewModel.image_url.equals("")){
            // The database query runs on the calling thread while the page is being built.
            uploadImageList = uploadImageDao.getList(monthViewModel.image_url);
            if(uploadImageList!=null && uploadImageList.size()>0){
                // Each matching record starts a Glide request into the same imageView. A new
                // request on a view replaces the previous one, so with several records the last
                // record's choice is the image that stays.
                for(UploadImage uploadImage : uploadImageList){
                    if(!uploadImage.local_url.equals("")){
                        if(new File(uploadImage.local_url).exists()){
                            setImageInGlide(uploadImage.local_url,progress,imageView);
                        }else{
                            setImageInGlide(monthViewModel.image_url,progress,imageView);
                        }
                    }
                    else{
                        setImageInGlide(monthViewModel.image_url,progress,imageView);
                    }
                }
            }else{
                setImageInGlide(monthViewModel.image_url,progress,imageView);
            }
        }

        iv_cross.setOnClickListener(view1 -> {
            if (click != null) {
                click.onClick(position, monthViewModel, "back");
            }
        });

        // Disabling the button before calling back blocks repeat taps until the page is rebuilt.
        // The download and favourite handlers below do the same.
        img_share.setOnClickListener(view1 -> {
            if (click != null) {
                view1.setEnabled(false);
                click.onClick(position, monthViewModel, "share");
            }
        });
        img_delete.setOnClickListener(view1 -> {
            if (click != null) {
                click.onClick(position, monthViewModel, "delete");
            }
        });
        img_download.setOnClickListener(view1 -> {
            if (click != null) {
                view1.setEnabled(false);
                click.onClick(position, monthViewModel, "download");
            }
        });
        img_video.setOnClickListener(view1 -> {
            if (click != null) {
                click.onClick(position, monthViewModel, "video_play");
            }
        });
        img_favorite.setOnClickListener(view1 -> {
            if (click != null) {
                view1.setEnabled(false);
                click.onClick(position, monthViewModel, "favorite");
            }
        });
        img_album.setOnClickListener(view1 -> {
            if (click != null) {
                click.onClick(position, monthViewModel, "album");
            }
        });
        // The page must be attached to the container before it is returned, otherwise the
        // ViewPager has nothing to display for this position.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Replaces the item at an existing position. List.set does not grow the list, so a position
     * outside 0..size-1 throws IndexOutOfBoundsException. notifyDataSetChanged() then rebuilds
     * every page because getItemPosition returns POSITION_NONE, which also re-enables buttons
     * disabled by earlier taps. The value returned by getItemPosition is not used here.
     */
    public void addItem(MonthViewModel monthViewModel,int position) {
        monthViewModelArrayList.set(position, monthViewModel);
        getItemPosition(monthViewModel);
        notifyDataSetChanged();
    }
    /**
     * Both listener callbacks hide the progress bar and return false, so Glide still places the
     * loaded image or the ic_holder error drawable into the view. DiskCacheStrategy.ALL keeps both
     * the original data and the decoded result on disk, so reopening the slider can skip the
     * network.
     */
    private void setImageInGlide(String imagePath,ProgressBar progressBar,ImageView imageView){
        RequestOptions options = new RequestOptions();
        options.isMemoryCacheable();
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(imagePath)
                .listener(new RequestListener<Drawable>(){
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(new RequestOptions().skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_holder)
                        .error(R.drawable.ic_holder))
                .into(imageView);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}

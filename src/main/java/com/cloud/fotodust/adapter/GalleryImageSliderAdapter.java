/*
 * Supplies the pages of a swipeable full-screen viewer, one page per UploadImage. Each
 * instantiateItem inflates a page and loads the image from the uploaded blob URL, or else from the
 * local path. It then sets the favourite icon from the favourite table and records the local path
 * as recently viewed if it is not already there. Finally it wires the page's buttons to report
 * actions to the ImageSliderClick listener by string tag. Pages are keyed by their root view, and
 * getItemPosition makes every page rebuild after a data change.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cloud.fotodust.listner.ImageSliderClick;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.dao.RecentlyDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.Favourite;
import com.cloud.fotodust.roomDatabase.entity.RecentlyView;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class GalleryImageSliderAdapter extends PagerAdapter {

    private Context context;
    private List<UploadImage> uploadImageArrayList;
    private LayoutInflater layoutInflater;
    /**
     * These view fields are reassigned on each instantiateItem, so outside that call they point at
     * the last page built, not the visible one.
     */
    private ImageView iv_cross, img_delete, img_share, img_album, img_download, img_camera, img_favorite, img_no_album, img_video, menu_icon;
    private FullscreenVideoView fullscreenVideoView;
    private Button txt_more_count;
    private View more_item;
    private ProgressBar progress;
    private PhotoView imageView;
    private ImageSliderClick click;
    private FavouriteDao favouriteDao;
    private RecentlyDao recentlyDao;
    private UploadImageDao uploadImageDao;

    public GalleryImageSliderAdapter(Context context, List<UploadImage> uploadImageArrayList, ImageSliderClick click) {
        this.context = context;
        this.uploadImageArrayList = uploadImageArrayList;
        this.click = click;
        favouriteDao = DatabaseClient.getInstance(context).getAppDataBase().favouriteDao();
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        recentlyDao = DatabaseClient.getInstance(context).getAppDataBase().recentlyDao();
    }

    @Override
    public int getCount() {
        // Read live from the caller's list, so notifyDataSetChanged must follow any change to it.
        return uploadImageArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (View) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater is looked up from the context on every page build.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_image_slider, container, false);
        UploadImage uploadImage = uploadImageArrayList.get(position);

        iv_cross = view.findViewById(R.id.iv_cross);
        imageView = view.findViewById(R.id.imageView);
        fullscreenVideoView = view.findViewById(R.id.fullscreenVideoView);
        progress = view.findViewById(R.id.progress);
        img_delete = view.findViewById(R.id.img_delete);
        img_album = view.findViewById(R.id.img_album);
        img_share = view.findViewById(R.id.img_share);
        img_camera = view.findViewById(R.id.img_camera);
        img_download = view.findViewById(R.id.img_download);
        img_favorite = view.findViewById(R.id.img_favorite);
        img_video = view.findViewById(R.id.img_video);

        // Camera, album, delete and download start hidden. Album and delete are shown again below
        // only when blob_url is set, while camera and download stay hidden.
        img_camera.setVisibility(View.GONE);
        img_album.setVisibility(View.GONE);
        img_delete.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);

        String image_path = "";


        // All favourites are loaded so they can be matched against this item's local path.
        List<Favourite> favouriteList = favouriteDao.getFavuiteData();

        // Rows sharing this item's upload_id supply image_path. Each row whose status is "1" or
        // "2" overwrites it with its blob_url, so the last such row wins, and image_path stays
        // empty if none match.
        List<UploadImage> uploadImageList = uploadImageDao.getByIdData(uploadImage.upload_id);

        for (UploadImage row : uploadImageList) {
            if (row.status.equals("2") || row.status.equals("1")) {
                image_path = row.blob_url;
            }
        }

        img_favorite.setVisibility(View.VISIBLE);

        boolean isAvailable = false;

        // The icon's initial state matches favourites on local_url; the toggle state below also
        // counts that match, as well as a lookup by image_path.
        for (Favourite favourite : favouriteList) {
            if (favourite.favourite_image_path.equals(uploadImage.local_url)) {
                isAvailable = true;
            }
        }

        if (isAvailable) {
            img_favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favourite_selected));
        } else {
            img_favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_unselected));
        }

        // Only JPEG, GIF, PNG and MP4 MIME types load anything, and any other type gets no image
        // request. Both groups use blob_url when it is non-empty, otherwise local_url.
        if (uploadImage.mimeType.equals("image/jpeg") || uploadImage.mimeType.equals("image/gif") || uploadImage.mimeType.equals("image/png")) {
            if (uploadImage.blob_url.equals("")) {
                setImageInGlide(uploadImage.local_url, progress, imageView);
            } else {
                setImageInGlide(uploadImage.blob_url, progress, imageView);
            }
        } else if (uploadImage.mimeType.equals("video/mp4")) {
            // MP4 items use the same Glide load, and img_video is shown as the control that raises
            // "video_play".
            img_video.setVisibility(View.VISIBLE);
            if (uploadImage.blob_url.equals("")) {
                setImageInGlide(uploadImage.local_url, progress, imageView);
            } else {
                setImageInGlide(uploadImage.blob_url, progress, imageView);
            }
        }

        // Recently-viewed entries are keyed by local_url. A page is added once, with a timestamp
        // from Utils.getCurrentTimeStamp, and later visits leave the existing entry unchanged.
        List<RecentlyView> recentlyViewList = recentlyDao.getDataByPath(uploadImage.local_url);

        if (recentlyViewList.size() == 0) {
            RecentlyView recentlyView = new RecentlyView(1, uploadImage.local_url, false, false, Utils.getCurrentTimeStamp());
            recentlyDao.addRecentlyView(recentlyView);
        }

        // A one-element array lets the click lambda change the flag. Each page builds its own
        // array, so a toggle on one page does not affect another.
        boolean isFavouriteSelected[] = {false};

        List<Favourite> favourites = favouriteDao.getDataByPath(image_path);
        if (favourites.size() == 0) {
            isFavouriteSelected[0] = isAvailable;
        } else {
            isFavouriteSelected[0] = true;
        }

        if (uploadImage.blob_url.equals("")) {
            img_delete.setVisibility(View.GONE);
            img_album.setVisibility(View.GONE);
        } else {
            img_delete.setVisibility(View.VISIBLE);
            img_album.setVisibility(View.VISIBLE);
        }

        img_share.setVisibility(View.VISIBLE);

        // Update the icon of the clicked page, not the last instantiated one
        img_favorite.setOnClickListener(v -> {
            // The listener gets the new state, for example true on the first tap of an unselected
            // page. The icon and flag flip right away, without waiting on the listener.
            if (!isFavouriteSelected[0]) {
                if (click != null) {
                    click.onClick(position, uploadImage, !isFavouriteSelected[0], "favorite");
                }

                ((ImageView) v).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favourite_selected));
                isFavouriteSelected[0] = true;
            } else {
                if (click != null) {
                    click.onClick(position, uploadImage, !isFavouriteSelected[0], "favorite");
                }

                ((ImageView) v).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_unselected));
                isFavouriteSelected[0] = false;
            }
        });

        // These buttons pass a constant false flag, so the tag string alone names the action.
        img_delete.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, uploadImage, false, "delete");
            }
        });
        img_share.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, uploadImage, false, "share");
            }
        });

        iv_cross.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, uploadImage, false, "back");
            }
        });

        img_album.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, uploadImage, false, "album");
            }
        });

        img_video.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, uploadImage, false, "video_play");
            }
        });

        // The pager expects instantiateItem to attach the page, so the view is added to the
        // container here before it is returned.
        container.addView(view);

        // The returned key is the view itself, which is why isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view that instantiateItem attached and returned as its key.
        container.removeView((View) object);
    }

    /**
     * Hides progressBar on success or failure and lets Glide set the image or the ic_place_holder
     * error drawable. Unlike the grid, the cache key here is the link alone.
     */
    private void setImageInGlide(String link, ProgressBar progressBar, ImageView imageView) {
        Glide.with(context).load(link).listener(new RequestListener<Drawable>() {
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
        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder)).error(R.drawable.ic_place_holder).into(imageView);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every existing page as removed after
        // notifyDataSetChanged. All pages are then rebuilt, picking up list and favourite changes.
        return POSITION_NONE;
    }

}

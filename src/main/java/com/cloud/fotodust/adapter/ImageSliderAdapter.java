/*
 * Shows one full-screen ViewPager page per PostImageBean, each with an image, a position counter
 * and action buttons. instantiateItem inflates the page and decides which buttons are visible from
 * stored preferences, the share and download flags and the URL's extension. It then loads the
 * picture through setImageInGlide, using a local file recorded in the Room upload table when that
 * file still exists. Each button passes the page position, its bean and an action string to the
 * Click callback, which does the actual work. Because getItemPosition returns POSITION_NONE, every
 * page is rebuilt after a data change.
 */
package com.cloud.fotodust.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.bumptech.glide.signature.ObjectKey;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.github.chrisbanes.photoview.PhotoView;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the rows from the most recent lookup and is replaced on each instantiateItem call.
     */
    private List<UploadImage> uploadImageList;
    private UploadImageDao uploadImageDao;
    private Click click;
    /**
     * These view fields are reassigned on every instantiateItem, so they point at the most
     * recently built page, not necessarily the visible one.
     */
    private ImageView iv_cross, img_delete, img_camera, img_album, img_share, img_download, img_video;
    private Button txt_image_count;
    private ProgressBar progress;
    private PhotoView imageView;
    private String download, share;
    private FullscreenVideoView fullscreenVideoView;
    private ExoVideoView videoView;
    private TextView txt_more_count;
    /**
     * The list is kept by reference and getCount reads its size each time, so changes to it need
     * notifyDataSetChanged.
     */
    private ArrayList<PostImageBean> postImageBeanList;


    /**
     * download and share are flags compared against "1" and "0"; the upload DAO is fetched once
     * here and reused for every page.
     */
    public ImageSliderAdapter(Context context, ArrayList<PostImageBean> postImageBeanList, String download, String share, Click click) {

        this.context = context;
        this.postImageBeanList = postImageBeanList;
        this.download = download;
        this.share = share;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();

    }

    @Override
    public int getCount() {
        return postImageBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the inflated root view itself, because instantiateItem returns the view
        // it added, so an identity check is enough.
        return view == ((View) object);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, @SuppressLint("RecyclerView") int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because addView at the end attaches the page; attaching it here as
        // well would make that addView throw, since the view would already have a parent.
        View view = layoutInflater.inflate(R.layout.row_image_slider, container, false);
        PostImageBean bean = postImageBeanList.get(position);
        iv_cross = view.findViewById(R.id.iv_cross);
        imageView = view.findViewById(R.id.imageView);
        fullscreenVideoView = view.findViewById(R.id.fullscreenVideoView);
        txt_image_count = view.findViewById(R.id.txt_image_count);
        progress = view.findViewById(R.id.progress);
        videoView = view.findViewById(R.id.videoView);
        // Hides the back control of the embedded player on every page.
        videoView.changeWidgetVisibility(R.id.exo_player_controller_back, View.INVISIBLE);
        img_delete = view.findViewById(R.id.img_delete);
        img_album = view.findViewById(R.id.img_album);
        img_share = view.findViewById(R.id.img_share);
        img_camera = view.findViewById(R.id.img_camera);
        img_download = view.findViewById(R.id.img_download);
        fullscreenVideoView = view.findViewById(R.id.fullscreenVideoView);
        img_video = view.findViewById(R.id.img_video);
        // The camera and album buttons are always hidden in this slider.
        img_camera.setVisibility(View.GONE);
        img_album.setVisibility(View.GONE);
        // This visibility is only provisional; the owner check below decides the final state.
        img_delete.setVisibility(View.VISIBLE);
        // Shows a 1-based counter, so the third page of five reads "3/5".
        txt_image_count.setText((position + 1) + "/" + postImageBeanList.size());

        // Only the owner of the post may delete it
        if (Pref.getValue(context, "PREF_POST_USER_ID", 0) == Pref.getValue(context, "PREF_USERID", 0)) {
            // When neither id has been stored, both reads return the default 0 and compare equal,
            // so the button is shown.
            img_delete.setVisibility(View.VISIBLE);
        } else {
            img_delete.setVisibility(View.GONE);
        }

        // The type is whatever follows the last dot, compared ignoring case. "clip.MP4" counts as
        // video too, "a.mp4?x=1" does not, and a URL with no dot is checked whole.
        String[] sepratedType = bean.image_url.toLowerCase(Locale.ROOT).split("\\.");
        // A video URL only shows the play button, which reports "video_play" to the host; the page
        // itself still loads the URL through Glide like an image.
        if (sepratedType[sepratedType.length - 1].equals("mp4") ||
                sepratedType[sepratedType.length - 1].equals("mov") ||
                sepratedType[sepratedType.length - 1].equals("3gp") ||
                sepratedType[sepratedType.length - 1].equals("webm") ||
                sepratedType[sepratedType.length - 1].equals("avi")) {

            img_video.setVisibility(View.VISIBLE);

        } else {
            img_video.setVisibility(View.GONE);
        }


        // Prefer a locally stored copy of the upload when it still exists
        uploadImageList = uploadImageDao.getList(bean.image_url);

        // A null or empty lookup falls back to the remote URL.
        if (uploadImageList != null && uploadImageList.size() > 0) {

            // Each matching row starts a load into the same PhotoView. Glide cancels an earlier
            // request on a target when a new one begins, so the last row decides what is shown.
            for (UploadImage image : uploadImageList) {

                // An empty local_url means no local copy was recorded for this upload.
                if (!image.local_url.equals("")) {
                    File file = new File(image.local_url);

                    // If the recorded file has been removed from the device, the remote URL is
                    // used instead.
                    if (file.exists()) {
                        setImageInGlide(image.local_url, bean.image_id, progress, imageView);
                    } else {
                        setImageInGlide(bean.image_url, bean.image_id, progress, imageView);
                    }

                } else {
                    setImageInGlide(bean.image_url, bean.image_id, progress, imageView);
                }
            }
        } else {
            setImageInGlide(bean.image_url, bean.image_id, progress, imageView);
        }

        // Any value other than "1" or "0" leaves the button with the layout's default visibility.
        if (share.equals("1")) {
            img_share.setVisibility(View.VISIBLE);
        } else {
            if (share.equals("0")) {
                img_share.setVisibility(View.GONE);
            }
        }

        if (download.equals("1")) {
            img_download.setVisibility(View.VISIBLE);
        } else {
            if (download.equals("0")) {
                img_download.setVisibility(View.GONE);
            }
        }

        // These listeners capture this page's position and bean rather than the shared fields, so
        // each page reports its own item; with a null click the buttons do nothing.
        img_share.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, bean, "share_list");
            }
        });

        img_download.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, bean, "download");
            }
        });

        iv_cross.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, bean, "back");
            }
        });

        img_video.setOnClickListener(v -> {

            if (click != null) {
                click.onClick(position, bean, "video_play");
            }
        });

        img_delete.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(position, bean, "delete");
            }
        });

        // PagerAdapter requires the page to be added to the container here; the returned view is
        // the key later passed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    // Forces pages to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view object that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    /**
     * Loads a local path or URL into the given view and hides the spinner on success or failure.
     * Both callbacks return false, so Glide still sets the loaded image or the error drawable
     * itself. The ObjectKey signature adds the image id to the cache key, so the same path under a
     * different id is cached separately; DiskCacheStrategy.ALL keeps both the source and the
     * decoded result on disk.
     */
    private void setImageInGlide(String path, int id, ProgressBar progress, ImageView imageView) {

        RequestOptions options = new RequestOptions();
        options.isMemoryCacheable();

        Glide.with(context).setDefaultRequestOptions(options).load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                }).skipMemoryCache(false).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(id))
                .placeholder(R.drawable.ic_holder)
                .error(R.drawable.ic_holder))
                .into(imageView);

    }

    /**
     * Works on the shared progress and videoView fields, so it acts on the most recently
     * instantiated page. It reveals the player and plays the path as a SimpleMediaSource.
     */
    private void playVideo(String path) {

        progress.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        SimpleMediaSource simpleMediaSource = new SimpleMediaSource(path);
        videoView.play(simpleMediaSource);
        videoView.play(simpleMediaSource, true);
    }
}

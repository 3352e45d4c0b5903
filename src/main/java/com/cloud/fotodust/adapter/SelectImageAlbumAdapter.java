/*
 * Shows month photos as a selectable grid of row_photo_album_item cells. Each bind looks up
 * UploadImage records for the item's image_url through UploadImageDao. For each record it picks a
 * source (the local file when local_url is set and exists, otherwise image_url), sets the video
 * badge from that source's extension, and loads it through setImageInGlide with the record's
 * upload_id as cache signature. Items with no record load image_url with signature 0. isEnabled
 * and isSelected drive the check icon, and taps go to Click with the current adapter position.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectImageAlbumAdapter extends RecyclerView.Adapter<SelectImageAlbumAdapter.ViewHolder> {

    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private Context context;

    private Click click;
    /**
     * Obtained once in the constructor from the app database and queried again on every bind.
     */
    private UploadImageDao uploadImageDao;
    /**
     * Overwritten by each bind and read only within onBindViewHolder.
     */
    private List<UploadImage> uploadImageList;

    public SelectImageAlbumAdapter(Context context, ArrayList<MonthViewModel> monthViewModelArrayList, Click click) {
        this.context = context;
        this.monthViewModelArrayList = monthViewModelArrayList;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_photo_album_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final MonthViewModel monthViewModel = monthViewModelArrayList.get(position);
        // The sync icon is hidden on every bind, and nothing in this adapter shows it again.
        holder.img_sync.setVisibility(View.GONE);
        // Queried synchronously on every bind, on the thread doing the binding. With no matching
        // records, the image is loaded from image_url.
        uploadImageList = uploadImageDao.getList(monthViewModel.image_url);

        if (uploadImageList != null && uploadImageList.size() > 0) {

            // Every matching record starts its own Glide load into the same ImageView. Glide
            // clears the earlier request on that target, so the last record in the list decides
            // the thumbnail and the badge.
            for (UploadImage uploadImage : uploadImageList) {

                // An empty local_url means no local copy, so the remote image_url is loaded and
                // its extension decides the badge.
                if (uploadImage.local_url.equals("")) {

                    // The extension is the text after the last dot, compared ignoring case.
                    // "a/clip.v2.mp4" and "clip.MP4" give "mp4", but "clip.mp4?t=1" does not count
                    // as video. A string without a dot is taken whole.
                    String[] type = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");

                    // mp4, mov, 3gp, webm and avi show the video badge, and any other extension
                    // hides it. Every branch loads the same source; only the badge differs.
                    if (type[type.length-1].equals("mp4")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    } else if (type[type.length-1].equals("mov")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    } else if (type[type.length-1].equals("3gp")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    } else if (type[type.length-1].equals("webm")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    } else if (type[type.length-1].equals("avi")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    } else {

                        holder.img_video.setVisibility(View.GONE);
                        setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                    }

                } else {

                    // A recorded local path is used only while the file still exists. A deleted
                    // file falls back to image_url below.
                    if (new File(uploadImage.local_url).exists()) {

                        // Here the badge follows the local file's extension, which can differ from
                        // the extension of image_url.
                        String[] type = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");

                        if (type[type.length-1].equals("mp4")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("mov")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("3gp")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("webm")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("avi")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else {

                            holder.img_video.setVisibility(View.GONE);
                            setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        }

                    } else {

                        String[] type = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");

                        if (type[type.length-1].equals("mp4")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("mov")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("3gp")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("webm")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else if (type[type.length-1].equals("avi")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        } else {

                            holder.img_video.setVisibility(View.GONE);
                            setImageInGlide(monthViewModel.image_url, uploadImage.upload_id, holder.progress, holder.img_photo);
                        }

                    }
                }
            }
        } else {

            // No record: the same five-extension test written as one expression, with signature 0.
            // Every untracked item therefore shares that signature and is told apart in the cache
            // by its URL alone.
            String[] type = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");
            String ext = type[type.length-1];
            holder.img_video.setVisibility(ext.equals("mp4") || ext.equals("mov") || ext.equals("3gp") || ext.equals("webm") || ext.equals("avi") ? View.VISIBLE : View.GONE);
            setImageInGlide(monthViewModel.image_url, 0, holder.progress, holder.img_photo);
        }


        // isEnabled decides whether the check icon is visible at all, while isSelected only picks
        // its drawable. A selected but disabled item therefore shows no check.
        if (monthViewModel.isEnabled) {

            holder.img_selection.setVisibility(View.VISIBLE);
        } else {

            holder.img_selection.setVisibility(View.GONE);
        }

        if (monthViewModel.isSelected) {

            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {

            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }
        Utils.setSpan(context, monthViewModelArrayList.get(position).image_id, holder.itemView);
        // The callback gets getAdapterPosition at tap time, not the bind position, so it follows
        // inserts or removals above the row. It is RecyclerView.NO_POSITION (-1) while the row has
        // no position.
        holder.cl_main.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), monthViewModel, "single_click");
            }
        });
    }

    @Override
    public int getItemCount() {
        return monthViewModelArrayList.size();
    }

    /**
     * Cell views looked up once per inflated cell. progress is hidden by the Glide listener when a
     * load ends either way.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_photo, img_selection, img_video, img_sync;
        private ConstraintLayout cl_main;
        private ProgressBar progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.img_photo = itemView.findViewById(R.id.img_photo);
            this.img_selection = itemView.findViewById(R.id.img_selection);
            this.img_video = itemView.findViewById(R.id.img_video);
            this.cl_main = itemView.findViewById(R.id.cl_main);
            this.progress = itemView.findViewById(R.id.progress);
            this.img_sync = itemView.findViewById(R.id.img_sync);
        }
    }

    /**
     * Each position is its own view type, so a holder is only recycled back to the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Loads img, a URL or a file path, into imageView, with ic_holder shown meanwhile.
     * ObjectKey(imageId) becomes part of the cache key, so the same path under a different id is
     * fetched and cached anew. DiskCacheStrategy.ALL stores both the source data and the decoded
     * result. Both callbacks hide the progress bar and return false, so Glide still applies the
     * result or failure to the view.
     */
    private void setImageInGlide(String img, int imageId, final ProgressBar progressBar, final ImageView imageView) {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(img).listener(new RequestListener<Drawable>() {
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
        }).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(imageId)).placeholder(R.drawable.ic_holder)).into(imageView);
    }
}

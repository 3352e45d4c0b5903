/*
 * Fills a grid of photo-album cells from a list of MonthViewModel items, one cell per item. Each
 * bind does four things: it sets the video badge from the URL extension, and it shows or hides the
 * selection check from isEnabled and isSelected. It then picks the image source, preferring a
 * matching upload-table row whose local file still exists over the item's remote URL. A tap
 * reports the holder's current position and the item to the Click listener with the tag
 * "single_click".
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

public class CreatePostAdapter extends RecyclerView.Adapter<CreatePostAdapter.ViewHolder> {

    private Context context;
    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private Click click;
    private UploadImageDao uploadImageDao;
    /**
     * Overwritten on every bind with the upload rows for the cell being bound, so it only carries
     * data within one onBindViewHolder call.
     */
    private List<UploadImage> uploadImageList;

    public CreatePostAdapter(Context context, ArrayList<MonthViewModel> monthViewModelArrayList, Click click) {
        this.context = context;
        this.monthViewModelArrayList = monthViewModelArrayList;
        this.click = click;
        // The DAO is fetched once here and reused by every bind.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_photo_album_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MonthViewModel item = monthViewModelArrayList.get(position);

        // The extension is the text after the last dot, so "trip.clip.mp4" gives "mp4". With no
        // dot, the whole URL is compared. Matching ignores case, so "MP4" gets the badge too.
        String split[] = item.image_url.toLowerCase(Locale.ROOT).split("\\.");

        if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp")
                || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }

        // The sync icon is hidden for every cell, and nothing in this adapter shows it.
        holder.img_sync.setVisibility(View.GONE);

        if (item.isEnabled) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        // Both branches set an icon, so a rebound holder never keeps the previous check state,
        // even while the check is hidden.
        if (item.isSelected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // An empty image_url skips every load, so img_photo keeps whatever it last showed.
        if (!item.image_url.equals("")) {

            // Looks up upload rows stored under this remote URL, so that a local copy recorded
            // there can be shown instead of the download.
            uploadImageList = uploadImageDao.getList(item.image_url);

            if (uploadImageList != null && uploadImageList.size() > 0) {
                // Each matching row starts its own load into the same ImageView, and Glide
                // replaces an earlier request on that target. With several rows, the last row
                // decides the source.
                for (UploadImage uploadImage : uploadImageList) {

                    if (!uploadImage.local_url.equals("")) {

                        File file = new File(uploadImage.local_url);

                        // Example: a local_url of "/storage/x.jpg" that is still on disk loads
                        // from the file. If the file was removed, this row falls back to
                        // item.image_url.
                        if (file.exists()) {
                            setImageInGlide(uploadImage.local_url, item.image_id, holder.progress, holder.img_photo);
                        } else {
                            setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_photo);
                        }
                    } else {
                        setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_photo);
                    }
                }
            } else {
                setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_photo);
            }

        }


        Utils.setSpan(context, monthViewModelArrayList.get(position).image_id, holder.itemView);


        holder.cl_main.setOnClickListener(v -> {
            if (click != null) {
                // The position is read at tap time rather than at bind time, so it reflects moves
                // since binding. It can be RecyclerView.NO_POSITION once the holder has been
                // removed.
                click.onClick(holder.getAdapterPosition(), item, "single_click");
            }
        });

    }

    @Override
    public int getItemCount() {
        return monthViewModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video, img_sync;
        private ConstraintLayout cl_main;
        private ProgressBar progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_photo = itemView.findViewById(R.id.img_photo);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            cl_main = itemView.findViewById(R.id.cl_main);
            progress = itemView.findViewById(R.id.progress);
            img_sync = itemView.findViewById(R.id.img_sync);
        }
    }

    /**
     * Returning the position gives every position its own view type, so RecyclerView pools holders
     * per position and never rebinds a holder to another index. onCreateViewHolder ignores the
     * type and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Hides progressBar when the load ends either way. Returning false from both callbacks lets
     * Glide still set the image or the error drawable.
     */
    private void setImageInGlide(String url, int signKey, ProgressBar progressBar, ImageView imageView) {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();

        // ObjectKey(signKey) puts image_id into the cache key, so a URL cached for image_id 5 is
        // not reused for image_id 6. ic_holder serves as both placeholder and error image.
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(url).listener(new RequestListener<Drawable>() {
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
        }).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(signKey))
                .placeholder(R.drawable.ic_holder)).error(R.drawable.ic_holder).into(imageView);

    }

}

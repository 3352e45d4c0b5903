/*
 * Binds a list of UploadImage records to image tiles in a RecyclerView, each with an optional
 * selection mark and a video marker chosen from the file extension. For each bind, records sharing
 * the item's local_url are read through UploadImageDao: an existing local file is loaded with
 * Glide, and otherwise blob_url is loaded. Taps and long presses go to the Click listener with a
 * tag chosen by the static HomeScreenFragment.menuFlag. getFilter narrows the shown list by a
 * substring match over twelve fields of the full list kept since construction.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cloud.fotodust.fragment.tabScreen.HomeScreenFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.EmployeeViewHolder> {

    private Context context;
    /**
     * List currently shown. publishResults replaces it, and it starts as the same object as
     * favouriteSearchList.
     */
    private List<UploadImage> favouriteList;
    /**
     * Full list given to the constructor. Filtering always searches it, and an empty query
     * restores it.
     */
    private List<UploadImage> favouriteSearchList;
    private Click click;
    private UploadImageDao uploadImageDao;
    /**
     * Holds the DAO result of the latest bind only; each bind overwrites it.
     */
    private List<UploadImage> uploadImageList;

    /**
     * Both list fields refer to the caller's list object until a filter result replaces
     * favouriteList. The DAO is fetched once and reused for every row.
     */
    public FavouriteAdapter(Context context, List<UploadImage> favouriteList, Click click) {
        this.context = context;
        this.favouriteSearchList = favouriteList;
        this.favouriteList = this.favouriteSearchList;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    /**
     * Every position becomes its own view type, so a holder is reused only for the same position.
     * The layout does not depend on viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_favourite, img_selection, img_video;
        private ProgressBar progress;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            img_favourite = itemView.findViewById(R.id.img_favourite);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    @Override
    @NonNull
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favouite_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, int position) {
        final UploadImage favourite = favouriteList.get(position);

        // enable shows or hides the selection mark. selected, checked further down, picks its
        // drawable.
        if (favourite.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        // Show the video marker for known video file extensions
        String arr[] = favourite.local_url.toLowerCase(Locale.ROOT).split("\\.");
        // The extension is the text after the last dot. For example, "/pics/clip.mp4" splits into
        // "/pics/clip" and "mp4". Matching ignores case, so "clip.MP4" gets the mark too. A path
        // with no dot is compared whole. local_url must be non-null.
        if (arr[arr.length - 1].equals("mp4") || arr[arr.length - 1].equals("mov") || arr[arr.length - 1].equals("3gp") || arr[arr.length - 1].equals("webm") || arr[arr.length - 1].equals("avi")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }

        // Prefer a locally stored copy when one exists, otherwise load the cloud URL
        uploadImageList = uploadImageDao.getList(favourite.local_url);
        if (uploadImageList != null && uploadImageList.size() > 0) {
            // Each record with a non-empty local_url whose file exists loads that file. Any other
            // record falls back to blob_url. Every call targets the same ImageView and Glide
            // replaces the earlier request, so with several records the last one decides. With no
            // records, blob_url is loaded.
            for (UploadImage uploadImage : uploadImageList) {
                if (!uploadImage.local_url.equals(""))
                    if (new File(uploadImage.local_url).exists()) {
                        setImageInGlide(uploadImage.local_url, favourite.upload_id, holder.progress, holder.img_favourite);
                    } else {
                        setImageInGlide(favourite.blob_url, favourite.upload_id, holder.progress, holder.img_favourite);
                    }
                else
                    setImageInGlide(favourite.blob_url, favourite.upload_id, holder.progress, holder.img_favourite);
            }
        } else
            setImageInGlide(favourite.blob_url, favourite.upload_id, holder.progress, holder.img_favourite);

        if (favourite.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // A long press reports only while menuFlag is false. It returns true in every case, which
        // consumes the event so the plain click listener below does not also fire.
        holder.itemView.setOnLongClickListener(view -> {
            if (click != null) {
                if (!HomeScreenFragment.menuFlag)
                    click.onClick(holder.getAdapterPosition(), favourite, "favorite_long_click");
            }
            return true;
        });

        // While menuFlag is true a tap is reported as "favorite_single_click", and otherwise as
        // "favorite_show_album". The position is read at tap time and is RecyclerView.NO_POSITION
        // (-1) for a row being removed.
        holder.itemView.setOnClickListener(view -> {
            if (click != null) {
                if (HomeScreenFragment.menuFlag)
                    click.onClick(holder.getAdapterPosition(), favourite, "favorite_single_click");
                else
                    click.onClick(holder.getAdapterPosition(), favourite, "favorite_show_album");
            }
        });
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    /**
     * Each call returns a new Filter. Under the Filter contract, performFiltering runs on a worker
     * thread and publishResults runs on the UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<UploadImage> shownList;
                if (charString.isEmpty()) {
                    shownList = favouriteSearchList;
                } else {
                    ArrayList<UploadImage> filteredList = new ArrayList<>();
                    for (UploadImage row : favouriteSearchList) {
                        // A row is kept if any of these twelve fields, turned to text and
                        // lower-cased, contains the lower-cased query. Numbers match by their
                        // digits: a width of 1080 matches the query "108". A null field becomes
                        // "null", which the query "nul" also matches.
                        if (String.valueOf(row.local_url).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.album_name).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.timeStamp).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.mimeType).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.description).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.size).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.height).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.width).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.lattitude).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.longitude).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.city).toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.state).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the filtered list and redraws every row. favouriteSearchList keeps the
                // full set for later queries.
                favouriteList = (ArrayList<UploadImage>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * image_path is either a local file path or blob_url. Both listener callbacks hide the spinner
     * and return false, so Glide still places the loaded image or the ic_holder error drawable.
     * The ObjectKey built from upload_id joins the cache key, so one path is cached separately for
     * each upload_id. DiskCacheStrategy.ALL stores both the source data and the resized result on
     * disk.
     */
    private void setImageInGlide(String image_path, int upload_id, final ProgressBar progress, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(image_path).listener(new RequestListener<Drawable>() {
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
                .signature(new ObjectKey(upload_id))
                .placeholder(R.drawable.ic_holder)
                .error(R.drawable.ic_holder))
                .into(imageView);
    }
}

/*
 * Shows recently viewed uploads as a grid of thumbnails, one per UploadImage row passed in. A row
 * loads its local file when local_url names one that exists on disk, and otherwise its blob_url;
 * either way the load is keyed in Glide's cache by upload_id. Each bind sets a video badge from
 * the local file extension, a selection icon from the row's flags, and a spinner that is hidden
 * when loading ends. Taps go to the Click callback. getFilter searches the full list across the
 * row's text and numeric fields and swaps in the displayed list.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.annotation.SuppressLint;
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
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecentlyViewAdapter extends RecyclerView.Adapter<RecentlyViewAdapter.EmployeeViewHolder> {
    private Context context;
    /**
     * Full list from construction; every search starts from it.
     */
    private List<UploadImage> recentlyViewSearchList;
    /**
     * List currently displayed and indexed by position. It starts as the same reference as the
     * full list and is replaced in publishResults.
     */
    private List<UploadImage> recentlyViewList;
    private Click click;

    public RecentlyViewAdapter(Context context, List<UploadImage> recentlyViewSearchList, Click click) {
        this.context = context;
        this.recentlyViewSearchList = recentlyViewSearchList;
        this.recentlyViewList = this.recentlyViewSearchList;
        this.click = click;
    }

    @NonNull
    @Override
    public RecentlyViewAdapter.EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the favourites row layout, so the holder looks up the same view IDs.
        @SuppressLint("InflateParams") View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favouite_item, parent, false);
        return new RecentlyViewAdapter.EmployeeViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, int position) {

        final UploadImage recentlyView = recentlyViewList.get(position);

        // The video badge follows the text after the last dot of local_url, compared
        // ignoring case, e.g. "a.WEBM" gives "webm". local_url must not be null here.
        String[] extension = recentlyView.local_url.toLowerCase(Locale.ROOT).split("\\.");
        if (extension[extension.length - 1].equals("mp4") || extension[extension.length - 1].equals("mov") || extension[extension.length - 1].equals("3gp") || extension[extension.length - 1].equals("webm") || extension[extension.length - 1].equals("avi")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }

        // enable shows or hides the selection icon; selected picks which icon it shows.
        if (recentlyView.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        if (recentlyView.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // The spinner is shown before each load and hidden by the Glide listener once the load
        // succeeds or fails.
        holder.progress.setVisibility(View.VISIBLE);
        if (!recentlyView.local_url.equals("")) {
            File file = new File(recentlyView.local_url);
            // An existing local file hides the spinner at once, before the load starts. A missing
            // file or an empty local_url falls back to blob_url.
            if (file.exists()) {
                holder.progress.setVisibility(View.GONE);
                setImageInGlide(recentlyView.local_url, recentlyView.upload_id, holder.progress, holder.img_favourite);
            } else {
                setImageInGlide(recentlyView.blob_url, recentlyView.upload_id, holder.progress, holder.img_favourite);
            }
        } else {
            setImageInGlide(recentlyView.blob_url, recentlyView.upload_id, holder.progress, holder.img_favourite);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    // The receiver gets the UploadImage and this tag. The position is read at tap
                    // time and is -1 if the row was removed.
                    click.onClick(holder.getAdapterPosition(), recentlyView, "recent_show_album");
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so holders are reused only at the same position index.
        return position;
    }

    @Override
    public int getItemCount() {
        return recentlyViewList.size();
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

    // Filter used for search functionality


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<UploadImage> resultList;

                if (charString.isEmpty()) {
                    // An empty query returns the full list itself, not a copy.
                    resultList = recentlyViewSearchList;
                } else {
                    ArrayList<UploadImage> filteredList = new ArrayList<>();
                    for (UploadImage row : recentlyViewSearchList) {

                        // match on any of the item's fields
                        if (String.valueOf(row.local_url).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.blob_url).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.description).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.album_name).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.file_name).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.creation_time).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.size).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.height).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.width).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.lattitude).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.longitude).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.city).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.state).toLowerCase().contains(charString.toLowerCase())) {

                            // Each field's text gets a case-insensitive substring test. A null
                            // field reads as "null", and numbers match on their digits; for
                            // example the query "40" matches a width of 640.
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }


            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the displayed list is replaced
                // and every row is rebound.
                recentlyViewList = (ArrayList<UploadImage>) results.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Loads a local path or remote URL into img, with ic_holder for placeholder and error.
     * upload_id is the cache signature, so two rows with the same URL but different ids are cached
     * separately.
     */
    private void setImageInGlide(String image_url, int id, final ProgressBar progress, ImageView img) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(image_url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide go on and show the error drawable; the spinner is
                // already hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide set the loaded drawable into the view as usual.
                return false;
            }
        }).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(id)).placeholder(R.drawable.ic_holder).error(R.drawable.ic_holder)).into(img);
    }

}

/*
 * Shows a grid of favourite media items, and for each one picks either a downloaded local copy or
 * the remote URL before handing the load to Glide. onBindViewHolder looks up the item's image_url
 * in the upload table through UploadImageDao. When a matching row has a local path to a file that
 * still exists, that path is loaded; otherwise the remote image_url is. A video badge, a selection
 * icon and a tap callback are set from the item itself. getFilter narrows the displayed list by a
 * substring search over the full list kept since construction, then redraws the whole grid.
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
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavouriteApiAdapter extends RecyclerView.Adapter<FavouriteApiAdapter.EmployeeViewHolder> {
    private Context context;
    /**
     * Full list passed in at construction; every search starts from it, so an empty query brings
     * back every item.
     */
    private List<FavouriteBean> favouriteSearchList;
    /**
     * List currently displayed and indexed by position. It starts as the same reference as
     * favouriteSearchList and is replaced by filter results in publishResults.
     */
    private List<FavouriteBean> favouriteList;
    private Click click;
    /**
     * Scratch field overwritten on every bind with the upload rows for that item's URL; it carries
     * nothing from one row to the next.
     */
    private List<UploadImage> uploadImageList;
    private UploadImageDao uploadImageDao;

    public FavouriteApiAdapter(Context context, List<FavouriteBean> favouriteSearchList, Click click) {
        this.context = context;
        this.favouriteSearchList = favouriteSearchList;
        this.favouriteList = this.favouriteSearchList;
        this.click = click;
        // The DAO comes from the DatabaseClient instance for this context and is queried during
        // each bind.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public FavouriteApiAdapter.EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself, while passing parent still
        // lets the row XML's layout params apply.
        @SuppressLint("InflateParams") View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favouite_item, parent, false);
        return new FavouriteApiAdapter.EmployeeViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, int position) {

        final FavouriteBean item = favouriteList.get(position);

        // enable only decides whether the selection icon is shown at all; selected, further down,
        // picks which icon it shows.
        if (item.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        // The type check uses the text after the last dot, e.g. "clip.mp4" splits to
        // ["clip","mp4"]. A URL with no dot yields the whole URL, which never matches. The
        // comparison ignores case, so "MP4" matches too.
        String[] extension = item.image_url.toLowerCase(Locale.ROOT).split("\\.");
        if (extension[extension.length - 1].equals("mp4") || extension[extension.length - 1].equals("mov") || extension[extension.length - 1].equals("3gp") || extension[extension.length - 1].equals("webm") || extension[extension.length - 1].equals("avi")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }


        // An empty image_url starts no load, so the image view keeps whatever drawable it already
        // had.
        if (!item.image_url.equals("")) {
            // Finds upload rows recorded for this remote URL, to look for a downloaded copy.
            uploadImageList = uploadImageDao.getList(item.image_url);
            if (uploadImageList != null && uploadImageList.size() > 0) {
                // Each row starts its own load into the same view. Glide's into() replaces the
                // earlier request on that target, so the last row's choice is the one shown.
                for (UploadImage uploadImage : uploadImageList) {
                    if (!uploadImage.local_url.equals("")) {
                        File file = new File(uploadImage.local_url);
                        // A stored path is used only while the file is still on disk; otherwise
                        // the remote URL is loaded instead.
                        if (file.exists()) {
                            setImageInGlide(uploadImage.local_url, item.image_id, holder.progress, holder.img_favourite);
                        } else {
                            setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_favourite);
                        }
                    } else {
                        setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_favourite);
                    }
                }
            } else {
                setImageInGlide(item.image_url, item.image_id, holder.progress, holder.img_favourite);
            }
        }

        if (item.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // The position is read at tap time rather than captured at bind, so it reflects later
        // inserts or removals; it is RecyclerView.NO_POSITION (-1) if the row was removed.
        holder.itemView.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), item, "favorite_show_album");
            }

        });
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused at the
     * same position index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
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
                // Filter runs performFiltering on a worker thread, so this builds a new list and
                // never touches favouriteList directly.
                String charString = constraint.toString();
                List<FavouriteBean> shownList;

                // An empty query returns the full list itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = favouriteSearchList;
                } else {
                    ArrayList<FavouriteBean> filteredList = new ArrayList<>();
                    for (FavouriteBean row : favouriteSearchList) {

                        // match on any of the item's fields
                        if (String.valueOf(row.image_url).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.display_name).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.date).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.mimeType).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.description).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.size).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.height).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.width).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.lattitude).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.longitude).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.city).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.state).toLowerCase().contains(charString.toLowerCase())) {

                            // Each field's text gets a case-insensitive substring test.
                            // String.valueOf turns a null field into "null", and numbers match on
                            // their decimal text; for example the query "108" matches a height of
                            // 1080.
                            filteredList.add(row);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }


            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the displayed list is replaced
                // and every row is rebound.
                favouriteList = (ArrayList<FavouriteBean>) results.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Loads a local path or remote URL into img, with ic_holder as both placeholder and error
     * image. The progress bar is hidden when the load ends, whether it succeeds or fails.
     */
    private void setImageInGlide(String image_url, int id, final ProgressBar progress, ImageView img) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        // The id is mixed into the cache key through ObjectKey, so the same URL cached under id 7
        // is not reused for id 8. DiskCacheStrategy.ALL keeps both the source data and the decoded
        // result on disk.
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(image_url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide go on and show the error drawable in the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide put the loaded drawable into the view as usual.
                return false;
            }
        }).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(id)).placeholder(R.drawable.ic_holder).error(R.drawable.ic_holder)).into(img);
    }

}

/*
 * Shows one month's photos and videos as a RecyclerView grid of tiles, and lets a text query
 * narrow the list. The constructor keeps the caller's list as the full set. getFilter searches
 * that full set, and publishResults swaps in the matching rows as the shown list, which
 * onBindViewHolder and getItemCount read. Each bind asks the Room DAO for stored upload rows so a
 * copy on the device can be used instead of the remote URL, then loads the image with Glide. Tile
 * taps go to the Click listener with an action string chosen by ShowMonthActivity.menuFlag.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ShowMonthActivity;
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

public class ShowMonthAdapter extends RecyclerView.Adapter<ShowMonthAdapter.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Full list as given to the constructor. It is never reassigned here, so every filter pass
     * searches all items rather than narrowing the previous result.
     */
    private ArrayList<MonthViewModel> monthViewModelFiltered;
    /**
     * Rows on screen. It starts as the same list object as the full set and is replaced only in
     * publishResults, so any change made to it before the first filter also changes the full set.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private Click click;
    private UploadImageDao uploadImageDao;
    /**
     * Scratch field that each bind overwrites with the DAO rows for the bound item's URL.
     */
    private List<UploadImage> uploadImageList;

    public ShowMonthAdapter(Context context, ArrayList<MonthViewModel> monthViewModelArrayList, Click click) {
        this.context = context;
        this.monthViewModelFiltered = monthViewModelArrayList;
        this.monthViewModelArrayList = this.monthViewModelFiltered;
        this.click = click;
        // The DAO is obtained once here and reused by every bind.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout is inflated for every viewType, since the view types here only mirror
        // positions.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<MonthViewModel> resultList;
                // An empty query shows the full list again.
                if (charString.isEmpty()) {
                    resultList = monthViewModelFiltered;
                } else {
                    ArrayList<MonthViewModel> filteredList = new ArrayList<>();
                    // A row matches when the lowercased query appears in any listed field. For
                    // example, the query "Par" becomes "par" and matches a row whose city is
                    // "Paris". A null field becomes the text "null" through String.valueOf, and
                    // the date is matched in the form Utils.convertForamte gives it.
                    for (MonthViewModel row : monthViewModelFiltered) {
                        //change all into lower case and checked with constaint
                        if (String.valueOf(row.image_url).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.display_name).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.city).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(row.state).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(row.country).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(row.locality).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(row.sublocality).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(row.postalCode).toLowerCase().trim().contains(charString.toLowerCase())
                                || String.valueOf(Utils.convertForamte(row.date)).toLowerCase().trim().contains(charString.toLowerCase())) {
                            filteredList.add(row);


                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering. The cast holds because performFiltering
                // always stores an ArrayList, and notifyDataSetChanged rebinds every row because
                // any position may have shifted.
                monthViewModelArrayList = (ArrayList<MonthViewModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the shown, filtered list, not the full one.
        MonthViewModel monthViewModel = monthViewModelArrayList.get(position);
        // Only the text after the last dot decides the video badge, and the comparison ignores
        // case. A URL with no dot is compared as a whole.
        String[] splitIcon = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");
        if (splitIcon[splitIcon.length - 1].equals("mp4")
                || splitIcon[splitIcon.length - 1].equals("mov")
                || splitIcon[splitIcon.length - 1].equals("3gp")
                || splitIcon[splitIcon.length - 1].equals("webm")
                || splitIcon[splitIcon.length - 1].equals("avi")) {
            holder.img_video.setVisibility(View.VISIBLE);
        } else {
            holder.img_video.setVisibility(View.GONE);
        }

        // isEnabled decides whether the selection mark is shown at all; isSelected below only
        // picks which icon it carries.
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

        // An empty URL skips image loading entirely.
        if (!monthViewModel.image_url.equals("")) {
            uploadImageList = uploadImageDao.getList(monthViewModel.image_url);
            if (uploadImageList != null && uploadImageList.size() > 0) {
                // Each stored row starts its own Glide load into the same ImageView. Glide cancels
                // the earlier request on that target, so the last row decides what is shown.
                for (UploadImage uploadImage : uploadImageList) {
                    if (!uploadImage.local_url.equals("")) {
                        File file = new File(uploadImage.local_url);
                        // A local path is used only when the file still exists on disk. If it is
                        // missing, or the path is empty, the remote URL is loaded instead.
                        if (file.exists()) {
                            setImageInGlide(uploadImage.local_url, monthViewModel.image_id, holder.progress, holder.img_photo);
                        } else {
                            setImageInGlide(monthViewModel.image_url, monthViewModel.image_id, holder.progress, holder.img_photo);
                        }
                    } else {
                        setImageInGlide(monthViewModel.image_url, monthViewModel.image_id, holder.progress, holder.img_photo);
                    }
                }
            } else {
                setImageInGlide(monthViewModel.image_url, monthViewModel.image_id, holder.progress, holder.img_photo);
            }
        }
        Utils.setSpan(context, monthViewModel.image_id, holder.itemView);

        // The listener is reattached on every bind so it captures this bind's item.
        // getAdapterPosition is read at tap time, so the reported position follows any later
        // moves.
        holder.cl_main.setOnClickListener(v -> {
            if (click != null) {
                // menuFlag is read at tap time. It sends single_click when set and
                // single_image_click otherwise.
                if (ShowMonthActivity.menuFlag) {
                    click.onClick(holder.getAdapterPosition(), monthViewModel, "single_click");
                } else {
                    click.onClick(holder.getAdapterPosition(), monthViewModel, "single_image_click");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // Both branches give the size of the shown list, which is zero when the filter matches
        // nothing.
        if (monthViewModelArrayList.size() == 0) {
            return 0;
        } else {
            return monthViewModelArrayList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video;
        private ConstraintLayout cl_main;
        private ProgressBar progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            cl_main = itemView.findViewById(R.id.cl_main);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    private void setImageInGlide(String image, int imageId, ProgressBar progress, ImageView img) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        // Results are kept in the memory cache, and DiskCacheStrategy.ALL caches both the source
        // data and the decoded result on disk. ic_holder is shown while loading and on failure.
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false from both callbacks lets Glide go on to set the error
                        // drawable or the loaded image on the target itself.
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .skipMemoryCache(false)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_holder).error(R.drawable.ic_holder))
                .into(img);
    }
}

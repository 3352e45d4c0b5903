/*
 * Shows the images chosen for an album in row_selected_image_album cells, each with a video badge
 * taken from image_url's extension. A bind with a non-empty image_url queries UploadImageDao for
 * records of that URL. It loads the local file when a record has an existing local_url, otherwise
 * the URL, through setImage keyed by the item's image_id. Taps report the current adapter position
 * and the item to Click with the "show_album" action.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectedImageForAlbumAdapter extends RecyclerView.Adapter<SelectedImageForAlbumAdapter.ViewHolder> {

    private ArrayList<MonthViewModel> monthViewModelArrayList;
    private Context context;
    private Click click;

    private UploadImageDao uploadImageDao;
    /**
     * Last query result, overwritten by each bind and read only there.
     */
    private List<UploadImage> uploadImageList;

    public SelectedImageForAlbumAdapter(Context context, ArrayList<MonthViewModel> monthViewModelArrayList, Click click) {
        this.context = context;
        this.monthViewModelArrayList = monthViewModelArrayList;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_selected_image_album, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final MonthViewModel monthViewModel = monthViewModelArrayList.get(position);

        // The badge follows the extension of image_url even when the thumbnail comes from the
        // local file. "x.mov" and "x.MOV" both show it.
        String[] type = monthViewModel.image_url.toLowerCase(Locale.ROOT).split("\\.");

        if (type[type.length-1].equals("mp4")) {

            holder.img_video.setVisibility(View.VISIBLE);
        } else if (type[type.length-1].equals("mov")) {

            holder.img_video.setVisibility(View.VISIBLE);
        } else if (type[type.length-1].equals("3gp")) {

            holder.img_video.setVisibility(View.VISIBLE);
        } else if (type[type.length-1].equals("webm")) {

            holder.img_video.setVisibility(View.VISIBLE);
        } else if (type[type.length-1].equals("avi")) {

            holder.img_video.setVisibility(View.VISIBLE);
        } else {

            holder.img_video.setVisibility(View.GONE);
        }

        // An empty image_url skips both the lookup and the load. The cell keeps whatever its
        // ImageView already shows, and its progress bar is not hidden.
        if (!monthViewModel.image_url.equals("")) {

            uploadImageList = uploadImageDao.getList(monthViewModel.image_url);

            if (uploadImageList != null && uploadImageList.size() > 0) {

                // As in the album grid, every record issues a load into the same ImageView, and
                // the last record's source is the one left showing.
                for (UploadImage uploadImage : uploadImageList) {

                    if (uploadImage.local_url.equals("")) {

                        setImage(monthViewModel.image_url, holder.img_photo, holder.progress, monthViewModel.image_id);

                    } else {

                        // Falls back to the remote URL when the recorded file no longer exists.
                        if (new File(uploadImage.local_url).exists()) {

                            setImage(uploadImage.local_url, holder.img_photo, holder.progress, monthViewModel.image_id);

                        } else {

                            setImage(monthViewModel.image_url, holder.img_photo, holder.progress, monthViewModel.image_id);

                        }
                    }
                }
            } else {

                setImage(monthViewModel.image_url, holder.img_photo, holder.progress, monthViewModel.image_id);
            }
        }

        // The callback gets the position at tap time, not the captured bind position, so it stays
        // right after rows above are inserted or removed.
        holder.itemView.setOnClickListener(v -> {
            if (click != null) {

                click.onClick(holder.getAdapterPosition(), monthViewModel, "show_album");
            }
        });
    }

    /**
     * The signature here is the item's image_id, not an upload id, so all records of one item
     * share a cache key for a given path. error(ic_holder) puts the placeholder image back when
     * the load fails, and the listener still hides the progress bar.
     */
    private void setImage(String img, ImageView imageView, final ProgressBar progressBar, int imageId) {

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
        }).apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(imageId)).placeholder(R.drawable.ic_holder).error(R.drawable.ic_holder)).into(imageView);
    }

    @Override
    public int getItemCount() {
        return monthViewModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_photo, img_video, img_selection;
        private ProgressBar progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.img_photo = itemView.findViewById(R.id.img_photo);
            this.img_video = itemView.findViewById(R.id.img_video);
            this.img_selection = itemView.findViewById(R.id.img_selection);
            this.progress = itemView.findViewById(R.id.progress);
        }
    }

    /**
     * Ids equal positions, so an id does not stay with its item when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are recycled only back to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

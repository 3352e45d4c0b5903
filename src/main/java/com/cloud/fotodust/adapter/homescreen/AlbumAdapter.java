/*
 * Binds a list of AlbumList items to album rows in a RecyclerView, showing each album's name, an
 * optional selection mark and a cover image loaded with Glide. On each bind the cover path is
 * looked up in the Room upload table through UploadImageDao, and a local file is loaded instead of
 * album.image when a matching record has one that exists. getFilter swaps the shown list for a
 * substring match over the full list kept since construction. Row taps go to the Click listener
 * with the tag "album_show".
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.EmployeeViewHolder> {

    private Context context;
    /**
     * List currently shown. It starts as the same object as albumSearchList and is replaced only
     * by publishResults.
     */
    private List<AlbumList> albumList;
    /**
     * Full list given to the constructor. Every query searches this list, and an empty query
     * restores it.
     */
    private List<AlbumList> albumSearchList;
    private Click click;
    private UploadImageDao uploadImageDao;
    /**
     * Holds the DAO result of the latest bind only; each onBindViewHolder call overwrites it.
     */
    private List<UploadImage> uploadImageList;

    /**
     * Both lists refer to the caller's list object, so changes the caller makes show here until a
     * filter result replaces albumList. The DAO is fetched once and reused by every bind.
     */
    public AlbumAdapter(Context context, List<AlbumList> albumList, Click click) {
        this.context = context;
        this.albumSearchList = albumList;
        this.albumList = this.albumSearchList;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores viewType, so every row uses the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_album;
        private ImageView img_album;
        private ImageView img_selection;
        private CardView row_card_album;
        private ConstraintLayout cl_main;
        private ProgressBar progress;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_album = itemView.findViewById(R.id.txt_album);
            img_album = itemView.findViewById(R.id.img_album);
            img_selection = itemView.findViewById(R.id.img_selection);
            row_card_album = itemView.findViewById(R.id.row_card_album);
            cl_main = itemView.findViewById(R.id.cl_main);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    @Override
    @NonNull
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, int position) {
        final AlbumList album = albumList.get(position);

        // enable decides whether the selection mark is shown at all. selected below only picks the
        // checked or unchecked drawable for it.
        if (album.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        if (album.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // album.image must be non-null. An empty string means no cover: the ic_holder drawable is
        // set directly and the spinner is hidden here, because no Glide listener will run to hide
        // it.
        if (!album.image.equals("")) {
            // Prefer a locally stored copy of the cover image when one exists
            uploadImageList = uploadImageDao.getList(album.image);
            if (uploadImageList != null && uploadImageList.size() > 0) {
                // Each matching record starts its own load into the same ImageView, and Glide's
                // into replaces the earlier request for that view. With several matches, the last
                // record decides the image. A record counts as local only if local_url is
                // non-empty and the file exists.
                for (UploadImage uploadImage : uploadImageList) {
                    if (!uploadImage.local_url.equals(""))
                        if (new File(uploadImage.local_url).exists()) {
                            setImageInGlide(uploadImage.local_url, album.album_id, holder.progress, holder.img_album);
                        } else {
                            setImageInGlide(album.image, album.album_id, holder.progress, holder.img_album);
                        }
                    else
                        setImageInGlide(album.image, album.album_id, holder.progress, holder.img_album);
                }
            } else
                setImageInGlide(album.image, album.album_id, holder.progress, holder.img_album);
        } else {
            holder.img_album.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
            holder.progress.setVisibility(View.GONE);
        }

        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
        // "summer trip" shows as "Summer Trip".
        holder.txt_album.setText(WordUtils.capitalize(album.name));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it reflects moves since binding. It is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                if (click != null)
                    click.onClick(holder.getAdapterPosition(), album, "album_show");
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<AlbumList> result;
                if (charString.isEmpty()) {
                    result = albumSearchList;
                } else {
                    ArrayList<AlbumList> filteredList = new ArrayList<>();
                    for (AlbumList row : albumSearchList) {
                        // Keeps rows whose name, image path or album_id contains the query,
                        // ignoring case. String.valueOf turns a null field into "null". For
                        // example, the query "TRIP" keeps an album named "Summer trip".
                        if (String.valueOf(row.name).toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.image).toLowerCase().contains(charString.toLowerCase())
                                || String.valueOf(row.album_id).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws all rows. albumSearchList is left intact for
                // the next query.
                albumList = (ArrayList<AlbumList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Both listener callbacks hide the row's spinner and return false, so Glide still sets the
     * loaded drawable or the ic_holder error drawable. The ObjectKey signature adds album_id to
     * the cache key, so the same path under another album id is cached separately.
     */
    private void setImageInGlide(String image_path, String album_id, final ProgressBar progress, ImageView imageView) {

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
                .signature(new ObjectKey(album_id))
                .placeholder(R.drawable.ic_holder)
                .error(R.drawable.ic_holder))
                .into(imageView);
    }
}

/*
 * Displays an album's photos with a selection mode controlled by the static
 * ShowAlbumActivity.menuFlag. Outside selection mode, a long press passes the image to the
 * LongClick listener and a tap reports "Show_Album". Inside selection mode, a tap flips the
 * image's selected flag, swaps its icon at once and reports the whole list. setEnable shows or
 * hides the selection icon on every row. deleteItem replaces an entry in place instead of removing
 * it.
 */
package com.cloud.fotodust.adapter.homescreen.createAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.createAlbum.ShowAlbumActivity;
import com.cloud.fotodust.bean.homeScreen.AlbumImage;
import com.cloud.fotodust.listner.LongClick;
import com.cloud.fotodust.ui.Utils;

import java.util.List;

public class ShowAlbumAdapter extends RecyclerView.Adapter<ShowAlbumAdapter.ShowAlbumHolder> {

    private List<AlbumImage> albumImageList;
    private Context context;
    private LongClick click;

    public ShowAlbumAdapter(Context context, List<AlbumImage> albumImageList, LongClick click) {
        this.context = context;
        this.albumImageList = albumImageList;
        this.click = click;
    }

    @NonNull
    @Override
    public ShowAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album_item, parent, false);
        return new ShowAlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowAlbumHolder holder, int position) {
        AlbumImage albumImage = albumImageList.get(position);
        // The enable flag decides whether the selection icon is visible, and the selected flag
        // decides which icon it shows. Both must be set on every bind because holders are reused.
        if (albumImage.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }
        if (albumImage.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press reports only outside selection mode. Returning true consumes the
                // event, so a tap is not also delivered.
                if (click != null) {
                    if (!ShowAlbumActivity.menuFlag) {
                        click.onLongClick(position, albumImage, "");
                    }
                }
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    if (ShowAlbumActivity.menuFlag) {
                        // The icon is set directly on the holder without a rebind. The model flag
                        // is updated too, so later binds draw the same icon.
                        if (albumImage.selected) {
                            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
                            albumImageList.get(position).selected = false;
                            click.onClick(position, albumImageList, "");
                        } else {
                            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
                            albumImageList.get(position).selected = true;
                            click.onClick(position, albumImageList, "");
                        }
                    } else {
                        if (!ShowAlbumActivity.menuFlag) {
                            // A tap outside selection mode reports the position and list with the
                            // "Show_Album" tag.
                            click.onClick(position, albumImageList, "Show_Album");

                        }
                    }
                }
            }
        });


        Glide.with(context).load(albumImage.albumImagePath).into(holder.img_photo);
        Utils.setSpan(context, albumImageList.get(position).itemId, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return albumImageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    public class ShowAlbumHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo;
        private ImageView img_selection;
        private ImageView img_video;

        public ShowAlbumHolder(@NonNull View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
        }
    }

    /**
     * Sets enable on every image and rebinds every row, e.g. setEnable(false) hides all selection
     * icons. The selected flags are left as they are.
     */
    public void setEnable(boolean flag) {
        for (AlbumImage albumImage : albumImageList) {
            albumImage.enable = flag;
        }
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // The new entry keeps the path, itemId and enable value, passes false as its third
        // argument, and is set at the same index, so the list size and the positions of other
        // items do not change.
        AlbumImage album = new AlbumImage(albumImageList.get(position).albumImagePath, albumImageList.get(position).itemId, false, albumImageList.get(position).enable);
        albumImageList.set(position, album);
        notifyItemChanged(position);
        this.notifyDataSetChanged();
    }
}

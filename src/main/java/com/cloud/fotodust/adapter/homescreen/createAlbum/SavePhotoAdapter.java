/*
 * Shows a list of UploadImage records in the row_photo_album_item layout, one thumbnail per row,
 * with no way to select a row. Each bind hides the selection mark, shows the video badge only for
 * "video/mp4", loads the image from local_url with Glide, and passes the item's upload_id to
 * Utils.setSpan together with the row view. The adapter keeps the caller's list object, so later
 * changes to that list appear only after the adapter is notified.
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
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;

import java.util.List;

public class SavePhotoAdapter extends RecyclerView.Adapter<SavePhotoAdapter.EmployeeViewHolder> {
    private Context context;
    private List<UploadImage> savePhotoList;

    public SavePhotoAdapter(Context context, List<UploadImage> savePhotoList) {
        this.context = context;
        this.savePhotoList = savePhotoList;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album_item, parent, false);

        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        UploadImage photo = savePhotoList.get(position);
        // mimeType must not be null, because equals is called on it and a null value throws
        // NullPointerException during binding.
        String type = photo.mimeType;

        // The check mark is hidden on every bind because this adapter has no selection mode.
        holder.img_selection.setVisibility(View.GONE);
        // Only "video/mp4" shows the video badge. Any other type hides it, so a recycled row
        // does not keep the badge from its last item.
        if (type.equals("image/jpeg")) {
            holder.img_video.setVisibility(View.GONE);

        } else {
            if (type.equals("video/mp4")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
        }

        Glide.with(context).load(photo.local_url).into(holder.img_photo);

        // The item's upload_id goes to Utils.setSpan here, while SelectPhotoAdapter passes the
        // adapter position instead.
        Utils.setSpan(context, savePhotoList.get(position).upload_id, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return savePhotoList.size();
    }

    /**
     * Each inflated row looks up its three ImageViews once and keeps them, so binding does not
     * call findViewById again.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
        }
    }
}

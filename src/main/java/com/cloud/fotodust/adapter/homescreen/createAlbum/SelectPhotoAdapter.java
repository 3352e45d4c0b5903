/*
 * Shows Photo items in the same row layout with a check mark, a video badge and a sync icon, and
 * reports row taps through the LongClick callback as the position, the whole list and a code
 * string. The code is "" when a selection changes, "1" for a plain tap in GallaryFragment while
 * its static menuFlag is off, and "2" for the sync icon. With TAG equal to "GallaryFragment", a
 * tap toggles selection only while GallaryFragment.menuFlag is set. Any other TAG toggles
 * selection on every tap. Selection is stored in each Photo's selected field in the shared list,
 * and setEnable decides whether the check marks are shown.
 */
package com.cloud.fotodust.adapter.homescreen.createAlbum;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.photoAlbum.Photo;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.listner.LongClick;
import com.cloud.fotodust.ui.Utils;

import java.util.List;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.EmployeeViewHolder> {
    private Context context;
    private List<Photo> photoList;
    private LongClick click;
    /**
     * Compared against "GallaryFragment" to choose the gallery rules for visibility and taps.
     */
    private String TAG;
    /**
     * Set to true by a tap while GallaryFragment.menuFlag is on, and read only at the start of
     * binding.
     */
    private boolean menuflag;

    public SelectPhotoAdapter(Context context, List<Photo> photoList, String TAG, boolean menuflag, LongClick click) {
        this.context = context;
        this.photoList = photoList;
        this.click = click;
        this.TAG = TAG;
        this.menuflag = menuflag;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album_item, parent, false);

        return new EmployeeViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        Photo photo = photoList.get(position);
        String type = photo.mimeType;

        if (TAG.equals("GallaryFragment") && !menuflag) {
            holder.img_selection.setVisibility(View.GONE);
        } else {
            holder.img_selection.setVisibility(View.VISIBLE);
        }

        // This check runs after the TAG/menuflag check above and overwrites its result, so the
        // check mark's visibility depends only on photo.enable.
        if (photo.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }
        // The icon is set on every bind so that a recycled row shows this item's selection, not
        // the previous item's.
        if (photo.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // This follows the same mime rule as SavePhotoAdapter, so mimeType must not be null here
        // either.
        if (type.equals("image/jpeg")) {
            holder.img_video.setVisibility(View.GONE);

        } else {
            if (type.equals("video/mp4")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
        }

        Glide.with(context).load(photo.photoPath).into(holder.img_photo);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener the long press is still consumed (it returns true) but does
                // nothing else.
                if (click != null) {

                    // While the gallery menu is on, a long press only shows the mark. While it is
                    // off, the press is reported through onLongClick with "". Returning true
                    // consumes the event, so the click listener does not also fire.
                    if (TAG.equals("GallaryFragment") && GallaryFragment.menuFlag) {
                        holder.img_selection.setVisibility(View.VISIBLE);
                        menuflag = true;
                    }
                    if (TAG.equals("GallaryFragment") && !GallaryFragment.menuFlag) {
                        click.onLongClick(position, photoList, "");
                    }
                }
                return true;
            }
        });

        holder.itemView.setOnClickListener(view -> {
            if (click != null) {

                if (TAG.equals("GallaryFragment") && GallaryFragment.menuFlag) {
                    holder.img_selection.setVisibility(View.VISIBLE);
                    menuflag = true;
                }

                if (TAG.equals("GallaryFragment")) {
                    if (GallaryFragment.menuFlag) {
                        // This toggles the icon and the item's selected field before calling
                        // onClick, so the listener sees the updated list. For example, an
                        // unselected photo at position 3 becomes checked and selected=true, then
                        // onClick(3, list, "") is called.
                        if (photo.selected) {
                            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
                            photoList.get(position).selected = false;
                            click.onClick(position, photoList, "");
                        } else {
                            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
                            photoList.get(position).selected = true;
                            click.onClick(position, photoList, "");
                        }
                    } else {
                        if (!GallaryFragment.menuFlag) {
                            // A tap outside menu mode changes no selection and reports code "1".
                            click.onClick(position, photoList, "1");
                        }
                    }
                } else {
                    // Outside the gallery, every tap toggles selection in the same way as the
                    // menu-mode branch above.
                    if (photo.selected) {
                        holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
                        photoList.get(position).selected = false;
                        click.onClick(position, photoList, "");
                    } else {
                        holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
                        photoList.get(position).selected = true;
                        click.onClick(position, photoList, "");
                    }
                }
            }
        });

        holder.img_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls click without a null check, so a null listener throws when the sync
                // icon is tapped.
                click.onClick(position, photoList, "2");
            }
        });

        // The adapter position goes to Utils.setSpan, where SavePhotoAdapter passes upload_id.
        Utils.setSpan(context, position, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * Sets enable on every item and rebinds all rows. Passing true shows every check mark and
     * false hides them all, regardless of TAG or menuflag.
     */
    public void setEnable(boolean selectAll) {
        for (Photo photo : photoList) {
            photo.enable = selectAll;
        }
        notifyDataSetChanged();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video, img_sync;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
            img_sync = (ImageView) itemView.findViewById(R.id.img_sync);
        }
    }
}

/*
 * Adapter for a RecyclerView whose rows each show one uploaded item in a zoomable PhotoView, with
 * a position counter and action buttons. Binding a row loads its picture through Glide, preferring
 * the local file while it still exists and otherwise the remote blob_url. It shows a play icon for
 * video extensions, and writes "recent" status and time to the Room database through the DAO.
 * Button taps go to the shared Click callback as an action string, and the sync action is first
 * checked against the sync and blur preferences. Those preferences are read once in the
 * constructor, so later changes only apply to a newly built adapter.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Holds one UploadImage per row, in list order; item count and the counter text both come straight
 * from the list's current size.
 */
public class ViewImageAdapter extends RecyclerView.Adapter<ViewImageAdapter.ViewHolder> {

    private Context context;
    /**
     * Read on each bind and count query, so the caller must notify the adapter after changing this
     * list.
     */
    private List<UploadImage> uploadImageList;
    private Click click;
    /**
     * Becomes true after the first successful "0" to "1" recent update. From then on this adapter
     * instance skips both the recent and the recent-time updates for every row it binds.
     */
    private boolean updateFlag = false;
    /**
     * Screen name compared with "Recent", "Gallery", "Month" and "Favorite". It must not be null,
     * because bind calls from.equals on it.
     */
    private String from;
    private UploadImageDao uploadImageDao;
    /**
     * Preference snapshots taken at construction; nothing in this class changes them afterwards.
     */
    private boolean photoSync, videoSync, blureContent;

    public ViewImageAdapter(Context context, List<UploadImage> uploadImageList, Click click, String from) {
        this.context = context;
        this.uploadImageList = uploadImageList;
        this.click = click;
        this.from = from;
        // The DAO is fetched once and then called synchronously from inside onBindViewHolder.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        photoSync = Pref.getValue(context, "SYNC_PHOTO", false);
        videoSync = Pref.getValue(context, "SYNC_VIDEO", false);
        blureContent = Pref.getValue(context, "BLURE_CONTENT", false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself,
        // while parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.row_view_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final UploadImage image = uploadImageList.get(position);

        // Tap handlers disable favorite, sync, share, download and album after forwarding a tap.
        // Re-enabling them here means a rebind restores them. Delete and the play icon are never
        // disabled.
        holder.img_favorite.setEnabled(true);
        holder.img_sync.setEnabled(true);
        holder.img_share.setEnabled(true);
        holder.img_download.setEnabled(true);
        holder.img_album.setEnabled(true);

        // Outside "Recent" the counter is 1-based, so position 2 in a list of 10 shows "3/10".
        if (from.equals("Recent")) {
            holder.txt_btn_count.setVisibility(View.GONE);
        } else {
            holder.txt_btn_count.setText(String.valueOf((position + 1) + "/" + uploadImageList.size()));
        }

        // An empty local_url means the item exists only remotely. local_url must not be null here,
        // since equals is called on it.
        if (!image.local_url.equals("")) {
            // The extension is whatever follows the last dot, compared ignoring case. For
            // example, "/a/b.clip.mp4" gives "mp4", "IMG.MP4" counts as video too, and a path
            // with no dot compares the whole string.
            String[] split = image.local_url.toLowerCase(Locale.ROOT).split("\\.");
            // The video and photo branches load from the same source; they differ only in whether
            // the play icon is shown.
            if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
                holder.img_video.setVisibility(View.VISIBLE);
                // The local copy is used while it still exists on disk; if it was removed, the
                // remote blob_url is loaded instead.
                if (new File(image.local_url).exists()) {
                    setImageInGlide(image.local_url, holder.progress, holder.imageView);
                } else {
                    setImageInGlide(image.blob_url, holder.progress, holder.imageView);
                }
            } else {
                holder.img_video.setVisibility(View.GONE);
                if (new File(image.local_url).exists()) {
                    setImageInGlide(image.local_url, holder.progress, holder.imageView);
                } else {
                    setImageInGlide(image.blob_url, holder.progress, holder.imageView);
                }
            }
        } else {
            // With no local path, both the extension and the image come from blob_url. For
            // example, a blob_url ending in "clip.webm" gives "webm" and shows the play icon.
            String[] split = image.blob_url.toLowerCase(Locale.ROOT).split("\\.");
            if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
                holder.img_video.setVisibility(View.VISIBLE);
                setImageInGlide(image.blob_url, holder.progress, holder.imageView);
            } else {
                holder.img_video.setVisibility(View.GONE);
                setImageInGlide(image.blob_url, holder.progress, holder.imageView);
            }
        }

        // Status "0" is switched to "1" with the current timestamp, and updateFlag is set only
        // when at least one row changed. Status "1" only refreshes the timestamp and never sets
        // the flag. This method does not change image.recentStatus in memory, so the list object
        // keeps its old value.
        if (image.recentStatus.equals("0")) {
            if (!updateFlag) {
                // Rows are matched by upload_id; the returned count is the number of database rows
                // changed.
                int cnt = uploadImageDao.updateRecent("1", Utils.getCurrentTimeStampLong(), image.upload_id);
                if (cnt > 0) {
                    updateFlag = true;
                    Utils.setLog("Update Recent", String.valueOf(cnt));
                }
            }
        } else if (image.recentStatus.equals("1")) {
            if (!updateFlag) {
                int cnt = uploadImageDao.updateRecentTime(Utils.getCurrentTimeStampLong(), image.upload_id);
                if (cnt > 0) {
                    Utils.setLog("Update Recent", String.valueOf(cnt));
                }
            }
        }

        // Only these four screens change button visibility here; any other from value leaves the
        // buttons as the layout inflated them. Status "2" shows delete, album and download and
        // hides sync; any other status shows sync.
        switch (from) {
            case "Gallery":
            case "Month":
            case "Favorite":
            case "Recent":
                if (image.status.equals("2")) {
                    holder.img_delete.setVisibility(View.VISIBLE);
                    holder.img_album.setVisibility(View.VISIBLE);
                    holder.img_download.setVisibility(View.VISIBLE);
                    holder.img_sync.setVisibility(View.GONE);
                } else {
                    holder.img_sync.setVisibility(View.VISIBLE);
                }
                holder.img_favorite.setVisibility(View.VISIBLE);
                holder.img_share.setVisibility(View.VISIBLE);
                break;
        }

        // Only "0" counts as not favorite; any other value, including an unexpected one, shows the
        // selected icon.
        if (image.favoriteStatus.equals("0")) {
            holder.img_favorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_unselected));
        } else {
            holder.img_favorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favourite_selected));
        }

        // Each handler passes holder.getAdapterPosition() at tap time rather than the bound
        // position, so the callback receives the row's current position, or
        // RecyclerView.NO_POSITION if the row has left the adapter. When click is null the tap is
        // ignored and the button stays enabled.
        holder.img_favorite.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), image, "favorite");
                holder.img_favorite.setEnabled(false);
            }
        });

        // Delete stays enabled after a tap, so repeated taps send repeated "delete" actions.
        holder.img_delete.setOnClickListener(view -> {
            if(click != null){
                click.onClick(holder.getAdapterPosition(), image, "delete");
            }
        });

        holder.img_album.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), image, "album");
                holder.img_album.setEnabled(false);
            }
        });

        holder.img_share.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), image, "share");
                holder.img_share.setEnabled(false);
            }
        });

        // The play icon only forwards "video_play"; nothing in this adapter plays the video.
        holder.img_video.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), image, "video_play");
            }
        });

        holder.img_download.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), image, "download");
                holder.img_download.setEnabled(false);
            }
        });

        // Manual sync is refused while automatic sync is on for the item's media type
        holder.img_sync.setOnClickListener(view -> {
            // A non-empty local path decides the media type from local_url. With both sync
            // preferences on, a dialog is shown for both photos and videos and nothing is
            // forwarded. With exactly one on, only the item type matching that preference is
            // refused.
            if (!image.local_url.equalsIgnoreCase("")) {
                String[] s = image.local_url.toLowerCase(Locale.ROOT).split("\\.");
                if (photoSync && videoSync) {
                    if (s[s.length - 1].equals("mp4") || s[s.length - 1].equals("mov") || s[s.length - 1].equals("3gp") || s[s.length - 1].equals("webm") || s[s.length - 1].equals("avi")) {
                        Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                    } else {
                        Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                    }
                } else if (photoSync || videoSync) {
                    if (s[s.length - 1].equals("mp4") || s[s.length - 1].equals("mov") || s[s.length - 1].equals("3gp") || s[s.length - 1].equals("webm") || s[s.length - 1].equals("avi")) {
                        if (videoSync) {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                        } else {
                            // Whether the blur check sees the local file or the blob_url depends
                            // on whether the local file is still on disk, mirroring how the
                            // picture was loaded.
                            if (new File(image.local_url).exists()) {
                                if (checkBlure(context, image.local_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        // Disabling after forwarding blocks a second sync tap
                                        // until the row is rebound.
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            } else {
                                if (checkBlure(context, image.blob_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            }
                        }
                    } else {
                        if (photoSync) {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                        } else {
                            if (new File(image.local_url).exists()) {
                                if (checkBlure(context, image.local_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            } else {
                                if (checkBlure(context, image.blob_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (s[s.length - 1].equals("mp4") || s[s.length - 1].equals("mov") || s[s.length - 1].equals("3gp") || s[s.length - 1].equals("webm") || s[s.length - 1].equals("avi")) {
                        if (videoSync) {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                        } else {
                            if (new File(image.local_url).exists()) {
                                if (checkBlure(context, image.local_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            } else {
                                if (checkBlure(context, image.blob_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            }
                        }
                    } else {
                        if (photoSync) {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                        } else {
                            if (new File(image.local_url).exists()) {
                                if (checkBlure(context, image.local_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            } else {
                                if (checkBlure(context, image.blob_url)) {
                                    if (click != null) {
                                        click.onClick(holder.getAdapterPosition(), image, "sync");
                                        holder.img_sync.setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a local path, only blob_url is checked and forwarded. These dialogs use
                // literal messages instead of string resources, and with both preferences on a
                // single combined message is shown whatever the type.
                String[] s = image.blob_url.toLowerCase(Locale.ROOT).split("\\.");
                if (photoSync && videoSync) {
                    Dialogs_Custom.OkDialog(context, "Please disable your photo and video syncing");
                } else if (photoSync || videoSync) {
                    // For example, with only videoSync on, a blob_url ending in "mp4" shows the
                    // video message, while one ending in "jpg" passes on to the blur check.
                    if (s[s.length - 1].equals("mp4") || s[s.length - 1].equals("mov") || s[s.length - 1].equals("3gp") || s[s.length - 1].equals("webm") || s[s.length - 1].equals("avi")) {
                        if (videoSync) {
                            Dialogs_Custom.OkDialog(context, "Please disable video sync");
                        } else {
                            if (checkBlure(context, image.blob_url)) {
                                if (click != null) {
                                    click.onClick(holder.getAdapterPosition(), image, "sync");
                                    holder.img_sync.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        if (photoSync) {
                            Dialogs_Custom.OkDialog(context, "Please disable photo sync");
                        } else {
                            if (checkBlure(context, image.blob_url)) {
                                if (click != null) {
                                    click.onClick(holder.getAdapterPosition(), image, "sync");
                                    holder.img_sync.setEnabled(false);
                                }
                            }
                        }
                    }
                } else {
                    if (s[s.length - 1].equals("mp4") || s[s.length - 1].equals("mov") || s[s.length - 1].equals("3gp") || s[s.length - 1].equals("webm") || s[s.length - 1].equals("avi")) {
                        if (videoSync) {
                            Dialogs_Custom.OkDialog(context, "Please disable video sync");
                        } else {
                            if (checkBlure(context, image.blob_url)) {
                                if (click != null) {
                                    click.onClick(holder.getAdapterPosition(), image, "sync");
                                    holder.img_sync.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        if (photoSync) {
                            Dialogs_Custom.OkDialog(context, "Please disable photo sync");
                        } else {
                            if (checkBlure(context, image.blob_url)) {
                                if (click != null) {
                                    click.onClick(holder.getAdapterPosition(), image, "sync");
                                    holder.img_sync.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        return uploadImageList.size();
    }

    /**
     * Loads one path or URL into the view and hides the row's progress bar once the load finishes,
     * whether it succeeded or failed. Glide.with(context) ties the request to that context's
     * lifecycle, and loading into the same view again replaces any earlier request on it.
     */
    private void setImageInGlide(String imagePath, ProgressBar progress, ImageView image_view) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(imagePath)
                .listener(new RequestListener<Drawable>() {
                    // Returning false in both callbacks lets Glide still set the loaded drawable,
                    // or the error drawable, on the target.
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
                })
                .skipMemoryCache(false)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_holder)
                        .error(R.drawable.ic_holder))
                .into(image_view);
    }

    /**
     * Returns true when sync may go ahead. With the blur preference off, no check runs at all.
     * With it on, a positive result from Utils.checkBlureImage shows the disable_blure dialog and
     * returns false, so the caller forwards nothing.
     */
    private boolean checkBlure(Context context, String url) {
        if (!blureContent) {
            return true;
        } else {
            if (Utils.checkBlureImage(context, url)) {
                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_blure));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returning the position makes every position its own view type. RecyclerView only reuses a
     * pooled holder for a matching type, so a holder is only rebound at the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up every child view once when the row is created, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        PhotoView imageView;
        ImageView img_favorite, img_delete, img_album, img_share;
        FullscreenVideoView fullscreenVideoView;
        ImageView img_video, img_download, img_sync;
        private Button txt_btn_count;
        private ProgressBar progress;

        /**
         * Each lookup may return null if the inflated layout lacks that id, and bind would then
         * fail on first use.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            img_favorite = itemView.findViewById(R.id.img_favorite);
            img_delete = itemView.findViewById(R.id.img_delete);
            img_album = itemView.findViewById(R.id.img_album);
            img_share = itemView.findViewById(R.id.img_share);
            fullscreenVideoView = itemView.findViewById(R.id.fullscreenVideoView);
            img_video = itemView.findViewById(R.id.img_video);
            img_download = itemView.findViewById(R.id.img_download);
            img_sync = itemView.findViewById(R.id.img_sync);
            progress = itemView.findViewById(R.id.progress);
            txt_btn_count = itemView.findViewById(R.id.txt_btn_count);
        }
    }
}

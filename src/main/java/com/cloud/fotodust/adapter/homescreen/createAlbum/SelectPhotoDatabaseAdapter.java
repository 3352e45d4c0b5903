/*
 * A RecyclerView adapter that shows UploadImage records as thumbnail rows with selection, sync and
 * video badges, and passes taps to a Click listener as string tags such as "sync" or
 * "show_gallary". It keeps two lists. uploadImageSearchList is the full list given at construction
 * and is the source for filtering. uploadImageList is the list the rows are bound to; it starts as
 * that same list object and is replaced by the filter and by addItemData. Sync and blur
 * preferences are read once in the constructor and decide what a tap on a row's sync icon does:
 * start a sync, possibly after a blur check, or show a dialog refusing it. Static menuFlag values
 * in GallaryFragment and GroupFragment decide what taps and long presses on a row report.
 */
package com.cloud.fotodust.adapter.homescreen.createAlbum;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectPhotoDatabaseAdapter extends RecyclerView.Adapter<SelectPhotoDatabaseAdapter.EmployeeViewHolder> {
    /**
     * Rows are bound to this list, so a position reported to click indexes this list, not the full
     * one.
     */
    private List<UploadImage> uploadImageList;
    private Context context;
    /**
     * Source for every filter pass; an empty query sets the shown list back to this one.
     */
    private List<UploadImage> uploadImageSearchList;
    private Click click;
    private boolean photoSync;
    private boolean videoSync;
    private boolean blureContent;

    public SelectPhotoDatabaseAdapter(Context context, List<UploadImage> uploadImageSearchList,
                                      Click click) {
            this.context = context;
            this.uploadImageSearchList = uploadImageSearchList;
            this.uploadImageList = uploadImageSearchList;
            this.click = click;
            // These three preferences are read only here, so a change made after construction has
            // no effect on this adapter until a new one is built.
            this.photoSync = Pref.getValue(context, "SYNC_PHOTO", false);
            this.videoSync = Pref.getValue(context, "SYNC_VIDEO", false);
            this.blureContent = Pref.getValue(context, "BLURE_CONTENT", false);
    }

    /**
     * Method is used for show the  data in recycle view in repective of each row
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_album_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    /**
     * Method is used for binding the  data from arraylist and set the in respective field.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        // The object taken here is captured by the listeners below, so a later tap reports this
        // object and this bind-time position.
        final UploadImage uploadImage = uploadImageList.get(position);

        String mimeType=uploadImage.mimeType;

        // enable is set on every shown row at once by setEnable, so the selection icon appears or
        // hides for the whole list together.
        if (uploadImage.enable) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }
        if (uploadImage.selected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_uncheked_image));
        }

        // status, local_url and blob_url must be non-null, because equals and toLowerCase are
        // called on them. The sync icon shows only for status "0" or "1"; update writes "2", which
        // hides it on the next bind.
        if (uploadImage.status.equals("0") || uploadImage.status.equals("1")) {
            holder.img_sync.setVisibility(View.VISIBLE);
        } else {
            holder.img_sync.setVisibility(View.GONE);
        }

        // Video is judged by the text after the last dot of local_url, or of blob_url when
        // local_url is empty. For example, "/dcim/clip.mp4" gives "mp4". The match ignores
        // case, so "MP4" counts as a video too. A path with no dot is compared as a whole.
        if (!uploadImage.local_url.equals("")) {
            String[] split = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");
            if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
        } else {
            String[] split = uploadImage.blob_url.toLowerCase(Locale.ROOT).split("\\.");
            if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
        }

        // A local file is preferred only while it still exists on disk; if the path is set but the
        // file is gone, the thumbnail loads from blob_url instead.
        if (!uploadImage.local_url.equals("")) {
            File file = new File(uploadImage.local_url);
            if (file.exists()) {
                setImageInGlide(uploadImage.local_url, uploadImage.upload_id, holder.progress,
                        holder.img_photo);
            } else {
                setImageInGlide(uploadImage.blob_url, uploadImage.upload_id, holder.progress,
                        holder.img_photo);
            }
        } else {
            setImageInGlide(uploadImage.blob_url, uploadImage.upload_id, holder.progress,
                    holder.img_photo);
        }
        // The long press is consumed only when GroupFragment.menuFlag is false and a listener is
        // set; in every other case it returns false and the press is not handled here.
        holder.itemView.setOnLongClickListener(view -> {
            if (!GroupFragment.menuFlag) {
                if (click != null) {
                    click.onClick(position, uploadImage, "gallary_list_long_click");
                    return true;
                }
            }
            return false;
        });

        // While GallaryFragment.menuFlag is true, a tap shows this row's selection icon at once
        // and reports "gallary_list_single_click"; otherwise it reports "show_gallary". Nothing
        // happens when click is null.
        holder.itemView.setOnClickListener(view -> {
            if (click != null) {
                if (GallaryFragment.menuFlag) {
                    holder.img_selection.setVisibility(View.VISIBLE);
                    click.onClick(position, uploadImage, "gallary_list_single_click");
                } else {
                    if (!GallaryFragment.menuFlag) {
                        click.onClick(position, uploadImage, "show_gallary");
                    }
                }
            }
        });

        holder.img_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When PREF_LIMIT_EXCEED is true, no sync branch runs and only the limit dialog is
                // shown.
                if (!Pref.getValue(context, "PREF_LIMIT_EXCEED", false)) {
                    Pref.getArrayList(context, "folder", "");
                    String[] split;
                    // The extension comes from local_url when present, else from blob_url. It is
                    // used only when mimeType is neither "image/jpeg" nor "video/mp4". Case is
                    // ignored, so "JPG" counts as a photo.
                    if (!uploadImage.local_url.equalsIgnoreCase("")) {
                         split = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");
                    } else {
                        split = uploadImage.blob_url.toLowerCase(Locale.ROOT).split("\\.");
                    }
                    // With both sync flags on, a tap always shows a refusal dialog and never
                    // syncs. The message is chosen by extension: "clip.MOV" gives disable_video,
                    // "pic.png" gives disable_photo.
                    if (photoSync && videoSync) {
                        if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov") || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm") || split[split.length - 1].equals("avi")) {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                        } else {
                            Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                        }
                    } else if (!photoSync && !videoSync) {
                        if (uploadImage.mimeType.equals("image/jpeg")) {
                            if (!photoSync) {
                                checkBlure(holder.img_sync, position, uploadImage.local_url, uploadImage);
                            } else {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                            }
                        } else if (uploadImage.mimeType.equals("video/mp4")) {
                            if (!videoSync) {
                                callSyncMethod(holder.img_sync, position, uploadImage);
                            } else {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                            }
                        } else {
                            if (split[split.length - 1].equals("jpeg") || split[split.length - 1].equals("jpg") || split[split.length - 1].equals("png")) {
                                if (photoSync) {
                                    Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                                } else {
                                    checkBlure(holder.img_sync, position, uploadImage.local_url, uploadImage);
                                }
                            } else if (videoSync) {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                            } else {
                                callSyncMethod(holder.img_sync, position, uploadImage);
                            }
                        }
                    } else if (photoSync || videoSync) {
                        if (uploadImage.mimeType.equals("image/jpeg")) {
                            if (!photoSync) {
                                checkBlure(holder.img_sync, position,uploadImage.local_url, uploadImage);
                            } else {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                            }
                        } else if (uploadImage.mimeType.equals("video/mp4")) {
                            if (!videoSync) {
                                callSyncMethod(holder.img_sync, position, uploadImage);
                            } else {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                            }
                        } else {
                            if (split[split.length - 1].equals("jpeg") || split[split.length - 1].equals("jpg") || split[split.length - 1].equals("png")) {
                                if (photoSync) {
                                    Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_photo));
                                } else {
                                    checkBlure(holder.img_sync, position,uploadImage.local_url, uploadImage);
                                }
                            } else if (videoSync) {
                                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_video));
                            } else {
                                callSyncMethod(holder.img_sync, position, uploadImage);
                            }
                        }
                    }
                } else {
                    // context must be an Activity here, or this cast throws ClassCastException.
                    setDialog((Activity) context);
                }
            }
        });
        Utils.setSpan(context,uploadImage.upload_id,holder.itemView);
    }

    /**
     * Method is used for show the dialog when limit will exceed
     * @param activity
     */
    private void setDialog(Activity activity) {
        // The label is the limit string, then " 2", then limit1; the dialog gets an empty
        // callback, so its button triggers nothing in this adapter.
        String label = activity.getResources().getString(R.string.limit) + " 2" +
                activity.getResources().getString(R.string.limit1);
        Dialogs_Custom.OkDialog(activity,label, (dialog, which, object) -> {

        });
    }


    /**
     * Method is used for set Image url from server in Glide
     *
     * @param imagePath
     * @param uniqueId
     * @param progress
     * @param img_photo
     */
    private void setImageInGlide(String imagePath, int uniqueId, final ProgressBar progress, ImageView img_photo) {
        // Progress is shown while loading and hidden on success or failure. Both callbacks return
        // false, so Glide still applies the error or placeholder drawable.
        progress.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.isMemoryCacheable();
        // Glide.with(context) ties the request to the lifecycle of the context passed at
        // construction; imagePath may be a local path or a URL, as onBindViewHolder chooses.
        RequestBuilder requestBuilder = Glide.with(context).setDefaultRequestOptions(options).load(imagePath).listener(new RequestListener<Drawable>() {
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
        }).skipMemoryCache(false);
        // The ObjectKey signature adds upload_id to the cache key, so the same path under two ids
        // is cached twice. DiskCacheStrategy.ALL keeps both the source and the decoded result on
        // disk, and ic_holder is used while loading and on error.
        requestBuilder.apply(
                new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(uniqueId))
                        .error(R.drawable.ic_holder).placeholder(R.drawable.ic_holder))
                .into(img_photo);
    }

    /**
     * The method is used for give the number of items in recycle view
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null shown list gives zero rows.
        return uploadImageList == null ? 0 : uploadImageList.size();
    }

    /**
     * The class is used for find all component of xml
     */
    public static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder in the constructor and reused on every bind, so
         * onBindViewHolder must reset each view's visibility and image, as it does.
         */
        private ImageView img_photo, img_selection;
        private ImageView img_video;
        private ProgressBar progress;

        private ImageView img_sync;

        private EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            img_sync = itemView.findViewById(R.id.img_sync);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    /**
     * The method is used for find  the data from arraylist which data you want show
     *
     * @return
     */
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the shown list is swapped only on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full uploadImageSearchList.
                List<UploadImage> resultList = uploadImageSearchList;
                // A row matches when any of twelve fields contains the query, ignoring case;
                // checks stop at the first hit, so each row is added at most once. For example
                // "par" matches city "Paris". String.valueOf turns a null field into "null", so
                // the query "null" matches any row with a null field.
                if (!charString.isEmpty()) {
                    resultList = new ArrayList<>();
                    for (UploadImage row : uploadImageSearchList) {
                        if (String.valueOf(row.blob_url).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.local_url).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.album_name).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.description).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.file_name).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(Utils.convertForamte(row.timeStamp)).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.city).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.state).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.country).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        } else if (String.valueOf(row.locality).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        }else if (String.valueOf(row.subLocality).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        }else if (String.valueOf(row.postalCode).toLowerCase().contains(charString.toLowerCase())) {
                            resultList.add(row);
                        }
                    }
                }
                // resultList holds the same UploadImage objects as the full list, not copies, so
                // edits to a filtered row also show in the full list.
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result is a list of UploadImage.
                uploadImageList = (List<UploadImage>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }

    /**
     * Method is used for set the state of selection .
     *
     * @param menuStatus
     */
    public void setEnable(boolean menuStatus) {
        // Only rows in the shown list change. After a filter, rows filtered out keep their old
        // enable value and show it when a later query brings them back.
        for (UploadImage uploadImage : uploadImageList) {
            uploadImage.enable = menuStatus;
        }
        notifyDataSetChanged();
    }

    /**
     * method is set the data in array list
     *
     * @param uploadImageList
     */
    public void addItemData(List<UploadImage> uploadImageList) {
        // Only the shown list is replaced; uploadImageSearchList keeps the constructor list, so an
        // empty filter query brings that list back instead of this one.
        this.uploadImageList = uploadImageList;
        notifyDataSetChanged();
    }

    /**
     * Each shown row whose upload_id equals uniqueId is replaced by a new UploadImage built from
     * its fields, with the user id from PREF_USERID (0 when unset), status "2" and fixed values in
     * several other places.
     */
    public void update(Context context, int uniqueId) {
        for (int i = 0; i < uploadImageList.size(); i++) {
            if (uniqueId == uploadImageList.get(i).upload_id) {
                UploadImage uploadImage = uploadImageList.get(i);
                int userid = Pref.getValue(context, "PREF_USERID", 0);
                // Only the part before "/" is checked: "image/png" gives "image", while
                // "video/mp4" and also "application/pdf" give "video". mimeType must be non-null.
                String tagType=uploadImage.mimeType.split("/")[0].equals("image")?"image":"video";
                UploadImage updatedImage = new UploadImage(uniqueId, userid, uploadImage.local_url, uploadImage.blob_url, uploadImage.file_name, "2",
                        uploadImage.timeStamp, uploadImage.searchTimeStamp, uploadImage.mimeType, uploadImage.size, uploadImage.width, uploadImage.height, uploadImage.lattitude, uploadImage.longitude, uploadImage.album_name, uploadImage.folder_name, uploadImage.convert_timeStamp, uploadImage.description, uploadImage.city, uploadImage.state, uploadImage.country, uploadImage.locality,uploadImage.subLocality,uploadImage.postalCode, "0", false, uploadImage.enable, uploadImage.creation_time,tagType,0L,"0","0");
                // set writes into the shown list, which is also uploadImageSearchList and the
                // caller's list while no filter or addItemData has replaced it; the list must
                // support set.
                uploadImageList.set(i, updatedImage);
                notifyItemChanged(i);
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Method is used for show rotation
     * @param img_sync
     * @param position
     * @param uploadImage
     */
    private void callSyncMethod(ImageView img_sync, int position, UploadImage uploadImage) {
        // Clearing first stops a rotation left from an earlier tap, so each tap starts a fresh
        // spin.
        img_sync.clearAnimation();
        // The pivot is the icon's centre in pixels from its current size. A repeat count of 5
        // means six turns of 1000 ms, about 6 seconds; fill-after holds the final 360 degrees,
        // which looks like the start.
        RotateAnimation rotate = new RotateAnimation(0, 360, img_sync.getWidth() / 2, img_sync.getHeight() / 2);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(5);
        rotate.setDuration(1000);
        img_sync.startAnimation(rotate);
        // The "sync" event is sent right away, not when the animation ends; callers reach this
        // only through the icon tap, where click is never null.
        click.onClick(position, uploadImage, "sync");
    }

    /**
     * method is used for check blure image and then call the sync method
     * @param img_sync
     * @param position
     * @param local_url
     * @param uploadImage
     */
    private void checkBlure(ImageView img_sync, int position,String local_url, UploadImage uploadImage) {
        // The blur check runs only if BLURE_CONTENT was true at construction. It always uses
        // local_url, even when that is empty and the thumbnail came from blob_url. A true result
        // from Utils.checkBlureImage shows disable_blure and skips the sync.
        if(!blureContent){
            callSyncMethod(img_sync,position,uploadImage);
        }else{
            if(Utils.checkBlureImage(context,local_url)){
                Dialogs_Custom.OkDialog(context, context.getString(R.string.disable_blure));
            }else{
                callSyncMethod(img_sync,position,uploadImage);
            }
        }
    }

    /**
     * Clears the item list and refreshes the view.
     */
    public void cleanUpAdapter() {
        // clear empties the list object itself. While it is still the constructor list, this also
        // empties uploadImageSearchList and the caller's list, so a later empty query shows
        // nothing. An already empty list skips the refresh.
        if (!uploadImageList.isEmpty()) {
            uploadImageList.clear();
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows the media of one group post as a list of thumbnails, choosing for each item between a file
 * already on the device and its remote URL. onBindViewHolder looks up upload records keyed by the
 * item's image_url. A record with a non-empty local path whose file exists wins; otherwise the
 * remote URL is used. The path's extension decides whether the video badge shows, and
 * setImageInGlide then loads the chosen path with Glide, hiding the row's progress bar once the
 * load ends either way. Tapping any row reports its position together with the single post bean
 * shared by every row.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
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
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Utils;
import com.sokolov.androidsizes.ISize;
import com.sokolov.androidsizes.SizeFromVideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberPostAdapter1 extends RecyclerView.Adapter<MemberPostAdapter1.EmployeeViewHolder> {

    private Context context;

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; the caller's reference is
     * kept, so changes made to that list through other references affect this adapter too.
     */
    private ArrayList<PostImageBean> postImageBeanArrayList;
    private Click click;
    /**
     * The same post bean is passed to the click listener for every row; only the position tells
     * rows apart.
     */
    private GroupPostBean groupPostBean;
    private UploadImageDao uploadImageDao;
    /**
     * Holds only the result of the latest query: it is overwritten on every bind and read only
     * within that bind.
     */
    private List<UploadImage> uploadImageList;


    public MemberPostAdapter1(Context context, ArrayList<PostImageBean> postImageBeanArrayList, GroupPostBean groupPostBean, Click click) {
        this.context = context;
        this.postImageBeanArrayList = postImageBeanArrayList;
        this.click = click;
        this.groupPostBean = groupPostBean;
        // The DAO is fetched once here and reused for every bind.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        // The database is queried on the main thread in onBindViewHolder
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_images_item, parent, false);
        return new EmployeeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, final int position) {

        final PostImageBean postImageBean = postImageBeanArrayList.get(position);

        // The selection mark is never used in this list, so it is hidden on every bind, including
        // for recycled rows.
        holder.img_selection.setVisibility(View.GONE);

        // Records are matched by the remote URL, so a post item and its locally saved upload share
        // the same key.
        uploadImageList = uploadImageDao.getList(postImageBean.image_url);

        if (uploadImageList!=null && uploadImageList.size()>0) {
            // Each record repeats the whole decision and starts a new Glide load into the same
            // ImageView; Glide replaces the earlier request on that view, so the last record in
            // the list decides what is shown.
            for (UploadImage uploadImage : uploadImageList) {
                // An empty local path means no local copy was recorded for this record.
                if (!uploadImage.local_url.equals("")) {
                    // The file can have been removed since the record was stored, so its presence
                    // is checked before the local path is used.
                    if (new File(uploadImage.local_url).exists()) {

                        // The text after the last dot is taken as the extension, e.g.
                        // "/clip.v2.mp4" gives "mp4". A path without a dot yields the whole path.
                        // The match ignores case, so "MP4" is treated as a video too.
                        String[] split = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");
                        if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov")
                                || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm")
                                || split[split.length - 1].equals("avi")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            // This is the only call that passes "0": the video is a readable local
                            // file, so its frame size can be taken from it.
                            setImageInGlide(uploadImage.local_url, holder.progress, holder.img_photo, true, "0");
                        } else {
                            holder.img_video.setVisibility(View.GONE);
                            // Local images pass "1", but setImageInGlide ignores value for images
                            // anyway.
                            setImageInGlide(uploadImage.local_url, holder.progress, holder.img_photo, false, "1");
                        }

                    } else {

                        // The record exists but its file is gone, so the remote URL is shown
                        // instead and gets its own extension check.
                        String[] split = postImageBean.image_url.toLowerCase(Locale.ROOT).split("\\.");
                        if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov")
                                || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm")
                                || split[split.length - 1].equals("avi")) {

                            holder.img_video.setVisibility(View.VISIBLE);
                            setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, true, "1");
                        } else {
                            holder.img_video.setVisibility(View.GONE);
                            setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, false, "1");
                        }
                    }
                } else {
                    // A record with an empty local path also falls back to the remote URL.
                    String[] split = postImageBean.image_url.toLowerCase(Locale.ROOT).split("\\.");
                    if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov")
                            || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm")
                            || split[split.length - 1].equals("avi")) {

                        holder.img_video.setVisibility(View.VISIBLE);
                        setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, true, "1");
                    } else {
                        holder.img_video.setVisibility(View.GONE);
                        setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, false, "1");
                    }
                }
            }
        } else {
            // With no upload record for this URL, the remote URL is used.
            String[] split = postImageBean.image_url.toLowerCase(Locale.ROOT).split("\\.");
            if (split[split.length - 1].equals("mp4") || split[split.length - 1].equals("mov")
                    || split[split.length - 1].equals("3gp") || split[split.length - 1].equals("webm")
                    || split[split.length - 1].equals("avi")) {

                holder.img_video.setVisibility(View.VISIBLE);
                setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, true, "1");
            } else {
                holder.img_video.setVisibility(View.GONE);
                setImageInGlide(postImageBean.image_url, holder.progress, holder.img_photo, false, "1");
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {

                    // position is the bind-time index captured by the listener, not the holder's
                    // current adapter position.
                    click.onClick(position, groupPostBean, "");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return postImageBeanArrayList.size();

    }

    /**
     * Caches the four views of one row so they are looked up once per inflated row, not on every
     * bind.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video;
        private ProgressBar progress;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            img_photo = itemView.findViewById(R.id.img_photo);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    // For a video with value "0" (a local file), the frame size is read from the file and used as the override size
    private void setImageInGlide(String image_url, final ProgressBar progress, ImageView img_photo, boolean isVideo, String value) {
        // isVideo marks a video. Images skip the size lookup and the try block.
        if (isVideo) {
            try {
                ISize iSize = null;
                if (value.equals("0")) {
                    // If reading the size throws, the exception is logged and the video is loaded
                    // without an override size.
                    iSize = new SizeFromVideoFile(image_url);
                    int x = iSize.width();
                    int y = iSize.height();

                    // override makes Glide decode at the video's own pixel size instead of the
                    // ImageView's, e.g. a 1280x720 clip gives override(1280, 720).
                    Glide.with(context).load(image_url).override(x, y).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide go on to show the error drawable; the
                            // listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide put the loaded frame into img_photo
                            // itself.
                            return false;
                        }
                    }).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder)
                            .error(R.drawable.ic_place_holder))
                            .into(img_photo);
                } else {
                    // Remote videos, and local ones after a failed size read, load without an
                    // override.
                    Glide.with(context).load(image_url).listener(new RequestListener<Drawable>() {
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
                    }).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder)
                            .error(R.drawable.ic_place_holder))
                            .into(img_photo);
                }
            } catch (Exception e) {
                Utils.setLog("Exception", e.toString());
                // Only a failed "0" attempt retries, and the retry passes "1", so the recursion
                // stops after one extra call; a failure with "1" is only logged.
                if (value.equals("0")) {
                    setImageInGlide(image_url, progress, img_photo, true, "1");
                }
            }
        } else {
            // Images take this path with no size override, whatever value was passed.
            Glide.with(context).load(image_url).listener(new RequestListener<Drawable>() {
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
            }).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_place_holder))
                    .into(img_photo);
        }
    }

}

/*
 * Fills a grid tile for each media item of one post. For every item it looks up upload records by
 * the item's remote URL in the local database, and when a record points to a file that still
 * exists it loads that file instead of the remote URL. Items whose path ends in a known video
 * extension get the img_video overlay. Each load goes through setImageInGlide, which keeps the
 * tile's progress bar visible until Glide succeeds or fails, and a tap on a tile is reported with
 * its position and the owning post.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.annotation.SuppressLint;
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
import com.bumptech.glide.signature.ObjectKey;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberPostAdapter extends RecyclerView.Adapter<MemberPostAdapter.EmployeeViewHolder> {

    /**
     * This is the list passed in, either the caller's trimmed copy or the post's own list; this
     * adapter only reads it.
     */
    private ArrayList<PostImageBean> postImageBeanArrayList;
    private Context context;
    /**
     * Holds only the latest query result, since each bind overwrites it.
     */
    private List<UploadImage> uploadImageList;
    private UploadImageDao uploadImageDao;
    private Click click;
    private GroupPostBean groupPostBean;

    public MemberPostAdapter(Context context, ArrayList<PostImageBean> postImageBeanArrayList, GroupPostBean groupPostBean, Click click) {
        this.context = context;
        this.postImageBeanArrayList = postImageBeanArrayList;
        this.click = click;
        this.groupPostBean = groupPostBean;


        // Fetched once per adapter instance, and because GroupPostAdapterNew creates a new
        // instance on each row bind, this runs that often.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();

        // The DAO is queried on the main thread while binding
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy applies to the whole calling thread, which is the main thread when built from
        // onBindViewHolder, and it stays in effect after this adapter is gone.
        StrictMode.setThreadPolicy(policy);
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_images_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PostImageBean bean = postImageBeanArrayList.get(position);

        // The selection mark is hidden on every tile.
        holder.img_selection.setVisibility(View.GONE);

        // A synchronous lookup keyed by the remote image_url, which may return several rows.
        uploadImageList = uploadImageDao.getList(bean.image_url);

        // Prefer the locally stored copy of an uploaded file when it still exists
        if (uploadImageList != null && uploadImageList.size() > 0) {
            // With several matching rows, each iteration starts a load into the same ImageView,
            // and Glide cancels the earlier request for that view, so the last row decides what is
            // shown.
            for (UploadImage uploadImage : uploadImageList) {
                // An empty local_url means no local copy was stored, so the remote URL is used
                // instead; a null local_url would throw here.
                if (!uploadImage.local_url.equals("")) {
                    File file = new File(uploadImage.local_url);

                    // The stored path may point to a file removed since upload, so existence is
                    // checked before the local copy is used.
                    if (file.exists()) {

                        // The extension is taken from the local path here, which may differ from
                        // the remote one.
                        String[] ext = uploadImage.local_url.toLowerCase(Locale.ROOT).split("\\.");

                        if (ext[ext.length - 1].equals("mp4") || ext[ext.length - 1].equals("mov") || ext[ext.length - 1].equals("3gp") || ext[ext.length - 1].equals("webm") || ext[ext.length - 1].equals("avi")) {
                            holder.img_video.setVisibility(View.VISIBLE);

                            setImageInGlide(uploadImage.local_url, bean.image_id, holder.progress, holder.img_photo, true, "0");

                        } else {
                            holder.img_video.setVisibility(View.GONE);

                            setImageInGlide(uploadImage.local_url, bean.image_id, holder.progress, holder.img_photo, false, "1");
                        }
                    } else {


                        String[] ext = bean.image_url.toLowerCase(Locale.ROOT).split("\\.");

                        if (ext[ext.length - 1].equals("mp4") || ext[ext.length - 1].equals("mov") || ext[ext.length - 1].equals("3gp") || ext[ext.length - 1].equals("webm") || ext[ext.length - 1].equals("avi")) {
                            holder.img_video.setVisibility(View.VISIBLE);

                            setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, true, "1");

                        } else {
                            holder.img_video.setVisibility(View.GONE);

                            setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, false, "1");
                        }
                    }
                } else {


                    String[] ext = bean.image_url.toLowerCase(Locale.ROOT).split("\\.");

                    if (ext[ext.length - 1].equals("mp4") || ext[ext.length - 1].equals("mov") || ext[ext.length - 1].equals("3gp") || ext[ext.length - 1].equals("webm") || ext[ext.length - 1].equals("avi")) {
                        holder.img_video.setVisibility(View.VISIBLE);

                        setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, true, "1");

                    } else {
                        holder.img_video.setVisibility(View.GONE);

                        setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, false, "1");

                    }
                }
            }
        } else {

            String[] ext = bean.image_url.toLowerCase(Locale.ROOT).split("\\.");

            if (ext[ext.length - 1].equals("mp4") || ext[ext.length - 1].equals("mov") || ext[ext.length - 1].equals("3gp") || ext[ext.length - 1].equals("webm") || ext[ext.length - 1].equals("avi")) {
                holder.img_video.setVisibility(View.VISIBLE);

                setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, true, "1");
            } else {
                holder.img_video.setVisibility(View.GONE);

                setImageInGlide(bean.image_url, bean.image_id, holder.progress, holder.img_photo, false, "1");
            }
        }

        // position is the value captured at bind time, not the holder's current position; the
        // outer adapter writes it to PREF_GROUP_POSITION.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.onClick(position, groupPostBean, "");

                }
            }
        });


    }


    /**
     * Loads url into img_photo and shows progress until Glide reports success or failure. The
     * ObjectKey signature adds image_id to the cache key, so the same URL under a new id loads
     * afresh, and DiskCacheStrategy.ALL keeps both the source and the resized result on disk;
     * ic_holder serves as both placeholder and error image.
     */
    private void setImageInGlide(String url, int image_id, ProgressBar progress, ImageView img_photo, boolean is_video, String is_non_selection) {


        progress.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context).setDefaultRequestOptions(requestOptions).asDrawable().load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false from both callbacks lets Glide go on to set the error or loaded
                // drawable on the view itself.
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(image_id)).placeholder(R.drawable.ic_holder)).error(R.drawable.ic_holder).into(img_photo);
    }


    @Override
    public int getItemCount() {
        return postImageBeanArrayList.size();
    }

    /**
     * Caches the tile's photo, selection mark, video overlay and progress bar views.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_photo, img_selection, img_video;
        private ProgressBar progress;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}

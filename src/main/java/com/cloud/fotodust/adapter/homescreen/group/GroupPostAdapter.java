/*
 * Shows each group post as a card with a single preview image, and narrows the shown posts by the
 * author's first name through a Filter. Both list fields start as the same list:
 * groupPostBeanFilterdList stays the full source, while groupPostBeanArrayList is what
 * getItemCount and onBindViewHolder read and what publishResults swaps. Binding fills the name,
 * date, counts, like icon, avatar and a preview of the first attachment, and each tap goes to the
 * Click listener with the adapter position, the bean and a tag.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class GroupPostAdapter extends RecyclerView.Adapter<GroupPostAdapter.GroupViewHolder> implements Filterable {

    private Context context;
    private Click click;
    private ArrayList<GroupPostBean> groupPostBeanArrayList, groupPostBeanFilterdList;

    public GroupPostAdapter(Context context, ArrayList<GroupPostBean> groupPostBeanArrayList, Click click) {
        this.context = context;
        // Both fields point at the caller's list object, so the source is not a copy and the
        // filter sees any change the caller makes to that list.
        this.groupPostBeanFilterdList = groupPostBeanArrayList;
        this.groupPostBeanArrayList = groupPostBeanFilterdList;
        this.click = click;
    }


    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; performFiltering runs on a worker thread and
        // publishResults on the main thread, so only publishResults touches the displayed list and
        // notifies.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<GroupPostBean> resultList;
                // An empty query restores the full source list itself rather than a filtered copy.
                if (charString.isEmpty()) {
                    resultList = groupPostBeanFilterdList;
                } else {
                    ArrayList<GroupPostBean> filteredList = new ArrayList<>();
                    for (GroupPostBean row : groupPostBeanFilterdList) {
                        // Matching is a case-insensitive substring test on firstName only, so the
                        // query "AN" matches "Anna" and "dan"; a null firstName becomes the text
                        // "null" through String.valueOf.
                        if (String.valueOf(row.firstName).toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the displayed list is replaced; the source is never changed, so each new
                // query filters the full set again.
                groupPostBeanArrayList = (ArrayList<GroupPostBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupPostAdapter.GroupViewHolder holder, int position) {
        GroupPostBean groupPostBean = groupPostBeanArrayList.get(position);
        holder.txt_member_name.setText(WordUtils.capitalize(groupPostBean.firstName) + " " + groupPostBean.lastName);
        holder.txt_date.setText(groupPostBean.created_at);
        holder.txt_comment.setText(String.valueOf(groupPostBean.total_comment));
        holder.txt_like_count.setText(String.valueOf(groupPostBean.total_likes));


        // Only the string "1" shows the share icon; it is set in both branches so that a rebound
        // holder does not keep the old state.
        if (groupPostBean.share_permission.equals("1")) {
            holder.img_group_share.setVisibility(View.VISIBLE);
        } else {
            holder.img_group_share.setVisibility(View.GONE);
        }

        // Values other than 0 and 1 leave the drawable the view already had.
        if (groupPostBean.is_like == 0) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_unselect));

        } else if (groupPostBean.is_like == 1) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_new));
        }


        Utils.setLog("member_image", groupPostBean.profile_pic);
        // The avatar URL is used only when it is neither the literal text "null" nor "0"; either
        // of those loads a fixed default image with the same placeholder.
        if (!groupPostBean.profile_pic.equals("null") && !groupPostBean.profile_pic.equals("0")) {
            Glide.with(context).load(groupPostBean.profile_pic).apply(new RequestOptions().placeholder(R.drawable.ic_profile_placeholder)).into(holder.img_group_profile);
        } else {
            Glide.with(context).load("https://cdn.example//staging//media//assets//user.png").apply(new RequestOptions().placeholder(R.drawable.ic_profile_placeholder)).into(holder.img_group_profile);
        }

        // Only the first attachment is shown as the post preview.
        ArrayList<PostImageBean> postImageBeanArrayList = groupPostBean.postImageBeanArrayList;
        // Only the first attachment is used. With no attachments, img_group is cleared and
        // img_video is hidden.
        if (postImageBeanArrayList.size() > 0) {
            // Index 0 exists because of the size check above.
            for (int i = 0; i < 1; i++) {
                String check[] = postImageBeanArrayList.get(i).image_url.toLowerCase(Locale.ROOT).split("\\.");
                // Only an "mp4" extension, in any case, shows the video badge. All other extensions
                // are treated as images.
                if (check[check.length - 1].equals("mp4")) {
                    // Both branches load the same URL into img_group with the same placeholder;
                    // only the visibility of the img_video badge differs.
                    holder.img_video.setVisibility(View.VISIBLE);
                    Glide.with(context).load(postImageBeanArrayList.get(i).image_url).apply(new RequestOptions().placeholder(R.drawable.ic_add_group)).into(holder.img_group);
                } else {
                    holder.img_video.setVisibility(View.GONE);

                    Glide.with(context).load(postImageBeanArrayList.get(i).image_url).apply(new RequestOptions().placeholder(R.drawable.ic_add_group)).into(holder.img_group);
                }
            }
        } else {
            holder.img_video.setVisibility(View.GONE);
            // Clearing cancels any pending Glide load and removes an image that a recycled holder
            // may still show from an earlier post.
            Glide.with(context).clear(holder.img_group);
        }
        // Tapping the preview image sends "group_post_list_detail", while tapping the card
        // container sends "group_post_show_detail", so the caller can tell the two apart.
        holder.img_group.setOnClickListener(v -> {
            if (click != null) {
                // The position is read at tap time, so it follows inserts and removals that happen
                // after the bind.
                click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
            }
        });
        holder.img_comment.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_comment");
            }
        });

        holder.txt_comment.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_comment");

            }
        });

        holder.img_group_share.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_share_post");
            }
        });


        holder.img_like.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_like");
            }
        });

        holder.txt_like_count.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_like");
            }
        });
        holder.cons_group.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_show_detail");

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, which may be filtered, not the full source.
        return groupPostBeanArrayList.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_group, img_like, img_comment, img_download, img_group_profile, img_group_share, img_selection, img_video;
        private TextView txt_member_name, txt_date, txt_like_count, txt_comment;
        private ConstraintLayout cons_group;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            img_group_profile = itemView.findViewById(R.id.img_group_profile);
            img_group = itemView.findViewById(R.id.img_group);
            img_like = itemView.findViewById(R.id.img_like);
            img_comment = itemView.findViewById(R.id.img_comment);
            img_group_share = itemView.findViewById(R.id.img_group_share);
            img_download = itemView.findViewById(R.id.img_download);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_video = itemView.findViewById(R.id.img_video);
            txt_member_name = itemView.findViewById(R.id.txt_member_name);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_like_count = itemView.findViewById(R.id.txt_like_count);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            cons_group = itemView.findViewById(R.id.cons_group);
        }
    }
}

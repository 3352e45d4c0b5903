/*
 * Shows a feed of group posts, one row per post, with author, group name, date, like and comment
 * counts and a small grid of the post's media. Each bind builds a fresh inner adapter for the
 * media grid and a fresh two-column GridLayoutManager, so no grid state carries over between
 * recycled rows. Taps on the row, its icons, the popup menu and the inner media tiles all go
 * through the single Click callback, with a string naming the action and the row's current adapter
 * position. A Filter narrows the shown posts by author first name by swapping the list that
 * binding and counting read.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class GroupPostAdapterNew extends RecyclerView.Adapter<GroupPostAdapterNew.GroupViewHolder> implements Filterable {

    /**
     * groupPostBeanFilterdList is the source every filter pass reads, and groupPostBeanArrayList
     * is what binding and getItemCount read. They start as the same instance and only part ways
     * when publishResults installs a filtered list.
     */
    private ArrayList<GroupPostBean> groupPostBeanArrayList, groupPostBeanFilterdList;
    private Context context;
    /**
     * Each holds the inner adapter built by the latest bind and is overwritten on every
     * onBindViewHolder call; nothing here reads them after setAdapter.
     */
    private MemberPostAdapter memberPostAdapterNew;
    private MemberPostAdapter1 memberPostAdapterNewVideo;
    private MemberPostAdapter memberPostAdapter;
    /**
     * The row listeners skip the call when this is null, but the inner media callbacks and the
     * delete menu item call it without that check, so a non-null Click is expected whenever posts
     * have media.
     */
    Click click;

    /**
     * The given list is kept by reference, so later changes the caller makes to it show up here
     * after a notify call.
     */
    public GroupPostAdapterNew(Context context, ArrayList<GroupPostBean> groupPostBeanFilterdList, Click click) {
        this.context = context;
        this.groupPostBeanFilterdList = groupPostBeanFilterdList;
        this.groupPostBeanArrayList = this.groupPostBeanFilterdList;
        this.click = click;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; android.widget.Filter runs performFiltering off the
        // main thread and publishResults on it.
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                ArrayList<GroupPostBean> resultList;

                // An empty query restores the whole source list.
                if (charString.isEmpty()) {

                    resultList = groupPostBeanFilterdList;
                } else {
                    ArrayList<GroupPostBean> filteredList = new ArrayList<>();

                    // Keep posts whose author's first name contains the query

                    for (GroupPostBean bean : groupPostBeanFilterdList) {
                        // Case-insensitive substring match on first name only; String.valueOf
                        // turns a null first name into "null", so the query "nul" matches such
                        // posts. Example: the query "AN" keeps "Anna" and "Dan".
                        if (String.valueOf(bean.firstName).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(bean);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the displayed list is replaced, so the next query again searches the whole
                // source list: typing "a" then "ab" filters all posts both times, not the previous
                // result.
                groupPostBeanArrayList = (ArrayList<GroupPostBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_meber_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        GroupPostBean groupPostBean = groupPostBeanArrayList.get(position);

        ArrayList<PostImageBean> postImageBeanArrayList = groupPostBean.postImageBeanArrayList;
        ArrayList<PostImageBean> postImageBeanArrayListMAin = new ArrayList<>();

        // WordUtils capitalizes each space-separated word of the first name while the last name is
        // shown as stored, so "mary ann" and "smith" show as "Mary Ann smith".
        holder.txt_member_name.setText(WordUtils.capitalize(groupPostBean.firstName) + " " + groupPostBean.lastName);
        holder.txt_date.setText(groupPostBean.created_at);
        holder.txt_comment.setText(String.valueOf(groupPostBean.total_comment));
        holder.txt_like_count.setText(String.valueOf(groupPostBean.total_likes));
        holder.txt_group_name.setText(groupPostBean.group_name);

        // The menu, and with it the delete action, appears only on posts whose user_id equals the
        // id Pref returns for PREF_USERID, with 0 as the default.
        if (groupPostBean.user_id == Pref.getValue(context, "PREF_USERID", 0)) {
            holder.img_menu_icon.setVisibility(View.VISIBLE);
        } else {
            holder.img_menu_icon.setVisibility(View.GONE);
        }

        // Share shows only when share_permission is exactly "1"; a null value would throw here.
        if (groupPostBean.share_permission.equals("1")) {
            holder.img_group_share.setVisibility(View.VISIBLE);
        } else {
            holder.img_group_share.setVisibility(View.GONE);
        }

        // Both branches set the icon explicitly because holders are recycled; a value other than 0
        // or 1 leaves the previous row's icon in place.
        if (groupPostBean.is_like == 0) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_unselect));
        } else if (groupPostBean.is_like == 1) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_new));
        }

        Utils.setLog("member_image", groupPostBean.profile_pic);

        Glide.with(context).load(groupPostBean.profile_pic).apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer)).into(holder.img_group_profile);

        // Only the first three images are shown; the rest are counted on the "more" overlay
        if (postImageBeanArrayList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                // Example: with 5 images, items 0 to 2 are kept and the overlay shows "2". The
                // else branch hides the overlay again because holders are reused.
                int remaining = postImageBeanArrayList.size() - 3;

                holder.txt_count.setText(String.valueOf(remaining));
                holder.cons_view_more_image.setVisibility(View.VISIBLE);
                PostImageBean bean = new PostImageBean();

                postImageBeanArrayListMAin.add(postImageBeanArrayList.get(i));
            }
        } else {
            holder.cons_view_more_image.setVisibility(View.GONE);
            // With three or fewer images the post's own list is used as is, not copied.
            postImageBeanArrayListMAin = postImageBeanArrayList;
        }

        // A lone media item picks its adapter by file type: videos go to MemberPostAdapter1 and
        // anything else to MemberPostAdapter, both with the full one-item list.
        if (postImageBeanArrayList.size() == 1) {

            for (PostImageBean bean : postImageBeanArrayList) {
                // The file type is taken from the text after the last dot, compared
                // ignoring case. So "clip.MP4" is treated as video too, and a URL without a dot
                // is compared whole.
                String[] ext = bean.image_url.toLowerCase(Locale.ROOT).split("\\.");
                if (ext[ext.length - 1].equals("mp4") || ext[ext.length - 1].equals("mov") || ext[ext.length - 1].equals("3gp") || ext[ext.length - 1].equals("webm") || ext[ext.length - 1].equals("avi")) {

                    memberPostAdapterNewVideo = new MemberPostAdapter1(context, postImageBeanArrayList, groupPostBean, new Click() {
                        @Override
                        public void onClick(int position, Object object, String type) {
                            // The tapped tile's index goes to PREF_GROUP_POSITION while the
                            // callback gets the row's position, so whoever handles
                            // group_post_list_detail has both.
                            Pref.setValue(context, "PREF_GROUP_POSITION", position);
                            // getAdapterPosition is read at tap time, so it follows moves since
                            // binding; it is RecyclerView.NO_POSITION (-1) if the row has left the
                            // adapter.
                            click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                        }
                    });
                    holder.rev_img_group.setAdapter(memberPostAdapterNewVideo);
                } else {
                    memberPostAdapterNew = new MemberPostAdapter(context, postImageBeanArrayList, groupPostBean, new Click() {
                        @Override
                        public void onClick(int position, Object object, String type) {

                            Pref.setValue(context, "PREF_GROUP_POSITION", position);

                            click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                        }
                    });
                    holder.rev_img_group.setAdapter(memberPostAdapterNew);
                }
            }
        } else {
            // Zero, two, three or more images all land here with the list trimmed to at most
            // three; an empty list gives an empty grid.
            memberPostAdapter = new MemberPostAdapter(context, postImageBeanArrayListMAin, groupPostBean, new Click() {
                @Override
                public void onClick(int position, Object object, String type) {

                    Pref.setValue(context, "PREF_GROUP_POSITION", position);

                    click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                }
            });
            holder.rev_img_group.setAdapter(memberPostAdapter);
        }

        // The comment icon and the comment count both report show_comment, just as the like icon
        // and the like count both report show_like.
        holder.img_comment.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_comment");
            }
        });

        holder.txt_comment.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_comment");

            }
        });

        holder.img_group_share.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_share_post");

            }
        });
        holder.img_like.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_like");
            }
        });

        holder.txt_like_count.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_like");
            }
        });

        holder.cons_group.setOnClickListener(view -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_show_detail");
            }
        });


        // The menu is rebuilt on every tap, themed through a ContextThemeWrapper, and only its
        // delete item reports an action.
        holder.img_menu_icon.setOnClickListener(view -> {
            if (click != null) {

                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(ctw, holder.img_menu_icon);

                popup.inflate(R.menu.pop_up_post);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                click.onClick(holder.getAdapterPosition(), groupPostBean, "pop_up_delete");
                                return false;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Replaces the StaggeredGridLayoutManager set in the holder on every bind, using two
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        // A single shown item spans both columns so it fills the width.
        if (postImageBeanArrayListMAin.size() == 1) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int index) {
                    return 2;
                }
            });
        } else {
            // Otherwise items 0 and 1 share the first row and every later item takes a full row:
            // with three tiles, two sit side by side and the third spans beneath them.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int index) {
                    if (index == 0) {
                        return 1;
                    } else if (index == 1) {
                        return 1;
                    } else {
                        return (index % 3 != 0) ? 2 : 2;
                    }
                }
            });
        }


        holder.rev_img_group.setLayoutManager(gridLayoutManager);
    }

    @Override
    public int getItemCount() {
        return groupPostBeanArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that later binds reuse them.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_group_profile, img_like, img_group, img_comment, img_group_share, img_download, img_selection, img_video, img_menu_icon;
        private TextView txt_group_name, txt_member_name, txt_date, txt_like_count, txt_comment, txt_count;
        private RecyclerView rev_img_group;
        private ConstraintLayout cons_group, cons_main, cons_view_more_image;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            img_group_profile = (ImageView) itemView.findViewById(R.id.img_group_profile);
            img_like = (ImageView) itemView.findViewById(R.id.img_like);
            img_comment = (ImageView) itemView.findViewById(R.id.img_comment);
            img_group_share = (ImageView) itemView.findViewById(R.id.img_group_share);
            img_download = (ImageView) itemView.findViewById(R.id.img_download);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
            img_menu_icon = (ImageView) itemView.findViewById(R.id.img_menu_icon);
            txt_member_name = (TextView) itemView.findViewById(R.id.txt_member_name);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_like_count = (TextView) itemView.findViewById(R.id.txt_like_count);
            txt_comment = (TextView) itemView.findViewById(R.id.txt_comment);

            cons_group = (ConstraintLayout) itemView.findViewById(R.id.cons_group);

            txt_count = (TextView) itemView.findViewById(R.id.txt_count);
            txt_group_name = (TextView) itemView.findViewById(R.id.txt_group_name);
            rev_img_group = (RecyclerView) itemView.findViewById(R.id.rev_img_group);
            cons_main = (ConstraintLayout) itemView.findViewById(R.id.cons_main);
            cons_view_more_image = (ConstraintLayout) itemView.findViewById(R.id.cons_view_more_image);

            // This is only a starting layout, because onBindViewHolder always replaces it with a
            // GridLayoutManager.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            rev_img_group.setLayoutManager(staggeredGridLayoutManager);
        }
    }
}

/*
 * Shows each group post as a card with author, date, like and comment counts and a nested grid of
 * its attachments. onBindViewHolder fills the row from its GroupPostBean, builds a fresh nested
 * adapter for the attachments, and then sets a two-column GridLayoutManager whose span rules
 * depend on how many previews are shown. Taps on the row's icons, on a nested attachment or on the
 * author's delete menu item go to the single Click listener with the current adapter position, the
 * post bean and a string tag that the caller switches on. The list is replaced as a whole by
 * addItemData or one item at a time by refrsh.
 */
package com.cloud.fotodust.adapter.homescreen.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class GroupMemberPostAdpter extends RecyclerView.Adapter<GroupMemberPostAdpter.GroupViewHolder> {

    private Context context;
    private ArrayList<GroupPostBean> groupPostBeanArrayList;
    /**
     * Nested adapters are rebuilt on every bind, and these fields keep only the most recently
     * created one of each kind, shared by all rows, so they do not identify the adapter of any
     * particular row.
     */
    private MemberPostAdapter memberPostAdapter;
    Click click;
    private MemberPostAdapter memberPostAdapterNew;
    private MemberPostAdapter1 memberPostAdapterNewVideo;


    public GroupMemberPostAdpter(Context context, ArrayList<GroupPostBean> groupPostBeanArrayList, Click click) {
        this.context = context;
        this.groupPostBeanArrayList = groupPostBeanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public GroupMemberPostAdpter.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attaching is left to RecyclerView, which
        // needs attachToRoot to be false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_meber_item_detail, parent, false);
        return new GroupMemberPostAdpter.GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberPostAdpter.GroupViewHolder holder, int position) {
        GroupPostBean groupPostBean = groupPostBeanArrayList.get(position);
        // share_permission is compared as the string "1", and any other value hides the share
        // icon; visibility is set in both branches because a holder is rebound when the data
        // changes.
        if (groupPostBean.share_permission.equals("1")) {
            holder.img_group_share.setVisibility(View.VISIBLE);
        } else {
            holder.img_group_share.setVisibility(View.GONE);
        }
        // Only the post's author sees the overflow menu: the post's user_id is compared with the
        // value stored under PREF_USERID, read with a default of 0.
        if (groupPostBean.user_id == Pref.getValue(context, "PREF_USERID", 0)) {
            holder.img_menu_icon.setVisibility(View.VISIBLE);
        } else {
            holder.img_menu_icon.setVisibility(View.GONE);

        }
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word of
        // firstName only, so "mary ann" and "smith" show as "Mary Ann smith".
        holder.txt_member_name.setText(WordUtils.capitalize(groupPostBean.firstName) + " " + groupPostBean.lastName);
        holder.txt_date.setText(groupPostBean.created_at);
        holder.txt_comment.setText(String.valueOf(groupPostBean.total_comment));
        holder.txt_like_count.setText(String.valueOf(groupPostBean.total_likes));
        Glide.with(context).load(groupPostBean.profile_pic).apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer)).into(holder.img_group_profile);
        // is_like 0 shows the unselected icon and 1 the filled one; any other value leaves
        // whatever drawable the view already had.
        if (groupPostBean.is_like == 0) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_unselect));
        } else if (groupPostBean.is_like == 1) {
            holder.img_like.setImageDrawable(context.getDrawable(R.drawable.ic_like_new));
        }

        // Only the first three images are shown; the remaining count goes into the overlay.
        ArrayList<PostImageBean> postImageBeanArrayListMain = groupPostBean.postImageBeanArrayList;
        ArrayList<PostImageBean> postImageBeanArrayListPreview = new ArrayList<>();
        // For example, with five attachments, indices 0 to 2 go into the preview and txt_count
        // reads 5 - 3 = 2; the count and the overlay visibility are set on every pass, but with
        // the same values.
        if (postImageBeanArrayListMain.size() > 3) {
            for (int i = 0; i < 3; i++) {
                int count = postImageBeanArrayListMain.size() - 3;
                holder.txt_count.setText(String.valueOf(count));
                holder.cons_view_more_image.setVisibility(View.VISIBLE);
                PostImageBean postImageBean = new PostImageBean();
                postImageBean = postImageBeanArrayListMain.get(i);
                postImageBeanArrayListPreview.add(postImageBean);
            }
        } else {
            // With three or fewer attachments the preview is the post's own list object, not a
            // copy, and the overlay is hidden; an empty list also takes this path.
            postImageBeanArrayListPreview = postImageBeanArrayListMain;
            holder.cons_view_more_image.setVisibility(View.GONE);
        }
        // A single attachment chooses the nested adapter by file type and passes it the full list,
        // and the loop body runs once; any other count, including zero, goes to the else branch
        // with the preview list.
        if (postImageBeanArrayListMain.size() == 1) {
            for (PostImageBean postImageBean : postImageBeanArrayListMain) {
                // The extension is the text after the last dot, compared ignoring case, so
                // "clip.MP4" is treated as a video too. A URL with no dot compares the whole string.
                String check[] = postImageBean.image_url.toLowerCase(Locale.ROOT).split("\\.");
                // The five listed extensions go to MemberPostAdapter1 and anything else goes to
                // MemberPostAdapter, so ".../a.jpg" ends in "jpg" and takes the image adapter.
                if (check[check.length - 1].equals("mp4") || check[check.length - 1].equals("mov") || check[check.length - 1].equals("3gp") || check[check.length - 1].equals("webm") || check[check.length - 1].equals("avi")) {
                    memberPostAdapterNewVideo = new MemberPostAdapter1(context, postImageBeanArrayListMain, groupPostBean, new Click() {
                        @Override
                        public void onClick(int pos, Object object, String tag) {
                            // The tapped attachment index is written under PREF_GROUP_POSITION
                            // before the callback, so it is already stored when the outer listener
                            // runs.
                            Pref.setValue(context, "PREF_GROUP_POSITION", pos);
                            // getAdapterPosition is read at tap time instead of capturing
                            // position, so the index stays right after rows above are inserted or
                            // removed; it is NO_POSITION (-1) while a data change is still being
                            // laid out.
                            click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                        }
                    });
                    holder.rev_img_group.setAdapter(memberPostAdapterNewVideo);
                } else {
                    memberPostAdapterNew = new MemberPostAdapter(context, postImageBeanArrayListMain, groupPostBean, new Click() {
                        @Override
                        public void onClick(int pos, Object object, String tag) {
                            Pref.setValue(context, "PREF_GROUP_POSITION", pos);
                            click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                        }
                    });
                    holder.rev_img_group.setAdapter(memberPostAdapterNew);
                }
            }
        } else {
            // Posts with several attachments, and those with none, use the image adapter over the
            // preview list, so at most three tiles are shown.
            memberPostAdapter = new MemberPostAdapter(context, postImageBeanArrayListPreview, groupPostBean, new Click() {
                @Override
                public void onClick(int pos, Object object, String tag) {
                    Pref.setValue(context, "PREF_GROUP_POSITION", pos);
                    click.onClick(holder.getAdapterPosition(), groupPostBean, "group_post_list_detail");
                }
            });
            holder.rev_img_group.setAdapter(memberPostAdapter);
        }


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

        // Tags are fixed strings: the comment icon and the comment count both send "show_comment",
        // and the like icon and the like count both send "show_like".
        holder.txt_like_count.setOnClickListener(v -> {
            if (click != null) {
                click.onClick(holder.getAdapterPosition(), groupPostBean, "show_like");

            }
        });
        holder.img_menu_icon.setOnClickListener(v -> {
            if (click != null) {
                // The popup is built on each tap, styled through a ContextThemeWrapper and
                // anchored to the menu icon; only the delete item is handled.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(ctw, holder.img_menu_icon);
                popupMenu.inflate(R.menu.pop_up_post);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                click.onClick(holder.getAdapterPosition(), groupPostBean, "pop_up_delete");


                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // A new two-column grid replaces the holder's staggered layout on every bind. A single
        // preview spans both columns; otherwise items 0 and 1 sit side by side and any later item
        // spans the full width, so three previews give two half-width tiles above one full-width
        // tile.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        if (postImageBeanArrayListPreview.size() == 1) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
        } else {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (position) {
                        case 0:
                            return 1;
                        case 1:
                            return 1;
                        default:
                            return 2;
                    }
                }
            });

        }
        holder.rev_img_group.setLayoutManager(layoutManager);
    }

    @Override
    public int getItemCount() {
        return groupPostBeanArrayList.size();
    }


    /**
     * Each position reports its own view type, so a recycled holder is only handed to a position
     * that reports the same type, that is, the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Takes the caller's list by reference, not a copy, and redraws every row.
     */
    public void addItemData(ArrayList<GroupPostBean> groupPostBeanArrayList) {
        this.groupPostBeanArrayList = groupPostBeanArrayList;
        notifyDataSetChanged();
    }

    /**
     * pos must be within 0 to size - 1 or ArrayList.set throws; the notifyDataSetChanged that
     * follows notifyItemChanged redraws every row, not only pos.
     */
    public void refrsh(int pos, GroupPostBean groupPostBean) {
        groupPostBeanArrayList.set(pos, groupPostBean);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_group, img_like, img_comment, img_selection, img_download, img_group_profile, img_group_share, img_menu_icon, img, img1, img2;
        private TextView txt_member_name, txt_date, txt_like_count, txt_comment, txt_count;
        private RecyclerView rev_img_group;
        private ConstraintLayout cons_main, cons_view_more_image;


        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            img_group_profile = itemView.findViewById(R.id.img_group_profile);
            img_group = itemView.findViewById(R.id.img_group);
            img_like = itemView.findViewById(R.id.img_like);
            img_comment = itemView.findViewById(R.id.img_comment);
            img_selection = itemView.findViewById(R.id.img_selection);
            img_download = itemView.findViewById(R.id.img_download);
            img_group_share = itemView.findViewById(R.id.img_group_share);
            img_menu_icon = itemView.findViewById(R.id.img_menu_icon);
            txt_member_name = itemView.findViewById(R.id.txt_member_name);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_like_count = itemView.findViewById(R.id.txt_like_count);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            txt_count = itemView.findViewById(R.id.txt_count);
            rev_img_group = itemView.findViewById(R.id.rev_img_group);
            cons_main = itemView.findViewById(R.id.cons_main);
            cons_view_more_image = itemView.findViewById(R.id.cons_view_more_image);
            // This staggered layout is only a starting value; onBindViewHolder always replaces it
            // with a GridLayoutManager.
            rev_img_group.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        }
    }
}

/*
 * Shows a list of comments, each row with the author's name, comment text, time and profile
 * picture loaded through Glide. The row's menu icon is visible only on comments whose user_id
 * equals the user id stored in Pref under "PREF_USERID". Tapping the icon opens a popup menu.
 * Picking its delete item reports the row position, the comment and "comment_delete" to the Click
 * callback given to the constructor. addItemData swaps in a new list and redraws every row.
 */
package com.cloud.fotodust.adapter.homescreen.group.member;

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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.CommentListBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Held by reference, so the caller's list is what gets displayed; changes made to it elsewhere
     * show only after a notify call such as addItemData.
     */
    private ArrayList<CommentListBean> commentListBeanArrayList;
    Click click;
    private Context context;


    public CommentAdapter(Context context, ArrayList<CommentListBean> commentListBeanArrayList, Click click) {
        this.context = context;
        this.commentListBeanArrayList = commentListBeanArrayList;
        this.click = click;

    }

    @Override
    @NonNull
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, int position) {
        final CommentAdapter adapter = this;
        final CommentListBean comment = commentListBeanArrayList.get(position);


        // WordUtils.capitalize upper-cases the first letter of each space-separated word of the
        // first name only, so "anna marie" and "smith" become "Anna Marie smith".
        holder.txt_member_name.setText(WordUtils.capitalize(comment.firstName) + " " + comment.lastName);
        holder.txt_comment.setText(comment.comment);
        holder.txt_time.setText(comment.date);


        // Only the author of a comment gets the menu to delete it
        if (comment.user_id == Pref.getValue(context, "PREF_USERID", 0)) {
            // Visibility is set in both branches because row views are reused and could carry the
            // icon state of an earlier comment.
            holder.img_menu_icon.setVisibility(View.VISIBLE);
        } else {
            holder.img_menu_icon.setVisibility(View.GONE);

        }

        // The placeholder drawable shows until the picture loads, and stays if loading fails.
        Glide.with(context).load(comment.profile_pic)
                .apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer))
                .into(holder.img_comment_profile);


        holder.img_menu_icon.setOnClickListener(view -> {
            // With a null callback the icon can still be visible, but tapping it opens nothing.
            if (adapter.click != null) {
                // Wrapping the context applies R.style.PopupMenu to the popup.
                final Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                final PopupMenu popup = new PopupMenu(wrapper, holder.img_menu_icon);
                popup.inflate(R.menu.pop_up_post);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        if (id == R.id.delete) {
                            // The position is read at click time, because the list may have
                            // shifted since binding; getAdapterPosition returns -1 if the row is
                            // no longer in the adapter.
                            click.onClick(holder.getAdapterPosition(), comment, "comment_delete");
                        }
                        // Returning false marks the item click as not consumed by this listener.
                        return false;
                    }
                });

                popup.show();
            }

        });

    }

    @Override
    public int getItemCount() {
        return commentListBeanArrayList.size();
    }


    /**
     * The new list replaces the old one by reference, and notifyDataSetChanged rebinds all rows
     * without item animations.
     */
    public void addItemData(ArrayList<CommentListBean> commentListBeanArrayList) {
        this.commentListBeanArrayList = commentListBeanArrayList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder is only reused for the same
        // position; onCreateViewHolder ignores the type and always inflates row_comment.
        return position;

    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_comment_profile, img_menu_icon;
        private TextView txt_member_name, txt_comment, txt_time;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            img_comment_profile = itemView.findViewById(R.id.img_comment_profile);
            txt_member_name = itemView.findViewById(R.id.txt_member_name);
            txt_comment = itemView.findViewById(R.id.txt_comment);
            txt_time = itemView.findViewById(R.id.txt_time);
            img_menu_icon = itemView.findViewById(R.id.img_menu_icon);


        }


    }


}

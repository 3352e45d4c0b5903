package com.cloud.fotodust.adapter.homescreen.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.customUi.CircularTextView;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Group list with a name filter and an unread-post badge. GroupFragment.menuFlag decides whether
 * taps select groups or open them.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> implements Filterable {
    private Context context;
    private ArrayList<GroupListBean> groupListBeanArrayList;
    private ArrayList<GroupListBean> groupListBeanFliteredList;
    private Click click;

    /**
     * Both lists start as the same instance. Filtering reassigns groupListBeanArrayList only, and
     * groupListBeanFliteredList remains the full source.
     */
    public GroupListAdapter(Context context, ArrayList<GroupListBean> groupList, Click click) {
        this.context = context;
        this.groupListBeanFliteredList = groupList;
        this.groupListBeanArrayList = groupListBeanFliteredList;
        this.click = click;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<GroupListBean> resultList;
                if (charString.isEmpty()) {
                    // An empty query shows the full list again.
                    resultList = groupListBeanFliteredList;
                } else {
                    ArrayList<GroupListBean> filteredList = new ArrayList<>();
                    for (GroupListBean row : groupListBeanFliteredList) {
                        // Case-insensitive substring match on name. A null name is matched as the
                        // text "null".
                        if (String.valueOf(row.name).toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always stores an ArrayList<GroupListBean>, so the cast holds.
                groupListBeanArrayList = (ArrayList<GroupListBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_group_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        GroupListBean groupListBean = groupListBeanArrayList.get(position);
        // isEnabled controls whether the selection icon is visible. isSelected chooses checked or
        // unchecked.
        if (groupListBean.isEnabled) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }
        if (groupListBean.isSelected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }
        // The badge is hidden only for exactly 0. Any other count, negative included, is shown as
        // its number.
        if (groupListBean.unread_post == 0){
            holder.txt_circle.setVisibility(View.GONE);
        }else {
            holder.txt_circle.setVisibility(View.VISIBLE);
            holder.txt_circle.setText(String.valueOf(groupListBean.unread_post));
        }
        holder.txt_group_list_name.setText(WordUtils.capitalize(groupListBean.name));
        setImageInGlide(groupListBean.image, groupListBean.group_id, holder.progress, holder.img_album);
        // Long press is reported only outside selection mode. Returning true stops a click from
        // also firing.
        holder.itemView.setOnLongClickListener(view -> {
            if (click != null) {
                if (!GroupFragment.menuFlag) {
                    // getAdapterPosition() is read at event time and is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    click.onClick(holder.getAdapterPosition(), groupListBean, "group_list_long_click");
                }
            }
            return true;
        });
        holder.itemView.setOnClickListener(view -> {
            if (click != null) {
                // The tag tells the listener which mode was active. This adapter never changes
                // isSelected itself.
                if (GroupFragment.menuFlag) {
                    click.onClick(holder.getAdapterPosition(), groupListBean, "group_list_single_click");
                } else {
                    if (!GroupFragment.menuFlag) {
                        click.onClick(holder.getAdapterPosition(), groupListBean, "group_list_detail");

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupListBeanArrayList.size();
    }

    /**
     * One view type per position, so holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Loads a group image. The progress bar is hidden whether the load succeeds or fails.
     */
    private void setImageInGlide(String url, int GroupId, ProgressBar progressBar, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();

        requestOptions.isMemoryCacheable();

        Glide.with(context).setDefaultRequestOptions(requestOptions).load(url).listener(
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still apply the error drawable to the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still set the loaded image on the view.
                        return false;
                    }
                }
        ).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(GroupId)).
                placeholder(R.drawable.ic_holder)
                .error(R.drawable.ic_holder))
                .into(imageView);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_album;
        private TextView txt_group_list_name;
        private ImageView img_selection;
        private ProgressBar progress;
        private CircularTextView txt_circle;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            img_album = itemView.findViewById(R.id.img_album);
            txt_group_list_name = itemView.findViewById(R.id.txt_group_list_name);
            txt_circle = itemView.findViewById(R.id.txt_circle);
            img_selection = itemView.findViewById(R.id.img_selection);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}

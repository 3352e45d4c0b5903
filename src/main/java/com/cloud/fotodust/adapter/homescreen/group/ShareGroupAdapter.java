/*
 * Shows groups as selectable tiles for sharing, with a search filter over group names. Both list
 * fields start as the caller's list: groupListBeanFliteredList stays the full source for every
 * search, while groupListBeanArrayList is what onBindViewHolder and getItemCount read and is
 * replaced by each filter result. A tap does not flip isSelected; it only reports "select" or
 * "unselect" from the bean's current state, so the check mark changes only after the bean is
 * updated and the row is bound again.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class ShareGroupAdapter extends RecyclerView.Adapter<ShareGroupAdapter.MemberViewHolder> implements Filterable {

    private Context context;
    private ArrayList<GroupListBean> groupListBeanArrayList;
    /**
     * Despite its name, this holds the unfiltered list that every search starts from.
     */
    private ArrayList<GroupListBean> groupListBeanFliteredList;
    private Click click;

    public ShareGroupAdapter(Context context, ArrayList<GroupListBean> groupListBeanArrayList, Click click) {
        this.context = context;
        // Both fields end up pointing at the same list object, so before any filtering the
        // displayed list is the full list.
        this.groupListBeanFliteredList = groupListBeanArrayList;
        this.groupListBeanArrayList = groupListBeanFliteredList;
        this.click = click;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on the Filter's worker thread, so it builds a new list
                // rather than changing the displayed one.
                String charString = constraint.toString();
                ArrayList<GroupListBean> resultList;
                // An empty query restores the full list as the displayed list.
                if (charString.isEmpty()) {
                    resultList = groupListBeanFliteredList;
                } else {
                    ArrayList<GroupListBean> filteredList = new ArrayList<>();
                    for (GroupListBean groupListBean : groupListBeanFliteredList) {
                        // Case-insensitive substring match on the name, e.g. "ph" matches "Photo
                        // Club"; String.valueOf turns a null name into the text "null" instead of
                        // throwing.
                        if (String.valueOf(groupListBean.name).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(groupListBean);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and swaps the displayed reference; the full list held in
                // groupListBeanFliteredList is never modified by filtering.
                groupListBeanArrayList = (ArrayList<GroupListBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_member_profile, img_check;
        private TextView txt_member_name_center;
        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            img_member_profile = itemView.findViewById(R.id.img_member_profile);
            img_check = itemView.findViewById(R.id.img_check);
            txt_member_name_center = itemView.findViewById(R.id.txt_member_name_center);
        }
    }


    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_item, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberViewHolder holder, int position) {
        // position indexes the currently displayed list, which may be a filtered subset of the
        // full list.
        final GroupListBean groupListBean = groupListBeanArrayList.get(position);

        if (groupListBean.isSelected) {
            holder.img_check.setVisibility(View.VISIBLE);
        } else {
            holder.img_check.setVisibility(View.GONE);
        }

        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
        // keeps the rest, e.g. "photo club" becomes "Photo Club".
        holder.txt_member_name_center.setText(WordUtils.capitalize(groupListBean.name));

        Glide.with(context)
                .load(groupListBean.image)
                .apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer))
                .into(holder.img_member_profile);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's index in the displayed, possibly filtered,
                // list, not its index in the full list.
                Utils.setLog("posiion", String.valueOf(holder.getAdapterPosition()));
                // The action string reflects the state before the tap: a selected bean asks to be
                // unselected, an unselected one asks to be selected.
                if (groupListBean.isSelected) {
                    click.onClick(holder.getAdapterPosition(), groupListBean, "unselect");
                } else {
                    click.onClick(holder.getAdapterPosition(), groupListBean, "select");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupListBeanArrayList.size();
    }
}

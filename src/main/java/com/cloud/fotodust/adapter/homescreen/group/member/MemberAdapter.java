/*
 * Shows group members as a searchable list with optional selection check marks and an admin label.
 * memberArraylistFiltered keeps the full list passed in, and memberArraylist is the list actually
 * displayed. The Filter searches the full list and then points memberArraylist at the result. The
 * value, checked and showStroke flags change how rows behave: whether tapping a row toggles
 * selection, whether check marks follow each member's checked field, and which layout a row uses
 * and whether its picture and check are shown. When adminId is non-empty, the matching member's
 * row shows its name with an admin label, and every other row shows its name centred.
 */
package com.cloud.fotodust.adapter.homescreen.group.member;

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
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> implements Filterable {
    /**
     * The displayed rows. getItemCount and onBindViewHolder read this, and publishResults replaces
     * it.
     */
    private ArrayList<MemberList> memberArraylist=new ArrayList<>();
    /**
     * Despite its name, this holds the complete list from the constructor, and every search runs
     * against it.
     */
    private ArrayList<MemberList> memberArraylistFiltered =new ArrayList<>();

    private Context context;
    /**
     * member_id of the group admin. An empty string turns admin marking off.
     */
    private String adminId;
    /**
     * When true, together with showStroke, tapping a row flips that member's checked flag.
     */
    private boolean value;
    /**
     * When false, every check icon is hidden, whatever each member's checked flag says.
     */
    private boolean checked;
    /**
     * False selects row_member_show_item and hides the picture and check; true selects
     * row_member_item and shows them.
     */
    private boolean showStroke;
    private String value1="";


    public MemberAdapter(Context context, ArrayList<MemberList> memberArraylistFiltered, boolean value, boolean showStroke, boolean checked, String value1, String adminId) {
        this.context = context;
        this.value = value;
        this.checked = checked;
        this.showStroke = showStroke;
        this.memberArraylistFiltered = memberArraylistFiltered;
        // Both fields start as the same list, so every member is shown until a filter runs.
        this.memberArraylist = this.memberArraylistFiltered;
        this.adminId=adminId;
        this.value1 = value1;

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<MemberList> resultList;
                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    resultList = memberArraylistFiltered;
                } else {
                    ArrayList<MemberList> filteredList = new ArrayList<>();
                    for (MemberList byChitraListBean : memberArraylistFiltered) {

                        // match on the phone number without or with country code, or on the email

                            if (String.valueOf(Utils.seprateCountryCode(context, byChitraListBean.mobile)).toLowerCase().equalsIgnoreCase(charString.toLowerCase())) {
                                // Matching needs the whole value to be equal, ignoring case, not a
                                // substring: "555" does not match a mobile of "5551234". The
                                // else-if chain adds each member at most once.
                                filteredList.add(byChitraListBean);
                            } else if (String.valueOf(byChitraListBean.mobile).toLowerCase().equalsIgnoreCase(charString.toLowerCase())) {
                                filteredList.add(byChitraListBean);
                            } else if (String.valueOf(byChitraListBean.email).toLowerCase().equalsIgnoreCase(charString.toLowerCase())) {
                                filteredList.add(byChitraListBean);
                            }


                    }

                    // A query that matches nobody gives an empty list, so the view shows no rows.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // showStroke is only ever set to true here and never reset, so clearing the search
                // leaves rows in the stroke layout from then on.
                if (constraint != null && constraint.length() > 0) {
                    showStroke = true;
                }
                // This is either the full list or a fresh filtered list; the full list's members
                // are never removed.
                memberArraylist = (ArrayList<MemberList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    @NonNull
    public MemberAdapter.MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // The layout is fixed when the holder is created. A later change to showStroke only
        // changes visibility settings on holders that were already built.
        if (showStroke == false) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_show_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_item, parent, false);

        }

        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberViewHolder holder, int position) {
        Utils.setLog("list",String.valueOf(memberArraylist.size()));
        final MemberList memberItem = memberArraylist.get(position);

        // Both branches hide the admin label and the top name; the admin check further down may
        // show them again.
        if (showStroke == false) {
            holder.img_member_profile.setVisibility(View.GONE);
            holder.img_check.setVisibility(View.GONE);
            holder.txt_admin.setVisibility(View.GONE);
            holder.txt_member_name.setVisibility(View.GONE);
        } else {

            holder.img_member_profile.setVisibility(View.VISIBLE);
            holder.img_check.setVisibility(View.VISIBLE);
            holder.txt_admin.setVisibility(View.GONE);
            holder.txt_member_name.setVisibility(View.GONE);
        }

        // This runs after the showStroke block and overrides its img_check visibility. With
        // checked true, the icon follows memberItem.checked even in the show layout.
        if (checked) {
            if (memberItem.checked) {

                holder.img_check.setVisibility(View.VISIBLE);
            } else {

                holder.img_check.setVisibility(View.GONE);
            }
        } else {
            holder.img_check.setVisibility(View.GONE);

        }


        Glide.with(context).load(memberItem.profile_pic)
                .apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer))
                .into(holder.img_member_profile);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged runs on every tap while showStroke is true, even when value
                // is false and nothing was toggled.
                if (showStroke) {
                    if (value) {
                        if (memberItem.checked) {
                            // This changes the shared MemberList object, so the caller's list sees
                            // the selection too.
                            memberItem.checked = false;
                            holder.img_check.setVisibility(View.GONE);
                        } else {
                            memberItem.checked = true;
                            holder.img_check.setVisibility(View.VISIBLE);
                        }

                    }
                    notifyDataSetChanged();
                }

            }
        });


        // adminId must be non-null here, because equals is called on it.
        if (!adminId.equals("")) {


            // The admin row shows the name in the top view beside the admin label, and the centred
            // name is hidden.
            if (memberItem.member_id.equals(adminId)) {

                holder.txt_member_name.setVisibility(View.VISIBLE);
                holder.txt_admin.setVisibility(View.VISIBLE);
                holder.txt_member_name.setText(WordUtils.capitalize(memberItem.firstName) + " " + memberItem.lastName);

                holder.txt_member_name_center.setVisibility(View.GONE);


            } else {

                holder.txt_admin.setVisibility(View.GONE);
                holder.txt_member_name.setVisibility(View.GONE);

                holder.txt_member_name_center.setVisibility(View.VISIBLE);
                holder.txt_member_name_center.setText(WordUtils.capitalize(memberItem.firstName) + " " + memberItem.lastName);

            }

        } else {
            // When adminId is empty and showStroke is false, no name view is touched, so those
            // rows show no name text set here.
            if (showStroke) {
                holder.txt_admin.setVisibility(View.GONE);
                holder.txt_member_name.setVisibility(View.GONE);

                holder.txt_member_name_center.setVisibility(View.VISIBLE);
                holder.txt_member_name_center.setText(WordUtils.capitalize(memberItem.firstName) + " " + memberItem.lastName);
            }
        }

    }

    @Override
    public int getItemCount() {
        // memberArraylist is null only if filter results carried no values.
        return memberArraylist == null ? 0 : memberArraylist.size();
    }

    /**
     * Caches the row's views once at creation so binding does not repeat findViewById.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_member_profile, img_check;
        private TextView txt_member_name, txt_member_name_center, txt_admin;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            img_member_profile = itemView.findViewById(R.id.img_member_profile);
            img_check = itemView.findViewById(R.id.img_check);
            txt_member_name = itemView.findViewById(R.id.txt_member_name);
            txt_member_name_center = itemView.findViewById(R.id.txt_member_name_center);
            txt_admin = itemView.findViewById(R.id.txt_admin);
        }


    }


}

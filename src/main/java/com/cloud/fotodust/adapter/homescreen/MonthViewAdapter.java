/*
 * Shows one row per month, with the month name capitalised and up to four thumbnails taken from
 * that month's item list. setImage loads thumbnails through Glide, and clearImage resets unused
 * slots so a recycled row does not keep images from another month. The isEnabled and isSelected
 * flags on the model drive the selection icon. Taps report the position, the model and a fixed tag
 * to the Click callback. getFilter matches the query against month names in the full list and
 * swaps in the displayed list.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.MonthModel;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class MonthViewAdapter extends RecyclerView.Adapter<MonthViewAdapter.EmployeeViewHolder> {
    private Context context;
    /**
     * Full list from construction; searches always run over it.
     */
    private ArrayList<MonthModel> monthModelSearchArrayList;
    /**
     * List currently displayed and indexed by position. It starts as the same reference as the
     * full list and is replaced by filter results.
     */
    private ArrayList<MonthModel> monthModelArrayList;
    private Click click;
    private UploadImageDao uploadImageDao;

    public MonthViewAdapter(Context context, ArrayList<MonthModel> monthModelSearchArrayList, Click click) {
        this.context = context;
        this.monthModelSearchArrayList = monthModelSearchArrayList;
        this.monthModelArrayList = this.monthModelSearchArrayList;
        this.click = click;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @NonNull
    @Override
    public MonthViewAdapter.EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_month_view_image, parent, false);
        return new MonthViewAdapter.EmployeeViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeViewHolder holder, int position) {

        final MonthModel item = monthModelArrayList.get(position);

        // isEnabled only decides whether the selection icon is shown; isSelected picks the checked
        // or unchecked icon.
        if (item.isEnabled) {
            holder.img_selection.setVisibility(View.VISIBLE);
        } else {
            holder.img_selection.setVisibility(View.GONE);
        }

        if (item.isSelected) {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_image));
        } else {
            holder.img_selection.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheked_image));
        }

        // WordUtils.capitalize upper-cases the first letter of each space-separated word, e.g.
        // "last month" becomes "Last Month".
        holder.txt_month.setText(WordUtils.capitalize(item.month_name));

        // The number of thumbnails loaded follows the list size: one, two or three items fill that
        // many slots and clear the rest to the placeholder; four or more fill all four slots from
        // indices 0 to 3.
        if (item.monthSpecificModelArrayList.size() > 0) {
            if (item.monthSpecificModelArrayList.size() == 1) {
                setImage(context, item.monthSpecificModelArrayList.get(0).image_url, holder.img_month1);
                // Unused slots stay visible so they show the placeholder instead of collapsing.
                holder.img_month2.setVisibility(View.VISIBLE);
                holder.img_month3.setVisibility(View.VISIBLE);
                holder.img_month4.setVisibility(View.VISIBLE);
                // clearImage cancels any Glide load still pending for the slot before it sets the
                // placeholder. Without that, an older request from a recycled row could finish
                // later and overwrite the placeholder.
                clearImage(context, holder.img_month2);
                clearImage(context, holder.img_month3);
                clearImage(context, holder.img_month4);

            } else if (item.monthSpecificModelArrayList.size() == 2) {
                setImage(context, item.monthSpecificModelArrayList.get(0).image_url, holder.img_month1);
                setImage(context, item.monthSpecificModelArrayList.get(1).image_url, holder.img_month2);
                holder.img_month3.setVisibility(View.VISIBLE);
                holder.img_month4.setVisibility(View.VISIBLE);
                clearImage(context, holder.img_month3);
                clearImage(context, holder.img_month4);

            } else if (item.monthSpecificModelArrayList.size() == 3) {
                setImage(context, item.monthSpecificModelArrayList.get(0).image_url, holder.img_month1);
                setImage(context, item.monthSpecificModelArrayList.get(1).image_url, holder.img_month2);
                setImage(context, item.monthSpecificModelArrayList.get(2).image_url, holder.img_month3);
                holder.img_month4.setVisibility(View.VISIBLE);
                clearImage(context, holder.img_month4);

            } else {
                item.monthSpecificModelArrayList.subList(item.monthSpecificModelArrayList.size() - 4, item.monthSpecificModelArrayList.size());

                setImage(context, item.monthSpecificModelArrayList.get(0).image_url, holder.img_month1);
                setImage(context, item.monthSpecificModelArrayList.get(1).image_url, holder.img_month2);
                setImage(context, item.monthSpecificModelArrayList.get(2).image_url, holder.img_month3);
                setImage(context, item.monthSpecificModelArrayList.get(3).image_url, holder.img_month4);

            }
        } else {
            // With no items, all four slots get the placeholder directly.
            holder.img_month1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
            holder.img_month2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
            holder.img_month3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
            holder.img_month4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    // The receiver gets the MonthModel and this tag. The position is read at tap
                    // time and is -1 if the row was removed.
                    click.onClick(holder.getAdapterPosition(), item, "month_specific_show_album");
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so holders are reused only at the same position index.
        return position;
    }

    @Override
    public int getItemCount() {
        return monthModelArrayList.size();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_month;
        private ImageView img_selection, img_month1, img_month2, img_month3, img_month4;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_month = itemView.findViewById(R.id.txt_month);
            img_month1 = itemView.findViewById(R.id.img_month1);
            img_month2 = itemView.findViewById(R.id.img_month2);
            img_month3 = itemView.findViewById(R.id.img_month3);
            img_month4 = itemView.findViewById(R.id.img_month4);
            img_selection = itemView.findViewById(R.id.img_selection);
        }
    }

    // Filter used for search functionality


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<MonthModel> resultList;

                if (charString.isEmpty()) {
                    // An empty query shows the full list reference again.
                    resultList = monthModelSearchArrayList;
                } else {
                    ArrayList<MonthModel> filteredList = new ArrayList<>();
                    for (MonthModel row : monthModelSearchArrayList) {

                        // name match condition.
                        if (String.valueOf(row.month_name).toLowerCase().trim().contains(charString.toLowerCase())) {
                            // Only month_name is checked. The name is lower-cased and trimmed, but
                            // the query is only lower-cased, so "jan" matches " January " while "
                            // jan" does not match "January".
                            filteredList.add(row);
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; the displayed list is replaced
                // and every row is rebound.
                monthModelArrayList = (ArrayList<MonthModel>) results.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Loads image_url with full disk caching and ic_holder as placeholder and error image. No
     * signature is added, so the cache key depends on the URL alone.
     */
    private void setImage(Context context, String image_url, ImageView img) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.isMemoryCacheable();
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(image_url).skipMemoryCache(false).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_holder).error(R.drawable.ic_holder)).into(img);
    }

    private void clearImage(Context context, ImageView img) {
        // Clearing first cancels any pending request for img; otherwise that request could finish
        // later and replace the placeholder set next.
        Glide.with(context).clear(img);
        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_holder));
    }

}

/*
 * Shows a searchable list of albums in which at most one album can be marked as chosen. The mark
 * is tracked by numeric album id, not by row. The constructor points the source and displayed
 * lists at the same list. getFilter's filter builds a matching list, and publishResults makes it
 * the displayed list, which binding, counting and clicks then read. Each row click toggles the
 * selection, rebinds every row so the check mark moves, and reports "select" or "unselect" to the
 * Click listener with the clicked position and album.
 */
package com.cloud.fotodust.adapter.homescreen.createAlbum;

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
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class ShareAlbumAdapter extends RecyclerView.Adapter<ShareAlbumAdapter.MemberViewHolder> implements Filterable {

    private Context context;
    private Click click;
    private ArrayList<AlbumList> albumListArrayList;

    /**
     * -1 means no album is chosen; otherwise this holds the parsed album_id of the chosen album,
     * so the mark stays with that album when filtering shifts row positions.
     */
    private int selectedAlbumId = -1;

    /**
     * Source list that filtering searches; it is never reassigned, so an empty query brings back
     * every album.
     */
    private ArrayList<AlbumList> albumListBeanFlitered;

    public ShareAlbumAdapter(Context context, ArrayList<AlbumList> albums, Click click) {
        this.context = context;
        // Both fields start as the same list instance, so before any filter runs the displayed
        // rows are the full album list.
        this.albumListBeanFlitered = albums;
        this.albumListArrayList = albumListBeanFlitered;
        this.click = click;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<AlbumList> resultList;
                if (charString.isEmpty()) {
                    // An empty query returns the source list itself, not a copy.
                    resultList = albumListBeanFlitered;
                } else {
                    ArrayList<AlbumList> filteredList = new ArrayList<>();
                    for (AlbumList row : albumListBeanFlitered) {
                        // Case-insensitive substring match on the name, e.g. "tri" matches "Goa
                        // Trip"; String.valueOf turns a null name into "null" instead of throwing.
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
                // The cast holds because performFiltering always stores an ArrayList in values.
                albumListArrayList = (ArrayList<AlbumList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_item, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        AlbumList album = albumListArrayList.get(position);
        // With no selection every check icon is hidden; otherwise only the row whose album_id
        // parses to selectedAlbumId shows it. Integer.parseInt throws if album_id is not numeric
        // text.
        if (selectedAlbumId == -1) {
            holder.img_check.setVisibility(View.GONE);
        } else {
            if (selectedAlbumId == Integer.parseInt(album.album_id)) {
                holder.img_check.setVisibility(View.VISIBLE);
            } else {
                holder.img_check.setVisibility(View.GONE);
            }
        }
        holder.txt_member_name_center.setVisibility(View.VISIBLE);
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word, e.g.
        // "goa trip" becomes "Goa Trip".
        holder.txt_member_name_center.setText(WordUtils.capitalize(album.name));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_layer_member_place_holer);
        // The placeholder drawable shows while the image loads.
        Glide.with(context).load(album.image).apply(requestOptions).into(holder.img_member_profile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it reflects where the row is now rather than where it was
                // when bound.
                int clickedPosition = holder.getAdapterPosition();
                Utils.setLog("posiion", String.valueOf(clickedPosition));
                // Clicking a different album replaces any earlier choice; clicking the chosen
                // album again clears the choice.
                if (selectedAlbumId != Integer.parseInt(album.album_id)) {
                    notifyItemChanged(selectedAlbumId);
                    selectedAlbumId = Integer.parseInt(album.album_id);
                    // A full rebind hides the old check mark and shows the new one wherever those
                    // rows now sit.
                    notifyDataSetChanged();
                    click.onClick(clickedPosition, album, "select");
                } else {
                    if (selectedAlbumId == Integer.parseInt(album.album_id)) {
                        notifyItemChanged(selectedAlbumId);
                        selectedAlbumId = -1;
                        notifyDataSetChanged();
                        click.onClick(clickedPosition, album, "unselect");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, which after filtering may be shorter than the source list.
        return albumListArrayList.size();
    }

    /**
     * Holds the views of one row_member_item layout, found once when the row is created.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_member_name_center;
        private ImageView img_member_profile, img_check;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);

            img_member_profile = itemView.findViewById(R.id.img_member_profile);
            img_check = itemView.findViewById(R.id.img_check);
            txt_member_name_center = itemView.findViewById(R.id.txt_member_name_center);
        }
    }
}

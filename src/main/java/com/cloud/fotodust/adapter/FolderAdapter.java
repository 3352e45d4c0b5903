/*
 * Lists folders by name, each with a selected or unselected icon taken from FolderBean.selected. A
 * tap leaves the bean unchanged and tells the Click listener "select" or "unselect" from the
 * current flag. The icon therefore changes only after the listener updates the bean and the
 * adapter rebinds the row.
 */
package com.cloud.fotodust.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.listner.Click;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.EmployeeViewHolder> {

    private Context context;
    private ArrayList<FolderBean> folderBeanArrayList;
    private Click click;

    public FolderAdapter(Context context, ArrayList<FolderBean> folderBeanArrayList, Click click) {
        this.context = context;
        this.folderBeanArrayList = folderBeanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder, parent, false);
        return new EmployeeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {

        FolderBean folderBean = folderBeanArrayList.get(position);
        holder.txt_folder.setText(folderBean.folder_name);

        // Both branches set an icon, so a recycled row never keeps the previous folder's state.
        if (folderBean.selected) {
            holder.img_folder.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_premium_selection));
        } else {
            holder.img_folder.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_premium_unselection));
        }

        // The listener is replaced on every bind and captures this bind's folderBean. It reads the
        // flag at tap time, so the tag follows any change made to the bean since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (folderBean.selected) {
                    // Passes the position read at tap time, which can differ from the bound
                    // position after items move.
                    click.onClick(holder.getAdapterPosition(), folderBean, "unselect");
                } else {
                    click.onClick(holder.getAdapterPosition(), folderBean, "select");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return folderBeanArrayList.size();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_folder;
        private ImageView img_folder;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_folder = itemView.findViewById(R.id.txt_folder);
            img_folder = itemView.findViewById(R.id.img_folder);
        }
    }

}

/*
 * Shows a single-choice list of sub-plan options inside a plan row, each with its name and a
 * selected or unselected check icon. selectedPosition tracks the choice. The first row bound
 * becomes the default and writes its plan_id to "PREF_PLAN_ID". A click on a different row moves
 * the choice, redraws every row and passes the PremiumPlan to the Click callback with
 * "single_click".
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
import com.cloud.fotodust.bean.PremiumPlan;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;

import java.util.ArrayList;

public class PermiumPlanDataAdapter extends RecyclerView.Adapter<PermiumPlanDataAdapter.EmployeeViewHolder> {

    private Context context;
    private Click click;
    /**
     * Stays -1 until the first bind picks a default.
     */
    private int selectedPosition = -1;
    private ArrayList<PremiumPlan> premiumPlanArrayList;

    public PermiumPlanDataAdapter(Context context, ArrayList<PremiumPlan> premiumPlanArrayList, Click click) {
        this.context = context;
        this.premiumPlanArrayList = premiumPlanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_permium_pay_amount, parent, false);
        return new EmployeeViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, @SuppressLint("RecyclerView") int position) {

        PremiumPlan premiumPlan = premiumPlanArrayList.get(position);

        // Nothing selected yet: the first bound item becomes the default selection
        if (selectedPosition == -1) {
            selectedPosition = holder.getAdapterPosition();
            premiumPlan.selected = true;
            Pref.setValue(context, "PREF_PLAN_ID", premiumPlan.plan_id);
        }

        if (selectedPosition == (holder.getAdapterPosition())) {
            holder.chk_plan.setImageResource(R.drawable.ic_sub_selection);
        } else {
            holder.chk_plan.setImageResource(R.drawable.ic_sub_unselection);
        }

        holder.txt_gb.setText(premiumPlan.plan_name);

        holder.itemView.setOnClickListener(v -> {
            // Clicking the row that is already selected does nothing, so the choice cannot be
            // cleared from this list; a null click disables selection changes.
            if (click != null && selectedPosition != holder.getAdapterPosition()) {
                notifyItemChanged(selectedPosition);
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                click.onClick(position, premiumPlan, "single_click");
            }
        });
    }

    @Override
    public int getItemCount() {
        return premiumPlanArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps each holder tied to a single row.
        return position;
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_gb;
        private ImageView chk_plan;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_gb = itemView.findViewById(R.id.txt_gb);
            chk_plan = itemView.findViewById(R.id.chk_plan);
        }
    }
}

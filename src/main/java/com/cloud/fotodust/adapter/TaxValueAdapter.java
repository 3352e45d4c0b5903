/*
 * Shows one row per tax entry, inflating row_tax_value_detail and filling a tax name, an amount
 * and a bracketed percentage from each TaxValueListBean. Binding hides the three text views for
 * entries whose amount is empty or "0.00", so a reused row must be made visible again before it is
 * filled. The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.cloud.fotodust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.TaxValueListBean;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class TaxValueAdapter extends RecyclerView.Adapter<TaxValueAdapter.EmployeeViewHolder> {

    private Context context;
    /**
     * Rows are read from this list by position in onBindViewHolder and counted in getItemCount.
     * Each bean's tax_value, and its value when the row is shown, must be non-null, because
     * binding calls equalsIgnoreCase on them.
     */
    private List<TaxValueListBean> taxValueListBeanList;
    private Click click;

    /**
     * Looks up the three TextViews once per inflated row, so each later bind only sets text and
     * visibility without searching the view tree.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_type,txt_value,txt_type_percentage;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            this.txt_value = (TextView) itemView.findViewById(R.id.txt_value);
            this.txt_type_percentage = (TextView) itemView.findViewById(R.id.txt_type_percentage);
        }
    }

    public TaxValueAdapter(Context context, List<TaxValueListBean> taxValueListBeanList) {
        this.context = context;
        this.taxValueListBeanList = taxValueListBeanList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tax_value_detail, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        final TaxValueListBean taxValueListBean = taxValueListBeanList.get(position);
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        // The test compares exact text. An amount of "" or "0.00" hides the row's views, while "0"
        // or "0.0" is still shown with that text.
        if(!taxValueListBean.tax_value.equalsIgnoreCase("") && !taxValueListBean.tax_value.equalsIgnoreCase("0.00"))
        {
            // Recycled rows may have been hidden by an earlier zero-value bind
            holder.txt_value.setVisibility(View.VISIBLE);
            holder.txt_type_percentage.setVisibility(View.VISIBLE);
            holder.txt_type.setVisibility(View.VISIBLE);
            holder.txt_value.setText(taxValueListBean.tax_value);
            holder.txt_type.setText(taxValueListBean.tax_name);
            // The percentage text is filled only when value is non-empty, and cleared otherwise.
            // The result of Utils.splitString1 is wrapped as "(" + result + "%)".
            if(!taxValueListBean.value.equalsIgnoreCase(""))
            {
                holder.txt_type_percentage.setText("("+ Utils.splitString1(taxValueListBean.value,".")+"%"+")");
            }
            else
            {
                holder.txt_type_percentage.setText("");
            }
        }
        else
        {
            // Only the three child views are set to GONE. The row view itself stays in the list.
            holder.txt_value.setVisibility(View.GONE);
            holder.txt_type_percentage.setVisibility(View.GONE);
            holder.txt_type.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count always follows the current size of the shared list, so an empty list shows no
        // rows.
        return taxValueListBeanList.size();
    }

}

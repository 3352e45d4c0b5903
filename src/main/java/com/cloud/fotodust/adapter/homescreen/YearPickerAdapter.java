/*
 * Lists years for picking one, highlighting the row at yearPostion with a rounded background and
 * leaving the rest white. Tapping a different row moves yearPostion there and rebinds all rows. It
 * then passes the tapped position, the year list and that year's text to the Click listener.
 */
package com.cloud.fotodust.adapter.homescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.homeScreen.Year;
import com.cloud.fotodust.listner.Click;

import java.util.List;

public class YearPickerAdapter extends RecyclerView.Adapter<YearPickerAdapter.EmployeeViewHolder> {
    private Context context;
    private List<Year> yearList;
    private String currentYear;
    private Click click;
    private boolean fistFlag;
    /**
     * Position of the highlighted year. It starts at the caller's value and changes only through
     * taps.
     */
    private int yearPostion;

    public YearPickerAdapter(Context context, List<Year> yearList, String currentYear, int yearPostion, boolean fistFlag, Click click) {
        this.context = context;
        this.yearList = yearList;
        this.currentYear = currentYear;
        this.click = click;
        this.fistFlag = fistFlag;
        this.yearPostion = yearPostion;
    }

    private int checkedPosition = 0;

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_year_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        Year year = yearList.get(position);
        holder.txt_row_year.setText(year.getYear());

        // The highlight goes by bound position, so an out-of-range yearPostion such as -1 leaves
        // every row white.
        if (yearPostion == position) {
            holder.cons_select_year.setBackground(context.getDrawable(R.drawable.year_corner_bg));
        } else {
            holder.cons_select_year.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    // Tapping the year that is already highlighted does nothing, and without a
                    // listener no tap changes the highlight.
                    if (yearPostion != holder.getAdapterPosition()) {
                        notifyItemChanged(yearPostion);
                        yearPostion = holder.getAdapterPosition();
                        // notifyDataSetChanged rebinds every row, so both the old and the new
                        // highlight update.
                        notifyDataSetChanged();
                        // position here is the one captured at bind time, not the adapter position
                        // read above.
                        click.onClick(position, yearList, year.getYear());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return yearList.size();
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_row_year;
        private ConstraintLayout cons_select_year;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_select_year = itemView.findViewById(R.id.cons_select_year);
            txt_row_year = itemView.findViewById(R.id.txt_row_year);
        }
    }
}

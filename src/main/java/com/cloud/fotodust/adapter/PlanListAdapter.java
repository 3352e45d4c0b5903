/*
 * Binds subscription plans into row_permium rows showing volume, name and a price per plan_days
 * taken from the plan's first detail, or from that detail's first premium plan when it has any.
 * One selectedPosition is shared by all rows: the first bind that finds it at -1 picks the
 * starting row, every bind styles its row by comparing against it, and a tap moves it and redraws
 * the list. Binding writes the plan id and name to Pref, and each bind writes PREF_PLAN_ID again,
 * so the stored id depends on which rows were bound last.
 */
package com.cloud.fotodust.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.PlanDetailBean;
import com.cloud.fotodust.bean.PlanListBean;
import com.cloud.fotodust.bean.PremiumPlan;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.EmployeeViewHolder> {

    /**
     * Backing list kept by reference; getItemCount and every bind read it directly, so the
     * caller's changes show only after a notify call.
     */
    private ArrayList<PlanListBean> planListBeanArrayList;
    private Context context;
    private Click click;
    /**
     * Adapter position of the highlighted row, -1 until a bind or tap sets it. It stays -1 when
     * isCheckFlag is true and no bound row has ischeck "1".
     */
    private int selectedPosition =-1;
    /**
     * When false, the first row bound while selectedPosition is -1 becomes the selection whatever
     * its ischeck value. When true, only a row with ischeck "1" can become the starting selection.
     */
    private boolean isCheckFlag=false;

    public PlanListAdapter(Context ctx, ArrayList<PlanListBean> planListBeans,boolean is, Click click) {
        this.context = ctx;
        this.planListBeanArrayList = planListBeans;
        this.click = click;
        isCheckFlag=is;
    }

    @NonNull
    @Override
    public PlanListAdapter.EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_permium, viewGroup, false);
        return new EmployeeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final PlanListAdapter.EmployeeViewHolder holder, final int position) {

        PlanListBean planListBean = planListBeanArrayList.get(position);
        Typeface typeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
        // "##.##" keeps at most two decimals and drops trailing zeros: 100 / 3 formats as "33.33"
        // and 120 / 12 as "10".
        DecimalFormat df2 = new DecimalFormat("##.##");

        // Runs only until a starting row is chosen. Once selectedPosition is set, later binds skip
        // this block and ischeck no longer affects the highlight.
        if (selectedPosition==-1){
            // Values other than "1" and "0" match neither branch, so selected and the styling are
            // left as they were.
            if (planListBean.ischeck.equalsIgnoreCase("1")) {
                holder.cons_premium.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner_selection));
                holder.txt_premium_name.setTypeface(typeface);
                Pref.setValue(context, "PREF_PLAN_ID", planListBean.plan_id);
                planListBean.selected=true;
                Pref.setValue(context," PREF_PLAN_SELCT_NAME",planListBean.plan_name);
                selectedPosition = holder.getAdapterPosition();
            } else if (planListBean.ischeck.equalsIgnoreCase("0")) {
                typeface = ResourcesCompat.getFont(context, R.font.roboto_regular);
                holder.txt_premium_name.setTypeface(typeface);
                holder.cons_premium.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner));
                planListBean.selected=false;
            }
            // With isCheckFlag false this overrides the ischeck result above, so the first row
            // bound is selected even when its ischeck is "0". In that case typeface already holds
            // roboto_regular from the branch above.
            if (!isCheckFlag){
                holder.cons_premium.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner_selection));
                holder.txt_premium_name.setTypeface(typeface);
                Pref.setValue(context, "PREF_PLAN_ID", planListBean.plan_id);
                planListBean.selected=true;
                Pref.setValue(context," PREF_PLAN_SELCT_NAME",planListBean.plan_name);
                selectedPosition = holder.getAdapterPosition();
            }
        }

        // Styling is decided by position alone and must be reapplied on every bind. A row that was
        // drawn as selected gets the plain corner and regular font once selection moves elsewhere.
        if (selectedPosition == holder.getAdapterPosition()){
            holder.cons_premium.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner_selection));
            holder.txt_premium_name.setTypeface(typeface);
        }
        else{
            Typeface poppins_regular = ResourcesCompat.getFont(context, R.font.roboto_regular);
            holder.txt_premium_name.setTypeface(poppins_regular);
            holder.cons_premium.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner));
        }
        holder.txt_gb.setText(planListBean.volume);
        holder.txt_premium_name.setText(planListBean.plan_name);

        // Only index 0 of the detail list is copied, so planDetailListGBItem holds zero or one
        // entry and the loops below run at most once.
        final ArrayList<PlanDetailBean> planDetailBeanArrayList = planListBean.planDetailBeanArrayList;
        ArrayList<PlanDetailBean> planDetailListGBItem = new ArrayList<>();

        if (planDetailBeanArrayList.size() > 0) {

            // Only the first plan detail is shown
            for (int i = 0; i < 1; i++) {

                PlanDetailBean planDetailBean = new PlanDetailBean();
                planDetailBean = planDetailBeanArrayList.get(i);
                planDetailListGBItem.add(planDetailBean);

            }
        }

        // Price source: when the detail has premium plans, the first one supplies amount, days,
        // currency and label. Otherwise the detail's own fields do. With no detail at all, both
        // price views are hidden.
        if (planDetailListGBItem.size() > 0) {

            for (PlanDetailBean planDetailBean : planDetailListGBItem) {

                if (planDetailBean.perimumPlaList.size() > 0) {

                    final ArrayList<PremiumPlan> perimumPlaList = planDetailBean.perimumPlaList;
                    if (perimumPlaList != null) {
                        if (perimumPlaList.size() > 0) {
                            for (PremiumPlan premiumPlan : perimumPlaList) {

                                // Overwrites the id saved for the selected row. After a full bind
                                // pass, the stored id is the one shown by the last row bound.
                                Pref.setValue(context, "PREF_PLAN_ID", premiumPlan.plan_id);

                                // An empty label leaves txt_discount_lable with whatever text it
                                // already had.
                                if (!premiumPlan.discount_label.equalsIgnoreCase("")) {

                                    holder.txt_discount_lable.setText("(" + premiumPlan.discount_label + ")");
                                }

                                // A discount is shown only when discounted_amount is non-empty and
                                // not "0.00" and the label is non-empty. Then txt_sub_date gets
                                // the discounted price with "/mo" and txt_skim_date the full price
                                // struck through. Otherwise txt_sub_date is hidden and
                                // txt_skim_date shows the full price.
                                if (!premiumPlan.discounted_amount.equalsIgnoreCase("") && !premiumPlan.discounted_amount.equalsIgnoreCase("0.00") && !premiumPlan.discount_label.equalsIgnoreCase("")) {

                                    // Both strings go through Double.parseDouble, so non-numeric
                                    // text throws NumberFormatException out of onBindViewHolder.
                                    // For example, discounted_amount "100" and plan_days "3" give
                                    // "33.33".
                                    String discounted_amount = df2.format(Double.parseDouble(premiumPlan.discounted_amount) / Double.parseDouble(premiumPlan.plan_days));

                                    // A null or empty currency drops the symbol and shows the bare
                                    // number.
                                    if (premiumPlan.currency != null && !premiumPlan.currency.equals("")) {
                                        holder.txt_skim_date.setTextColor(context.getResources().getColor(R.color.text_grey));
                                        holder.txt_sub_date.setText(Utils.getSymbol(premiumPlan.currency) + discounted_amount + "/mo");
                                    } else {

                                        holder.txt_sub_date.setText(discounted_amount + "/mo");
                                    }

                                    if (!premiumPlan.plan_amount.equalsIgnoreCase("") && !premiumPlan.plan_amount.equalsIgnoreCase("0.00")) {

                                        String main_plan_amount = df2.format(Double.parseDouble(premiumPlan.plan_amount) / Double.parseDouble(premiumPlan.plan_days));

                                        if (premiumPlan.currency != null && !premiumPlan.currency.equals("")) {
                                            holder.txt_skim_date.setText(Utils.getSymbol(premiumPlan.currency) + main_plan_amount);
                                        } else {

                                            holder.txt_skim_date.setText(main_plan_amount);
                                        }
                                    }
                                    holder.txt_skim_date.setTextColor(context.getResources().getColor(R.color.text_grey));
                                    // The strike flag is OR-ed into the existing paint flags, so
                                    // any other flags already on the view are kept.
                                    holder.txt_skim_date.setPaintFlags(holder.txt_skim_date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                } else {

                                    // No discount: only the full price remains, and in this
                                    // premium plan path it carries "/mo".
                                    holder.txt_sub_date.setVisibility(View.GONE);
                                    if (!premiumPlan.plan_amount.equalsIgnoreCase("") && !premiumPlan.plan_amount.equalsIgnoreCase("0.00")) {

                                        String plan_amount = df2.format(Double.parseDouble(premiumPlan.plan_amount) / Double.parseDouble(premiumPlan.plan_days));

                                        if (premiumPlan.currency != null && !premiumPlan.currency.equals("")) {

                                            holder.txt_skim_date.setText(Utils.getSymbol(premiumPlan.currency) + plan_amount + "/mo");
                                        } else {

                                            holder.txt_skim_date.setText(plan_amount + "/mo");
                                        }
                                    }
                                }

                                // Only the first premium plan is shown
                                break;
                            }
                        }

                    }
                } else {

                    // Same overwrite of PREF_PLAN_ID as in the premium plan branch, here with the
                    // detail's own id.
                    Pref.setValue(context, "PREF_PLAN_ID", planDetailBean.plan_id);
                    if (!planDetailBean.discount_label.equalsIgnoreCase("")) {

                        holder.txt_discount_lable.setText("(" + planDetailBean.discount_label + ")");
                    }

                    // Same discount rule as the premium plan branch, applied to the detail's
                    // fields. Here the plain-price texts below carry no "/mo".
                    if (!planDetailBean.discounted_amount.equalsIgnoreCase("") && !planDetailBean.discounted_amount.equalsIgnoreCase("0.00") && !planDetailBean.discount_label.equalsIgnoreCase("")) {

                        String discounted_amount = df2.format(Double.parseDouble(planDetailBean.discounted_amount) / Double.parseDouble(planDetailBean.plan_days));

                        if (planDetailBean.currency != null && !planDetailBean.currency.equals("")) {
                            holder.txt_sub_date.setText(Utils.getSymbol(planDetailBean.currency) + discounted_amount + "/mo");
                        } else {

                            holder.txt_sub_date.setText(discounted_amount + "/mo");
                        }

                        if (!planDetailBean.plan_amount.equalsIgnoreCase("") && !planDetailBean.plan_amount.equalsIgnoreCase("0.00")) {

                            String plan_amount = df2.format(Double.parseDouble(planDetailBean.plan_amount) / Double.parseDouble(planDetailBean.plan_days));

                            if (planDetailBean.currency != null && !planDetailBean.currency.equals("")) {
                                holder.txt_skim_date.setText(Utils.getSymbol(planDetailBean.currency) + plan_amount);
                            } else {

                                holder.txt_skim_date.setText(plan_amount);
                            }
                        }

                        holder.txt_skim_date.setTextColor(context.getResources().getColor(R.color.text_grey));
                        holder.txt_skim_date.setPaintFlags(holder.txt_skim_date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    } else {

                        holder.txt_sub_date.setVisibility(View.GONE);
                        if (!planDetailBean.plan_amount.equalsIgnoreCase("") && !planDetailBean.plan_amount.equalsIgnoreCase("0.00")) {

                            String plan_amount = df2.format(Double.parseDouble(planDetailBean.plan_amount) / Double.parseDouble(planDetailBean.plan_days));

                            if (planDetailBean.currency != null && !planDetailBean.currency.equals("")) {

                                holder.txt_skim_date.setText(Utils.getSymbol(planDetailBean.currency) + plan_amount);
                            } else {

                                holder.txt_skim_date.setText(plan_amount);
                            }
                        }
                    }
                }

                break;
            }

        } else {

            // No detail: both price views are hidden, and the discount label keeps whatever it
            // showed.
            holder.txt_skim_date.setVisibility(View.GONE);
            holder.txt_sub_date.setVisibility(View.GONE);
        }

        // position is the value captured at bind time, while the check uses getAdapterPosition, so
        // the two differ if rows moved without a rebind. Tapping the already selected row, or
        // tapping with no Click set, does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (click != null) {
                if (selectedPosition != holder.getAdapterPosition()) {

                    // Refreshes the old row, then the whole list. notifyDataSetChanged rebinds
                    // every visible row, and each rebind writes PREF_PLAN_ID again.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    click.onClick(position, planListBean, "single_click");
                }
            }

        });
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView hands a recycled
     * holder back only to the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        return planListBeanArrayList.size();
    }

    /**
     * Row views looked up once per inflated row; cons_premium carries the selected or plain
     * background.
     */
    public class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_gb, txt_premium_name, txt_skim_date, txt_sub_date, txt_discount_lable;
        private ConstraintLayout cons_premium;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.txt_gb = itemView.findViewById(R.id.txt_gb);
            this.txt_premium_name = itemView.findViewById(R.id.txt_premium_name);
            this.txt_skim_date = itemView.findViewById(R.id.txt_skim_date);
            this.txt_sub_date = itemView.findViewById(R.id.txt_sub_date);
            this.cons_premium = itemView.findViewById(R.id.cons_premium);
            this.txt_discount_lable = itemView.findViewById(R.id.txt_discount_lable);

        }
    }

}

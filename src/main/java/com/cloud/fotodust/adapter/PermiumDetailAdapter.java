/*
 * Lists subscription plans as rows in which one row can be selected. The selected row gets a
 * highlighted background and a bold title, and when it has sub-plans it shows a nested
 * PermiumPlanDataAdapter of options. The choice is held in selectedPosition, and the chosen plan
 * id is written to the "PREF_PLAN_ID" preference, which both this bind logic and the nested list's
 * callback overwrite, so the last write wins. Each row's price comes either from its own amount
 * or, failing that, from its first sub-plan through setClickPlanData. Row clicks move or clear the
 * selection, rebind all rows and report "single_click_select" or "single_click_unselect" to Click.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.PlanDetailBean;
import com.cloud.fotodust.bean.PremiumPlan;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Pref;

import java.util.ArrayList;
import java.util.Currency;

public class PermiumDetailAdapter extends RecyclerView.Adapter<PermiumDetailAdapter.EmployeeViewHolder> {

    private Context context;
    private String premium_name;
    private Click click;
    /**
     * -1 means the first bound row becomes the default, -2 means the user cleared the selection,
     * and any other value is the adapter position of the selected row.
     */
    private int selectedPosition = -1;
    private ArrayList<PlanDetailBean> planDetailBeanArrayList;
    /**
     * Holds the most recently created nested adapter; each setAdapter call replaces it.
     */
    private PermiumPlanDataAdapter permiumPlanDataAdapter;


    public PermiumDetailAdapter(Context context, ArrayList<PlanDetailBean> planDetailBeanArrayList, String premium_name, Click click) {
        this.context = context;
        this.premium_name = premium_name;
        this.planDetailBeanArrayList = planDetailBeanArrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_permium_detail, parent, false);
        return new EmployeeViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, @SuppressLint("RecyclerView") int position) {

        PlanDetailBean bean = planDetailBeanArrayList.get(position);
        Typeface customFont = ResourcesCompat.getFont(context, R.font.roboto_bold);
        // These sentinels match the two special values of selectedPosition; the field starts at
        // GRID_ITEM_CLICK.
        final int GRID_ITEM_CLICK = -1;
        final int DEFAULT_NO_GRID_SELECTED = -2;

        // While the value is still -1, the first row bound takes the selection, stores its plan id
        // and sets selected, so the block below expands its sub-plans. Rows bound later see a real
        // position and skip this branch.
        if (selectedPosition == GRID_ITEM_CLICK) {
            Pref.setValue(context, "PREF_PLAN_ID", bean.plan_id);
            selectedPosition = holder.getAdapterPosition();
            bean.selected = true;
            setAdapter(null, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
            holder.rev_plan_month_list.setVisibility(View.GONE);
        } else if (selectedPosition == DEFAULT_NO_GRID_SELECTED) {
            Pref.setValue(context, "PREF_PLAN_ID", 0);
            bean.selected = false;
            setAdapter(null, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
            holder.rev_plan_month_list.setVisibility(View.GONE);
        }

        if (selectedPosition == holder.getAdapterPosition()) {

            holder.cons_Main.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner_selection));
            holder.txt_subc_month.setTypeface(customFont);
            if (bean.perimumPlaList.size() > 0) {
                // The sub-plan list opens only when bean.selected is already true. Within this
                // adapter only the default-selection branch sets it, and the else branch below
                // clears it for each unselected row.
                if (bean.selected) {
                    holder.rev_plan_month_list.setVisibility(View.VISIBLE);
                    setAdapter(bean.perimumPlaList, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
                } else {
                    setAdapter(null, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
                    holder.rev_plan_month_list.setVisibility(View.GONE);
                }
            } else {
                setAdapter(null, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
                holder.rev_plan_month_list.setVisibility(View.GONE);
            }
        } else {
            customFont = ResourcesCompat.getFont(context, R.font.roboto_regular);
            holder.txt_subc_month.setTypeface(customFont);
            holder.cons_Main.setBackground(context.getResources().getDrawable(R.drawable.btn_permium_corner));
            bean.selected = false;
            setAdapter(null, holder.rev_plan_month_list, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
            holder.rev_plan_month_list.setVisibility(View.GONE);
        }

        holder.txt_subc_month.setText(bean.plan_name);
        // An empty label leaves whatever text the view already shows.
        if (!bean.discount_label.equalsIgnoreCase("")) {
            holder.txt_discount_lable.setText(bean.discount_label);
        }
        String plan_amount = bean.plan_amount;
        String discounted_amount = bean.discounted_amount;
        String dis_lable = bean.discount_label;

        // The amount must be empty or numeric, because parseDouble throws NumberFormatException
        // otherwise. An amount of zero, such as "0" or "0.00", counts as no price and falls back
        // to the first sub-plan.
        if (!plan_amount.equalsIgnoreCase("")) {
            if (Double.parseDouble(plan_amount) > 0) {
                if (bean.currency != null && !bean.currency.equals("")) {
                    // Currency.getInstance expects an ISO 4217 code and throws
                    // IllegalArgumentException for an unknown one. For "USD" and "9.99" under a US
                    // default locale, the text reads "$9.99".
                    Currency currency = Currency.getInstance(bean.currency);
                    holder.txt_price.setText(currency.getSymbol() + plan_amount);
                } else {
                    holder.txt_price.setText(bean.plan_amount);
                }


                // The discounted price is shown only when both the discounted amount and the label
                // are present, and the original price is then struck through.
                if (!discounted_amount.equalsIgnoreCase("") && !dis_lable.equalsIgnoreCase("")) {
                    if (Double.parseDouble(plan_amount) > 0) {
                        if (bean.currency != null && !bean.currency.equals("")) {
                            Currency currency = Currency.getInstance(bean.currency);
                            holder.txt_discount_price.setText(currency.getSymbol() + discounted_amount);
                        } else {
                            holder.txt_discount_price.setText(discounted_amount);
                        }
                        holder.txt_price.setPaintFlags(holder.txt_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.txt_discount_price.setVisibility(View.GONE);
                        holder.txt_price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    holder.txt_discount_price.setVisibility(View.GONE);
                    holder.txt_price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } else {
                // No price on the plan itself: show the first sub-plan's price
                if (bean.perimumPlaList != null && bean.perimumPlaList.size() > 0) {
                    // The loop breaks after its first pass, so only the first sub-plan supplies
                    // the price.
                    for (PremiumPlan premiumPlan : bean.perimumPlaList) {
                        setClickPlanData(premiumPlan, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
                        break;
                    }
                }
            }
        } else {
            // An empty plan_amount takes the same first-sub-plan fallback.
            if (bean.perimumPlaList != null && bean.perimumPlaList.size() > 0) {
                for (PremiumPlan premiumPlan : bean.perimumPlaList) {
                    setClickPlanData(premiumPlan, holder.txt_price, holder.txt_discount_price, holder.txt_discount_lable);
                    break;
                }
            }
        }

        // Clicking another row moves the selection there and rebinds every row, so the old row
        // loses its highlight. Clicking the selected row sets -2, which clears the selection and
        // resets the stored plan id on rebind. position is the value captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (click != null) {
                if (selectedPosition != holder.getAdapterPosition()) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    click.onClick(position, bean, "single_click_select");
                } else {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = DEFAULT_NO_GRID_SELECTED;
                    notifyDataSetChanged();
                    click.onClick(position, bean, "single_click_unselect");
                }
            }
        });
    }

    /**
     * A null list becomes an empty one, so passing null clears the nested list. A new nested
     * adapter is built on every call, so its choice restarts at the first sub-plan, which writes
     * that sub-plan's id to PREF_PLAN_ID when it binds.
     */
    private void setAdapter(ArrayList<PremiumPlan> list, RecyclerView rev_plan_month_list, TextView txt_price, TextView txt_discount_price, TextView txt_discount_lable) {

        if (list == null)
            list = new ArrayList<>();
        // Choosing an option stores its plan id, marks it selected, refreshes the nested list and
        // rewrites the parent row's price texts for that option.
        permiumPlanDataAdapter = new PermiumPlanDataAdapter(context, list, new Click() {
            @Override
            public void onClick(int position, Object object, String type) {
                PremiumPlan premiumPlan = (PremiumPlan) object;
                Pref.setValue(context, "PREF_PLAN_ID", premiumPlan.plan_id);
                premiumPlan.selected = true;
                permiumPlanDataAdapter.notifyDataSetChanged();
                setClickPlanData(premiumPlan, txt_price, txt_discount_price, txt_discount_lable);
            }
        });

        rev_plan_month_list.setAdapter(permiumPlanDataAdapter);
    }

    /**
     * If the amount is empty or exactly "0.00", txt_price is left as it is, while "0" would still
     * be shown. The discount block needs a discounted amount other than "" and "0.00" plus a
     * non-empty label; otherwise the discount view is hidden and the price is drawn in the primary
     * colour.
     */
    private void setClickPlanData(PremiumPlan premiumPlan, TextView txt_price, TextView txt_discount_price, TextView txt_discount_lable) {

        if (!premiumPlan.discount_label.equalsIgnoreCase("")) {
            txt_discount_lable.setText(premiumPlan.discount_label);
        }

        if (!premiumPlan.plan_amount.equalsIgnoreCase("") && !premiumPlan.plan_amount.equalsIgnoreCase("0.00")) {
            if (premiumPlan.currency != null && !premiumPlan.currency.equals("")) {
                Currency currency = Currency.getInstance(premiumPlan.currency);
                txt_price.setText(currency.getSymbol() + premiumPlan.plan_amount);
            } else {
                txt_price.setText(premiumPlan.plan_amount);
            }
        }

        if (!premiumPlan.discounted_amount.equalsIgnoreCase("") && !premiumPlan.discounted_amount.equalsIgnoreCase("0.00") && !premiumPlan.discount_label.equalsIgnoreCase("")) {
            if (premiumPlan.currency != null && !premiumPlan.currency.equals("")) {
                Currency currency = Currency.getInstance(premiumPlan.currency);
                txt_discount_price.setText(currency.getSymbol() + premiumPlan.discounted_amount);
            } else {
                txt_discount_price.setText(premiumPlan.discounted_amount);
            }

            // Adds the strike-through flag to the existing paint flags rather than replacing them.
            txt_price.setPaintFlags(txt_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            txt_discount_price.setVisibility(View.GONE);
            txt_price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return planDetailBeanArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is never rebound to a different
        // row, so visibility, strike-through and colour set on one row stay with that row.
        return position;
    }

    public class EmployeeViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_price, txt_subc_month, txt_discount_price, txt_discount_lable;
        private RecyclerView rev_plan_month_list;
        private ConstraintLayout cons_Main;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_price = itemView.findViewById(R.id.txt_price);
            txt_subc_month = itemView.findViewById(R.id.txt_subc_month);
            rev_plan_month_list = itemView.findViewById(R.id.rev_plan_month_list);
            cons_Main = itemView.findViewById(R.id.cons_Main);
            txt_discount_price = itemView.findViewById(R.id.txt_discount_price);
            txt_discount_lable = itemView.findViewById(R.id.txt_discount_lable);

            // Each holder gets its own vertical layout manager for the nested list, set once when
            // the holder is created.
            rev_plan_month_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
    }
}

/*
 * A dialog that shows a plan's price breakdown from a TaxValueBean: the tax lines in a list, then
 * the actual amount, discount, subtotal and total. It fills in its views in onCreate. Its Continue
 * button opens checkout with the total amount string it computed, and its Cancel button and Back
 * both hide the progress indicator through Utils and close the dialog.
 */
package com.cloud.fotodust.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.subscription.CheckoutActivity;
import com.cloud.fotodust.adapter.TaxValueAdapter;
import com.cloud.fotodust.bean.TaxValueBean;
import com.cloud.fotodust.bean.TaxValueListBean;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanTaxValue extends Dialog implements View.OnClickListener {
    private Activity context;
    private RecyclerView rev_plan_value;
    private ArrayList<TaxValueListBean> taxValueListBeanArrayList = new ArrayList<>();
    private TaxValueAdapter taxValueAdapter;
    private TaxValueBean taxValueBean;
    private TextView txt_total_value, txt_discount_amount, txt_type_percentage, txt_actual_amount, txt_sub_total;
    private ImageButton img_cancel;
    private Button btn_continue;
    private ConstraintLayout cons_actual, cons_discount;
    /**
     * This is the amount string sent to checkout as the "amount" extra. It stays empty if the main
     * amount is empty.
     */
    private String addAmount = "";

    public PlanTaxValue(Activity activity, TaxValueBean taxValueBean) {
        super(activity);
        context = activity;
        this.taxValueBean = taxValueBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plan_tax_value);
        setCanceledOnTouchOutside(false);
        // init looks up the views that setListner and bindData use, so this order must stay.
        init();
        setListner();
        bindData();
    }

    private void bindData() {
        // The bean's list is used directly, not copied, so the adapter shows the bean's own
        // entries.
        taxValueListBeanArrayList = taxValueBean.taxValueListBeans;
        taxValueAdapter = new TaxValueAdapter(context, taxValueListBeanArrayList);
        rev_plan_value.setAdapter(taxValueAdapter);
        String main_amt = taxValueBean.main_amount;
        String discountamt = taxValueBean.discounted_amount;
        // This pattern adds grouping commas and drops trailing zeros. For example, 1234.5 formats
        // as "1,234.5" and 81.0 formats as "81".
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        // If the main amount is empty, nothing is bound and addAmount stays empty. A value that is
        // not numeric makes Double.parseDouble throw NumberFormatException.
        if (!main_amt.equalsIgnoreCase("")) {
            if (!discountamt.equalsIgnoreCase("")) {
                if (Double.parseDouble(taxValueBean.discounted_amount) > 0) {
                    txt_type_percentage.setVisibility(View.VISIBLE);
                    txt_type_percentage.setText("(" + "-" + ")");
                    // Here the discount is main minus discounted, and the subtotal works out to
                    // the discounted amount. For example, main 399 and discounted 318 give a
                    // discount of 81 and a subtotal of 318.
                    double discount_amt = Double.parseDouble(main_amt) - Double.parseDouble(discountamt);
                    double sub_total_amt = Double.parseDouble(main_amt) - discount_amt;
                    Pattern pattern = Pattern.compile("[.]");

                    String num = formatter.format(discount_amt);
                    Matcher matcher = pattern.matcher(num);
                    // The tokenizer takes the text before and after the dot and adds a zero when
                    // the part from Utils.splitString is one character long. For example, "81.5"
                    // becomes "81.50". A whole number has no dot and gets ".00" added, so 81 is
                    // shown as "81.00".
                    if (matcher.find()) {
                        String temp = Utils.splitString(num, ".");
                        int count = temp.length();
                        if (count == 1) {
                            StringTokenizer st = new StringTokenizer(num, ".");
                            String first = st.nextToken();
                            String last = st.nextToken() + "0";
                            String dicountamt = first + "." + last;
                            txt_discount_amount.setText(dicountamt);
                        } else {
                            txt_discount_amount.setText(num);
                        }
                    } else {
                        txt_discount_amount.setText(formatter.format(discount_amt) + ".00");
                    }

                    // A whole subtotal (e.g. "318") has no fraction to split.
                    String subtotal = pattern.matcher(formatter.format(sub_total_amt)).find() ? Utils.splitString(formatter.format(sub_total_amt), ".") : "";
                    // Only a one-character result is padded, so a subtotal of 318.5 is shown as
                    // "318.50". A whole subtotal gives an empty string here and is shown as
                    // formatted.
                    int count = subtotal.length();
                    if (count == 1) {
                        StringTokenizer st = new StringTokenizer(formatter.format(sub_total_amt), ".");
                        String first = st.nextToken();
                        String last = st.nextToken() + "0";
                        String dicountamt = first + "." + last;
                        txt_sub_total.setText(dicountamt);
                    } else {
                        txt_sub_total.setText(formatter.format(sub_total_amt));
                    }
                    // In this branch the bean's total_amount is used as the final total as-is. In
                    // the other branches it is added to the main amount.
                    addAmount =taxValueBean.total_amount;
                    txt_total_value.setText(Utils.getSymbol(taxValueBean.currency) + formatter.format(Double.parseDouble(taxValueBean.total_amount)));

                } else {
                    // A discounted amount of zero or less means no discount applies, so the
                    // discount line shows "0.00".
                    txt_discount_amount.setText("0" + ".00");
                    txt_sub_total.setText(Utils.getFormatedAmount(Double.parseDouble(main_amt)));

                    // For example, a main amount of 399 and a total_amount of 71.82 give a total
                    // of 470.82. The string sent to checkout carries the formatter's grouping
                    // commas, such as "1,470.82".
                    double total_amt = Double.parseDouble(main_amt) + Double.parseDouble(taxValueBean.total_amount);
                    addAmount = formatter.format(total_amt);
                    txt_total_value.setText(Utils.getSymbol(taxValueBean.currency) + formatter.format(total_amt));

                }
            } else {
                // When the discounted amount is empty, the discount text and percentage are left
                // as they are, and the total is the main amount plus total_amount.
                txt_sub_total.setText(formatter.format(Double.parseDouble(main_amt)));
                double total_amt = Double.parseDouble(main_amt) + Double.parseDouble(taxValueBean.total_amount);
                addAmount = formatter.format(total_amt);
                txt_total_value.setText(Utils.getSymbol(taxValueBean.currency) + formatter.format(total_amt));
            }
            // The actual, undiscounted amount is shown in every branch where a main amount is
            // present.
            txt_actual_amount.setText(formatter.format(Double.parseDouble(main_amt)));
        }
    }

    private void init() {
        // The window is set to full screen width, and its height follows the content.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(wlp.width, wlp.height);

        rev_plan_value = findViewById(R.id.rev_plan_value);
        txt_total_value = findViewById(R.id.txt_total_value);
        txt_discount_amount = findViewById(R.id.txt_discount_amount);
        img_cancel = findViewById(R.id.img_cancel);
        btn_continue = findViewById(R.id.btn_continue);
        txt_type_percentage = findViewById(R.id.txt_type_percentage);
        txt_actual_amount = findViewById(R.id.txt_actual_amount);
        cons_actual = findViewById(R.id.cons_actual);
        cons_discount = findViewById(R.id.cons_discount);
        txt_sub_total = findViewById(R.id.txt_sub_total);
        rev_plan_value.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Declaring a fixed size lets RecyclerView skip re-measuring the list itself when its
        // items change.
        rev_plan_value.setHasFixedSize(true);
    }

    private void setListner() {
        img_cancel.setOnClickListener(this);
        btn_continue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                Utils.hideProgress();
                dismiss();

                break;
            case R.id.btn_continue:
                // Continue opens checkout without dismissing this dialog, so it is still showing
                // when the user comes back.
                Intent gotoCheckout = new Intent(context, CheckoutActivity.class);
                gotoCheckout.putExtra("amount", addAmount);
                context.startActivity(gotoCheckout);
                AnimUtils.activityenterAnim(context);
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Back runs the same progress-hide and dismiss as the cancel icon, after the default
        // cancel from super.onBackPressed.
        super.onBackPressed();
        Utils.hideProgress();
        dismiss();
    }
}

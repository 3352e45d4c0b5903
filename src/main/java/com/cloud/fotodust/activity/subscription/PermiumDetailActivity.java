/*
 * Shows the detail entries of one subscription plan group passed in by the launching screen, and
 * requests a tax breakdown once the user has picked an entry. onCreate finds the views, wires the
 * click handlers and then reads the intent extras: the name extra labels the header, and the list
 * extra goes to the adapter together with the click callback. That callback marks beans selected
 * or unselected and writes the tapped plan_id to the PREF_PLAN_ID preference, which the pay button
 * reads later. The pay button checks for a selected entry (for the "Flexi" group, also a selected
 * sub-plan), sends an encrypted request and shows the reply in a PlanTaxValue dialog.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.adapter.PermiumDetailAdapter;
import com.cloud.fotodust.api.plan.GetPlanTaxLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.PlanDetailBean;
import com.cloud.fotodust.bean.PremiumPlan;
import com.cloud.fotodust.bean.TaxValueBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.PlanTaxValue;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PermiumDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PermiumDetailActivity";
    private Activity                      activity                  = this;
    private RecyclerView                  rev_premium_detail_list;
    private ImageView                     premium_back_icon;
    private TextView                      txt_permium, premium_star,txt_no_plan_details;
    private Button                        btn_pay_amount;
    private ArrayList<PlanDetailBean>     planDetailBeanArrayList   = new ArrayList<>();
    private PermiumDetailAdapter          permiumDetailAdapter;
    private String                        premium_name;
    private ConstraintLayout              cons_permium;
    private boolean                       planData                  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permium_detail);
        init();
        setListner();
        // getBundle has to run after init, because it writes to premium_star and bindData toggles
        // views that init looks up.
        getBundle();
    }

    private void getBundle() {
        Intent intent = getIntent();
        // When this extra is absent, premium_star stays INVISIBLE as init left it.
        if (intent.hasExtra("premium_name")) {
            premium_name = intent.getStringExtra("premium_name");
            premium_star.setVisibility(View.VISIBLE);
            premium_star.setText(premium_name);
        }
        // Without this extra bindData never runs, so the list, pay button and empty-state text
        // keep the visibility the layout gives them.
        if (intent.hasExtra("premium_list")) {
            // The cast is unchecked, and getSerializableExtra can return null; bindData treats
            // null the same as an empty list.
            planDetailBeanArrayList = (ArrayList<PlanDetailBean>) intent.getSerializableExtra("premium_list");
            bindData();
        }
    }

    private void init() {
        cons_permium = (ConstraintLayout) findViewById(R.id.cons_permium);
        premium_back_icon = (ImageView) findViewById(R.id.premium_back_icon);
        premium_star = (TextView) findViewById(R.id.premium_star);
        // INVISIBLE rather than GONE, so the header keeps its space until getBundle fills in the
        // name.
        premium_star.setVisibility(View.INVISIBLE);
        cons_permium.setVisibility(View.VISIBLE);
        rev_premium_detail_list = (RecyclerView) findViewById(R.id.rev_premium_detail_list);
        btn_pay_amount = (Button) findViewById(R.id.btn_pay_amount);
        txt_permium = (TextView) findViewById(R.id.txt_permium);
        txt_no_plan_details = (TextView) findViewById(R.id.txt_no_plan_details);
        rev_premium_detail_list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    private void setListner() {
        btn_pay_amount.setOnClickListener(this);
        premium_back_icon.setOnClickListener(this);
    }

    /**
     * Picks between the list and the empty state. Three beans show the list and the pay button. A
     * null or empty list hides both and, for the name "Gold", shows "No Gold plans available yet".
     */
    private void bindData() {
        if (planDetailBeanArrayList!=null && planDetailBeanArrayList.size() > 0) {
            txt_no_plan_details.setVisibility(View.GONE);
            rev_premium_detail_list.setVisibility(View.VISIBLE);
            btn_pay_amount.setVisibility(View.VISIBLE);
            // The adapter gets this same list instance. Selection flags set through the click
            // callback therefore change the beans the adapter draws and the ones onClick scans.
            permiumDetailAdapter = new PermiumDetailAdapter(activity, planDetailBeanArrayList,premium_name,click);
            rev_premium_detail_list.setAdapter(permiumDetailAdapter);
        }else {
            txt_no_plan_details.setVisibility(View.VISIBLE);
            rev_premium_detail_list.setVisibility(View.GONE);
            btn_pay_amount.setVisibility(View.GONE);
            txt_no_plan_details.setText("No "+premium_name +" plans available yet");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay_amount:
                // Every bean is scanned, and any selected one sets planData. For Flexi, a selected
                // bean whose sub-plans are [unselected, selected] sets it. A selected bean with a
                // null or empty sub-plan list does not.
                for (PlanDetailBean planDetailBean : planDetailBeanArrayList) {
                    if (planDetailBean.selected){
                        // Flexi plans also need one of their sub-plans selected
                        if (premium_name.equalsIgnoreCase("Flexi")){
                            ArrayList<PremiumPlan> premiumPlanArrayList = planDetailBean.perimumPlaList;
                            if (premiumPlanArrayList!=null){
                                if (premiumPlanArrayList.size()>0){
                                    for (PremiumPlan premiumPlan : premiumPlanArrayList) {
                                        if (premiumPlan.selected){
                                            planData = true;
                                        }
                                    }
                                }
                            }
                        }else {
                            planData = true;
                        }
                    }
                }
                if (planData){
                    // A selection alone is not enough: the request is sent only when PREF_PLAN_ID
                    // is non-zero, and 0 is the default when nothing is stored.
                    if (Pref.getValue(activity,"PREF_PLAN_ID",0)!=0) { getPlanTaxList(); }else { new DialogToast(activity,getString(R.string.select_plan)).show(); }
                }else {
                    new DialogToast(activity,getString(R.string.select_plan)).show();
                }
                break;
            case R.id.premium_back_icon:
                // This calls super directly rather than the override below, so it runs the exit
                // animation itself, just as onBackPressed does.
                super.onBackPressed();
                AnimUtils.activityexitAnim(activity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    /**
     * The request body is {"user_id", "plan_id"}, both read from preferences as strings,
     * serialized, encrypted and stored under "data". If that throws, the trace is printed and the
     * request still goes out with whatever parent holds.
     */
    private void getPlanTaxList() {
        if (Utils.isOnline(activity)) {
            // The progress indicator shown here is hidden in responseListener on both the success
            // and the failure branch.
            Utils.showProgress(activity);
            JSONObject param = new JSONObject();
            JSONObject parent = new JSONObject();
            try {
                param.put("user_id",String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                param.put("plan_id",String.valueOf(Pref.getValue(activity, "PREF_PLAN_ID", 0)));
                parent.put("data", EncryptDecrypt.encrypt(param.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetPlanTaxLstAPI api = new GetPlanTaxLstAPI(activity, parent, responseListener);
            api.execute();
        } else {
            new DialogToast(activity, activity.getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Only the TAG_TAX_LIST tag is handled. On success, data is cast to TaxValueBean and handed to
     * the dialog; on failure, data itself becomes the toast message.
     */
    private ResponseListener responseListener = (tag, result, data) -> {
        switch (tag) {
            case "TAG_TAX_LIST":
                if (result == Config.API_SUCCESS) {
                    Utils.setLog(tag, data.toString());
                    TaxValueBean bean = (TaxValueBean) data;
                    Utils.hideProgress();
                    PlanTaxValue dialog = new PlanTaxValue(activity, bean);
                    try {
                        // The transparent window background leaves only the dialog's own layout
                        // drawn. Any exception from styling or showing is logged instead of ending
                        // the screen.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }catch (Exception e){
                        Utils.setLog(TAG,e.toString());
                    }
                } else {
                    Utils.hideProgress();
                    new DialogToast(activity, data).show();
                }
                break;
        }
    };

    /**
     * The adapter reports taps here with the row's bean. Both branches store that bean's plan_id,
     * so unselecting still leaves PREF_PLAN_ID set to the unselected plan. notifyDataSetChanged
     * redraws every row so the new flag shows.
     */
    private Click click = (position, object, type) -> {
        PlanDetailBean bean = (PlanDetailBean)object;
        switch (type){
            case "single_click_select":
                Pref.setValue(activity, "PREF_PLAN_ID", bean.plan_id);
                bean.selected = true;
                permiumDetailAdapter.notifyDataSetChanged();
                break;
            case "single_click_unselect":
                Pref.setValue(activity, "PREF_PLAN_ID", bean.plan_id);
                bean.selected = false;
                permiumDetailAdapter.notifyDataSetChanged();
                break;
        }
    };
}

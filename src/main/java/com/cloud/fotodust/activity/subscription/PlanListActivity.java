/*
 * Loads the user's subscription plan groups from the server and lets the user pick one, then opens
 * PermiumDetailActivity with that group's detail list. onCreate finds the views and wires the
 * listeners, then starts the encrypted request. responseListener replaces the list with the
 * returned beans, and bindData filters and shows them. Tapping a row records the group's name, its
 * plan_id in PREF_PLAN_ID and its detail list; the continue button forwards the name and list as
 * intent extras. Leaving by back press or the back icon returns result code 2001.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.content.Intent;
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
import com.cloud.fotodust.adapter.PlanListAdapter;
import com.cloud.fotodust.api.plan.GetPlanLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.PlanDetailBean;
import com.cloud.fotodust.bean.PlanListBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class PlanListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PlanListActivity";
    private Activity                   activity            = this;
    private RecyclerView               rev_premium_list;
    private ImageView                  premium_back_icon, img;
    private TextView                   txt_no_plan;
    private Button                     btn_continue;
    private ArrayList<PlanListBean>    planListBeanArrayList    = new ArrayList<>();
    private ArrayList<PlanDetailBean>  planDetailBeanArrayList  = new ArrayList<>();
    private ConstraintLayout           cons_permium;
    private PlanListAdapter            planListAdapter;
    private String                     permium_name             = "";
    private ImageView                  ic_star_permium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        init();
        setListner();
        // The request starts last, so every view its callback touches already exists.
        getSubscriptionPlan();
    }

    /**
     * Sends {"user_id"} read from preferences, encrypted under "data". The progress shown here is
     * hidden by bindData or by the failure branch of responseListener.
     */
    private void getSubscriptionPlan() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject param = new JSONObject();
            JSONObject parent = new JSONObject();
            try {
                param.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                parent.put("data", EncryptDecrypt.encrypt(param.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetPlanLstAPI api = new GetPlanLstAPI(activity, parent, responseListener);
            api.execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = (tag, result, data) -> {
        switch (tag) {
            case "TAG_PLAN_LIST":
                if (result == Config.API_SUCCESS) {
                    Utils.setLog(tag, data.toString());
                    // The old list is emptied before the field is pointed at the returned list
                    // object.
                    planListBeanArrayList.clear();
                    planListBeanArrayList = (ArrayList<PlanListBean>) data;
                    bindData();
                } else {
                    // After a failed load the list is empty, so the continue button's name lookup
                    // finds no group.
                    planListBeanArrayList.clear();
                    btn_continue.setVisibility(View.GONE);
                    rev_premium_list.setVisibility(View.GONE);
                    txt_no_plan.setVisibility(View.VISIBLE);
                    Utils.hideProgress();
                    new DialogToast(activity, data).show();
                }
                break;
        }
    };

    private void bindData() {
        // Whether the list or the empty state is shown is decided before filtering. If every group
        // is dropped, the list views stay visible with no rows.
        if (planListBeanArrayList!=null&&planListBeanArrayList.size()>0) {
            // Drop plans that have no details to show
            for (Iterator<PlanListBean> it = planListBeanArrayList.iterator(); it.hasNext(); ) {
                PlanListBean planListBean = it.next();
                if (planListBean.planDetailBeanArrayList.size()==0){
                    // Iterator.remove is used because removing inside a for-each loop would throw
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
            rev_premium_list.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            txt_no_plan.setVisibility(View.GONE);
            btn_continue.setVisibility(View.VISIBLE);
            // isfirst becomes true if any group's ischeck equals "1", ignoring case. For example,
            // flags ["0","1","0"] give true, and it is passed to the adapter.
            boolean isfirst = false;
            for (PlanListBean data : planListBeanArrayList) {
                if (data.ischeck.equalsIgnoreCase("1")){ isfirst = true;}
            }
            planListAdapter = new PlanListAdapter(activity, planListBeanArrayList,isfirst,click);
            rev_premium_list.setAdapter(planListAdapter);
        } else {
            rev_premium_list.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            txt_no_plan.setVisibility(View.VISIBLE);
            btn_continue.setVisibility(View.GONE);
        }
        // Runs on both branches, closing the progress opened in getSubscriptionPlan.
        Utils.hideProgress();
    }

    private void init() {
        cons_permium = (ConstraintLayout) findViewById(R.id.cons_permium);
        premium_back_icon = (ImageView) findViewById(R.id.premium_back_icon);
        cons_permium.setVisibility(View.VISIBLE);
        rev_premium_list = (RecyclerView) findViewById(R.id.rev_premium_list);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        txt_no_plan = (TextView) findViewById(R.id.txt_no_plan);
        img = (ImageView) findViewById(R.id.img);
        // The image stays hidden until bindData finds at least one group.
        img.setVisibility(View.GONE);
        rev_premium_list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    private void setListner() {
        btn_continue.setOnClickListener(this);
        premium_back_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // An empty permium_name means no row has been tapped on this screen yet.
            case R.id.btn_continue:
                // No plan tapped yet: fall back to the stored plan name
                if (permium_name.equalsIgnoreCase("")){
                    // Takes the stored group name, then the detail list of the first group whose
                    // name matches it, ignoring case.
                    permium_name = Pref.getValue(activity, " PREF_PLAN_SELCT_NAME", "");
                    for (PlanListBean bean : planListBeanArrayList) {
                        if (bean.plan_name.equalsIgnoreCase(permium_name)){
                            planDetailBeanArrayList = bean.planDetailBeanArrayList;
                            break;
                        }
                    }
                }
                // If a stored name matched no group, the name is still sent, with
                // planDetailBeanArrayList unchanged (empty at start). The detail screen then shows
                // its empty state.
                if (!permium_name.equals("")) {
                    Intent intent = new Intent(activity, PermiumDetailActivity.class);
                    intent.putExtra("premium_name", permium_name);
                    intent.putExtra("premium_list", planDetailBeanArrayList);
                    startActivityForResult(intent, 1000);
                } else {
                    new DialogToast(activity,"Please select subscription plan").show();
                }
                break;
            case R.id.premium_back_icon:
                back();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The result is set before finish so the caller receives 2001.
        setResult(2001);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    /**
     * A tap stores the group's plan_id, name and detail list, and flags the tapped bean as
     * selected. Flags on other beans are left as they are.
     */
    private Click click = (position, object, type) -> {
        switch (type) {
            case "single_click":
                PlanListBean bean = (PlanListBean) object;
                Pref.setValue(activity, "PREF_PLAN_ID", bean.plan_id);
                permium_name = bean.plan_name;
                bean.selected = true;
                planDetailBeanArrayList = bean.planDetailBeanArrayList;
                planListAdapter.notifyDataSetChanged();
                break;
        }
    };
}

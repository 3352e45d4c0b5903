/*
 * Shows the user's current subscription and offers a way to upgrade it. init starts a profile
 * request. On success, the listener fills the plan name, amount with currency symbol, validity and
 * storage volume from stored preferences; the response data is only logged. The upgrade button
 * opens PlanListActivity for a result, and onRestart requests the profile again so the fields
 * refresh when the user returns. Both back paths set result code 2001 before finishing.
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

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.api.user.GetProfileAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import org.json.JSONObject;

public class PurchaseSubcriptionActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PremiumActivity";
    private Activity            activity        = this;
    private ImageView           premium_back_icon, ic_star_permium;
    private TextView premium_star;
    private Button              btn_upgrade;
    private ConstraintLayout    cons_permium;
    private TextView txt_plan_name,txt_amount,txt_validity,txt_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_subcription);
        init();
        setListner();
    }

    private void setListner() {
        btn_upgrade.setOnClickListener(this);
        premium_back_icon.setOnClickListener(this);
    }

    private void init() {
        cons_permium = (ConstraintLayout) findViewById(R.id.cons_permium);
        premium_back_icon = (ImageView) findViewById(R.id.premium_back_icon);
        premium_star = (TextView) findViewById(R.id.premium_star);
        ic_star_permium = (ImageView) findViewById(R.id.ic_star_permium);
        // The star icon is kept INVISIBLE and premium_star GONE, so this screen shows no plan
        // header badge.
        ic_star_permium.setVisibility(View.INVISIBLE);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        cons_permium.setVisibility(View.VISIBLE);
        premium_star.setVisibility(View.GONE);
        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        txt_plan_name = (TextView) findViewById(R.id.txt_plan_name);
        ic_star_permium = (ImageView) findViewById(R.id.ic_star_permium);
        premium_star = (TextView) findViewById(R.id.premium_star);
        txt_validity = (TextView) findViewById(R.id.txt_validity);
        txt_detail = (TextView) findViewById(R.id.txt_detail);
        // The profile request is started from init, so it runs on every onCreate. Unlike the other
        // plan screens, no progress indicator is shown.
        getProfile_API();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade:
                Intent intent=new Intent(activity, PlanListActivity.class);
                // PlanListActivity is started with request code Config.CREATE_NEW_SUBSCRIPTION,
                // plus the enter animation.
                startActivityForResult(intent, Config.CREATE_NEW_SUBSCRIPTION);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.premium_back_icon:
                // Same steps as back(): set 2001, finish, then run the exit animation.
                setResult(2001);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        setResult(2001);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    private void getProfile_API() {
        if (Utils.isOnline(activity)) {
            JSONObject param = new JSONObject();
            JSONObject parent = new JSONObject();
            try {
                // user_id comes from preferences, with 0 as the default, sent as a string and
                // encrypted under "data".
                param.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                parent.put("data", EncryptDecrypt.encrypt(param.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GetProfileAPI api = new GetProfileAPI(activity, parent, responseListener);
            api.execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getProfile_API();
    }

    private ResponseListener responseListener = (tag, result, data) -> {
        switch (tag) {
            // Only this tag is handled; any other tag is ignored.
            case "TAG_ALBUM_DETAILS":
                if (result == Config.API_SUCCESS) {
                    Utils.setLog(TAG, data.toString());
                    // "GB" is appended with no space, so a stored volume of "50" shows "50GB" and
                    // an empty one shows just "GB".
                    txt_detail.setText(Pref.getValue(activity, "PREF_CURRENT_PLAN_VOLUME", "") + "GB");
                    txt_validity.setText(Pref.getValue(activity, "PREF_CURRENT_PLAN_EX_DATE", ""));
                    // Whatever Utils.getSymbol returns for the stored currency is put directly in
                    // front of the stored amount, with no space between them.
                    String symbol = Utils.getSymbol(Pref.getValue(activity, "PREF_CURRENT_PLAN_CURRENCY", ""));
                    txt_plan_name.setText(Pref.getValue(activity, "PREF_CURRENT_PLAN_NAME", ""));
                    txt_amount.setText(symbol + Pref.getValue(activity, "PREF_CURRENT_PLAN_AMOUNT", ""));
                } else {
                    // A failed load is only logged, so the fields keep their previous text.
                    Utils.setLog(TAG, data.toString());
                }
                break;
        }
    };
}

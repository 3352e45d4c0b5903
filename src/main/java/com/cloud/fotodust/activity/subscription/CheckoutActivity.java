/*
 * Runs a plan purchase as a chain of callbacks. The pay button calls generate-token, and its reply
 * fills a Bundle that two gateway calls use in turn; only a verified reply whose txStatus is
 * SUCCESS reaches save-payment. paymentBundle carries the order from startPayment through
 * verifyPayment to savePaymentAPI, so these must run in that order. One responseListener serves
 * both server calls and tells them apart by tag. Every failure path ends in paymentFailed, which
 * hides the progress and shows the message both on screen and in a dialog.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cloud.fotodust.R;
import com.cloud.fotodust.api.plan.GenrateTokenAPI;
import com.cloud.fotodust.api.plan.SavePaymentAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.OrderBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.dorlera.cashfreesdk.a.c.a.f;
import com.dorlera.cashfreesdk.a.c.a.h;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays for the chosen plan (PREF_PLAN_ID) with the "amount" extra of PlanTaxValue: generate-token
 * gives the order and its token, the payment gateway submits the payment and then verifies it, and
 * only a verified "SUCCESS" is saved with user-subscription. Any other answer shows the gateway's
 * txMsg and saves nothing.
 */
public class CheckoutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used only as the log tag for the gateway replies.
     */
    private static final String TAG = "CheckoutActivity";
    /**
     * Passed unchanged as the second argument of both gateway calls, so submit and verify always
     * use the same stage.
     */
    private static final String STAGE = "TEST";
    private Activity activity = this;
    private TextView txt_amount, txt_status;
    private Button btn_pay;
    /**
     * Stays "" when the extra is missing. The label then shows an empty amount and generate-token
     * is sent an empty "amount".
     */
    private String amount = "";
    /**
     * Null until the first generate-token success. verifyPayment and savePaymentAPI read it, so
     * they depend on startPayment having run first.
     */
    private Bundle paymentBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // getBundle must run before init, because init writes amount into the label.
        getBundle();
        init();
        setListner();
    }

    private void getBundle() {
        // sent on as given: raw, grouped ("1,234.5") or empty, as PlanTaxValue makes it
        if (getIntent().getStringExtra("amount") != null) {
            amount = getIntent().getStringExtra("amount");
        }
    }

    private void init() {
        txt_amount = findViewById(R.id.txt_amount);
        txt_status = findViewById(R.id.txt_status);
        btn_pay = findViewById(R.id.btn_pay);
        // The amount is the format argument of checkout_amount. For example, "1,234.5" is shown as
        // given, with no parsing.
        txt_amount.setText(getString(R.string.checkout_amount, amount));
    }

    private void setListner() {
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only btn_pay is registered, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.btn_pay:
                genrateTokenAPI();
                break;
        }
    }

    private void genrateTokenAPI() {
        // When offline, no progress is shown and nothing is sent.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            // Clears the message of an earlier failed attempt before retrying.
            txt_status.setText("");
            Map<String, String> params = new HashMap<>();
            // Uses the saved plan id, or 0 when none is saved, sent as a decimal string (for
            // example 3 becomes "3").
            params.put("plan_id", String.valueOf(Pref.getValue(activity, Config.PREF_PLAN_ID, 0)));
            params.put("amount", amount);
            // The progress opened above is not hidden on a token success. It stays up through both
            // gateway calls until paymentFailed or the TAG_SAVE_PAYMENT case hides it.
            new GenrateTokenAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    // submits the order to the gateway with the token of generate-token and the customer's details
    private void startPayment(OrderBean orderBean) {
        // A new Bundle for each order, so a transactionId from an earlier attempt never carries
        // over.
        paymentBundle = new Bundle();
        paymentBundle.putString("orderId", orderBean.orderId);
        paymentBundle.putString("orderAmount", orderBean.orderAmount);
        paymentBundle.putString("orderCurrency", orderBean.orderCurrency);
        // the submit reads the token from "tokenData", the verify from "token"
        paymentBundle.putString("tokenData", orderBean.token);
        paymentBundle.putString("token", orderBean.token);
        paymentBundle.putString("appId", getPackageName());
        // First and last name are joined with one space; with neither saved, the name is " ".
        paymentBundle.putString("customerName", Pref.getValue(activity, Config.PREF_FIRST_NAME, "") + " " + Pref.getValue(activity, Config.PREF_LAST_NAME, ""));
        paymentBundle.putString("customerEmail", Pref.getValue(activity, Config.PREF_EMAIL, ""));
        paymentBundle.putString("customerPhone", Pref.getValue(activity, Config.PREF_MOBILE, ""));
        paymentBundle.putString("orderNote", Pref.getValue(activity, Config.PREF_PLAN_SELCT_NAME, ""));
        // Stored as the enum constant's name, and savePaymentAPI later sends this same string as
        // paymentMode.
        paymentBundle.putString("paymentMode", f.b.UPI.name());
        // Hands over the bundle with verifyPayment and paymentFailed as the two callbacks.
        // verifyPayment later reuses the same bundle.
        new f().a(activity, STAGE, f.b.UPI, paymentBundle, this::verifyPayment, this::paymentFailed);
    }

    // whatever the submit says, the gateway's verify decides
    private void verifyPayment(String response) {
        Utils.setLog(TAG, response);
        try {
            // optString gives "" when referenceId is absent, so only unparseable JSON falls to
            // paymentFailed here.
            paymentBundle.putString("transactionId", new JSONObject(response).optString("referenceId"));
        } catch (Exception e) {
            paymentFailed(e.toString());
            return;
        }
        // Reuses the same stage, mode and bundle, now also holding transactionId, with
        // paymentVerified and paymentFailed as callbacks.
        new h().a(activity, STAGE, f.b.UPI, paymentBundle, this::paymentVerified, this::paymentFailed);
    }

    private void paymentVerified(String response) {
        Utils.setLog(TAG, response);
        try {
            JSONObject reply = new JSONObject(response);
            // The match is exact and case-sensitive. "success", an empty status or a missing
            // status all take the else branch.
            if (reply.optString("txStatus").equals("SUCCESS")) {
                // Save-payment gets the verify reply's referenceId, not the one stored as
                // transactionId, and txStatus, which is always "SUCCESS" here.
                savePaymentAPI(reply.optString("referenceId"), reply.optString("txStatus"));
            } else {
                // Shows txMsg when the key exists (even if it is empty), and checkout_failed only
                // when the key is absent.
                paymentFailed(reply.optString("txMsg", getString(R.string.checkout_failed)));
            }
        } catch (Exception e) {
            paymentFailed(e.toString());
        }
    }

    private void paymentFailed(String message) {
        // Hides the progress opened in genrateTokenAPI; every failure of the chain passes through
        // here.
        Utils.hideProgress();
        txt_status.setText(message);
        new DialogToast(activity, message).show();
    }

    private void savePaymentAPI(String referenceId, String txStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", String.valueOf(Pref.getValue(activity, Config.PREF_PLAN_ID, 0)));
        // The order id and amount come from the generate-token reply kept in the bundle, not from
        // the amount extra.
        params.put("orderId", paymentBundle.getString("orderId"));
        params.put("orderAmount", paymentBundle.getString("orderAmount"));
        params.put("referenceId", referenceId);
        params.put("txStatus", txStatus);
        params.put("paymentMode", paymentBundle.getString("paymentMode"));
        new SavePaymentAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
    }

    /**
     * One listener for both server calls; the tag decides whether the reply starts the payment or
     * ends it.
     */
    private ResponseListener responseListener = (tag, result, data) -> {
        switch (tag) {
            case "TAG_GENRATE_TOKEN":
                if (result == Config.API_SUCCESS) {
                    OrderBean orderBean = (OrderBean) data;
                    // The token is saved to the preferences before the gateway is called, so it
                    // stays stored even if payment then fails.
                    Pref.setValue(activity, Config.PREF_PAYMENT_TOKEN, orderBean.token);
                    startPayment(orderBean);
                } else {
                    paymentFailed(data.toString());
                }
                break;
            case "TAG_SAVE_PAYMENT":
                // Hides the progress for both outcomes. A success shows the server's text, then
                // closes the screen with the exit animation.
                Utils.hideProgress();
                if (result == Config.API_SUCCESS) {
                    Toast.makeText(activity, data.toString(), Toast.LENGTH_LONG).show();
                    finish();
                    AnimUtils.activityexitAnim(activity);
                } else {
                    txt_status.setText(data.toString());
                    new DialogToast(activity, data).show();
                }
                break;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation runs after super, which finishes the activity.
        AnimUtils.activityexitAnim(activity);
    }
}

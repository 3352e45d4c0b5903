/*
 * Verifies the typed OTP and offers a resend after a wait. A main-looper Handler runs otpTimeout
 * after Config.OTPTime, which enables the resend link. startResendTimer disables the link and
 * restarts that wait, both at start and after each successful resend, and onDestroy cancels any
 * pending run. One responseListener handles the verify and resend replies by tag. The boolean read
 * in getBundle decides where a verified OTP leads.
 */
package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.api.user.CheckOTPAPI;
import com.cloud.fotodust.api.user.ResendOTPAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.OtpReceivedInterface;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.cloud.fotodust.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the OTP the server sent for PREF_USERID. Login and sign-up put "from_login" /
 * "from_registration" and go on to home, signed in; forgot password puts "from" and goes on to
 * ResetPasswordActivity. Resend is offered once Config.OTPTime has passed.
 */
public class OtpVerifyActivity extends BaseActivity implements View.OnClickListener, OtpReceivedInterface {
    private Activity activity = OtpVerifyActivity.this;
    private EditText edt_otp;
    private Button btn_verify;
    private TextView txt_resend;
    /**
     * Stays false when there are no extras or when "from" is absent, so that case is handled as
     * login or sign-up.
     */
    private boolean isFromForgotPassword = false;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread and may touch txt_resend.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks can find the exact Runnable that was
     * posted.
     */
    private Runnable otpTimeout = this::onOtpTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        // Views must be found before the keyboard is opened on edt_otp and before listeners are
        // set.
        init();
        getBundle();
        Utils.openKeyboard(edt_otp, activity);
        setListner();
        startResendTimer();
    }

    private void init() {
        edt_otp = findViewById(R.id.edt_otp);
        btn_verify = findViewById(R.id.btn_verify);
        txt_resend = findViewById(R.id.txt_resend);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromForgotPassword = bundle.getBoolean("from", false);
        }
    }

    private void setListner() {
        btn_verify.setOnClickListener(this);
        txt_resend.setOnClickListener(this);
    }

    private void startResendTimer() {
        txt_resend.setEnabled(false);
        // Drops any pending run first, so a resend restarts the wait instead of adding a second
        // timer.
        handler.removeCallbacks(otpTimeout);
        // postDelayed reads Config.OTPTime as milliseconds.
        handler.postDelayed(otpTimeout, Config.OTPTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                // When the field fails Validator.isEmptyValid, nothing is sent.
                if (Validator.isEmptyValid(edt_otp, activity, R.string.val_otp)) {
                    checkOtpAPI();
                }
                break;
            case R.id.txt_resend:
                resendOtpAPI();
                break;
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        // Only fills the field; the user still has to tap verify to send it.
        edt_otp.setText(otp);
    }

    @Override
    public void onOtpTimeout() {
        txt_resend.setEnabled(true);
    }

    //api for check otp
    private void checkOtpAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            Map<String, String> params = new HashMap<>();
            // Trimmed, so spaces around a pasted code are dropped; only the otp is put in params.
            params.put("otp", edt_otp.getText().toString().trim());
            new CheckOTPAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //api for resend otp
    private void resendOtpAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            // The resend request carries no parameters of its own.
            new ResendOTPAPI(activity, Utils.getRequest(activity, new HashMap<>()), responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = (tag, status, data) -> {
        // Hides the progress before either tag is handled, whatever the outcome.
        Utils.hideProgress();
        switch (tag) {
            case "TAG_CHECK_OTP":
                if (status == Config.API_SUCCESS) {
                    // The forgot-password path finishes this screen itself. The other path removes
                    // it through the task flags below.
                    if (isFromForgotPassword) {
                        startActivity(new Intent(activity, ResetPasswordActivity.class));
                        AnimUtils.activityenterAnim(activity);
                        finish();
                    } else {
                        // Written under the literal key "PREF_IS_LOGGED_IN" before home opens.
                        Pref.setValue(activity, "PREF_IS_LOGGED_IN", true);
                        Intent intent = new Intent(activity, HomeScreenActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this and every earlier screen, so back
                        // from home cannot return to the OTP or login screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(activity);
                    }
                } else {
                    new DialogToast(activity, data).show();
                }
                break;
            case "TAG_RESEND_OTP":
                // The server's message is shown for both outcomes. Only a success restarts the
                // wait; a failure leaves the link enabled.
                new DialogToast(activity, data).show();
                if (status == Config.API_SUCCESS) {
                    startResendTimer();
                }
                break;
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(otpTimeout);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }
}

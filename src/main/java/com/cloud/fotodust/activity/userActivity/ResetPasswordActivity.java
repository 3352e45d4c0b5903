/*
 * Checks a new password locally, sends it to reset-password, and on success opens login on a fresh
 * task. The button runs Validation first and sends the request only if every check passes. The
 * reply is handled in responseListener under a single tag.
 */
package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.api.user.ResetPasswordAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.cloud.fotodust.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password after forgot password, for the PREF_USERID that ForgotPasswordAPI stored;
 * unlike ChangePasswordActivity it sends no current password. On success it goes back to login.
 */
public class ResetPasswordActivity extends BaseActivity {
    private EditText edt_new_password, edt_confirm_password;
    private Button btn_reset;
    private Activity activity = ResetPasswordActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
        // Needs init to have run, because it focuses edt_new_password.
        Utils.openKeyboard(edt_new_password, activity);
        setListner();
    }

    private void init() {
        btn_reset = findViewById(R.id.btn_reset);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
    }

    private void setListner() {
        btn_reset.setOnClickListener(onClickListener);
    }

    /**
     * A field initialised with the instance, so it exists before setListner assigns it in
     * onCreate.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_reset:
                if (Validation()) {
                    resetPasswordAPI();
                }
                break;
        }
    };

    //api for reset password
    private void resetPasswordAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            Map<String, String> params = new HashMap<>();
            // Sent untrimmed and alone; the confirm field is only compared locally in Validation.
            params.put("password", edt_new_password.getText().toString());
            new ResetPasswordAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = (tag, status, data) -> {
        // Hides the progress before the tag is checked, whatever the outcome.
        Utils.hideProgress();
        switch (tag) {
            case "TAG_RESET_PASSWORD":
                // The server's message is shown on both success and failure.
                new DialogToast(activity, data).show();
                if (status == Config.API_SUCCESS) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Clearing the task removes this and the earlier forgot-password screens, so
                    // back from login cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    AnimUtils.activityexitAnim(activity);
                }
                break;
        }
    };

    //validation
    public boolean Validation() {
        // The checks short-circuit in order: the password check, then strength with
        // error_enter_password_strength, then the match with the confirm field. Only the first
        // failing check reports, and the request goes out only if all three pass.
        return Validator.isLoginValidPassword(edt_new_password, activity) &&
                Validator.isValidPasswordStrength(activity, edt_new_password, getResources().getString(R.string.error_enter_password_strength)) &&
                Validator.isValidPasswordMatch(edt_new_password, edt_confirm_password, activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }
}

/*
 * Lets a signed-in user change their password by entering the current password, a new one and a
 * confirmation. Pressing continue runs the Validation chain before anything is sent. When every
 * check passes, changePasswordAPI encrypts the user id and the new and old passwords into one
 * request. responseListener then closes the screen on success or shows the server's message on
 * failure.
 */
package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.api.user.ResetPasswordAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.cloud.fotodust.util.Validator;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private EditText edt_new_password, edt_cur_password, edt_confim_password;
    private Button btn_continue;
    private Activity activity = ChangePasswordActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
        // Must come after init, since edt_cur_password stays null until findViewById runs.
        Utils.openKeyboard(edt_cur_password, activity);
        setListner();
    }

    private void init() {
        btn_continue = findViewById(R.id.btn_continue);
        edt_cur_password = findViewById(R.id.edt_cur_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confim_password = findViewById(R.id.edt_confim_password);
    }


    private void setListner() {
        btn_continue.setOnClickListener(onClickListener);
    }

    /**
     * Built as a field initialiser, so it exists before onCreate calls setListner. The API is
     * called only when Validation returns true.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_continue:
                if (Validation()) {
                    changePasswordAPI();
                }
                break;
        }
    };

    //api for change password
    private void changePasswordAPI() {
        if (Utils.isOnline(activity)) {
            // Progress is shown before the request, and responseListener hides it first thing for
            // any tag.
            Utils.showProgress(activity);
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // The new password goes under "password" and the current one under "old_password".
                // The whole object is encrypted and sent as the single "data" value, and if that
                // fails the exception is only printed and the request still goes out.
                jsonObject.put("password", edt_new_password.getText().toString());
                jsonObject.put("old_password", edt_cur_password.getText().toString());
                jsonObject1.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new ResetPasswordAPI(activity, jsonObject1, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = (tag, status, data) -> {
        Utils.hideProgress();
        switch (tag) {
            case "TAG_RESET_PASSWORD":
                if (status == Config.API_SUCCESS) {
                    // Success leaves through onBackPressed, so the screen closes with the same
                    // exit animation as a manual back press.
                    onBackPressed();
                } else {
                    // On failure the response's string form is shown and the screen stays open for
                    // another try.
                    new DialogToast(activity, data.toString()).show();
                }
                break;
        }
    };

    //validation 
    public boolean Validation() {

        // && short-circuits, so the checks run in order and stop at the first that fails. The
        // order is: the current password, the new one, the new one's strength, the check taking
        // both current and new, the new/confirm match, and finally the confirmation's strength.
        // Reordering changes which later checks get run.
        return Validator.isLoginValidPassword(edt_cur_password, activity) &&
                Validator.isLoginValidPassword(edt_new_password, activity) &&
                Validator.isValidPasswordStrength(activity, edt_new_password, getResources().getString(R.string.error_enter_password_strength)) &&
                Validator.isValidPassword(edt_cur_password, edt_new_password, activity) &&
                Validator.isValidPasswordMatch(edt_new_password, edt_confim_password, activity) &&
                Validator.isValidPasswordStrength(activity, edt_confim_password, getResources().getString(R.string.error_enter_password_strength));
    }

    @Override
    public void onBackPressed() {
        // super runs first so the activity finishes before the exit animation is applied.
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

}

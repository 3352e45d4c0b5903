/*
 * Builds the settings tab from preferences and turns taps into screen launches or server calls. A
 * switch tap sends the state of all seven switches at once and remembers the tapped one in
 * changedSwitch, so a failed reply can flip it back; a success reloads every switch from
 * preferences. Feedback, logout and profile updates share isOnline, which opens the progress that
 * responseListener later hides. The plan label is rebuilt whenever the purchase screen returns.
 */
package com.cloud.fotodust.fragment.tabScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.subscription.FolderActivity;
import com.cloud.fotodust.activity.subscription.HelpandSupportActivity;
import com.cloud.fotodust.activity.subscription.PurchaseSubcriptionActivity;
import com.cloud.fotodust.activity.subscription.ReferActivity;
import com.cloud.fotodust.activity.userActivity.ChangePasswordActivity;
import com.cloud.fotodust.activity.userActivity.TermsConditionActivity;
import com.cloud.fotodust.api.FeedbackAPI;
import com.cloud.fotodust.api.user.LogOutAPI;
import com.cloud.fotodust.api.user.UpdateProfileAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.fragment.BaseFragment;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings tab: the sync switches (saved on the server with update-profile, whose reply stores
 * them in the preferences), the current plan, and the rows to folders, help, refer, password,
 * terms, privacy, feedback and logout.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SettingFragment";
    private View rootView;
    private Activity activity;
    private SwitchCompat switch_auto_sync, switch_wifi_sync, switch_sync_photo, switch_sync_video,
            switch_blur_content, switch_notification, switch_delete_device;
    /**
     * Holds the last switch tapped and is overwritten on each tap. With two taps before a reply, a
     * failure flips back only the later switch.
     */
    private SwitchCompat changedSwitch;
    private TextView txt_plan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_setting_fragment, container, false);
        // The host activity is the context for every Pref, Utils and dialog call below.
        activity = getActivity();
        // init must run first, because setListner, setSwitches and setPlan all use the views it
        // finds.
        init();
        setListner();
        setSwitches();
        setPlan();
        return rootView;
    }

    private void init() {
        switch_auto_sync = rootView.findViewById(R.id.switch_auto_sync);
        switch_wifi_sync = rootView.findViewById(R.id.switch_wifi_sync);
        switch_sync_photo = rootView.findViewById(R.id.switch_sync_photo);
        switch_sync_video = rootView.findViewById(R.id.switch_sync_video);
        switch_blur_content = rootView.findViewById(R.id.switch_blur_content);
        switch_notification = rootView.findViewById(R.id.switch_notification);
        switch_delete_device = rootView.findViewById(R.id.switch_delete_device);
        txt_plan = rootView.findViewById(R.id.txt_plan);
    }

    private void setListner() {
        // Every id must exist in f_setting_fragment, because a null view from findViewById would
        // fail at setOnClickListener.
        int[] ids = {R.id.switch_auto_sync, R.id.switch_wifi_sync, R.id.switch_sync_photo, R.id.switch_sync_video,
                R.id.switch_blur_content, R.id.switch_notification, R.id.switch_delete_device, R.id.txt_folders,
                R.id.txt_plan, R.id.txt_help_support, R.id.txt_refer, R.id.txt_change_password, R.id.txt_terms,
                R.id.txt_privacy, R.id.txt_feedback, R.id.txt_logout};
        for (int id : ids) {
            // The switches get click listeners rather than checked-change listeners. The
            // setChecked calls in setSwitches and in the reverts therefore never send a request.
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void setSwitches() {
        // Each switch shows off when its preference was never saved.
        switch_auto_sync.setChecked(Pref.getValue(activity, Config.AUTO_SYNC, false));
        switch_wifi_sync.setChecked(Pref.getValue(activity, Config.SYNC_WIFI, false));
        switch_sync_photo.setChecked(Pref.getValue(activity, Config.SYNC_PHOTO, false));
        switch_sync_video.setChecked(Pref.getValue(activity, Config.SYNC_VIDEO, false));
        switch_blur_content.setChecked(Pref.getValue(activity, Config.BLURE_CONTENT, false));
        switch_notification.setChecked(Pref.getValue(activity, Config.NOTIFICATION, false));
        switch_delete_device.setChecked(Pref.getValue(activity, Config.DELETE_FROM_DEVICE, false));
    }

    // plan name and volume as stored from get-profile; a free plan when none is stored
    private void setPlan() {
        String name = Pref.getValue(activity, Config.PREF_CURRENT_PLAN_NAME, "");
        if (name.equals("")) {
            name = getString(R.string.setting_free_plan);
        }
        // The plan name and the volume text are joined with no separator, then passed as the
        // single argument of setting_plan.
        txt_plan.setText(getString(R.string.setting_plan, name + Utils.setVolumeString(activity)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_auto_sync:
            case R.id.switch_wifi_sync:
            case R.id.switch_sync_photo:
            case R.id.switch_sync_video:
            case R.id.switch_blur_content:
            case R.id.switch_notification:
            case R.id.switch_delete_device:
                // By the time the click arrives, the switch has already toggled, so the request
                // carries the switch's new state.
                updateProfileAPI((SwitchCompat) view);
                break;
            case R.id.txt_folders:
                openScreen(new Intent(activity, FolderActivity.class));
                break;
            case R.id.txt_plan:
                // Opened for a result so that onActivityResult can refresh the plan label.
                startActivityForResult(new Intent(activity, PurchaseSubcriptionActivity.class), Config.SUBSCRIPTION_PURCHASE);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.txt_help_support:
                openScreen(new Intent(activity, HelpandSupportActivity.class));
                break;
            case R.id.txt_refer:
                openScreen(new Intent(activity, ReferActivity.class));
                break;
            case R.id.txt_change_password:
                openScreen(new Intent(activity, ChangePasswordActivity.class));
                break;
            case R.id.txt_terms:
                openScreen(new Intent(activity, TermsConditionActivity.class).putExtra(Config.SCREEN_NAME, Config.TERMS_CONDITION));
                break;
            case R.id.txt_privacy:
                openScreen(new Intent(activity, TermsConditionActivity.class).putExtra(Config.SCREEN_NAME, Config.PRIVACY_POLICY));
                break;
            case R.id.txt_feedback:
                // 0 is "Your feedback", 1 is "Contact us"; the chosen text goes as the subject
                Utils.singleSelectionFeedback(activity, (position, object, clickTag) ->
                        feedbackDialog(getResources().getStringArray(R.array.setting_feedback_subjects)[position]));
                break;
            case R.id.txt_logout:
                Utils.alertDialog(activity, getString(R.string.setting_logout_confirm), (position, object, clickTag) -> {
                    // Only position 0 logs out; any other choice closes the prompt with no
                    // request.
                    if (position == 0) {
                        logOutAPI();
                    }
                });
                break;
        }
    }

    private void openScreen(Intent intent) {
        startActivity(intent);
        AnimUtils.activityenterAnim(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code refreshes the label, including a cancelled purchase.
        if (requestCode == Config.SUBSCRIPTION_PURCHASE) {
            setPlan();
        }
    }

    private void feedbackDialog(String subject) {
        // Built in code for the dialog only; its text is read when Send is pressed.
        EditText edt_message = new EditText(activity);
        edt_message.setHint(R.string.setting_feedback_hint);
        new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(subject)
                .setView(edt_message)
                .setPositiveButton(R.string.setting_send, (dialog, which) -> {
                    String message = edt_message.getText().toString().trim();
                    // A whitespace-only message counts as empty and is not sent.
                    if (message.equals("")) {
                        new DialogToast(activity, getString(R.string.setting_feedback_empty)).show();
                    } else {
                        feedbackAPI(subject, message);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // every switch is sent with its state as "0"/"1"; the one just tapped is reverted on failure
    private void updateProfileAPI(SwitchCompat switchCompat) {
        // Set before the online check, so even the offline branch works on this same switch.
        changedSwitch = switchCompat;
        if (isOnline()) {
            Map<String, String> params = new HashMap<>();
            params.put("wifi_sync", flag(switch_wifi_sync));
            params.put("auto_sync", flag(switch_auto_sync));
            params.put("blur_contend", flag(switch_blur_content));
            params.put("sync_photo", flag(switch_sync_photo));
            params.put("sync_video", flag(switch_sync_video));
            params.put("notification", flag(switch_notification));
            params.put("delete_device", flag(switch_delete_device));
            new UpdateProfileAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
        } else {
            // When offline, the tapped switch is flipped back at once and no request is made;
            // isOnline has already shown the connection message.
            switchCompat.setChecked(!switchCompat.isChecked());
        }
    }

    private String flag(SwitchCompat switchCompat) {
        // For example, a checked switch gives "1" and an unchecked one gives "0".
        return switchCompat.isChecked() ? "1" : "0";
    }

    private void feedbackAPI(String subject, String message) {
        if (isOnline()) {
            Map<String, String> params = new HashMap<>();
            params.put("subject", subject);
            params.put("message", message);
            new FeedbackAPI(activity, Utils.getRequest(activity, params), responseListener).execute();
        }
    }

    private void logOutAPI() {
        if (isOnline()) {
            // Logout sends no parameters of its own.
            new LogOutAPI(activity, Utils.getRequest(activity, new HashMap<>()), responseListener).execute();
        }
    }

    // shows the progress when online, else the connection message
    private boolean isOnline() {
        if (Utils.isOnline(activity)) {
            // Opens the progress as a side effect, so a true return must be followed by a request
            // whose reply reaches responseListener, which hides it.
            Utils.showProgress(activity);
            return true;
        }
        new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        return false;
    }

    private ResponseListener responseListener = (tag, status, data) -> {
        // Hides the progress before the tag is checked, for every reply.
        Utils.hideProgress();
        switch (tag) {
            case "TAG_UPDATE_PROFILE":
                if (status == Config.API_SUCCESS) {
                    // Redraws every switch from the preferences, so the screen shows what is
                    // stored after the reply rather than what was tapped.
                    setSwitches();
                } else {
                    // Undoes only the tapped switch; the others were sent unchanged.
                    changedSwitch.setChecked(!changedSwitch.isChecked());
                    new DialogToast(activity, data).show();
                }
                break;
            case "TAG_FEEDBACK":
                // The server's reply is shown for both outcomes.
                new DialogToast(activity, data).show();
                break;
            case "TAG_LOG_OUT":
                if (status == Config.API_SUCCESS) {
                    // the app's own sign-out: clears the preferences but the saved user id and
                    // opens login on a fresh task
                    Utils.authFailed(true, activity);
                } else {
                    // On failure the user stays signed in and only the message is shown.
                    new DialogToast(activity, data).show();
                }
                break;
        }
    };
}

package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.ui.Pref;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support of the account screens: the start state and the message the app shows last. */
final class Screens {

    private Screens() {
    }

    /** The state before a start: the stand-in server up, a new app installed, the intro seen. */
    static Context start() throws Exception {
        TestServer.start();
        AppDriver.install();
        Context context = RuntimeEnvironment.getApplication();
        Pref.setValue(context, "INTRO", true);
        return context;
    }

    /** Types each text into the field of the same place, then taps the button. */
    static void submit(Activity activity, int button, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(texts[i]);
        }
        AppDriver.tap(activity, button);
    }

    /** The text of the latest DialogToast or OkDialog, waiting for it up to 30 s; "" if none came. */
    static String shown() throws InterruptedException {
        String[] text = {""};
        try {
            AppDriver.idleUntil(() -> !(text[0] = text()).isEmpty(), 30000);
        } catch (AssertionError none) {
            // nothing shown
        }
        return text[0];
    }

    private static String text() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        for (int id : new int[]{R.id.toastText, R.id.tv_dialogmessage}) {
            View view = dialog.findViewById(id);
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        return "";
    }
}

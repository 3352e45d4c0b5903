/*
 * Robolectric tests of the settings tab. Each test opens SettingFragment through HomeTabs.open for
 * the inherited user ann, then clicks a switch or goes through the feedback dialogs. It then waits
 * with AppDriver.idleUntil until the app's asynchronous work shows up in preferences, in ann's
 * server flags, in the shared store's feedback list or in the latest toast. feedbackForm walks the
 * two dialogs, a subject list and then a message form. feedbackOf scans the store under its lock
 * for one user's row.
 */
package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P4 and P8. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends HomeTabs {

    @Test
    public void syncSwitchIsSavedOnTheServer() throws Exception {
        SettingFragment settings = HomeTabs.open(context, ann, R.id.setting_tab, SettingFragment.class);
        CompoundButton wifi = settings.getView().findViewById(R.id.switch_wifi_sync);
        // The switch must start unchecked, so that the click turns Wi-Fi sync on; the later
        // asserts rely on that starting state.
        assertFalse(wifi.isChecked());
        wifi.performClick();

        // Waits, within the 30000 limit passed to idleUntil, until the SYNC_WIFI preference reads
        // true, and only then checks the server flags.
        AppDriver.idleUntil(() -> Pref.getValue(context, "SYNC_WIFI", false), 30000);
        // The server keeps each switch as the string "1" or "0", not as a boolean.
        assertEquals("1", ann.flags.get("wifi_sync"));
        assertTrue(wifi.isChecked());
        // the other switches go along as they stand
        assertEquals("1", ann.flags.get("auto_sync"));
        assertEquals("0", ann.flags.get("delete_device"));
    }

    @Test
    public void switchFallsBackWhenTheServerIsDown() throws Exception {
        SettingFragment settings = HomeTabs.open(context, ann, R.id.setting_tab, SettingFragment.class);
        CompoundButton autoSync = settings.getView().findViewById(R.id.switch_auto_sync);
        // Starting the server and stopping it at once leaves it down, so the click's request
        // fails.
        TestServer.start().stop();
        try {
            autoSync.performClick();
            // the app's answer to the failed request: the switch goes back, then its message (home's own
            // requests may fail with a message too while the server is down)
            AppDriver.idleUntil(() -> HomeTabs.toast() != null && autoSync.isChecked(), 30000);
        } finally {
            // Runs even when the wait throws, so the asserts below and the later tests find a
            // running server.
            TestServer.start();
        }
        // The toast is also the failure message, so a mismatch shows the text that was actually
        // shown; startsWith allows more text after slow_internet.
        assertTrue(HomeTabs.toast(), HomeTabs.toast().startsWith(context.getString(R.string.slow_internet)));
        assertTrue(autoSync.isChecked());
        // Both the stored preference and the server flag still read on, so the failed request
        // changed neither of them.
        assertTrue(Pref.getValue(context, "AUTO_SYNC", false));
        assertEquals("1", ann.flags.get("auto_sync"));
    }

    @Test
    public void feedbackIsKeptOnTheServer() throws Exception {
        // Position 1 in the subject list, which the assert below expects to be sent as "Contact
        // us".
        AlertDialog form = feedbackForm(1);
        ((EditText) form.findViewById(android.R.id.content).getRootView().findFocus()).setText("Please add dark mode");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The stored feedback and the thank-you toast are awaited separately, because each can
        // arrive at a different time.
        AppDriver.idleUntil(() -> feedbackOf(ann) != null, 30000);
        assertEquals("Contact us", feedbackOf(ann).get("subject").getAsString());
        assertEquals("Please add dark mode", feedbackOf(ann).get("message").getAsString());
        AppDriver.idleUntil(() -> "Thank you for your feedback".equals(HomeTabs.toast()), 30000);
    }

    @Test
    public void emptyFeedbackShowsTheCodesMessage() throws Exception {
        AlertDialog form = feedbackForm(0);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(context.getString(R.string.setting_feedback_empty), HomeTabs.toast());
        // Nothing reached the store, so the empty check stopped the send before any request was
        // made.
        assertEquals(null, feedbackOf(ann));
    }

    /** Settings, Feedback, the subject at that position: the message form. */
    private AlertDialog feedbackForm(int subject) throws Exception {
        SettingFragment settings = HomeTabs.open(context, ann, R.id.setting_tab, SettingFragment.class);
        settings.getView().findViewById(R.id.txt_feedback).performClick();
        AppDriver.idle();
        // getLatestDialog gives only the most recently shown dialog, so each step is idled before
        // its dialog is read.
        AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the subject index; no item view is passed.
        subjects.getListView().performItemClick(null, subject, subject);
        AppDriver.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JsonObject feedbackOf(Store.User user) {
        // Holding the store's monitor keeps this scan from interleaving with any code that
        // synchronizes on store while it changes feedback.
        synchronized (store) {
            for (JsonObject f : store.feedback) {
                if (f.get("user_id").getAsInt() == user.id) {
                    return f;
                }
            }
        }
        // null means the user has no feedback yet, and the waits above treat that as "not
        // arrived".
        return null;
    }
}

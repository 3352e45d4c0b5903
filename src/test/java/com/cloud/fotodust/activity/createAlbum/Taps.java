package com.cloud.fotodust.activity.createAlbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** Test support for the album area: the user's taps on lists, dialogs and pop-up menus. */
final class Taps {

    private Taps() {
    }

    /** The screen's list once it shows that many items. */
    static RecyclerView list(Activity screen, int id, int count) throws Exception {
        RecyclerView list = screen.findViewById(id);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 30000);
        return list;
    }

    static void item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    /** The text a list shows in its item's view of that id. */
    static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The shown item list dialog's item, or its positive button when index is -1. */
    static void dialog(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (index < 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ListView list = dialog.getListView();
            list.performItemClick(null, index, list.getItemIdAtPosition(index));
        }
        AppDriver.idle();
    }

    /** The text of the DialogToast shown last, or "". */
    static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(com.cloud.fotodust.R.id.toastText);
        return text == null ? "" : text.getText().toString();
    }

    /** The item of the pop-up menu shown last. */
    static void popupItem(int index) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView list = find(windows.getRootView(names[names.length - 1]));
        list.performItemClick(null, index, list.getItemIdAtPosition(index));
        AppDriver.idle();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app's clock run (its delayed closes) until the screen finishes. */
    static void closes(Activity screen) throws Exception {
        AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return screen.isFinishing();
        }, 30000);
    }

    /** Waits until the child screen closes and hands its result to the screen that started it. */
    static void result(Activity caller, Activity child) throws Exception {
        closes(child);
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }
}

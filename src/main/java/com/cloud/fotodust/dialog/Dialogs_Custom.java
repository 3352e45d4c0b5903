/*
 * Static helpers that show a single-button message dialog on a transparent window. The dialog
 * cannot be closed by Back or by touching outside it. One overload only closes on the button, and
 * the other also reports the tap to a Click listener.
 */
package com.cloud.fotodust.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.listner.Click;

import java.util.Objects;

public class Dialogs_Custom {

    /**
     * Shows the message with an OK button that only dismisses the dialog.
     */
    public static void OkDialog(Context context, String message) {
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, the OK button is the only way to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_single_button);
        // requireNonNull makes a missing window fail right away with a NullPointerException rather
        // than later.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialogmessage = dialog.findViewById(R.id.tv_dialogmessage);
        TextView btn_ok = dialog.findViewById(R.id.btn_yes);
        tv_dialogmessage.setText(message);
        btn_ok.setText(context.getString(R.string.btn_ok));
        btn_ok.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same dialog as above, but the OK tap is passed on to the given listener before the dialog
     * closes. A null listener throws on the tap.
     */
    public static void OkDialog(Context context, String message, Click click) {
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_single_button);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialogmessage = dialog.findViewById(R.id.tv_dialogmessage);
        TextView btn_ok = dialog.findViewById(R.id.btn_yes);
        tv_dialogmessage.setText(message);
        btn_ok.setEnabled(true);
        btn_ok.setText(context.getString(R.string.btn_ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a quick second tap from firing the callback
                // twice before the dismiss takes effect.
                btn_ok.setEnabled(false);
                // The listener always receives position -1, an empty object and the fixed tag
                // "subscription", whatever the message was.
                click.onClick(-1, "", "subscription");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}

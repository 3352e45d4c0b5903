/*
 * A toast-like message dialog. It shows the given object's text near the bottom of the screen on a
 * transparent window and dismisses itself two seconds after it is built.
 */
package com.cloud.fotodust.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloud.fotodust.R;

public class DialogToast extends Dialog {

    /**
     * Construction alone shows the dialog, so callers should not call show() again. A null title
     * throws when toString() is called on it.
     */
    public DialogToast(Context context, Object title) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, null);
        TextView txtMsg = (TextView) layout.findViewById(R.id.toastText);
        txtMsg.setText(title.toString());
        setContentView(layout);
        // The dialog is shown before the window gravity, offset and background are changed. Those
        // window settings apply to the window that is already showing.
        show();

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With gravity set to bottom, this y value moves the message 200 pixels up from the bottom
        // edge.
        wlp.y = 200;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Handler() binds to the looper of the thread that builds it, so this constructor has to
        // run on a thread with a looper, such as the main thread. The dismiss then fires 2000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000L);
    }
}

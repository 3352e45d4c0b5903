/*
 * Same as the plain progress dialog, but shows the horizontal progress layout on a transparent
 * window after the dialog is shown.
 */
package com.cloud.fotodust.customUi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cloud.fotodust.R;

/**
 * Class: MyProgressHorizontalDialog.java This class usage for show progress.
 */
public class MyProgressHorizontalDialog extends AlertDialog {

    public MyProgressHorizontalDialog(Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        // This comes after super.show() because AlertDialog installs its default content while
        // showing, and that would replace a layout set earlier.
        setContentView(R.layout.progress_horizontaldialog);
    }
}

/*
 * A button that adds no behaviour of its own; its three constructors pass straight to
 * AppCompatButton, so it works from code, from XML, or with a style attribute.
 */
package com.cloud.fotodust.customUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class OkButton extends AppCompatButton {

    public OkButton(Context context) {
        super(context);
    }


    public OkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

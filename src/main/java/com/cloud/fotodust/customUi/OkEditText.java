/*
 * An edit text that adds no behaviour; its three constructors pass straight to AppCompatEditText,
 * so it can be built from code, from XML, or with a style attribute.
 */
package com.cloud.fotodust.customUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OkEditText extends AppCompatEditText {

    public OkEditText(Context context) {
        super(context);
    }


    public OkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

/*
 * A text view that adds no behaviour; its three constructors pass straight to AppCompatTextView,
 * so it can be built from code, from XML, or with a style attribute.
 */
package com.cloud.fotodust.customUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OkTextView extends AppCompatTextView {

    public OkTextView(Context context) {
        super(context);
    }


    public OkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

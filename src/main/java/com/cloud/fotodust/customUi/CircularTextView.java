/*
 * A text view that measures normally and then widens its shorter side to match the longer one, so
 * it always ends up square. For example, text measured at 40 by 24 pixels is set to 40 by 40.
 */
package com.cloud.fotodust.customUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {
    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Taking the larger side means the text's measured room is never reduced, only padded out.
        int size = Math.max(width, height);
        setMeasuredDimension(size, size);
    }
}

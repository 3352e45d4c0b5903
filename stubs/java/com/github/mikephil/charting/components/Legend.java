// Stand-in for MPAndroidChart's legend (no registry here serves the library): draws its entries'
// forms and labels in the chosen corner of the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the entries as one block, without wrapping, at the chosen alignment. Unlike the
 * library, which fills the entries from the chart's data set unless custom ones are given, this
 * legend shows only what was passed to setEntries and is empty otherwise.
 */
public class Legend {

    public enum LegendForm { NONE, SQUARE }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm form = LegendForm.SQUARE;
    private List<LegendEntry> entries = new ArrayList<>();
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setEntries(List<LegendEntry> entries) {
        this.entries = entries;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Inside: over the chart; outside: the chart's circle leaves the legend's rows free. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    /** The height in px that the legend takes from the chart when drawn outside it. */
    public float getNeededHeight(float density) {
        if (drawInside || entries.isEmpty()) {
            return 0;
        }
        int rows = orientation == LegendOrientation.VERTICAL ? entries.size() : 1;
        return rows * (10f + yEntrySpace) * density + yOffset * density;
    }

    public void draw(Canvas canvas, float width, float height, float density) {
        if (entries.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10f * density);
        float formSize = form == LegendForm.NONE ? 0 : 8f * density;
        float formGap = form == LegendForm.NONE ? 0 : 4f * density;
        float line = 10f * density + yEntrySpace * density;
        boolean vertical = orientation == LegendOrientation.VERTICAL;
        float blockWidth = 0;
        for (LegendEntry entry : entries) {
            float w = formSize + formGap + paint.measureText(entry.label == null ? "" : entry.label);
            blockWidth = vertical ? Math.max(blockWidth, w) : blockWidth + w + xEntrySpace * density;
        }
        float blockHeight = vertical ? line * entries.size() : line;
        float x = horizontalAlignment == LegendHorizontalAlignment.LEFT ? 0
                : horizontalAlignment == LegendHorizontalAlignment.RIGHT ? width - blockWidth : (width - blockWidth) / 2;
        float y = verticalAlignment == LegendVerticalAlignment.TOP ? yOffset * density
                : verticalAlignment == LegendVerticalAlignment.BOTTOM ? height - blockHeight - yOffset * density
                : (height - blockHeight) / 2;
        for (LegendEntry entry : entries) {
            float baseline = y + 10f * density;
            if (formSize > 0) {
                paint.setColor(entry.formColor);
                canvas.drawRect(x, baseline - formSize, x + formSize, baseline, paint);
            }
            // Labels are always black here; the library's legend text colour can be changed.
            paint.setColor(Color.BLACK);
            String label = entry.label == null ? "" : entry.label;
            canvas.drawText(label, x + formSize + formGap, baseline, paint);
            if (vertical) {
                y += line;
            } else {
                x += formSize + formGap + paint.measureText(label) + xEntrySpace * density;
            }
        }
    }
}

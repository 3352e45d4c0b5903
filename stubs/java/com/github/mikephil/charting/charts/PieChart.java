// Stand-in for MPAndroidChart's pie chart (no registry here serves the library): draws the slices,
// hole, centre text, values and legend on a Canvas; animates in, turns by drag and selects a slice
// by tap.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the slices, hole, centre text, values, labels and legend itself, turns on drag and toggles
 * a slice on tap. Unlike the library's chart, it never draws the Description, which the library
 * writes as text in a corner while it is enabled.
 */
public class PieChart extends View {

    private static final float SELECTION_SHIFT_DP = 8f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private PieData data;
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private OnChartValueSelectedListener listener;
    private float phaseY = 1f;
    private int highlighted = -1;
    private float downX;
    private float downY;
    private float dragStartAngle;
    private boolean dragging;
    private float lastAngle;
    private long lastMoveTime;
    private float angularVelocity;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** How fast a turn slows down after the finger leaves, 0 (at once) to 1 (never). */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the chart's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** In degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Null or empty clears the selection; else the slice at the first highlight's x. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /** The slices grow from nothing to their size. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    private RectF circleBox() {
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density
                - legend.getNeededHeight(density);
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2 - SELECTION_SHIFT_DP * density);
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        legend.draw(canvas, getWidth(), getHeight(), density);
        // With no data this stub draws only the legend; the library writes its no-data text in the
        // middle of the chart instead.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = set.getAbsoluteSum();
        RectF box = circleBox();
        float radius = box.width() / 2;
        float cx = box.centerX();
        float cy = box.centerY();
        float gap = radius > 0 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweep(entries.get(i), total);
            RectF slice = new RectF(box);
            if (i == highlighted) {
                slice.inset(-SELECTION_SHIFT_DP * density, -SELECTION_SHIFT_DP * density);
            }
            paint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(slice, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        drawValues(canvas, set, total, cx, cy, radius);

        if (drawHole && drawCenterText && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSize * density);
            textPaint.setTypeface(null);
            int width = (int) Math.max(1f, radius * holeRadius / 100f * 2f * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float cx, float cy, float radius) {
        List<PieEntry> entries = set.getEntries();
        float valueRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = sweep(entry, total);
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + valueRadius * (float) Math.cos(mid);
            float y = cy + valueRadius * (float) Math.sin(mid);
            angle += sweep;
            if (set.isDrawIcons() && entry.getIcon() != null) {
                Drawable icon = entry.getIcon();
                int half = (int) (8 * density);
                icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                icon.draw(canvas);
            }
            if (set.isDrawValues()) {
                float value = usePercentValues && total > 0 ? Math.abs(entry.getY()) / total * 100f : entry.getY();
                canvas.drawText(data.formatValue(value), x, y + textPaint.getTextSize() / 3f, textPaint);
            }
            if (drawEntryLabels && entry.getLabel() != null && !entry.getLabel().isEmpty()) {
                // Labels share the value text's colour, size and typeface here; the library draws
                // them with a separate entry label paint, white by default.
                canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize() * 1.4f, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private float sweep(PieEntry entry, float total) {
        return total > 0 ? Math.abs(entry.getY()) / total * 360f * phaseY : 0f;
    }

    /** The touch point's angle around the centre, in degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        RectF box = circleBox();
        return (float) Math.toDegrees(Math.atan2(y - box.centerY(), x - box.centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragStartAngle = angleOf(downX, downY) - rotationAngle;
                dragging = false;
                angularVelocity = 0f;
                lastAngle = rotationAngle;
                lastMoveTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    rotationAngle = angleOf(event.getX(), event.getY()) - dragStartAngle;
                    long elapsed = Math.max(1, event.getEventTime() - lastMoveTime);
                    angularVelocity = (rotationAngle - lastAngle) / elapsed;
                    lastAngle = rotationAngle;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    postOnAnimation(this::decelerate);
                } else {
                    performClick();
                    if (highlightPerTapEnabled) {
                        selectAt(event.getX(), event.getY());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Goes on turning after a drag, slower each frame by the friction coefficient. */
    private void decelerate() {
        angularVelocity *= dragDecelerationFrictionCoef;
        if (Math.abs(angularVelocity) < 0.001f) {
            return;
        }
        // Each frame counts as 16 ms here, whatever time has really passed; the library scales the
        // turn by the measured time between frames.
        rotationAngle += angularVelocity * 16f;
        invalidate();
        postOnAnimation(this::decelerate);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectAt(float x, float y) {
        RectF box = circleBox();
        int index = -1;
        if (Math.hypot(x - box.centerX(), y - box.centerY()) <= box.width() / 2) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            float total = data.getDataSet().getAbsoluteSum();
            float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
            float end = 0f;
            for (int i = 0; i < entries.size() && index < 0; i++) {
                end += sweep(entries.get(i), total);
                if (angle < end) {
                    index = i;
                }
            }
        }
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = index;
            if (listener != null) {
                listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index, 0));
            }
        }
        invalidate();
    }
}

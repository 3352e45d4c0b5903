// Stand-in for MPAndroidChart's pie data set (no registry here serves the library): the slices
// with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IDataSet<PieEntry> {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private boolean drawValues = true;
    private boolean drawIcons = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of slice i; the colours repeat when there are fewer than slices. */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    /** The gap between slices in dp. */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    @Override
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public boolean isDrawIcons() {
        return drawIcons;
    }

    public float getAbsoluteSum() {
        float sum = 0;
        for (PieEntry entry : entries) {
            sum += Math.abs(entry.getY());
        }
        return sum;
    }
}

// Stand-in for MPAndroidChart's percent formatter (no registry here serves the library): one
// decimal, with " %" when the chart shows percentages.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        String text = String.format(Locale.US, "%.1f", value);
        return chart.isUsePercentValuesEnabled() ? text + " %" : text;
    }
}

// Stand-in for MPAndroidChart's value formatter (no registry here serves the library).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}

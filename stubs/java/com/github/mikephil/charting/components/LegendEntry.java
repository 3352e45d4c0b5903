// Stand-in for MPAndroidChart's legend entry (no registry here serves the library).
package com.github.mikephil.charting.components;

public class LegendEntry {

    final String label;
    final int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}

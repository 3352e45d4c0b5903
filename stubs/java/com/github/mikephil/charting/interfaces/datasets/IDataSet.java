// Stand-in for MPAndroidChart's data set interface (no registry here serves the library).
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet<T> {
    void setDrawValues(boolean enabled);

    void setDrawIcons(boolean enabled);
}
